package com.google.ar.sceneform.ux;

/**
 * Stand-in for Sceneform's gesture system that moves transformable nodes; the stand-in moves
 * nothing by gesture.
 */
public class TransformationSystem {
    TransformationSystem() {
    }
}
