/*
 * Keeps a stack of control points whose visibility follows membership: add marks a point visible,
 * clear hides every held point before emptying, and getCopy adds per-point copies through that
 * same add, so copied points come out visible.
 */
package br.com.midanix.draw;

import java.util.Stack;

public class PontosControle extends Stack<PontoControle>{
	public PontosControle(){
		super();
	}
	
	@Override
	public synchronized boolean add(PontoControle pPontoControle) {
		pPontoControle.setVisible(true);
		return super.add(pPontoControle);
	}
	@Override
	public void clear() {
		for(PontoControle pPontoControle:this){
			pPontoControle.setVisible(false);
		}
		super.clear();
	}
	
	public PontosControle getCopy(){
		PontosControle pPontosControleClone = new PontosControle();
		for(PontoControle pPontoControle:this){
			pPontosControleClone.add(pPontoControle.getCopy());
		}
		return pPontosControleClone;
	}
}
