/*
 * Wraps one pad's touchable `TiledSprite` and forwards its down and up touches by pad position to
 * a static `PadsManager`, vibrating on down. Loop pads also get a stop-loop child sprite that
 * reacts only where its image is not transparent. `padsManager` and `vibrator` are static and set
 * through the setters, so they must be in place before touches arrive.
 */
package br.com.dalvelio.dubstepbeatz;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class PadSprite {

	private TiledSprite tiledSprite;
	private Sprite spriteStopLoop;
	private Bitmap bitmapStopLoop;
	
	private static PadsManager padsManager;

	private static Vibrator vibrator;

	private Boolean loop;

	
	
	public PadSprite(float x, float y, float width, float height,
			TiledTextureRegion textureRegion, final int pos, boolean loop,
			TextureRegion stopLoopTextureRegion) {

		this.loop = loop;

		tiledSprite = new TiledSprite(x, y, width, height, textureRegion) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					padsManager.padDown(pos);
					vibrar();
					return true;
				} else if (pSceneTouchEvent.isActionUp()) {
					padsManager.padUp(pos);
					return true;
				}
				return false;
			}
		};

		if (loop) {
			// Placed at 0,0 as a child of the pad with the pad's size, so it lies exactly over the
			// pad.
			spriteStopLoop = new Sprite(0, 0, width, height, stopLoopTextureRegion) {

				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					// A down on a transparent pixel falls through to the final `return false` and
					// is not consumed here. An up always reaches padUp.
					if (pSceneTouchEvent.isActionDown() && !isAlpha(bitmapStopLoop, pTouchAreaLocalX, pTouchAreaLocalY)) {
						padsManager.padStopLoop(pos);
						vibrar();
						return true;
					} else if (pSceneTouchEvent.isActionUp()) {
						padsManager.padUp(pos);
						return true;
					}
					return false;
				}
			};
			// Scaled to the sprite's size so touch-local coordinates map straight to bitmap pixels
			// in isAlpha.
			bitmapStopLoop = Bitmap.createScaledBitmap(spriteStopLoop.getTextureRegion().getBmp(), (int)width, (int)height, false);
			spriteStopLoop.setCullingEnabled(false);
			tiledSprite.attachChild(spriteStopLoop);
		}
	}



	public static void setPadsManager(PadsManager padsManager) {
		PadSprite.padsManager = padsManager;
	}



	public TiledSprite getTiledSprite() {
		return tiledSprite;
	}



	public boolean isLoop() {
		return loop;
	}



	public Sprite getSpriteStopLoop() {
		return spriteStopLoop;
	}


	
	public static void setVibrator(Vibrator vibrator) {
		PadSprite.vibrator = vibrator;
	}
	
	
	private void vibrar() {
		// A 20 ms pulse, only when the preference is on. Any exception from the vibrator is
		// ignored.
		if (Preferences.isVibrate()) {
			try {
				vibrator.vibrate(20);
			} catch (Exception e) {}
		}
	}


	
	private boolean isAlpha(Bitmap pBitmap, float pX, float pY) {
		
		// Coordinates at or past the bitmap edge count as transparent; with width 100, x = 100
		// returns true.
		if ((pBitmap.getWidth() <= pX) || (pBitmap.getHeight() <= pY)) {
			return true;
			
		} else {	
			return Color.alpha(pBitmap.getPixel((int)pX, (int)pY)) == 0;
		}
	}



}
