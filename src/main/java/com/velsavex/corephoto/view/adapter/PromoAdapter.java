/*
 * Shows a RecyclerView list of promoted apps, each with a logo, title, description and an
 * open-or-install button, plus a full-width banner when large mode is on. The list may also hold
 * entries that are not AppModel; these are typed as ads but get no binding here. Clicking the
 * store icon or the button shows the gift activity's busy layer and hands the package name to
 * ExternalAppLauncher. Bitmap decode options depend on device memory and are fixed in the
 * constructor.
 */
package com.velsavex.corephoto.view.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.PromoGiftActivity;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.app.AppModel;
import com.velsavex.corephoto.share.ExternalAppLauncher;
import com.velsavex.corephoto.share.ImageLoader;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {

    /**
     * getItemViewType returns VIEW_TYPE_ADS for every entry that is not an AppModel, yet both
     * types inflate the same layout.
     */
    protected int VIEW_TYPE_APP = 0;
    protected int VIEW_TYPE_ADS = 1;
    protected List<Object> appModels;
    protected PromoGiftActivity giftActivity;
    protected int screenWidth;

    /**
     * Read at bind time, so changing it affects only rows bound afterwards.
     */
    protected boolean isLargeMode;

    private BitmapFactory.Options opts;

    public PromoAdapter(List<Object> appModels, PromoGiftActivity giftActivity) {
        this.appModels = appModels;
        this.giftActivity = giftActivity;

        screenWidth = ScreenUtils.getScreenWidth(giftActivity);

        // Banner images decode at full size on large-memory devices and at half width and height
        // otherwise.
        int sampleSize = 2;
        if (ScreenUtils.isLargeMem(giftActivity)) {
            sampleSize = 1;
        }

        opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public void setIsLargeMode(boolean isGridMode) {
        this.isLargeMode = isGridMode;
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_app, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        // setMargins takes pixels, so the 10 px gap around each card is physically smaller on
        // denser screens.
        layoutParams.setMargins(10, 10, 10, 10);
        v.setLayoutParams(layoutParams);
        return new PromoViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return appModels.get(position) instanceof AppModel ? VIEW_TYPE_APP : VIEW_TYPE_ADS;
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        Object obj = appModels.get(position);
        // Entries that are not AppModel are not bound here.
        if (obj instanceof AppModel) {
            final AppModel appModel = (AppModel) obj;
            renderApp(holder, appModel);
        }
    }

    @Override
    public int getItemCount() {
        return appModels.size();
    }

    protected void renderApp(PromoViewHolder holder, final AppModel appModel) {
        // Outside large mode the banner area is hidden with GONE rather than INVISIBLE, so it
        // takes no space.
        if (isLargeMode) {
            holder.mPromoRl.setVisibility(View.VISIBLE);
            // Promo banner keeps a 512x250 aspect ratio at full screen width
            holder.mPromoIv.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth / 512.0 * 250)));
            // For example, a 1080 px wide screen gives a 527 px banner height; it loads from the
            // model's promo image with no placeholder.
            ImageLoader.loadResourceId(giftActivity, appModel.getPromoImageResId(), holder.mPromoIv, null, opts);
        } else {
            holder.mPromoRl.setVisibility(View.GONE);
        }

        holder.mTitleTv.setText(appModel.getTitle());
        holder.mLogoIv.setImageResource(appModel.getLogoResId());
        holder.mDescTv.setText(appModel.getDescription());
        // The button label reflects install state, but both labels lead to the same launcher call.
        if (appModel.isInstalled()) {
            holder.mOpenBtn.setText(giftActivity.getString(R.string.btn_open));
        } else {
            holder.mOpenBtn.setText(giftActivity.getString(R.string.btn_install));
        }
        // Listeners are recreated on every bind and capture this row's appModel, so a recycled
        // holder acts on the app it currently shows.
        holder.mGpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftActivity.showBusyLayer();
                ExternalAppLauncher.launchOrOpenMarket(giftActivity, appModel.getPackageName());
            }
        });
        holder.mOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftActivity.showBusyLayer();
                ExternalAppLauncher.launchOrOpenMarket(giftActivity, appModel.getPackageName());
            }
        });
        // The title size is set to 12 sp on every bind, overriding whatever the layout declares.
        holder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    /**
     * Looks up every child view once, when the holder is created, so binding only has to set
     * content.
     */
    public static class PromoViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mPromoRl;
        public ImageView mPromoIv;
        public ImageView mGpIv;

        public ImageView mLogoIv;
        public TextView mTitleTv;
        public TextView mDescTv;
        public Button mOpenBtn;

        public PromoViewHolder(View itemView) {
            super(itemView);
            mPromoRl = (RelativeLayout) itemView.findViewById(R.id.promo_iv_rl);
            mPromoIv = (ImageView) itemView.findViewById(R.id.promo_item_iv);
            mGpIv = (ImageView) itemView.findViewById(R.id.promo_item_gp_iv);

            mLogoIv = (ImageView) itemView.findViewById(R.id.promo_logo_iv);
            mTitleTv = (TextView) itemView.findViewById(R.id.promo_item_tv1);
            mDescTv = (TextView) itemView.findViewById(R.id.promo_item_tv3);
            mOpenBtn = (Button) itemView.findViewById(R.id.promo_item_tv2);
        }
    }
}
