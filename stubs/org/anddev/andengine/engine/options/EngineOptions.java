// Stand-in for AndEngine (GLES1) EngineOptions: every option only affects rendering, so none is kept.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {

	public enum ScreenOrientation { LANDSCAPE, PORTRAIT }

	public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, IResolutionPolicy pResolutionPolicy, Camera pCamera) {
	}

	/** The app's pads play through their own SoundManager, so nothing is kept here either. */
	public EngineOptions setNeedsSound(boolean pNeedsSound) {
		return this;
	}
}
