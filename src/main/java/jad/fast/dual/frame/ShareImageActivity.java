/*
 * Shows the finished frame image and sends its saved copy to Facebook, WhatsApp, Instagram or a
 * system chooser, or leaves for the saved-work list or the home screen. onCreate builds everything
 * through setview, which loads the shared bitmap, ties each tile to its handler and sets up the
 * toolbar. The three app-specific handlers check that the package is installed and the device is
 * online. They then query activities that accept an image/png ACTION_SEND and launch the first
 * whose class name contains the app's word. Leaving the screen finishes other screens through
 * their static references first, and each onResume decides from FastSave flags whether a banner ad
 * is shown.
 */
package jad.fast.dual.frame;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;

public class ShareImageActivity extends AppCompatActivity {

    String TAG = "ShareImageActivity ::";

    /**
     * Set on every resume and handed to the consent process as the activity it runs against.
     */
    public static Activity activity;

    Typeface font_type;
    /**
     * Static reference set in setview so other screens can reach this instance.
     */
    public static Activity share_image_activity;
    ActionBar actionBar;
    TextView txt_actionTitle;

    ImageView img_final;
    RelativeLayout rel_share_fb,rel_share_whatsapp,rel_share_insta,rel_share_moreoption,rel_folder,rel_home;


    /**
     * Filled by the Facebook and Instagram handlers; the WhatsApp handler declares locals of the
     * same names instead of using these fields.
     */
    PackageManager pm;
    List<ResolveInfo> activityList;

