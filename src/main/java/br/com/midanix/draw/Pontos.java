package br.com.midanix.draw;

import java.util.Stack;

public class Pontos extends Stack<Ponto>{
	public Pontos(){
		super();
	}
	
	/**
	 * Add a point to the list, setting its ID to its position
	 * @param pPonto 
	 */
	public void addPonto(Ponto pPonto){
		// The ID equals the point's index at the time it is added, and setPonto relies on that to
		// overwrite the right slot.
		pPonto.ID = this.size();
		add(pPonto);
	}
	
	/**
	 * Insert a point in position or index
	 * @param pPonto
	 * @param pIndex
	 */
	public void insertPontoAt(Ponto pPonto, int pIndex){
		// Points at or after pIndex shift up one place but keep their old IDs until updateIDs
		// runs.
		add(pIndex, pPonto);
	}
	
	/**
	 * Delete fisically a point from the list
	 * @param pPonto
	 */
	public void removePonto(Ponto pPonto){
		remove(pPonto);
	}
	
	public void setPonto(Ponto pPonto){
		set(pPonto.ID, pPonto);
	}
	
	public void clearSelectionAll(){
		for(Ponto pPonto:this){
			pPonto.setSelected(false);
			pPonto.getControl_Point1().setSelected(false);
			pPonto.getControl_Point2().setSelected(false);
		}
	}
	public void clearSelectedPontosControle(){
		for(Ponto pPoint:this){
			pPoint.getControl_Point1().setSelected(false);
			pPoint.getControl_Point2().setSelected(false);
		}
	}

    public void updateIDs(){
        for(Ponto pPonto:this){
            // indexOf returns the first match, so a point held twice gets the lower index as its
            // ID.
            pPonto.ID = indexOf(pPonto);
        }
    }
	
	public Pontos getCopy(){
		Pontos pPontosClone = new Pontos();
		for(Ponto pPonto:this){
			// Uses add rather than addPonto, so copied points keep whatever IDs getCopy gives
			// them.
			pPontosClone.add(pPonto.getCopy());
		}
		return pPontosClone;
	}
}
