// Stand-in for AndEngine (GLES1) SoundManager: owns the SoundPool its sounds are loaded into.
package org.anddev.andengine.audio.sound;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {

	private final SoundPool mSoundPool;
	private final List<Sound> mSounds = new ArrayList<Sound>();

	public SoundManager(int pMaxSimultaneousStreams) {
		mSoundPool = new SoundPool.Builder().setMaxStreams(pMaxSimultaneousStreams).build();
	}

	public SoundPool getSoundPool() {
		return mSoundPool;
	}

	synchronized void add(Sound pSound) {
		mSounds.add(pSound);
	}

	synchronized void remove(Sound pSound) {
		mSounds.remove(pSound);
	}

	/** Releases every sound made through this manager, then the pool. */
	public synchronized void releaseAll() {
		for (Sound sound : mSounds.toArray(new Sound[0])) {
			sound.release();
		}
		mSoundPool.release();
	}
}
