package org.fmod;

import android.content.Context;

/**
 * Stand-in for FMOD's Java side (org.fmod.FMOD). The MP3 generator mixes without FMOD, so there
 * is nothing to start or close.
 */
public class FMOD {

	public static void init(Context context) {
	}

	public static void close() {
	}
}
