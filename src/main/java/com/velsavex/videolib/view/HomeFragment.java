/*
 * Home cover fragment that picks an ad format from the screen's proportions: a rectangle ad on
 * most screens, or a bottom-anchored banner on very wide ones. Either ad is torn down with the
 * fragment's view.
 */
package com.velsavex.videolib.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velsavex.corephoto.ads2.BannerAd;
import com.velsavex.corephoto.ads2.RectAd;
import com.velsavex.corephoto.fragment.BaseCoverFragment;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.videolib.R;

public class HomeFragment extends BaseCoverFragment {

    private BannerAd myBannerAd;
    private RectAd myRectAd;

    @Override
    protected void initAdv(View view) {
        // Without an attached activity there is no context for screen size or ads, so nothing is
        // created.
        if (getActivity() == null) return;
        ViewGroup adVg = (ViewGroup) view.findViewById(R.id.adv_ll);
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());
        // The width is halved with integer division. A 1080x1920 screen gives 1920 > 540, so it
        // gets a rect ad. A 2400x1080 screen gives 1080 > 1200, which is false, so it gets a
        // banner.
        if (screenHeight > screenWidth / 2) {
            myRectAd = new RectAd(getActivity(), adVg, 5);
        } else {
            // The cast assumes adv_ll sits inside a LinearLayout; otherwise it throws
            // ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adVg.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = 10;
            adVg.setLayoutParams(lp);
            myBannerAd = new BannerAd(getActivity(), adVg.getId());
        }
    }

    @Override
    public void onDestroyView() {
        if (myRectAd != null) {
            myRectAd.destroy();
            // Nulled so a repeated call does not destroy the same ad twice.
            myRectAd = null;
        }
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }
        super.onDestroyView();
    }
}
