/*
 * A node's world position here is only its parent's world position plus its local position, so a
 * parent's rotation and scale never move its children, unlike Sceneform, where the world position
 * comes through the parent's whole transform.
 */
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.ArrayList;

/**
 * Stand-in for Sceneform's Node: a place in the scene's tree. Its world position is its parent's
 * world position plus its local position; a change of its transform or parent is told to its own
 * transform listeners and to those of its descendants.
 */
public class Node extends NodeParent {
    private NodeParent parent;
    private Vector3 localPosition = Vector3.zero();
    private Quaternion localRotation = new Quaternion();
    private Vector3 worldScale = new Vector3(1f, 1f, 1f);
    private Renderable renderable;
    OnTouchListener onTouchListener;
    private final ArrayList<TransformChangedListener> transformChangedListeners = new ArrayList<>();

    public interface OnTouchListener {
        boolean onTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    public interface TransformChangedListener {
        void onTransformChanged(Node node, Node originatingNode);
    }

    /**
     * Moves this node under parent; null takes it out of the scene.
     */
    public void setParent(NodeParent parent) {
        if (parent == this.parent) {
            return;
        }
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
        dispatchTransformChanged(this);
    }

    public Vector3 getWorldPosition() {
        return parent instanceof Node ? Vector3.add(((Node) parent).getWorldPosition(), localPosition) : new Vector3(localPosition);
    }

    public void setWorldPosition(Vector3 position) {
        Vector3 parentPosition = parent instanceof Node ? ((Node) parent).getWorldPosition() : Vector3.zero();
        setLocalPosition(Vector3.subtract(position, parentPosition));
    }

    public void setLocalPosition(Vector3 position) {
        localPosition = new Vector3(position);
        dispatchTransformChanged(this);
    }

    public Quaternion getWorldRotation() {
        return parent instanceof Node ? Quaternion.multiply(((Node) parent).getWorldRotation(), localRotation) : localRotation;
    }

    public void setWorldRotation(Quaternion rotation) {
        Quaternion parentRotation = parent instanceof Node ? ((Node) parent).getWorldRotation() : new Quaternion();
        setLocalRotation(Quaternion.multiply(parentRotation.inverted(), rotation));
    }

    public void setLocalRotation(Quaternion rotation) {
        localRotation = rotation;
        dispatchTransformChanged(this);
    }

    /**
     * Only stored here, and nothing in this stub reads it; in Sceneform the world scale also sets
     * the local scale relative to the parent.
     */
    public void setWorldScale(Vector3 scale) {
        worldScale = new Vector3(scale);
        dispatchTransformChanged(this);
    }

    public Renderable getRenderable() {
        return renderable;
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public void addTransformChangedListener(TransformChangedListener listener) {
        transformChangedListeners.add(listener);
    }

    private void dispatchTransformChanged(Node originatingNode) {
        for (TransformChangedListener listener : new ArrayList<>(transformChangedListeners)) {
            listener.onTransformChanged(this, originatingNode);
        }
        for (Node child : new ArrayList<>(children)) {
            child.dispatchTransformChanged(originatingNode);
        }
    }
}
