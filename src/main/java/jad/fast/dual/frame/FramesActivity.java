/*
 * Lists the frames in a grid and opens the editor with the tapped one. On first use it builds a
 * shared list of thumbnail ids, looked up by resource name, which the adapter shows. A tap records
 * the position, decodes the matching full frame drawable into a shared bitmap and starts
 * EditorActivity. The frame list, selected position and bitmap live in static fields that outlive
 * this screen.
 */
package jad.fast.dual.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import jad.fast.dual.frame.adapter.DialogFramesAdapter;
import jad.fast.dual.frame.classes.FramesClass;

public class FramesActivity extends AppCompatActivity
{
	String TAG = "FramesActivity ::";

	/**
	 * Set to this instance in setview so other code can reach the open screen; nothing here clears
	 * it.
	 */
	public static Activity frames_activity;

	ActionBar actionBar;
	TextView txt_actionTitle;
	Typeface font_type;

	GridView frames_gridview;
	DialogFramesAdapter frames_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setview();
	}

	private void setview()
	{
		setContentView(R.layout.activity_frames);

		frames_activity = this;

		font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.app_font_path);
		setupActionbar();

		// Filled once: the editor's frames dialog reads the same list.
		if (BhavikHelper.array_frames.size() == 0)
		{
			// Names are numbered from 1: with a total of 20, ids for thumb_prefix + "1" through
			// thumb_prefix + "20" are looked up, and getIdentifier gives 0 for a name with no
			// drawable.
			for (int i = 1; i <= BhavikHelper.total_frames; i++)
			{
				FramesClass frame = new FramesClass();
				frame.thumb_id = getResources().getIdentifier(BhavikHelper.thumb_prefix + i, "drawable", getPackageName());
				BhavikHelper.array_frames.add(frame);
			}
		}

		frames_gridview = (GridView) findViewById(R.id.frames_gridview);
		frames_adapter = new DialogFramesAdapter(this, R.layout.frames_row, BhavikHelper.array_frames);
		frames_gridview.setAdapter(frames_adapter);

		frames_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				BhavikHelper.selected_frame_position = position;

				// Grid positions start at 0 while frame drawable names start at 1, so tapping
				// position 2 loads frame_prefix + "3".
				int resID = getResources().getIdentifier(BhavikHelper.frame_prefix + (position + 1), "drawable", getPackageName());
				// Decoded at full size on the main thread, and kept in the shared field that the
				// editor's frame view shows.
				BhavikHelper.selected_frame_bitmap = BitmapFactory.decodeResource(getResources(), resID);

				startActivity(new Intent(FramesActivity.this, EditorActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	private void setupActionbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Frames");
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		// The toolbar's own title is hidden because the custom TextView shows the title.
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
		// Called after finish so the screen slides out the opposite way it came in.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
