// Stand-in for AndEngine (GLES1) Engine: nothing is rendered; the update loop ticks on the main looper while started.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {

	private static final long TICK_MS = 16;

	private final TextureManager mTextureManager = new TextureManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// Copy-on-write: handlers unregister themselves (and others may register) during onUpdate.
	private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private Scene mScene;
	private boolean mRunning;
	private long mLastTickTime;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			onTick();
		}
	};

	/**
	 * The options are dropped here, unlike AndEngine, whose Engine keeps them and sets itself up
	 * from them.
	 */
	public Engine(EngineOptions pEngineOptions) {
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Queues the runnable (from any thread) for the next tick of the update loop. */
	public void runOnUpdateThread(Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public synchronized void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTickTime = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, TICK_MS);
		}
	}

	public synchronized void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	/** Called by the RenderSurfaceView; it fills the screen, so view coordinates are scene coordinates. */
	public boolean onTouch(View pView, MotionEvent pSurfaceMotionEvent) {
		return mScene != null && mScene.onSceneTouchEvent(TouchEvent.obtain(pSurfaceMotionEvent.getX(), pSurfaceMotionEvent.getY(), pSurfaceMotionEvent.getAction()));
	}

	private void onTick() {
		long now = SystemClock.uptimeMillis();
		float secondsElapsed = (now - mLastTickTime) / 1000f;
		mLastTickTime = now;
		Runnable[] runnables;
		synchronized (mUpdateThreadRunnables) {
			runnables = mUpdateThreadRunnables.toArray(new Runnable[0]);
			mUpdateThreadRunnables.clear();
		}
		for (Runnable runnable : runnables) {
			runnable.run();
		}
		// Only the registered handlers are updated; unlike AndEngine, the engine does not also
		// update the scene on each tick.
		for (IUpdateHandler updateHandler : mUpdateHandlers) {
			updateHandler.onUpdate(secondsElapsed);
		}
		synchronized (this) {
			if (mRunning) {
				mHandler.postDelayed(mTick, TICK_MS);
			}
		}
	}
}
