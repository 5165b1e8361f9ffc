// Stand-in for AndEngine (GLES1) Camera: nothing is rendered through it, so nothing is kept.
package org.anddev.andengine.engine.camera;

public class Camera {

	public Camera(float pX, float pY, float pWidth, float pHeight) {
	}
}
