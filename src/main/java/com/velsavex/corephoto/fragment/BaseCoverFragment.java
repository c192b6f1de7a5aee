/*
 * Supplies the shared home-screen fragment. onCreate resolves this app's package name and display
 * name through AppInfo. onCreateView inflates frag_home, hides the Instagram button when that app
 * is not installed, sets the recommend button's icon and text, and then calls the initAdv hook for
 * subclasses. getPackageName lets callers read the package name even before onCreate has filled
 * it.
 */
package com.velsavex.corephoto.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.share.BitmapLoader;

public class BaseCoverFragment extends Fragment {

    protected static final String TAG = "";
    protected String packageName;
    protected String appName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appName is looked up from packageName, so these two lookups must stay in this order.
        packageName = com.velsavex.corephoto.app.AppInfo.getPackageName(getContext());
        appName = com.velsavex.corephoto.app.AppInfo.getAppName(getResources(), packageName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);

        View instagramView = view.findViewById(R.id.btn_home_instagram);
        if (instagramView != null) {
            if (!BitmapLoader.isAppInstalled("com.instagram.android", getActivity())) {
                instagramView.setVisibility(View.GONE);
            }
        }

        View btnView = view.findViewById(R.id.btn_recommend);
        // Both views are optional in the layout, and the null and type checks let a layout without
        // them inflate normally.
        if (btnView != null && (btnView instanceof Button) && packageName != null) {
            Button btn = (Button) btnView;
            int drawableId = com.velsavex.corephoto.app.AppInfo.getAppIcon(getResources(), packageName);
            Drawable drawable = getResources().getDrawable(drawableId);
            if (drawable != null) {
                btn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            btn.setText(appName);
        }

        initAdv(view);
        return view;
    }

    /**
     * Empty hook that runs after the standard buttons are set up, so subclasses can add their own
     * views here.
     */
    protected void initAdv(View view) {}

    public String getPackageName() {
        // Resolves lazily when called before onCreate, and stays null while the fragment has no
        // context.
        if (packageName == null && getContext() != null) {
            packageName = com.velsavex.corephoto.app.AppInfo.getPackageName(getContext());
        }
        return packageName;
    }

}
