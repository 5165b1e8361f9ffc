package br.com.dalvelio.dubstepbeatz;

import static br.com.dalvelio.dubstepbeatz.Tela.esperar;
import static br.com.dalvelio.dubstepbeatz.Tela.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.dalvelio.dubstepbeatz.iap.IabHelper;

import com.google.android.gms.ads.InterstitialAd;

/** The banner, "Remove ads" (in-app billing) and the interstitial after Stop. */
@RunWith(RobolectricTestRunner.class)
public class AdsBillingTest {

	/**
	 * Preference key of the stored ad-removal flag, read directly to check what was saved.
	 */
	private static final String RKADL = "br.com.samplestudio.dubstepbeatz.rkadl";
	private DubstepPadsActivity a;

	@After
	public void fim() {
		// Test purchases are static, so they are cleared to keep one test's purchase out of the
		// next.
		IabHelper.clearTestPurchases();
		if (a != null) a.destroyApp();
	}

	/** Config button, then the menu entry with that text. */
	private void menu(int texto) {
		tocar(a, a.objetos.getBotaoConfig());
		CharSequence[] itens = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		// Entries are formatted with the app name, so the text is looked up the same way. The
		// position changes when "remove ads" is missing.
		int i = Arrays.asList(itens).indexOf(a.getString(texto, a.getString(R.string.app_name)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		esperar(100);
	}

	private boolean banner() {
		return a.adView.getVisibility() == View.VISIBLE;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(a);
	}

	@Test
	public void removeAdsUnpaidKeepsBanner() throws Exception {
		a = Start.abrir();
		menu(R.string.menu_remove_ads);
		assertTrue(banner());
		assertFalse(Preferences.isRkadl());
		assertFalse(prefs().getBoolean(RKADL, false));
	}

	@Test
	public void removeAdsBoughtHidesBanner() throws Exception {
		a = Start.abrir();
		// Bought after start, so the purchase is found only when the menu entry is used.
		IabHelper.addTestPurchase("remove_ads");
		menu(R.string.menu_remove_ads);
		assertFalse(banner());
		assertTrue(Preferences.isRkadl());
		assertTrue(prefs().getBoolean(RKADL, false));
		// The menu no longer offers it.
		tocar(a, a.objetos.getBotaoConfig());
		assertFalse(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems())
				.contains(a.getString(R.string.menu_remove_ads)));
	}

	/** At each start the stored flag follows the inventory: set when bought, cleared when not. */
	@Test
	public void startFollowsInventory() throws Exception {
		IabHelper.addTestPurchase("remove_ads");
		a = Start.abrir();
		assertTrue(prefs().getBoolean(RKADL, false));
		assertFalse(banner());
		a.destroyApp();

		// Next start, stored and bought: the banner never shows.
		a = Start.abrir();
		assertFalse(banner());
		// Never requested, not just hidden.
		assertFalse(a.adView.isLoaded());
		a.destroyApp();

		// Stored but no longer in the inventory: cleared, the banner back.
		IabHelper.clearTestPurchases();
		a = Start.abrir();
		assertFalse(Preferences.isRkadl());
		assertFalse(prefs().getBoolean(RKADL, true));
		assertTrue(banner());
		assertTrue(a.adView.isLoaded());
	}

	/** Rec, then Stop: Stop takes Play's place once the engine ticks. */
	private void recStop() {
		tocar(a, a.objetos.getBotaoRecordAtivo());
		esperar(100);
		// Stop is attached only after the engine ticks, hence the wait.
		assertTrue(a.scene.getChildIndex(a.objetos.getBotaoStop()) > -1);
		tocar(a, a.objetos.getBotaoStop());
		esperar(100);
	}

	@Test
	public void interstitialAfterStopAtMostEveryTwoMinutes() throws Exception {
		a = Start.abrir();
		SharedPreferences p = a.getSharedPreferences(a.getPackageName() + ".interstitial", 0);
		// A static counter shared by every test, so compare against its starting value.
		int n = InterstitialAd.shownCount;
		recStop();
		assertEquals(n + 1, InterstitialAd.shownCount);
		// Time of the last interstitial shown.
		long hora = p.getLong("lastlaunch", 0);
		assertTrue(Math.abs(System.currentTimeMillis() - hora) < 5000);
		recStop();
		assertEquals(n + 1, InterstitialAd.shownCount);
		// Two minutes later it shows again.
		p.edit().putLong("lastlaunch", hora - 120001).commit();
		recStop();
		assertEquals(n + 2, InterstitialAd.shownCount);
	}
}
