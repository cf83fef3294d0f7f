/*
 * Static helpers shared across screens: a short white-text toast, a network check that also stores
 * its answer in the static is_online, and a timestamp builder that refreshes the static date and
 * time fields as it runs. The constructor only stores a context in a static field, and none of the
 * static methods read it.
 */
package jad.fast.dual.frame;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.text.format.DateFormat;

import com.github.johnpersano.supertoasts.library.SuperToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BhavikClass
{
	public static SimpleDateFormat sdf, df;
	public static SimpleDateFormat sdt;
	public static String current_date, current_time, current_date_time;
	public static Date current_datetime;

	public static Typeface font_type;
	public static boolean is_online;

	private static Context mContext;

	public BhavikClass(Context context)
	{
		mContext = context;
	}

	public static void showSuperToast(Context m_context, String m_message)
	{
            SuperToast superToast = new SuperToast(m_context);
            superToast.setTextColor(m_context.getResources().getColor(R.color.white));
            superToast.setDuration(3000);
            superToast.setText(m_message);
            superToast.show();
	}
	public static boolean isOnline(Context m_context)
	{
		ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// All four checks must pass, so a null active network, or one that is only connecting,
		// gives false.
		if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
		{
			is_online = true;
		} else
		{
			is_online = false;
		}
		return is_online;
	}

	/**
	 * Returns the formatted date-time and refreshes the static date and time fields. Because the
	 * pattern mixes HH with aa, 2:07 PM is written as "14.07 PM"; the dot stands for a colon, which
	 * shared storage refuses in the file names built from it.
	 */
	public static String GetCurrentDateTime()
	{
		try
		{
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());

			df = new SimpleDateFormat("dd-MMM-yyyy HH.mm aa");
			current_date_time = df.format(c.getTime());

			// Parsing the string back yields a Date with whole-minute precision, since the pattern
			// carries no seconds.
			current_datetime = df.parse(current_date_time);



            sdf = new SimpleDateFormat("dd-MMM-yyyy");
            sdt = new SimpleDateFormat("HH:mm aa");
            current_date = sdf.format(current_datetime);

            current_time = sdt.format(current_datetime);



			// This replaces the value set just above with a 12-hour reading from a fresh Calendar,
			// so 14:07 becomes "02:07" with its AM/PM marker.
			current_time = (String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());
		}
		catch (ParseException e)
		{
			// If parsing fails, the already formatted current_date_time is still returned, but
			// current_date and current_time keep their earlier values.
			e.printStackTrace();
		}

		return current_date_time;
	}



}
