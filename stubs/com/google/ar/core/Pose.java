package com.google.ar.core;

/**
 * Stand-in for ARCore's Pose (ARCore is a device service, not served here): a translation and a
 * rotation quaternion (x, y, z, w), composed as rigid transforms.
 */
public class Pose {
    private final float[] translation;
    private final float[] rotation;

    public Pose(float[] translation, float[] rotation) {
        this.translation = translation.clone();
        this.rotation = rotation.clone();
    }

    public static Pose makeTranslation(float x, float y, float z) {
        return new Pose(new float[]{x, y, z}, new float[]{0f, 0f, 0f, 1f});
    }

    public float tx() {
        return translation[0];
    }

    public float ty() {
        return translation[1];
    }

    public float tz() {
        return translation[2];
    }

    /**
     * This pose followed by other: the rotations multiply, and other's translation is turned by
     * this rotation before it is added.
     */
    public Pose compose(Pose other) {
        float[] q = rotation, r = other.rotation;
        float[] turned = rotate(other.translation);
        return new Pose(new float[]{tx() + turned[0], ty() + turned[1], tz() + turned[2]}, new float[]{
                q[3] * r[0] + q[0] * r[3] + q[1] * r[2] - q[2] * r[1],
                q[3] * r[1] - q[0] * r[2] + q[1] * r[3] + q[2] * r[0],
                q[3] * r[2] + q[0] * r[1] - q[1] * r[0] + q[2] * r[3],
                q[3] * r[3] - q[0] * r[0] - q[1] * r[1] - q[2] * r[2]});
    }

    public Pose extractTranslation() {
        return makeTranslation(tx(), ty(), tz());
    }

    /**
     * v + w·t + u×t with t = 2·(u×v), u the rotation's vector part.
     */
    private float[] rotate(float[] v) {
        float x = rotation[0], y = rotation[1], z = rotation[2], w = rotation[3];
        float tx = 2 * (y * v[2] - z * v[1]), ty = 2 * (z * v[0] - x * v[2]), tz = 2 * (x * v[1] - y * v[0]);
        return new float[]{
                v[0] + w * tx + (y * tz - z * ty),
                v[1] + w * ty + (z * tx - x * tz),
                v[2] + w * tz + (x * ty - y * tx)};
    }
}
