// Stand-in for AndEngine (GLES1) ITexture: a marker, since no GL texture is made.
package org.anddev.andengine.opengl.texture;

public interface ITexture {
}
