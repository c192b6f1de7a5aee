/*
 * Runs the home screen's cover carousel, a ViewPager whose page 0 is the cover and whose later
 * pages each promote an app from the coverPackageNames array. An indicator, an edit/open button,
 * arrows and a promo image sit over the pager. Page changes update currentPosition, and every
 * click handler reads it to choose between delegating to CoverActivity, launching an installed app
 * or opening its store page. toggleControls shows the overlay controls for a few seconds, and
 * child pages call showControls when tapped.
 */
package com.velsavex.corephoto.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.CoverActivity;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ExternalAppLauncher;
import com.velsavex.corephoto.share.PrefsManager;
import com.velsavex.corephoto.view.adapter.CoverPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class CoverFragment extends BaseCoverFragment {
    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    private CirclePageIndicator indicator;
    /**
     * Package for each pager page, indexed like the pager; entry 0 stands for the cover page and
     * is never launched.
     */
    private String[] packageNames;

    private Button editButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageView promoImage;

    /**
     * Selected pager page, which starts at 0 and is changed only by onPageSelected.
     */
    private int currentPosition;
    /**
     * Pager width divided by height, which stays 0 until the first layout pass has run.
     */
    private float aspectRatio;
    /**
     * Pending auto-hide timer for the controls, kept so that a new toggle can cancel it.
     */
    private CountDownTimer controlsTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView is not called, so the Instagram check and the initAdv hook do not
        // run here; only packageName and appName from the base onCreate are reused.
        View view = inflater.inflate(R.layout.frag_home, container, false);

        packageNames = getResources().getStringArray(R.array.coverPackageNames);
        // Puts an uninstalled app ahead of an installed one in the first two app slots. With
        // [cover, A installed, B missing], the order becomes [cover, B, A]. The array must hold at
        // least three entries.
        if(BitmapLoader.isAppInstalled(packageNames[1], getContext()) &&
                !BitmapLoader.isAppInstalled(packageNames[2], getContext())) {
            String tempPn = packageNames[1];
            packageNames[1] = packageNames[2];
            packageNames[2] = tempPn;
        }
        editButton = (Button) view.findViewById(R.id.cover_edit_ib);
        rightButton = (ImageButton) view.findViewById(R.id.cover_right_ib);
        leftButton = (ImageButton) view.findViewById(R.id.cover_left_ib);
        promoImage = (ImageView) view.findViewById(R.id.promo_item_gp_iv);
        pager = (ViewPager) view.findViewById(R.id.cover_vp);
        pagerAdapter = new CoverPagerAdapter(getChildFragmentManager(), getActivity(), packageNames);
        pager.setAdapter(pagerAdapter);
        indicator = (CirclePageIndicator) view.findViewById(R.id.cover_indicator);
        indicator.setViewPager(pager);
        editButton.setText(getString(R.string.btn_edit));


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if(position == 0) {//cover page can't be launched
                    editButton.setText(getString(R.string.btn_edit));
                    promoImage.setVisibility(View.GONE);
                    leftButton.setVisibility(View.GONE);
                } else {
                    promoImage.setVisibility(View.VISIBLE);
                    if (BitmapLoader.isAppInstalled(packageNames[position], getActivity())) {
                        editButton.setText(getString(R.string.btn_open));
                    } else {
                        editButton.setText(getString(R.string.btn_download));
                    }
                    // The last page has no next page, so the right arrow is hidden there; with
                    // four entries that is position 3.
                    if (position == packageNames.length-1) {
                        rightButton.setVisibility(View.GONE);
                    }
                }
                // Arrows come back only while the controls are showing, and the left arrow never
                // shows on page 0 nor the right arrow on the last page.
                if (editButton.getVisibility() == View.VISIBLE) {
                    if (position != 0) {
                        leftButton.setVisibility(View.VISIBLE);
                    }
                    if (position != packageNames.length-1) {
                        rightButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cover page has no package to open, so a tap on page 0 does nothing.
                if(currentPosition > 0) {
                    String packageName = packageNames[currentPosition];
                    if (BitmapLoader.isAppInstalled(packageName, getActivity())) {
                        PackageManager manager = getActivity().getPackageManager();
                        // getLaunchIntentForPackage returns null for a package without a launcher
                        // activity, and then nothing starts.
                        Intent intent = manager.getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        ExternalAppLauncher.openMarket(getActivity(), packageName);
                    }

                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity must be a CoverActivity, because the cast fails for any other
                // host.
                if(currentPosition == 0) {//cover page, let the activity handle the click
                    if (getActivity() != null)
                        ((CoverActivity) getActivity()).onBtnClick(view);
                } else {
                    String packageName = packageNames[currentPosition];
                    if(BitmapLoader.isAppInstalled(packageName, getActivity())) {
                        PackageManager manager = getActivity().getPackageManager();
                        Intent intent = manager.getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        ExternalAppLauncher.openMarket(getActivity(), packageName);
                    }
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both arrow handlers are bounds-checked, so the pager never moves below 0 or past
                // packageNames.length-1.
                if(currentPosition > 0)
                    pager.setCurrentItem(currentPosition-1);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentPosition < packageNames.length-1)
                    pager.setCurrentItem(currentPosition+1);
            }
        });

        // Starts on the cover page and sets the indicator to match.
        pager.setCurrentItem(0);
        indicator.setCurrentItem(0);
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured once: after the first layout gives real sizes, the listener removes
                // itself. A 1080 by 1920 pager gives 0.5625.
                aspectRatio = pager.getWidth() * 1.0f / pager.getHeight();
                // removeOnGlobalLayoutListener exists only from API 16, so older releases need
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        View btnView = view.findViewById(R.id.btn_recommend);
        if (btnView != null && (btnView instanceof Button)) {
            Button btn = (Button) btnView;
            int drawableId = com.velsavex.corephoto.app.AppInfo.getAppIcon(getResources(), packageName);
            Drawable drawable = getResources().getDrawable(drawableId);
            if (drawable != null) {
                btn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            btn.setText(appName);
        }

        // The count comes from preferences and defaults to 0. Opens 0 to 4 get the full controls
        // for five seconds, and later opens only show the indicator for four seconds.
        int openCnt = PrefsManager.peekInstance().getInt("PREF_NUM_OF_OPENED", 0);

        if (openCnt < 5) {
            toggleControls(5000);
        } else {
            hideIndicatorAfter(4000);
        }

        return view;
    }

    public float getAspectRatio() {
        // Before the first layout this falls back to 16:9, about 1.78, and stores it; the layout
        // listener overwrites it when it runs.
        if (aspectRatio == 0) {
            aspectRatio = (16f/9);
        }
        return aspectRatio;
    }

    public void showControls() {
        // Goes through toggleControls, so a tap while the controls are showing hides them instead.
        toggleControls(5000);
    }

    public void refreshPages() {
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    private void hideIndicatorAfter(int time) {
        indicator.setVisibility(View.VISIBLE);
        // The interval equals the duration, so onTick does no work and onFinish hides the
        // indicator once, after time milliseconds.
        new CountDownTimer(time, time) {
            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                indicator.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Hides the controls if they are shown, otherwise shows them for the given time.
     */
    private void toggleControls(int time) {
        // The edit button's visibility stands for the whole control set, which is shown or hidden
        // together.
        if(editButton.getVisibility() == View.VISIBLE) {
            editButton.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            if(currentPosition != packageNames.length-1)
                rightButton.setVisibility(View.VISIBLE);
            if(currentPosition != 0)
                leftButton.setVisibility(View.VISIBLE);

            // Cancelling the previous timer stops an earlier countdown from hiding freshly shown
            // controls too soon.
            if (controlsTimer != null)
                controlsTimer.cancel();
            controlsTimer = new CountDownTimer(time, time) {
                public void onTick(long millisUntilFinished) {}

                public void onFinish() {
                    editButton.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    leftButton.setVisibility(View.GONE);
                }
            }.start();
        }
    }
}
