package com.google.ar.core;

/**
 * Stand-in for a plane that ARCore detects: the stand-in device finds one, the floor.
 */
public class Plane {
    private final Pose centerPose;

    Plane(Pose centerPose) {
        this.centerPose = centerPose;
    }

    public Pose getCenterPose() {
        return centerPose;
    }
}
