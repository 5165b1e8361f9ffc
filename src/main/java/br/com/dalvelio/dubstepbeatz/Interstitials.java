/*
 * Manages full-screen ads: construction initialises the Vungle SDK and creates an AdMob
 * interstitial whose first load is requested at once. A listener keeps an ad queued, reloading
 * after each close and retrying 20 seconds after a failed load. maybeShowInterstitialAfterTime
 * shows a loaded ad at most once per two minutes, tracked by a "lastlaunch" time in the
 * ".interstitial" preferences file, and showing and on-demand reloading are skipped while
 * Preferences.isRkadl() is true. onPause and onResume forward lifecycle to Vungle.
 */
package br.com.dalvelio.dubstepbeatz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vungle.publisher.VunglePub;

public class Interstitials {
	
	final VunglePub vunglePub = VunglePub.getInstance();
	
	private Context context;
	private Activity activity;
	private InterstitialAd adMobInterstitial;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private final float MINUTES_TO_SHOW = 2f;
	
	public Interstitials(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		
		prefs = context.getSharedPreferences(context.getPackageName() + ".interstitial", 0);
	
		editor = prefs.edit();
		
		startVungle();
		startAdMob();
    }
	
	public void maybeShowInterstitialAfterTime() {
		
		if (!Preferences.isRkadl()) {
			long lastLaunch = prefs.getLong("lastlaunch", 0);
			// Two minutes gives 120,000 ms; with the default lastlaunch of 0 the first check
			// always passes.
			long minutesToWait = (long) (MINUTES_TO_SHOW * 60 * 1000);
			boolean showInterstitial;
			
			if ((lastLaunch + minutesToWait) < System.currentTimeMillis()) {
				showInterstitial = true;
			} else {
				showInterstitial = false;
			}

			if (showInterstitial && adMobInterstitial.isLoaded()) {
				adMobInterstitial.show();
				
				// The time is recorded only when an ad was actually shown, so an unloaded ad does
				// not start the two-minute wait.
				editor.putLong("lastlaunch", System.currentTimeMillis());
				editor.commit();
			}
		}
	}
	
	private void startAdMob() {
		String admobInterstitialId = activity.getString(R.string.admob_interstitial_id);
		
		adMobInterstitial = new InterstitialAd(activity);
	    adMobInterstitial.setAdUnitId(admobInterstitialId);
		
	    adMobInterstitial.setAdListener(new AdListener() {
		    @Override
		    public void onAdClosed() {
		    	requestNewInterstitial();
		    }
		    
		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		        // The Handler binds to the looper of the thread running this callback, where the
		        // retry runs after 20,000 ms.
		        Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
			        @Override
			        public void run() {
			        	requestNewInterstitial();
			        }
			    }, 20000);
		    }
		});
	    
	    requestNewInterstitial();
	}

	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adMobInterstitial.loadAd(adRequest);
	}
	
	/**
	 * Requests an ad only when none is loaded and the Rkadl flag is unset.
	 */
	public void verifyNewInterstitial() {
		if (!Preferences.isRkadl()) {
			if (!adMobInterstitial.isLoaded()) {
		    	requestNewInterstitial();
		    }
		}
	}

	private void startVungle() {
		vunglePub.init(context, context.getString(R.string.vungle_id));
	}
	
	public void onPause() {
		vunglePub.onPause();
	}
	
	public void onResume() {
		vunglePub.onResume();
	}
}
