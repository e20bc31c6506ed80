package com.google.ar.sceneform;

/**
 * Stand-in for Sceneform's frame timing, handed to Scene.OnUpdateListener.
 */
public class FrameTime {
}
