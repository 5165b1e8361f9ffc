// Stand-in for AndEngine (GLES1) TiledTextureRegion: a grid of tiles over the bitmap, with the current tile index.
package org.anddev.andengine.opengl.texture.region;

import android.graphics.Bitmap;

public class TiledTextureRegion extends TextureRegion {

	private final int mTileColumns;
	private final int mTileRows;
	private int mCurrentTileIndex;

	public TiledTextureRegion(Bitmap pBmp, int pTileColumns, int pTileRows) {
		super(pBmp);
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(int pTileIndex) {
		mCurrentTileIndex = pTileIndex;
	}

	/** Same bitmap and tiles; the copy's tile index then changes on its own. */
	public TiledTextureRegion deepCopy() {
		TiledTextureRegion copy = new TiledTextureRegion(getBmp(), mTileColumns, mTileRows);
		copy.mCurrentTileIndex = mCurrentTileIndex;
		return copy;
	}
}
