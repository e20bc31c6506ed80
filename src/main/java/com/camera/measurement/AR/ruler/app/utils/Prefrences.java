package com.camera.measurement.AR.ruler.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept across launches, such as "firstTime" and "isClicked".
 */
public class Prefrences {
    private final SharedPreferences sharedPreferences;

    public Prefrences(Context context) {
        sharedPreferences = context.getSharedPreferences("prefrences", Context.MODE_PRIVATE);
    }

    /**
     * False while the key has never been set.
     */
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
