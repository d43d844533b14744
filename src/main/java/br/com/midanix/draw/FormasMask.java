/*
 * List of shapes numbered through maskID instead of ID, so the same shape can also carry its
 * Formas index.
 */
package br.com.midanix.draw;

import java.util.Stack;

public class FormasMask extends Stack<Forma> {

    public void addForma(Forma forma) {
        forma.maskID = size();
        add(forma);
    }
    /**
     * The appended shapes receive new maskIDs that match their positions in this list.
     */
    public void addFormas(FormasMask formas) {
        addAll(formas);
        updateIDs();
    }

    public Formas getFormas() {
        Formas mFormas = new Formas();
        mFormas.addAll(this);
        return mFormas;
    }
    public void updateIDs() {
        for(int ii = 0; ii < size(); ii++) {
            get(ii).maskID = ii;
        }
    }
    public boolean removeForma(Forma forma) {
        if (remove(forma)) {
            updateIDs();
            return true;
        } else return false;
    }
    public void removeFormas(Formas formas) {
        // remove drops the first equal entry for each shape, and renumbering happens once, at the
        // end.
        for(int ii = formas.size() - 1; ii >= 0; ii--) {
           remove(formas.get(ii));
        }
        updateIDs();
    }
    public void insertFormaAt(Forma n_forma, int pos) {
        n_forma.maskID = pos;
        // Shapes after pos shift up one place but keep their previous maskID until updateIDs runs.
        add(pos, n_forma);
    }
}
