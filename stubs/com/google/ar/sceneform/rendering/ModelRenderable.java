package com.google.ar.sceneform.rendering;

/**
 * Stand-in for Sceneform's ModelRenderable: a shape in one material.
 */
public class ModelRenderable extends Renderable {
    private final Material material;

    ModelRenderable(Material material) {
        this.material = material;
    }
}
