/*
 * Full-screen charging screen shown over the keyguard with battery level, clock, an icon ad and a
 * large native ad. onCreate wires the views and helper listeners and registers with AdController.
 * It then shows a loaded native ad cached in AdController.ads, or asks AdController to load one.
 * The battery receiver is registered in onResume and unregistered in onPause, so level updates
 * arrive only while the screen is in front. finish() resets AdController.lockState, unregisters
 * the activity and clears running. startTime, set on window focus, is the base for every
 * residence_time duration.
 */
package com.zalrara.batterymodule.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.zalrara.batterymodule.BatteryModule;
import com.zalrara.batterymodule.R;
import com.zalrara.batterymodule.ad.AdController;
import com.zalrara.batterymodule.loader.AdLoader;
import com.zalrara.batterymodule.service.ScreenStatusService;
import com.zalrara.batterymodule.view.BatteryViewType;
import com.zalrara.batterymodule.view.CircleProgressBar;
import com.zalrara.batterymodule.view.DigitalClock;
import com.zalrara.batterymodule.view.SlideUnlockListener;
import com.zalrara.batterymodule.view.UnlockSlideView;
import com.zalrara.batterymodule.view.WaveLoadingView;
import com.zendanex.adsdk.AppUtils;

import java.util.HashMap;

public class BatteryActivity extends BaseActivity implements AdListener, SlideUnlockListener {
    /**
     * True from onCreate until finish(), readable statically without a reference to the screen.
     */
    public static boolean running = false;
    /**
     * Set in onCreate to the newest instance and read only by finishCurrent.
     */
    private static BatteryActivity instance = null;
    WaveLoadingView waveView;
    ImageView iconView;
    ImageView logoView;
    /**
     * Built lazily by SettingsOpenListener on the first root tap, then reused; onPause dismisses
     * it if showing.
     */
    Dialog settingsDialog;
    /**
     * Set in onDestroy; IconAdListener checks it before starting a Glide image load into iconView.
     */
    boolean destroyed = false;
    /**
     * Milliseconds of the latest window-focus gain, zero until then; subtracted from the current
     * time for every residence_time event.
     */
    long startTime = 0;
    private CircleProgressBar progressBar;
    private BatteryReceiver batteryReceiver;
    private IntentFilter intentFilter;
    private NativeAd nativeAd;
    private ViewStub adStub;
    private View adView;
    private View adRoot;
    /**
     * A ViewStub can be inflated only once, so this flag makes later showNativeAd calls reuse the
     * cached child views.
     */
    private boolean adInflated;
    private ImageView adIconImage;
    private TextView adSubtitle;
    private TextView adBody;
    private MediaView adMedia;
    private TextView adTitle;
    private AdChoicesView adChoicesView;
    /**
     * Set when the big ad is clicked under the keyguard, so finish() leaves the ad view registered
     * for BatteryModule's pending click.
     */
    private boolean unlockedToAd;

    /**
     * Inflates the ad layout on the first call, then refills text, icon and media from the given
     * ad and registers adView for clicks.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (!adInflated) {
            adView = adStub.inflate();
            adInflated = true;
            adIconImage = adView.findViewById(R.id.native_ad_icon);
            adSubtitle = adView.findViewById(R.id.native_ad_social_context);
            adBody = adView.findViewById(R.id.native_ad_body);
            adMedia = adView.findViewById(R.id.native_ad_media);
            adTitle = adView.findViewById(R.id.native_ad_title);
        }

        adTitle.setText(nativeAd.getAdSocialContext());
        adSubtitle.setText(nativeAd.getAdTitle());
        adBody.setText(nativeAd.getAdBody());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIconImage);
        adMedia.setNativeAd(nativeAd);
        // The AdChoicesView is created for the first ad shown and inserted at index 1 of its
        // container; later ads keep that same view.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this, nativeAd);
            ((FrameLayout)adView.findViewById(R.id.ad_choices_container)).addView(adChoicesView, 1);
        }
        nativeAd.registerViewForInteraction(adView);
        // Count an impression only when the ad differs from the one shown last time
        if(AdController.lastAd == null
                || (AdController.lastAd != null
                && !this.nativeAd.toString().equals(AdController.lastAd.toString()))) {
            com.b.a.b_2.a(this, "lock_ad_show");
            AppUtils.logEvent(this, "lc_page_show", "have_ad");
        }
        // Remembered so the next call can compare by toString; both callers assign this.nativeAd
        // to the argument before calling, so the comparison matches the ad being shown.
        AdController.lastAd = this.nativeAd;
    }

    /**
     * Closes the most recently created screen; does nothing before the first onCreate.
     */
    public static void finishCurrent() {
        if(instance!=null)
            instance.finish();
    }

    /**
     * Logs slide_unlock and the milliseconds since focus as residence_time, then closes through
     * finish().
     */
    @Override
    public final void onSlideUnlocked() {
        com.b.a.b_2.a(this, "slide_unlock");
        AppUtils.logEvent(this, "residence_time", new HashMap<String, String>(), (int) (System.currentTimeMillis() - startTime));
        finish();
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        // Ignores its argument and rereads the shared map under the letao_facebook_big key. It
        // shows the entry only when it is non-null and loaded.
        nativeAd = AdController.ads.get(getString(R.string.letao_facebook_big));
        if ((nativeAd != null) && nativeAd.isAdLoaded()) {
            showNativeAd(nativeAd);
        }
    }

