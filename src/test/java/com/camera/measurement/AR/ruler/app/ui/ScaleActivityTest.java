/*
 * Drives ScaleActivity under Robolectric and checks, through its scene graph and views, the labels
 * each measuring mode draws, the mode and unit buttons, the camera permission loop, the OpenGL ES
 * check, the one-time warning, clearing and back. Each test opens the screen with start and then
 * uses tap and click. Each of these helpers ends by idling the main looper 20 ms, so everything
 * the screen posts has run before an assert. Frame.hitTest puts a tap at pixel (x, y) on one floor
 * plane, x/1000 m across and y/1000 m deep from the camera at the origin, so every expected label
 * follows from the pixels tapped.
 */
package com.camera.measurement.AR.ruler.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.measurement.AR.ruler.app.R;
import com.camera.measurement.AR.ruler.app.utils.Prefrences;
import com.developer.kalert.KAlertDialog;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.NodeParent;
import com.google.ar.sceneform.Sun;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.google.ar.sceneform.ux.ArFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScaleActivityTest {
    /**
     * Reassigned by each call to start, so a test that calls start twice works on the second
     * screen.
     */
    private ScaleActivity scale;
    /**
     * Taps are sent to this view and labels are read from its scene.
     */
    private ArSceneView arSceneView;

    @Before
    public void setUp() {
        // The unit is static, so it outlives the screen of another test.
        ScaleActivity.currentUnitMode = 0;
    }

    /**
     * Sets the ConfigurationInfo that ActivityManager reports for the device; reqGlEsVersion holds
     * the major version in its upper 16 bits, so 0x00030000 is 3.0 and 0x00020000 is 2.0.
     */
    private static void reportOpenGlEs(int version) {
        ConfigurationInfo configurationInfo = new ConfigurationInfo();
        configurationInfo.reqGlEsVersion = version;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(configurationInfo);
    }

    /**
     * The measuring screen on a device with OpenGL ES 3.0, after its first AR frame.
     */
    private void start(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        reportOpenGlEs(0x00030000);
        scale = Robolectric.setupActivity(ScaleActivity.class);
        // Found through the fragment manager by the layout's sceneForm id; tap and labels both
        // need it, so start must run first.
        arSceneView = ((ArFragment) scale.getSupportFragmentManager().findFragmentById(R.id.sceneForm)).getArSceneView();
        // Idles once so the screen's first frame has run before the test goes on.
        frame();
    }

    private static void frame() {
        // Advances the main looper's clock 20 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * A tap at a pixel of the AR view; the stand-in device puts it on the floor, 1 px = 1 mm.
     */
    private void tap(float x, float y) {
        // Dispatched to the view as a real touch would be, so a tap at a marker's pixel touches
        // that marker instead of adding a new one, as the redraw checks rely on.
        arSceneView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    /**
     * The clicks run one after another, then a single frame follows; times is how many steps a
     * cycling button moves.
     */
    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            scale.findViewById(id).performClick();
        }
        frame();
    }

    /**
     * The text of every label in the scene, in the scene's order.
     */
    private List<String> labels() {
        List<String> texts = new ArrayList<>();
        collectLabels(arSceneView.getScene(), texts);
        return texts;
    }

    /**
     * Walks depth first, adding a node's label before those of its children and keeping child
     * order, so the expected lists depend on the order the models add their nodes.
     */
    private static void collectLabels(NodeParent parent, List<String> texts) {
        for (Node node : parent.getChildren()) {
            // Only nodes rendered by a ViewRenderable count as labels, and each one is read
            // through its TextView.
            if (node.getRenderable() instanceof ViewRenderable) {
                texts.add(((TextView) ((ViewRenderable) node.getRenderable()).getView()).getText().toString());
            }
            collectLabels(node, texts);
        }
    }

    private int visibility(int id) {
        return scale.findViewById(id).getVisibility();
    }

    @Test
    public void startHandsTheArSessionOnAndShowsTheWarning() {
        // After the first frame the view holds an AR session, the screen has a current frame, and
        // the warning is up because no confirm has been stored yet.
        start(true);
        assertNotNull(arSceneView.getSession());
        assertNotNull(scale.getFrame());
        assertTrue(ShadowDialog.getLatestDialog() instanceof KAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Answers a permission request the way the system does, which ends the request before it is read.
     */
    private void answer(ShadowActivity.PermissionsRequest request, int result) {
        // The extras carry the names and results under the keys that Activity's dispatch reads;
        // one result is given, matching the single camera permission requested.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // The dispatch method is hidden, so reflection is used to reach it.
        ReflectionHelpers.callInstanceMethod(Activity.class, scale, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
    }

    @Test
    public void cameraIsAskedForUntilGrantedAndTapsWaitForIt() {
        start(false);
        ShadowActivity.PermissionsRequest request = shadowOf(scale).getLastRequestedPermission();
        assertEquals(103, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        answer(request, PackageManager.PERMISSION_DENIED);
        // A refusal makes the screen ask again, so the last request is a new object.
        assertNotSame(request, shadowOf(scale).getLastRequestedPermission());
        tap(300, 400);
        // Only the camera and the sun are left in the scene, as after clear, so the tap placed
        // nothing while the camera was refused.
        assertEquals(2, arSceneView.getScene().getChildren().size());

        // Granted on this screen, taps place markers without reopening it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(request, PackageManager.PERMISSION_GRANTED);
        tap(500, 500);
        assertEquals(Collections.singletonList("1.22 m"), labels());
    }

    @Test
    public void openGlEsBelowThreeClosesTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        reportOpenGlEs(0x00020000);
        // Opened without start, so the 2.0 report is in place before setup; the screen finishes
        // during setup and shows a toast.
        scale = Robolectric.setupActivity(ScaleActivity.class);
        assertTrue(scale.isFinishing());
        assertEquals("You device is not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void warningIsShownUntilConfirmedOnce() {
        start(true);
        // The warning from start is the latest dialog, and its positive button is the confirm
        // button.
        KAlertDialog warning = (KAlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frame();
        assertFalse(warning.isShowing());
        assertTrue(new Prefrences(scale).getBoolean("isClicked"));

        // The second screen shares the stored preferences and ShadowDialog's record, so a count of
        // one means it showed no warning of its own.
        start(true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void distanceModeLabelsAMarkerWithItsDistanceFromTheCamera() {
        start(true);
        // The marker sits 0.3 m across and 0.4 m deep on the floor, and its label gives its
        // distance from the camera at the origin.
        tap(300, 400);
        assertEquals(Collections.singletonList("1.12 m"), labels());
    }

    @Test
    public void lineModeLabelsTheLineBetweenTwoTapsAndLocksTheModeButtonBetweenThem() {
        start(true);
        // One press moves the mode from distance to line.
        click(R.id.ll_measurment, 1);
        tap(0, 0);
        assertFalse(scale.findViewById(R.id.ll_measurment).isEnabled());
        tap(300, 400);
        assertTrue(scale.findViewById(R.id.ll_measurment).isEnabled());
        // The two taps are 0.3 m and 0.4 m apart on the two axes, so the line is 0.5 m long, with
        // one label.
        assertEquals(Collections.singletonList("0.5 m"), labels());
    }

    @Test
    public void areaModeLabelsFourEdgesAndTheArea() {
        start(true);
        // Two presses move the mode from distance through line to area.
        click(R.id.ll_measurment, 2);
        tap(0, 0);
        tap(300, 0);
        tap(300, 400);
        assertFalse(scale.findViewById(R.id.ll_measurment).isEnabled());
        tap(0, 400);
        assertTrue(scale.findViewById(R.id.ll_measurment).isEnabled());
        // The edges run 0.3, 0.4, 0.3 and 0.4 m, and the last edge's label also carries the area,
        // 0.3 × 0.4 = 0.12 m².
        assertEquals(Arrays.asList("0.3 m", "0.4 m", "0.3 m", "0.4 m\n0.12.m\u00B2"), labels());

        // An area drawn while the unit is cm is labelled in cm.
        click(R.id.clear, 1);
        // One unit press turns metres into centimetres before any corner is placed.
        click(R.id.ll_unit, 1);
        tap(700, 100);
        tap(900, 100);
        tap(900, 600);
        tap(700, 600);
        // The rectangle is 0.2 m by 0.5 m, which gives edges of 20 and 50 cm and an area of 20 ×
        // 50 = 1000 cm².
        assertEquals(Arrays.asList("20 cm", "50 cm", "20 cm", "50 cm\n1000.0.cm\u00B2"), labels());

        // Touching a corner redraws the edges on new anchors, in place of the old ones.
        int nodes = arSceneView.getScene().getChildren().size();
        // The pixel (700, 100) is the first corner's own pixel, so this tap touches that marker.
        tap(700, 100);
        assertEquals(nodes, arSceneView.getScene().getChildren().size());
        assertEquals(Arrays.asList("20 cm", "50 cm", "20 cm", "50 cm\n1000.0.cm\u00B2"), labels());
    }

    @Test
    public void heightModeMovesTheTopPointFiveCentimetresAPress() {
        start(true);
        // Three presses move the mode from distance through line and area to height.
        click(R.id.ll_measurment, 3);
        tap(300, 400);
        assertEquals(View.VISIBLE, visibility(R.id.ll_height));
        assertEquals(View.VISIBLE, visibility(R.id.moveUpButton));

        // Each up press adds 0.05 m and each down press takes it away: 0.05, then 0.1, then back
        // to 0.05.
        click(R.id.moveUpButton, 1);
        assertEquals(Collections.singletonList("0.05 m"), labels());
        click(R.id.moveUpButton, 1);
        assertEquals(Collections.singletonList("0.1 m"), labels());
        click(R.id.moveDownButton, 1);
        assertEquals(Collections.singletonList("0.05 m"), labels());
    }

    @Test
    public void touchingAHeightMarkerPicksItForUpAndDown() {
        start(true);
        click(R.id.ll_measurment, 3);
        tap(0, 0);
        tap(300, 400);
        // This tap is on the first marker's pixel, which makes the first marker the one that up
        // and down move.
        tap(0, 0);
        click(R.id.moveUpButton, 1);
        // Only the first marker's line is left; the second never had one.
        assertEquals(Collections.singletonList("0.05 m"), labels());
    }

    @Test
    public void modeButtonCyclesDistanceLineAreaHeight() {
        start(true);
        ImageView icon = scale.findViewById(R.id.ic_measurement);
        TextView name = scale.findViewById(R.id.tv_measurement);
        // The values expected after each single press, starting from distance; the fourth press
        // comes back to distance.
        int[] icons = {R.drawable.ic_line, R.drawable.ic_area, R.drawable.ic_height, R.drawable.ic_distance};
        int[] names = {R.string.line_text, R.string.area_text, R.string.height_text, R.string.distance_text};
        for (int i = 0; i < icons.length; i++) {
            click(R.id.ll_measurment, 1);
            assertEquals(scale.getString(names[i]), name.getText().toString());
            // getCreatedFromResId gives the drawable resource that the ImageView was set from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void unitButtonCyclesMetresCentimetresFeetAndRelabels() {
        start(true);
        // Draws a 0.5 m line from (0, 0) to (300, 400).
        click(R.id.ll_measurment, 1);
        tap(0, 0);
        tap(300, 400);
        TextView unit = scale.findViewById(R.id.tv_unit);
        // The units expected after each press, starting from metres: 0.5 m is 50 cm, and 0.5 /
        // 0.3048 ≈ 1.640 gives 1.64 ft; the third press is back to metres.
        String[][] expected = {{"cm", "50 cm"}, {"ft", "1.64 ft"}, {"m", "0.5 m"}};
        for (String[] unitAndLabel : expected) {
            click(R.id.ll_unit, 1);
            assertEquals(unitAndLabel[0], unit.getText().toString());
            assertEquals(Collections.singletonList(unitAndLabel[1]), labels());
        }
    }

    @Test
    public void distanceAreaAndHeightShowCentimetresAndFeet() {
        start(true);
        tap(300, 400);
        // After a distance marker come a 0.3 × 0.4 m area and then, one press further, a height
        // marker raised once.
        click(R.id.ll_measurment, 2);
        tap(600, 0);
        tap(900, 0);
        tap(900, 400);
        tap(600, 400);
        click(R.id.ll_measurment, 1);
        tap(1200, 0);
        click(R.id.moveUpButton, 1);

        click(R.id.ll_unit, 1);
        // The distance of 1.118 m rounds to 112 cm, and the height mark raised 0.05 m reads 5 cm.
        assertEquals(Arrays.asList("112 cm", "30 cm", "40 cm", "30 cm", "40 cm\n1200.0.cm\u00B2", "5 cm"), labels());
        click(R.id.ll_unit, 1);
        // Feet are metres divided by 0.3048: 1.118 → 3.67, 0.3 → 0.98, 0.4 → 1.31, 0.05 → 0.16,
        // and the area of 0.12 m² is 1.29 ft².
        assertEquals(Arrays.asList("3.67 ft", "0.98 ft", "1.31 ft", "0.98 ft", "1.31 ft\n1.29.ft\u00B2", "0.16 ft"), labels());
    }

    @Test
    public void touchingAMarkerRunsItsModelsHandler() {
        start(true);
        click(R.id.ll_measurment, 1);
        tap(0, 0);
        tap(300, 400);
        // Two presses move the mode from line through area to height, so the tap at (600, 0) is a
        // height marker, which shows the up/down panel.
        click(R.id.ll_measurment, 2);
        tap(600, 0);
        assertEquals(View.VISIBLE, visibility(R.id.ll_height));
        int nodes = arSceneView.getScene().getChildren().size();

        // Touching the line's first marker hides that panel.
        tap(0, 0);
        assertEquals(View.GONE, visibility(R.id.ll_height));
        // The line is drawn again on a new anchor, in place of the old one, with its one label.
        assertEquals(nodes, arSceneView.getScene().getChildren().size());
        assertEquals(Collections.singletonList("0.5 m"), labels());
    }

    @Test
    public void clearLeavesOnlyTheCameraAndTheSun() {
        start(true);
        tap(300, 400);
        click(R.id.ll_measurment, 1);
        tap(0, 0);
        tap(600, 0);
        click(R.id.ll_measurment, 2);
        // By now the mode has moved from line to height, so this tap places a height marker.
        tap(900, 0);
        click(R.id.clear, 1);

        // Up/Down leave with the height marker they would move.
        assertEquals(View.GONE, visibility(R.id.ll_height));
        List<Node> left = arSceneView.getScene().getChildren();
        assertEquals(2, left.size());
        assertTrue(left.get(0) instanceof Camera);
        assertTrue(left.get(1) instanceof Sun);
        // Both of the screen's model lists are emptied along with the scene.
        assertTrue(scale.distanceFromCameraModels.isEmpty());
        assertTrue(scale.lengthMeasureModels.isEmpty());
    }

    @Test
    public void backLeavesTheMeasuringScreen() {
        start(true);
        click(R.id.back, 1);
        assertTrue(scale.isFinishing());
    }
}
