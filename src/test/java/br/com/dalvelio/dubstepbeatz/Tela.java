package br.com.dalvelio.dubstepbeatz;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.robolectric.shadows.ShadowSoundPool;

/** Test helpers: touches on the main screen's render view, the main looper's time, the pads' sounds. */
class Tela {

	static void tocar(DubstepPadsActivity a, Sprite s) {
		pressionar(a, s);
		soltar(a, s);
	}

	static void pressionar(DubstepPadsActivity a, Sprite s) {
		toque(a, MotionEvent.ACTION_DOWN, s);
	}

	static void soltar(DubstepPadsActivity a, Sprite s) {
		toque(a, MotionEvent.ACTION_UP, s);
	}

	/** A touch at the sprite's centre, in screen coordinates, on the view the engine draws into. */
	static void toque(DubstepPadsActivity a, int acao, Sprite s) {
		// The sprite's centre in its own coordinates, plus the position of it and of each
		// ancestor. Scale and rotation are not applied. For example, a 100-wide sprite at x 20
		// inside a parent at x 300 gives x = 50 + 20 + 300 = 370.
		float x = s.getWidth() / 2, y = s.getHeight() / 2;
		for (Entity e = s; e != null; e = e.getParent()) {
			x += e.getX();
			y += e.getY();
		}
		toque(a, acao, x, y);
	}

	static void toque(DubstepPadsActivity a, int acao, float x, float y) {
		View view = a.findViewById(R.id.rendersurfaceview);
		// Down time and event time are the same, so every event stands alone and is not part of an
		// earlier gesture.
		long t = SystemClock.uptimeMillis();
		MotionEvent evento = MotionEvent.obtain(t, t, acao, x, y, 0);
		view.dispatchTouchEvent(evento);
		// The event goes back to MotionEvent's pool and must not be used after this.
		evento.recycle();
	}

	/** Lets the main looper (and so the engine's update loop) run for that long. */
	static void esperar(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits in real time, running the main looper, for threads that post to it. */
	static void esperarReal(long ms) throws InterruptedException {
		// Uses real time because recording threads run on the wall clock while the looper's clock
		// moves only when idled. Each pass moves both clocks by 20 ms.
		long fim = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < fim) {
			Thread.sleep(20);
			esperar(20);
		}
	}

	static ShadowSoundPool sons(DubstepPadsActivity a) throws Exception {
		// A private field read by reflection. Renaming it in PadsManager makes this throw
		// NoSuchFieldException.
		Field campo = PadsManager.class.getDeclaredField("soundManager");
		campo.setAccessible(true);
		SoundPool pool = ((SoundManager) campo.get(a.padsManager)).getSoundPool();
		return shadowOf(pool);
	}

	/** The path a kit's asset sound is played from (the stand-in loads it from the cache). */
	static String som(DubstepPadsActivity a, String arquivo) {
		// Must match the cache path SoundFactory.createSoundFromAsset copies assets to, with an
		// asset base path of "sfx/".
		return new File(a.getCacheDir(), "sfx/" + arquivo).getPath();
	}
}
