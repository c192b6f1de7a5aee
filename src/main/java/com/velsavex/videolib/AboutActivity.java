/*
 * Shows the about screen: a toolbar whose up arrow closes the screen, and a version line filled
 * from the installed package's version name through the about_version format string.
 */
package com.velsavex.videolib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.velsavex.corephoto.share.BitmapLoader;

/**
 * About the app: its name and version; HomeBaseActivity maps the drawer's info item (306) here.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The toolbar has to become the action bar before the up arrow can be turned on; the null
        // check keeps onCreate going if no action bar is returned.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.about_version_tv)).setText(getString(R.string.about_version, BitmapLoader.getPackageInfo(this).versionName));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home; finish closes this screen, so the user goes
        // back to the screen that opened it, and every other item is left to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
