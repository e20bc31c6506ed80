package com.google.ar.sceneform.rendering;

/**
 * Stand-in for Sceneform's Material: a surface of one colour.
 */
public class Material {
    private final Color color;
    private final boolean transparent;

    Material(Color color, boolean transparent) {
        this.color = color;
        this.transparent = transparent;
    }
}
