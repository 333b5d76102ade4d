/*
 * Holding screen shown before one of the app's feature screens, which is named by the "target"
 * extra. It may load an ad and always starts a 5-second fallback timer. The first of an ad load,
 * an ad failure, or the timer firing without an impression calls gotoTarget, which forwards the
 * "target" and "from_toggle" extras to the chosen activity and finishes. adDisplayed, set by the
 * impression callback, makes the timer and the failure callback skip their redirect. onDestroy
 * removes the pending timer and destroys the ad loader.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.core.loader.model.AdResult;
import com.fw.basemodules.utils.AdUtils;

/**
 * 广告占位页
 */

public class SheepSp extends Activity {

    private Handler handler = new Handler();

    Runnable redirectRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 5000 ms after onCreate and does nothing once an impression has been reported.
            if (!adDisplayed) {
                gotoTarget();
            }
        }
    };

    View bottomLayout;

    int adPlacement = 26;

    String target;
    String fromToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_infos);
        Intent intent = getIntent();
        if (intent != null) {
            target = intent.getStringExtra("target");
            fromToggle = intent.getStringExtra("from_toggle");
        }
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.INVISIBLE);
        
        // When ads are skipped, only the timer redirects, 5 seconds later.
        if (!AdUtils.shouldSkipAds(this)) {
            loadAd();
        }
        handler.postDelayed(redirectRunnable, 5000);
    }

    AdManager adLoader;
    boolean adDisplayed = false;

    //连接广告
    private void loadAd() {
        adLoader = new AdManager(getApplicationContext(), 1, adPlacement);
        adLoader.adType = 1;
        adLoader.setCallback(new AdManager.AdCallback() {
            @Override
            public void onAdLoaded(AdResult ad) {
                // On load, the redirect runs first and show is called on the loaded ad afterwards.
                if (!adDisplayed) {
                    gotoTarget();
                }
                adLoader.show(null, null, null);
            }

            @Override
            public void onAdFailed() {
                if (!adDisplayed) {
                    gotoTarget();
                }
                adDisplayed = false;
            }

            @Override
            public void onAdClicked() {
                adDisplayed = false;
            }

            @Override
            public void onAdImpression() {
                adDisplayed = true;
            }
        });
    }

    //跳转到目标页面
    void gotoTarget() {
        // Without a "target" extra nothing happens and this screen stays open.
        if (target == null) {
            return;
        }
        Intent intent = null;
        // A string switch compares with equals, so each of the five names maps to exactly one
        // activity.
        switch (target) {
            case "main":
                intent = new Intent(SheepSp.this, Panda.class);
                break;
            case "boost":
                intent = new Intent(SheepSp.this, HorseBt.class);
                break;
            case "clean":
                intent = new Intent(SheepSp.this, HorseJC.class);
                break;
            case "appsmanager":
                intent = new Intent(SheepSp.this, BearMg.class);
                break;
            case "cooler":
                intent = new Intent(SheepSp.this, HorseCC.class);
                break;
        }
        intent.putExtra("target", target);
        intent.putExtra("from_toggle", fromToggle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        // finish() takes this screen off the back stack, so returning from the target does not
        // land here.
        finish();
    }

    //销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing the callback keeps the timer from calling gotoTarget after this activity is
            // destroyed.
            handler.removeCallbacks(redirectRunnable);
        }
        if (adLoader != null) {
            adLoader.destroy();
        }

    }
}
