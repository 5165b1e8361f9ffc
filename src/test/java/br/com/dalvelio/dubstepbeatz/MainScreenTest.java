/*
 * Robolectric tests that drive DubstepPadsActivity the way a user does, through touches on scene
 * sprites and clicks on dialogs. They then check sprite tiles, Preferences, the activities and
 * services started, toasts, and how often each sound file was played. Each test takes a fresh
 * activity from Start.abrir, and fim stops it through destroyApp. State in Preferences and in the
 * static fields of RecordVoiceActivity can carry over between tests unless a test resets it. Loops
 * and playback run on other threads, so those tests wait in real time with aguardar.
 */
package br.com.dalvelio.dubstepbeatz;

import static br.com.dalvelio.dubstepbeatz.Tela.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs, as a user drives them, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DIA = 24L * 60 * 60 * 1000;
	private DubstepPadsActivity a;

	@After
	public void fim() {
		// destroyApp stops the pads and the recording before the next test.
		if (a != null) a.destroyApp();
	}

	private PadSprite pad(int i) {
		// The index into getPads is also the pad number in file names: with kit 1, pad(1) plays
		// "K11.ogg" and pad(10) plays "K110.ogg".
		return a.objetos.getPads().get(i);
	}

	private int tile(int i) {
		return pad(i).getTiledSprite().getCurrentTileIndex();
	}

	private boolean preso(Sprite s) {
		// A sprite is in the scene when its child index is above -1; this is how Play and Stop
		// swapping places is seen.
		return a.scene.getChildIndex(s) > -1;
	}

	/** Times the kit sound was played; loop timers add to the list from their own thread. */
	private int vezes(String arquivo) {
		// Loop timers add to the list while it is being read, so a ConcurrentModificationException
		// just means reading again.
		while (true) {
			try {
				return sons(a).getPathPlaybacks(som(a, arquivo)).size();
			} catch (ConcurrentModificationException e) {
				// added to meanwhile: read again
			} catch (Exception e) {
				// Any other failure ends the test at once instead of looping.
				throw new AssertionError(e);
			}
		}
	}

	private boolean tocou(String arquivo) {
		return vezes(arquivo) > 0;
	}

	private static void aguardar(BooleanSupplier condicao) throws Exception {
		// Checks every 50 ms and fails with "timed out" after 10 s.
		for (long fim = System.currentTimeMillis() + 10000; !condicao.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < fim);
			esperarReal(50);
		}
	}

	private static AlertDialog dialogo() {
		// The latest dialog is the one the last touch opened, so each helper acts on its own menu.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Kit button, then that entry of the list. */
	private void menuKit(int item) {
		tocar(a, a.objetos.getBotaoKit());
		shadowOf(dialogo()).clickOnItem(item);
		esperar(20);
	}

	private void menuConfig(int item) {
		tocar(a, a.objetos.getBotaoConfig());
		shadowOf(dialogo()).clickOnItem(item);
		esperar(20);
	}

	@Test
	public void inicio() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		a = Start.abrir();
		// At start Play is in the scene and Stop is not.
		assertTrue(preso(a.objetos.getBotaoPlay()));
		assertFalse(preso(a.objetos.getBotaoStop()));
		// A fresh start puts kits 1, 2 and 3 on groups A, B and C.
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(Preferences.getGroupAKit(), Preferences.getGroupBKit(), Preferences.getGroupCKit()));
		assertEquals(0, a.objetos.getFundo().getCurrentTileIndex());
		assertEquals(0, a.objetos.getBotaoKit().getCurrentTileIndex());
		assertEquals(1, a.objetos.getBotaoGroupA().getCurrentTileIndex());
		// loop, one-shot and voice columns in their idle colours, no stop overlay shown
		assertEquals(Arrays.asList(0, 2, 4), Arrays.asList(tile(0), tile(1), tile(4)));
		assertFalse(pad(0).getSpriteStopLoop().isVisible());
		assertTrue(tocou("intro.ogg"));
		assertEquals(View.VISIBLE, a.adView.getVisibility());
		assertTrue(a.adView.isLoaded());
		SharedPreferences lembrete = a.getSharedPreferences(a.getPackageName() + ".checkrecentrun", 0);
		// lastRun must be within a minute of now.
		assertEquals(System.currentTimeMillis(), lembrete.getLong("lastRun", 0), 60000);
		assertTrue(lembrete.getBoolean("enabled", false));
		assertEquals(CheckRecentRun.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void toqueNoPad() throws Exception {
		a = Start.abrir();
		pressionar(a, pad(1).getTiledSprite());
		assertTrue(tocou("K11.ogg"));
		// The pad shows the next tile while pressed and goes back to its colour when released.
		assertEquals(Pad.COLOR_BLUE + 1, tile(1));
		soltar(a, pad(1).getTiledSprite());
		assertEquals(Pad.COLOR_BLUE, tile(1));
	}

	@Test
	public void loopRepeteAteOToqueNoSinalDeParar() throws Exception {
		a = Start.abrir();
		menuKit(3); // kit 4: pad 5 loops every 857 ms
		Sprite parar = pad(5).getSpriteStopLoop();
		tocar(a, pad(5).getTiledSprite());
		assertTrue(parar.isVisible());
		assertEquals(Pad.COLOR_ORANGE, tile(5));
		// The loop has to repeat on its own at least three times before the stop overlay is
		// touched.
		aguardar(() -> vezes("K45.ogg") >= 3);
		tocar(a, parar);
		assertFalse(parar.isVisible());
		int n = vezes("K45.ogg");
		// 1200 ms is longer than one 857 ms period, so a play after the stop would be counted.
		esperarReal(1200);
		assertEquals(n, vezes("K45.ogg"));
	}

	@Test
	public void soloCortaSoAMesmaCor() throws Exception {
		a = Start.abrir();
		tocar(a, pad(0).getTiledSprite()); // orange loop in A
		tocar(a, pad(1).getTiledSprite()); // blue: another colour
		assertTrue(pad(0).getSpriteStopLoop().isVisible());
		tocar(a, a.objetos.getBotaoGroupB());
		tocar(a, pad(10).getTiledSprite()); // orange loop in B
		assertTrue(pad(10).getSpriteStopLoop().isVisible());
		tocar(a, a.objetos.getBotaoGroupA());
		// Back in group A, pad 0's loop has stopped: the orange loop in B cut it, while the blue
		// pad touched earlier did not.
		assertFalse(pad(0).getSpriteStopLoop().isVisible());
		// and within the group: pad 5's loop cuts pad 0's
		tocar(a, pad(0).getTiledSprite());
		tocar(a, pad(5).getTiledSprite());
		assertFalse(pad(0).getSpriteStopLoop().isVisible());
		assertTrue(pad(5).getSpriteStopLoop().isVisible());
	}

	@Test
	public void trocaDeGrupo() throws Exception {
		a = Start.abrir();
		tocar(a, a.objetos.getBotaoGroupB());
		assertEquals(1, a.objetos.getBotaoKit().getCurrentTileIndex());
		assertEquals(Preferences.getGroupBFundo(), a.objetos.getFundo().getCurrentTileIndex());
		// On a fresh start, group B's stored background is 9 and it is shown at once.
		assertEquals(9, a.objetos.getFundo().getCurrentTileIndex());
		assertEquals(Arrays.asList(PadsManager.PAD_OFF_GROUP_A, PadsManager.PAD_ON_GROUP_B, PadsManager.PAD_OFF_GROUP_C),
				Arrays.asList(a.objetos.getBotaoGroupA().getCurrentTileIndex(), a.objetos.getBotaoGroupB().getCurrentTileIndex(), a.objetos.getBotaoGroupC().getCurrentTileIndex()));
		tocar(a, pad(2).getTiledSprite());
		assertTrue(tocou("K22.ogg"));
		// Group B is on kit 2, so pad(2) plays "K22.ogg" and nothing from kit 1.
		assertFalse(tocou("K12.ogg"));
	}

	@Test
	public void trocaDeFundo() throws Exception {
		a = Start.abrir();
		// Starting from background 0, twelve presses go through tiles 1 to 11 and back to 0, and
		// group A's stored background follows each step.
		for (int i = 1; i <= 12; i++) {
			pressionar(a, a.objetos.getTouchFundo());
			assertEquals(1, a.objetos.getBotaoFundo().getCurrentTileIndex());
			soltar(a, a.objetos.getTouchFundo());
			assertEquals(0, a.objetos.getBotaoFundo().getCurrentTileIndex());
			assertEquals(i % 12, a.objetos.getFundo().getCurrentTileIndex()); // 11 wraps to 0
			assertEquals(i % 12, Preferences.getGroupAFundo());
		}
	}

	@Test
	public void escolhaDeKit() throws Exception {
		a = Start.abrir();
		tocar(a, a.objetos.getBotaoKit());
		// List item i is named after kit i + 1, so item 4 reads "Kit 5".
		assertEquals("Kit 5", shadowOf(dialogo()).getItems()[4].toString());
		shadowOf(dialogo()).clickOnItem(4);
		assertEquals(5, Preferences.getGroupAKit());
		// Kit 5 shows tile 4 on the kit button.
		assertEquals(4, a.objetos.getBotaoKit().getCurrentTileIndex());
		tocar(a, pad(1).getTiledSprite());
		assertTrue(tocou("K51.ogg"));
		assertFalse(tocou("K11.ogg"));
	}

	@Test
	public void edicaoDoKitDoUsuario() throws Exception {
		a = Start.abrir();
		tocar(a, a.objetos.getBotaoGroupB());
		menuKit(6); // group B on the user kit
		assertEquals(7, Preferences.getGroupBKit());
		tocar(a, a.objetos.getBotaoGroupA());
		menuKit(7); // Edit user kit
		Intent aberta = shadowOf(a).getNextStartedActivity();
		assertEquals(UserPresetActivity.class.getName(), aberta.getComponent().getClassName());
		UserPresetActivity tela = Robolectric.buildActivity(UserPresetActivity.class, aberta).setup().get();
		// Pad 0 in the editor closes it and starts the stage-0 selection with a toast.
		tela.findViewById(R.id.pad0).performClick();
		assertTrue(tela.isFinishing());
		assertEquals(0, a.getSelectingUserPreset());
		assertEquals(a.getString(R.string.user_preset_touch_pad), ShadowToast.getTextOfLatestToast());
		tocar(a, pad(10).getTiledSprite()); // kit 1's pad 10 gives its sound
		assertEquals("K110.ogg", Preferences.getKitUserPadFile(0));
		assertEquals(-1, a.getSelectingUserPreset());
		// The touch that picks a sound does not play it.
		assertFalse(tocou("K110.ogg"));
		tocar(a, a.objetos.getBotaoGroupB());
		tocar(a, pad(0).getTiledSprite()); // reloaded: B's user pad 0 now plays it
		assertTrue(tocou("K110.ogg"));
	}

	@Test
	public void modoVoz() throws Exception {
		RecordVoiceActivity.setKitPos(0, 0); // static: clear what an earlier test left
		a = Start.abrir();
		tocar(a, a.objetos.getTouchVoz());
		assertTrue(a.isRecordingVoice());
		assertEquals(1, a.objetos.getBotaoVoz().getCurrentTileIndex());
		tocar(a, pad(9).getTiledSprite());
		assertEquals(RecordVoiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Group A is on kit 1, and pad 9 is the one touched.
		assertEquals(1, RecordVoiceActivity.kit);
		assertEquals(9, RecordVoiceActivity.pos);
		// In voice mode the pad opens the voice screen instead of playing.
		assertFalse(tocou("K19.ogg"));
		assertFalse(a.isRecordingVoice());
		assertEquals(0, a.objetos.getBotaoVoz().getCurrentTileIndex());
		// another pad while in voice mode ends it and plays
		tocar(a, a.objetos.getTouchVoz());
		// A pad that is not a voice pad ends voice mode and plays as usual.
		tocar(a, pad(1).getTiledSprite());
		assertFalse(a.isRecordingVoice());
		assertEquals(0, a.objetos.getBotaoVoz().getCurrentTileIndex());
		assertTrue(tocou("K11.ogg"));
		// No voice screen was started for that touch.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void gravarPararEReproduzir() throws Exception {
		a = Start.abrir();
		// With repeat off, the playback below can end, and the wait for Play to come back depends
		// on that.
		Preferences.setRepeat(false);
		tocar(a, a.objetos.getBotaoRecordAtivo());
		// Play and Stop swap once the engine has ticked, so the test waits before checking.
		esperar(50);
		assertTrue(preso(a.objetos.getBotaoStop()));
		tocar(a, pad(1).getTiledSprite());
		tocar(a, pad(2).getTiledSprite());
		tocar(a, a.objetos.getBotaoStop());
		esperar(50);
		assertTrue(preso(a.objetos.getBotaoPlay()));
		File pasta = new File(Environment.getExternalStorageDirectory(), "Dubstep Beatz");
		// Recordings are the files whose names start with the record_record text and a space.
		String[] gravadas = pasta.list((d, nome) -> nome.startsWith(a.getString(R.string.record_record) + " "));
		assertEquals(1, gravadas.length);

		// Cleared so the counts below cover only the playback.
		sons(a).clearPlayed();
		a.recordManager.playFile(gravadas[0], false);
		assertTrue(preso(a.objetos.getBotaoStop()));
		assertFalse(preso(a.objetos.getBotaoPlay()));
		aguardar(() -> preso(a.objetos.getBotaoPlay()));
		assertFalse(preso(a.objetos.getBotaoStop()));
		// Each recorded touch is played exactly once.
		assertEquals(1, vezes("K11.ogg"));
		assertEquals(1, vezes("K12.ogg"));
	}

	@Test
	public void entradasDeConfig() throws Exception {
		a = Start.abrir();
		tocar(a, a.objetos.getBotaoConfig());
		// With ads not removed there are four entries, in this order.
		assertEquals(Arrays.asList("Preferences", "Remove ads", "Like Dubstep Beatz on Facebook", "About"),
				Arrays.asList(Arrays.stream(shadowOf(dialogo()).getItems()).map(Object::toString).toArray()));
		shadowOf(dialogo()).clickOnItem(0);
		assertEquals(PreferencesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Entry 2 is Facebook and opens a view intent; entry 3 is About.
		menuConfig(2);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		menuConfig(3);
		assertEquals(View.INVISIBLE, a.adView.getVisibility());
		AlertDialog sobre = dialogo();
		assertTrue(sobre.isShowing());
		assertEquals(a.getString(R.string.app_name), shadowOf(sobre).getTitle().toString());
		sobre.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(20);
		// The positive button of About brings the banner back.
		assertEquals(View.VISIBLE, a.adView.getVisibility());
	}

	@Test
	public void voltarEncerra() throws Exception {
		a = Start.abrir();
		tocar(a, pad(0).getTiledSprite());
		assertTrue(pad(0).getSpriteStopLoop().isVisible());
		// The back key goes through onKeyDown to destroyApp.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(pad(0).getSpriteStopLoop().isVisible());
		assertTrue(a.isFinishing());
	}

	/* The rules these rest on */

	@Test
	public void toqueNaParteTransparenteDoSinalChegaAoPad() throws Exception {
		a = Start.abrir();
		Sprite p = pad(0).getTiledSprite();
		tocar(a, p);
		assertEquals(1, vezes("K10.ogg"));
		// A touch 2 px inside the pad's corner lands on a transparent part of the stop overlay, so
		// the pad gets it and plays again.
		toque(a, MotionEvent.ACTION_DOWN, p.getX() + 2, p.getY() + 2);
		toque(a, MotionEvent.ACTION_UP, p.getX() + 2, p.getY() + 2);
		assertEquals(2, vezes("K10.ogg")); // played again, not stopped
		assertTrue(pad(0).getSpriteStopLoop().isVisible());
	}

	@Test
	public void regrasDaSelecaoDoKitDoUsuario() throws Exception {
		a = Start.abrir();
		// a pad outside the stage's column ends the selection and plays as usual
		UserPresetActivity tela = Robolectric.buildActivity(UserPresetActivity.class).setup().get();
		// Editor pad 4 starts stage 2, with user pad 4 as the target.
		tela.findViewById(R.id.pad4).performClick();
		assertEquals(2, a.getSelectingUserPreset());
		// Pad 1 is outside the stage's column, so it ends the selection and plays.
		tocar(a, pad(1).getTiledSprite());
		assertEquals(-1, a.getSelectingUserPreset());
		assertTrue(tocou("K11.ogg"));
		// User pad 4 keeps its file, K614.ogg here.
		assertEquals("K614.ogg", Preferences.getKitUserPadFile(4));
		// the right column gives the kit's recorded voice where it has one
		String voz = new File(Environment.getExternalStorageDirectory(), "Dubstep Beatz/User/K1_9.wav").getPath();
		// A stored file for kit 1, pad 9 is used in place of the built-in name.
		Preferences.setKitPadFile(1, 9, voz);
		Robolectric.buildActivity(UserPresetActivity.class).setup().get().findViewById(R.id.pad4).performClick();
		tocar(a, pad(9).getTiledSprite());
		assertEquals(voz, Preferences.getKitUserPadFile(4));
		// on the user kit itself, a pad gives its stored file
		menuKit(6);
		// Group A is now on the user kit, whose pad 6 holds K56.ogg here, and that file is copied
		// into user pad 1.
		Robolectric.buildActivity(UserPresetActivity.class).setup().get().findViewById(R.id.pad1).performClick();
		tocar(a, pad(6).getTiledSprite());
		assertEquals("K56.ogg", Preferences.getKitUserPadFile(1));
	}

	@Test
	public void vozSemPermissaoPedeEAbreNada() throws Exception {
		a = Start.abrir();
		// Only RECORD_AUDIO is refused, and after launch, which is enough for the request to fail.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission.RECORD_AUDIO);
		tocar(a, a.objetos.getTouchVoz());
		tocar(a, pad(9).getTiledSprite());
		assertFalse(a.isRecordingVoice());
		assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).contains(permission.RECORD_AUDIO));
		// The request shows up as a started activity; nothing is started after it.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
		assertNull(shadowOf(a).getNextStartedActivity()); // no voice screen
	}

	@Test
	public void gravacaoSemToquesNaoSalva() throws Exception {
		a = Start.abrir();
		File pasta = new File(Environment.getExternalStorageDirectory(), "Dubstep Beatz");
		// Number of files before an empty recording.
		int antes = pasta.list().length;
		tocar(a, a.objetos.getBotaoRecordAtivo());
		esperar(50);
		tocar(a, a.objetos.getBotaoStop());
		// A recording with no touches leaves the folder as it was.
		assertEquals(antes, pasta.list().length);
	}

	@Test
	public void lembreteSoDepoisDeTresDiasEAtivo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences p = app.getSharedPreferences(app.getPackageName() + ".checkrecentrun", 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		long agora = System.currentTimeMillis();
		// Two days since the last run: no notification. Four days but turned off: none. Four days
		// and turned on: one.
		p.edit().putLong("lastRun", agora - 2 * DIA).putBoolean("enabled", true).commit();
		Robolectric.buildService(CheckRecentRun.class).create();
		assertEquals(0, shadowOf(nm).size());
		p.edit().putLong("lastRun", agora - 4 * DIA).putBoolean("enabled", false).commit();
		Robolectric.buildService(CheckRecentRun.class).create();
		assertEquals(0, shadowOf(nm).size());
		p.edit().putBoolean("enabled", true).commit();
		Robolectric.buildService(CheckRecentRun.class).create();
		assertEquals(1, shadowOf(nm).size());
		// and the next check is scheduled three days on
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The next check is due three days from now, within a minute.
		assertEquals(agora + 3 * DIA, shadowOf(am).getNextScheduledAlarm().triggerAtTime, 60000);
	}

	@Test
	public void avaliacaoAdiaOConviteDoFacebook() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		long agora = System.currentTimeMillis();
		app.getSharedPreferences(app.getPackageName() + ".apprater", 0).edit()
				.putLong("launch_count", 2).putLong("date_firstlaunch", agora - 3 * DIA).commit();
		SharedPreferences fb = app.getSharedPreferences(app.getPackageName() + ".facebooklike", 0);
		fb.edit().putLong("launch_count", 4).putLong("date_firstlaunch", agora - 6 * DIA).commit();
		a = Start.abrir(); // third launch after two days: the rate prompt only
		assertEquals(app.getString(R.string.rate, "Dubstep Beatz"), shadowOf(dialogo()).getTitle().toString());
		// The like counter stays at 4 because the like prompt is skipped while the rate prompt
		// shows.
		assertEquals(4, fb.getLong("launch_count", 0));
		dialogo().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // no, thanks
		esperar(20);
		a.destroyApp();
		a = Start.abrir(); // next launch: the like prompt
		assertEquals(app.getString(R.string.dialog_like, "Dubstep Beatz"), shadowOf(dialogo()).getTitle().toString());
		// On the next launch, the like prompt runs and counts the launch.
		assertEquals(5, fb.getLong("launch_count", 0));
	}
}
