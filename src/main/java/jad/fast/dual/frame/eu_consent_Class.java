/*
 * Shows a two-button dialog that reuses the confirm layout with ad texts. Either button stores
 * through FastSave that consent was given, and whether ads must be non-personalised, then closes
 * the dialog. isOnline forwards to the app's network check.
 */
package jad.fast.dual.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * EEA consent: asks once whether ads may be personalised and stores the answer, so that the next
 * onResume of a screen loads its ads.
 */
public class eu_consent_Class
{
	public static boolean isOnline(Context m_context)
	{
		return BhavikClass.isOnline(m_context);
	}

	public static void DoConsentProcess(Context m_context, Activity m_activity)
	{
		final Dialog consent_dialog = new Dialog(m_activity, R.style.TransparentBackground);
		consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		consent_dialog.setContentView(R.layout.dialog_conform_clear);
		// Back presses and outside taps cannot close it, so closing it through the dialog needs an
		// answer.
		consent_dialog.setCancelable(false);

		Button btn_personalized = (Button) consent_dialog.findViewById(R.id.dialog_clear_btn_yes);
		Button btn_non_personalized = (Button) consent_dialog.findViewById(R.id.dialog_clear_btn_no);
		((TextView) consent_dialog.findViewById(R.id.dialog_clear_txt_header)).setText("Ads");
		((TextView) consent_dialog.findViewById(R.id.dialog_clear_txt_message)).setText("May the ads you see be personalised?");
		btn_personalized.setText("Personalised");
		btn_non_personalized.setText("Non-personalised");

		btn_personalized.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Choosing personalised stores the non-personalised flag as false.
				SaveConsent(false);
				consent_dialog.dismiss();
			}
		});
		btn_non_personalized.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SaveConsent(true);
				consent_dialog.dismiss();
			}
		});
		consent_dialog.show();
	}

	/**
	 * ADS_CONSENT_SET marks the question as answered and SHOW_NON_PERSONALIZE_ADS holds the
	 * choice, both under fixed keys.
	 */
	private static void SaveConsent(boolean show_non_personalize_ads)
	{
		FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
		FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", show_non_personalize_ads);
	}
}
