/*
 * Application subclass that sets up FastSave storage at startup, plus a holder of static state
 * passed between screens: the frame list, the chosen frame, the two picked photos, the composed
 * images and the parts of saved file names. Editor code writes these fields and later screens read
 * them, so their values depend on the order in which screens run.
 */
package jad.fast.dual.frame;

import android.app.Application;
import android.graphics.Bitmap;

import com.appizona.yehiahd.fastsave.FastSave;

import jad.fast.dual.frame.classes.FramesClass;

import java.util.ArrayList;

public class BhavikHelper extends Application
{

	public static ArrayList<FramesClass> array_frames = new ArrayList<FramesClass>();

	public static PhotoSorterView.Img first_image;
	public static PhotoSorterView.Img second_image;

	public static String app_font_path = "milonga.regular.ttf";
	public static String save_folder_name = "MyWork";
	public static String save_image_sufix = ".jpg";
	public static String save_image_prefix = "LovePhoto";

	public static Bitmap previous_first_bitmap, previous_second_bitmap;
	public static String font_path = "Roboto-Regular.ttf";
	public static String roboto_font_path = "Roboto-Regular.ttf";

	public static String font_folder = "fonts/";
	public static String font_prefix = "font", font_suffix = ".ttf";

	/**
	 * selected_frame_position is the 0-based grid index from the frames dialog, while drawable
	 * names are 1-based: index 0 maps to "frame_1".
	 */
	public static int total_frames = 20, selected_frame_position;
	public static int total_font = 32;
	public static String saved_image_path;

	public static String folder_name = "LoveDualPhotoFrame", thumb_prefix = "frame_thumb_", frame_prefix = "frame_", temp_image_name = "cropped_photo.jpg";
	public static Bitmap first_bitmap;
	public static Bitmap second_bitmap;
	/**
	 * EditorActivity fills done_image and final_image from its layout's drawing cache, so both can
	 * refer to the same bitmap.
	 */
	public static Bitmap selected_frame_bitmap, final_image, done_image;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// This runs before any activity calls FastSave.getInstance(), which the editor's ad and
		// save paths rely on.
		FastSave.init(this);
	}

}
