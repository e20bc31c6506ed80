package com.camera.measurement.AR.ruler.app.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.camera.measurement.AR.ruler.app.R;
import com.camera.measurement.AR.ruler.app.interfaces.OnLengthMeasureUpdate;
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

/**
 * Holds three placed points and the two lines between them and shows the angle at the second
 * point. Points must be added first, second, third, since each step reads the earlier nodes.
 */
public class AngleCalculationModel {

    /**
     * <p>
     * This class is used to initialize and update the points related to angle placed on the wall with calculation
     */

    int modelNumber;
    /**
     * Next anchor to be placed: stays 2 after the first anchor, becomes 3 after the second and 4
     * once all three exist.
     */
    int anchorNumber = 2;
    Context context;
    OnLengthMeasureUpdate onLengthMeasureUpdate;

    Anchor firstAnchor;
    AnchorNode firstAnchorNode;

    Anchor firstLineAnchor;
    Anchor secondLineAnchor;
    AnchorNode firstLineAnchorNode;
    AnchorNode secondLineAnchorNode;
    Node firstLineNode;
    Node secondLineNode;

    Anchor secondAnchor;
    AnchorNode secondAnchorNode;

    Anchor thirdAnchor;
    AnchorNode thirdAnchorNode;

    /**
     * Null until the ViewRenderable build finishes; set only by the static initAngleRenderer.
     */
    Renderable angleTextRenderer;
    Node angleNode;
    TextView angleTextView;

    /**
     * Constructor to init the data
     *
     * @param context
     * @param modelNumber
     * @param onLengthMeasureUpdate
     */
    public AngleCalculationModel(Context context, int modelNumber, OnLengthMeasureUpdate onLengthMeasureUpdate) {
        this.modelNumber = modelNumber;
        this.context = context;
        this.onLengthMeasureUpdate = onLengthMeasureUpdate;
        initAngleRenderer();
    }

    /**
     * This initialize the TextView to show the angle
     */
    private void initAngleRenderer() {
        // The field keeps the inner TextView; since the renderable wraps this inflated view,
        // setting its text changes the label shown in the scene.
        View angleText = LayoutInflater.from(context).inflate(R.layout.measurement_text, null);
        this.angleTextView = angleText.findViewById(R.id.planetInfoCard);
        ViewRenderable
                .builder()
                .setView(this.context, angleText)
                .build()
                .thenAccept(angleTextRenderer -> initAngleRenderer(this, angleTextRenderer));
    }

