/*
 * Measures the length between two placed points and draws a labelled cylinder between them. The
 * constructor builds the label renderable in the background. setFirstAnchor must come before
 * setSecondAnchor, because drawing reads firstAnchorNode. The second call draws the line at once,
 * and touching either endpoint reports click code 1 and redraws it; the first endpoint redraws
 * only once a second exists. addLineBetweenPoints removes the old line and replaces the line
 * anchor with one at point2 facing the camera's rotation. Once the material is ready, the static
 * overload builds and rotates the cylinder, records lengthInMeters and adds the label.
 * changeMeasurementMode relabels from lengthInMeters.
 */
package com.camera.measurement.AR.ruler.app.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.camera.measurement.AR.ruler.app.R;
import com.camera.measurement.AR.ruler.app.interfaces.OnLengthMeasureUpdate;
import com.camera.measurement.AR.ruler.app.ui.ScaleActivity;
import com.camera.measurement.AR.ruler.app.utils.Helper;
import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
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

public class LengthMeasureModel {

    /**
     * lineAnchorNode and lineAnchor are replaced on every redraw; only the newest pair stays in
     * the scene.
     */
    AnchorNode firstAnchorNode, secondAnchorNode, lineAnchorNode;
    TransformableNode firstNode, secondNode;
    Renderable textViewRenderer;
    Node lineNode, textNode;
    Color lineColor;
    Anchor lineAnchor;
    float lengthInMeters = 0f;
    /**
     * 0 is metres, 1 centimetres and 2 feet, read from ScaleActivity.currentUnitMode once at
     * construction.
     */
    int modelNumber, measurementMode = ScaleActivity.currentUnitMode;
    Context context;
    OnLengthMeasureUpdate onLengthMeasureUpdate;
    TextView distanceTextView;

    public LengthMeasureModel(Context context, int modelNumber, OnLengthMeasureUpdate onLengthMeasureUpdate) {
        this.context = context;
        this.modelNumber = modelNumber;
        this.onLengthMeasureUpdate = onLengthMeasureUpdate;
        View distanceText = LayoutInflater.from(context).inflate(R.layout.measurement_text, null);
        distanceTextView = distanceText.findViewById(R.id.planetInfoCard);
        lineColor = new Color(android.graphics.Color.parseColor("#414173"));
        ViewRenderable.builder()
                .setView(context, distanceText)
                .build()
                .thenAccept((renderable) -> lengthModelRenderer(LengthMeasureModel.this, renderable));
    }

