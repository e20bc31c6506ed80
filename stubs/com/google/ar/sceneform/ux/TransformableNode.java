package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

/**
 * Stand-in for Sceneform's TransformableNode: a plain node, since the stand-in moves nothing by
 * gesture.
 */
public class TransformableNode extends Node {
    public TransformableNode(TransformationSystem transformationSystem) {
    }
}
