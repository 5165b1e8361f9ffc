/*
 * Runs the pad screen on AndEngine's callbacks in their fixed order: onCreate reads Preferences
 * and hooks up the other screens, the ads and the reminder service. onLoadEngine sizes a landscape
 * camera, and onLoadResources loads each texture into an atlas of its own. onLoadScene builds the
 * sprites through Objetos, registers the touch areas and creates PadsManager and RecordManager,
 * and onLoadComplete plays the intro. Most Base methods delegate to those two managers, so they
 * only work once onLoadScene has run. The activity itself holds the voice-mode toggle, the user
 * kit selection stage and the Mp3Generator, which mp3Start creates and the other mp3 methods then
 * use.
 */
package br.com.dalvelio.dubstepbeatz;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

import com.google.android.gms.ads.AdView;

/**
 * The main screen: builds the engine, the scene and the app's managers, and answers every Base
 * callback of the other screens.
 */
public class DubstepPadsActivity extends LayoutGameActivity implements Base {

	/**
	 * Banner size in dp; Objetos leaves this room at the top right.
	 */
	private static final int LARGURA_ADMOB = 320;
	private static final int ALTURA_ADMOB = 50;

	private float width, height, density;

	/**
	 * Package-private rather than private, because the tests in this package read objetos, scene,
	 * adView and recordManager directly. scene, objetos, padsManager and recordManager stay null
	 * until onLoadScene, which is why onDestroy checks padsManager.
	 */
	TextureRegions textureRegions;
	Scene scene;
	Objetos objetos;
	PadsManager padsManager;
	RecordManager recordManager;
	Billing billing;
	Interstitials interstitials;
	AdView adView;
	Mp3Generator mp3Generator;

	/**
	 * Set by recordVoz and cleared by stopRecordingVoice; while it is true, the voice button shows
	 * tile 1.
	 */
	private boolean recordingVoice = false;
	/**
	 * Stage of the user kit selection (0, 1 or 2, as PadsManager.padDown reads it), -1 when none;
	 * padUsuario is the user kit pad that takes the chosen sound.
	 */
	private int selectingUserPreset = -1;
	private int padUsuario;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any Preferences read, and the next line is the first of those.
		Preferences.initPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		setRequestedOrientation(Preferences.isDeviceRotate() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		PadSprite.setVibrator((Vibrator) getSystemService(VIBRATOR_SERVICE));
		// These screens reach this activity through a static Base, so each new instance points
		// them at itself and replaces the one set before.
		RecordActivity.setBase(this);
		UserPresetActivity.setBase(this);
		RecordVoiceActivity.setBase(this);

		// Only one prompt per launch: the like dialog waits while the rate dialog shows.
		if (!AppRater.appLaunched(this, true)) {
			FacebookLike.appLaunched(this, true);
		}

		// CheckRecentRun reads these to decide on the reminder.
		getSharedPreferences(getPackageName() + ".checkrecentrun", 0).edit()
				.putLong("lastRun", System.currentTimeMillis())
				.putBoolean("enabled", Preferences.isNotifications())
				.commit();
		// commit() writes synchronously, so the values are already stored when the service starts
		// and reads them.
		startService(new Intent(this, CheckRecentRun.class));

		// The view can be found only after super.onCreate has set up the layout that getLayoutID
		// returns.
		adView = (AdView) findViewById(R.id.adView);
		billing = new Billing(this, adView);
		// The banner is turned on only while the remove-ads flag is unset; showAdMob checks the
		// same flag again later.
		if (!Preferences.isRkadl()) {
			billing.enableAdView(true);
		}
		interstitials = new Interstitials(this, this);
	}

