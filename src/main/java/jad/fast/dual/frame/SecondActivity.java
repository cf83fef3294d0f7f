/*
 * Runs a home screen with two buttons that open the frames screen or the saved-work screen, and it
 * also handles the back button. Every action first stores its target in click_code and then,
 * unless the "REMOVE_ADS" flag is saved, tries to show an interstitial ad. BackScreen does the
 * navigation, either right away or from the ad listener once the ad closes. onResume checks
 * consent and network state and then loads the banner and interstitial ads again.
 */
package jad.fast.dual.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SecondActivity extends Activity {

    String TAG = "SecondActivity ::";

    /**
     * home_activity is set when the layout is built and activity is set on every resume; the
     * latter is passed to the consent flow.
     */
    public static Activity home_activity,activity;

    ActionBar actionBar;
    Typeface font_type;
    TextView txt_actionTitle,txt_start,txt_my_work;
    RelativeLayout rel_start,rel_my_work,rel_ad_layout;
    ViewFlipper image_flipper;

    /**
     * Target used by BackScreen: 0 finishes this screen, 1 opens the frames screen and 2 opens the
     * saved-work screen.
     */
    int click_code = 0;

    AdView admob_banner_view;

    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest,banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_second);

        home_activity = this;

        font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.app_font_path);

        image_flipper = (ViewFlipper) findViewById(R.id.home_image_flipper);
        image_flipper.startFlipping();

        rel_start = (RelativeLayout) findViewById(R.id.home_rel_start);
        rel_my_work = (RelativeLayout) findViewById(R.id.home_rel_mywork);

        txt_start = (TextView) findViewById(R.id.home_lbl_start);
        txt_my_work = (TextView) findViewById(R.id.home_lbl_mywork);

        txt_start.setTypeface(font_type);
        txt_my_work.setTypeface(font_type);

        rel_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click_code must be set before the ad is shown, because navigation can happen
                // later in onAdClosed and reads this value then.
                click_code = 1;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowInterstitialAd();
                }else{
                    BackScreen();
                }
            }
        });

        rel_my_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_code = 2;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowInterstitialAd();
                }else{
                    BackScreen();
                }
            }
        });
    }

    protected void FramesScreen() {

        Intent i_next = new Intent(SecondActivity.this, FramesActivity.class);
        startActivity(i_next);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    protected void FolderScreen() {
        Intent i_mywork = new Intent(SecondActivity.this, MyWorkActivity.class);
        startActivity(i_mywork);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            activity = this;
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The ad area is hidden when ads are removed or the device is offline. An EEA user whose
     * consent has not yet been recorded goes through the consent process instead of loading ads.
     */
    private void AdMobConsent(){
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (eu_consent_Class.isOnline(SecondActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(SecondActivity.this,activity);
                    }
                } else {
                    LoadAd();
                }
            }else{
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }

        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd(){
        try{
            Bundle extras = new Bundle();
            // The "npa" extra is attached to both requests only when non-personalized ads are
            // chosen; otherwise plain requests are built.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // A layout hidden while offline is shown again when a banner is asked for.
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // A new interstitial is created and requested on every resume, replacing the previous
            // one.
            admob_interstitial = new InterstitialAd(SecondActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }


                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                // Closing the ad continues the action that asked for it, using the click_code
                // stored at that time.
                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    super.onAdClosed();

                    BackScreen();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(){
        click_code = 0;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        }else{
            BackScreen();
        }
    }

    /**
     * If no interstitial exists or it has not finished loading, navigation happens at once, so the
     * user is never held waiting for an ad.
     */
    private void ShowInterstitialAd(){
        if(admob_interstitial != null){
            if(admob_interstitial.isLoaded()){
                admob_interstitial.show();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    private void BackScreen(){
        // Any click_code other than 0, 1 or 2 leaves this screen as it is; a code of 0 finishes it
        // with no exit animation.
        switch (click_code){
            case 0:
                finish();
                overridePendingTransition(0, 0);
                break;
            case 1:
                FramesScreen();
                break;
            case 2:
                FolderScreen();
                break;
        }
    }

}
