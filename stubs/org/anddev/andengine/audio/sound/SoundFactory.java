// Stand-in for AndEngine (GLES1) SoundFactory: loads sounds from assets or files into a SoundManager's SoundPool.
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoundFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		if (!pAssetBasePath.isEmpty() && !pAssetBasePath.endsWith("/")) {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be empty.");
		}
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * The asset is copied to the cache directory under the same relative path and loaded from that
	 * file, since under Robolectric SoundPool gives every descriptor-loaded sound the id 0 (it
	 * tracks path loads) and closing an openFd descriptor fails on Java 17.
	 */
	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
		String path = sAssetBasePath + pAssetPath;
		File file = new File(pContext.getCacheDir(), path);
		file.getParentFile().mkdirs();
		try (InputStream in = pContext.getAssets().open(path);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
		return createSoundFromPath(pSoundManager, file.getPath());
	}

	public static Sound createSoundFromPath(SoundManager pSoundManager, String pPath) throws IOException {
		if (!new File(pPath).isFile()) throw new FileNotFoundException(pPath);
		return new Sound(pSoundManager, pSoundManager.getSoundPool().load(pPath, 1));
	}
}
