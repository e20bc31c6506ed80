/*
 * Builds three anchored markers by hand on a real ScaleActivity under Robolectric and hands them
 * to AngleCalculationModel in order. It then checks the scene nodes the model adds, its angle
 * label and its anchor count. The camera is granted first, so setupActivity gives a screen whose
 * session can make anchors.
 */
package com.camera.measurement.AR.ruler.app.models;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.camera.measurement.AR.ruler.app.ui.ScaleActivity;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.google.ar.sceneform.ux.TransformableNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AngleCalculationModelTest {

    @Test
    public void threePointsGiveTwoLinesAndTheAngleAtTheSecond() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScaleActivity scale = Robolectric.setupActivity(ScaleActivity.class);
        // The screen is passed twice, as it stands, along with a zero.
        AngleCalculationModel angle = new AngleCalculationModel(scale, 0, scale);
        // The arms from the middle point run along +x and +y at right angles, so the label is
        // expected to read 90.0°.
        float[][] points = {{1f, 0f, 0f}, {0f, 0f, 0f}, {0f, 1f, 0f}};
        AnchorNode[] anchorNodes = new AnchorNode[points.length];
        TransformableNode[] markers = new TransformableNode[points.length];
        for (int i = 0; i < points.length; i++) {
            // Each anchor comes from the screen's session at a pure translation and joins the
            // scene straight away.
            anchorNodes[i] = new AnchorNode(scale.getSession().createAnchor(Pose.makeTranslation(points[i][0], points[i][1], points[i][2])));
            anchorNodes[i].setParent(scale.getParentScene());
            // The markers are built with no transformation system and hang from their own anchors.
            markers[i] = new TransformableNode(null);
            markers[i].setParent(anchorNodes[i]);
        }
        // This count is taken after the three anchors have joined, so the later checks count only
        // the nodes the model adds.
        int nodes = scale.getParentScene().getChildren().size();

        angle.addFirstAnchorAndNode(anchorNodes[0].getAnchor(), anchorNodes[0], markers[0]);
        angle.addSecondAnchorAndNode(anchorNodes[1].getAnchor(), anchorNodes[1], markers[1]);
        angle.addThirdAnchorAndNode(anchorNodes[2].getAnchor(), anchorNodes[2], markers[2]);

        // Two line anchors join the scene, and the angle's label hangs from the second point.
        assertEquals(nodes + 2, scale.getParentScene().getChildren().size());
        assertEquals("90.0\u00B0", ((TextView) ((ViewRenderable) angle.angleNode.getRenderable()).getView()).getText().toString());
        assertEquals(4, angle.getAnchorNumber());

        // Touching a point redraws both lines on new anchors, in place of the old ones.
        AngleCalculationModel.onFirstNodeTouch(angle, null, null);
        // The count is checked after the touch handler runs with null hit and event arguments.
        assertEquals(nodes + 2, scale.getParentScene().getChildren().size());
    }
}
