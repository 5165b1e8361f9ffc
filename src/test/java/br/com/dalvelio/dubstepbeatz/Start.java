/*
 * Boots the app under Robolectric through its launcher intent, with permissions granted and
 * external storage prepared, then prints the main screen's state: group and kits, each pad's tile,
 * which buttons are in the scene, the banner and the saved recordings. abrir is also the starting
 * point other tests reuse.
 */
package br.com.dalvelio.dubstepbeatz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app in its host, as a user would open it, and prints the main screen:
 * mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Opens the launcher activity with the permissions granted and free storage, and lets the engine load. */
	static DubstepPadsActivity abrir() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.RECORD_AUDIO, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
		// Registers a statfs for external storage with half of its blocks free and available, so
		// checks for free space find room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 22, 1 << 21, 1 << 21);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class comes from the manifest's launcher entry, and the cast below fails
		// with ClassCastException if that is not DubstepPadsActivity.
		Class<? extends Activity> classe = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		DubstepPadsActivity activity = (DubstepPadsActivity) Robolectric.buildActivity(classe, launcher).setup().get();
		// Half a second of looper time lets work the engine posted during setup run before the
		// screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	@Test
	public void start() throws Exception {
		DubstepPadsActivity a = abrir();
		System.out.println("Dubstep Beatz, main screen");
		// Group 0 prints '?', and groups 1 to 3 print A to C, so group 2 prints "B"; any higher
		// value throws.
		System.out.println("group: " + "?ABC".charAt(a.padsManager.getCurrentGroup())
				+ "  kits A/B/C: " + Preferences.getGroupAKit() + "/" + Preferences.getGroupBKit() + "/" + Preferences.getGroupCKit()
				+ "  kit tile: " + a.objetos.getBotaoKit().getCurrentTileIndex()
				+ "  background tile: " + a.objetos.getFundo().getCurrentTileIndex());
		StringBuilder pads = new StringBuilder("pads (tile; L = loop):");
		for (int i = 0; i < 15; i++) {
			PadSprite pad = a.objetos.getPads().get(i);
			// A line break before pads 0, 5 and 10 puts five pads on each row.
			pads.append(i % 5 == 0 ? "\n  " : "  ").append(i).append(':').append(pad.getTiledSprite().getCurrentTileIndex()).append(pad.isLoop() ? "L" : "");
		}
		System.out.println(pads);
		// An index of -1 means the sprite is not a child of the scene.
		System.out.println("attached: config=" + (a.scene.getChildIndex(a.objetos.getBotaoConfig()) > -1)
				+ " play=" + (a.scene.getChildIndex(a.objetos.getBotaoPlay()) > -1)
				+ " stop=" + (a.scene.getChildIndex(a.objetos.getBotaoStop()) > -1)
				+ " rec=" + (a.scene.getChildIndex(a.objetos.getBotaoRecordAtivo()) > -1)
				+ "  touch areas: " + a.scene.getTouchAreas().size());
		System.out.println("banner: " + (a.adView.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", loaded=" + a.adView.isLoaded());
		System.out.println("recordings: " + String.join(", ", a.recordManager.getRecordsList()));
	}
}
