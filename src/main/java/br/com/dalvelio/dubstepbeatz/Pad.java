/*
 * One pad of a sound group: it holds its sound, color type and loop/solo flags, and plays through
 * a static `PadsManager` shared by all pads. setPadsManager must run before any Pad is
 * constructed, because the constructor already calls changeColorPad. Each play keeps the returned
 * stream id, pushes it onto `PadsManager`'s stack for the pad's type, and stops whatever id that
 * stack hands back. A loop pad replays itself from a `java.util.Timer` every `lenght` ms until
 * stopAll.
 */
package br.com.dalvelio.dubstepbeatz;

import java.util.Timer;
import java.util.TimerTask;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundManager;

public class Pad {

	public static final int TYPE_ORANGE = 0;
	public static final int TYPE_BLUE = 1;
	public static final int TYPE_GREEN = 2;

	/**
	 * A color index is type * 2 for the released tile and + 1 for the pressed tile: orange 0/1,
	 * blue 2/3, green 4/5.
	 */
	public static final int COLOR_ORANGE = TYPE_ORANGE * 2;
	public static final int COLOR_BLUE = TYPE_BLUE * 2;
	public static final int COLOR_GREEN = TYPE_GREEN * 2;

	private int group;
	private int pos;
	private int type;
	private int color;
	private Sound sound;
	private boolean loop;
	private boolean solo;
	private int lenght;
	private SoundManager soundManager;
	private static PadsManager padsManager;
	private boolean playingLoop = false;
	private int streamStop;
	private boolean pressed;

	/**
	 * Replaced on each loop cycle and reset from both the caller's thread and the timer's own
	 * thread.
	 */
	Timer timer;



	public Pad(int group, int pos) {
		this.group = group;
		this.pos = pos;
		this.type = TYPE_ORANGE;
		this.solo = false;
		changeColorPad(false);
		streamStop = 0;
		pressed = false;
	}



	public static void setPadsManager(PadsManager padsManager) {
		Pad.padsManager = padsManager;
	}

	
	/**
	 * Also redraws the pad in its released color.
	 */
	public void setSound(SoundManager soundManager, Sound sound, int lenght) {
		this.soundManager = soundManager;
		this.sound = sound;
		this.lenght = lenght;
		changeColorPad(false);
	}

	public void setType(int type) {
		this.type = type;
		changeColorPad(false);	
	}

	public int getType() {
		return type;
	}

	public void setSolo(boolean solo) {
		this.solo = solo;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void play(boolean becauseLoop) {
		
		playSound(becauseLoop);

		if (loop) {
			// Every play replaces the loop timer, a timer-driven replay its own one too. Only a
			// user press starts the loop, so a replay racing with stopAll does not restart it.
			resetTimer();
			if (!becauseLoop) playingLoop = true;
			if (playingLoop) playLoop();
		}
		if (!becauseLoop) {
			changeColorPad(true);
		}
	}
	
	private void playSound(boolean becauseLoop) {
		
		if (!becauseLoop) {
			// A user press pauses this pad's previous stream first. Timer replays leave that
			// stream running.
			soundManager.getSoundPool().pause(streamStop);
		}
		
		streamStop = padsManager.playSound(group, pos, type, sound, solo);

		// Stays 0 when the stack returns nothing to release; stopStream skips 0.
		int streamIdToRelease = 0;

		switch (type) {
		case TYPE_ORANGE:
			streamIdToRelease = padsManager.getPilhaOrange().add(streamStop);
			break;

		case TYPE_BLUE:
			streamIdToRelease = padsManager.getPilhaBlue().add(streamStop);
			break;

		case TYPE_GREEN:
			streamIdToRelease = padsManager.getPilhaGreen().add(streamStop);
			break;
		}

		stopStream(streamIdToRelease);
	}

	/**
	 * A non-solo stop only shows the released color. A solo stop also ends the loop and pauses the
	 * sound.
	 */
	public void stop(boolean isStopedBecauseSolo) {
		if (isStopedBecauseSolo) {
			stopAll();
		} else {
			changeColorPad(false);
		}
	}
	
	private void stopStream(int id) {
		if (id != 0) soundManager.getSoundPool().stop(id);
	}
	
	private void soundStop() {
		soundManager.getSoundPool().pause(streamStop);
	}
	
	
	public void changeColorPad(boolean pressed) {
		
		this.pressed = pressed;
		
		switch (type) {
		case TYPE_ORANGE:
			color = COLOR_ORANGE;
			break;
		case TYPE_BLUE:
			color = COLOR_BLUE;
			break;
		case TYPE_GREEN:
			color = COLOR_GREEN;
			break;
		}
		
		int nowColor = color;
		
		// Pressed uses the next tile, e.g. blue pressed = 2 + 1 = 3.
		if (pressed) nowColor = color + 1;
		
		padsManager.changeColor(group, pos, nowColor);
	}


	private void playLoop() {

		padsManager.showStopLoop(group, pos);

		// A new Timer is created each cycle, since play has just cancelled the previous one. The
		// task runs once after `lenght` ms, and its play(true) schedules the next cycle.
		timer = new Timer();
		timer.schedule (new TimerTask() {
			public void run() {
				if (playingLoop) {
					play(true);
				}
			}
		}, lenght);
	}
	

	public boolean isPlayingLoop() {
		// True only for a loop pad whose loop a user press started and stopAll has not ended.
		return (loop && playingLoop);
	}

	public void stopAll () {
		soundStop();
		// Cleared before the timer is reset, so a task that is already running sees false and does
		// not replay.
		playingLoop = false;
		resetTimer();
		padsManager.hideStopLoop(group, pos);
	}

	public boolean isPressed() {
		return pressed;
	}


	/**
	 * Cancel and purge may run from the timer thread itself via play or stopAll; any failure is
	 * ignored.
	 */
	private void resetTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
		} catch (Exception e){}
	}



	public Sound getSound() {
		return sound;
	}



}
