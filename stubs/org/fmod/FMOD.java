package org.fmod;

import android.content.Context;

/** Stand-in for FMOD's Java side (org.fmod.FMOD): remembers whether it is initialised. */
public class FMOD {

	private static boolean initialised;

	public static void init(Context context) {
		initialised = true;
	}

	public static void close() {
		initialised = false;
	}

	public static boolean isInitialised() {
		return initialised;
	}
}
