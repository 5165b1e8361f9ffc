// Stand-in for AndEngine (GLES1) EngineOptions: fullscreen, orientation and resolution policy only affect rendering, so they are not kept.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {

	public enum ScreenOrientation { LANDSCAPE, PORTRAIT }

	private final Camera mCamera;
	private boolean mNeedsSound;

	public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, IResolutionPolicy pResolutionPolicy, Camera pCamera) {
		mCamera = pCamera;
	}

	public EngineOptions setNeedsSound(boolean pNeedsSound) {
		mNeedsSound = pNeedsSound;
		return this;
	}

	public boolean needsSound() {
		return mNeedsSound;
	}

	public Camera getCamera() {
		return mCamera;
	}
}
