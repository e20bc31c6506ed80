package com.google.ar.sceneform.rendering;

/**
 * Stand-in for Sceneform's Renderable: what a node shows. Nothing is drawn.
 */
public abstract class Renderable {
    private boolean shadowCaster = true;
    private boolean shadowReceiver = true;

    public void setShadowCaster(boolean shadowCaster) {
        this.shadowCaster = shadowCaster;
    }

    public void setShadowReceiver(boolean shadowReceiver) {
        this.shadowReceiver = shadowReceiver;
    }
}
