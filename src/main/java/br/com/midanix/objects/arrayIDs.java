/*
 * Records integer keys paired with Integer arrays in two parallel lists; addListIDs appends to
 * both, so index i of getKey matches index i of getValues.
 */
package br.com.midanix.objects;

import java.util.ArrayList;
import java.util.List;

public class arrayIDs {

    List<Integer> Key;
    List<Integer[]> Values;

    public arrayIDs(){

        Key = new ArrayList<>();
        Values = new ArrayList<>();

    }

    public void addListIDs(int key, Integer[] list){

        Key.add(key);
        Values.add(list);
    }

    public List<Integer> getKey(){return Key;}

    public List<Integer[]> getValues(){return Values;}

}
