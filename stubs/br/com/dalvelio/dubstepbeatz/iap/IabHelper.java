package br.com.dalvelio.dubstepbeatz.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Play in-app billing helper (IabHelper), answering for an unpaid user: setup
 * succeeds, the inventory holds no purchase and a purchase flow ends cancelled with nothing
 * bought. Only a test's own addTestPurchase puts a purchase in. Listeners answer
 * asynchronously, posted to the main looper. After dispose() every call throws
 * IllegalStateException.
 */
public class IabHelper {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private static final Set<String> testPurchases = new HashSet<String>();

	/** Test hook only: the user owns sku, and a purchase flow for it succeeds. */
	public static void addTestPurchase(String sku) {
		testPurchases.add(sku);
	}

	/** Test hook only: back to an unpaid user. */
	public static void clearTestPurchases() {
		testPurchases.clear();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed;

	public IabHelper(Context context, String base64PublicKey) {}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
			}
		});
	}

	/**
	 * No finished setup is required here. The real IabHelper throws IllegalStateException if this
	 * is called before setup.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		final Inventory inventory = new Inventory(testPurchases);
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		boolean bought = testPurchases.contains(sku);
		final IabResult result = bought ? new IabResult(RESULT_OK, "Success")
				: new IabResult(RESULT_USER_CANCELED, "User canceled.");
		final Purchase purchase = bought ? new Purchase(sku) : null;
		handler.post(new Runnable() {
			public void run() {
				// Reported directly here. The real helper reports a purchase only from
				// handleActivityResult.
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	public void dispose() {
		disposed = true;
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}
}
