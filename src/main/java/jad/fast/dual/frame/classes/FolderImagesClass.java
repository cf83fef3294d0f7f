/*
 * Plain holder of a file path with its full-size and thumbnail bitmaps.
 */
package jad.fast.dual.frame.classes;

import android.graphics.Bitmap;

/**
 * One saved picture listed in My Work.
 */
public class FolderImagesClass
{
	public String image_path;
	public Bitmap big_image, thumb;
}
