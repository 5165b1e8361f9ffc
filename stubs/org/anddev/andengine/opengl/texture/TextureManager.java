// Stand-in for AndEngine (GLES1) TextureManager: remembers the textures to load; none is sent to GL.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

public class TextureManager {

	private final Set<ITexture> mTextures = new HashSet<ITexture>();

	/** Returns false when the texture was already known. */
	public boolean loadTexture(ITexture pTexture) {
		return mTextures.add(pTexture);
	}
}
