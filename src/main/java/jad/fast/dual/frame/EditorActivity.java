/*
 * Editor screen that composes two user photos inside a chosen frame. Each plus button opens
 * ImagePicker with a 1:1 crop and hands the decoded bitmap to PhotoSorterView at a preset start
 * point derived from the screen size. The frames dialog swaps the overlay bitmap. Saving captures
 * the editor layout into a bitmap and writes it as a JPEG. Afterwards, and also on back, an
 * interstitial may show before BackScreen runs, and the IsBack flag decides whether that ends the
 * activity or opens the share screen. Images and the frame choice travel through BhavikHelper's
 * static fields.
 */
package jad.fast.dual.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.myhexaville.smartimagepicker.ImagePicker;

import jad.fast.dual.frame.adapter.DialogFramesAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditorActivity extends AppCompatActivity
{
	String TAG = "EditorActivity ::";

	private ImagePicker imagePicker;

	private File mFileTemp;

	String save_location, save_image_path, header, message;

	TextView txt_header, txt_message;

	TextView txt_actionTitle;


	Typeface font_type;

	Dialog frames_dialog, conform_dialog;
	GridView frames_dialog_grid;

	DialogFramesAdapter dialog_frames_adapter;

	Button frames_dialog_btn_cancel, btn_yes, btn_no;

	ActionBar actionBar;

	TextView frames_dialog_txt_header;

	int screen_width, screen_height, frame_position;

	InterstitialAd admob_interstitial;
	AdRequest interstitial_adRequest;
	/**
	 * Back sets this to true and a successful save sets it to false. BackScreen reads it later,
	 * after an ad closes or when no ad can show.
	 */
	boolean IsBack = false;

	public static final int PICK_GALLERY_IMAGE = 1;
	public static final int CROP_GALLERY_IMAGE = 2;
	public static String TEMP_PHOTO_FILE;
	public static Activity activity;

	public static PhotoSorterView photo_sorter_view;

	RelativeLayout rel_add_text, rel_frames, rel_save;
	public static ImageView img_add_1, img_add_2;
	/**
	 * The int pair positions the 120-pixel plus buttons. The float pair is passed to
	 * setPinchWidget as each photo's starting point. SetImages computes both from the same screen
	 * fractions.
	 */
	public static int plus_1_x, plus_1_y, plus_2_x, plus_2_y;
	public static float img_x_1_position, img_y_1_position, img_x_2_position, img_y_2_position;

	/**
	 * 1 or 2, set just before the picker opens, so the shared callback knows which slot the picked
	 * image fills.
	 */
	public static int chkGallery;

	public static Activity editor_activity;

	ImageView img_frame;

	FrameLayout frame_lay_editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setview();
	}

	private void setview()
	{
		setContentView(R.layout.activity_editor);

		editor_activity = this;

		// The font is loaded before setupActionbar because that method applies it to the title.
		font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.app_font_path);
		setupActionbar();
		 // Width and height in pixels drive every placement fraction in SetImages and the bounds
		 // given to setPinchWidget.
		 DisplayMetrics displaymetrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		 screen_width = displaymetrics.widthPixels;
		 screen_height = displaymetrics.heightPixels;

		frame_lay_editor = findViewById(R.id.editor_img_last);
		photo_sorter_view = findViewById(R.id.editor_img_main);
		img_frame = findViewById(R.id.editor_img_frame);

		img_add_1 = findViewById(R.id.editor_img_add_1);
		img_add_2 = findViewById(R.id.editor_img_add_2);

		rel_frames = findViewById(R.id.editor_rel_frames_layout);
		rel_add_text = findViewById(R.id.editor_rel_text_layout);
		rel_save = findViewById(R.id.editor_rel_save_layout);

		  String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BhavikHelper.folder_name;
	        File folder = new File(folderPath);
	        if (!folder.exists())
	        {
	            folder.mkdirs();
	        }
	        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
	        {
	            mFileTemp = new File(folder, BhavikHelper.temp_image_name);
	        }
	        mFileTemp = new File(folder, BhavikHelper.temp_image_name);


	        // This needs screen_width, screen_height and the plus views set above.
	        SetImages();

	        rel_frames.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					FramesDialog();
				}
			});

	        rel_add_text.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AddTextScreen();
				}
			});
	        rel_save.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ConfirmSaveDialog();
				}
			});

	        img_add_1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					chkGallery = 1;
					// A new picker is built on each tap. imagePicker is only assigned in this
					// method, so the result and permission forwarding below relies on a tap having
					// created it first.
					refreshImagePicker();
					imagePicker.choosePicture(false);
				}
			});

	        img_add_2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					chkGallery = 2;
					refreshImagePicker();
					imagePicker.choosePicture(false);
				}
			});

	}

	private void refreshImagePicker() {
		// The callback decodes the full image from the uri, places it in the sorter view at its
		// slot's start point, hides that slot's plus button and keeps a copy of the reference as
		// the previous bitmap. Any exception shows a toast and leaves the view as it was.
		imagePicker = new ImagePicker(EditorActivity.this, null, uri -> {
			//load uri
			try {
				if(chkGallery == 1)
				{
					BhavikHelper.first_bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
					EditorActivity.photo_sorter_view.setPinchWidget(BhavikHelper.first_bitmap, screen_width, screen_height,EditorActivity.img_x_1_position, EditorActivity.img_y_1_position);
					img_add_1.setVisibility(View.GONE);
					BhavikHelper.previous_first_bitmap = BhavikHelper.first_bitmap;
				}
				if(chkGallery == 2)
				{
					BhavikHelper.second_bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
					EditorActivity.photo_sorter_view.setPinchWidget(BhavikHelper.second_bitmap, screen_width, screen_height,EditorActivity.img_x_2_position, EditorActivity.img_y_2_position);
					img_add_2.setVisibility(View.GONE);
					BhavikHelper.previous_second_bitmap = BhavikHelper.second_bitmap;
				}
				// Recomputes the plus positions and reapplies the selected frame after the view
				// changes.
				SetImages();
			} catch (Exception e) {
				e.toString();
				BhavikClass.showSuperToast(this, "Image not loaded...");
			}
		});
		// A 1:1 aspect ratio, so both photos arrive square.
		imagePicker.setWithImageCrop(1,1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		imagePicker.handleActivityResult(resultCode, requestCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		imagePicker.handlePermission(requestCode, grantResults);
	}

	/**
	 * Turning the cache off first drops any old snapshot, so enabling and building again captures
	 * the layout as it is now. If the layout is null, both static images keep their earlier
	 * values.
	 */
	protected void GetDrawingCache(){
		if (frame_lay_editor != null) {
			frame_lay_editor.buildDrawingCache(false);
			frame_lay_editor.setDrawingCacheEnabled(false);

			frame_lay_editor.setDrawingCacheEnabled(true);
			frame_lay_editor.buildDrawingCache(true);

			BhavikHelper.done_image = frame_lay_editor.getDrawingCache();
			BhavikHelper.final_image = frame_lay_editor.getDrawingCache();
		}
	}
	protected void AddTextScreen()
	{
		// This captures the current composition into BhavikHelper before TextEditorActivity
		// starts.
		GetDrawingCache();
		startActivity(new Intent(this,TextEditorActivity.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void SetImages(){
		plus_1_x = 0; plus_2_x = 0; plus_1_y = 0; plus_2_y = 0;

		// This copies the index chosen in the frames dialog.
		frame_position = BhavikHelper.selected_frame_position;


		// For a 1080x1920 screen: plus 1 lands at (284, 914) from 1080/3.8 and 1920/2.1, and plus
		// 2 at (720, 533) from 1080/1.5 and 1920/3.6. The casts truncate.
		plus_1_x = (int) (screen_width/3.8f); plus_1_y = (int) (screen_height/2.1f);
		plus_2_x = (int) (screen_width/1.5f); plus_2_y = (int) (screen_height/3.6f);

		img_x_1_position = screen_width/3.8f;
		img_y_1_position = screen_height/2.1f;

		img_x_2_position = screen_width/1.5f;
		img_y_2_position = screen_height/3.6f;

		// No frame is drawn until one has been chosen in the dialog.
		if (BhavikHelper.selected_frame_bitmap != null) {
			img_frame.setImageBitmap(BhavikHelper.selected_frame_bitmap);
		}

		// These are AbsoluteLayout params, so the buttons' parent must be an AbsoluteLayout for
		// the x and y values to apply.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(120, 120, plus_1_x, plus_1_y);
		img_add_1.setLayoutParams(layoutParams);
		AbsoluteLayout.LayoutParams layoutParams2 = new AbsoluteLayout.LayoutParams(120, 120, plus_2_x, plus_2_y);
		img_add_2.setLayoutParams(layoutParams2);

	}

	private void openGallery()
	{
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, PICK_GALLERY_IMAGE);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed here,
	 * so the caller owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException
	{
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, bytesRead);
		}
	}

	private void setupActionbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Editor");
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		// The up arrow reaches onOptionsItemSelected as android.R.id.home and follows the same
		// ad-then-finish path as back.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.blank_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			onBackPressed();
		}

		// After the back handling, the item is still passed to the superclass.
		return super.onOptionsItemSelected(item);
	}


	public void FramesDialog()
	{
		frames_dialog = new Dialog(this, R.style.TransparentBackground);
		frames_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		frames_dialog.setContentView(R.layout.dialog_frames);

		frames_dialog_grid = (GridView) frames_dialog.findViewById(R.id.dialog_frames_grid);
		frames_dialog_btn_cancel = (Button) frames_dialog.findViewById(R.id.dialog_frames_btn_cancel);
		frames_dialog_txt_header  = (TextView) frames_dialog.findViewById(R.id.dialog_frames_txt_header);
		frames_dialog_btn_cancel.setTypeface(font_type);
		frames_dialog_txt_header.setTypeface(font_type);
		frames_dialog_txt_header.setText("Frames");

		// With an empty frame list the grid gets no adapter and the dialog shows only its header
		// and cancel button.
		if (BhavikHelper.array_frames.size() > 0)
		{
			dialog_frames_adapter = new DialogFramesAdapter(this, R.layout.frames_row, BhavikHelper.array_frames);
			frames_dialog_grid.setAdapter(dialog_frames_adapter);
		}

		frames_dialog_grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, final int selected_frame_position, long id)
			{
				// SetImages later reads this shared index into frame_position.
				BhavikHelper.selected_frame_position  = selected_frame_position;

				// The grid index is 0-based and the drawable names are 1-based: tapping index 2
				// looks up "frame_3".
				String imgName = BhavikHelper.frame_prefix + (selected_frame_position+ 1);
				int resID = getResources().getIdentifier(imgName, "drawable", getPackageName());
				BhavikHelper.selected_frame_bitmap = BitmapFactory.decodeResource(getResources(), resID);

				// If decoding yields nothing, the frame already shown stays in place.
				if (BhavikHelper.selected_frame_bitmap != null) {
					img_frame.setImageBitmap(BhavikHelper.selected_frame_bitmap);
				}

				frames_dialog.dismiss();
			}
		});
		frames_dialog_btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				frames_dialog.dismiss();
			}
		});
		frames_dialog.show();
	}

	public void ConfirmSaveDialog()
	{
		conform_dialog = new Dialog(this, R.style.TransparentBackground);
		conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		conform_dialog.setContentView(R.layout.dialog_conform_clear);
		btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_no = (Button) conform_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_message = (TextView) conform_dialog.findViewById(R.id.dialog_clear_txt_message);

		btn_yes.setTypeface(font_type);
		btn_no.setTypeface(font_type);
		txt_header.setTypeface(font_type);
		txt_message.setTypeface(font_type);

		header = "Save";
		message = "Would you like to save your work?";

		txt_header.setText(header);
		txt_message.setText(message);

		btn_yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The capture must come before SaveImage, which writes BhavikHelper.done_image.
				GetDrawingCache();
				SaveImage();

				conform_dialog.dismiss();
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				conform_dialog.dismiss();
			}
		});
		conform_dialog.show();
	}

	/**
	 * Writes the captured bitmap as JPEG at quality 100 under folder_name/save_folder_name. On any
	 * exception the trace is printed, a toast says so, and there is no navigation.
	 */
	protected void SaveImage()
	{
		try
		{
			Bitmap save_bitmap = BhavikHelper.done_image;

			// The timestamp has minute precision, so two saves in the same minute build the same
			// name, and the later FileOutputStream overwrites the earlier file.
			String current_date_time = BhavikClass.GetCurrentDateTime();
			// The date-time part contains spaces and a dot, for example "LovePhoto_<date> 14.07
			// PM.jpg".
			EditorActivity.TEMP_PHOTO_FILE = BhavikHelper.save_image_prefix.trim() + "_" + current_date_time + BhavikHelper.save_image_sufix.trim();

			// The path is the external storage root, then folder_name, then save_folder_name.
			save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BhavikHelper.folder_name + File.separator + BhavikHelper.save_folder_name;

			File folder = new File(save_location);

			if (!folder.exists())
			{
				folder.mkdirs();
			}

			File file = new File(folder, EditorActivity.TEMP_PHOTO_FILE);
			save_image_path= file.toString();
			BhavikHelper.saved_image_path = save_image_path.trim();

			OutputStream fout = new FileOutputStream(file);
			// If no capture ever filled done_image, this throws, and the catch below shows the
			// failure toast.
			save_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
			fout.close();

			BhavikClass.showSuperToast(this, "Image Saved successfully to SD Card...");

			// This sends BackScreen to the share screen rather than finishing.
			IsBack = false;

			// With ads on, navigation happens when the ad closes. If no ad is loaded,
			// ShowInterstitialAd calls BackScreen at once.
			if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
			{
				ShowInterstitialAd();
			}
			else
			{
				BackScreen();
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			BhavikClass.showSuperToast(this, "Image not saved...");
		}
	}
	private void ShareScreen()
	{
		GetDrawingCache();
		BhavikHelper.final_image = BhavikHelper.done_image;
		startActivity(new Intent(this, ShareImageActivity.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onResume()
	{
		try
		{
			super.onResume();

			EditorActivity.activity = this;

			// The consent check and ad load run on every resume. Any exception thrown here is
			// swallowed.
			AdMobConsent();
		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	/**
	 * With ads on and the device online, a non-EEA user gets an ad load straight away. An EEA user
	 * gets one only once consent is recorded, and otherwise starts the consent flow. Offline,
	 * nothing loads, so later ad calls fall through to BackScreen.
	 */
	private void AdMobConsent()
	{
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
		{
			if (eu_consent_Class.isOnline(EditorActivity.this))
			{
				if (FastSave.getInstance().getBoolean("EEA_USER"))
				{
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
					{
						LoadAd();
					} else
					{
						eu_consent_Class.DoConsentProcess(this, EditorActivity.activity);
					}
				} else
				{
					LoadAd();
				}
			}
		}
	}

	private void LoadAd()
	{
		try
		{
			Bundle extras = new Bundle();
			// The "npa"="1" extra asks AdMob for non-personalized ads. It is attached only when
			// SHOW_NON_PERSONALIZE_ADS is set.
			extras.putString("npa", "1");
			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
			{
				interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			} else
			{
				interstitial_adRequest = new AdRequest.Builder().build();
			}

			admob_interstitial = new InterstitialAd(EditorActivity.this);
			admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
			admob_interstitial.loadAd(interstitial_adRequest);

			// Only onAdClosed acts: it runs BackScreen, so navigation waits for the user to close
			// the ad. A failed load does nothing here, and ShowInterstitialAd covers it by
			// checking isLoaded.
			admob_interstitial.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
				}

				@Override
				public void onAdClosed()
				{
					super.onAdClosed();

					BackScreen();
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		// This is set before any ad shows, so a later BackScreen finishes the activity instead of
		// sharing.
		IsBack = true;

		if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
		{
			ShowInterstitialAd();
		}
		else
		{
			BackScreen();
		}
	}

	/**
	 * Shows the ad only when one exists and has loaded. Both other cases navigate immediately
	 * through BackScreen.
	 */
	private void ShowInterstitialAd()
	{
		if (admob_interstitial != null)
		{
			if (admob_interstitial.isLoaded())
			{
				admob_interstitial.show();
			}
			else
			{
				BackScreen();
			}
		}
		else
		{
			BackScreen();
		}
	}

	/**
	 * When IsBack is true, the activity finishes with no transition animation. When false, it
	 * captures the layout again and opens ShareImageActivity, and the editor stays underneath it.
	 */
	private void BackScreen()
	{
		if (IsBack)
		{
			finish();
			overridePendingTransition(0, 0);
		}
		else
		{
			ShareScreen();
		}

	}

}
