package com.google.ar.core;

/**
 * Stand-in for ARCore's Anchor: a fixed pose. The stand-in device never moves, so an anchor keeps
 * the pose it was made with.
 */
public class Anchor {
    private final Pose pose;

    Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    /**
     * The stand-in device tracks nothing, so there is no tracking to stop.
     */
    public void detach() {
    }
}
