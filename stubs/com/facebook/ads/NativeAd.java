// Stand-in for the Facebook Audience Network SDK: a native ad. None is ever loaded, so the
// NativeAdsManager hands none out.
package com.facebook.ads;

import android.view.View;

public class NativeAd {

    /**
     * Always false in this stub; the real SDK returns true once the ad has loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public String getId() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void destroy() {
    }

    public static class Image {

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    public static class Rating {

        public double getScale() {
            return 0;
        }

        public double getValue() {
            return 0;
        }
    }
}
