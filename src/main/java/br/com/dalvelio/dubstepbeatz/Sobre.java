/*
 * Builds and shows an about dialog that holds the app version, a year line and a web address
 * turned into a link. It has an OK button and a share button; the share button opens a chooser for
 * a plain-text message pointing to the app's store page. The static sharing flag is reset on each
 * call and set only by the share button. The dismiss listener reads it, so base.showAdMob runs
 * only when the dialog closes without sharing.
 */
package br.com.dalvelio.dubstepbeatz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class Sobre {
	
	private static boolean sharing;
	
	public static void mostrar(final Context context, final Base base) {

		sharing = false;
		
        // If the package lookup fails, pInfo stays null and the version shown is an empty string.
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            // No info retrieved, do nothing
        }
        String sVersion = "";
        if (pInfo != null) {
            sVersion = pInfo.versionName;
        }
        
        final AlertDialog ad = new AlertDialog.Builder( context ).create();  
        ad.setTitle(R.string.app_name);
        
        String iVersion = context.getResources().getText(R.string.sobre_version).toString();
        String iShare = context.getResources().getText(R.string.sobre_share).toString();
        final String iShareText = context.getResources().getText(R.string.sobre_check_the_app).toString();
        final String iShareSubject = context.getResources().getText(R.string.sobre_share_with).toString();
        String iYear = context.getResources().getText(R.string.sobre_year).toString();
        
 		// Linkify wraps the web address in a clickable span.
 		SpannableString ss = new SpannableString(iVersion+": "+sVersion+"\n© "+iYear+" Example Studio\nwww.padstudio.example");  
		Linkify.addLinks(ss, Linkify.WEB_URLS);  
		ad.setMessage( ss );
        
        ad.setIcon( R.drawable.ic_launcher );  
        ad.setButton("OK", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();                      
            }  
        });
        
        ad.setButton2(iShare,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sharing = true;
	    		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    		sharingIntent.setType("text/plain");
	    		// iShareText is a format string that takes the app name; the store link is built
	    		// from the package name.
	    		sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format(iShareText,context.getText(R.string.app_name))+" https://play.google.com/store/apps/details?id="+context.getPackageName()); 
	    		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,context.getString(R.string.app_name));
	    		context.startActivity(Intent.createChooser(sharingIntent, iShareSubject+":"));
			}
		}); 
        
        ad.show();
        
        // Set after show, yet it still fires on the later dismiss, including the one caused by
        // pressing either button.
        ad.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (!sharing) {
					base.showAdMob();
				}
			}
		});    
		
        // The message view exists only once show has run. Without the LinkMovementMethod, taps on
        // the linked address would do nothing.
        TextView text = (TextView) ad.findViewById(android.R.id.message);
        text.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
