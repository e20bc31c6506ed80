package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.math.Vector3;

/**
 * Stand-in for Sceneform's AnchorNode: a node that stands where its anchor is, taking the anchor's
 * pose again on every frame.
 */
public class AnchorNode extends Node {
    private final Anchor anchor;

    public AnchorNode(Anchor anchor) {
        this.anchor = anchor;
        followAnchor();
    }

    public Anchor getAnchor() {
        return anchor;
    }

    void followAnchor() {
        Pose pose = anchor.getPose();
        setWorldPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
    }
}