    /**
     * Initialize the TextRenderer data
     *
     * @param angleCalculationModel
     * @param angleTextRenderer
     */
    public static void initAngleRenderer(AngleCalculationModel angleCalculationModel, ViewRenderable angleTextRenderer) {
        angleTextRenderer.setShadowCaster(false);
        angleTextRenderer.setShadowReceiver(false);
        // 500 dp per metre: a 250 dp wide card is 0.5 m, halved to 0.25 m by the world scale set
        // in addTextNodeToLine.
        angleTextRenderer.setSizer(new DpToMetersViewSizer(500));
        angleTextRenderer.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER);
        angleTextRenderer.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);
        angleCalculationModel.angleTextRenderer = angleTextRenderer;
    }

    /**
     * Set first anchor and anchor node data and the attached the listener to the these nodes
     *
     * @param anchor
     * @param anchorNode
     * @param rootNode
     */
    public void addFirstAnchorAndNode(Anchor anchor, AnchorNode anchorNode, TransformableNode rootNode) {
        firstAnchor = anchor;
        firstAnchorNode = anchorNode;
        rootNode.setOnTouchListener((hitTestResult, motionEvent) -> onFirstNodeTouch(this, hitTestResult, motionEvent));
    }

    /**
     * Runs on every touch of the first node, drags included. Returning false leaves the event
     * unconsumed so the TransformableNode can still move it. Lines are redrawn only once all three
     * nodes exist.
     */
    public static boolean onFirstNodeTouch(AngleCalculationModel angleCalculationModel, HitTestResult hitTestResult, MotionEvent motionEvent) {
        angleCalculationModel.onLengthMeasureUpdate.onNodeClick(4);
        if (!angleCalculationModel.areAllNodeNotNull()) return false;

        // Both lines are rebuilt from the current node positions so they follow a dragged point.
        angleCalculationModel.removeAllLines();
        angleCalculationModel.addAllLines();
        return false;
    }

    /**
     * Set second anchor and anchor node data and the attached the listener to the these nodes
     *
     * @param anchor
     * @param anchorNode
     * @param rootNode
     */
    public void addSecondAnchorAndNode(Anchor anchor, AnchorNode anchorNode, TransformableNode rootNode) {
        secondAnchor = anchor;
        secondAnchorNode = anchorNode;
        // Needs firstAnchorNode from addFirstAnchorAndNode first, otherwise this throws
        // NullPointerException.
        addLineBetweenTwoPoints(firstAnchorNode.getWorldPosition(), secondAnchorNode.getWorldPosition(), 1);
        anchorNumber = 3;
        rootNode.setOnTouchListener(((hitTestResult, motionEvent) -> onSecondNodeTouch(this, hitTestResult, motionEvent)));
    }

    public static boolean onSecondNodeTouch(AngleCalculationModel angleCalculationModel, HitTestResult hitTestResult, MotionEvent motionEvent) {
        angleCalculationModel.onLengthMeasureUpdate.onNodeClick(4);
        if (!angleCalculationModel.areAllNodeNotNull()) return false;

        angleCalculationModel.removeAllLines();
        angleCalculationModel.addAllLines();
        return false;
    }

    /**
     * Set third anchor and anchor node data and the attached the listener to the these nodes
     *
     * @param anchor
     * @param anchorNode
     * @param rootNode
     */
    public void addThirdAnchorAndNode(Anchor anchor, AnchorNode anchorNode, TransformableNode rootNode) {
        thirdAnchor = anchor;
        thirdAnchorNode = anchorNode;
        // Needs secondAnchorNode from addSecondAnchorAndNode first, otherwise this throws
        // NullPointerException.
        addLineBetweenTwoPoints(secondAnchorNode.getWorldPosition(), thirdAnchorNode.getWorldPosition(), 2);
        anchorNumber = 4;
        rootNode.setOnTouchListener(((hitTestResult, motionEvent) -> onThirdNodeTouch(this, hitTestResult, motionEvent)));
    }

    public static boolean onThirdNodeTouch(AngleCalculationModel angleCalculationModel, HitTestResult hitTestResult, MotionEvent motionEvent) {
        angleCalculationModel.onLengthMeasureUpdate.onNodeClick(4);
        if (!angleCalculationModel.areAllNodeNotNull()) return false;

        angleCalculationModel.removeAllLines();
        angleCalculationModel.addAllLines();
        return false;
    }

    /**
     * This checks all nodes are null or not
     *
     * @return true all nodes are not null, false if any node is null
     */
    public boolean areAllNodeNotNull() {
        // Gate for redraws; before the third anchor the touch handlers only report the click.
        return firstAnchorNode != null && secondAnchorNode != null && thirdAnchorNode != null;
    }

    /**
     * This remove all the line placed on the wall, with the anchors they hang from, since
     * addAllLines makes new ones
     */
    private void removeAllLines() {
        firstLineAnchor.detach();
        secondLineAnchor.detach();
        onLengthMeasureUpdate.getParentScene().removeChild(firstLineAnchorNode);
        onLengthMeasureUpdate.getParentScene().removeChild(secondLineAnchorNode);
    }

    /**
     * This add all the line placed on the wall
     */
    private void addAllLines() {
        addLineBetweenTwoPoints(this.firstAnchorNode.getWorldPosition(), secondAnchorNode.getWorldPosition(), 1);
        addLineBetweenTwoPoints(secondAnchorNode.getWorldPosition(), thirdAnchorNode.getWorldPosition(), 2);
    }

    /**
     * Function to place lines between to points
     *
     * @param firstPoint
     * @param secondPoint
     * @param lineNumber
     */
    private void addLineBetweenTwoPoints(Vector3 firstPoint, Vector3 secondPoint, int lineNumber) {
        Scene scene = onLengthMeasureUpdate.getParentScene();
        Quaternion cameraRotation = scene.getCamera().getWorldRotation();

        // The line anchor sits at secondPoint with the camera's current rotation; the cylinder
        // hangs from it, so each line starts at its second point.
        Pose lineAnchorPose = new Pose(new float[]{secondPoint.x, secondPoint.y, secondPoint.z},
                new float[]{cameraRotation.x, cameraRotation.y, cameraRotation.z, cameraRotation.w});
        // Only 1 and 2 are used; any other number creates no anchor and the line node is not kept.
        switch (lineNumber) {
            case 1:
                firstLineAnchor = onLengthMeasureUpdate.getSession().createAnchor(lineAnchorPose);
                firstLineAnchorNode = new AnchorNode(this.firstLineAnchor);
                firstLineAnchorNode.setParent(scene);
                break;
            case 2:
                secondLineAnchor = onLengthMeasureUpdate.getSession().createAnchor(lineAnchorPose);
                secondLineAnchorNode = new AnchorNode(this.secondLineAnchor);
                secondLineAnchorNode.setParent(scene);
                break;
        }

        // Example: points 0.3 m apart give a 0.3 m cylinder.
        float length = Vector3.subtract(firstPoint, secondPoint).length();

        MaterialFactory
                .makeOpaqueWithColor(context, new Color(android.graphics.Color.parseColor("#414173")))
                .thenAccept(material -> addLineBetweenTwoPoints(this, length, secondPoint, firstPoint, lineNumber, material));
    }

    /**
     * Function to place lines between two points
     * @param angleCalculationModel
     * @param length
     * @param secondPoint
     * @param firstPoint
     * @param lineNumber
     * @param material
     */
    public static void addLineBetweenTwoPoints(AngleCalculationModel angleCalculationModel, float length,
                                               Vector3 secondPoint, Vector3 firstPoint, int lineNumber,
                                               Material material) {
        // Radius 0.0025 m, so 5 mm thick. The centre at length/2 on Y puts the cylinder between 0
        // and length along its local Y, so one end sits at the node origin.
        ModelRenderable model = ShapeFactory.makeCylinder(0.0025f, length,
                new Vector3(0f, length / 2, 0f), material);

        model.setShadowReceiver(false);
        model.setShadowCaster(false);

        // Looks along secondPoint minus firstPoint; the extra 90° turn about X lays the cylinder's
        // Y axis along that line.
        Quaternion rotationQuaternion = Quaternion.lookRotation(Vector3.subtract(secondPoint, firstPoint).normalized(), Vector3.up());
        // A line that an earlier redraw hung from the same anchor node goes first.
        switch (lineNumber) {
            case 1:
                if (angleCalculationModel.firstLineNode != null) angleCalculationModel.firstLineAnchorNode.removeChild(angleCalculationModel.firstLineNode);
                angleCalculationModel.firstLineNode = new Node();
                angleCalculationModel.firstLineNode.setRenderable(model);
                angleCalculationModel.firstLineNode.setParent(angleCalculationModel.firstLineAnchorNode);
                angleCalculationModel.firstLineNode.setWorldRotation(Quaternion.multiply(rotationQuaternion,
                        Quaternion.axisAngle(new Vector3(1f, 0f, 0f), 90f)));
                break;
            case 2:
                if (angleCalculationModel.secondLineNode != null) angleCalculationModel.secondLineAnchorNode.removeChild(angleCalculationModel.secondLineNode);
                angleCalculationModel.secondLineNode = new Node();
                angleCalculationModel.secondLineNode.setRenderable(model);
                angleCalculationModel.secondLineNode.setParent(angleCalculationModel.secondLineAnchorNode);
                angleCalculationModel.secondLineNode.setWorldRotation(Quaternion.multiply(rotationQuaternion,
                        Quaternion.axisAngle(new Vector3(1f, 0f, 0f), 90f)));
                angleCalculationModel.measureAngle();
                break;
        }
    }

    /**
     * Calculate the angle b/w 3 nodes as vector
     */
    private void measureAngle() {
        Vector3 v1, v2;

        // Both vectors point into the vertex instead of out of it, but negating both leaves the
        // dot product and the angle unchanged. Example: first (1,0,0), second (0,0,0), third
        // (0,1,0) gives v1 (-1,0,0), v2 (0,-1,0), dot 0, so 90°.
        v1 = Vector3.subtract(secondAnchorNode.getWorldPosition(), this.firstAnchorNode.getWorldPosition());
        v2 = Vector3.subtract(this.secondAnchorNode.getWorldPosition(), thirdAnchorNode.getWorldPosition());

        float v1dotv2 = Vector3.dot(v1, v2);
        double absv1 = Math.sqrt(v1.x * v1.x + v1.y * v1.y + v1.z * v1.z);
        double absv2 = Math.sqrt(v2.x * v2.x + v2.y * v2.y + v2.z * v2.z);

        // The result is in 0..π. It is NaN when two points coincide (zero length) or rounding
        // pushes the ratio past ±1; then the label keeps its previous value.
        double angleradian = Math.acos(v1dotv2 / (absv1 * absv2));

        if (!Double.isNaN(angleradian))
            addTextNodeToLine((float) Math.toDegrees(angleradian));
    }

    /**
     * Function to add the text to angle node
     *
     * @param angleDegrees
     */
    private void addTextNodeToLine(float angleDegrees) {
        // Raw float text with no rounding, e.g. "90.0°".
        angleTextView.setText(angleDegrees + "\u00B0");

        // Removed first so the vertex holds only one label.
        if (this.angleNode != null)
            secondAnchorNode.removeChild(angleNode);

        this.angleNode = new Node();
        angleNode.setParent(secondAnchorNode);
        angleNode.setRenderable(angleTextRenderer);
        angleNode.setWorldScale(new Vector3(1.0f, 1.0f, 1.0f).scaled(0.5f));
        // 5 cm above the vertex along the anchor node's local Y.
        angleNode.setLocalPosition(new Vector3(0, 0.05f, 0f));
    }

    public int getAnchorNumber() {
        return anchorNumber;
    }
}
