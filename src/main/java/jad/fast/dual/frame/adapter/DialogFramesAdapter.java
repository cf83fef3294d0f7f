/*
 * Binds each FramesClass to a cell inflated from the given layout, setting the cell's ImageView to
 * that frame's thumbnail drawable id.
 */
package jad.fast.dual.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import jad.fast.dual.frame.R;
import jad.fast.dual.frame.classes.FramesClass;

import java.util.ArrayList;

/**
 * Shows each frame's thumbnail in a cell of the given layout.
 */
public class DialogFramesAdapter extends ArrayAdapter<FramesClass>
{
	private int layout_id;

	public DialogFramesAdapter(Context context, int textViewResourceId, ArrayList<FramesClass> objects)
	{
		super(context, textViewResourceId, objects);
		// Kept because getView inflates the whole layout itself rather than relying on
		// ArrayAdapter's default text binding.
		layout_id = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			// A recycled cell is reused when one is given; attachToRoot false leaves adding the
			// view to the grid.
			v = LayoutInflater.from(getContext()).inflate(layout_id, parent, false);
		}
		ImageView img_thumb = (ImageView) v.findViewById(R.id.frames_row_img);
		img_thumb.setImageResource(getItem(position).thumb_id);
		return v;
	}
}
