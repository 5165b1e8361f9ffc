// Stand-in for AndEngine (GLES1) SoundManager: owns the SoundPool its sounds are loaded into.
package org.anddev.andengine.audio.sound;

import android.media.SoundPool;

public class SoundManager {

	private final SoundPool mSoundPool;

	public SoundManager(int pMaxSimultaneousStreams) {
		mSoundPool = new SoundPool.Builder().setMaxStreams(pMaxSimultaneousStreams).build();
	}

	public SoundPool getSoundPool() {
		return mSoundPool;
	}

	/** Releasing the pool unloads every sound made through this manager. */
	public void releaseAll() {
		mSoundPool.release();
	}
}