    /**
     * Built anew on each LoadAd call, with or without the non-personalised extras bundle.
     */
    AdRequest banner_adRequest;
    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setview();
    }

    private void setview(){
        setContentView(R.layout.activity_share_page);

        share_image_activity = this;
        // The font must load before setupActionbar, which applies font_type to the toolbar title.
        font_type= Typeface.createFromAsset(getAssets(), BhavikHelper.app_font_path);

        this.setupActionbar();

        img_final = (ImageView)findViewById(R.id.share_image);
        // With no shared bitmap the image view keeps whatever its layout gives it.
        if(BhavikHelper.final_image != null){
            img_final.setImageBitmap(BhavikHelper.final_image);
        }

        rel_share_fb = (RelativeLayout)findViewById(R.id.share_rel_fb);
        rel_share_whatsapp = (RelativeLayout)findViewById(R.id.share_rel_whatsapp);
        rel_share_insta = (RelativeLayout)findViewById(R.id.share_rel_insta);
        rel_share_moreoption = (RelativeLayout)findViewById(R.id.share_moreopt_layout);
        rel_folder = (RelativeLayout)findViewById(R.id.share_mywork_layout);
        rel_home = (RelativeLayout)findViewById(R.id.share_home_layout);

        rel_share_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareFBProcess();
            }
        });

        rel_share_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareWhatsappProcess();
            }
        });

        rel_share_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareInstaProcess();
            }
        });

        rel_share_moreoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareMoreProcess();
            }
        });

        rel_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWorkScreen();
            }
        });

        rel_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home tile takes the same path as the back key, which onBackPressed routes to
                // HomeScreen.
                onBackPressed();
            }
        });
    }

    /**
     * Sends the saved image straight to a Facebook share activity, with no chooser.
     */
    protected void ShareFBProcess(){
        String app_name = getResources().getString(R.string.app_name);

        // The package check comes before the network check, so a device without the app gets the
        // install message even while offline.
        if(appInstalledOrNot("com.facebook.katana")){
            if (BhavikClass.isOnline(ShareImageActivity.this)) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_SUBJECT, app_name);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + BhavikHelper.saved_image_path.trim()));

                pm = getPackageManager();
                // Only activities that answer this exact intent are listed. The name match is a
                // case-sensitive substring test on the activity class name. If no entry matches,
                // nothing starts and no message appears.
                activityList = pm.queryIntentActivities(share, 0);
                for (final ResolveInfo app : activityList) {
                    if (app.activityInfo.name.contains("facebook")) {
                        final ActivityInfo activityInfo = app.activityInfo;
                        final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                        // Setting an explicit component makes the system skip the chooser. The
                        // flags start the target in its own task, resetting that task if needed.
                        share.addCategory(Intent.CATEGORY_LAUNCHER);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        share.setComponent(name);
                        startActivity(share);
                        // The loop stops at the first match, so a later matching activity is never
                        // used.
                        break;
                    }
                }
            }else{
                BhavikClass.showSuperToast(ShareImageActivity.this,"No Internet Connection.");
            }
        }else{
            BhavikClass.showSuperToast(ShareImageActivity.this,"Please install Facebook first.");
        }
    }

    /**
     * Follows the same steps as ShareFBProcess, with the WhatsApp package and the word whatsapp in
     * the name match.
     */
    protected void ShareWhatsappProcess(){
        String app_name = getResources().getString(R.string.app_name);
        if(appInstalledOrNot("com.whatsapp")){
            if (BhavikClass.isOnline(ShareImageActivity.this)) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_SUBJECT, app_name);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + BhavikHelper.saved_image_path.trim()));

                final PackageManager pm = getPackageManager();
                final List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
                for (final ResolveInfo app : activityList) {
                    if (app.activityInfo.name.contains("whatsapp")) {
                        final ActivityInfo activityInfo = app.activityInfo;
                        final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                        share.addCategory(Intent.CATEGORY_LAUNCHER);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        share.setComponent(name);
                        startActivity(share);
                        break;
                    }
                }
            }else{
                BhavikClass.showSuperToast(ShareImageActivity.this,"No Internet Connection.");
            }
        }else{
            BhavikClass.showSuperToast(ShareImageActivity.this,"Please install Whatsapp first.");
        }
    }

    /**
     * Follows the same steps as ShareFBProcess, with the Instagram package and the word instagram
     * in the name match.
     */
    protected void ShareInstaProcess(){
        String app_name = getResources().getString(R.string.app_name);

        if(appInstalledOrNot("com.instagram.android")){
            if (BhavikClass.isOnline(ShareImageActivity.this)) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_SUBJECT, app_name);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + BhavikHelper.saved_image_path.trim()));

                pm = getPackageManager();
                activityList = pm.queryIntentActivities(share, 0);
                for (final ResolveInfo app : activityList) {
                    if (app.activityInfo.name.contains("instagram")) {
                        final ActivityInfo activityInfo = app.activityInfo;
                        final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                        share.addCategory(Intent.CATEGORY_LAUNCHER);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        share.setComponent(name);
                        startActivity(share);
                        break;
                    }
                }
            }else{
                BhavikClass.showSuperToast(ShareImageActivity.this,"No Internet Connection.");
            }
        }else{
            BhavikClass.showSuperToast(ShareImageActivity.this,"Please install Instagram first.");
        }
    }

    /**
     * Unlike the other handlers, this one checks neither an installed app nor connectivity. It
     * offers every app that takes an image of any subtype through a chooser titled "Share via".
     */
    protected void ShareMoreProcess(){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The stream URI comes from the trimmed saved path turned into a File.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(BhavikHelper.saved_image_path.trim())));
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Finishes any live copy of the listed screens, then opens a fresh MyWorkActivity and closes
     * this one. Each null check skips a screen that has no instance.
     */
    protected void MyWorkScreen(){
        if(MyWorkActivity.my_work_activity != null){
            MyWorkActivity.my_work_activity.finish();
        }

        if(FramesActivity.frames_activity != null){
            FramesActivity.frames_activity.finish();
        }

        if(EditorActivity.editor_activity != null){
            EditorActivity.editor_activity.finish();
        }

        if(TextEditorActivity.edit_text_activity != null){
            TextEditorActivity.edit_text_activity.finish();
        }

        startActivity(new Intent(ShareImageActivity.this,MyWorkActivity.class));
        finish();
    }

    /**
     * Finishes the home screen and every screen finished by MyWorkScreen, then starts a new
     * SecondActivity, so only it remains of these screens.
     */
    protected void HomeScreen(){
        if(SecondActivity.home_activity != null){
            SecondActivity.home_activity.finish();
        }

        if(MyWorkActivity.my_work_activity != null){
            MyWorkActivity.my_work_activity.finish();
        }

        if(FramesActivity.frames_activity != null){
            FramesActivity.frames_activity.finish();
        }

        if(EditorActivity.editor_activity != null){
            EditorActivity.editor_activity.finish();
        }

        if(TextEditorActivity.edit_text_activity != null){
            TextEditorActivity.edit_text_activity.finish();
        }
        startActivity(new Intent(ShareImageActivity.this,SecondActivity.class));
        finish();
        // Called right after startActivity and finish so the slide animation applies to this
        // change of screen.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    /**
     * Returns true when getPackageInfo finds the package name, and false when it throws
     * NameNotFoundException. The package info itself is thrown away.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Hides the built-in title and shows the custom title TextView in the app font. Turns on the
     * up arrow, which onOptionsItemSelected handles as android.R.id.home.
     */
    private void setupActionbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView)findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Share");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates a menu resource whose contents are not shown here. Returning true makes the
        // menu display.
        inflater.inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public void onResume() {
        // Any exception from super.onResume or the ad logic is caught and dropped, so the screen
        // keeps running without an ad.
        try {
            super.onResume();
            // Assigned before AdMobConsent because the consent process receives this reference.
            activity = this;

            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Hides the ad layout when REMOVE_ADS is true or the device is offline. An EEA user without
     * ADS_CONSENT_SET goes through the consent process instead of loading an ad. Every other
     * online case reaches LoadAd.
     */
    private void AdMobConsent(){
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") != true) {
            if (eu_consent_Class.isOnline(ShareImageActivity.this)) {

                //show ad if user is not from EEA country i.e from US,CA etc
                if (FastSave.getInstance().getBoolean("EEA_USER") == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(ShareImageActivity.this, activity);
                    }
                } else {
                    LoadAd();
                }

            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }


    private void LoadAd() {
        try {
            //admob banner ad
            Bundle extras = new Bundle();
            // The npa value is filled in every time, but the bundle is attached only when
            // SHOW_NON_PERSONALIZE_ADS is true; otherwise a plain request is built.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            // A layout hidden while offline is shown again when a banner is asked for.
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            // Failures while finding the views or loading the ad are caught below and only
            // printed.
            admob_banner_view.loadAd(banner_adRequest);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow leads to HomeScreen through onBackPressed. The super call still runs
        // afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen on the stack; it always rebuilds the home
        // screen through HomeScreen.
        HomeScreen();
    }
}
