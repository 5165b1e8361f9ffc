/*
 * Drives the 15 on-screen pads across three sound groups, A, B and C, and each group holds its own
 * 15 Pad objects bound to sounds from one kit. The touch handlers padDown, padUp and padStopLoop
 * find the Pad at a position in the current group. padDown first hands some positions to the
 * voice-recording or user-preset modes run by base; otherwise the handlers play or stop the Pad
 * and report the event to base.gravarPad. playPad applies and reports such an event in any group.
 * All sounds share one SoundManager, which releaseSounds drops and loadSounds rebuilds, and
 * setting a kit reloads that group's 15 sounds.
 */
package br.com.dalvelio.dubstepbeatz;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;

public class PadsManager {
	/**
	 * Event codes reported to base.gravarPad and accepted by playPad as its action.
	 */
	public static final int PAD_DOWN = 1;
	public static final int PAD_UP = 2;
	public static final int PAD_STOP_LOOP_DOWN = 3;
	
	/**
	 * Group ids held by currentGroup; a value outside these three makes the pad lookups below
	 * yield null.
	 */
	public static final int GROUP_A = 1;
	public static final int GROUP_B = 2;
	public static final int GROUP_C = 3;
	
	/**
	 * Tile indices for the three group buttons, one off frame and one on frame per group.
	 */
	public static final int PAD_OFF_GROUP_A = 0;
	public static final int PAD_ON_GROUP_A = 1;
	public static final int PAD_OFF_GROUP_B = 2;
	public static final int PAD_ON_GROUP_B = 3;
	public static final int PAD_OFF_GROUP_C = 4;
	public static final int PAD_ON_GROUP_C = 5;
	
	private Context context;
	private SoundManager soundManager;
	
	private boolean introWasPlayed = false;
	private Sound intro;
	
	private int currentGroup;
	/**
	 * Each list is indexed by pad position 0 to 14, laid out as three rows of five, and is filled
	 * once in the constructor.
	 */
	private List<Pad> padsGroupA;
	private List<Pad> padsGroupB;
	private List<Pad> padsGroupC;
	
	/**
	 * Only exposed through getters; nothing in this class adds to them.
	 */
	private Pilha pilhaOrange = new Pilha();
	private Pilha pilhaBlue = new Pilha();
	private Pilha pilhaGreen = new Pilha();
	
	private Objetos objetos;
	private Base base;
	
	public PadsManager(Objetos objetos, Context context, Base base) {
		this.objetos = objetos;
		this.context = context;
		this.base = base;
		// Registers this manager with Pad before any Pad is built or given a sound.
		Pad.setPadsManager(this);
		
		// selecionar grupo A como padrão
		currentGroup = GROUP_A;
		objetos.getBotaoGroupA().setCurrentTileIndex(PAD_ON_GROUP_A);
		objetos.getBotaoGroupB().setCurrentTileIndex(PAD_OFF_GROUP_B);
		objetos.getBotaoGroupC().setCurrentTileIndex(PAD_OFF_GROUP_C);
		
		// carrega os pads
		padsGroupA = new ArrayList<Pad>();
		padsGroupB = new ArrayList<Pad>();
		padsGroupC = new ArrayList<Pad>();
		for (int i = 0; i < 15; i++) {
			padsGroupA.add(new Pad(GROUP_A, i));
			padsGroupB.add(new Pad(GROUP_B, i));
			padsGroupC.add(new Pad(GROUP_C, i));
		}
		// The lists must be full before this call, since setSound looks pads up by position.
		loadPads();
	}

	private void loadPads() {
		// cria o motor de som
		soundManager = new SoundManager(48);

		// carrega a intro da musica
		if (soundManager != null && !introWasPlayed) {
			// Skipped once the intro has played. A failed load leaves intro null, which playIntro
			// tolerates.
			intro = null;
			try {
				intro = SoundFactory.createSoundFromAsset(soundManager, context, "intro.ogg");
			} catch (IOException e) {}
		}

		// Reapplies each group's saved kit, binding all 45 pads to sounds from the new
		// soundManager.
		setGroupAKit(Preferences.getGroupAKit());
		setGroupBKit(Preferences.getGroupBKit());
		setGroupCKit(Preferences.getGroupCKit());
	}

	public void loadSounds() {
		loadPads();
	}
	
	public void releaseSounds() {
		// With the manager null, setSound skips every pad until loadSounds builds a new one.
		soundManager.releaseAll();
		soundManager = null;
		System.gc();
	}
	
