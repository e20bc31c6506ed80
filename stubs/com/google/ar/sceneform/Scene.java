package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.math.Vector3;

import java.util.ArrayList;

/**
 * Stand-in for Sceneform's Scene: the root of the node tree, with the camera and the sun as its
 * first children. It draws nothing.
 */
public class Scene extends NodeParent {
    /**
     * A touch this near to a node with a touch listener, in metres, goes to that node.
     */
    private static final float TOUCH_RADIUS = 0.02f;
    private final Camera camera = new Camera();
    private OnTouchListener onTouchListener;

    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    public interface OnTouchListener {
        boolean onSceneTouched(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    Scene() {
        camera.setParent(this);
        new Sun().setParent(this);
    }

    public Camera getCamera() {
        return camera;
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /**
     * Every AnchorNode takes its anchor's pose.
     */
    void onFrame() {
        followAnchors(this);
    }

    private static void followAnchors(NodeParent parent) {
        for (Node node : new ArrayList<>(parent.children)) {
            if (node instanceof AnchorNode) {
                ((AnchorNode) node).followAnchor();
            }
            followAnchors(node);
        }
    }

    /**
     * A touch that met the floor at point: the node with a touch listener near it gets it,
     * otherwise the scene's own listener.
     */
    void dispatchTouch(Vector3 point, MotionEvent motionEvent) {
        Node node = touchedNode(this, point);
        if (node != null) {
            node.onTouchListener.onTouch(new HitTestResult(), motionEvent);
        } else if (onTouchListener != null) {
            onTouchListener.onSceneTouched(new HitTestResult(), motionEvent);
        }
    }

    private static Node touchedNode(NodeParent parent, Vector3 point) {
        for (Node node : parent.children) {
            if (node.onTouchListener != null && Vector3.subtract(node.getWorldPosition(), point).length() <= TOUCH_RADIUS) {
                return node;
            }
            Node touched = touchedNode(node, point);
            if (touched != null) {
                return touched;
            }
        }
        return null;
    }
}
