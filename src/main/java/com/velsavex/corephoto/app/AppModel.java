package com.velsavex.corephoto.app;

import android.graphics.drawable.Drawable;

/**
 * A promoted app in the gift list. Apps that are not installed come first, then the order of the
 * promo array.
 */
public class AppModel implements Comparable<AppModel> {

    private String packageName;
    private String title;
    private String description;
    private int logoResId;
    private int promoImageResId;
    private int index;
    private Drawable icon;

    public AppModel(String packageName, String title, String description, int logoResId, int promoImageResId, int index) {
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.logoResId = logoResId;
        this.promoImageResId = promoImageResId;
        this.index = index;
    }

    /**
     * The installed app's own icon; null when it is not installed.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isInstalled() {
        return icon != null;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getLogoResId() {
        return logoResId;
    }

    public int getPromoImageResId() {
        return promoImageResId;
    }

    @Override
    public int compareTo(AppModel another) {
        if (isInstalled() != another.isInstalled()) {
            return isInstalled() ? 1 : -1;
        }
        return index - another.index;
    }
}
