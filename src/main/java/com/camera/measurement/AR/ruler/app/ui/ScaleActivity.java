/*
 * Runs the AR measuring screen. Once the camera permission is granted and the device passes the
 * OpenGL ES and API checks, taps on detected planes place sphere markers. Each marker goes to a
 * distance, line, area or height model, chosen by currentMode. onResume creates, configures and
 * resumes the ARCore session that the fragment's scene view draws from. onCreate binds the
 * controls and shows a warning dialog until it has been confirmed once. Models are kept in
 * per-mode lists with running indexes, so unit changes reach all of them and onClear can drop them
 * along with the scene nodes.
 */
package com.camera.measurement.AR.ruler.app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.measurement.AR.ruler.app.R;
import com.camera.measurement.AR.ruler.app.interfaces.OnLengthMeasureUpdate;
import com.camera.measurement.AR.ruler.app.models.AngleCalculationModel;
import com.camera.measurement.AR.ruler.app.models.AreaCalculationModel;
import com.camera.measurement.AR.ruler.app.models.DistanceFromCameraModel;
import com.camera.measurement.AR.ruler.app.models.HeightModel;
import com.camera.measurement.AR.ruler.app.models.LengthMeasureModel;
import com.camera.measurement.AR.ruler.app.utils.Helper;
import com.camera.measurement.AR.ruler.app.utils.Prefrences;
import com.developer.kalert.KAlertDialog;
import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.Sun;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.ShapeFactory;
import com.google.ar.sceneform.ux.ArFragment;
import com.google.ar.sceneform.ux.BaseArFragment;
import com.google.ar.sceneform.ux.TransformableNode;

import java.util.ArrayList;

public class ScaleActivity extends BaseActivity implements Scene.OnUpdateListener, BaseArFragment.OnTapArPlaneListener, OnLengthMeasureUpdate {
    ArFragment arFragment;
    ModelRenderable pointRenderer;
    ModelRenderable cubeRenderer;
    /**
     * Lowest OpenGL ES version accepted by checkIsSupportedDeviceOrFinish; the device's version
     * string, for example 3.2, is parsed to a double and compared against it.
     */
    private static final double MIN_OPENGL_VERSION = 3.0;
    LinearLayout modeSelectButton, downButton, upButton, ll_height;
    LinearLayout unitChangeButton;
    /**
     * Static, so every instance shares one unit: 0 is metres, 1 centimetres and 2 feet, as cycled
     * by changeUnitMode and pushed to each stored model.
     */
    public static int currentUnitMode;
    /**
     * Each list holds the models of one mode. Its counter is incremented by the matching add
     * method and becomes the index of the next model. onClear empties the lists but leaves the
     * counters, so numbering continues after a clear.
     */
    ArrayList<AngleCalculationModel> angleCalculationModels = new ArrayList<>();
    int angleModelIndexNumber = 0;
    ArrayList<AreaCalculationModel> areaCalculationModels = new ArrayList<>();
    int areaModelIndexNumber = 0;
    int currentMode = 0; // 0 = Distance // 1=Line // 2=Area // 3=Height
    ArrayList<DistanceFromCameraModel>distanceFromCameraModels=new ArrayList<>();
    int distanceModelIndexNo=0;
    ArrayList<HeightModel> heightMeasureModels = new ArrayList<>();
    int heightModelIndexNumber = 0;
    ArrayList<LengthMeasureModel> lengthMeasureModels = new ArrayList<>();
    int modelLengthIndexNo = 0;
    /**
     * Non-null while an area has between one and three points; it joins areaCalculationModels only
     * when its fourth point is placed.
     */
    AreaCalculationModel currentAreaCalculationModel;
    AngleCalculationModel currentAngleCalculationModel;
    // last anchor node placed in height mode
    private AnchorNode heightLastAnchorNode;
    // last anchor node placed by a tap on a plane
    private AnchorNode lastAnchorNode;
    /**
     * Non-null between the first and second tap of a line; the model is already in
     * lengthMeasureModels from the first tap.
     */
    LengthMeasureModel currentLengthMeasureModel;
    /**
     * Target of moveUp and moveDown, set by the latest height tap or by onHeightNodeClick.
     */
    HeightModel currentHeightModel;
    ImageView  ic_measurement;
    TextView tv_measurement,tv_unit;
    boolean isClicked;
    Prefrences prefrences;

