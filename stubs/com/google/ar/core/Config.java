package com.google.ar.core;

/**
 * Stand-in for ARCore's session settings; the stand-in device works one way whatever is set.
 */
public class Config {
    private UpdateMode updateMode;

    public enum UpdateMode {
        LATEST_CAMERA_IMAGE
    }

    public Config(Session session) {
    }

    public void setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
    }
}
