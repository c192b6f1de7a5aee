package com.velsavex.corevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's name for a moment, then opens the screen given as the Class extra
 * "SplashScreen" with this intent's extras. That screen's result goes to whoever opened the splash.
 */
public class SplashScreen extends AppCompatActivity {

    private static final long SPLASH_MILLIS = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Class<?> next = (Class<?>) getIntent().getSerializableExtra("SplashScreen");
                if (next != null) {
                    Intent intent = new Intent(getIntent()).setClass(SplashScreen.this, next);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                }
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