	public void changeColor(int group, int pos, int color) {
		// Only the visible group is drawn; changeGroup redraws the other groups' pads when they
		// are shown.
		if(group == currentGroup) {
			objetos.getPads().get(pos).getTiledSprite().setCurrentTileIndex(color);
		}
	}
	
	/**
	 * Modes run by base are checked first, in order. While voice is recording, positions 4, 9 and
	 * 14 start recording at that pad, and any other pad ends recording and then plays. In preset
	 * selection, stage 0 takes column 0 (0, 5, 10), stage 1 takes columns 1 to 3 and stage 2 takes
	 * column 4. Any other pad cancels selection and falls through to play.
	 */
	public void padDown(final int pos) {
		Pad pad = null;
		switch(currentGroup) {
		case GROUP_A:
			pad = padsGroupA.get(pos);
			break;
		case GROUP_B:
			pad = padsGroupB.get(pos);
			break;
		case GROUP_C:
			pad = padsGroupC.get(pos);
			break;
		}

		if(base.isRecordingVoice()) {
			if(pos == 4 || pos == 9 || pos == 14) {
				base.startRecordingVoice(pos);
				return;
			}
			else {
				base.stopRecordingVoice();
			}
		}
		if(base.getSelectingUserPreset() == 0) {
			if(pos == 0 || pos == 5 || pos == 10) {
				base.selectUserPreset(pos);
				return;
			}
			else {
				base.stopSelectingUserPreset();
			}
		}
		if(base.getSelectingUserPreset() == 1) {
			if((pos == 1 || pos == 2 || pos == 3) || (pos == 6 || pos == 7 || pos == 8) || (pos == 11 || pos == 12 || pos == 13)) {
				base.selectUserPreset(pos);
				return;
			}
			else {
				base.stopSelectingUserPreset();
			}
		}
		if(base.getSelectingUserPreset() == 2) {
			if(pos == 4 || pos == 9 || pos == 14) {
				base.selectUserPreset(pos);
				return;
			}
			else {
				base.stopSelectingUserPreset();
			}
		}
		// Reached only when no mode consumed the touch; the event is reported even if pad is null.
		if(pad != null) pad.play(false);
		base.gravarPad(currentGroup, pos, PAD_DOWN);
	}
	
	public void padUp(final int pos) {
		// An unknown group releases nothing and reports nothing.
		switch(currentGroup) {
		case GROUP_A:
			padsGroupA.get(pos).stop(false);
			base.gravarPad(GROUP_A, pos, PAD_UP);
			break;
		case GROUP_B:
			padsGroupB.get(pos).stop(false);
			base.gravarPad(GROUP_B, pos, PAD_UP);
			break;
		case GROUP_C:
			padsGroupC.get(pos).stop(false);
			base.gravarPad(GROUP_C, pos, PAD_UP);
			break;
		}
	}
	
	/**
	 * With solo set, silences other pads of the same type before playing: in the caller's group
	 * every pad of that type except pos, and in the other two groups every pad of that type.
	 * Example: group B, pos 3, type blue stops blue pads A0 to A14, B0 to B14 except B3, and C0 to
	 * C14. The method returns what playComplete returns.
	 */
	public int playSound(int group, int pos, int type, Sound sound, boolean solo) {
		if(solo) {
			for(int i = 0; i < 15; i++) {
				Pad pad = padsGroupA.get(i);
				if(((i != pos && group == GROUP_A) || group == GROUP_B || group == GROUP_C) && pad.getType() == type) {					
					pad.stop(true);
				}
			}
			for(int i = 0; i < 15; i++) {
				Pad pad = padsGroupB.get(i);
				if(((i != pos && group == GROUP_B) || group == GROUP_A || group == GROUP_C) && pad.getType() == type) {					
					pad.stop(true);
				}
			}
			for(int i = 0; i < 15; i++) {
				Pad pad = padsGroupC.get(i);
				if(((i != pos && group == GROUP_C) || group == GROUP_A || group == GROUP_B) && pad.getType() == type) {					
					pad.stop(true);
				}
			}
		}

		return sound.playComplete(1f, 1f, 1f);
	}
	
