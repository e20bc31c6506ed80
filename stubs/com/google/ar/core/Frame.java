package com.google.ar.core;

import android.view.MotionEvent;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ARCore's Frame: what the stand-in device sees at one moment.
 */
public class Frame {
    private final Camera camera;
    private final Plane floor;

    Frame(Camera camera, Plane floor) {
        this.camera = camera;
        this.floor = floor;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * A tap at view pixel (x, y) meets the floor at (x / 1000, floor height, y / 1000): a pixel is
     * a millimetre.
     */
    public List<HitResult> hitTest(MotionEvent motionEvent) {
        Pose hitPose = Pose.makeTranslation(motionEvent.getX() / 1000f, floor.getCenterPose().ty(), motionEvent.getY() / 1000f);
        return Collections.singletonList(new HitResult(hitPose, floor));
    }
}
