package com.welvodor.breader.commonlib.advertisement.splash;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen a splash ad shown over a running screen (back from the background, or in the
 * reader) leads on to: it closes at once, so the user is back where they were.
 */
public class SplashADTargetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