	public void changeGroup(int group) {
		List<Pad> currentPads = null;
		// currentGroup changes even for an unknown group, which then lights no button and
		// refreshes no pads.
		currentGroup = group;
		
		// desselecionar grupos
		objetos.getBotaoGroupA().setCurrentTileIndex(PAD_OFF_GROUP_A);
		objetos.getBotaoGroupB().setCurrentTileIndex(PAD_OFF_GROUP_B);
		objetos.getBotaoGroupC().setCurrentTileIndex(PAD_OFF_GROUP_C);
		
		switch(group) {
		case GROUP_A:
			objetos.getBotaoGroupA().setCurrentTileIndex(PAD_ON_GROUP_A);
			currentPads = padsGroupA;
			base.setFundoType(Preferences.getGroupAFundo());
			// The kit button frame is kit minus one, so kit 1 shows frame 0.
			objetos.getBotaoKit().setCurrentTileIndex(Preferences.getGroupAKit() - 1);
			break;
		case GROUP_B:
			objetos.getBotaoGroupB().setCurrentTileIndex(PAD_ON_GROUP_B);
			currentPads = padsGroupB;
			base.setFundoType(Preferences.getGroupBFundo());
			objetos.getBotaoKit().setCurrentTileIndex(Preferences.getGroupBKit() - 1);
			break;
		case GROUP_C:
			objetos.getBotaoGroupC().setCurrentTileIndex(PAD_ON_GROUP_C);
			currentPads = padsGroupC;
			base.setFundoType(Preferences.getGroupCFundo());
			objetos.getBotaoKit().setCurrentTileIndex(Preferences.getGroupCKit() - 1);
			break;
		}
		
		// ackertar cor dos pads
		for(int i = 0; i < 15; i++) {
			if(currentPads != null) {
				currentPads.get(i).changeColorPad(false);
				// Restores the stop-loop marker on pads of the newly shown group that are still
				// looping.
				if(currentPads.get(i).isPlayingLoop()) showStopLoop(currentGroup, i);
				else hideStopLoop(currentGroup, i);
			}
		}
	}
	
	/**
	 * A looping pad is stopped outright and reported as PAD_STOP_LOOP_DOWN; otherwise the touch is
	 * handled as a full padDown, mode checks included.
	 */
	public void padStopLoop(final int pos) {
		Pad pad = null;
		switch(currentGroup) {
		case GROUP_A:
			pad = padsGroupA.get(pos);
			break;
		case GROUP_B:
			pad = padsGroupB.get(pos);
			break;
		case GROUP_C:
			pad = padsGroupC.get(pos);
			break;
		}
		if(pad != null) {
			if(pad.isPlayingLoop()) {
				pad.stopAll();
				base.gravarPad(currentGroup, pos, PAD_STOP_LOOP_DOWN);
			}
			else {
				padDown(pos);
			}
		}
	}
	
	public void showStopLoop(int group, int pos) {
		if(group == currentGroup) {
			objetos.getPads().get(pos).getSpriteStopLoop().setVisible(true);
		}
	}
	
	public void hideStopLoop(int group, int pos) {
		// Hides the marker only when the on-screen pad is a loop pad; showStopLoop has no such
		// check.
		if(group == currentGroup && objetos.getPads().get(pos).isLoop()) objetos.getPads().get(pos).getSpriteStopLoop().setVisible(false);
	}
	
	/**
	 * Advances the current group's background index through 0 to 11: 11 becomes 12, which wraps to
	 * 0.
	 */
	public void changeFundo() {
		switch(currentGroup) {
		case GROUP_A:
			int indice = Preferences.getGroupAFundo() + 1;
			if(indice > 11) indice = 0;
			Preferences.setGroupAFundo(indice);
			base.setFundoType(Preferences.getGroupAFundo());
			break;
		case GROUP_B:
			indice = Preferences.getGroupBFundo() + 1;
			if(indice > 11) indice = 0;
			Preferences.setGroupBFundo(indice);
			base.setFundoType(Preferences.getGroupBFundo());
			break;
		case GROUP_C:
			indice = Preferences.getGroupCFundo() + 1;
			if(indice > 11) indice = 0;
			Preferences.setGroupCFundo(indice);
			base.setFundoType(Preferences.getGroupCFundo());
			break;
		}
	}
	
