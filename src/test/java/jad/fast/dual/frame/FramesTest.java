/*
 * Robolectric tests of the frame grid and of the editor's frames dialog, which reads the same
 * static frame list. The first test checks the grid's size and thumbnails, and that a tap opens
 * the editor. The second checks that a pick in the dialog swaps the editor's frame and that cancel
 * closes the dialog.
 */
package jad.fast.dual.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    @Test
    public void tapOnAFrameOpensTheEditorWithIt() {
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        // A second FramesActivity must not add the frames again, so the count stays 20.
        Robolectric.buildActivity(FramesActivity.class).setup();
        GridView grid = frames.findViewById(R.id.frames_gridview);
        assertEquals(20, grid.getAdapter().getCount());
        // Cell 19, the last, has a drawable, so thumbnails resolve across the whole range.
        ImageView cell = (ImageView) grid.getAdapter().getView(19, null, grid);
        assertNotNull(cell.getDrawable());

        // Position 2 is recorded as given, and the bitmap comes from the third frame drawable.
        grid.performItemClick(null, 2, 0);
        assertEquals(2, BhavikHelper.selected_frame_position);
        assertNotNull(BhavikHelper.selected_frame_bitmap);
        assertEquals(EditorActivity.class.getName(), shadowOf(frames).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorFramesDialogSwapsTheFrameAndCancelCloses() {
        // Created first so the shared frame list is filled before the editor's dialog uses it.
        Robolectric.buildActivity(FramesActivity.class).setup();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        ImageView frame = editor.findViewById(R.id.editor_img_frame);

        editor.findViewById(R.id.editor_rel_frames_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.dialog_frames_grid);
        assertEquals(20, grid.getAdapter().getCount());
        grid.performItemClick(null, 4, 0);
        assertEquals(4, BhavikHelper.selected_frame_position);
        // The editor's frame view shows the very bitmap stored as selected.
        assertSame(BhavikHelper.selected_frame_bitmap, ((BitmapDrawable) frame.getDrawable()).getBitmap());
        assertFalse(dialog.isShowing());

        editor.findViewById(R.id.editor_rel_frames_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_frames_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
