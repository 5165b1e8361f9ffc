package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads (AdMob) AdRequest: an empty request built by its Builder. */
public class AdRequest {

	private AdRequest() {}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
