/*
 * Flattens a list of ColorMiddle segments into matching color and position arrays for a multi-stop
 * gradient. Both methods add entries in the same order, so index k of one array pairs with index k
 * of the other.
 */
package br.com.midanix.draw;

import java.util.ArrayList;
import java.util.Stack;

public class ColorsMiddle extends Stack<ColorMiddle> {
    public int[] getColors() {
        ArrayList<Integer> allData = new ArrayList<>();
        // The first segment adds its start, middle and end; later segments add only their middle
        // and end, so each one's start is taken to be the previous end. Two segments give 3 + 2 =
        // 5 stops, and an empty list gives empty arrays.
        for (int ii = 0; ii < size(); ii++) {
            if (ii == 0) {
                allData.add(get(ii).getColorStart());
                allData.add(get(ii).getColorMiddle());
                allData.add(get(ii).getColorEnd());
            } else {
                allData.add(get(ii).getColorMiddle());
                allData.add(get(ii).getColorEnd());
            }
        }
        int retorno[] = new int[allData.size()];
        for(int ii = 0; ii < allData.size(); ii++) {
            retorno[ii] = allData.get(ii);
        }
        return retorno;
    }
    public float[] getPositions() {
        ArrayList<Float> allData = new ArrayList<>();
        for (int ii = 0; ii < size(); ii++) {
            if (ii == 0) {
                allData.add(get(ii).getPosStart());
                allData.add(get(ii).getPosMiddle());
                allData.add(get(ii).getPosEnd());
            } else {
                allData.add(get(ii).getPosMiddle());
                allData.add(get(ii).getPosEnd());
            }
        }
        float retorno[] = new float[allData.size()];
        for(int ii = 0; ii < allData.size(); ii++) {
            retorno[ii] = allData.get(ii);
        }
        return retorno;
    }
    /**
     * Every segment is copied, so edits to the copy do not reach this list.
     */
    public ColorsMiddle getCopy() {
        ColorsMiddle copy = new ColorsMiddle();
        for (ColorMiddle item: this) {
            copy.add(item.getCopy());
        }
        return copy;
    }
}
