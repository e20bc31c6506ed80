package com.google.ar.sceneform.math;

/**
 * Stand-in for Sceneform's Quaternion: rotations as unit quaternions (x, y, z, w).
 */
public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1f;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * a after b: rotating by the result is rotating by b, then by a.
     */
    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        double half = Math.toRadians(degrees) / 2;
        Vector3 v = axis.normalized().scaled((float) Math.sin(half));
        return new Quaternion(v.x, v.y, v.z, (float) Math.cos(half));
    }

    /**
     * Turns -Z onto forward, with +Y as near to up as it can be.
     */
    public static Quaternion lookRotation(Vector3 forward, Vector3 up) {
        Vector3 back = forward.normalized().scaled(-1f);
        Vector3 right = Vector3.cross(up, back).normalized();
        Vector3 newUp = Vector3.cross(back, right);
        // The rotation matrix has the columns right, newUp and back.
        float trace = right.x + newUp.y + back.z;
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1f) * 2f;
            return new Quaternion((newUp.z - back.y) / s, (back.x - right.z) / s, (right.y - newUp.x) / s, s / 4f);
        } else if (right.x > newUp.y && right.x > back.z) {
            float s = (float) Math.sqrt(1f + right.x - newUp.y - back.z) * 2f;
            return new Quaternion(s / 4f, (newUp.x + right.y) / s, (back.x + right.z) / s, (newUp.z - back.y) / s);
        } else if (newUp.y > back.z) {
            float s = (float) Math.sqrt(1f + newUp.y - right.x - back.z) * 2f;
            return new Quaternion((newUp.x + right.y) / s, s / 4f, (back.y + newUp.z) / s, (back.x - right.z) / s);
        }
        float s = (float) Math.sqrt(1f + back.z - right.x - newUp.y) * 2f;
        return new Quaternion((back.x + right.z) / s, (back.y + newUp.z) / s, s / 4f, (right.y - newUp.x) / s);
    }

    /**
     * The shortest rotation that turns start's direction onto end's.
     */
    public static Quaternion rotationBetweenVectors(Vector3 start, Vector3 end) {
        Vector3 a = start.normalized(), b = end.normalized();
        float dot = Vector3.dot(a, b);
        if (dot < -0.9999f) {
            // Opposite directions: half a turn about any axis across them.
            Vector3 axis = Vector3.cross(new Vector3(1f, 0f, 0f), a);
            if (axis.length() < 0.01f) {
                axis = Vector3.cross(Vector3.up(), a);
            }
            return axisAngle(axis, 180f);
        }
        Vector3 c = Vector3.cross(a, b);
        return new Quaternion(c.x, c.y, c.z, 1f + dot).normalized();
    }

    public Quaternion inverted() {
        float norm = x * x + y * y + z * z + w * w;
        return new Quaternion(-x / norm, -y / norm, -z / norm, w / norm);
    }

    private Quaternion normalized() {
        float length = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        return new Quaternion(x / length, y / length, z / length, w / length);
    }
}
