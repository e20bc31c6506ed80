/*
 * Tracks four corners placed in an AR scene and draws each side as a thin cylinder with a floating
 * length label. The last side's label also shows an approximate area. Corners arrive in order
 * through the four add methods: the second, third and fourth each draw the side from the previous
 * corner, and the fourth also closes the loop back to the first. Each side gets its own anchor,
 * created through the scene and session supplied by the OnLengthMeasureUpdate callback, and its
 * geometry is finished asynchronously once a material is ready. After all four corners exist,
 * touching any corner tears down and redraws every side, and changeMeasurementMode rewrites the
 * labels in metres, centimetres or feet.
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

public  class AreaCalculationModel {

    /**
     * Becomes 3 when the second corner is added and 4 with the third; the fourth add leaves it
     * unchanged, so it never passes 4.
     */
    int anchorNumber=2;
    /**
     * Corner anchors and their nodes, set by the add methods in order; sides read the nodes' world
     * positions, so each add needs every earlier corner already set.
     */
    Anchor firstAnchor;
    AnchorNode firstAnchorNode;
    Anchor secondAnchor;
    AnchorNode secondAnchorNode;
    Anchor thirdAnchor;
    AnchorNode thirdAnchorNode;
    Anchor fourthAnchor;
    AnchorNode fourthAnchorNode;
    /**
     * One anchor per side, placed at the side's end point with the camera's rotation at draw time;
     * removeAllLines detaches these and addAllLines replaces them.
     */
    Anchor firstLineAnchor;
    AnchorNode firstLineAnchorNode;
    Anchor secondLineAnchor;
    AnchorNode secondLineAnchorNode;
    Anchor thirdLineAnchor;
    AnchorNode thirdLineAnchorNode;
    Anchor fourthLineAnchor;
    AnchorNode fourthLineAnchorNode;
    /**
     * Cylinder nodes for the four sides, each a child of its side's anchor node, and null until
     * that side's material callback has run.
     */
    Node firstLineNode;
    Node secondLineNode;
    Node thirdLineNode;
    Node fourthLineNode;
    /**
     * Text views inside the four inflated label layouts; each ViewRenderable draws its own view,
     * so setting text here changes what that label shows in the scene.
     */
    TextView firstLineLengthText;
    TextView secondLineLengthText;
    TextView thirdLineLengthText;
    TextView fourthLineLengthText;
    /**
     * Label renderables stay null until the builds started in initAreaRenderer complete.
     */
    Renderable text1Renderer;
    Renderable text2Renderer;
    Renderable text3Renderer;
    Renderable text4Renderer;
    /**
     * Latest label node for each side, a child of that side's cylinder node.
     */
    Node text1Node;
    Node text2Node;
    Node text3Node;
    Node text4Node;

      /**
       * Side lengths in metres, written when each cylinder is built; sides 1 to 4 run from corner
       * 1 to 2, 2 to 3, 3 to 4 and 4 back to 1.
       */
      float firstLineLength = 0.0f;
      float fourthLineLength = 0.0f;
      /**
       * Copied once from the activity's static mode at construction and replaced only by
       * changeMeasurementMode; updateMeasurement chooses label units from it.
       */
      int measurementMode = ScaleActivity.currentUnitMode;
    int modelNumber;
    Context context;
    OnLengthMeasureUpdate onLengthMeasureUpdate;


    /**
     * Label builds start here and finish later, and the listener must already supply a scene and
     * session before any side is drawn.
     */
    public AreaCalculationModel(Context context,int modelNumber,OnLengthMeasureUpdate onLengthMeasureUpdate)
    {
        this.modelNumber=modelNumber;
        this.context=context;
        this.onLengthMeasureUpdate=onLengthMeasureUpdate;
        initAreaRenderer();
    }
    /**
     * Reports progress through the corners: 2 before the second corner is added, 3 after it, and 4
     * from the third onward.
     */
    public int getAnchorNumber()
    {
        return anchorNumber;
    }

    private void initAreaRenderer()
    {
        // Four separate inflations give each ViewRenderable its own view, so each label can hold
        // different text.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View firstLineLengthView = layoutInflater.inflate(R.layout.measurement_text, null);
        firstLineLengthText = firstLineLengthView.findViewById(R.id.planetInfoCard);

        View secondLineLengthView = layoutInflater.inflate(R.layout.measurement_text, null);
        secondLineLengthText = secondLineLengthView.findViewById(R.id.planetInfoCard);

        View thirdLineLengthView = layoutInflater.inflate(R.layout.measurement_text, null);
        thirdLineLengthText = thirdLineLengthView.findViewById(R.id.planetInfoCard);

        View fourthLineLengthView = layoutInflater.inflate(R.layout.measurement_text, null);
        fourthLineLengthText = fourthLineLengthView.findViewById(R.id.planetInfoCard);

        // The builds complete asynchronously and in any order; each callback only stores its
        // renderable, so nothing here waits.
        ViewRenderable.builder()
                .setView(context, firstLineLengthView)
                .build().thenAccept(renderable -> initAreaRenderer1(this, renderable));

        ViewRenderable.builder()
                .setView(context, secondLineLengthView)
                .build()
                .thenAccept(renderable -> initAreaRenderer2(this, renderable));

        ViewRenderable.builder()
                .setView(context, thirdLineLengthView)
                .build()
                .thenAccept(renderable -> initAreaRenderer3(this, renderable));

        ViewRenderable.builder()
                .setView(context, fourthLineLengthView)
                .build()
                .thenAccept(renderable -> initAreaRenderer4(this, renderable));
    }

    /**
     * Area in the unit used when measureAreaOfPolygon last ran; it starts at 0, so a label written
     * before any computation shows 0.0.
     */
    float secondLineLength = 0.0f;
    float thirdLineLength = 0.0f;
    float totalArea = 0.0f;

    /**
     * Build callback for side 1: turns off shadow casting and receiving, sizes the view at 500 dp
     * per metre, centres it on its node and stores it.
     */
    public static void initAreaRenderer1(AreaCalculationModel model,ViewRenderable renderable)
    {

        renderable.setShadowCaster(false);
        renderable.setShadowReceiver(false);
        renderable.setSizer(new DpToMetersViewSizer(500));
        renderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER);
        renderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);
        model.text1Renderer = renderable;
    }

    /**
     * Same set-up as initAreaRenderer1, stored as side 2's renderable.
     */
    public static void initAreaRenderer2(AreaCalculationModel model,ViewRenderable renderable)
    {

        renderable.setShadowCaster(false);
        renderable.setShadowReceiver(false);
        renderable.setSizer(new DpToMetersViewSizer(500));
        renderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER);
        renderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);
        model.text2Renderer = renderable;
    }

    /**
     * Same set-up as initAreaRenderer1, stored as side 3's renderable.
     */
    public static void initAreaRenderer3(AreaCalculationModel model,ViewRenderable renderable)
    {

        renderable.setShadowCaster(false);
        renderable.setShadowReceiver(false);
        renderable.setSizer(new DpToMetersViewSizer(500));
        renderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER);
        renderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);
        model.text3Renderer = renderable;
    }

    /**
     * Same set-up as initAreaRenderer1, stored as side 4's renderable.
     */
    public static void initAreaRenderer4(AreaCalculationModel model,ViewRenderable renderable)
    {

        renderable.setShadowCaster(false);
        renderable.setShadowReceiver(false);
        renderable.setSizer(new DpToMetersViewSizer(500));
        renderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER);
        renderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);
        model.text4Renderer = renderable;
    }


    /**
     * The first corner draws nothing because no side exists yet; it only records the anchor and
     * hooks the touch handler onto the draggable node.
     */
    public  void addFirstAnchorAndNode(Anchor anchor,AnchorNode anchorNode, TransformableNode transformableNode)
    {
        firstAnchor = anchor;

        firstAnchorNode = anchorNode;
        transformableNode.setOnTouchListener((hitTestResult, motionEvent) -> onFirstNodeTouch(this,hitTestResult, motionEvent));

    }
    /**
     * Reports a click with code 2 to the listener and, once all four corners exist, rebuilds every
     * side from the current corner positions. Returning false leaves the event unconsumed, so
     * Sceneform's further handling of it still runs.
     */
    public static boolean onFirstNodeTouch(AreaCalculationModel model,HitTestResult hitTestResult, MotionEvent motionEvent) {
        model.onLengthMeasureUpdate.onNodeClick(2);
        if (model.areAllNodeNotNull()) {
            model.removeAllLines();
            model.addAllLines();
        }
        return false;
    }


    /**
     * Needs the first corner already set, because side 1 runs from that corner's world position to
     * this one.
     */
    public void addSecondAnchorAndNode(Anchor anchor,AnchorNode anchorNode, TransformableNode transformableNode)
    {
        secondAnchor = anchor;
        secondAnchorNode = anchorNode;
        addLineBetweenTwoPoints(firstAnchorNode.getWorldPosition(),secondAnchorNode.getWorldPosition(),1);
        anchorNumber=3;
        transformableNode.setOnTouchListener((hitTestResult, motionEvent) -> onSecondNodeTouch(this,hitTestResult, motionEvent));

    }
    /**
     * Same handling as onFirstNodeTouch, for the second corner.
     */
    public static boolean onSecondNodeTouch(AreaCalculationModel model,HitTestResult hitTestResult, MotionEvent motionEvent) {
        model.onLengthMeasureUpdate.onNodeClick(2);
        if (model.areAllNodeNotNull()) {
            model.removeAllLines();
            model.addAllLines();
        }
        return false;
    }


    /**
     * Needs corners one and two set; draws side 2 from the second corner to this one.
     */
    public void addThirdAnchorAndNode(Anchor anchor,AnchorNode anchorNode, TransformableNode transformableNode)
    {
        thirdAnchor = anchor;
        thirdAnchorNode = anchorNode;
        addLineBetweenTwoPoints(secondAnchorNode.getWorldPosition(),thirdAnchorNode.getWorldPosition(),2);
        anchorNumber=4;
        transformableNode.setOnTouchListener((hitTestResult, motionEvent) -> onThirdNodeTouch(this,hitTestResult, motionEvent));

    }
    /**
     * Same handling as onFirstNodeTouch, for the third corner.
     */
    public static boolean onThirdNodeTouch(AreaCalculationModel model,HitTestResult hitTestResult, MotionEvent motionEvent) {
        model.onLengthMeasureUpdate.onNodeClick(2);
        if (model.areAllNodeNotNull()) {
            model.removeAllLines();
            model.addAllLines();
        }
        return false;
    }


    /**
     * Draws two sides at once, side 3 from the third corner and side 4 back to the first, which
     * closes the shape; the area is computed when side 4's material callback runs.
     */
    public void addFourthAnchorAndNode(Anchor anchor,AnchorNode anchorNode, TransformableNode transformableNode)
    {
        fourthAnchor = anchor;
        fourthAnchorNode = anchorNode;
        addLineBetweenTwoPoints(thirdAnchorNode.getWorldPosition(),fourthAnchorNode.getWorldPosition(),3);
        addLineBetweenTwoPoints(fourthAnchorNode.getWorldPosition(),firstAnchorNode.getWorldPosition(),4);
        transformableNode.setOnTouchListener((hitTestResult, motionEvent) -> onFourthNodeTouch(this,hitTestResult, motionEvent));

    }
    /**
     * Same handling as onFirstNodeTouch, for the fourth corner.
     */
    public static boolean onFourthNodeTouch(AreaCalculationModel model,HitTestResult hitTestResult, MotionEvent motionEvent) {
        model.onLengthMeasureUpdate.onNodeClick(2);
        if (model.areAllNodeNotNull()) {
            model.removeAllLines();
            model.addAllLines();
        }
        return false;
    }


    /**
     * Synchronous half of drawing a side: it creates the side's anchor at secondPoint and attaches
     * its node to the scene, then hands off to the static overload once the material is built. As
     * a result, a side's anchor node exists before its cylinder node does.
     */
    private void addLineBetweenTwoPoints(Vector3 firstPoint, Vector3 secondPoint, int lineNumber) {
        Scene scene = onLengthMeasureUpdate.getParentScene();
        // Only the anchor's position affects the line, because the cylinder's world rotation is
        // set explicitly later.
        Quaternion quaternion = scene.getCamera().getWorldRotation();
        Pose p = new Pose(new float[]{secondPoint.x, secondPoint.y, secondPoint.z},
                new float[]{quaternion.x, quaternion.y, quaternion.z, quaternion.w});
         // A lineNumber outside 1 to 4 creates no anchor here, and the static overload's switch
         // ignores it as well.
         switch (lineNumber) {
            case 1:
                firstLineAnchor = onLengthMeasureUpdate.getSession().createAnchor(p);
                firstLineAnchorNode = new AnchorNode(firstLineAnchor);
                firstLineAnchorNode.setParent(scene);
                break;
            case 2:
                secondLineAnchor = onLengthMeasureUpdate.getSession().createAnchor(p);
                secondLineAnchorNode = new AnchorNode(secondLineAnchor);
                secondLineAnchorNode.setParent(scene);
                break;
            case 3:
                thirdLineAnchor = onLengthMeasureUpdate.getSession().createAnchor(p);
                thirdLineAnchorNode = new AnchorNode(thirdLineAnchor);
                thirdLineAnchorNode.setParent(scene);
                break;
            case 4:
                fourthLineAnchor = onLengthMeasureUpdate.getSession().createAnchor(p);
                fourthLineAnchorNode = new AnchorNode(fourthLineAnchor);
                fourthLineAnchorNode.setParent(scene);
                break;
        }
        // Straight-line distance in metres; for example, points (0,0,0) and (3,0,4) give 5.
        float lineLength = Vector3.subtract(firstPoint, secondPoint).length();
        MaterialFactory.makeOpaqueWithColor(context, new Color(android.graphics.Color.parseColor("#414173")))
                .thenAccept(material ->
                        addLineBetweenTwoPoints(this, lineLength, secondPoint, firstPoint, lineNumber, material));
    }


        /**
         * Builds a cylinder of 2.5 mm radius whose centre sits at half its length on local Y, so
         * it runs from the node's origin at the side's anchor out to lineLength along Y.
         */
        public static void addLineBetweenTwoPoints(AreaCalculationModel model, float lineLength, Vector3 secondPoint, Vector3 firstPoint, int lineNumber, Material material) {
        final ModelRenderable renderer =
                ShapeFactory.makeCylinder(0.0025f, lineLength, new Vector3(0f, lineLength/2, 0f), material);
        renderer.setShadowReceiver(false);
        renderer.setShadowCaster(false);
        Vector3 difference = Vector3.subtract(secondPoint, firstPoint);
        // lookRotation aims the node along difference, and the extra 90° turn about X lays the
        // cylinder's Y axis onto that direction.
        Quaternion rotationFromAToB =
                Quaternion.lookRotation(difference.normalized(), Vector3.up());
        // An edge that an earlier redraw's future hung from the same anchor node goes first.
        switch (lineNumber) {
            case 1:
                // The length is stored before the label is made, so the area and updateMeasurement
                // see the new value.
                model.firstLineLength = difference.length();
                if(model.firstLineNode!=null) model.firstLineAnchorNode.removeChild(model.firstLineNode);
                model.firstLineNode = new Node();
                model.firstLineNode.setRenderable(renderer);
                model.firstLineNode.setParent(model.firstLineAnchorNode);
                model.firstLineNode.setWorldRotation(Quaternion.multiply(rotationFromAToB, Quaternion.axisAngle(new Vector3(1f, 0, 0), 90f)));
                model.addTextNodeToLine(model.firstLineNode, difference.length(), lineNumber);
                break;
            case 2:
                model.secondLineLength = difference.length();
                if(model.secondLineNode!=null) model.secondLineAnchorNode.removeChild(model.secondLineNode);
                model.secondLineNode = new Node();
                model.secondLineNode.setRenderable(renderer);
                model.secondLineNode.setParent(model.secondLineAnchorNode);
                model.secondLineNode.setWorldRotation(Quaternion.multiply(rotationFromAToB, Quaternion.axisAngle(new Vector3(1f, 0, 0), 90f)));
                model.addTextNodeToLine(model.secondLineNode, difference.length(), lineNumber);
                break;
            case 3:
                model.thirdLineLength = difference.length();
                if(model.thirdLineNode!=null) model.thirdLineAnchorNode.removeChild(model.thirdLineNode);
                model.thirdLineNode = new Node();
                model.thirdLineNode.setRenderable(renderer);
                model.thirdLineNode.setParent(model.thirdLineAnchorNode);
                model.thirdLineNode.setWorldRotation(Quaternion.multiply(rotationFromAToB, Quaternion.axisAngle(new Vector3(1f, 0, 0), 90f)));
                model.addTextNodeToLine(model.thirdLineNode, difference.length(), lineNumber);
                break;
            case 4:
                model.fourthLineLength = difference.length();
                if(model.fourthLineNode!=null) model.fourthLineAnchorNode.removeChild(model.fourthLineNode);
                model.fourthLineNode = new Node();
                model.fourthLineNode.setRenderable(renderer);
                model.fourthLineNode.setParent(model.fourthLineAnchorNode);
                model.fourthLineNode.setWorldRotation(Quaternion.multiply(rotationFromAToB, Quaternion.axisAngle(new Vector3(1f, 0, 0), 90f)));
                // The area is computed before side 4's label is made, so the label includes the
                // new total.
                model.measureAreaOfPolygon();
               model.addTextNodeToLine(model.fourthLineNode, difference.length(), lineNumber);
                // With the area complete, all four labels are written in the current unit.
                model.changeMeasurementMode(ScaleActivity.currentUnitMode);
                break;
        }
    }


    // Approximates the area as two right triangles built from adjacent sides
    private void measureAreaOfPolygon() {
        // Reads the activity's static mode, not this model's measurementMode field.
        switch (ScaleActivity.currentUnitMode) {
            // A mode other than 0, 1 or 2 matches no case and leaves totalArea unchanged.
            case 0:
                // Mode 0 gives square metres: a 2 by 3 m rectangle has sides 2, 3, 2, 3, so the
                // area is 0.5×6 + 0.5×6 = 6.
                double areaFormula = firstLineLength * secondLineLength;
                if (!Double.isNaN(areaFormula)) {
                    double areaFormula2 = thirdLineLength * fourthLineLength;
                    if (!Double.isNaN(areaFormula2)) {
                        // Formatting and parsing back rounds the stored area itself to
                        // Helper.decimalFormat's precision, not just the text shown.
                        totalArea = Float.parseFloat(Helper.decimalFormat.format((.5 * areaFormula) + (.5 * areaFormula2)));
                        break;
                    }
                }
                // falls through to the centimetre calculation
            case 1:
            // In mode 2 that rectangle's sides become about 6.56 and 9.84 ft, giving roughly 64.58
            // ft².
            case 2:
                 // Each side is scaled to centimetres (feet in mode 2) before multiplying, so the
                 // same 2×3 m rectangle gives 60000 cm².
                 float unitsPerMeter = ScaleActivity.currentUnitMode == 2 ? 3.28084f : 100;
                 areaFormula = firstLineLength * unitsPerMeter * secondLineLength * unitsPerMeter;
                // A NaN product leaves totalArea as it was; when mode 0 falls through here, the
                // scaled products are NaN too, so the area stays unchanged.
                if (!Double.isNaN(areaFormula)) {
                    double areaFormula2 = thirdLineLength * unitsPerMeter * fourthLineLength * unitsPerMeter;
                    if (!Double.isNaN(areaFormula2)) {
                        totalArea = Float.parseFloat(Helper.decimalFormat.format((.5 * areaFormula) + (.5 * areaFormula2)));
                    }
                }
                break;
        }
    }


    /**
     * Hangs a label at the middle of a side, at lineLength/2 along the cylinder's local Y, offset
     * by −2.5 cm on X and −2 mm on Z.
     */
    private void addTextNodeToLine(Node parentNode, float lineLength,  int lineNumber) {
        // Label text is always in metres here; updateMeasurement later replaces it with the chosen
        // unit.
        String meterText = Helper.decimalFormat.format(lineLength) + ".m";
        Quaternion rotation = Quaternion.axisAngle(new Vector3(0f, 0f, 1f), -90f);

        switch (lineNumber) {
            case 1:
                firstLineLengthText.setText(meterText);
                // A new label node is made on every draw, and an older one goes away with the line
                // node it hangs from, so this field tracks only the latest.
                text1Node = new Node();
                text1Node.setParent(parentNode);
                text1Node.setRenderable(text1Renderer);
                // With the 500 dp per metre sizer, a 250 dp-wide view is 0.5 m, and this halving
                // makes it 0.25 m in the world.
                text1Node.setWorldScale(new Vector3(1, 1, 1).scaled(.5f));
                text1Node.setLocalPosition(new Vector3(-0.025f, lineLength/2, -0.002f));
                text1Node.setLocalRotation(rotation);
                break;
            case 2:
                secondLineLengthText.setText(meterText);
                text2Node = new Node();
                text2Node.setParent(parentNode);
                text2Node.setRenderable(text2Renderer);
                text2Node.setWorldScale(new Vector3(1, 1, 1).scaled(.5f));
                text2Node.setLocalPosition(new Vector3(-0.025f, lineLength/2, -0.002f));
                text2Node.setLocalRotation(rotation);
                break;
            case 3:
                thirdLineLengthText.setText(meterText);
                text3Node = new Node();
                text3Node.setParent(parentNode);
                text3Node.setRenderable(text3Renderer);
                text3Node.setWorldScale(new Vector3(1, 1, 1).scaled(.5f));
                text3Node.setLocalPosition(new Vector3(-0.025f, lineLength/2, -0.002f));
                text3Node.setLocalRotation(rotation);
                break;
            case 4:
                // Side 4's label adds a second line showing whatever totalArea currently holds.
                fourthLineLengthText.setText(meterText + "\n" + totalArea + ".m\u00B2");
                text4Node = new Node();
                text4Node.setParent(parentNode);
                text4Node.setRenderable(text4Renderer);
                text4Node.setWorldScale(new Vector3(1, 1, 1).scaled(.5f));
                text4Node.setLocalPosition(new Vector3(-0.025f, lineLength/2, -0.002f));
                text4Node.setLocalRotation(rotation);
                break;
        }
    }


    /**
     * Label nodes are children of the line nodes, so they are removed along with them. The anchor
     * nodes leave the scene too, with their anchors detached, since addAllLines makes new ones.
     */
    private void removeAllLines() {
        // Line nodes are null until their material callbacks run, hence these checks. The side
        // anchor nodes need none: the add methods create them synchronously, and this runs only
        // after all four corners exist.
        if(firstLineNode!=null)
            firstLineAnchorNode.removeChild(firstLineNode);
        if(secondLineNode!=null)
            secondLineAnchorNode.removeChild(secondLineNode);
        if(thirdLineNode!=null)
            thirdLineAnchorNode.removeChild(thirdLineNode);
        if(fourthLineNode!=null)
            fourthLineAnchorNode.removeChild(fourthLineNode);
        // Detaching stops ARCore tracking each old side anchor, so repeated redraws do not leave
        // live anchors behind.
        for (AnchorNode lineAnchorNode : new AnchorNode[]{firstLineAnchorNode, secondLineAnchorNode, thirdLineAnchorNode, fourthLineAnchorNode}) {
            lineAnchorNode.getAnchor().detach();
            onLengthMeasureUpdate.getParentScene().removeChild(lineAnchorNode);
        }

    }
    /**
     * Uses the same corner pairs as the add methods but reads current world positions, so a moved
     * corner yields new lengths and a new area.
     */
    private void addAllLines() {
        addLineBetweenTwoPoints(firstAnchorNode.getWorldPosition(),secondAnchorNode.getWorldPosition(),1);
        addLineBetweenTwoPoints(secondAnchorNode.getWorldPosition(),thirdAnchorNode.getWorldPosition(),2);
        addLineBetweenTwoPoints(thirdAnchorNode.getWorldPosition(),fourthAnchorNode.getWorldPosition(),3);
        addLineBetweenTwoPoints(fourthAnchorNode.getWorldPosition(),firstAnchorNode.getWorldPosition(),4);

    }

    /**
     * True only after all four corner add methods have run; the touch handlers check it so a
     * redraw never reads a missing corner.
     */
    public boolean areAllNodeNotNull()
    {
        return (firstAnchorNode != null && secondAnchorNode != null && thirdAnchorNode != null && fourthAnchorNode != null);
    }

    /**
     * Also called from side 4's callback with the activity's current mode, which is how the labels
     * leave metres after a draw.
     */
    public void changeMeasurementMode(int mode) {
        measurementMode = mode;
        updateMeasurement();
    }
    private void updateMeasurement() {
        // Each case first recomputes the area so the fourth label shows the new total, then
        // rescales the stored metre lengths. A 1.5 m side reads 150 cm in mode 1 and about 4.92 ft
        // in mode 2, and any other mode changes nothing.
        switch (measurementMode) {
            case 0:
                measureAreaOfPolygon();
                firstLineLengthText.setText(Helper.decimalFormat.format(firstLineLength) + " m");
                secondLineLengthText.setText(Helper.decimalFormat.format(secondLineLength) + " m");
                thirdLineLengthText.setText(Helper.decimalFormat.format(thirdLineLength) + " m");
                fourthLineLengthText.setText(Helper.decimalFormat.format(fourthLineLength) + " m\n" + totalArea + ".m\u00B2");
                break;

            case 1:
                measureAreaOfPolygon();
                firstLineLengthText.setText(Helper.decimalFormat.format(firstLineLength * 100) + " cm");
                secondLineLengthText.setText(Helper.decimalFormat.format(secondLineLength * 100) + " cm");
                thirdLineLengthText.setText(Helper.decimalFormat.format(thirdLineLength * 100) + " cm");
                fourthLineLengthText.setText(Helper.decimalFormat.format(fourthLineLength * 100) + " cm\n" + totalArea + ".cm\u00B2");
                break;
            case 2:
                measureAreaOfPolygon();
                firstLineLengthText.setText(Helper.decimalFormat.format(firstLineLength * 3.28084f) + " ft");
                secondLineLengthText.setText(Helper.decimalFormat.format(secondLineLength * 3.28084f) + " ft");
                thirdLineLengthText.setText(Helper.decimalFormat.format(thirdLineLength * 3.28084f) + " ft");
                fourthLineLengthText.setText(Helper.decimalFormat.format(fourthLineLength * 3.28084f) + " ft\n" + totalArea + ".ft\u00B2");
                break;
        }
    }
}
