/*
 * Ties the in-app purchase "remove_ads" to the banner's visibility. The constructor starts
 * IabHelper setup and hides the banner at once if Preferences.isRkadl() is already true; once
 * setup succeeds, an inventory query reconciles that flag with the store, hiding or reloading the
 * banner. buyRemoveAds starts the purchase flow and, on success, sets the flag and hides the
 * banner. After destroy nulls the helper, buyRemoveAds falls into its catch and shows the error
 * toast.
 */
package br.com.dalvelio.dubstepbeatz;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import br.com.dalvelio.dubstepbeatz.iap.IabHelper;
import br.com.dalvelio.dubstepbeatz.iap.IabResult;
import br.com.dalvelio.dubstepbeatz.iap.Inventory;
import br.com.dalvelio.dubstepbeatz.iap.Purchase;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Billing {
	
	private IabHelper iabHelper;
	private AdView adView;
	private Activity activity;
	
 	public Billing(Activity activity, AdView adView) {
 		try {
 			this.adView = adView;
 			this.activity = activity;
 			
 			startBilling();
 			
			if (Preferences.isRkadl() ) {
	        	enableAdView(false);
	        }

		} catch (Exception e) {}
    }
	
	/**
	 * Setup runs asynchronously; the inventory check is only issued from the callback, so it never
	 * runs before setup finishes, and a failed setup leaves the stored flag untouched.
	 */
	private void startBilling() {
		try {
			String base64EncodedPublicKey = activity.getResources().getString(R.string.public_key);
		
			iabHelper = new IabHelper(activity, base64EncodedPublicKey);
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						verificarItemComprado();
					}
				}
			});
			
		} catch (Exception e) {}
	}
	
	/**
	 * Passing true issues a fresh ad request every time; INVISIBLE hides the banner but keeps its
	 * layout space.
	 */
	public void enableAdView(boolean status) {
		if (status) {
			adView.setVisibility(View.VISIBLE);
			adView.setEnabled(true);
			AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.INVISIBLE);
			adView.setEnabled(false);
		}
	}
	
	public IabHelper getIabHelper() {
		return iabHelper;
	}
	
	public void destroy() {
		try {
			if (iabHelper != null) {
				iabHelper.dispose();
			}
			iabHelper = null;		
		} catch (Exception e) {}
	}
	
	public void buyRemoveAds () {

		IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (!result.isFailure()) {
					String sku = purchase.getSku();
					if (sku.equals("remove_ads")) {
						Preferences.setRkadl(true);
						enableAdView(false);
					}
				}
			}
		};

		try {
			// Request code 10001 tags this flow's activity result; the developer payload is empty.
			iabHelper.launchPurchaseFlow(activity, "remove_ads", 10001, purchaseFinishedListener, "");
		} catch (Exception e) {
			Toast.makeText(activity, R.string.billing_error, Toast.LENGTH_LONG).show();
		}
	}

	private void verificarItemComprado() {

		IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				// The flag changes only when it disagrees with the store, so a matching state
				// triggers no ad reload, and a failed query keeps whatever was stored.
				if (!result.isFailure()) {
					if (inventory.hasPurchase("remove_ads")) {
						if (!Preferences.isRkadl()) {
							Preferences.setRkadl(true);
							enableAdView(false);
						}
					} else {
						if (Preferences.isRkadl()) {
							Preferences.setRkadl(false);
							enableAdView(true);
						}
					}
				}
			}
		};

		try {
			iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
		} catch (Exception e) {}
	}
}
