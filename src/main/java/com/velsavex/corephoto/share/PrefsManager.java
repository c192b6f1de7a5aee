/*
 * Wraps the app's default SharedPreferences in a lazily created singleton built from the
 * application context, so callers may pass any Context. One editor is created with the instance
 * and reused by every setter. Each setter calls commit, which writes synchronously on the calling
 * thread. peekInstance returns null until getInstance has been called once.
 */
package com.velsavex.corephoto.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class PrefsManager {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static PrefsManager instance;
    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    public static PrefsManager peekInstance() {
        return instance;
    }

    private PrefsManager(Context ctx) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = preferences.edit();
    }

    /***********************************************/
    /** Camera part **/
    public int getCameraId() {
        // Returns camera id 0 when nothing has been saved.
        return preferences.getInt("PREF_CAMERA_ID", 0);
    }

    public void setCameraId(int value) {
        editor.putInt("PREF_CAMERA_ID", value);
        editor.commit();
    }

    /***********************************************/
    /** Generic Api Int **/
    public int getInt(String key, int dV) {
        return preferences.getInt(key, dV);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /***********************************************/
    /** Generic Api Boolean **/
    public boolean getBoolean(String key, boolean dV) {
        return preferences.getBoolean(key, dV);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putStringSet(String key, Set<String> value) {
        editor.putStringSet(key, value);
        editor.commit();
    }

    /**
     * Under the SharedPreferences contract, callers must not modify the returned set; to change
     * the value, store a new set with putStringSet.
     */
    public Set<String> getStringSet(String key, Set<String> dv) {
        return preferences.getStringSet(key, dv);
    }
}