	/**
	 * Walks all 45 pads, releasing held ones as PAD_UP and stopping loops as PAD_STOP_LOOP_DOWN,
	 * and reports each event to base. A pad that is both held and looping yields both events, the
	 * release first.
	 */
	public void stopAllPads() {
		for(int i = 0; i < 15; i++) {
			Pad padA = padsGroupA.get(i);
			if(padA.isPressed()) {
				padA.stop(false);
				base.gravarPad(GROUP_A, i, PAD_UP);
			}
			if(padA.isPlayingLoop()) {
				padA.stopAll();
				base.gravarPad(GROUP_A, i, PAD_STOP_LOOP_DOWN);
			}

			Pad padB = padsGroupB.get(i);
			if(padB.isPressed()) {
				padB.stop(false);
				base.gravarPad(GROUP_B, i, PAD_UP);
			}
			if(padB.isPlayingLoop()) {
				padB.stopAll();
				base.gravarPad(GROUP_B, i, PAD_STOP_LOOP_DOWN);
			}

			Pad padC = padsGroupC.get(i);
			if(padC.isPressed()) {
				padC.stop(false);
				base.gravarPad(GROUP_C, i, PAD_UP);
			}
			if(padC.isPlayingLoop()) {
				padC.stopAll();
				base.gravarPad(GROUP_C, i, PAD_STOP_LOOP_DOWN);
			}
		}
	}
	
	public void playPad(int group, int pos, int action) {
		// The event is reported first, whether or not the group resolves to a pad; an unknown
		// action is reported but changes nothing.
		base.gravarPad(group, pos, action);
		Pad pad = null;
		switch(group) {
		case GROUP_A:
			pad = padsGroupA.get(pos);
			break;
		case GROUP_B:
			pad = padsGroupB.get(pos);
			break;
		case GROUP_C:
			pad = padsGroupC.get(pos);
			break;
		}
		if(pad != null) {
			switch(action) {
			case PAD_DOWN:
				pad.play(false);
				break;
			case PAD_UP:
				pad.stop(false);
				break;
			case PAD_STOP_LOOP_DOWN:
				pad.stopAll();
				break;
			}
		}
	}
	
	/**
	 * A null intro throws here and the exception is swallowed, leaving introWasPlayed false so the
	 * next loadSounds tries the load again.
	 */
	public void playIntro() {
		try {
			intro.play();
			introWasPlayed = true;
		} catch (Exception e) {}
	}
	
	/**
	 * Layout per row of five: column 0 is an orange loop (its length from getSoundLenght), columns
	 * 1 to 3 are blue one-shots, column 4 is green and plays a file path from preferences instead
	 * of an asset.
	 */
	public void setGroupAKit(int kit) {
		setSound(padsGroupA, 0, Pad.TYPE_ORANGE, kit, getSoundLenght(kit, 0), "");
		setSound(padsGroupA, 1, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupA, 2, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupA, 3, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupA, 4, Pad.TYPE_GREEN, kit, 0, Preferences.getKitPadFile(kit, 4));
		setSound(padsGroupA, 5, Pad.TYPE_ORANGE, kit, getSoundLenght(kit, 5), "");
		setSound(padsGroupA, 6, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupA, 7, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupA, 8, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupA, 9, Pad.TYPE_GREEN, kit, 0, Preferences.getKitPadFile(kit, 9));
		setSound(padsGroupA, 10, Pad.TYPE_ORANGE, kit, getSoundLenght(kit, 10), "");
		setSound(padsGroupA, 11, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupA, 12, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupA, 13, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupA, 14, Pad.TYPE_GREEN, kit, 0, Preferences.getKitPadFile(kit, 14));
	}
	
	/**
	 * Same layout as setGroupAKit, applied to group B.
	 */
	public void setGroupBKit(int kit) {
		setSound(padsGroupB, 0, Pad.TYPE_ORANGE, kit, getSoundLenght(kit, 0), "");
		setSound(padsGroupB, 1, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupB, 2, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupB, 3, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupB, 4, Pad.TYPE_GREEN, kit, 0, Preferences.getKitPadFile(kit, 4));
		setSound(padsGroupB, 5, Pad.TYPE_ORANGE, kit, getSoundLenght(kit, 5), "");
		setSound(padsGroupB, 6, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupB, 7, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupB, 8, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupB, 9, Pad.TYPE_GREEN, kit, 0, Preferences.getKitPadFile(kit, 9));
		setSound(padsGroupB, 10, Pad.TYPE_ORANGE, kit, getSoundLenght(kit, 10), "");
		setSound(padsGroupB, 11, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupB, 12, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupB, 13, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupB, 14, Pad.TYPE_GREEN, kit, 0, Preferences.getKitPadFile(kit, 14));
	}
	
