/*
 * Draws a cylinder between two anchor nodes and labels it with its length as a height measurement.
 * The constructor inflates the label view and builds its ViewRenderable in the background, and
 * heightModelRenderer stores it. It also hooks touchNode, so a touch notifies the listener and
 * rebuilds the line through removeLine. A line is built in two steps. The private drawLine
 * captures the endpoints and the rotation and requests a material. The static drawLine then makes
 * the cylinder, parents it to anchorNode1, records heightInMeter and adds the label.
 * moveRenderableUp, moveRenderableDown and removeLine each replace anchorNode1 with a new anchor
 * node and redraw, and in this class they are the only callers of drawLine.
 */
package com.camera.measurement.AR.ruler.app.models;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.camera.measurement.AR.ruler.app.R;
import com.camera.measurement.AR.ruler.app.interfaces.OnLengthMeasureUpdate;
import com.camera.measurement.AR.ruler.app.ui.ScaleActivity;
import com.camera.measurement.AR.ruler.app.utils.Helper;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.DpToMetersViewSizer;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.ShapeFactory;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.google.ar.sceneform.ux.TransformableNode;

public class HeightModel {

    private static final String TAG = "HeightModel";
    /**
     * Set only by the static drawLine, so updateMeasurement shows zero until a line has been
     * built.
     */
    float heightInMeter = 0f;
    Renderable textViewRenderer, pointRenderable;
    Context context;
    TransformableNode touchNode;
    AnchorNode anchorNode1, anchorNode2;
    TextView distanceTextView;
    Color lineColor;
    /**
     * A child of anchorNode1, so it leaves the scene when that node is removed.
     */
    private Node nodeForLine;
    /**
     * measurementMode is copied from ScaleActivity.currentUnitMode once. 0 is metres, 1
     * centimetres and 2 feet.
     */
    int modelNumber, measurementMode = ScaleActivity.currentUnitMode;

    OnLengthMeasureUpdate onLengthMeasureUpdate;

    public HeightModel(Context context, OnLengthMeasureUpdate onLengthMeasureUpdate, int modelNumber, AnchorNode anchorNode1, AnchorNode anchorNode2, TransformableNode touchNode, ModelRenderable modelRenderer) {
        this.modelNumber = modelNumber;
        pointRenderable = modelRenderer;
        this.onLengthMeasureUpdate = onLengthMeasureUpdate;
        this.context = context;
        this.touchNode = touchNode;
        this.anchorNode1 = anchorNode1;
        this.anchorNode2 = anchorNode2;
        View distanceText = LayoutInflater.from(context).inflate(R.layout.measurement_text, null);
        distanceTextView = distanceText.findViewById(R.id.planetInfoCard);
        lineColor = new Color(android.graphics.Color.parseColor("#414173"));
        ViewRenderable.builder()
                .setView(context, distanceText)
                .build()
                .thenAccept((renderable) -> heightModelRenderer(HeightModel.this, renderable));
        // Returning false leaves the touch unconsumed by this listener.
        this.touchNode.setOnTouchListener((hitTestResult, motionEvent) -> {
            heightModelOnTouch(HeightModel.this, onLengthMeasureUpdate, hitTestResult, motionEvent);
            return false;
        });
    }

