package com.google.ar.core;

/**
 * Stand-in for ARCore's Camera: it stands at the world origin, unrotated, and never moves.
 */
public class Camera {
    private final Pose pose = Pose.makeTranslation(0f, 0f, 0f);

    Camera() {
    }

    public Pose getPose() {
        return pose;
    }
}
