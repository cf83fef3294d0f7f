/*
 * Robolectric tests of the SecondActivity home screen. They cover its ad area under connectivity
 * and the REMOVE_ADS flag, its interstitial, navigation to Frames and My Work, and the EEA consent
 * flow. Flags are stored through FastSave before the activity is built.
 */
package jad.fast.dual.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Class name of the next activity the home screen started.
     */
    private static String next(SecondActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeStartsInTheAppAndNavigatesThroughTheInterstitial() {
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        // The application object is the app's own helper class.
        assertTrue(home.getApplication() instanceof BhavikHelper);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_layout).getVisibility());
        // Online and with ads on, the interstitial is loaded once setup ends.
        assertTrue(home.admob_interstitial.isLoaded());

        // Start and My Work each open their screen even though an interstitial is loaded.
        home.findViewById(R.id.home_rel_start).performClick();
        assertEquals(FramesActivity.class.getName(), next(home));
        home.findViewById(R.id.home_rel_mywork).performClick();
        assertEquals(MyWorkActivity.class.getName(), next(home));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void adAreaHidesWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app's online check fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void removedAdsHideTheAdAreaAndStartNavigatesAtOnce() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        // With ads removed no interstitial is created, and Start navigates straight away.
        assertNull(home.admob_interstitial);
        home.findViewById(R.id.home_rel_start).performClick();
        assertEquals(FramesActivity.class.getName(), next(home));
    }

    @Test
    public void eeaUserIsAskedAndNonPersonalisedAdsCarryNpa() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class).setup();
        // An EEA user gets no banner request before answering.
        assertNull(controller.get().banner_adRequest);

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The "no" button is Non-personalised, so consent and the non-personalised flag are both
        // stored as true.
        consent.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // Pausing and resuming runs onResume again, which now builds the request with the AdMob
        // npa extra set to "1".
        controller.pause().resume();
        assertEquals("1", controller.get().banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
