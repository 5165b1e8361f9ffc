// Stand-in for AndEngine (GLES1) TextureRegion: holds the bitmap decoded from its asset (getBmp, as this app's AndEngine had).
package org.anddev.andengine.opengl.texture.region;

import android.graphics.Bitmap;

public class TextureRegion {

	private final Bitmap mBmp;

	public TextureRegion(Bitmap pBmp) {
		mBmp = pBmp;
	}

	public Bitmap getBmp() {
		return mBmp;
	}
}
