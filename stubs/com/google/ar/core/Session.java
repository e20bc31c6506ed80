package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;

/**
 * Stand-in for an ARCore session on a stand-in device: a camera at the origin that never moves,
 * and one detected plane, the floor, 1 m below it.
 */
public class Session {
    private final Camera camera = new Camera();
    private final Plane floor = new Plane(Pose.makeTranslation(0f, -1f, 0f));

    public Session(Context context) {
    }

    /**
     * The stand-in device works one way, whatever the config says.
     */
    public void configure(Config config) {
    }

    /**
     * The stand-in camera is always available.
     */
    public void resume() throws CameraNotAvailableException {
    }

    public Anchor createAnchor(Pose pose) {
        return new Anchor(pose);
    }

    /**
     * The current frame of the camera.
     */
    public Frame update() {
        return new Frame(camera, floor);
    }
}