    public static void lengthModelRenderer(LengthMeasureModel instance, ViewRenderable viewRenderable) {
        viewRenderable.setShadowCaster(false);
        viewRenderable.setShadowReceiver(false);
        viewRenderable.setSizer(new DpToMetersViewSizer(500));
        viewRenderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER);
        viewRenderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);
        instance.textViewRenderer = viewRenderable;
    }

    public void setFirstAnchor(Anchor anchor, AnchorNode anchorNode, TransformableNode tappedNode) {
        // Nothing is stored unless both anchor and tappedNode are non-null.
        if (anchor != null && tappedNode != null) {
            firstNode = tappedNode;
            firstAnchorNode = anchorNode;
            firstNode.setOnTouchListener(((hitTestResult, motionEvent) -> onFirstNodeTouch(LengthMeasureModel.this, hitTestResult, motionEvent)));

        }
    }

    public static boolean onFirstNodeTouch(LengthMeasureModel instance, HitTestResult hitTestResult, MotionEvent motionEvent) {
        instance.onLengthMeasureUpdate.onNodeClick(1);
        // Without a second point there is no line to redraw, though the click is still reported.
        if (instance.secondNode == null) {
            return false;
        }
        instance.addLineBetweenPoints();
        return false;
    }

    public void setSecondAnchor(Anchor anchor, AnchorNode anchorNode, TransformableNode tappedNode) {
        // Only anchor is checked; tappedNode is used directly when the touch listener is set.
        if (anchor != null) {
            secondNode = tappedNode;
            secondAnchorNode = anchorNode;
            // The line is drawn before the touch listener is attached, so the first measurement
            // appears without a touch.
            addLineBetweenPoints();
            secondNode.setOnTouchListener(((hitTestResult, motionEvent) -> onSecondNodeTouch(LengthMeasureModel.this, hitTestResult, motionEvent)));
        }
    }

    public static boolean onSecondNodeTouch(LengthMeasureModel instance, HitTestResult hitTestResult, MotionEvent motionEvent) {
        instance.onLengthMeasureUpdate.onNodeClick(1);
        instance.addLineBetweenPoints();
        return false;
    }

    public void removeLineAndText() {

        // The label is a child of lineNode, so removing lineNode takes the text with it.
        if (lineNode != null) {
            lineAnchorNode.removeChild(lineNode);
        }

    }

    public void addLineBetweenPoints() {
        removeLineAndText();
        Scene activityScene = onLengthMeasureUpdate.getParentScene();
        Vector3 point1, point2;
        point1 = firstAnchorNode.getWorldPosition();
        point2 = secondAnchorNode.getWorldPosition();
        // The camera's rotation at this moment becomes the line anchor's orientation.
        Quaternion cameraRotationQuaternion = activityScene.getCamera().getWorldRotation();
        // The previous line's anchor node leaves the scene and its anchor is detached.
        if (lineAnchorNode != null) {
            lineAnchor.detach();
            activityScene.removeChild(lineAnchorNode);
        }
        // The anchor is placed at point2, which is where the static overload starts the cylinder.
        lineAnchor =
                onLengthMeasureUpdate.getSession().createAnchor(
                        new Pose(new float[]{point2.x, point2.y, point2.z},
                                new float[]{
                                        cameraRotationQuaternion.x, cameraRotationQuaternion.y, cameraRotationQuaternion.z, cameraRotationQuaternion.w}));

        lineAnchorNode = new AnchorNode(lineAnchor);
        lineAnchorNode.setParent(activityScene);

        MaterialFactory.makeOpaqueWithColor(context, lineColor)
                .thenAccept(
                        material -> {
                            // Length is computed in the callback from the points captured before
                            // the material request.
                            float length = Vector3.subtract(point1, point2).length();
                            addLineBetweenPoints(LengthMeasureModel.this, length, point2, point1, material);
                        });

    }

    public static void addLineBetweenPoints(LengthMeasureModel instance, float length, Vector3 point2, Vector3 point1, Material material) {
        // Cleared again because lineNode may have changed between the request and this callback.
        instance.removeLineAndText();
        ModelRenderable lineRenderable =
                ShapeFactory.makeCylinder(0.0025f, length, new Vector3(0f, length / 2, 0f), material);
        lineRenderable.setShadowReceiver(false);
        lineRenderable.setShadowCaster(false);
        instance.lineNode = new Node();
        instance.lineNode.setRenderable(lineRenderable);
        instance.lineNode.setParent(instance.lineAnchorNode);
        /*
         *  First, find the vector extending between the two points and define a look rotation
         *  in terms of this Vector.
         */
        final Vector3 difference = Vector3.subtract(point2, point1);
        final Vector3 directionFromTopToBottom = difference.normalized();
        final Quaternion rotationFromAToB = Quaternion.lookRotation(directionFromTopToBottom, Vector3.up());
        // The 90-degree turn about x lays the cylinder's long y axis along the direction
        // lookRotation aims, from point2 toward point1.
        instance.lineNode.setWorldRotation(Quaternion.multiply(rotationFromAToB, Quaternion.axisAngle(new Vector3(1.0f, 0, 0), 90f)));
        // Kept for changeMeasurementMode, which relabels without recomputing positions.
        instance.lengthInMeters = difference.length();
        instance.addTextNodeToLine(instance.lineNode, difference.length());
    }

    private void addTextNodeToLine(Node parent, float lineLength) {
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
        textNode = new Node();
        textNode.setParent(parent);
        textNode.setRenderable(textViewRenderer);
        Vector3 textScale = (new Vector3(1f, 1f, 1f)).scaled(0.5f);
        textNode.setWorldScale(textScale);
        // 2.5 cm to the side and half the length along local y, which is the line's midpoint
        // because the cylinder starts at the origin; for 0.8 m that is y 0.4.
        Vector3 textPosition = new Vector3(-0.025f, lineLength / 2f, -0.002f);
        textNode.setLocalPosition(textPosition);
        // A -90 degree turn about z, so the label runs along the line rather than across it.
        textNode.setLocalRotation(Quaternion.axisAngle(new Vector3(0.0f, 0.0f, 1.0f), -90f));
    }

    public void changeMeasurementMode(int measurementMode) {
        this.measurementMode = measurementMode;
        // The shared TextView is updated at once from the stored length.
        updateMeasurments();
    }

    private void updateMeasurments() {
        switch (measurementMode) {
            case 0:
                distanceTextView.setText(Helper.decimalFormat.format(lengthInMeters) + " m");
                break;
            case 1:
                distanceTextView.setText(Helper.decimalFormat.format(lengthInMeters * 100) + " cm");
                break;
            case 2:
                distanceTextView.setText(Helper.decimalFormat.format(lengthInMeters * 3.28084f) + " ft");
                break;
        }
    }
}
