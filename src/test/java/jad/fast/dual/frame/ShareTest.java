/*
 * Robolectric tests that click each button of the share screen and check the toast it shows, the
 * intent it starts and which screens finish. The @Before method creates an empty file in external
 * storage and puts its path and a 20x20 bitmap into BhavikHelper's static fields before building
 * ShareImageActivity, so the screen's setup already finds them. Each test then reads the started
 * intent from the activity's shadow, which hands intents out in the order they were started and
 * removes each one it returns.
 */
package jad.fast.dual.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private File saved;
    private ShareImageActivity share;

    @Before
    public void openTheShareScreen() throws Exception {
        // createNewFile only returns false, without failing, when the file already exists.
        saved = new File(Environment.getExternalStorageDirectory(), "LovePhoto_saved.jpg");
        saved.createNewFile();
        BhavikHelper.saved_image_path = saved.getPath();
        BhavikHelper.final_image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        share = Robolectric.buildActivity(ShareImageActivity.class).setup().get();
    }

    /**
     * Throws NullPointerException when the click started nothing, because getNextStartedActivity
     * then gives null, so a test fails here rather than at its assertion.
     */
    private String next() {
        return shadowOf(share).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void facebookNeedsTheAppAndANetworkThenGetsTheFileStraight() {
        // Facebook is not installed yet, so this click must stop at the toast.
        share.findViewById(R.id.share_rel_fb).performClick();
        assertEquals("Please install Facebook first.", ShadowToast.getTextOfLatestToast());

        PackageManager pm = share.getPackageManager();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(pm).installPackage(facebook);
        ResolveInfo share_activity = new ResolveInfo();
        share_activity.activityInfo = new ActivityInfo();
        share_activity.activityInfo.packageName = facebook.packageName;
        share_activity.activityInfo.name = "com.facebook.katana.ShareActivity";
        share_activity.activityInfo.applicationInfo = facebook.applicationInfo;
        // The Facebook share activity is registered only for an ACTION_SEND intent of type
        // image/png; if the screen asks with another action or type, no Facebook target is found.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), share_activity);

        ConnectivityManager cm = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so the third click can run with a connection again;
        // null in the shadow means no active network.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        share.findViewById(R.id.share_rel_fb).performClick();
        assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        share.findViewById(R.id.share_rel_fb).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        // The intent must go straight to Facebook's component, not through a chooser.
        assertEquals(new ComponentName(facebook.packageName, "com.facebook.katana.ShareActivity"), sent.getComponent());
        assertEquals(Uri.parse("file:///" + saved.getPath()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void moreOpensTheChooserForTheSavedFile() {
        share.findViewById(R.id.share_moreopt_layout).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myWorkOpensMyWorkAndClosesTheEditingScreens() {
        // Both editing screens are built and running before the click, so the finish checks show
        // that the share screen's click finishes them.
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        share.findViewById(R.id.share_mywork_layout).performClick();
        assertEquals(MyWorkActivity.class.getName(), next());
        assertTrue(frames.isFinishing());
        assertTrue(editor.isFinishing());
        assertTrue(share.isFinishing());
    }

    @Test
    public void homeAndBackOpenAFreshHome() {
        // The existing home is already running; the click must finish it and start a new
        // SecondActivity instead of returning to the old one.
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        share.findViewById(R.id.share_home_layout).performClick();
        assertEquals(SecondActivity.class.getName(), next());
        assertTrue(home.isFinishing());
        assertTrue(share.isFinishing());
    }
}
