/*
 * Home screen of the app: it starts and stops MainService, opens the icon, panel and more screens,
 * and removes device admin before asking the system to uninstall. The Start and Stop buttons
 * always show the opposite of whether MainService appears in the running service list, checked on
 * resume and on each "com.hello.action" broadcast. The receiver and HomeWatcher registered in
 * onCreate are released in onDestroy, and either a "com.hello.actionHome" broadcast or a home
 * press finishes the activity. An interstitial ad is loaded up front, shown before two of the
 * navigation actions, and reloaded after each close; the back key opens an ad dialog instead of
 * leaving.
 */
package com.app.dev.team.EasyTouch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.app.dev.team.EasyTouch.dialog.DialogAds;
import com.app.dev.team.EasyTouch.dialog.DialogAds_v21;
import com.app.dev.team.EasyTouch.home.HomeWatcher;
import com.app.dev.team.EasyTouch.home.OnHomePressedListener;
import com.app.dev.team.EasyTouch.lib.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

public class MainActivity extends Activity implements View.OnClickListener {
    private Button btnStart;
    private Button btnStop;


    private ShimmerFrameLayout mShimmerViewContainer;
    BroadcastReceiver updateUIReceiver;

    /**
     * Built at field initialisation with this activity and forwarded the onResume and onPause
     * calls.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    private InterstitialAd mInterstitialAd;
    AdView mAdView;
    private HomeWatcher mHomeWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On Lollipop and later the status bar is recoloured before super.onCreate; any exception
        // is swallowed, which leaves the default bar.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.actionbar));
            }
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);



        //Ads start app

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.GLOOMY)
                        .setLogo(R.drawable.icon_b_360)
                        .setAppName(getResources().getString(R.string.app_name)));


        setContentView(R.layout.activity_main_v2);




        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("16910F2544304F542D33A78E8143CED9")
                .build();
        mAdView.loadAd(adRequest);




        mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        btnStop = (Button) findViewById(R.id.btnStop);
        btnStop.setOnClickListener(this);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        findViewById(R.id.tvIconSetting).setOnClickListener(this);
        findViewById(R.id.tvUninstall).setOnClickListener(this);
        findViewById(R.id.tvPanelSetting).setOnClickListener(this);
        findViewById(R.id.tvMore).setOnClickListener(this);


        // Two actions share one receiver; onReceive tells them apart.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hello.action");
        filter.addAction("com.hello.actionHome");
        updateUIReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "com.hello.action" only resyncs the buttons with the service state; every other
                // action the filter admits, which here is "com.hello.actionHome", finishes the
                // activity.
                if (intent.getAction().equals(
                        "com.hello.action")) {
                    if (isMyServiceRunning(MainService.class)) {
                        btnStart.setVisibility(View.GONE);
                        btnStop.setVisibility(View.VISIBLE);
                    } else {
                        btnStart.setVisibility(View.VISIBLE);
                        btnStop.setVisibility(View.GONE);
                    }
                } else {
                    finish();
                }
            }
        };

        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(updateUIReceiver, filter);

        // A home press finishes the activity; a long press is ignored. stopWatch in onDestroy ends
        // the watching.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher
                .setOnHomePressedListener(new OnHomePressedListener() {
                    @Override
                    public void onHomePressed() {
                        finish();
                    }

                    @Override
                    public void onHomeLongPressed() {
                    }
                });
        mHomeWatcher.startWatch();

//       ADS FULL
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id_full));

        // After each close a new interstitial is requested, but only when none is loading or
        // already loaded, so a single ad is pending at a time.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("16910F2544304F542D33A78E8143CED9")
                            .build();
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        });
        // The first interstitial is requested here; later ones come from the onAdClosed listener.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequestFull = new AdRequest.Builder()
                    .addTestDevice("16910F2544304F542D33A78E8143CED9")
                    .build();
            mInterstitialAd.loadAd(adRequestFull);
        }

    }

    @Override
    protected void onResume() {
        // Resynced on every resume because the service may have been started or stopped while this
        // screen was hidden.
        if (isMyServiceRunning(MainService.class)) {
            btnStart.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
        } else {
            btnStart.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
        }

        super.onResume();
        startAppAd.onResume();
        mShimmerViewContainer.startShimmerAnimation();
        mAdView.resume();
    }

    @Override
    protected void onPause() {

        super.onPause();
        startAppAd.onPause();
        mAdView.pause();
        mShimmerViewContainer.stopShimmerAnimation();

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateUIReceiver);
        mHomeWatcher.stopWatch();

        super.onDestroy();
        mAdView.destroy();
    }

    //    Check service Run
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Scans every running service the ActivityManager reports and compares class names; the
        // first match returns true, and an empty list returns false.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void updateView() {
        // Same visibility rule as onResume and the broadcast receiver: Stop shows while the
        // service is running, Start otherwise.
        if (isMyServiceRunning(MainService.class)) {
            btnStart.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);
        } else {
            btnStart.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvIconSetting:
                // The interstitial appears only if already loaded; the settings screen opens
                // either way.
                showInterstitial();
                Intent i = new Intent(MainActivity.this, IconActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
            case R.id.tvPanelSetting:
                showInterstitial();
                Intent i1 = new Intent(MainActivity.this, SettingActivity.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i1);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case R.id.tvMore:
                Intent intentMore = new Intent(MainActivity.this, MoreActivity.class);
                intentMore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentMore);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case R.id.tvUninstall:
                // Device admin is removed first for LockScreenActivity.PermissionReceiver, because
                // Android will not uninstall a package whose admin is still active.
                ComponentName adminComponent = new ComponentName(MainActivity.this,
                        LockScreenActivity.PermissionReceiver.class);

                DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (mDevicePolicyManager.isAdminActive(adminComponent)) {
                    mDevicePolicyManager.removeActiveAdmin(adminComponent);
                }

                // Opens the system uninstall prompt for this package; if no activity handles
                // ACTION_DELETE the exception is swallowed and nothing else happens.
                try {
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                break;

            case R.id.btnStart:
                // The buttons switch before the service starts, without waiting to confirm it is
                // running.
                btnStart.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
                startService(new Intent(MainActivity.this, MainService.class));
                break;
            case R.id.btnStop:
                btnStart.setVisibility(View.VISIBLE);
                btnStop.setVisibility(View.GONE);
                // The buttons switch at once, while stopService runs 505 ms later through a
                // Handler on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopService(new Intent(MainActivity.this, MainService.class));
                    }
                }, 505);
                break;

            default:
                break;
        }
    }
//    ADS FULL
    private void showInterstitial() {
        // Without a loaded ad this does nothing, so the caller's navigation goes on without an
        // interstitial.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back opens an ad dialog instead of finishing;
        // DialogAds is used below Lollipop, DialogAds_v21 from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            DialogAds dialogAds = new DialogAds(this);
            dialogAds.show();
        }else {
            DialogAds_v21 dialogAds_v21 = new DialogAds_v21(this);
            dialogAds_v21.show();
        }

    }
}