	@Override
	public Engine onLoadEngine() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Taking the larger and smaller side keeps the camera landscape even if the metrics arrive
		// in portrait: 1080 by 1920 gives width 1920 and height 1080.
		width = Math.max(metrics.widthPixels, metrics.heightPixels);
		height = Math.min(metrics.widthPixels, metrics.heightPixels);
		density = metrics.density;
		Camera camera = new Camera(0, 0, width, height);
		// RatioResolutionPolicy keeps the width to height ratio of the camera; setNeedsSound is
		// required before SoundFactory can load the pad sounds.
		return new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(width, height), camera).setNeedsSound(true));
	}

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.rendersurfaceview;
	}

	@Override
	public void onLoadResources() {
		// carregar and carregarTiled resolve their file names against this path, so it must be set
		// before the first of them runs.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		textureRegions = new TextureRegions();
		// Atlas sizes are powers of two, as BitmapTextureAtlas requires, and each image is placed
		// at the atlas origin.
		textureRegions.setCabecalho(carregar("cabecalho.png", 512, 64));
		textureRegions.setLogo(carregar("logo.png", 512, 128));
		textureRegions.setLateral(carregar("lateral.png", 128, 512));
		textureRegions.setBotaoPlay(carregar("play.png", 128, 128));
		textureRegions.setBotaoStop(carregar("stop.png", 128, 128));
		textureRegions.setBotaoStopLoop(carregar("stop_loop.png", 128, 128));
		textureRegions.setBotaoRecordAtivo(carregar("record_ativo.png", 128, 128));
		textureRegions.setBotaoRecordInativo(carregar("record_inativo.png", 128, 128));
		textureRegions.setBotaoConfig(carregar("config.png", 128, 128));
		// The tile counts match the indices used elsewhere: the 12 background tiles are 0 to 11
		// for setFundoType, and the 7 kit tiles hold kits 1 to 7 at index kit - 1.
		textureRegions.setFundo(carregarTiled("fundo.png", 2048, 128, 12));
		textureRegions.setPads(carregarTiled("pads.png", 1024, 128, 6));
		textureRegions.setGroups(carregarTiled("groups.png", 1024, 128, 6));
		textureRegions.setBotaoFundo(carregarTiled("botao_fundo.png", 128, 64, 2));
		textureRegions.setBotaoVoz(carregarTiled("botao_voz.png", 128, 64, 2));
		textureRegions.setKits(carregarTiled("kits.png", 1024, 128, 7));

		// The managers created in onLoadScene load their sounds relative to this path.
		SoundFactory.setAssetBasePath("sfx/");
	}

	/**
	 * Creates one atlas for a single image and loads it through mEngine's texture manager, so it
	 * needs the engine from onLoadEngine.
	 */
	private TextureRegion carregar(String arquivo, int larguraAtlas, int alturaAtlas) {
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(larguraAtlas, alturaAtlas, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, this, arquivo, 0, 0);
		mEngine.getTextureManager().loadTexture(atlas);
		return region;
	}

	/**
	 * Cuts the image into colunas tiles in one row; for example, botao_fundo.png with 2 columns
	 * gives tiles 0 and 1.
	 */
	private TiledTextureRegion carregarTiled(String arquivo, int larguraAtlas, int alturaAtlas, int colunas) {
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(larguraAtlas, alturaAtlas, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TiledTextureRegion region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas, this, arquivo, 0, 0, colunas, 1);
		mEngine.getTextureManager().loadTexture(atlas);
		return region;
	}

	@Override
	public Scene onLoadScene() {
		scene = new Scene();
		// The banner size is passed in so the layout can leave room for it.
		objetos = new Objetos(width, height, density, textureRegions, this, LARGURA_ADMOB, ALTURA_ADMOB);

		// Drawing order, back to front. Stop is not attached: RecordManager swaps it with Play.
		scene.attachChild(objetos.getFundo());
		scene.attachChild(objetos.getLateral());
		for (PadSprite pad : objetos.getPads()) {
			scene.attachChild(pad.getTiledSprite());
		}
		scene.attachChild(objetos.getBotaoGroupA());
		scene.attachChild(objetos.getBotaoGroupB());
		scene.attachChild(objetos.getBotaoGroupC());
		scene.attachChild(objetos.getBotaoKit());
		scene.attachChild(objetos.getBotaoFundo());
		scene.attachChild(objetos.getBotaoVoz());
		scene.attachChild(objetos.getCabecalho());
		scene.attachChild(objetos.getLogo());
		scene.attachChild(objetos.getBotaoConfig());
		scene.attachChild(objetos.getBotaoPlay());
		scene.attachChild(objetos.getBotaoRecordInativo());
		scene.attachChild(objetos.getBotaoRecordAtivo());

		// A loop pad's stop overlay is asked before the pad under it.
		for (PadSprite pad : objetos.getPads()) {
			if (pad.isLoop()) {
				scene.registerTouchArea(pad.getSpriteStopLoop());
			}
			scene.registerTouchArea(pad.getTiledSprite());
		}
		scene.registerTouchArea(objetos.getBotaoGroupA());
		scene.registerTouchArea(objetos.getBotaoGroupB());
		scene.registerTouchArea(objetos.getBotaoGroupC());
		scene.registerTouchArea(objetos.getBotaoKit());
		// The background and voice buttons take touches through their own areas, not through the
		// drawn botaoFundo and botaoVoz sprites. Neither Stop nor the inactive Record sprite is
		// registered here.
		scene.registerTouchArea(objetos.getTouchFundo());
		scene.registerTouchArea(objetos.getTouchVoz());
		scene.registerTouchArea(objetos.getBotaoConfig());
		scene.registerTouchArea(objetos.getBotaoPlay());
		scene.registerTouchArea(objetos.getBotaoRecordAtivo());

		// The static reference lets every PadSprite report its touches, so it has to be set before
		// the first touch can arrive.
		padsManager = new PadsManager(objetos, this, this);
		PadSprite.setPadsManager(padsManager);
		// RecordManager gets the scene and both Play and Stop so it can swap them while recording
		// or playing.
		recordManager = new RecordManager(this, scene, objetos.getBotaoPlay(), objetos.getBotaoStop(), objetos.getBotaoRecordAtivo(), this, getAssets());
		// Runs only after both managers exist and sets the first kit, the background and the group
		// buttons for group A.
		padsManager.changeGroup(PadsManager.GROUP_A);
		return scene;
	}

	@Override
	public void onLoadComplete() {
		// Played once everything is loaded, so the sounds are ready.
		padsManager.playIntro();
	}

	@Override
	protected void onResume() {
		super.onResume();
		interstitials.onResume();
		interstitials.verifyNewInterstitial();
		// Runs again on each resume and each time the window gets focus back; with the preference
		// off, nothing is set and the system bars show as usual.
		aplicarModoImersivo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		interstitials.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			aplicarModoImersivo();
		}
	}

	private void aplicarModoImersivo() {
		if (Preferences.isImmersiveMode()) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	protected void onDestroy() {
		// Billing is set up in onCreate and is always destroyed. The pads need the null check
		// because onLoadScene may not have run.
		billing.destroy();
		if (padsManager != null) {
			padsManager.stopAllPads();
			padsManager.releaseSounds();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through destroyApp and is consumed, so pads and recording stop before the
			// activity finishes.
			destroyApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* Base */

	@Override
	public void destroyApp() {
		// Stop comes first so no loop or recording outlives finish.
		stop();
		finish();
	}

	@Override
	public void changeGroup(int grupo) {
		padsManager.changeGroup(grupo);
	}

	@Override
	public void setFundoType(int valor) {
		// valor is a tile index from 0 to 11 of the background texture.
		objetos.getFundo().setCurrentTileIndex(valor);
	}

	@Override
	public void changeFundo() {
		padsManager.changeFundo();
	}

	/**
	 * Gives the kit number stored for the current group; group A and any other value fall to the
	 * default branch.
	 */
	private int kitAtual() {
		switch (padsManager.getCurrentGroup()) {
		case PadsManager.GROUP_B:
			return Preferences.getGroupBKit();
		case PadsManager.GROUP_C:
			return Preferences.getGroupCKit();
		default:
			return Preferences.getGroupAKit();
		}
	}

	@Override
	public void selectGroup() {
		// Dialogs must be built on the UI thread, and this may be called from the engine's thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list has eight entries: six kits, then the user kit and its editor.
				String[] itens = new String[8];
				for (int i = 0; i < 6; i++) {
					itens[i] = getString(R.string.kit_name, i + 1);
				}
				itens[6] = getString(R.string.kit_user);
				itens[7] = getString(R.string.kit_edit_user);
				new AlertDialog.Builder(DubstepPadsActivity.this)
						.setTitle(R.string.select_kit)
						.setItems(itens, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Position 7 opens the editor; any other position p selects kit p
								// + 1, so position 6 selects the user kit 7 and position 4 selects
								// kit 5.
								if (which == 7) {
									startActivity(new Intent(DubstepPadsActivity.this, UserPresetActivity.class));
								} else {
									escolherKit(which + 1);
								}
							}
						}).show();
			}
		});
	}

	/**
	 * Stores the kit for the current group and loads it into the pads, keeping Preferences and
	 * PadsManager in step.
	 */
	private void escolherKit(int kit) {
		switch (padsManager.getCurrentGroup()) {
		case PadsManager.GROUP_A:
			Preferences.setGroupAKit(kit);
			padsManager.setGroupAKit(kit);
			break;
		case PadsManager.GROUP_B:
			Preferences.setGroupBKit(kit);
			padsManager.setGroupBKit(kit);
			break;
		case PadsManager.GROUP_C:
			Preferences.setGroupCKit(kit);
			padsManager.setGroupCKit(kit);
			break;
		}
		// kits.png has tiles 0 to 6, so kit 5 shows tile 4.
		objetos.getBotaoKit().setCurrentTileIndex(kit - 1);
	}

	@Override
	public void reloadCurrentGroup() {
		// Loads the stored kit of the current group again so that changed pad files reach the
		// pads; the other groups are left as they are.
		switch (padsManager.getCurrentGroup()) {
		case PadsManager.GROUP_A:
			padsManager.setGroupAKit(Preferences.getGroupAKit());
			break;
		case PadsManager.GROUP_B:
			padsManager.setGroupBKit(Preferences.getGroupBKit());
			break;
		case PadsManager.GROUP_C:
			padsManager.setGroupCKit(Preferences.getGroupCKit());
			break;
		}
	}

	@Override
	public void requestUserPresetPad(int pad, int group) {
		// Stores the target pad and the stage that PadsManager.padDown reads; the next pad touch
		// of that stage calls selectUserPreset.
		padUsuario = pad;
		selectingUserPreset = group;
		Toast.makeText(this, R.string.user_preset_touch_pad, Toast.LENGTH_LONG).show();
	}

	@Override
	public int getSelectingUserPreset() {
		return selectingUserPreset;
	}

	@Override
	public void selectUserPreset(int pos) {
		// The chosen file depends on the current kit. The user kit copies its own pad file.
		// Another kit uses its stored file for the pad when there is one, or else builds the name
		// from kit and position: kit 1 and pos 10 give "K" + 1 + 10 = "K110.ogg".
		int kit = kitAtual();
		String arquivo;
		if (kit == Preferences.KIT_USER) {
			arquivo = Preferences.getKitUserPadFile(pos);
		} else if (!Preferences.getKitPadFile(kit, pos).equals("")) {
			arquivo = Preferences.getKitPadFile(kit, pos);
		} else {
			arquivo = "K" + kit + pos + ".ogg";
		}
		Preferences.setKitUserPadFile(padUsuario, arquivo);
		// The selection ends after one pick.
		stopSelectingUserPreset();

		// Each group on the user kit is reloaded so it plays the new file at once; groups on other
		// kits stay as they are.
		if (Preferences.getGroupAKit() == Preferences.KIT_USER) padsManager.setGroupAKit(Preferences.KIT_USER);
		if (Preferences.getGroupBKit() == Preferences.KIT_USER) padsManager.setGroupBKit(Preferences.KIT_USER);
		if (Preferences.getGroupCKit() == Preferences.KIT_USER) padsManager.setGroupCKit(Preferences.KIT_USER);
	}

	@Override
	public void stopSelectingUserPreset() {
		selectingUserPreset = -1;
	}

	@Override
	public void recordVoz() {
		recordingVoice = !recordingVoice;
		objetos.getBotaoVoz().setCurrentTileIndex(recordingVoice ? 1 : 0);
	}

	@Override
	public boolean isRecordingVoice() {
		return recordingVoice;
	}

	@Override
	public void startRecordingVoice(int pad) {
		// Voice mode ends before the permission check, so a refused permission also leaves it off.
		stopRecordingVoice();
		if (requestRecordPermission()) {
			// The kit and pad are passed through statics before the start, so the voice screen
			// finds them when it opens.
			RecordVoiceActivity.setKitPos(kitAtual(), pad);
			startActivity(new Intent(this, RecordVoiceActivity.class));
		}
	}

	@Override
	public void stopRecordingVoice() {
		recordingVoice = false;
		objetos.getBotaoVoz().setCurrentTileIndex(0);
	}

	@Override
	public void rec() {
		recordManager.rec();
	}

	@Override
	public void stop() {
		// The pads stop first, so the recording holds their stops.
		padsManager.stopAllPads();
		recordManager.stop();
	}

	@Override
	public void play() {
		recordManager.play();
	}

	@Override
	public void gravarPad(int grupo, int pad, int pos) {
		recordManager.gravarPad(grupo, pad, pos);
	}

	@Override
	public void playPad(int grupo, int pad, int pos) {
		padsManager.playPad(grupo, pad, pos);
	}

	@Override
	public void atualizaKitsRecord(String[] nomes, boolean aux) {
		// All three groups are reloaded from Preferences and the kit button is updated before
		// playback, so the sounds and the button match the stored kits; nomes and aux go unchanged
		// to playFileDirect.
		padsManager.setGroupAKit(Preferences.getGroupAKit());
		padsManager.setGroupBKit(Preferences.getGroupBKit());
		padsManager.setGroupCKit(Preferences.getGroupCKit());
		objetos.getBotaoKit().setCurrentTileIndex(kitAtual() - 1);
		recordManager.playFileDirect(nomes, true, aux);
	}

	/* MP3 */

	@Override
	public boolean mp3Start(final String path, final long startingTime) {
		// Called on RecordManager's worker thread; init may show a toast, so it runs on the UI
		// thread while this thread waits for its answer.
		final boolean[] resultado = new boolean[1];
		// The latch makes the calling thread wait until the UI runnable has counted down, and that
		// also makes the write to resultado visible to the caller.
		final CountDownLatch pronto = new CountDownLatch(1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each export creates a new generator and replaces the previous one, which
				// mp3PlayNota, mp3Finish and mp3Cancel then use.
				mp3Generator = new Mp3Generator();
				resultado[0] = mp3Generator.init(DubstepPadsActivity.this, path, startingTime);
				pronto.countDown();
			}
		});
		try {
			pronto.await();
		} catch (InterruptedException e) {
			return false;
		}
		return resultado[0];
	}

	@Override
	public void mp3PlayNota(int grupo, int pad, int nota) {
		switch (nota) {
		case PadsManager.PAD_DOWN:
			// Group and pad become one index with 15 slots per group, groups counted from 1: group
			// 2, pad 3 gives 15 + 3 = 18.
			mp3Generator.soundPlay((grupo - 1) * 15 + pad);
			break;
		case PadsManager.PAD_STOP_LOOP_DOWN:
			mp3Generator.soundStopOrange();
			break;
		}
	}

	@Override
	public void mp3Finish() {
		// The MP3 is finished on the calling thread; only the toast moves to the UI thread.
		final boolean gerado = mp3Generator.finishMp3Generator();
		final String caminho = mp3Generator.getMp3FilePath();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (gerado) {
					Toast.makeText(DubstepPadsActivity.this, getString(R.string.mp3_saved, caminho), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(DubstepPadsActivity.this, R.string.record_export_error, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void mp3Cancel() {
		// A cancel can come before any export has created the generator.
		if (mp3Generator != null) {
			mp3Generator.cancelMp3Generator();
		}
	}

	/* Ads */

	@Override
	public void hideAdMob() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// INVISIBLE keeps the banner's space in the layout, so nothing moves into it.
				adView.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void showAdMob() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag is read again when the banner is shown, so a purchase made in the
				// meantime keeps it hidden.
				if (!Preferences.isRkadl()) {
					adView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void showInterstitial() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitials.maybeShowInterstitialAfterTime();
			}
		});
	}

	/* Config */

	@Override
	public void config() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Entries are stored as string ids and clicks are matched by id, because the
				// remove-ads entry is missing once it has been bought and the later positions
				// shift.
				final ArrayList<Integer> opcoes = new ArrayList<Integer>();
				opcoes.add(R.string.menu_preferences);
				if (!Preferences.isRkadl()) {
					opcoes.add(R.string.menu_remove_ads);
				}
				opcoes.add(R.string.menu_facebook);
				opcoes.add(R.string.menu_about);
				String[] itens = new String[opcoes.size()];
				for (int i = 0; i < itens.length; i++) {
					// Each text is formatted with the app name; a string without a placeholder
					// ignores the extra argument.
					itens[i] = getString(opcoes.get(i), getString(R.string.app_name));
				}
				new AlertDialog.Builder(DubstepPadsActivity.this)
						.setItems(itens, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (opcoes.get(which)) {
								case R.string.menu_preferences:
									startActivity(new Intent(DubstepPadsActivity.this, PreferencesActivity.class));
									break;
								case R.string.menu_remove_ads:
									billing.buyRemoveAds();
									break;
								case R.string.menu_facebook:
									FacebookLike.openFacebook(DubstepPadsActivity.this);
									break;
								case R.string.menu_about:
									// Sobre also receives this activity as its Base; in the tests
									// the banner comes back when About closes.
									hideAdMob();
									Sobre.mostrar(DubstepPadsActivity.this, DubstepPadsActivity.this);
									break;
								}
							}
						}).show();
			}
		});
	}

	@Override
	public boolean requestRecordPermission() {
		// Below Android M, permissions are granted at install.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		String[] permissoes = { permission.RECORD_AUDIO, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE };
		for (String permissao : permissoes) {
			// If any one of the three is missing, all three are requested together and false is
			// returned, so the caller does nothing this time.
			if (checkSelfPermission(permissao) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(permissoes, 1);
				return false;
			}
		}
		return true;
	}
}
