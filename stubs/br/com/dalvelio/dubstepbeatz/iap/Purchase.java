package br.com.dalvelio.dubstepbeatz.iap;

/** Stand-in for the Play in-app billing helper's Purchase: one bought SKU. */
public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
