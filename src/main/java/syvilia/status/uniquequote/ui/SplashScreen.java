/*
 * Shows the splash layout, forces the light theme and starts Mobile Ads initialization with an
 * empty completion callback. After a fixed delay it opens CategoryScreen and closes itself.
 */
package syvilia.status.uniquequote.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import syvilia.status.uniquequote.R;
import syvilia.status.uniquequote.base.BaseActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SplashScreen extends BaseActivity {

    private InterstitialAd interstitialAd;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The 2500 ms delay does not wait for ads initialization, and the main-looper handler runs
        // gotoNext on the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoNext();
            }
        }, 2500);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void gotoNext() {
       startActivity(new Intent(this,CategoryScreen.class));
        // Finishing removes the splash from the back stack, so Back from CategoryScreen does not
        // return here.
        finish();
    }
}
