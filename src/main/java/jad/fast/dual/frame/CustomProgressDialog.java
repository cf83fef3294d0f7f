/*
 * Wraps a title-less, transparent-styled Dialog whose content is a ProgressBar, and shows or hides
 * it on request.
 */
package jad.fast.dual.frame;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown over a screen while it works.
 */
public class CustomProgressDialog
{
	private Dialog progress_dialog;

	public CustomProgressDialog(Context context)
	{
		progress_dialog = new Dialog(context, R.style.TransparentBackground);
		progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress_dialog.setContentView(new ProgressBar(context));
		// Back presses and outside taps cannot close it, so whoever shows it must dismiss it.
		progress_dialog.setCancelable(false);
	}

	public void show(String message)
	{
		progress_dialog.show();
	}

	public void dismiss(String message)
	{
		// The check lets dismiss be called when the dialog is already hidden.
		if (progress_dialog.isShowing())
		{
			progress_dialog.dismiss();
		}
	}
}