    public static void heightModelRenderer(HeightModel instance, ViewRenderable viewRenderable) {
        viewRenderable.setShadowCaster(false);
        viewRenderable.setShadowReceiver(false);
        // 500 dp of view become one metre in the scene, so a 100 dp wide view is 0.2 m before the
        // 0.5 world scale applied in addTextNodeToLine.
        viewRenderable.setSizer(new DpToMetersViewSizer(500));
        viewRenderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER);
        viewRenderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);
        instance.textViewRenderer = viewRenderable;
    }

    // action performed when the height model's node is touched
    public static boolean heightModelOnTouch(HeightModel instance, OnLengthMeasureUpdate onLengthMeasureUpdate, HitTestResult hitTestResult, MotionEvent motionEvent) {
        // Order: the listener first gets this model, then node click code 3, and after that the
        // line is rebuilt in place.
        onLengthMeasureUpdate.onHeightNodeClick(instance);
        onLengthMeasureUpdate.onNodeClick(3);
        instance.removeLine();
        return false;
    }

    private void drawLine() {

        Vector3 point1, point2;
        // Positions are captured now; the material callback uses these values even if the nodes
        // move meanwhile.
        point1 = anchorNode1.getWorldPosition();
        point2 = anchorNode2.getWorldPosition();

        /*
         *  Find the vector extending between the two points and the rotation
         *  between its direction and the up vector.
         */
        final Vector3 difference = Vector3.subtract(point1, point2);
        // The difference is point1 minus point2, so this unit vector points from point2 toward
        // point1.
        final Vector3 directionFromTopToBottom = difference.normalized();
        final Quaternion rotationFromAToB =
                Quaternion.rotationBetweenVectors(directionFromTopToBottom, Vector3.up());
        MaterialFactory.makeOpaqueWithColor(context, lineColor)
                .thenAccept(
                        material -> {
                            // Runs once the material is ready, passing the values captured above.
                            drawLine(HeightModel.this, difference, point1, point2, rotationFromAToB, material);
                        });
    }

    public static void drawLine(HeightModel instance, Vector3 difference, Vector3 point1, Vector3 point2, Quaternion rotationFromAToB, Material material) {
        // Radius 0.0025 m, with height equal to the endpoint distance and centred on the node's
        // origin. For endpoints (0,1.2,0) and (0,0,0) the cylinder is 1.2 m tall.
        ModelRenderable model = ShapeFactory.makeCylinder(0.0025f, difference.length(), Vector3.zero(), material);
        model.setShadowReceiver(false);
        model.setShadowCaster(false);

        // Stored so that a later unit change can relabel the line without measuring again.
        instance.heightInMeter = difference.length();
        instance.nodeForLine = new Node();
        instance.nodeForLine.setParent(instance.anchorNode1);
        instance.nodeForLine.setRenderable(model);
        // Because the cylinder is centred on the origin, placing the node at the midpoint makes it
        // span both endpoints; the 1.2 m example sits at (0,0.6,0).
        instance.nodeForLine.setWorldPosition(Vector3.add(point1, point2).scaled(.5f));
        instance.addTextNodeToLine(instance.nodeForLine, instance.heightInMeter);
        // rotationBetweenVectors turns the direction onto up, so its inverse turns the cylinder's
        // up axis onto the point2-to-point1 direction.
        instance.nodeForLine.setWorldRotation(rotationFromAToB.inverted());
    }

    private void addTextNodeToLine(Node parent, float lineLength) {
        // All labels built from textViewRenderer show this one TextView. A mode other than 0, 1 or
        // 2 leaves its text unchanged.
        switch (measurementMode) {
            case 0:
                distanceTextView.setText(Helper.decimalFormat.format(lineLength) + " m");
                break;
            case 1:
                distanceTextView.setText(Helper.decimalFormat.format(lineLength * 100) + " cm");
                break;
            case 2:
                distanceTextView.setText(Helper.decimalFormat.format(lineLength * 3.28084f) + " ft");
                break;
        }
        Node textNode = new Node();
        textNode.setParent(parent);
        // If the ViewRenderable build has not finished yet, textViewRenderer is still null at this
        // point.
        textNode.setRenderable(textViewRenderer);
        Vector3 textScale = (new Vector3(1f, 1f, 1f)).scaled(0.5f);
        textNode.setWorldScale(textScale);
        // 3.5 cm to the side and a quarter of the length along the line's axis from its centre
        // toward point1. For a 1.2 m line that is 0.3 m past the midpoint, three quarters of the
        // way from point2.
        Vector3 textPosition = new Vector3(-0.035f, lineLength / 4f, -0.002f);
        textNode.setLocalPosition(textPosition);
        // A zero-degree turn about z, which leaves the label unrotated relative to the line.
        textNode.setLocalRotation(Quaternion.axisAngle(new Vector3(0.0f, 0.0f, 1.0f), 0f));
    }

    public void moveRenderableUp() {
        // Adds 0.05 m along the anchor's own y axis, because the translation is composed in the
        // anchor's frame.
        Pose newRenderPose = anchorNode1.getAnchor().getPose().compose(Pose.makeTranslation(0f, 0.05f, 0f));
        if (anchorNode1 != null) {
            // The old node goes first, taking its line child with it, and its anchor is detached.
            // drawLine then builds a fresh line from the new anchorNode1.
            anchorNode1.getAnchor().detach();
            onLengthMeasureUpdate.getParentScene().removeChild(anchorNode1);
            // Only the translation is kept, so the new anchor has no rotation from the old pose.
            anchorNode1 = new AnchorNode(onLengthMeasureUpdate.getSession().createAnchor(newRenderPose.extractTranslation()));
            // The point marker passed to the constructor is reused on each replacement node.
            anchorNode1.setRenderable(pointRenderable);
            anchorNode1.setParent(onLengthMeasureUpdate.getParentScene());
            drawLine();
        } else {
            Log.d(TAG, "moveRenderable - markAnchorNode was null, the little £$%^...");
        }
    }

    public void moveRenderableDown() {
        // Same replacement as moveRenderableUp, but 0.05 m down along the anchor's y axis.
        Pose newRenderPose = anchorNode1.getAnchor().getPose().compose(Pose.makeTranslation(0f, -0.05f, 0f));
        if (anchorNode1 != null) {
            anchorNode1.getAnchor().detach();
            onLengthMeasureUpdate.getParentScene().removeChild(anchorNode1);
            anchorNode1 = new AnchorNode(onLengthMeasureUpdate.getSession().createAnchor(newRenderPose.extractTranslation()));
            anchorNode1.setRenderable(pointRenderable);
            anchorNode1.setParent(onLengthMeasureUpdate.getParentScene());
            drawLine();
        } else {
            Log.d(TAG, "moveRenderable - markAnchorNode was null, the little £$%^...");
        }
    }

    public void removeLine() {
        // A zero translation, so the new anchor sits where the old one was; this only rebuilds the
        // node and the line.
        Pose newRenderPose = anchorNode1.getAnchor().getPose().compose(Pose.makeTranslation(0f, 0f, 0f));
        if (anchorNode1 != null) {
            anchorNode1.getAnchor().detach();
            onLengthMeasureUpdate.getParentScene().removeChild(anchorNode1);
            anchorNode1 = new AnchorNode(onLengthMeasureUpdate.getSession().createAnchor(newRenderPose.extractTranslation()));
            anchorNode1.setRenderable(pointRenderable);
            anchorNode1.setParent(onLengthMeasureUpdate.getParentScene());
            drawLine();
        } else {
            Log.d(TAG, "moveRenderable - markAnchorNode was null, the little £$%^...");
        }
    }

    public void changeMeasurementMode(int measurementMode) {
        this.measurementMode = measurementMode;
        // Relabels at once from the stored height, unlike the distance model, which waits for a
        // transform change.
        updateMeasurement();
    }

    /**
     * Uses the same unit rules as addTextNodeToLine but starts from heightInMeter instead of a
     * fresh length.
     */
    private void updateMeasurement() {
        switch (measurementMode) {
            case 0:
                distanceTextView.setText(Helper.decimalFormat.format(heightInMeter) + " m");
                break;
            case 1:
                distanceTextView.setText(Helper.decimalFormat.format(heightInMeter * 100) + " cm");
                break;
            case 2:
                distanceTextView.setText(Helper.decimalFormat.format(heightInMeter * 3.28084f) + " ft");
                break;
        }
    }
}
