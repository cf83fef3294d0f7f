/*
 * Shows the images in the app's save folder on external storage as a grid, where each one can be
 * enlarged, shared or deleted, and shows a banner ad when the stored flags allow it. onCreate
 * builds the views and starts a background task that lists the folder, sorts the file paths,
 * decodes each file into one downsampled bitmap and fills array_folder_images. The task then posts
 * a message to listHandler, which runs on the main thread and either shows the empty-folder text
 * or attaches the adapter. The adapter, the share code and the delete dialog share that list and
 * selected_position, so each row click stores its position before the list is read at that index.
 */
package jad.fast.dual.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jad.fast.dual.frame.classes.FolderImagesClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyWorkActivity extends AppCompatActivity {

	String TAG = "MyWorkActivity ::";
	
	TextView txt_no_images;
	ImageView dialog_image;
	GridView  folder_gridview;
	int currentItem; 
	ActionBar actionBar;
	TextView txt_actionTitle;
	Typeface font_type;

    /**
     * Both static references point at this activity: my_work_activity is set in setview and
     * activity is set in onResume, just before it is passed to the consent process.
     */
    public static Activity my_work_activity,  activity;

	String save_image_path;

	Dialog delete_dialog;
	Dialog show_image_dialog;
	Button btn_delete_yes;
	Button btn_delete_no;
	TextView txt_delete_header;
	TextView txt_delete_message;
	String delete_header;
	String delete_message;

	FolderImagesAdapter folder_images_adapter;
	/**
	 * Filled on the background thread and then handed by reference to the adapter, so removing an
	 * entry here also changes what the grid shows once it is notified.
	 */
	ArrayList<FolderImagesClass> array_folder_images = new ArrayList<FolderImagesClass>();
	FolderImagesClass folder_images_data;
	
	/**
	 * Static and reassigned in onPreExecute each time the task runs.
	 */
	public static File imagesFolder;
	private CustomProgressDialog mCustomProgressDialog;
	GetSDImagesTask get_sd_images_task;
	String save_location;
	/**
	 * Written by each row's share, delete or enlarge click and read afterwards by ShareImage and
	 * the delete confirmation, so those actions always use the last row clicked.
	 */
	int selected_position;
	boolean is_remove_ads;
	
    //------------------------AdMob---------------------------------
    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    //----------------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setview();
		
	}

	public class GetSDImagesTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();

			// onPreExecute runs on the main thread before doInBackground, so save_location, which
			// setview assigns before execute, is already set here.
			imagesFolder = new File(save_location);

		}

		@Override
		public String doInBackground(String... arg0) {
			try
			{

				// Emptying the list first means a second run of the task does not append duplicate
				// entries.
				array_folder_images.clear();

				File[] listFile = imagesFolder.listFiles();


				List<String> imagesList = new ArrayList<String>();
				// listFiles returns null when the folder does not exist or cannot be read; the
				// list then stays empty and the handler shows the no-images text.
				if (listFile != null)
				{
					for (File file : listFile) {
						if (!file.isDirectory()) {
							imagesList.add(file.getPath());
						}
					}


					// Sorting compares the full path strings, and the loop below walks backwards,
					// so files are added in descending path order: a.jpg, b.jpg and c.jpg end up
					// as c, b, a.
					Collections.sort(imagesList);


					for (int i = imagesList.size() - 1; i >= 0; i--) {

						folder_images_data = new FolderImagesClass();

						folder_images_data.image_path = imagesList.get(i).trim();

						Bitmap bitmap = null;

						// ///////////////////////////////////////////////////////////////////////////////////////////////////
						// Load Thumbnail Image

						BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
						// RGB_565 stores 2 bytes per pixel instead of 4, so a 1000x1000 image
						// takes about 2 MB rather than 4 MB.
						bfoOptions.inPreferredConfig = Bitmap.Config.RGB_565;
						bfoOptions.inDither = false;
						// Reading the size first lets an image wider than the screen be sampled
						// down, so a folder of camera-sized images does not run out of memory.
						bfoOptions.inJustDecodeBounds = true;
						// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
						// outWidth and outHeight.
						BitmapFactory.decodeFile(imagesList.get(i), bfoOptions);
						bfoOptions.inJustDecodeBounds = false;
						// A 4000-pixel-wide image on a 1080-pixel screen gives 4000 / 1080 = 3. An
						// image narrower than the screen, or one whose bounds could not be read,
						// gives 0, which max raises to 1, meaning no sampling.
						bfoOptions.inSampleSize = Math.max(1, bfoOptions.outWidth / getResources().getDisplayMetrics().widthPixels);
						bfoOptions.inPurgeable = true;
						bfoOptions.inInputShareable = true;
						bfoOptions.inTempStorage = new byte[16 * 1024];

						// This returns null for a file that is not a decodable image; null is
						// stored, the grid cell stays blank, and ShowImageDialog skips setting it.
						bitmap = BitmapFactory.decodeFile(imagesList.get(i), bfoOptions);
						// The same bitmap backs both the grid cell and the enlarged
						// dialog. No second decode happens.
						folder_images_data.big_image = bitmap;
						folder_images_data.thumb = bitmap;


						array_folder_images.add(folder_images_data);

					}
				}
				// The views are not touched from this background thread; message 0 reports that
				// the list is ready, and message 99 is sent from the catch block instead.
				listHandler.sendMessage(listHandler.obtainMessage(0));

			}catch(Exception e)
			{
				e.printStackTrace();

				listHandler.sendMessage(listHandler.obtainMessage(99));
			}
			return null;

		}


		@Override
		protected void onPostExecute(String string) {
		}
	}

	/**
	 * A Handler made with no arguments binds to the looper of the thread that creates it; that
	 * thread is the main thread, because the activity is built there. handleMessage can therefore
	 * update views.
	 */
	private Handler listHandler = new Handler(){
		public void handleMessage(Message message) {
			switch (message.what) {
			
			case 0:
				
				Log.e("List Handler Download:-", "Download Success !");
				
				if(array_folder_images.size()==0)
				{
					txt_no_images.setVisibility(View.VISIBLE);
				}
				else {
					// The adapter receives the same list object, which is what lets the delete
					// dialog remove an entry and then call notifyDataSetChanged.
					folder_images_adapter = new FolderImagesAdapter(MyWorkActivity.this, R.layout.folder_image_row_layout, array_folder_images);
					folder_gridview.setAdapter(folder_images_adapter);
				}
				
				// Every handled message dismisses the progress dialog that onPreExecute showed, on
				// success and after an exception alike.
				dismissProgressBar();
				break;
				
			case 1:
				
				Log.e("List Handler Download:-", "Download Failed !");
				
				dismissProgressBar();
				break;
				
			case 99:

				
				dismissProgressBar();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Order matters here: setContentView must come before any findViewById, font_type must exist
	 * before setupActionbar applies it, and the progress dialog must exist before the task's
	 * onPreExecute shows it.
	 */
	private void setview() {
		try
		{
			setContentView(R.layout.activity_my_work);

			my_work_activity = MyWorkActivity.this;

			font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.app_font_path);

			mCustomProgressDialog = new CustomProgressDialog(MyWorkActivity.this);
			
			setupActionbar();

			
			txt_no_images = (TextView)findViewById(R.id.folder_txt_noimages);
			txt_no_images.setVisibility(View.GONE);
			txt_no_images.setTypeface(font_type);
			txt_no_images.setText("No Images in Folder");
					
			folder_gridview = (GridView)findViewById(R.id.folder_images_gridview);
			
			// The result is the external storage root, then the app folder, then the save
			// subfolder, taken from the helper's constants.
			save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BhavikHelper.folder_name + File.separator + BhavikHelper.save_folder_name;
			
			get_sd_images_task = new GetSDImagesTask();
			// The folder is scanned once per onCreate; the list is not rebuilt on resume.
			get_sd_images_task.execute();
			
			
			folder_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				
				
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					
						
						
					
			
				}
			});
			
			

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		
	}
	
	@SuppressWarnings("deprecation")
	private void setupActionbar() {	
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView)findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("My Work");
		
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		// The built-in title is hidden because the custom toolbar TextView shows "My Work" in the
		// app font.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id=item.getItemId();

		switch (id)
		{
			
			// The up arrow reports android.R.id.home, and it is routed through onBackPressed so
			// that it leaves with the same slide animation as the back key.
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	
	public void showProgressBar() {
		if (mCustomProgressDialog != null) {
			// The progress dialog is created lazily if it is still null, so showing it never
			// depends on setview having finished.
			mCustomProgressDialog.show("");
		} else {
			mCustomProgressDialog = new CustomProgressDialog(MyWorkActivity.this);
			mCustomProgressDialog.show("");
		}
	}
	
	public void dismissProgressBar() {
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.dismiss("");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		BackScreen();
	}
	
	private void BackScreen() 
	{
		MyWorkActivity.this.finish();
		// Calling this straight after finish makes the exit use the left and right slide
		// animations.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	
	// ----------- Set Adapter Data in Layout Here ---------------------------------------------
			
	public class FolderImagesAdapter extends BaseAdapter {
		
		private Context context;
		FolderImagesClass thumb_data;
		ArrayList<FolderImagesClass> array_thumb = new ArrayList<FolderImagesClass>();
		public LayoutInflater mInflater;
		
		public FolderImagesAdapter(Context context, int textViewResourceId,
				ArrayList<FolderImagesClass> objects) {	
			
			try
			{
				this.context = context;
				// The reference is stored without copying, so the adapter reflects later changes
				// to the activity's list.
				array_thumb = objects;
				
				mInflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	
		@Override
		public int getCount() {
			return array_thumb.size();
		}
	
		@Override
		public FolderImagesClass getItem(int position) {
			return array_thumb.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public class ViewHolder {
			RelativeLayout rel_main_layout,rel_share,rel_delete;
			ImageView imgView,img_share,img_delete;
			TextView txt_date_time;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
		
			ViewHolder holder = null;
		
			try
			{
				// A recycled row already carries its ViewHolder in the tag, so the findViewById
				// calls are skipped for it.
				if (v != null) {
					holder = (ViewHolder) v.getTag();
				}
				else 
				{
					holder = new ViewHolder();
					v = mInflater.inflate(R.layout.folder_image_row_layout, null);
					
					holder.rel_main_layout = (RelativeLayout) v.findViewById(R.id.folder_row_main_layout);
					holder.imgView = (ImageView) v.findViewById(R.id.mywork_row_listImage);
					holder.txt_date_time = (TextView) v.findViewById(R.id.mywork_row_date_time);
					
					holder.rel_share = (RelativeLayout) v.findViewById(R.id.mywork_row_rel_share);
					holder.rel_delete = (RelativeLayout) v.findViewById(R.id.mywork_row_rel_delete);
					
					holder.img_share = (ImageView) v.findViewById(R.id.mywork_row_img_share);
					holder.img_delete = (ImageView) v.findViewById(R.id.mywork_row_img_delete);
					
					
					
					v.setTag(holder);
				}
				
				thumb_data = getItem(position);
				Bitmap thumb = thumb_data.thumb;
				holder.imgView.setImageBitmap(thumb);
				
				holder.img_share.setBackgroundResource(R.drawable.share_selector);
				holder.img_delete.setBackgroundResource(R.drawable.delete_selector);
				
				
				// This writes the shared save_image_path field, which the share and delete clicks
				// later overwrite with their own row's path.
				save_image_path = thumb_data.image_path.trim();


				// The date text is cut from the file name between the last underscore and the last
				// dot, so "/sd/app/img_1234.png" shows "1234". If the last dot comes before the
				// last underscore, substring throws, the catch below logs it, and the row is
				// returned partly bound.
				String name = save_image_path.substring( save_image_path.lastIndexOf("_") + 1, save_image_path.lastIndexOf("."));
				Log.e("Date Format :",name );

				holder.txt_date_time.setTypeface(font_type);
				holder.txt_date_time.setText(name.trim());

				holder.rel_share.setOnClickListener(new View.OnClickListener() {
					
					
					
					@Override
					public void onClick(View v) {
						
						// position is final and captured for each bind, and the listeners are set
						// again on every getView call, so a recycled row acts on its current item.
						selected_position = position;
						
						save_image_path = array_thumb.get(selected_position).image_path.trim();
						ShareImage();
					}
				});
				
				holder.rel_delete.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						

						selected_position = position;
						
						save_image_path = array_thumb.get(selected_position).image_path.trim();
						
						ConformDeleteImageDialog();
					}
				});
				
				holder.rel_main_layout.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						
					
						selected_position = position;
						
						Bitmap big_image = array_thumb.get(selected_position).big_image;
						ShowImageDialog(big_image);
					}
				});
				
			}
			
			
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return v;
			
		}
	}
	
	protected void ShareImage() {
		

		// The path is read again from the activity's list at selected_position rather than taken
		// from the caller.
		save_image_path = array_folder_images.get(selected_position).image_path.trim();
		
		Intent share_intent = new Intent(Intent.ACTION_SEND);
		share_intent.setType("image/*");
		share_intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+ save_image_path));
		// createChooser lists the apps that accept an image ACTION_SEND and asks the user to pick
		// one.
		startActivity(Intent.createChooser(share_intent, "Share Image via"));
		
	}
	
	
	/* Conform Delete Dialog */

	public void ConformDeleteImageDialog()
	{
		// A new Dialog is built on every call, replacing the references stored in the delete
		// dialog fields.
		delete_dialog = new Dialog(MyWorkActivity.this,R.style.TransparentBackground);
		delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		delete_dialog.setContentView(R.layout.dialog_conform_clear);

		btn_delete_yes =(Button)delete_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_delete_no =(Button)delete_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_delete_header = (TextView)delete_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_delete_message = (TextView)delete_dialog.findViewById(R.id.dialog_clear_txt_message);

		btn_delete_yes.setTypeface(font_type);
		btn_delete_no.setTypeface(font_type);


		txt_delete_header.setTypeface(font_type);
		txt_delete_message.setTypeface(font_type);

		delete_header="Delete";
		delete_message="Are you sure to delete this image?";

		txt_delete_header.setText(delete_header);
		txt_delete_message.setText(delete_message);

		btn_delete_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The file is deleted first, then the list entry at the same index is removed, so
				// that the path is still available when it is read.
				File file = new File(array_folder_images.get(selected_position).image_path.trim());
				file.delete();
				
				array_folder_images.remove(selected_position);
				// Notifying the adapter redraws the grid without the removed row; when the last
				// image goes, the no-images text is shown.
				folder_images_adapter.notifyDataSetChanged();
				
				if(array_folder_images.size()==0)
				{
					txt_no_images.setVisibility(View.VISIBLE);
				}
				
				delete_dialog.dismiss();
			}
		});

		btn_delete_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				delete_dialog.dismiss();
			}
		});
		delete_dialog.show();
	}
	
	public void ShowImageDialog(Bitmap bitmap)
	{
		// The bitmap passed in is the one already decoded for the grid, so opening the dialog
		// reads nothing from disk.
		show_image_dialog = new Dialog(MyWorkActivity.this,R.style.TransparentBackground);
		show_image_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		show_image_dialog.setContentView(R.layout.dialog_show_image);
		show_image_dialog.setCancelable(true);
		
		dialog_image = (ImageView)show_image_dialog.findViewById(R.id.dialog_show_image);
		
		if(bitmap!=null)
		{
			dialog_image.setImageBitmap(bitmap);
		}
		
		
		show_image_dialog.show();
		
	}
	
