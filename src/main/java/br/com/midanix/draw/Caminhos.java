/*
 * Stack of Caminho objects numbered by position: addCaminho sets ID to the index the path will
 * take, updateIDs renumbers through indexOf, and getCopy copies each path without renumbering.
 */
package br.com.midanix.draw;

import java.util.Stack;

public class Caminhos extends Stack<Caminho> {
    public void addCaminho(Caminho caminho) {
        caminho.ID = this.size();
        this.add(caminho);
    }

    public void updateIDs() {
        for(Caminho caminho: this){
            caminho.ID = this.indexOf(caminho);
        }
    }
    public void clearSelectionAll() {
        for(Caminho caminho : this) caminho.setSelected(false);
    }
    public Caminhos getCopy() {
        Caminhos mCaminhos = new Caminhos();
        for (Caminho item: this) {
            mCaminhos.add(item.getCopy());

        }
        return mCaminhos;
    }
}
