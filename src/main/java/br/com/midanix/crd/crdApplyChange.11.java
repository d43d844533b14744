package br.com.midanix.crd;

import br.com.midanix.draw.Caminhos;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;

import java.util.Stack;

/**
 * Helpers for applying path edits to the selected shapes and pushing each edit onto the document's
 * undo history.
 */
public class crdApplyChange {

    /**
     * Breaks the paths of the selected vector shapes and records the change for undo.
     */
    public static void applyCaminhoBreak(Documento documento) {
        FormasSelected selected = documento.getFormasSelected();
        Formas formas = selected.getFormas();
        Stack undo = new Stack();
        // Mask edit is tested before group edit. The two branches differ only in the mode marker
        // pushed first onto the undo entry.
        if (documento.isMaskEdit()) {
            int[] groupEditions = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            // The layer is taken from the first shape of the edited group.
            int layerId = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            java.util.ArrayList<Caminhos> oldCaminhos = new java.util.ArrayList<Caminhos>();
            boolean change = false;
            for (Forma forma : formas) {
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    // Break a copy, so the vector stays untouched when getListCaminhosBreak
                    // reports no change.
                    Caminhos newCaminhos = vetor.getCaminhos().getCopy();
                    if (getListCaminhosBreak(newCaminhos)) {
                        Caminhos old = new Caminhos();
                        old.addAll(vetor.getCaminhos());
                        // Only vectors whose paths actually broke get an entry, in selection
                        // order, so this array can be shorter than the selection.
                        oldCaminhos.add(old);
                        vetor.getCaminhos().clear();
                        vetor.setCaminhos(newCaminhos);
                        change = true;
                    }
                }
            }
            // When no vector changed, nothing is redrawn and no empty undo entry is recorded.
            if (change) {
                selected.updatePontosSelected();
                crdFormas.setFormaSelection(documento);
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.getMainLayer().invalidate();
                // save the undo history
                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.CAMINHOS_BREAK);
                undo.add(layerId);
                undo.add(groupEditions);
                undo.add(oldCaminhos.toArray(new Caminhos[oldCaminhos.size()]));
                documento.getSaveEditions().addUndo(undo);
                documento.isEditionChange();
            }
        } else if (documento.isGroupEdit()) {
            int[] groupEditions = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerId = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            java.util.ArrayList<Caminhos> oldCaminhos = new java.util.ArrayList<Caminhos>();
            boolean change = false;
            for (Forma forma : formas) {
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    Caminhos newCaminhos = vetor.getCaminhos().getCopy();
                    if (getListCaminhosBreak(newCaminhos)) {
                        Caminhos old = new Caminhos();
                        old.addAll(vetor.getCaminhos());
                        oldCaminhos.add(old);
                        vetor.getCaminhos().clear();
                        vetor.setCaminhos(newCaminhos);
                        change = true;
                    }
                }
            }
            if (change) {
                selected.updatePontosSelected();
                crdFormas.setFormaSelection(documento);
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.getMainLayer().invalidate();
                // save the undo history
                undo.add(enumEditions.EDIT_GROUP);
                undo.add(enumEditions.CAMINHOS_BREAK);
                undo.add(layerId);
                undo.add(groupEditions);
                undo.add(oldCaminhos.toArray(new Caminhos[oldCaminhos.size()]));
                documento.getSaveEditions().addUndo(undo);
                documento.isEditionChange();
            }
        } else {
            // Outside mask or group editing, the undo entry holds only the edit kind and the old
            // paths, with no layer or group IDs.
            java.util.ArrayList<Caminhos> oldCaminhos = new java.util.ArrayList<Caminhos>();
            boolean change = false;
            for (Forma forma : formas) {
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    Caminhos newCaminhos = vetor.getCaminhos().getCopy();
                    if (getListCaminhosBreak(newCaminhos)) {
                        Caminhos old = new Caminhos();
                        old.addAll(vetor.getCaminhos());
                        oldCaminhos.add(old);
                        vetor.getCaminhos().clear();
                        vetor.setCaminhos(newCaminhos);
                        change = true;
                    }
                }
            }
            if (change) {
                selected.updatePontosSelected();
                crdFormas.setFormaSelection(documento);
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.getMainLayer().invalidate();
                // save the undo history
                undo.add(enumEditions.CAMINHOS_BREAK);
                undo.add(oldCaminhos.toArray(new Caminhos[oldCaminhos.size()]));
                documento.getSaveEditions().addUndo(undo);
                documento.isEditionChange();
            }
        }
    }
}
