// Stand-in for AndEngine (GLES1) Entity: position, children, visibility and alpha are kept; nothing is drawn.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.List;

public class Entity {

	protected float mX;
	protected float mY;
	private Entity mParent;
	private final List<Entity> mChildren = new ArrayList<Entity>();
	private boolean mVisible = true;
	private float mAlpha = 1;

	public Entity() {
		this(0, 0);
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public Entity getParent() {
		return mParent;
	}

	public void attachChild(Entity pEntity) {
		if (pEntity.mParent != null) throw new IllegalStateException("pEntity already has a parent!");
		mChildren.add(pEntity);
		pEntity.mParent = this;
	}

	public boolean detachChild(Entity pEntity) {
		if (!mChildren.remove(pEntity)) return false;
		pEntity.mParent = null;
		return true;
	}

	public int getChildIndex(Entity pEntity) {
		return mChildren.indexOf(pEntity);
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	/**
	 * Alpha is only stored, with no getter; AndEngine's Entity offers getAlpha and applies alpha
	 * when drawing.
	 */
	public void setAlpha(float pAlpha) {
		mAlpha = pAlpha;
	}

	/** Subtracts this entity's position and its parents' (no rotation or scale here). */
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		float[] local = { pX, pY };
		for (Entity entity = this; entity != null; entity = entity.mParent) {
			local[0] -= entity.mX;
			local[1] -= entity.mY;
		}
		return local;
	}
}
