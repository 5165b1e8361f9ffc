package br.com.dalvelio.dubstepbeatz;

import static br.com.dalvelio.dubstepbeatz.Tela.esperar;
import static br.com.dalvelio.dubstepbeatz.Tela.sons;
import static br.com.dalvelio.dubstepbeatz.Tela.som;
import static br.com.dalvelio.dubstepbeatz.Tela.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Instant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

/** Voice button, then pad 9: five seconds from the microphone become the pad's sound. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {

	private DubstepPadsActivity a;

	/** Wall-clock time, which the main looper's clock only follows when told to. */
	private static long agora() {
		// Not SystemClock, which under Robolectric follows the looper's clock.
		return Instant.now().toEpochMilli();
	}

	/** The microphone: a 440 Hz tone, delivered at 44.1 kHz as it is read, like a real one. */
	static class Microfone implements ShadowAudioRecord.AudioRecordSource {
		long inicio = -1, lidas;

		short amostra() {
			// Sample k is 8000·sin(2π·440·k/44100), well inside the short range. lidas runs on
			// across reads, so the wave has no break between buffers.
			return (short) (8000 * Math.sin(2 * Math.PI * 440 * lidas++ / 44100));
		}

		/** Returns n once n samples' worth of time has passed since the first read. */
		int ritmo(int n) {
			if (inicio < 0) inicio = agora();
			// lidas already counts the samples just written, so this waits until they are due. For
			// example, after 4410 samples the read returns 100 ms after the first one.
			long espera = inicio + lidas * 1000 / 44100 - agora();
			try {
				if (espera > 0) Thread.sleep(espera);
			} catch (InterruptedException e) {}
			return n;
		}

		@Override
		public int readInShortArray(short[] b, int off, int n, boolean bloq) {
			for (int i = 0; i < n; i++) b[off + i] = amostra();
			return ritmo(n);
		}

		@Override
		public int readInByteArray(byte[] b, int off, int n, boolean bloq) {
			// Samples are written as little-endian byte pairs. An odd last byte is left untouched,
			// and the returned count drops it: n = 7 reports 6.
			for (int i = 0; i + 1 < n; i += 2) {
				short s = amostra();
				b[off + i] = (byte) s;
				b[off + i + 1] = (byte) (s >> 8);
			}
			return ritmo(n / 2) * 2;
		}

		@Override
		public int readInDirectBuffer(ByteBuffer b, int n, boolean bloq) {
			b.order(ByteOrder.LITTLE_ENDIAN);
			// Capped at the buffer's remaining space, since putShort past the limit throws
			// BufferOverflowException.
			int m = Math.min(b.remaining(), n) / 2;
			for (int i = 0; i < m; i++) b.putShort(amostra());
			return ritmo(m) * 2;
		}
	}

	@Before
	public void microfone() {
		// A new Microfone for each AudioRecord, so every recording restarts both the tone and its
		// clock.
		ShadowAudioRecord.setSourceProvider(r -> new Microfone());
	}

	@After
	public void fim() {
		ShadowAudioRecord.clearSource();
		// a is still null if abrir threw.
		if (a != null) a.destroyApp();
	}

	/** Voice button, then the pad: the screen the app starts, built from its intent. */
	private ActivityController<RecordVoiceActivity> voz(int pad) {
		tocar(a, a.objetos.getTouchVoz());
		tocar(a, a.objetos.getPads().get(pad).getTiledSprite());
		esperar(100);
		// The record screen is built from the app's own intent, extras included. If nothing was
		// started, this gives null and the next line throws.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(RecordVoiceActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RecordVoiceActivity.class, intent).setup();
	}

	private static void gravar(RecordVoiceActivity v) {
		long t = SystemClock.uptimeMillis();
		// Only a down is sent, at (1,1) in the button's coordinates. In defaultAndEarlyStop a
		// second call is what stops the recording.
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		v.buttonRecord.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Runs the main looper in step with real time until the screen finishes (or for at most ms). */
	private static void emTempoReal(RecordVoiceActivity v, long ms) throws InterruptedException {
		long inicio = agora(), passado = 0;
		while (!v.isFinishing() && passado < ms) {
			Thread.sleep(10);
			// The looper is advanced by the real time that has passed, capped so the total never
			// goes past ms.
			long agora = Math.min(agora() - inicio, ms);
			esperar(agora - passado);
			passado = agora;
		}
	}

	/** The pad's sound when touched, among those played since the last call. */
	private boolean tocou(int pad, String caminho) throws Exception {
		// Cleared first, so an earlier play of the same path does not count.
		sons(a).clearPlayed();
		tocar(a, a.objetos.getPads().get(pad).getTiledSprite());
		return sons(a).wasPathPlayed(caminho);
	}

	private static File arquivo(String nome) {
		return new File(Environment.getExternalStorageDirectory(), "Dubstep Beatz/User/" + nome);
	}

	@Test
	public void recordsFiveSecondsOntoThePad() throws Exception {
		a = Start.abrir();
		ActivityController<RecordVoiceActivity> c = voz(9);
		gravar(c.get());
		emTempoReal(c.get(), 20000);
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();

		File f = arquivo("K1_9.wav");
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// 44 bytes is the size of the canonical PCM WAV header. Everything after it is sample
		// data.
		int dados = wav.capacity() - 44;
		assertEquals("RIFF", new String(wav.array(), 0, 4));
		// The RIFF size counts the file minus its first 8 bytes: 36 header bytes plus the data.
		assertEquals(36 + dados, wav.getInt(4));
		assertEquals("WAVEfmt ", new String(wav.array(), 8, 8));
		assertEquals(16, wav.getInt(16));
		assertEquals(1, wav.getShort(20)); // PCM
		assertEquals(1, wav.getShort(22)); // mono
		assertEquals(44100, wav.getInt(24));
		// Byte rate: 44100 samples/s × 1 channel × 2 bytes = 88200.
		assertEquals(88200, wav.getInt(28));
		assertEquals(16, wav.getShort(34));
		assertEquals("data", new String(wav.array(), 36, 4));
		assertEquals(dados, wav.getInt(40));
		// Five seconds is 441000 bytes. The range allowed is 396900 to 617400 bytes, which covers
		// timing slack.
		assertTrue("bytes: " + dados, dados >= 88200 * 4.5 && dados <= 88200 * 7);
		// Byte 244 is the 101st sample.
		assertTrue(wav.getShort(44 + 200) != 0); // the tone, not silence

		// Kit 1, pad 9. The file name follows the pattern K<kit>_<pad>.wav.
		assertEquals(f.getPath(), Preferences.getKitPadFile(1, 9));
		assertTrue(tocou(9, f.getPath()));

		// Default gives the kit's own sound back.
		c = voz(9);
		assertTrue(c.get().buttonDefault.isEnabled());
		c.get().buttonDefault.performClick();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		// An empty path means the pad plays its kit's own sound.
		assertEquals("", Preferences.getKitPadFile(1, 9));
		assertTrue(tocou(9, som(a, "K19.ogg")));
	}

	/** Default is off without a file of its own and on the user kit; a second tap on Record stops early. */
	@Test
	public void defaultAndEarlyStop() throws Exception {
		a = Start.abrir();
		ActivityController<RecordVoiceActivity> c = voz(4);
		assertFalse(c.get().buttonDefault.isEnabled());
		// Closed without recording: the pad keeps its sound.
		c.get().buttonClose.performClick();
		c.pause().stop().destroy();
		assertEquals("", Preferences.getKitPadFile(1, 4));

		// The user kit.
		tocar(a, a.objetos.getBotaoKit());
		// Index 6 is the user kit, which Preferences stores as kit 7 (see the check below).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		esperar(100);
		c = voz(4);
		assertEquals(arquivo("U_4.wav"), c.get().file);
		assertFalse(c.get().buttonDefault.isEnabled());
		gravar(c.get());
		// About 300 ms of recording before the second tap.
		emTempoReal(c.get(), 300);
		assertFalse(c.get().isFinishing());
		gravar(c.get());
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		long dados = arquivo("U_4.wav").length() - 44;
		// Less than two seconds of data: 176400 bytes.
		assertTrue("bytes: " + dados, dados > 0 && dados < 88200 * 2);
		assertEquals(arquivo("U_4.wav").getPath(), Preferences.getKitPadFile(7, 4));
		assertTrue(tocou(4, arquivo("U_4.wav").getPath()));
		// With a file of its own, still no Default on the user kit.
		c = voz(4);
		assertFalse(c.get().buttonDefault.isEnabled());
	}
}