    /**
     * Load errors are ignored, so the ad stub stays uninflated unless a later onAdLoaded shows an
     * ad.
     */
    @Override
    public final void onError(Ad ad, AdError adError) {

    }

    /**
     * Logged as facebook_ad_click. Under the keyguard, adView goes to BatteryModule, and
     * unlockedToAd keeps finish() from calling nativeAd.unregisterView(). Otherwise a fresh load
     * starts first.
     */
    @Override
    public final void onAdClicked(Ad ad) {
        AppUtils.logEvent(this, "residence_time_ad", new HashMap<String, String>(), (int) (System.currentTimeMillis() - startTime));
        com.b.a.b_2.a(this, "facebook_ad_click");
        KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        if(km.inKeyguardRestrictedInputMode()) {
            BatteryModule.getInstance().setPendingClickView(adView);
            BatteryModule.getInstance().setPendingClick(true);
            unlockedToAd = true;
            finish();
        } else {
            AdController.getInstance().loadNativeAd(this, getString(R.string.letao_facebook_big), this);
            finish();
        }
    }

    /**
     * Besides closing, clears AdController.lockState and this activity's registration.
     * lc_page_show/no_ad is logged only when nativeAd is null; an unloaded but non-null ad logs
     * nothing here.
     */
    @Override
    public void finish() {
        super.finish();
        AdController adController = AdController.getInstance();
        adController.lockState = 0;
        adController.unregisterActivity(this);
        running = false;
        if (nativeAd == null) {
            AppUtils.logEvent(this, "lc_page_show", "no_ad");
        }

        if (!unlockedToAd && nativeAd!=null)
            nativeAd.unregisterView();

        // Replaces the default close animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Left empty so Back does not close the screen; it closes via slide unlock, an ad click, power
     * disconnect, the settings close button or finishCurrent.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        running = true;
        instance = this;

        setContentView(R.layout.layout_battery_lock);

        iconView = findViewById(R.id.unlock_ad);
        logoView = findViewById(R.id.unlock_ad_logo_ad);

        waveView = findViewById(R.id.waveLoadingView);
        waveView.setShapeType(BatteryViewType.TYPE_DEFAULT);

        progressBar = findViewById(R.id.circle_progress);
        adStub = findViewById(R.id.native_ad_container_stub);
        // Must be set before showNativeAd inflates the stub.
        adStub.setLayoutResource(R.layout.native_ad_container);
        adRoot = findViewById(R.id.lock_root);

        // Built here but registered only in onResume, paired with the unregister in onPause.
        intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        batteryReceiver = new BatteryReceiver(this);

        // Asynchronous icon-ad request; IconAdListener later reveals the icon and logo and hides
        // loading_ad.
        AdLoader.loadAd(getString(R.string.letao_admiral_icon), new IconAdListener(this));

        UnlockSlideView slideView = findViewById(R.id.slide_lock);
        slideView.setUnlockListener(this);
        slideView.setSlideView(findViewById(R.id.slidable_icon));
        DigitalClock clock = findViewById(R.id.charge_time);
        clock.updateCalendar("h:mm");
        clock.setFormat12Hour("h:mm");
        ((DigitalClock)findViewById(R.id.charge_date)) .setFormat12Hour("MM/dd E");

        TextView appTextView = findViewById(R.id.app_tv);
        // Name and icon are looked up by resource name in the host package. A missing app_name
        // gives id 0, and getString(0) throws, so the exception is printed and neither label nor
        // icon is set.
        try {
            ImageView appIconView = findViewById(R.id.app_iv);
            int appNameId =
                    getResources().getIdentifier("app_name", "string", getPackageName());
            int appIconId =
                    getResources().getIdentifier("ic_icon", "drawable", getPackageName());
            appTextView.setText(getString(appNameId));
            appIconView.setBackgroundResource(appIconId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any tap on the root layout opens the settings dialog.
        adRoot.setOnClickListener(new SettingsOpenListener(this));

        startService(new Intent(this, ScreenStatusService.class));

        AdController.getInstance().registerActivity(this);

        // Reuses a ready cached ad; otherwise requests one with no listener attached.
        nativeAd = AdController.ads.get(getString(R.string.letao_facebook_big));
        if ((nativeAd != null) && nativeAd.isAdLoaded()) {
            showNativeAd(nativeAd);
        } else {
            AdController.getInstance().loadNativeAd(this, getString(R.string.letao_facebook_big), null);
        }
        // Icon and logo stay hidden with loading_ad visible until IconAdListener.onAdLoaded
        // reverses these three calls.
        logoView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        findViewById(R.id.loading_ad).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        destroyed = true;
    }

    /**
     * HOME is consumed after logging residence_time; every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            AppUtils.logEvent(this, "residence_time", new HashMap<String, String>(), (int) (System.currentTimeMillis() - startTime));
            handled = true;
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Dismissing the dialog, unregistering the receiver and stopping the spinner undo what
     * onResume and the settings tap started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(settingsDialog!=null&&settingsDialog.isShowing())
            settingsDialog.dismiss();
        unregisterReceiver(batteryReceiver);
        if (progressBar != null)
            progressBar.stopSpinning();
    }

    /**
     * The window flags and receiver registration repeat on every resume, matching onPause's
     * unregister.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Window window = getWindow();
        // Show over the keyguard, fullscreen, and keep the screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerReceiver(batteryReceiver, intentFilter);
        if (progressBar != null)
            progressBar.startSpinning();
    }

    /**
     * Resets on each focus gain, so durations count from the most recent focus, not from onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            startTime = System.currentTimeMillis();
    }

}
