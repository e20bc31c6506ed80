/*
 * Shows a floating label with the straight-line distance from an ARCore anchor to the camera, and
 * refreshes it whenever the watched distanceNode's transform changes. The constructor registers
 * the model as that node's transform listener and sends touches on the node to onNodeClick(0). It
 * also builds a ViewRenderable from the inflated text layout in the background; distanceRenderer
 * then stores it and hangs a text node under anchorNode. Each transform callback reads the anchor
 * pose and the current camera pose and writes the distance in the active unit.
 * changeMeasurementMode only switches the unit, and the text changes on the next transform
 * callback.
 */
package com.camera.measurement.AR.ruler.app.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.camera.measurement.AR.ruler.app.R;
import com.camera.measurement.AR.ruler.app.interfaces.OnLengthMeasureUpdate;
import com.camera.measurement.AR.ruler.app.ui.ScaleActivity;
import com.camera.measurement.AR.ruler.app.utils.Helper;
import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.ViewRenderable;

public class DistanceFromCameraModel implements Node.TransformChangedListener {

    Renderable textViewRenderer;
    Anchor anchor;
    AnchorNode anchorNode;
    Node textNode, distanceNode;
    TextView distanceTextView;
    /**
     * The mode is read once, from ScaleActivity.currentUnitMode at construction. 0 shows
     * metres, 1 centimetres and 2 feet; any other value leaves the text as it was.
     */
    int modelNumber, measurementMode = ScaleActivity.currentUnitMode;

    OnLengthMeasureUpdate onLengthMeasureUpdate;

    public DistanceFromCameraModel(Context context, int modelNumber, Anchor anchor, AnchorNode anchorNode, Node distanceNode, OnLengthMeasureUpdate onLengthMeasureUpdate) {
        this.anchor = anchor;
        this.anchorNode = anchorNode;
        this.modelNumber = modelNumber;
        this.distanceNode = distanceNode;
        this.onLengthMeasureUpdate = onLengthMeasureUpdate;
        // Registration happens before the label renderable exists, so callbacks can already set
        // the TextView text while textNode is still unattached.
        distanceNode.addTransformChangedListener(this);

        View distanceText = LayoutInflater.from(context).inflate(R.layout.measurement_text, null);
        distanceTextView = distanceText.findViewById(R.id.planetInfoCard);

        distanceNode.setOnTouchListener((hitTestResult, motionEvent) -> {
            // Whatever the listener's onNodeClick returns is passed back, so the listener decides
            // whether this touch is consumed.
            return onLengthMeasureUpdate.onNodeClick(0);
        });

        ViewRenderable.builder()
                .setView(context, distanceText)
                .build()
                .thenAccept((renderable) -> distanceRenderer(DistanceFromCameraModel.this, renderable));
    }

    /**
     * Runs when the asynchronous build completes, with the instance passed in explicitly. Shadows
     * are switched off so the flat label neither casts nor receives them.
     */
    public static void distanceRenderer(DistanceFromCameraModel instance, ViewRenderable viewRenderable) {
        viewRenderable.setShadowCaster(false);
        viewRenderable.setShadowReceiver(false);
        instance.textViewRenderer = viewRenderable;
        instance.addTextNodeToLine();
    }

    @Override
    public void onTransformChanged(Node node, Node node1) {
        // Only anchorNode is checked; anchor and the listener's frame are used as they are.
        if (anchorNode != null) {
            Pose anchorPose = anchor.getPose();
            Pose cameraPose = onLengthMeasureUpdate.getFrame().getCamera().getPose();
            float dx = anchorPose.tx() - cameraPose.tx();
            float dy = anchorPose.ty() - cameraPose.ty();
            float dz = anchorPose.tz() - cameraPose.tz();
            // Euclidean distance in metres, rounded through Helper.decimalFormat and parsed back
            // to a float. For example, dx 0.3, dy 0 and dz -0.4 give 0.5 m, which mode 1 shows as
            // 0.5*100 and mode 2 as 0.5*3.28084, each formatted again from the rounded value.
            float distance = Float.parseFloat(Helper.decimalFormat.format((float) Math.sqrt(dx * dx + dy * dy + dz * dz)));

            switch (measurementMode) {
                case 0:
                    distanceTextView.setText(distance + " m");
                    break;
                case 1:
                    distanceTextView.setText(Helper.decimalFormat.format(distance * 100) + " cm");
                    break;
                case 2:
                    distanceTextView.setText(Helper.decimalFormat.format(distance * 3.28084f) + " ft");
                    break;
            }
        }
    }

    private void addTextNodeToLine() {
        textNode = new Node();
        textNode.setParent(anchorNode);
        textNode.setRenderable(textViewRenderer);
        // World scale, so the label is half size whatever scale anchorNode carries.
        Vector3 textScale = (new Vector3(1f, 1f, 1f)).scaled(0.5f);
        textNode.setWorldScale(textScale);
        // Offset in anchorNode's local space: 1.5 cm up and 6 mm along negative z.
        Vector3 textPosition = new Vector3(0f, 0.015f, -0.006f);
        textNode.setLocalPosition(textPosition);
    }

    /**
     * Nothing is redrawn here; the new unit first appears on the next onTransformChanged call.
     */
    public void changeMeasurementMode(int measurementMode) {
        this.measurementMode = measurementMode;
    }


}
