/*
 * Holds the last four values added; add pushes one in and returns the one pushed out.
 */
package br.com.dalvelio.dubstepbeatz;

public class Pilha {
	private int e1 = 0;
	private int e2 = 0;
	private int e3 = 0;
	private int e4 = 0;
	
	public Pilha() {}
	
	public int add(int e) {
		int r = e4;
		e4 = e3;
		e3 = e2;
		e2 = e1;
		e1 = e;
		return r;
	}
}
