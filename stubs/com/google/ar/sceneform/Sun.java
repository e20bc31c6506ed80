package com.google.ar.sceneform;

/**
 * Stand-in for Sceneform's sun, the scene's light: a child of the scene.
 */
public class Sun extends Node {
    Sun() {
    }
}