	/**
	 * Same layout as setGroupAKit, applied to group C.
	 */
	public void setGroupCKit(int kit) {
		setSound(padsGroupC, 0, Pad.TYPE_ORANGE, kit, getSoundLenght(kit, 0), "");
		setSound(padsGroupC, 1, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupC, 2, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupC, 3, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupC, 4, Pad.TYPE_GREEN, kit, 0, Preferences.getKitPadFile(kit, 4));
		setSound(padsGroupC, 5, Pad.TYPE_ORANGE, kit, getSoundLenght(kit, 5), "");
		setSound(padsGroupC, 6, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupC, 7, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupC, 8, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupC, 9, Pad.TYPE_GREEN, kit, 0, Preferences.getKitPadFile(kit, 9));
		setSound(padsGroupC, 10, Pad.TYPE_ORANGE, kit, getSoundLenght(kit, 10), "");
		setSound(padsGroupC, 11, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupC, 12, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupC, 13, Pad.TYPE_BLUE, kit, 0, "");
		setSound(padsGroupC, 14, Pad.TYPE_GREEN, kit, 0, Preferences.getKitPadFile(kit, 14));
	}
	
	/**
	 * Does nothing while soundManager is null. The pad's previous sound is released first, with
	 * errors ignored. A non-empty soundPath loads that file and ignores soundFile; otherwise the
	 * asset is the user-kit file or the name K + kit + pos + .ogg, so kit 2 pos 7 gives K27.ogg. A
	 * failed load still hands a null sound to the pad. A pad loops only when lenght is above 0.
	 */
	private void setSound(List<Pad> group, int pos, int type, int kit, int lenght, String soundPath) {
		if(soundManager != null) {
			String soundFile;
			if(kit == Preferences.KIT_USER) soundFile = Preferences.getKitUserPadFile(pos);
			else soundFile = "K" + kit + pos + ".ogg";
			Sound sound = null;
			try {
				Sound soundRelease = group.get(pos).getSound();
				if(soundRelease != null) soundRelease.release();
			} catch (Exception e) {}
			try {
				if(soundPath.equals("")) sound = SoundFactory.createSoundFromAsset(soundManager, context, soundFile);
				else sound = SoundFactory.createSoundFromPath(soundManager, soundPath);
			} catch (IOException e) {}
			group.get(pos).setSound(soundManager, sound, lenght);
			group.get(pos).setType(type);
			group.get(pos).setSolo(true);
			group.get(pos).setLoop(lenght > 0);
		}
	}
	
	/**
	 * Looks up a loop length by kit and position in the table below. Any combination not listed,
	 * including every blue or green position, gives 0.
	 */
	private int getSoundLenght(int kit, int pos) {
		int result = 0;
		
		// kit do usuario: kit e posicao vem do nome do arquivo escolhido
		if(kit == Preferences.KIT_USER) {
			String file = Preferences.getKitUserPadFile(pos);
			// Reads kit and position back from a user file named like the kit assets: the
			// seven-character K30.ogg gives kit 3, pos 0, and the longer K310.ogg gives kit 3, pos
			// 10.
			kit = Integer.parseInt(String.valueOf(file.charAt(1)));
			if(file.length() == 7) pos = Integer.parseInt(String.valueOf(file.charAt(2)));
			else pos = Integer.parseInt(String.valueOf(file.charAt(2)) + String.valueOf(file.charAt(3)));
		}
		
		switch(kit) {
		case 1:
			switch(pos) {
			case 0:
				result = 6857;
				break;
			case 5:
				result = 6857;
				break;
			case 10:
				result = 6857;
				break;
			}
			break;
		case 2:
			switch(pos) {
			case 0:
				result = 6856;
				break;
			case 5:
				result = 6856;
				break;
			case 10:
				result = 6857;
				break;
			}
			break;
		case 3:
			switch(pos) {
			case 0:
				result = 6856;
				break;
			case 5:
				result = 6857;
				break;
			case 10:
				result = 6856;
				break;
			}
			break;
		case 4:
			switch(pos) {
			case 0:
				result = 6856;
				break;
			case 5:
				result = 857;
				break;
			case 10:
				result = 6856;
				break;
			}
			break;
		case 5:
			switch(pos) {
			case 0:
				result = 6856;
				break;
			case 5:
				result = 1714;
				break;
			case 10:
				result = 6856;
				break;
			}
			break;
		case 6:
			switch(pos) {
			case 0:
				result = 6856;
				break;
			case 5:
				result = 3428;
				break;
			case 10:
				result = 3428;
				break;
			}
			break;
		}
		return result;
	}
	
	public int getCurrentGroup() {
		return currentGroup;
	}

	public Pilha getPilhaOrange() {
		return pilhaOrange;
	}

	public Pilha getPilhaBlue() {
		return pilhaBlue;
	}

	public Pilha getPilhaGreen() {
		return pilhaGreen;
	}
}
