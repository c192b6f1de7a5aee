package com.velsavex.corephoto.share;

/**
 * Tells from the GL renderer's name whether the device's GPU is too slow for the heavy effects.
 */
public class EffectUtils {

    private static final String[] LOW_PERFORMANCE_RENDERERS = {"Mali-400", "Mali-300", "Mali-200", "PowerVR SGX", "Adreno (TM) 2", "Tegra 2"};

    public static boolean filterForRenderer(String glRenderer) {
        if (glRenderer == null) {
            return false;
        }
        for (String renderer : LOW_PERFORMANCE_RENDERERS) {
            if (glRenderer.startsWith(renderer)) {
                return true;
            }
        }
        return false;
    }
}
