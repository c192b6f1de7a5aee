/*
 * Lists promoted apps, built from a package-name resource array, in a RecyclerView and lets the
 * user switch between a normal and a large item layout. onCreate builds appList, then the adapter
 * over it, then reads the saved layout choice from PrefsManager and passes it to the adapter
 * before attaching the adapter to the view. The two menu items toggle the mode, store it under
 * GIFT_IS_LARGE_MODE and rebuild the menu so that only the opposite toggle shows. A busy overlay
 * shown by showBusyLayer stays visible until the next onResume hides it.
 */
package com.velsavex.corephoto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.velsavex.corephoto.app.AppInfo;
import com.velsavex.corephoto.app.AppModel;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.PrefsManager;
import com.velsavex.corephoto.view.adapter.PromoAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PromoGiftActivity extends AppCompatActivity {

    /**
     * Preference key for the layout mode; on first run it falls back to false, the normal layout.
     */
    private static final String GIFT_IS_LARGE_MODE = "GIFT_IS_LARGE_MODE";
    protected PromoAdapter mAdapter;
    protected List<Object> appList;
    private boolean isLargeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapLoader.initialize(this);
        setContentView(R.layout.activity_gift);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before createAdapter, which hands appList to PromoAdapter.
        populateAppList();

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.promo_lv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        createAdapter();

        // Read after the adapter exists, because updateView writes the mode into it.
        isLargeMode = PrefsManager.peekInstance().getBoolean(GIFT_IS_LARGE_MODE, false);
        updateView();
        mRecyclerView.setAdapter(mAdapter);

        initAdv();
    }

    protected void initAdv(){}

    protected void createAdapter() {
        mAdapter = new PromoAdapter(appList, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any busy overlay left by showBusyLayer, for example when the user returns from
        // another screen.
        findViewById(R.id.process_tv).setVisibility(View.GONE);
    }

    public void showBusyLayer() {
        findViewById(R.id.process_tv).setVisibility(View.VISIBLE);
    }

    private void updateView() {
        mAdapter.setIsLargeMode(isLargeMode);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_gift, menu);
        // Exactly one toggle is visible: gift_ll in normal mode and gift_ll_large in large mode,
        // each switching to the other mode.
        if (isLargeMode) {
            menu.findItem(R.id.gift_ll).setVisible(false);
            menu.findItem(R.id.gift_ll_large).setVisible(true);

        } else {
            menu.findItem(R.id.gift_ll).setVisible(true);
            menu.findItem(R.id.gift_ll_large).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.gift_ll) {
            isLargeMode = true;
            PrefsManager.peekInstance().putBoolean(GIFT_IS_LARGE_MODE, true);
            updateView();
            // Makes onCreateOptionsMenu run again so the visible toggle swaps.
            invalidateOptionsMenu();
        } else if (id == R.id.gift_ll_large) {
            isLargeMode = false;
            PrefsManager.peekInstance().putBoolean(GIFT_IS_LARGE_MODE, false);
            updateView();
            invalidateOptionsMenu();
        }


        return true;
    }

    protected void populateAppList() {
        appList = new ArrayList<Object>();

        String[] pkgs = getResources().getStringArray(R.array.promoPackageNames);
        String curPkgName = this.getPackageName();
        for (int i = 0; i < pkgs.length; i++) {
            // The entry's index i in the resource array is passed as the model's last argument.
            AppModel appModel = new AppModel(pkgs[i], AppInfo.getAppName(getResources(), pkgs[i]), AppInfo.getDescription(getResources(), pkgs[i]), AppInfo.getAppIcon(getResources(), pkgs[i]), AppInfo.getPromoImageResId(getResources(), pkgs[i]), i);
            appModel.setIcon(BitmapLoader.loadIcon(pkgs[i], this));
            // The running app's own package is left out of the list.
            if (!curPkgName.equals(appModel.getPackageName())) appList.add(appModel);
        }

        // Each entry is cast to Comparable, so AppModel's compareTo decides the final order.
        Collections.sort(appList, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return ((Comparable) lhs).compareTo(rhs);
            }
        });
    }
}
