/*
 * Robolectric tests of MyWorkActivity against JPEGs written straight into the save folder. They
 * cover listing with date-time labels, deleting through the confirm dialog, the empty-folder
 * message, the enlarge dialog and sharing. Helpers write files named like real saves, open the
 * screen and wait for its grid or message, build rows, and delete the first row.
 */
package jad.fast.dual.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    /**
     * Writes a blank JPEG of width by width * 3 / 4 pixels named prefix_dateTime plus suffix, so
     * width 40 gives 40 by 30; the date_time text is what the row label shows.
     */
    private static File save(String date_time, int width) throws IOException {
        File folder = EditorTest.saveFolder();
        folder.mkdirs();
        File file = new File(folder, BhavikHelper.save_image_prefix + "_" + date_time + BhavikHelper.save_image_sufix);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Opens My Work and waits for its scan of the save folder to finish. */
    private static MyWorkActivity open() throws InterruptedException {
        MyWorkActivity my_work = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        // Polls up to 500 times, 10 ms apart (about five seconds), until the grid has an adapter
        // or the no-images text shows; idling the main looper runs work posted back to it.
        for (int i = 0; i < 500 && my_work.folder_gridview.getAdapter() == null && my_work.txt_no_images.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return my_work;
    }

    private static View row(MyWorkActivity my_work, int position) {
        GridView grid = my_work.folder_gridview;
        // Binds a fresh row for that position, with no recycled view.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void deleteFirst(MyWorkActivity my_work) {
        // Tapping a row's delete button opens the confirm dialog, which is answered yes below.
        row(my_work, 0).findViewById(R.id.mywork_row_rel_delete).performClick();
        // The grid binds its rows again while the dialog is open.
        row(my_work, my_work.folder_gridview.getAdapter().getCount() - 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete this image?", ((TextView) dialog.findViewById(R.id.dialog_clear_txt_message)).getText().toString());
        dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
    }

    @Test
    public void listsNewestFirstWithLabelsAndDeleteRemovesFileAndCell() throws Exception {
        File older = save("01-Jan-2026 09.30 AM", 40);
        File newer = save("02-Jan-2026 10.00 AM", 40);
        MyWorkActivity my_work = open();
        // Both files are listed, with the newer label first.
        assertEquals(2, my_work.folder_gridview.getAdapter().getCount());
        assertEquals("02-Jan-2026 10.00 AM", ((TextView) row(my_work, 0).findViewById(R.id.mywork_row_date_time)).getText().toString());
        assertEquals("01-Jan-2026 09.30 AM", ((TextView) row(my_work, 1).findViewById(R.id.mywork_row_date_time)).getText().toString());

        deleteFirst(my_work);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // One cell is left and the empty message stays hidden.
        assertEquals(1, my_work.folder_gridview.getAdapter().getCount());
        assertEquals(View.GONE, my_work.txt_no_images.getVisibility());

        deleteFirst(my_work);
        assertFalse(older.exists());
        // Deleting the last file brings back the empty message.
        assertEquals(View.VISIBLE, my_work.txt_no_images.getVisibility());
    }

    @Test
    public void missingOrEmptyFolderSaysNoImagesAndUpArrowLeaves() throws Exception {
        // Before any save the folder is missing, and the message must show.
        MyWorkActivity my_work = open();
        assertEquals(View.VISIBLE, my_work.txt_no_images.getVisibility());
        assertEquals("No Images in Folder", my_work.txt_no_images.getText().toString());

        // An existing but empty folder gives the same message.
        EditorTest.saveFolder().mkdirs();
        my_work = open();
        assertEquals(View.VISIBLE, my_work.txt_no_images.getVisibility());
        shadowOf(my_work).clickMenuItem(android.R.id.home);
        assertTrue(my_work.isFinishing());
    }

    @Test
    public void tapEnlargesThePictureNoWiderThanTheScreenAndShareOpensTheChooser() throws Exception {
        // 1280 px wide, so the enlarged view must scale it to the screen width or less.
        File picture = save("03-Jan-2026 11.00 AM", 1280);
        MyWorkActivity my_work = open();
        View row = row(my_work, 0);

        row.findViewById(R.id.folder_row_main_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_show_image)).getDrawable()).getBitmap();
        assertTrue(shown.getWidth() <= my_work.getResources().getDisplayMetrics().widthPixels);

        row.findViewById(R.id.mywork_row_rel_share).performClick();
        Intent chooser = shadowOf(my_work).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a file Uri built from the picture's path.
        assertEquals(Uri.parse("file:///" + picture.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
