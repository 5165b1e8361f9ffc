// Stand-in for AndEngine (GLES1) Sound: one sound loaded in its manager's SoundPool (playComplete, as this app's AndEngine had).
package org.anddev.andengine.audio.sound;

public class Sound {

	private final SoundManager mSoundManager;
	private final int mSoundID;

	Sound(SoundManager pSoundManager, int pSoundID) {
		mSoundManager = pSoundManager;
		mSoundID = pSoundID;
	}

	public int play() {
		// Always volume 1 and rate 1. AndEngine's play uses the Sound's own volume, loop count and
		// rate.
		return playComplete(1, 1, 1);
	}

	/** Plays once at priority 1 and returns the stream id. */
	public int playComplete(float pLeftVolume, float pRightVolume, float pRate) {
		return mSoundManager.getSoundPool().play(mSoundID, pLeftVolume, pRightVolume, 1, 0, pRate);
	}

	public void release() {
		mSoundManager.getSoundPool().unload(mSoundID);
	}
}
