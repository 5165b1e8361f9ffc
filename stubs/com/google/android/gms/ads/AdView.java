package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads (AdMob) banner AdView. Usable in a layout XML; once
 * loadAd runs it shows a plain placeholder: the word "Ad" on a solid background.
 */
public class AdView extends TextView {

	private boolean loaded;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest adRequest) {
		// Loaded at once, with no network request, unlike AdMob's AdView.
		loaded = true;
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public boolean isLoaded() {
		return loaded;
	}
}
