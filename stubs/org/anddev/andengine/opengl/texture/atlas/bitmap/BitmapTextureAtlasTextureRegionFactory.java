// Stand-in for AndEngine (GLES1) BitmapTextureAtlasTextureRegionFactory: decodes the asset into the region's bitmap.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		if (!pAssetBasePath.isEmpty() && !pAssetBasePath.endsWith("/")) {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be empty.");
		}
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * The atlas and position are ignored and each region decodes its own bitmap, whereas AndEngine
	 * places the asset into the atlas at that position.
	 */
	public static TextureRegion createFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext, String pAssetPath, int pTexturePositionX, int pTexturePositionY) {
		return new TextureRegion(decodeAsset(pContext, pAssetPath));
	}

	public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pBitmapTextureAtlas, Context pContext, String pAssetPath, int pTexturePositionX, int pTexturePositionY, int pTileColumns, int pTileRows) {
		return new TiledTextureRegion(decodeAsset(pContext, pAssetPath), pTileColumns, pTileRows);
	}

	private static Bitmap decodeAsset(Context pContext, String pAssetPath) {
		String path = sAssetBasePath + pAssetPath;
		Bitmap bitmap = null;
		try (InputStream in = pContext.getAssets().open(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// Reported below, as a missing or undecodable asset.
		}
		if (bitmap == null) throw new IllegalArgumentException("Failed loading asset: " + path);
		return bitmap;
	}
}
