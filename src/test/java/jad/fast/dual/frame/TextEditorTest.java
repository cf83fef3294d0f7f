/*
 * Follows one picture through the app: the editor's text button opens TextEditorActivity, typing
 * "Hello" and saving writes one file and opens the share screen, and that screen shows a picture
 * of the same width whose pixels differ from the one before the text. Each next screen is built
 * from the intent the previous one started, so its extras pass along as they would in the app.
 */
package jad.fast.dual.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorTest {

    @Test
    public void typedTextIsDrawnOnThePictureSavedAndShared() throws Exception {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        EditorTest.pick(editor, 1);
        editor.findViewById(R.id.editor_rel_text_layout).performClick();
        Intent add_text = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), add_text.getComponent().getClassName());
        // Copied now because final_image is a shared static field; comparing later against the
        // live field could compare the picture with itself.
        Bitmap without_text = BhavikHelper.final_image.copy(Bitmap.Config.ARGB_8888, false);

        TextEditorActivity text_editor = Robolectric.buildActivity(TextEditorActivity.class, add_text).setup().get();
        ((EditText) text_editor.findViewById(R.id.text_editor_edt_text)).setText("Hello");
        text_editor.findViewById(R.id.text_editor_rel_save_layout).performClick();

        File[] saved = EditorTest.saveFolder().listFiles();
        // Exactly one file means the save folder must be empty when the test starts.
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), BhavikHelper.saved_image_path);
        Intent share = shadowOf(text_editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());

        ShareImageActivity share_screen = Robolectric.buildActivity(ShareImageActivity.class, share).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share_screen.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        assertEquals(without_text.getWidth(), shown.getWidth());
        // With the widths equal, sameAs is false only if the height, format or pixels differ,
        // which here stands for the text having been drawn.
        assertFalse(shown.sameAs(without_text));
    }
}
