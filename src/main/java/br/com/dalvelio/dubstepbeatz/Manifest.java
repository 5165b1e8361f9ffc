/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant string.
 */
package br.com.dalvelio.dubstepbeatz;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "br.com.dalvelio.dubstepbeatz.permission.C2D_MESSAGE";
	}
}
