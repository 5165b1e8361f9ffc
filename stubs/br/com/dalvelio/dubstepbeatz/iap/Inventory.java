package br.com.dalvelio.dubstepbeatz.iap;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Play in-app billing helper's Inventory: the SKUs the user owns. */
public class Inventory {

	private final Set<String> skus;

	Inventory(Set<String> skus) {
		this.skus = new HashSet<String>(skus);
	}

	public boolean hasPurchase(String sku) {
		return skus.contains(sku);
	}
}
