/*
 * Opens PreferencesActivity through the main screen's Config dialog, clicks the four preference
 * rows' checkboxes twice, and checks the values the Preferences accessors report and the booleans
 * stored in the default SharedPreferences. The vibrate setting is also checked by its effect:
 * vibracao touches a pad and reads the vibration length from the shadow vibrator.
 */
package br.com.dalvelio.dubstepbeatz;

import static br.com.dalvelio.dubstepbeatz.Tela.tocar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

/** Config, then Preferences: each row's checkbox changes and stores its setting. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesScreenTest {

	private DubstepPadsActivity a;

	@After
	public void fim() {
		if (a != null) a.destroyApp();
	}

	/**
	 * The order here (vibrate, repeat, devicerotate, notifications) must match the keys in clicar
	 * and the row order on screen, since the two are compared index by index.
	 */
	private boolean[] valores() {
		return new boolean[] { Preferences.isVibrate(), Preferences.isRepeat(), Preferences.isDeviceRotate(), Preferences.isNotifications() };
	}

	/** The rows' checkboxes, clicked in order; returns the values stored on the device. */
	private boolean[] clicar(PreferencesActivity p) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
		String[] chaves = { "vibrate", "repeat", "devicerotate", "notifications" };
		boolean[] salvos = new boolean[4];
		for (int i = 0; i < 4; i++) {
			((CheckBox) p.listView.getChildAt(i).findViewById(R.id.checkBox)).performClick();
			// The default is the opposite of what Preferences now reports, so a key that was never
			// written reads as a mismatch instead of passing by chance.
			salvos[i] = sp.getBoolean("br.com.samplestudio.dubstepbeatz." + chaves[i], !valores()[i]);
		}
		return salvos;
	}

	/** Touches pad 6; returns the vibration's length (0: none). */
	private long vibracao() {
		// Clears the last recorded length, so a touch that does not vibrate reads 0 rather than an
		// earlier touch's length.
		ShadowVibrator.reset();
		tocar(a, a.objetos.getPads().get(6).getTiledSprite());
		return shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void checkboxesChangeAndStoreSettings() throws Exception {
		a = Start.abrir();
		assertEquals(0, vibracao());
		tocar(a, a.objetos.getBotaoConfig());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		PreferencesActivity p = Robolectric.buildActivity(PreferencesActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The fresh app starts with vibrate off and the other three settings on.
		assertArrayEquals(new boolean[] { false, true, true, true }, valores());
		assertArrayEquals(new boolean[] { true, false, false, false }, clicar(p));
		assertArrayEquals(new boolean[] { true, false, false, false }, valores());
		// With vibrate now on, a pad touch vibrates for 20 ms.
		assertEquals(20, vibracao());
		// A second click on each row flips every setting back, and the stored values follow.
		assertArrayEquals(new boolean[] { false, true, true, true }, clicar(p));
		assertArrayEquals(new boolean[] { false, true, true, true }, valores());
		assertEquals(0, vibracao());
	}
}
