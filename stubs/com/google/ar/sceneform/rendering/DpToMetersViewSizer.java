package com.google.ar.sceneform.rendering;

/**
 * Stand-in for Sceneform's sizer that turns a view's dp into metres in the scene.
 */
public class DpToMetersViewSizer {
    private final int dpPerMeters;

    public DpToMetersViewSizer(int dpPerMeters) {
        this.dpPerMeters = dpPerMeters;
    }
}
