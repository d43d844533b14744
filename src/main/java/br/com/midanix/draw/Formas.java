/*
 * Ordered list of Forma shapes whose ID matches their index: addForma assigns the next index, and
 * removeForma renumbers after a successful removal.
 */
package br.com.midanix.draw;

import java.util.Stack;

public class Formas extends Stack<Forma> {

    public Formas() {}
    /**
     * Holds the same shape objects as the source; no IDs are changed.
     */
    public Formas(Formas formas) { addAll(formas); }

    public void addForma(Forma forma) {
        forma.ID = size();
        add(forma);
    }
    public void updateIDs() {
        for(int ii = 0; ii < size(); ii++) {
            get(ii).ID = ii;
        }
    }
    public boolean removeForma(Forma forma) {
        if ( remove(forma)) {
            updateIDs();
            return true;
        }
        else return false;
    }
    public Formas getFormasCopy() {
        Formas mFormas = new Formas();
        for(int ii = 0; ii < size(); ii++) {
            // Copies each shape through copy() and uses add rather than addForma, so IDs are not
            // reassigned here.
            mFormas.add(get(ii).copy());
        }
        return mFormas;
    }
}
