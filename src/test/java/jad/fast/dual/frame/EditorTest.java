/*
 * Robolectric tests of EditorActivity. They cover photos picked into its two slots, one- and
 * two-finger gestures on its PhotoSorterView, the save confirmation writing a JPEG, and leaving by
 * back or the up arrow. Helpers answer the gallery request with a real PNG and build multi-pointer
 * touch events by hand. Results are checked through static fields the activity shares, such as
 * photo_sorter_view and saved_image_path.
 */
package jad.fast.dual.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Native graphics make Bitmap compression and decoding produce real data, which the JPEG header
 * check relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * The same folder the save code builds under external storage.
     */
    static File saveFolder() {
        return new File(Environment.getExternalStorageDirectory(), BhavikHelper.folder_name + "/" + BhavikHelper.save_folder_name);
    }

    /** Taps that slot's "+" and answers the gallery pick with a PNG written here. */
    static void pick(EditorActivity editor, int slot) throws IOException {
        // A 200 by 100 red picture written to the cache dir, so the activity decodes a real file.
        File png = new File(editor.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(slot == 1 ? R.id.editor_img_add_1 : R.id.editor_img_add_2).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("image/*", request.intent.getType());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /**
     * Takes x, y pairs, one pair per pointer, with pointer ids 0, 1 and so on: touch(ACTION_MOVE,
     * 1, 2, 3, 4) makes two fingers at (1, 2) and (3, 4).
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device id, edge flags and flags are all 0; precision is 1;
        // the source is the touchscreen.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void eachPickedPhotoGoesToItsSlotAndHidesItsPlus() throws IOException {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        pick(editor, 1);
        // The first pick is the first image and is centred at slot 1's stored position.
        PhotoSorterView.Img first = EditorActivity.photo_sorter_view.mImages.get(0);
        assertEquals(EditorActivity.img_x_1_position, first.getCenterX(), 0.01);
        assertEquals(EditorActivity.img_y_1_position, first.getCenterY(), 0.01);
        assertEquals(View.GONE, editor.findViewById(R.id.editor_img_add_1).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_img_add_2).getVisibility());

        pick(editor, 2);
        assertEquals(2, EditorActivity.photo_sorter_view.mImages.size());
        assertEquals(EditorActivity.img_x_2_position, BhavikHelper.second_image.getCenterX(), 0.01);
        assertEquals(View.GONE, editor.findViewById(R.id.editor_img_add_2).getVisibility());
    }

    @Test
    public void oneFingerDragsTheTouchedPhotoToTheFrontAndTwoPinchAndTwistIt() throws IOException {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        pick(editor, 1);
        pick(editor, 2);
        PhotoSorterView view = EditorActivity.photo_sorter_view;
        PhotoSorterView.Img photo = BhavikHelper.second_image;
        float x = photo.getCenterX(), y = photo.getCenterY(), scale = photo.getScaleFactor();

        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 20));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, x + 30, y + 20));
        // After the drag, the touched photo is expected at index 1, the last of the two.
        assertSame(photo, view.mImages.get(1));
        assertEquals(x + 30, photo.getCenterX(), 0.01);
        assertEquals(y + 20, photo.getCenterY(), 0.01);

        x += 30;
        y += 20;
        // Puts pointer index 1 into the action's index bits, marking the second finger as the one
        // going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 5, y));
        // The fingers start 10 px apart horizontally with their midpoint at (x, y), and the move
        // puts them 20 px apart vertically with the same midpoint, so the scale doubles, the angle
        // turns by pi/2 and the centre stays put.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, x - 5, y, x + 5, y));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - 10, x, y + 10));
        // Lifting the second finger restarts the gesture on the remaining one, so the final up
        // moves nothing.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, x, y - 10, x, y + 10));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, x, y - 10));
        assertEquals(scale * 2, photo.getScaleFactor(), 0.01);
        assertEquals(Math.PI / 2, photo.getAngle(), 0.01);
        assertEquals(x, photo.getCenterX(), 0.01);

        // A touch on no photo moves nothing.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 200));
        assertEquals(x, photo.getCenterX(), 0.01);
    }

    @Test
    public void saveAsksThenWritesOneJpegAndOpensTheShareScreen() throws IOException {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        pick(editor, 1);
        editor.findViewById(R.id.editor_rel_save_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Would you like to save your work?", ((TextView) dialog.findViewById(R.id.dialog_clear_txt_message)).getText().toString());
        // Declining closes the dialog and writes nothing.
        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        // Passes when the folder is missing or empty.
        assertFalse(saveFolder().exists() && saveFolder().list().length > 0);

        editor.findViewById(R.id.editor_rel_save_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        File[] saved = saveFolder().listFiles();
        assertEquals(1, saved.length);
        // Expects LovePhoto_, a day-month-year stamp, a 12-hour time with dots and AM or PM, then
        // .jpg.
        assertTrue(saved[0].getName(), saved[0].getName().matches("LovePhoto_\\d\\d-\\w{3}-\\d{4} \\d\\d\\.\\d\\d [AP]M\\.jpg"));
        assertEquals(saved[0].getPath(), BhavikHelper.saved_image_path);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            in.read(head);
        }
        // JPEG files begin with the bytes FF D8.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
        assertEquals("Image Saved successfully to SD Card...", ShadowToast.getTextOfLatestToast());
        assertEquals(ShareImageActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAndTheUpArrowLeaveTheEditor() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
        // Leaving through the up arrow starts no other screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
