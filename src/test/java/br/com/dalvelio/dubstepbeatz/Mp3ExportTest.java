package br.com.dalvelio.dubstepbeatz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Export of a recording to MP3 (RecordManager.exportToMp3, Mp3Generator and the native mp3generator). */
@RunWith(RobolectricTestRunner.class)
public class Mp3ExportTest {

	/**
	 * MPEG-1 Layer III bitrates in kbps, indexed by the header's 4-bit bitrate field. Index 0
	 * (free format) gives 0, and index 15 has no entry.
	 */
	private static final int[] KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	/**
	 * One Layer III frame holds 1152 samples, which at 44100 Hz is about 26.12 ms.
	 */
	private static final double QUADRO_MS = 1152 * 1000.0 / 44100;

	private DubstepPadsActivity a;

	@After
	public void fechar() {
		if (a != null) a.destroyApp();
	}

	@Test
	public void exportaGravacaoParaMp3() throws Exception {
		a = Start.abrir();
		// Record: pad 7 at 0 ms, pad 12 at ~1000 ms, Stop at ~2200 ms.
		Tela.tocar(a, a.objetos.getBotaoRecordAtivo());
		Tela.esperar(50);
		Tela.tocar(a, a.objetos.getPads().get(7).getTiledSprite());
		Tela.esperarReal(1000);
		Tela.tocar(a, a.objetos.getPads().get(12).getTiledSprite());
		Tela.esperarReal(1200);
		Tela.tocar(a, a.objetos.getBotaoStop());
		Tela.esperar(50);
		String gravacao = null;
		// If several names start with "Record ", the last one in list order is taken.
		for (String r : a.recordManager.getRecordsList()) if (r.startsWith("Record ")) gravacao = r;
		List<String> linhas = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "Dubstep Beatz/" + gravacao).toPath());
		// The last line is the end marker, so its time is the recording's length, as 300 in
		// "300;0;0;0".
		long t12 = 0, duracao = Long.parseLong(linhas.get(linhas.size() - 1).split(";")[0]);
		// The time of the press of pad 12 in group 1 (time;group;pad;action, with action 1).
		for (String l : linhas) if (l.matches("\\d+;1;12;1")) t12 = Long.parseLong(l.split(";")[0]);
		// Each bound allows 100 ms less than the real waits of 1000 and 1200 ms.
		assertTrue(linhas.toString(), t12 >= 900 && duracao >= t12 + 1100);

		exportar(gravacao, "Minha batida");
		// The progress dialog runs for the recording's length, with the banner hidden.
		long inicio = System.currentTimeMillis();
		ProgressDialog dialogo = esperarDialogo();
		assertEquals(View.INVISIBLE, a.adView.getVisibility());
		assertEquals(duracao, dialogo.getMax());
		aguardar("the end of the export", () -> !dialogo.isShowing(), duracao + 20000);
		// The export runs in real time, so it cannot finish sooner than the recording lasts.
		assertTrue(System.currentTimeMillis() - inicio >= duracao);
		assertEquals(duracao, dialogo.getProgress());
		aguardar("the banner back", () -> a.adView.getVisibility() == View.VISIBLE, 5000);
		File mp3 = new File(Environment.getExternalStorageDirectory(), "Music/Dubstep Beatz/Dubstep Beatz - Minha batida.mp3");
		assertEquals(a.getString(R.string.mp3_saved, mp3.getPath()), ShadowToast.getTextOfLatestToast());

		// MP3 frames as long as the recording, sounding from each strike (the sounds last 0.4 and
		// 0.5 s) and digital silence elsewhere.
		List<Integer> bits = quadros(Files.readAllBytes(mp3.toPath()));
		double ms = bits.size() * QUADRO_MS;
		// The frames must cover the recording: 7300 ms needs about 280 of them. The count may fall
		// 50 ms short or run up to 400 ms over.
		assertTrue(ms + " ms for " + duracao, ms > duracao - 50 && ms < duracao + 400);
		// These keep the loudest frame within 150 ms of each strike. Frames between 600 ms and 60
		// ms before the second strike, and past 750 ms after it, must be empty, which leaves room
		// past the 0.4 and 0.5 s sounds.
		int golpe0 = 0, golpe12 = 0;
		for (int i = 0; i < bits.size(); i++) {
			double t = i * QUADRO_MS;
			if (t < 150) golpe0 = Math.max(golpe0, bits.get(i));
			else if (t >= t12 && t < t12 + 150) golpe12 = Math.max(golpe12, bits.get(i));
			else if (t > 600 && t < t12 - 60 || t > t12 + 750) assertEquals("frame at " + t + " ms", 0, (int) bits.get(i));
		}
		assertTrue(golpe0 + " / " + golpe12, golpe0 > 500 && golpe12 > 500);
	}

	@Test
	public void semEspacoOuCanceladoNaoGeraArquivo() throws Exception {
		a = Start.abrir();
		File pasta = new File(Environment.getExternalStorageDirectory(), "Music/Dubstep Beatz");
		// Too little free space (Example 1 lasts 7.3 s: 1.4 MB needed): a toast, and nothing starts.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		exportar("Example 1", "Sem espaco");
		// Play coming back shows the refused export left the main screen idle.
		aguardar("Play back", () -> a.scene.getChildIndex(a.objetos.getBotaoPlay()) > -1, 20000);
		assertEquals(a.getString(R.string.record_insufficient_space, 1), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(pasta.exists());
		assertEquals(View.VISIBLE, a.adView.getVisibility());

		// Cancel in the progress dialog: the export stops, and past the recording's length (when a
		// finished export would have written it) there is no MP3.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 22, 1 << 21, 1 << 21);
		exportar("Example 1", "Cancelado");
		long inicio = System.currentTimeMillis();
		ProgressDialog dialogo = esperarDialogo();
		// The progress dialog's positive button cancels the export.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		aguardar("Play back", () -> a.scene.getChildIndex(a.objetos.getBotaoPlay()) > -1, 5000);
		// Progress short of the maximum shows the export stopped early.
		assertTrue(dialogo.getProgress() < dialogo.getMax());
		aguardar("the recording's length", () -> System.currentTimeMillis() > inicio + dialogo.getMax() + 1000, 20000);
		assertFalse(dialogo.isShowing());
		assertFalse(new File(pasta, "Dubstep Beatz - Cancelado.mp3").exists());
		assertEquals(View.VISIBLE, a.adView.getVisibility());
	}

	@Test
	public void padDoKitDoUsuarioVazioNaoDerrubaAExportacao() throws Exception {
		a = Start.abrir();
		// A user-kit voice pad cleared to "" reads as no file, and a recording on the user kit
		// still loads its kits and exports.
		Preferences.setKitPadFile(Preferences.KIT_USER, 4, "");
		assertEquals("", Preferences.getKitPadFile(Preferences.KIT_USER, 4));
		Files.write(new File(Environment.getExternalStorageDirectory(), "Dubstep Beatz/Usuario").toPath(),
				"K723\n0;1;1;1\n300;0;0;0\n".getBytes(StandardCharsets.UTF_8));
		exportar("Usuario", "Usuario");
		aguardar("the end of the export", () -> a.getString(R.string.mp3_saved, new File(Environment.getExternalStorageDirectory(),
				"Music/Dubstep Beatz/Dubstep Beatz - Usuario.mp3").getPath()).equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals(7, Preferences.getGroupAKit());
	}

	/** Play, then MP3 on the recording's row, the name typed in the dialog, Export. */
	private void exportar(String gravacao, String nome) throws Exception {
		Tela.tocar(a, a.objetos.getBotaoPlay());
		Tela.esperar(50);
		// Robolectric only records the started intent, so the test builds the records screen
		// itself.
		Intent intent = shadowOf(a).getNextStartedActivity();
		RecordActivity lista = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
		// The adapter is set only after a worker thread loads the lists, so it is polled.
		aguardar("the records list", () -> RecordActivity.listRecords != null && RecordActivity.listRecords.getAdapter() != null, 10000);
		ListAdapter adapter = RecordActivity.listRecords.getAdapter();
		int pos = 0;
		while (!adapter.getItem(pos).equals(gravacao)) pos++;
		// A fresh row from getView, with no convertView, carries the same button listeners without
		// laying out the list.
		adapter.getView(pos, null, RecordActivity.listRecords).findViewById(R.id.buttonMp3).performClick();
		AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(pergunta).getView()).setText(" " + nome + " ");
		pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The records screen finishes once the export has started.
		aguardar("the export to start", lista::isFinishing, 5000);
	}

	private static ProgressDialog esperarDialogo() throws Exception {
		// The latest dialog may still be the name prompt, so this waits until it is a showing
		// ProgressDialog.
		aguardar("the progress dialog", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Runs the main looper task by task in real time until the condition holds (idleFor would not
	 * return while the export's worker keeps posting progress updates).
	 */
	private static void aguardar(String oque, BooleanSupplier condicao, long ms) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long fim = System.currentTimeMillis() + ms;
		while (!condicao.getAsBoolean()) {
			// The limit is real time, not the shadow clock.
			assertTrue("timed out waiting for " + oque, System.currentTimeMillis() < fim);
			if (looper.isIdle()) {
				// Sleeping lets the worker run, and advancing the shadow clock by the same 5 ms
				// makes delayed posts due.
				Thread.sleep(5);
				ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			} else {
				looper.runOneTask();
			}
		}
	}

	/**
	 * The audio frames of an MP3 (MPEG-1 Layer III, 44.1 kHz, stereo) after any ID3v2 tag and
	 * LAME's Info frame: for each, the Huffman-coded bits of its granules (part2_3_length summed),
	 * 0 for digital silence.
	 */
	private static List<Integer> quadros(byte[] d) {
		// An ID3v2 size is syncsafe (7 bits per byte) and excludes the 10-byte header: bytes 00 00
		// 02 01 give 257, so audio starts at 267.
		int p = d.length > 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3'
				? 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f)) : 0;
		List<Integer> bits = new ArrayList<>();
		// This stops at an ID3v1 "TAG" trailer or when fewer than 4 bytes remain.
		while (p + 4 <= d.length && !(d[p] == 'T' && d[p + 1] == 'A' && d[p + 2] == 'G')) {
			int h = (d[p] & 0xff) << 24 | (d[p + 1] & 0xff) << 16 | (d[p + 2] & 0xff) << 8 | (d[p + 3] & 0xff);
			// Sync, MPEG-1, Layer III, 44.1 kHz, not mono.
			assertEquals("header at " + p, 0xFFE0_0000 | 3 << 19 | 1 << 17, h & (0xFFE0_0000 | 3 << 19 | 3 << 17));
			// Sampling-rate index 0 is 44.1 kHz in MPEG-1.
			assertEquals(0, (h >>> 10) & 3);
			// Channel mode 3 is mono. The other modes have 32 bytes of side information, which the
			// offsets below assume.
			assertTrue((h >>> 6 & 3) != 3);
			// A cleared protection bit means a 16-bit CRC follows the header.
			int s = p + 4 + ((h >>> 16 & 1) == 0 ? 2 : 0);
			// A Xing or Info tag starts right after the 32 bytes of stereo side information.
			String info = new String(d, s + 32, 4, StandardCharsets.ISO_8859_1);
			if (!info.equals("Info") && !info.equals("Xing")) {
				int soma = 0;
				// Side information opens with 20 bits: main_data_begin 9, private 3 and scfsi 8.
				// Then come 2 granules × 2 channels of 59 bits each, each starting with its 12-bit
				// part2_3_length.
				for (int k = 0; k < 4; k++) soma += campo(d, s, 20 + 59 * k, 12);
				bits.add(soma);
			}
			// Frame length in bytes is 144000 × kbps / 44100 plus the padding bit: 128 kbps gives
			// 417, or 418 padded.
			p += 144000 * KBPS[h >>> 12 & 15] / 44100 + (h >>> 9 & 1);
		}
		return bits;
	}

	/** n bits from bit offset 'bit' of the bytes at off, most significant first. */
	private static int campo(byte[] d, int off, int bit, int n) {
		int v = 0;
		// This reads one bit at a time, so n must stay below 32 to fit an int.
		for (int i = bit; i < bit + n; i++) v = v << 1 | (d[off + i / 8] >> (7 - i % 8) & 1);
		return v;
	}
}