    /**
     * Set after ARCore reports that an install was started, so the next requestInstall call in
     * onResume passes false and does not prompt again.
     */
    private boolean installRequested;
    private Session session;
    /**
     * True while a newly created session still needs its Config and its hand-over to the scene
     * view.
     */
    private boolean shouldConfigureSession = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, which this order keeps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Screen size in pixels is stored in Helper's static fields before the layout is set.
        Helper.width = getResources().getDisplayMetrics().widthPixels;
        Helper.height = getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.activity_measurment);
        bannerAD();
         prefrences = new Prefrences(ScaleActivity.this);
        // The flag stays false until the dialog's confirm button saves it as true, so the warning
        // shows on each opening until it has been confirmed once.
        isClicked= prefrences.getBoolean("isClicked");
        if(!isClicked){
            alertDialog();
        }else {
            Log.e("No Dialog","Ture");
        }



        // A failed lookup or cast shows a message and finishes the activity.
        try {
            arFragment = (ArFragment) getSupportFragmentManager().findFragmentById(R.id.sceneForm);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Your device didn't recognize AR", Toast.LENGTH_SHORT).show();
            finish();
        }

        modeSelectButton = findViewById(R.id.ll_measurment);
        ic_measurement=findViewById(R.id.ic_measurement);
        tv_measurement=findViewById(R.id.tv_measurement);
        upButton = findViewById(R.id.moveUpButton);
        downButton = findViewById(R.id.moveDownButton);
        ll_height = findViewById(R.id.ll_height);
        unitChangeButton = findViewById(R.id.ll_unit);
        ic_measurement = findViewById(R.id.ic_measurement);
        tv_unit = findViewById(R.id.tv_unit);

        // init runs here when permission is already granted at creation; otherwise it runs once
        // the request is granted, in onRequestPermissionsResult.
        if (Helper.isPermissionGranted(this)) {
            init();
        } else
            Helper.requestPermission(this, 103);


        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        // Errors from clearing are printed and do not close the screen.
        findViewById(R.id.clear).setOnClickListener(view -> {
            try {
                onClear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The screen starts in distance mode (0), the first step of the cycle in
        // changeMeasureMode.
        changeModeIconNumberAndText(R.drawable.ic_distance, 0, getString(R.string.distance_text));

    }

    @Override
    public void onResume() {
        super.onResume();
        if (session == null) {
            try {
                // The second argument asks for the install prompt only until one has been
                // requested. INSTALL_REQUESTED means ARCore has left this activity for the
                // install, and the next onResume checks again.
                switch (ArCoreApk.getInstance().requestInstall(this, !installRequested)) {
                    case INSTALL_REQUESTED:
                        installRequested = true;
                        return;
                    case INSTALLED:
                        break;
                }
                // A session is only created once ARCore reports it is installed; any failure here,
                // including an unsupported device, lands in the catch below.
                session = new Session(this);
                shouldConfigureSession = true;

            } catch (Exception e) {

                e.printStackTrace();
                // Without a session there is nothing to resume; the next onResume tries again.
                Toast.makeText(this, "Your device didn't recognize AR", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Configuration and setupSession run once per new session, not on every resume.
        if (shouldConfigureSession) {
            configureSession();
            shouldConfigureSession = false;
            arFragment.getArSceneView().setupSession(session);
        }
        try {
            // Both the session and the fragment's scene view must resume for frames and taps to
            // arrive.
            session.resume();
            arFragment.getArSceneView().resume();
        } catch (CameraNotAvailableException e) {
            Toast.makeText(this, "Camera not available please restart app", Toast.LENGTH_SHORT)
                    .show();
            // Dropping the session makes the next onResume build, configure and hand over a fresh
            // one.
            session = null;
        }
    }
    private void init() {
        // Requires both GL ES 3.0 or newer and Android 7.0 (API 24) or newer. On an older API
        // level no tap listener is registered, so taps place nothing.
        if (checkIsSupportedDeviceOrFinish(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            initModel();
            arFragment.setOnTapArPlaneListener(this);
        }
    }
    /**
     * ARModel configure here
     */

    private void configureSession() {
        Config config = new Config(session);
        // LATEST_CAMERA_IMAGE lets each frame update return at once with the newest camera image
        // instead of waiting for a new one.
        config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
        session.configure(config);
    }
    /**
     * User check device can be render the model or not
     */

    public boolean checkIsSupportedDeviceOrFinish(Activity activity) {
        String openGlVersionString =
                ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                        .getDeviceConfigurationInfo()
                        .getGlEsVersion();
        if (Double.parseDouble(openGlVersionString) < MIN_OPENGL_VERSION) {
            Toast.makeText(activity, "You device is not supported", Toast.LENGTH_SHORT).show();

            activity.finish();
            return false;
        }
        return true;
    }
    /**
     * Create Renderer
     * change color or other properties here
     */

    private void initModel() {
        // Both renderables share one colour parsed from a hex string.
        Color colour = new Color(android.graphics.Color.parseColor("#414173"));

        // Materials are built asynchronously, so pointRenderer stays null until this callback
        // runs, and onTapPlane ignores taps until then.
        MaterialFactory.makeTransparentWithColor(this, colour).thenAccept(material -> {

            // Marker spheres have a 0.015 m radius, are centred on their node, and neither cast
            // nor receive shadows.
            pointRenderer = ShapeFactory.makeSphere(0.015f, Vector3.zero(), material);
            pointRenderer.setShadowCaster(false);
            pointRenderer.setShadowReceiver(false);
        });

        MaterialFactory.makeTransparentWithColor(this, colour).thenAccept(
                material -> {
                    // The cube is 0.1 m on each side, centred on its node.
                    cubeRenderer = ShapeFactory.makeCube(new Vector3(0.1f, 0.1f,
                            0.1f), Vector3.zero(), material);
                    cubeRenderer.setShadowCaster(false);
                    cubeRenderer.setShadowReceiver(false);
                }
        );
    }

    public void changeMeasureMode(View view) {
        hideUpAndDownButton();
        // Modes advance 0 distance, 1 line, 2 area, 3 height and back to 0. The up/down controls
        // are hidden first because only height markers use them.
        switch (currentMode) {
            case 0: // Change to Line
                changeModeIconNumberAndText(R.drawable.ic_line, 1, getString(R.string.line_text));
                break;
            case 1: // Change to Area
                changeModeIconNumberAndText(R.drawable.ic_area, 2, getString(R.string.area_text));
                break;
            case 2: // Change Height
                changeModeIconNumberAndText(R.drawable.ic_height, 3, getString(R.string.height_text));

                break;
            case 3: // Change to distance
                changeModeIconNumberAndText(R.drawable.ic_distance, 0, getString(R.string.distance_text));
                break;
            default:
                break;
        }

    }
    public void changeModeIconNumberAndText(int icon, int mode, String text) {
        currentMode = mode;
        ic_measurement.setImageResource(icon);
        tv_measurement.setText(text);
    }

    @Override
    public void onTapPlane(HitResult hitResult, Plane plane, MotionEvent motionEvent) {
        // Taps that arrive before the marker material has loaded are dropped.
        if (pointRenderer == null) {
            return;
        }
        // Every tap anchors a sphere marker at the hit point, whatever the mode; the switch below
        // decides which model takes it.
        Anchor anchor = hitResult.createAnchor();
        AnchorNode anchorNode = new AnchorNode(anchor);
        anchorNode.setParent(arFragment.getArSceneView().getScene());


        lastAnchorNode = anchorNode;
        TransformableNode transformableNode = new TransformableNode(arFragment.getTransformationSystem());
        transformableNode.setRenderable(pointRenderer);
        transformableNode.setParent(anchorNode);
        arFragment.getArSceneView().getScene().addChild(anchorNode);
        hideUpAndDownButton();
        switch (currentMode) {
            case 0:
                // Distance mode makes a separate model from each tap, with no pending state.
                DistanceFromCameraModel distanceFromCameraModel = new DistanceFromCameraModel(this, distanceModelIndexNo,anchor, anchorNode, transformableNode, this);
                addDistanceModelToList(distanceFromCameraModel);
                break;
            case 1:
                // A line needs two taps. The model is listed at the first tap, and the mode button
                // stays disabled until the second, so the pair cannot straddle two modes.
                if (currentLengthMeasureModel == null) {
                    modeSelectButton.setEnabled(false); // Disable mode change button for user
                    // Create new Model and keep one end here
                    currentLengthMeasureModel = new LengthMeasureModel(this, modelLengthIndexNo, this);
                    addLengthModelToList(currentLengthMeasureModel);
                    currentLengthMeasureModel.setFirstAnchor(anchor, anchorNode, transformableNode);
                }
                else { // Start Point has been set.
                    modeSelectButton.setEnabled(true); // Enable Mode change button for user
                    // Set seconds anchor point
                    currentLengthMeasureModel.setSecondAnchor(anchor, anchorNode, transformableNode);
                    currentLengthMeasureModel = null;
                }

                break;
            case 2:
                if (currentAreaCalculationModel == null) {
                    modeSelectButton.setEnabled(false);
                    // The area model is not listed yet, so unit changes skip it until all four
                    // points are placed.
                    currentAreaCalculationModel = new AreaCalculationModel(this, areaModelIndexNumber, this);
                    currentAreaCalculationModel.addFirstAnchorAndNode(anchor, anchorNode, transformableNode);
                } else {
                    // getAnchorNumber decides which point this tap supplies. Only 2, 3 and 4 are
                    // handled; any other value leaves the tap's marker in the scene without adding
                    // it to the model.
                    switch (currentAreaCalculationModel.getAnchorNumber()) {
                        case 2:
                            currentAreaCalculationModel.addSecondAnchorAndNode(anchor, anchorNode, transformableNode);
                            break;
                        case 3:
                            currentAreaCalculationModel.addThirdAnchorAndNode(anchor, anchorNode, transformableNode);

                            break;
                        case 4:
                            currentAreaCalculationModel.addFourthAnchorAndNode(anchor, anchorNode, transformableNode);
                            // After the fourth point the area is listed and the pending reference
                            // is cleared, so the next tap starts a new area; the mode button is
                            // then re-enabled.
                            addAreaModelToList(currentAreaCalculationModel);
                            currentAreaCalculationModel = null;
                            modeSelectButton.setEnabled(true);
                            break;
                    }
                }
                break;

            case 3:

                // Height mode anchors a second node at the same hit, with its own marker. The
                // HeightModel receives the base anchorNode, this second node, its marker and the
                // sphere renderable.
                AnchorNode heightAnchorNode = new AnchorNode(hitResult.createAnchor());
                heightAnchorNode.setParent(arFragment.getArSceneView().getScene());
                heightLastAnchorNode = heightAnchorNode;
                TransformableNode transformableNodeHeight = new TransformableNode(arFragment.getTransformationSystem());
                transformableNodeHeight.setRenderable(pointRenderer);
                transformableNodeHeight.setParent(heightAnchorNode);
                arFragment.getArSceneView().getScene().addChild(heightAnchorNode);
                HeightModel heightModel = new HeightModel(this, this, heightModelIndexNumber, anchorNode, heightAnchorNode, transformableNodeHeight, pointRenderer);
                addHeightModelToList(heightModel);

                currentHeightModel = heightModel;
                // The new height model becomes the target of moveUp and moveDown, and the controls
                // are shown for it.
                showUpAndDownButton();

                break;
        }
    }

    public void addLengthModelToList(LengthMeasureModel lengthModel) {
        lengthMeasureModels.add(lengthModel);
        modelLengthIndexNo++;

    }

    public void addDistanceModelToList( DistanceFromCameraModel distanceFromCameraModel)
    {
        distanceFromCameraModels.add(distanceFromCameraModel);
        distanceModelIndexNo++;
    }

    public void addAreaModelToList(AreaCalculationModel areaModel) {
        areaCalculationModels.add(areaModel);
        areaModelIndexNumber++;
    }

    public void addHeightModelToList(HeightModel heightModel) {
        heightMeasureModels.add(heightModel);

        heightModelIndexNumber++;
    }

    public void addAngleModelToList(AngleCalculationModel angleModel) {
        angleCalculationModels.add(angleModel);

        angleModelIndexNumber++;
    }

    @Override
    public void onUpdate(FrameTime frameTime) {


    }

    /**
     * These three accessors give the models the scene, session and current frame of the fragment's
     * scene view.
     */
    @Override
    public Scene getParentScene() {
        return arFragment.getArSceneView().getScene();
    }

    @Override
    public Session getSession() {
        return arFragment.getArSceneView().getSession();
    }

    @Override
    public Frame getFrame() {
        return arFragment.getArSceneView().getArFrame();
    }

    @Override
    public boolean onNodeClick(int id) {

        hideUpAndDownButton();
        /*
         * If will hide up and down button if new measure node tape that dont have option to move as we
         * same button for all measure model
         * */
        // Show Up Down buttons only for height measure
        if (id == 3) {
            showUpAndDownButton();
        }
        return false;
    }

    @Override
    public void onHeightNodeClick(HeightModel heightModel) {
        // A tapped height marker becomes the target of the up/down controls.
        currentHeightModel = heightModel;
    }

    /**
     * Units cycle 0 (m) -> 1 (cm) -> 2 (ft) -> 0, with the label showing the new unit. Any other
     * value only resets the label to m and leaves currentUnitMode unchanged.
     */
    public void changeUnitMode(View view) {
        switch (currentUnitMode) {
            case 0: // Mode centimeter
                currentUnitMode = 1;
                tv_unit.setText(getString(R.string.cm));
                break;
            case 1: // Mode feet
                //change text
                currentUnitMode = 2;
                tv_unit.setText(getString(R.string.ft));
                break;
            case 2: // Mode meter
                // change text
                currentUnitMode = 0;
                tv_unit.setText(getString(R.string.m));
                break;
            default:
                tv_unit.setText(getString(R.string.m));
        }
        // The new unit is pushed to every listed model; an area still being placed is not in its
        // list and is not updated here.
        for (int i = 0; i < distanceFromCameraModels.size(); i++) {
            distanceFromCameraModels.get(i).changeMeasurementMode(currentUnitMode);

        }
        for (int i = 0; i < lengthMeasureModels.size(); i++) {
            lengthMeasureModels.get(i).changeMeasurementMode(currentUnitMode);

        }
        for (int i = 0; i < areaCalculationModels.size(); i++) {
            areaCalculationModels.get(i).changeMeasurementMode(currentUnitMode);

        }
        for (int i = 0; i < heightMeasureModels.size(); i++) {
            heightMeasureModels.get(i).changeMeasurementMode(currentUnitMode);

        }

    }

    public void hideUpAndDownButton() {
        downButton.setVisibility(View.GONE);
        upButton.setVisibility(View.GONE);
        ll_height.setVisibility(View.GONE);

    }

    public void showUpAndDownButton() {
        downButton.setVisibility(View.VISIBLE);
        upButton.setVisibility(View.VISIBLE);
        ll_height.setVisibility(View.VISIBLE);
    }


    public void moveUp(View view) {
        // Requires currentHeightModel to have been set by a height tap or onHeightNodeClick; with
        // none set, this call throws a NullPointerException.
        currentHeightModel.moveRenderableUp();

    }

    public void moveDown(View view) {
        currentHeightModel.moveRenderableDown();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Asks again with the same request code 103 until the permission is granted, then sets up
        // as onCreate does for a granted camera.
        if (!Helper.isPermissionGranted(this)) {
            Helper.requestPermission(this, 103);
        } else
            init();

    }

/*
    false == allow display dialog
    true == Not Allow display dialog
*/

    private void onClear() {
        try {

            // Iterates over a copy because setParent(null) removes nodes from the scene's child
            // list during the loop.
            for (Node node : new ArrayList<>(arFragment.getArSceneView().getScene().getChildren())) {

                if (node instanceof AnchorNode) {

                    // Anchors are detached so ARCore stops tracking them, not just drawing them.
                    if (((AnchorNode) node).getAnchor() != null) {
                        ((AnchorNode) node).getAnchor().detach();

                    }
                }

                // The scene's Camera and Sun stay; every other top-level node is removed.
                if (!(node instanceof Camera) && !(node instanceof Sun)) {

                    node.setParent(null);
                }
            }

                // The stored models go with their nodes, so later unit changes touch none of them.
                areaCalculationModels.clear();
                angleCalculationModels.clear();
                distanceFromCameraModels.clear();
                angleCalculationModels.clear();
                heightMeasureModels.clear();
                lengthMeasureModels.clear();

                lastAnchorNode = null;
                heightLastAnchorNode = null;
                // A line or area begun before the clear goes with its markers, and Up/Down with
                // the height markers they move.
                currentLengthMeasureModel = null;
                currentAreaCalculationModel = null;
                modeSelectButton.setEnabled(true);
                hideUpAndDownButton();

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    /**
     * Warning dialog whose confirm button records isClicked, so onCreate stops showing it on later
     * openings.
     */
    private void alertDialog() {
        final KAlertDialog dialog = new KAlertDialog(this, KAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.alert));
        dialog.setContentText(getString(R.string.alert_text));
        dialog.setConfirmText(getResources().getString(R.string.yes));
        dialog.setConfirmClickListener(kAlertDialog -> {
            prefrences.setBoolean("isClicked",true);
            dialog.dismiss();
        });
        dialog.show();
    }


}
