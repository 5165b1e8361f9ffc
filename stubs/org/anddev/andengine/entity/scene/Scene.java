// Stand-in for AndEngine (GLES1) Scene: keeps its touch areas and hands each touch to those under it.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {

	public interface ITouchArea {

		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);

		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	private final List<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();

	public void registerTouchArea(ITouchArea pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(ITouchArea pTouchArea) {
		return mTouchAreas.remove(pTouchArea);
	}

	public List<ITouchArea> getTouchAreas() {
		return mTouchAreas;
	}

	/**
	 * Asks the areas containing the point, in registration order, shown or hidden alike, until one
	 * returns true. A snapshot is walked, as handlers swap areas while being asked.
	 */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		for (ITouchArea touchArea : mTouchAreas.toArray(new ITouchArea[0])) {
			if (touchArea.contains(x, y)) {
				float[] local = touchArea.convertSceneToLocalCoordinates(x, y);
				if (touchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) return true;
			}
		}
		return false;
	}
}