//------------------------------- AdMob ----------------------------------------------
	
	@Override
	public void onResume() {
		try {
			super.onResume();
			
			// This is set before AdMobConsent runs because the consent process receives it as its
			// second argument.
			activity = MyWorkActivity.this;
			
			AdMobConsent();


		} catch (Exception e) {
			e.toString();
		}
	}
	
	private void AdMobConsent() {
		// The checks run in order: REMOVE_ADS hides the ad area; being offline hides it too; an
		// EEA user with no consent stored goes to the consent process without loading an ad;
		// everyone else gets LoadAd.
		if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			if (eu_consent_Class.isOnline(MyWorkActivity.this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER")) {

					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {

						LoadAd();

					} else {
						eu_consent_Class.DoConsentProcess(MyWorkActivity.this, activity);
					}
				} else {

					LoadAd();

				}


			} else {

				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);


			}

		}
		else
		{
			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);


		}
		
	}

	
	private void LoadAd() {
		
		
		try {

			Bundle extras = new Bundle();
			// The "npa" = "1" extra asks AdMob for non-personalized ads, and it is attached only
			// when SHOW_NON_PERSONALIZE_ADS is set.
			extras.putString("npa", "1");
			
			if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
			{	
				banner_adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
	            .build();
				
			}
			else
			{
				banner_adRequest = new AdRequest.Builder().build();
			}
			
			
			
        
        // A layout hidden while offline is shown again when a banner is asked for.
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        // The request built above goes to the banner view declared in the layout.
        admob_banner_view.loadAd(banner_adRequest);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}


     
		
	}
}
