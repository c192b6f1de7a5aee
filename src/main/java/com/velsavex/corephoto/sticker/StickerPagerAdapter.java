/*
 * Builds one pager page per sticker menu entry. Each page is a StickerFragment2 whose arguments
 * hold the folder name (the entry without its ".png") and the asset file list under
 * thumbs/stickers/<folder>. File listings are cached by position, so a page that is created again
 * reuses its earlier listing.
 */
package com.velsavex.corephoto.sticker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;

import com.velsavex.corephoto.fragment.StickerFragment2;
import com.velsavex.corephoto.log.Logger;

public class StickerPagerAdapter extends FragmentPagerAdapter {
    private String[] stickerMenus;
    private ArrayMap<Integer, String[]> stickerCache;
    private Context context;

    public StickerPagerAdapter(FragmentManager fm, Context context, String[] stickerMenus) {
        super(fm);
        this.context = context;
        this.stickerMenus = stickerMenus;
        stickerCache = new ArrayMap<>(stickerMenus.length);
    }

    @Override
    public Fragment getItem(int position) {
        String[] stickers = loadStickers(position);
        // Every entry in stickerMenus must contain ".png", as stripExtension requires.
        String folderName = stripExtension(stickerMenus[position]);
        StickerFragment2 page = new StickerFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_FOLDER_NAME", folderName);
        bundle.putStringArray("BUNDLE_STICKERS", stickers);
        Logger.log("StickerPagerAdapter", "getItem() folderName:" + stickerMenus[position]);
        page.setArguments(bundle);
        return page;

    }

    /**
     * A failed listing caches nothing, so this returns null and tries again on the next call for
     * that position.
     */
    private String[] loadStickers(int position) {
        if (stickerCache.get(position) == null){
            try {
                String folderName = stripExtension( stickerMenus[position] );
                stickerCache.put(position, context.getAssets().list("thumbs/stickers/" + folderName));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return stickerCache.get(position);
    }

    private String stripExtension(String strPng) {
        // For example, "animals.png" becomes "animals". A name without ".png" makes lastIndexOf
        // return -1, and substring then throws.
        return strPng.substring(0, strPng.lastIndexOf(".png"));
    }

    @Override
    public int getCount() {
        return stickerMenus.length;
    }
}
