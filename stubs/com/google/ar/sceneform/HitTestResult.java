package com.google.ar.sceneform;

/**
 * Stand-in for Sceneform's result of a touch on the scene, handed to touch listeners.
 */
public class HitTestResult {
    HitTestResult() {
    }
}
