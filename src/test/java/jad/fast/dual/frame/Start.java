/*
 * Renders the launcher screen off-device and reports what it shows. main runs this class's one
 * test through JUnitCore so it works without a test runner, prints any failure traces and exits
 * with 0 on success and 1 otherwise. The test sizes and draws the decor view into a bitmap, writes
 * it as PNG, then walks the view tree with printTexts.
 */
package jad.fast.dual.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens the launcher screen under Robolectric as the system would, saves what it shows
 * to target/start.png and prints its visible texts. Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Set before runClasses so Robolectric sees it when it builds its sandbox, and instruments
        // the Android jars itself instead of using preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        SecondActivity home = Robolectric.buildActivity(SecondActivity.class).setup().get();
        View decor = home.getWindow().getDecorView();
        // Measured with EXACTLY at the size setup already gave the window, so measure and layout
        // keep that size; a zero width or height would make createBitmap throw.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // FileOutputStream throws if the target folder does not exist, so this needs Maven to have
        // created it.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start.png; it shows:");
        printTexts(decor);
    }

    /**
     * Walks depth-first in child order. isShown is false when the view or any ancestor is not
     * visible, so a hidden group is skipped whole; buttons and edit fields are TextViews, so their
     * labels print too.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
