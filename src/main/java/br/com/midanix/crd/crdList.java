/*
 * Sorts a Formas collection in place by a shape's ID, groupID or maskID, ascending or descending,
 * with each of those public methods handing a matching Comparator to formas.sort. The two layer
 * methods work differently: they pair every shape with its layer ID and its own ID, sort the pairs
 * by layer and then by ID, then clear formas and refill it by looking each shape up again through
 * layers. After those methods, formas follows the order of the pair list they return.
 */
package br.com.midanix.crd;

import android.util.Pair;

import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.views.Layers;

import java.util.ArrayList;
import java.util.Comparator;

public class crdList {

    /**
     * Orders from highest ID to lowest: the result is positive when b's ID is larger, so b is
     * placed first; equal IDs compare as 0.
     */
    static class SortbyFormasIdDecrescent implements Comparator<Forma> {
        @Override
        public int compare(Forma a, Forma b) {
            return b.ID - a.ID;
        }
    }

    static class sortFormasCrescent implements Comparator<Forma> {
        @Override
        public int compare(Forma a, Forma b) {
            return a.ID - b.ID;
        }
    }

    public static void setFormasInOrderCrescent(Formas formas) {
        formas.sort(new sortFormasCrescent());
    }

    public static void setFormasInOrderDecrescent(Formas formas) {
        formas.sort(new SortbyFormasIdDecrescent());
    }

    static class sortGroupFormasCrescent implements Comparator<Forma> {
        @Override
        public int compare(Forma a, Forma b) {
            return a.groupID - b.groupID;
        }
    }

    public static void setGroupFormasInOrderCrescent(Formas formas) {
        formas.sort(new sortGroupFormasCrescent());
    }

    static class sortGroupFormasDecrescent implements Comparator<Forma> {
        @Override
        public int compare(Forma a, Forma b) {
            return b.groupID - a.groupID;
        }
    }

    public static void setGroupFormasInOrderDecrescent(Formas formas) {
        formas.sort(new sortGroupFormasDecrescent());
    }

    static class sortMaskFormasCrescent implements Comparator<Forma> {
        @Override
        public int compare(Forma a, Forma b) {
            return a.maskID - b.maskID;
        }
    }

    public static void setMaskFormasInOrderCrescent(Formas formas) {
        formas.sort(new sortMaskFormasCrescent());
    }

    static class sortMaskFormasDecrescent implements Comparator<Forma> {
        @Override
        public int compare(Forma a, Forma b) {
            return b.maskID - a.maskID;
        }
    }

    public static void setMaskFormasInOrderDecrescent(Formas formas) {
        formas.sort(new sortMaskFormasDecrescent());
    }

    /**
     * In each pair, first holds the layer ID and second the shape ID, so the list sorts by layer
     * before shape.
     */
    public static ArrayList<Pair<Integer, Integer>> setFormasLayersInOrderCrescent(Formas formas, Layers layers) {
        ArrayList<Pair<Integer, Integer>> listFormasIdAndLayerId = new ArrayList<>();
        for (int i = 0; i < formas.size(); i++) {
            Forma forma = formas.get(i);
            listFormasIdAndLayerId.add(new Pair<>(forma.getLayer().ID, forma.ID));
        }
        // The pairs are sorted before formas is touched, so the rebuild below reads them in their
        // final order.
        setListFormasLayersInOrderCrescent(listFormasIdAndLayerId);
        // Clearing first means formas ends with exactly one entry per pair, each fetched again
        // through layers.get with the layer ID and that layer's getFormas().get with the shape ID;
        // both lookups must resolve for every pair.
        formas.clear();
        for (Pair<Integer, Integer> pair : listFormasIdAndLayerId) {
            formas.add(layers.get((Integer) pair.first).getFormas().get((Integer) pair.second));
        }
        return listFormasIdAndLayerId;
    }

    /**
     * Takes the same steps as the ascending version, differing only in the descending pair
     * comparator.
     */
    public static ArrayList<Pair<Integer, Integer>> setFormasLayersInOrderDecrescent(Formas formas, Layers layers) {
        ArrayList<Pair<Integer, Integer>> listFormasIdAndLayerId = new ArrayList<>();
        for (int i = 0; i < formas.size(); i++) {
            Forma forma = formas.get(i);
            listFormasIdAndLayerId.add(new Pair<>(forma.getLayer().ID, forma.ID));
        }
        setListFormasLayersInOrderDecrescent(listFormasIdAndLayerId);
        formas.clear();
        for (Pair<Integer, Integer> pair : listFormasIdAndLayerId) {
            formas.add(layers.get((Integer) pair.first).getFormas().get((Integer) pair.second));
        }
        return listFormasIdAndLayerId;
    }

    /**
     * Compares layer IDs first and uses shape IDs only inside the same layer, e.g. (1,5), (0,9),
     * (1,2) sort to (0,9), (1,2), (1,5).
     */
    static class SortbyFormasInLayersIdCrescent implements Comparator<Pair<Integer, Integer>> {
        @Override
        public int compare(Pair<Integer, Integer> a, Pair<Integer, Integer> b) {
            if (a.first - b.first == 0) {
                return a.second - b.second;
            }
            return a.first - b.first;
        }
    }

    private static void setListFormasLayersInOrderCrescent(ArrayList<Pair<Integer, Integer>> list) {
        list.sort(new SortbyFormasInLayersIdCrescent());
    }

    /**
     * Same rule with a and b swapped, so (1,5), (0,9), (1,2) sort to (1,5), (1,2), (0,9).
     */
    static class SortbyFormasInLayersIdDecrescent implements Comparator<Pair<Integer, Integer>> {
        @Override
        public int compare(Pair<Integer, Integer> a, Pair<Integer, Integer> b) {
            if (b.first - a.first == 0) {
                return b.second - a.second;
            }
            return b.first - a.first;
        }
    }

    private static void setListFormasLayersInOrderDecrescent(ArrayList<Pair<Integer, Integer>> list) {
        list.sort(new SortbyFormasInLayersIdDecrescent());
    }
}
