/*
 * Tests the screen that Play opens: the recordings tab (listing, playback, kit switching, rename,
 * delete, the MP3 name prompt) and the songs tab, which reads a fake music library served by
 * Musicas. Each test opens the app, may write recording files into the folder named after the app,
 * then calls abrirRegistros, which builds RecordActivity from the intent Play started and polls
 * until the shown tab's list has an adapter. Helpers read and click rows through the list's child
 * views. State that outlives a test, namely the provider's rows and the static artist drill-down,
 * is reset in antes. Playback runs on another thread, so checks on it poll in real time with
 * aguardar.
 */
package br.com.dalvelio.dubstepbeatz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The records and songs dialog that Play opens. */
@RunWith(RobolectricTestRunner.class)
public class RecordsScreenTest {

	/** The device's music library as MediaStore gives it: _id, title, artist, sorted by artist. */
	public static class Musicas extends ContentProvider {
		/**
		 * Static so a test can set the rows before the activity queries them; antes resets it to
		 * empty, so the library is empty unless a test fills it.
		 */
		static Object[][] linhas = {};
		@Override public boolean onCreate() { return true; }
		/**
		 * Projection, selection and sort order are ignored, so every query returns all of linhas
		 * in array order.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "artist" });
			for (Object[] l : linhas) c.addRow(l);
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A recording in RecordManager's format: kits, then time;group;pad;action, ending with group 0. */
	static final String SHORT = "K123\n0;1;1;1\n100;1;1;2\n300;0;0;0";
	/**
	 * Alpha has two songs and Beta one. The titles mix case, so a case-insensitive sort puts "bass
	 * line" before "Zulu", while character-code order would not. Id 2 is the song the songs test
	 * plays.
	 */
	static final Object[][] LIBRARY = { { 1L, "Zulu", "Alpha" }, { 2L, "bass line", "Alpha" }, { 3L, "Drop", "Beta" } };

	DubstepPadsActivity a;
	RecordActivity r;
	File pasta;

	@Before
	public void antes() throws Exception {
		Musicas.linhas = new Object[0][];
		// Registers Musicas under the authority "media", the authority of MediaStore URIs, so the
		// app's queries on MediaStore.Audio reach these rows.
		Robolectric.setupContentProvider(Musicas.class, "media");
		// The artist drill-down is static and outlives an activity (and a test).
		Field f = RecordActivity.class.getDeclaredField("lastArtist");
		f.setAccessible(true);
		// Set through reflection to -1. Otherwise the songs tab opens at an artist chosen in an
		// earlier test, as the end of the songs test shows.
		f.setInt(null, -1);
	}

	@After
	public void depois() {
		if (a != null) a.destroyApp();
		Tela.esperar(50);
	}

