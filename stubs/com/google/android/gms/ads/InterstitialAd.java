package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads (AdMob) InterstitialAd. loadAd makes it loaded at once;
 * show() stands for the user seeing and closing the ad: it is no longer loaded, shownCount goes
 * up and the listener's onAdClosed runs.
 */
public class InterstitialAd {

	/** Interstitials shown in this process, for tests. */
	public static int shownCount;

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
		if (adListener != null) {
			// Called within loadAd. AdMob calls it later, once the ad arrives.
			adListener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			shownCount++;
			if (adListener != null) {
				adListener.onAdClosed();
			}
		}
	}
}
