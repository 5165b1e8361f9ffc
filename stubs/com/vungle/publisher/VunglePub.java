package com.vungle.publisher;

import android.content.Context;

/** Stand-in for the Vungle Publisher SDK's VunglePub: one instance that remembers its app id and whether it is paused. */
public class VunglePub {

	private static final VunglePub instance = new VunglePub();

	private String appId;
	private boolean paused;

	private VunglePub() {}

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.appId = appId;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}
}