	private void iniciar() throws Exception {
		a = Start.abrir();
		// The folder takes its name from app_name. gravar writes recordings here, and the tests
		// delete files from it.
		pasta = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name));
	}

	/** Touches Play on the main screen and opens the screen it starts, waiting for its list. */
	private void abrirRegistros() throws Exception {
		Tela.tocar(a, a.objetos.getBotaoPlay());
		Tela.esperar(50);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), i.getComponent().getClassName());
		r = Robolectric.buildActivity(RecordActivity.class, i).setup().get();
		// Which tab opens depends on the last tab stored, so the wait is on that tab's list.
		int id = Preferences.getLastRecordTab() == 0 ? R.id.listRecords : R.id.listSongs;
		// onResume waits on another thread for the tabs' lists, then fills one on this thread.
		long fim = System.currentTimeMillis() + 5000;
		// Each round sleeps in real time and then runs the main looper, because the list is filled
		// only after the other thread finishes. The loop fails with "list never filled" after 5 s.
		while (lista(id) == null || lista(id).getAdapter() == null) {
			assertTrue("list never filled", System.currentTimeMillis() < fim);
			Thread.sleep(10);
			Tela.esperar(20);
		}
		Tela.esperar(50);
	}

	private ListView lista(int id) {
		return (ListView) r.findViewById(id);
	}

	/** The texts of the list's rows as shown (their first TextView). */
	private List<String> textos(int id) {
		Tela.esperar(50);
		ListView l = lista(id);
		List<String> t = new ArrayList<String>();
		// Reads only the rows laid out as children, not every adapter item. This is enough for the
		// two or three rows these tests show.
		for (int i = 0; i < l.getChildCount(); i++) t.add(texto(l.getChildAt(i), R.id.textView));
		return t;
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks a button of the row showing that text. */
	private void clicar(int lista, String linha, int botao) {
		Tela.esperar(50);
		ListView l = lista(lista);
		for (int i = 0; i < l.getChildCount(); i++) {
			// Rows match on the exact text of their first TextView, and the first match is
			// clicked. If no row matches, the test fails at the end.
			if (texto(l.getChildAt(i), R.id.textView).equals(linha)) {
				l.getChildAt(i).findViewById(botao).performClick();
				Tela.esperar(50);
				return;
			}
		}
		fail("no row " + linha);
	}

	/** Taps the row at that position. */
	private void clicarLinha(int lista, int pos) {
		ListView l = lista(lista);
		// Passes the row's view, position and id, as a real tap would, so the list's item click
		// listener runs.
		l.performItemClick(l.getChildAt(pos), pos, l.getItemIdAtPosition(pos));
		Tela.esperar(50);
	}

	/** Types into the open dialog's text field and presses its button. */
	private AlertDialog responder(String texto, int botao) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// A null text leaves the field alone, as for the delete question, which only needs a
		// button.
		if (texto != null) ((EditText) shadowOf(d).getView()).setText(texto);
		d.getButton(botao).performClick();
		Tela.esperar(50);
		return d;
	}

	private void aba(int pos) {
		// The tabs view's first child holds one view per tab, and clicking the view at pos selects
		// that tab.
		ViewGroup faixa = (ViewGroup) ((ViewGroup) r.findViewById(R.id.tabs)).getChildAt(0);
		faixa.getChildAt(pos).performClick();
		Tela.esperar(50);
	}

	private void gravar(String nome, String conteudo) throws Exception {
		// FileWriter replaces any file of that name. Closing it in try-with-resources writes the
		// content before the list reads the folder.
		try (FileWriter w = new FileWriter(new File(pasta, nome))) {
			w.write(conteudo);
		}
	}

	/** Which of Play and Stop the main screen shows. */
	private String botao() {
		boolean play = a.scene.getChildIndex(a.objetos.getBotaoPlay()) > -1, stop = a.scene.getChildIndex(a.objetos.getBotaoStop()) > -1;
		// Reports "both" or "none" separately, so a screen showing both buttons or neither fails
		// the checks instead of passing as Play or Stop.
		return play && stop ? "both" : play ? "Play" : stop ? "Stop" : "none";
	}

	/** Waits in real time (running the main looper) for the playback thread. */
	private void aguardar(String oque, BooleanSupplier c) throws Exception {
		// Gives up after 5 s. The assertion message names what was awaited.
		long fim = System.currentTimeMillis() + 5000;
		while (!c.getAsBoolean()) {
			assertTrue(oque, System.currentTimeMillis() < fim);
			Tela.esperarReal(20);
		}
	}

	@Test
	public void playListsTheRecordingsSortedOrToastsWhenThereAreNone() throws Exception {
		iniciar();
		// The saved recording appears as "dub" and is listed first.
		gravar("dub", SHORT);
		abrirRegistros();
		assertEquals(0, ((ViewPager) r.findViewById(R.id.pager)).getCurrentItem());
		// The examples plus the saved one, sorted as people read (not by character code).
		assertEquals(Arrays.asList("dub", "Example 1", "Example 2"), textos(R.id.listRecords));
		// An empty music library leaves the songs tab empty.
		aba(1);
		// With an empty library the songs list gets no adapter at all.
		assertNull(lista(R.id.listSongs).getAdapter());
		r.findViewById(R.id.buttonClose).performClick();
		assertTrue(r.isFinishing());

		// An empty folder, then no folder at all: the toast each time, and no dialog.
		for (File f : pasta.listFiles()) assertTrue(f.delete());
		// The toast count adds up across the test, so the second call expects 2.
		semRegistros(1);
		assertTrue(pasta.delete());
		semRegistros(2);
	}

	@Test
	public void playingARecordingReplaysItsPadsAndRepeatsUntilStop() throws Exception {
		iniciar();
		gravar("beat", SHORT);
		abrirRegistros();
		ShadowSoundPool sons = Tela.sons(a);
		sons.clearPlayed();
		// SHORT's first event is group 1, pad 1, and K11.ogg is the sound the test expects for it.
		String pad1 = Tela.som(a, "K11.ogg");
		clicar(R.id.listRecords, "beat", R.id.buttonPlay);
		assertTrue(r.isFinishing());
		// Pad 1 of group A at 0 ms, released at 100, the end at 300 starts it over (repeat is on).
		aguardar("replayed twice", () -> sons.getPathPlaybacks(pad1).size() >= 2);
		assertEquals("Stop", botao());
		Tela.tocar(a, a.objetos.getBotaoStop());
		aguardar("Play back", () -> botao().equals("Play"));
		// Frozen after Stop. The wait of 400 ms is longer than the 300 ms recording, so a loop
		// still running would add at least one playback.
		int tocados = sons.getPathPlaybacks(pad1).size();
		Tela.esperarReal(400);
		assertEquals(tocados, sons.getPathPlaybacks(pad1).size());

		// With repeat off it plays once and gives Play back by itself.
		Preferences.setRepeat(false);
		abrirRegistros();
		sons.clearPlayed();
		clicar(R.id.listRecords, "beat", R.id.buttonPlay);
		Tela.esperar(50);
		assertEquals("Stop", botao());
		aguardar("ends by itself", () -> botao().equals("Play"));
		assertEquals(1, sons.getPathPlaybacks(pad1).size());
	}

	@Test
	public void aRecordingMadeWithOtherKitsSwitchesToThemFirst() throws Exception {
		iniciar();
		abrirRegistros();
		ShadowSoundPool sons = Tela.sons(a);
		sons.clearPlayed();
		// "Example 2" was made with kits 4, 5, 6 and starts with pad 0 of B and pad 1 of A.
		clicar(R.id.listRecords, "Example 2", R.id.buttonPlay);
		// The kits come from the recording's header and are applied as soon as Play is clicked,
		// before the playback thread sounds anything.
		assertEquals(4, Preferences.getGroupAKit());
		assertEquals(5, Preferences.getGroupBKit());
		assertEquals(6, Preferences.getGroupCKit());
		// The kit button shows tile 3 alongside group A's kit 4.
		assertEquals(3, a.objetos.getBotaoKit().getCurrentTileIndex());
		aguardar("kit 4 and 5 sounds", () -> sons.wasPathPlayed(Tela.som(a, "K41.ogg")) && sons.wasPathPlayed(Tela.som(a, "K50.ogg")));
		// No kit 1 sound plays, so the kits were switched before the first strike.
		assertFalse(sons.wasPathPlayed(Tela.som(a, "K11.ogg")));
		Tela.tocar(a, a.objetos.getBotaoStop());
		aguardar("Play back", () -> botao().equals("Play"));
	}

	@Test
	public void editRenamesAndDeletesAfterAsking() throws Exception {
		iniciar();
		abrirRegistros();
		r.findViewById(R.id.buttonEdit).performClick();
		// In edit mode the Edit button reads OK.
		assertEquals(a.getString(R.string.dialog_ok), texto(r.getWindow().getDecorView(), R.id.buttonEdit));
		clicar(R.id.listRecords, "Example 2", R.id.buttonRename);
		// The trailing space is trimmed, so the file becomes "Beat".
		AlertDialog d = responder("Beat ", AlertDialog.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.record_new_name), shadowOf(d).getTitle());
		assertTrue(new File(pasta, "Beat").isFile());
		assertFalse(new File(pasta, "Example 2").exists());
		// The list is rebuilt and sorted after the rename.
		assertEquals(Arrays.asList("Beat", "Example 1"), textos(R.id.listRecords));

		clicar(R.id.listRecords, "Beat", R.id.buttonDelete);
		// The negative button keeps the file.
		d = responder(null, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(a.getString(R.string.record_record_delete_message), shadowOf(d).getMessage());
		assertTrue(new File(pasta, "Beat").isFile());
		clicar(R.id.listRecords, "Beat", R.id.buttonDelete);
		responder(null, AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(pasta, "Beat").exists());
		assertEquals(Arrays.asList("Example 1"), textos(R.id.listRecords));
	}

	@Test
	public void renameIgnoresBlankAndOwnNamesAndRefusesNamesInUseInAnyCase() throws Exception {
		iniciar();
		abrirRegistros();
		r.findViewById(R.id.buttonEdit).performClick();
		// Each name is tried in turn: a blank one, the recording's own name in another case, and
		// another recording's name in another case.
		for (String nome : new String[] { "  ", "example 2", "example 1" }) {
			clicar(R.id.listRecords, "Example 2", R.id.buttonRename);
			assertEquals("Example 2", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
			responder(nome, AlertDialog.BUTTON_POSITIVE);
		}
		// Only the name of another recording is told apart, with its toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(a.getString(R.string.record_name_alredy_in_use), ShadowToast.getTextOfLatestToast());
		// Neither file was renamed or created.
		assertEquals(Arrays.asList("Example 1", "Example 2"), Arrays.asList(pasta.list()).stream().sorted().toList());
		assertEquals(Arrays.asList("Example 1", "Example 2"), textos(R.id.listRecords));
	}

	@Test
	public void mp3AsksForTheExportNameAndIgnoresABlankOne() throws Exception {
		iniciar();
		abrirRegistros();
		clicar(R.id.listRecords, "Example 1", R.id.buttonMp3);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.record_export_file_as), shadowOf(d).getTitle());
		assertEquals("Example 1", ((EditText) shadowOf(d).getView()).getText().toString());
		// A blank name closes the prompt without exporting. The list stays open, no Mp3Generator
		// is made, and Play stays shown.
		responder(" ", AlertDialog.BUTTON_POSITIVE);
		Tela.esperarReal(100);
		assertFalse(r.isFinishing());
		assertNull(a.mp3Generator);
		assertEquals("Play", botao());
	}

	@Test
	public void songsTabListsArtistsThenTheirSongsAndPlaysOneUntilStop() throws Exception {
		Musicas.linhas = LIBRARY;
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of the MediaPlayer the app creates, so its state and source can be
		// checked.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		iniciar();
		Uri bass = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2);
		// Declares the song as lasting 60000 ms with no preparation delay. Without media info for
		// that data source, Robolectric's player would not start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getApplicationContext(), bass), new MediaInfo(60000, 0));
		abrirRegistros();
		aba(1);
		// Choosing a tab stores it as the last tab.
		assertEquals(1, Preferences.getLastRecordTab());
		assertEquals(a.getString(R.string.record_find), texto(r.getWindow().getDecorView(), R.id.buttonEdit));
		// An "All" row with the total of 3 songs comes first, then each artist with its own count.
		assertEquals(Arrays.asList("All", "Alpha", "Beta"), textos(R.id.listSongs));
		assertEquals(Arrays.asList("Songs: 3", "Songs: 2", "Songs: 1"), resumos());

		// An artist's songs, sorted by title in any case.
		clicarLinha(R.id.listSongs, 1);
		// Alpha's two songs, with "bass line" first because the sort ignores case.
		assertEquals(Arrays.asList("bass line", "Zulu"), textos(R.id.listSongs));
		assertEquals(Arrays.asList("Alpha", "Alpha"), resumos());
		// In the artist view the Edit button reads Back.
		assertEquals(a.getString(R.string.record_back), texto(r.getWindow().getDecorView(), R.id.buttonEdit));

		// Row 0 is "bass line", id 2, which is why the player's source must be the bass URI.
		clicarLinha(R.id.listSongs, 0);
		assertTrue(r.isFinishing());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		assertEquals(bass, player[0].getSourceUri());
		Tela.esperar(50);
		assertEquals("Stop", botao());
		Tela.tocar(a, a.objetos.getBotaoStop());
		Tela.esperar(50);
		// Stop puts the player back to IDLE, and the main screen shows Play again.
		assertEquals(ShadowMediaPlayer.State.IDLE, player[0].getState());
		assertEquals("Play", botao());

		// The songs tab opens first next time, at the same artist.
		abrirRegistros();
		// The stored tab and the static artist both persist, so the screen reopens on the songs
		// tab at Alpha.
		assertEquals(1, ((ViewPager) r.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(Arrays.asList("bass line", "Zulu"), textos(R.id.listSongs));
	}

	@Test
	public void findMatchesTitlesOrArtistsInAnyCaseAndToastsWithoutMatch() throws Exception {
		Musicas.linhas = LIBRARY;
		iniciar();
		abrirRegistros();
		aba(1);
		View editar = r.findViewById(R.id.buttonEdit);
		editar.performClick();
		// "zz" matches nothing. A toast is shown and the artist list stays.
		responder("zz", AlertDialog.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.record_no_song_found), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("All", "Alpha", "Beta"), textos(R.id.listSongs));
		editar.performClick();
		// "P" is in the title "Drop" and in the artist "Alpha"; the results sorted by title.
		responder("P", AlertDialog.BUTTON_POSITIVE);
		// "p" is matched in any case, in the title "Drop" and in the artist "Alpha", so both of
		// Alpha's songs and "Drop" are listed.
		assertEquals(Arrays.asList("bass line", "Drop", "Zulu"), textos(R.id.listSongs));
		assertEquals(a.getString(R.string.record_back), texto(r.getWindow().getDecorView(), R.id.buttonEdit));
		// Back gives the artists again.
		editar.performClick();
		// Back restores the artist list and the Find label.
		assertEquals(Arrays.asList("All", "Alpha", "Beta"), textos(R.id.listSongs));
		assertEquals(a.getString(R.string.record_find), texto(r.getWindow().getDecorView(), R.id.buttonEdit));
	}

	private void semRegistros(int toasts) {
		Tela.tocar(a, a.objetos.getBotaoPlay());
		Tela.esperar(50);
		// No activity is started when there are no recordings.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(a.getString(R.string.record_no_record_found), ShadowToast.getTextOfLatestToast());
	}

	private List<String> resumos() {
		ListView l = lista(R.id.listSongs);
		List<String> t = new ArrayList<String>();
		// The second line of each row: a song count in the artist list, the artist in the song
		// list.
		for (int i = 0; i < l.getChildCount(); i++) t.add(texto(l.getChildAt(i), R.id.summaryView));
		return t;
	}
}
