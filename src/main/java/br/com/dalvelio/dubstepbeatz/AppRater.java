/*
 * Decides, on each counted launch, whether to ask the user to rate the app, keeping its state in a
 * private preferences file named after the package plus ".apprater". appLaunched reads and bumps a
 * launch counter, stores the first-launch time once, and calls showRateDialog with the same editor
 * when both thresholds are met. The dialog's three buttons later write through that editor: one
 * sets a flag and opens the market: listing for this package, one restarts the waiting period, one
 * stops prompting. Either flag makes appLaunched return at once without counting.
 */
package br.com.dalvelio.dubstepbeatz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    private final static long DAYS_UNTIL_PROMPT = 2;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * Returns true only when the dialog was shown on this call; the counter still advances when
     * showRateDialog is false, so launches that never prompt still count toward the threshold.
     */
    public static boolean appLaunched(final Context mContext, boolean showRateDialog) { 
    	
    	boolean result = false;
    	
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".apprater", 0); 
        if (prefs.getBoolean("dontshow", false) || prefs.getBoolean("rateclicked", false)) { 
            return result; 
        }
        
        SharedPreferences.Editor editor = prefs.edit(); 
        
        // Get 'app launched' count
        long launch_count = prefs.getLong("launch_count", 0);        

        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

        // Increment count
        launch_count++;
        editor.putLong("launch_count", launch_count);

        // Check if first launch
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        
        // Check if it's time to prompt for rate
        if (showRateDialog && launch_count >= LAUNCHES_UNTIL_PROMPT) {
        	
            // Two days is 2 × 86,400,000 = 172,800,000 ms; with a first launch at time T, the
            // third or later launch prompts only once the clock reaches T + 172,800,000.
            Long millisecondsToWait = DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L;

            // Check if it's time to prompt
            if (System.currentTimeMillis() >= date_firstLaunch + millisecondsToWait) {
            	showRateDialog(mContext, editor);
            	result = true;
            }
        }
        
        // The dialog does not block, so this commit persists the count and first-launch time; the
        // button handlers commit their own keys later through the same editor.
        editor.commit();
        
        return result;
    } 

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        
    	final String appName = mContext.getString(R.string.app_name);
    	String rate = String.format(mContext.getString(R.string.rate), appName);
    	String message = String.format(mContext.getString(R.string.rate_message), appName);
    	String later = mContext.getString(R.string.rate_later);
    	String cancel = mContext.getString(R.string.rate_cancel);

        AlertDialog ad = new AlertDialog.Builder(mContext).create();
        ad.setTitle(rate);
        ad.setMessage(message);
        ad.setIcon(R.drawable.ic_launcher);
        
        ad.setButton(rate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                                
                if (editor != null) {
                    editor.putBoolean("rateclicked", true);
                    editor.commit();
                }
                
                String url = "market://details?id=" + mContext.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);
            }
        });

        // Moving the first-launch time to now means two more days must pass; the count stays at
        // three or more, so the next launch after that with showRateDialog set prompts again.
        ad.setButton2(later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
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
}
