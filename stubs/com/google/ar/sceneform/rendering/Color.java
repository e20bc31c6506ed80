package com.google.ar.sceneform.rendering;

/**
 * Stand-in for Sceneform's Color: red, green, blue and alpha from 0 to 1.
 */
public class Color {
    public float r;
    public float g;
    public float b;
    public float a;

    public Color(int argb) {
        r = android.graphics.Color.red(argb) / 255f;
        g = android.graphics.Color.green(argb) / 255f;
        b = android.graphics.Color.blue(argb) / 255f;
        a = android.graphics.Color.alpha(argb) / 255f;
    }
}
