package com.google.ar.sceneform;

/**
 * Stand-in for Sceneform's camera node, a child of the scene.
 */
public class Camera extends Node {
    Camera() {
    }
}
