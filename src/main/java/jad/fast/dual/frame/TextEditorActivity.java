/*
 * Shows the shared picture and lets the user type a line of text. On save it draws that line on a
 * copy, writes the copy as a JPEG under external storage, stores the file path and the new picture
 * in shared static fields, and opens the share screen. Any failure while saving is reported by a
 * toast, and the screen stays open.
 */
package jad.fast.dual.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Draws a typed text, centred in the app font, on the picture captured by the editor and saves it
 * as the editor saves.
 */
public class TextEditorActivity extends AppCompatActivity
{
	String TAG = "TextEditorActivity ::";

	/**
	 * Points at this screen once it is created; nothing here clears it.
	 */
	public static Activity edit_text_activity;

	ActionBar actionBar;
	TextView txt_actionTitle;
	Typeface font_type;

	ImageView img_picture;
	EditText edt_text;
	RelativeLayout rel_save;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setview();
	}

	private void setview()
	{
		setContentView(R.layout.activity_text_editor);

		edit_text_activity = this;

		font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.app_font_path);
		setupActionbar();

		img_picture = (ImageView) findViewById(R.id.text_editor_img);
		// With no picture the view stays empty, and SaveImage then fails at the copy and reports
		// it by toast.
		if (BhavikHelper.final_image != null)
		{
			img_picture.setImageBitmap(BhavikHelper.final_image);
		}

		edt_text = (EditText) findViewById(R.id.text_editor_edt_text);
		edt_text.setTypeface(font_type);

		rel_save = (RelativeLayout) findViewById(R.id.text_editor_rel_save_layout);
		rel_save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SaveImage();
			}
		});
	}

	protected void SaveImage()
	{
		try
		{
			// Drawing happens on a mutable copy, so the shared picture stays unchanged until the
			// file is written.
			Bitmap save_bitmap = BhavikHelper.final_image.copy(Bitmap.Config.ARGB_8888, true);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTypeface(font_type);
			paint.setColor(Color.WHITE);
			paint.setShadowLayer(3, 1, 1, Color.BLACK);
			// Text size follows the picture's width: a 1000 px wide picture gets 100 px text.
			paint.setTextSize(save_bitmap.getWidth() / 10f);
			paint.setTextAlign(Paint.Align.CENTER);
			// Centre alignment puts x at the middle. Ascent is negative, so for height 800, ascent
			// -80 and descent 20 the baseline is (800 + 80 - 20) / 2 = 430, which places the
			// text's middle at 400.
			new Canvas(save_bitmap).drawText(edt_text.getText().toString(), save_bitmap.getWidth() / 2f, (save_bitmap.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);

			String save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BhavikHelper.folder_name + File.separator + BhavikHelper.save_folder_name;
			File folder = new File(save_location);
			if (!folder.exists())
			{
				// If the folders cannot be made, opening the stream below throws and the catch
				// reports it.
				folder.mkdirs();
			}

			// The name is the trimmed prefix, "_", the current date-time text and the trimmed
			// suffix.
			File file = new File(folder, BhavikHelper.save_image_prefix.trim() + "_" + BhavikClass.GetCurrentDateTime() + BhavikHelper.save_image_sufix.trim());
			BhavikHelper.saved_image_path = file.toString().trim();

			OutputStream fout = new FileOutputStream(file);
			// Quality 100; JPEG output keeps no alpha channel.
			save_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
			fout.close();

			BhavikClass.showSuperToast(this, "Image Saved successfully to SD Card...");

			// Replaced only after the write, so the share screen receives the picture with the
			// text on it.
			BhavikHelper.final_image = save_bitmap;
			startActivity(new Intent(this, ShareImageActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			BhavikClass.showSuperToast(this, "Image not saved...");
		}
	}

	private void setupActionbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Add Text");
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
