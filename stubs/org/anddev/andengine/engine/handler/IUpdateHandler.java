// Stand-in for AndEngine (GLES1) IUpdateHandler: called on every tick of the engine's update loop.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);

	void reset();
}
