/*
 * Looks up promoted apps by package name in a static table of resource ids, and picks the first
 * promoted package that is neither this app nor installed. Each table row is an int[] of four
 * resource ids read through the NAME to PROMO_IMAGE indices. For a package missing from the table,
 * the getters return null for strings and 0 for resource ids. The recommendation order comes from
 * the promoPackageNames string array, not from the map.
 */
package com.velsavex.corephoto.app;

import android.content.Context;
import android.content.res.Resources;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.share.BitmapLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The table of this app and the companion apps it promotes: for each package its name,
 * description, icon and promo image resources.
 */
public class AppInfo {

    /**
     * Indices into each row, so every row must list name, description, icon and promo image in
     * this order.
     */
    private static final int NAME = 0, DESCRIPTION = 1, ICON = 2, PROMO_IMAGE = 3;
    /**
     * Filled once in the static block. HashMap order does not matter, since nothing iterates it.
     */
    private static final Map<String, int[]> APPS = new HashMap<>();

    static {
        // This row takes the shared app_name string instead of a package-specific name.
        APPS.put("com.velsavex.viv", new int[]{R.string.app_name, R.string.app_desc_viv, R.drawable.icon_viv, R.drawable.promo_viv});
        APPS.put("com.velsavex.squarevideo", new int[]{R.string.app_name_squarevideo, R.string.app_desc_squarevideo, R.drawable.icon_squarevideo, R.drawable.promo_squarevideo});
        APPS.put("com.velsavex.videocollage", new int[]{R.string.app_name_videocollage, R.string.app_desc_videocollage, R.drawable.icon_videocollage, R.drawable.promo_videocollage});
        APPS.put("com.velsavex.photoslideshow", new int[]{R.string.app_name_photoslideshow, R.string.app_desc_photoslideshow, R.drawable.icon_photoslideshow, R.drawable.promo_photoslideshow});
        APPS.put("com.velsavex.mirrorphoto", new int[]{R.string.app_name_mirrorphoto, R.string.app_desc_mirrorphoto, R.drawable.icon_mirrorphoto, R.drawable.promo_mirrorphoto});
        APPS.put("com.velsavex.blendercamera", new int[]{R.string.app_name_blendercamera, R.string.app_desc_blendercamera, R.drawable.icon_blendercamera, R.drawable.promo_blendercamera});
        APPS.put("com.velsavex.photoeditor", new int[]{R.string.app_name_photoeditor, R.string.app_desc_photoeditor, R.drawable.icon_photoeditor, R.drawable.promo_photoeditor});
        APPS.put("com.velsavex.squarephoto", new int[]{R.string.app_name_squarephoto, R.string.app_desc_squarephoto, R.drawable.icon_squarephoto, R.drawable.promo_squarephoto});
        APPS.put("com.velsavex.pip", new int[]{R.string.app_name_pip, R.string.app_desc_pip, R.drawable.icon_pip, R.drawable.promo_pip});
        APPS.put("com.velsavex.mirrorblur", new int[]{R.string.app_name_mirrorblur, R.string.app_desc_mirrorblur, R.drawable.icon_mirrorblur, R.drawable.promo_mirrorblur});
    }

    /**
     * The app to recommend: the first promoted package that is not installed, or null when all are.
     */
    public static String getPackageName(Context context) {
        // The array order decides the pick, and the first match wins.
        for (String packageName : context.getResources().getStringArray(R.array.promoPackageNames)) {
            // Skips this app itself and any package BitmapLoader reports as installed.
            if (!packageName.equals(context.getPackageName()) && !BitmapLoader.isAppInstalled(packageName, context)) {
                return packageName;
            }
        }
        // Reached when the array is empty or every entry is this app or installed.
        return null;
    }

    public static String getAppName(Resources resources, String packageName) {
        // Without the containsKey check, a promoted package missing from the table would make get
        // return null and the index would throw.
        return APPS.containsKey(packageName) ? resources.getString(APPS.get(packageName)[NAME]) : null;
    }

    public static String getDescription(Resources resources, String packageName) {
        return APPS.containsKey(packageName) ? resources.getString(APPS.get(packageName)[DESCRIPTION]) : null;
    }

    public static int getAppIcon(Resources resources, String packageName) {
        // 0 is never a valid resource id, so callers can test for it.
        return APPS.containsKey(packageName) ? APPS.get(packageName)[ICON] : 0;
    }

    public static int getPromoImageResId(Resources resources, String packageName) {
        return APPS.containsKey(packageName) ? APPS.get(packageName)[PROMO_IMAGE] : 0;
    }
}
