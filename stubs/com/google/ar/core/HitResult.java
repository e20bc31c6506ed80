package com.google.ar.core;

/**
 * Stand-in for ARCore's HitResult: where a tap met a plane.
 */
public class HitResult {
    private final Pose hitPose;
    private final Plane plane;

    HitResult(Pose hitPose, Plane plane) {
        this.hitPose = hitPose;
        this.plane = plane;
    }

    public Pose getHitPose() {
        return hitPose;
    }

    public Plane getTrackable() {
        return plane;
    }

    public Anchor createAnchor() {
        return new Anchor(hitPose);
    }
}
