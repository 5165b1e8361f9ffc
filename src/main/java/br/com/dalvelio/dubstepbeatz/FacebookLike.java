/*
 * Applies the same launch-counting prompt scheme as AppRater to liking the app's page, with its
 * own preferences file ending ".facebooklike" and thresholds of five launches and five days.
 * appLaunched counts the launch, stores the first-launch time once, and shows the dialog when both
 * limits are reached; it returns nothing, so callers cannot tell whether the dialog appeared. The
 * "clicked" and "dontshow" flags set by the dialog stop all further counting. openFacebook is
 * public and usable on its own.
 */
package br.com.dalvelio.dubstepbeatz;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class FacebookLike {
	private final static long DAYS_UNTIL_PROMPT = 5;
	private final static int LAUNCHES_UNTIL_PROMPT = 5;

	public static void appLaunched(final Context mContext, boolean showDialog) { 

		SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".facebooklike", 0); 
		if (prefs.getBoolean("dontshow", false) || prefs.getBoolean("clicked", false)) { 
			return; 
		}

		SharedPreferences.Editor editor = prefs.edit(); 

		// Get 'app launched' count        
		long launch_count = prefs.getLong("launch_count", 0);        

		// Get date of first launch
		long date_firstLaunch = prefs .getLong("date_firstlaunch", 0);

		// Increment count
		launch_count++;
		editor.putLong("launch_count", launch_count);

		// Check if first launch
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Check if it's time to prompt for a like
		if (showDialog && launch_count >= LAUNCHES_UNTIL_PROMPT) {

			// 5 × 86,400,000 = 432,000,000 ms; a first launch at T prompts on the fifth or later
			// launch at or after T + 432,000,000.
			Long millisecondsToWait = DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L;

			// Check if it's time to prompt
			if (System.currentTimeMillis() >= date_firstLaunch + millisecondsToWait) {
				showDialog(mContext, editor);
			}
		}

		// Persists the count and first-launch time; the dialog's buttons commit their changes
		// later through the same editor.
		editor.commit();
	}

	private static void showDialog(final Context mContext, final SharedPreferences.Editor editor) {

		final String appName = mContext.getString(R.string.app_name);
		// The same formatted string serves as both the title and the positive button's label.
		String rate = String.format(mContext.getString(R.string.dialog_like), appName);
		String message = String.format(mContext.getString(R.string.menu_facebook), appName);
		String later = mContext.getString(R.string.dialog_later);
		String cancel = mContext.getString(R.string.dialog_no_thanks);

		AlertDialog ad = new AlertDialog.Builder(mContext).create();
		ad.setTitle(rate);
		ad.setMessage(message);
		ad.setIcon(R.drawable.ic_launcher);

		ad.setButton(rate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (editor != null) {
					editor.putBoolean("clicked", true);
					editor.commit();
				}

				openFacebook(mContext);
			}
		});

		ad.setButton2(later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Restarting the clock delays the next prompt by five more days while the count
				// stays past the threshold.
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				editor.commit();
				dialog.dismiss();
			}
		});

		ad.setButton3(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (editor != null) {
					editor.putBoolean("dontshow", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		ad.show();
	}

	public static void openFacebook(Context mContext) {
		// Tries the page's app URI first; if no activity handles it, ActivityNotFoundException
		// sends the request to the web address instead.
		try {
			Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
			mContext.startActivity(facebookAppIntent);
		} catch (ActivityNotFoundException e) {
			Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/samplepage"));
			mContext.startActivity(facebookAppIntent);
		}
		
	}
}
