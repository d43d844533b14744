package br.com.midanix.crd;

import android.util.Pair;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;
import br.com.midanix.views.Layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * Static helpers that reorder the selected shapes and push one undo record per change. Each method
 * has three modes: mask editing reorders inside getFormaMask(), group editing reorders inside
 * getFormaGroup(), and otherwise shapes are reordered across the document's layers.
 */
public class crdApplyChange {

    // --- Ordenação -------------------------------------------------------------------------------

    public static void applyOrderFront(Documento documento){
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formasSource = formasSelected.getFormas();
        Stack<Object> stack = new Stack<>();
        if (documento.isMaskEdit()){
            int[] idsGroupForma = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            // The layer comes from the first entry of getGroupFormasEdition, so that collection
            // must not be empty while mask or group editing.
            int idLayer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            Formas formasMask = new Formas(formasSource);
            crdList.setFormasInOrderCrescent(formasMask);

            // This is sized from formasSource. The sorted copy holds the same shapes, so the
            // lengths match.
            int[] sourceIDsMask = new int[formasSource.size()];
            for (int i = 0; i < formasMask.size(); i++) {
                sourceIDsMask[i] = formasMask.get(i).maskID;
            }
            Forma formaMask = documento.getFormaMask();
            // Removing and then re-adding in ascending order puts the selected shapes at the end
            // of the mask list, with their relative order kept. updateIDs then renumbers every
            // maskID.
            formaMask.getFormasMask().removeAll(formasMask);
            formaMask.getFormasMask().addAll(formasMask);
            formaMask.getFormasMask().updateIDs();
            int[] targetIDsMask = new int[formasSource.size()];
            boolean changePosition = false;
            for (int i = 0; i < formasMask.size(); i++) {
                Forma forma = formasMask.get(i);
                targetIDsMask[i] = forma.maskID;
                // If any maskID differs from before, something moved. If all were already at the
                // top, changePosition stays false and no undo is recorded.
                if (!changePosition && forma.maskID != sourceIDsMask[i]){
                    changePosition = true;
                }
            }
            // The push order is the record's layout: edit kind, order kind, layer ID, group IDs,
            // source maskIDs, target maskIDs. Reordering these changes what is stored for undo.
            if (changePosition){
                stack.push(enumEditions.EDIT_MASK);
                stack.push(enumEditions.ORDER_FRONT);
                stack.push(idLayer);
                stack.push(idsGroupForma);
                stack.push(sourceIDsMask);
                stack.push(targetIDsMask);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        } else if (documento.isGroupEdit()) {
            int[] idsGroupForma = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int idLayer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            Formas formasGroup = new Formas(formasSource);
            crdList.setFormasInOrderCrescent(formasGroup);

            int[] sourceIDsGroup = new int[formasSource.size()];
            for (int i = 0; i < formasGroup.size(); i++) {
                sourceIDsGroup[i] = formasGroup.get(i).groupID;
            }
            GroupForma formaGroup = documento.getFormaGroup();
            formaGroup.getFormas().removeAll(formasGroup);
            formaGroup.getFormas().addAll(formasGroup);
            formaGroup.updateGroupIDs();
            formasSelected.update(); // atualizar o formasSelected já que ele não está editando, e sim formaGroup
            int[] targetIDsGroup = new int[formasSource.size()];
            boolean changePosition = false;
            for (int i = 0; i < formasGroup.size(); i++) {
                Forma forma = formasGroup.get(i);
                targetIDsGroup[i] = forma.groupID;
                if (!changePosition && forma.groupID != sourceIDsGroup[i]){
                    changePosition = true;
                }
            }
            if (changePosition){
                stack.push(enumEditions.EDIT_GROUP);
                stack.push(enumEditions.ORDER_FRONT);
                stack.push(idLayer);
                stack.push(idsGroupForma);
                stack.push(sourceIDsGroup);
                stack.push(targetIDsGroup);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        }
        else {
            Formas formasFront = new Formas(formasSource);
            crdList.setFormasLayersInOrderCrescent(formasFront, documento.getLayers());
            int[] sourceIDsLayers = new int[formasSource.size()];
            int[] sourceIDsFormas = new int[formasSource.size()];
            for (int i = 0; i < formasFront.size(); i++) {
                sourceIDsLayers[i] = formasFront.get(i).getLayer().ID;
                sourceIDsFormas[i] = formasFront.get(i).ID;
            }
            // Selected shapes from every layer end up at the end of the last layer. The ascending
            // cross-layer sort keeps their stacking order.
            documento.getLayers().removeAllFormas(formasFront);
            documento.getLayers().lastElement().addFormas(formasFront);
            int[] targetIDsFormas = new int[formasFront.size()];
            boolean changePosition = false;
            for (int i = 0; i < formasFront.size(); i++) {
                Forma forma = formasFront.get(i);
                targetIDsFormas[i] = forma.ID;
                // A shape counts as moved if either its layer or its ID changed, since it may
                // change layers while keeping the same ID.
                if (!changePosition && (forma.getLayer().ID != sourceIDsLayers[i] || forma.ID != sourceIDsFormas[i])) {
                    changePosition = true;
                }
            }
            // Outside mask or group editing the record has no layer or group entry: order kind,
            // source layer IDs, source shape IDs, target shape IDs.
            if (changePosition) {
                stack.add(enumEditions.ORDER_FRONT);
                stack.add(sourceIDsLayers);
                stack.add(sourceIDsFormas);
                stack.add(targetIDsFormas);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        }
    }

    /**
     * Sends the selected shapes to the bottom of the mask list, the group, or the first layer,
     * keeping their relative order.
     */
    public static void applyOrderBack(Documento documento){
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formasSource = formasSelected.getFormas();
        Stack<Object> stack = new Stack<>();
        if (documento.isMaskEdit()) {
            int[] idsGroupForma = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int idLayer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            Formas formasMask = new Formas(formasSource);
            crdList.setFormasInOrderDecrescent(formasMask);

            int[] sourceIDsMask = new int[formasSource.size()];
            for (int i = 0; i < formasMask.size(); i++) {
                sourceIDsMask[i] = formasMask.get(i).maskID;
            }
            Forma formaMask = documento.getFormaMask();
            formaMask.getFormasMask().removeAll(formasMask);
            // Visiting from the highest maskID down and inserting each at 0 keeps the original
            // relative order. Example: with 2 and 5 selected, 5 is inserted first, then 2 in front
            // of it, giving [2, 5, ...].
            for (Forma forma : formasMask) {
                formaMask.getFormasMask().insertElementAt(forma, 0);
            }
            formaMask.getFormasMask().updateIDs();

            int[] targetIDsMask = new int[formasSource.size()];
            boolean changePosition = false;
            for (int i = 0; i < formasMask.size(); i++) {
                Forma forma = formasMask.get(i);
                targetIDsMask[i] = forma.maskID;
                if (!changePosition && forma.maskID != sourceIDsMask[i]){
                    changePosition = true;
                }
            }

            if (changePosition){
                stack.push(enumEditions.EDIT_MASK);
                stack.push(enumEditions.ORDER_BACK);
                stack.push(idLayer);
                stack.push(idsGroupForma);
                stack.push(sourceIDsMask);
                stack.push(targetIDsMask);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        } else if (documento.isGroupEdit()){
            int[] idsGroupForma = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int idLayer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            Formas formasGroup = new Formas(formasSource);
            crdList.setFormasInOrderDecrescent(formasGroup);

            int[] sourceIDsGroup = new int[formasSource.size()];
            for (int i = 0; i < formasGroup.size(); i++) {
                sourceIDsGroup[i] = formasGroup.get(i).groupID;
            }
            GroupForma formaGroup = documento.getFormaGroup();
            formaGroup.getFormas().removeAll(formasGroup);
            // Descending visit with insert at 0 keeps the selected shapes' relative order at the
            // bottom of the group.
            for (Forma forma : formasGroup) {
                formaGroup.getFormas().insertElementAt(forma, 0);
            }
            formaGroup.updateGroupIDs();
            formasSelected.update(); // atualizar o formasSelected já que ele não está editando, e sim formaGroup
            int[] targetIDsGroup = new int[formasSource.size()];
            boolean changePosition = false;
            for (int i = 0; i < formasGroup.size(); i++) {
                Forma forma = formasGroup.get(i);
                targetIDsGroup[i] = forma.groupID;
                if (!changePosition && forma.groupID != sourceIDsGroup[i]){
                    changePosition = true;
                }
            }
            if (changePosition){
                stack.push(enumEditions.EDIT_GROUP);
                stack.push(enumEditions.ORDER_BACK);
                stack.push(idLayer);
                stack.push(idsGroupForma);
                stack.push(sourceIDsGroup);
                stack.push(targetIDsGroup);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        } else {
            Formas formasBack = new Formas(formasSource);
            crdList.setFormasLayersInOrderDecrescent(formasBack, documento.getLayers());
            int[] sourceIDsLayers = new int[formasSource.size()];
            int[] sourceIDsFormas = new int[formasSource.size()];
            for (int i = 0; i < formasBack.size(); i++) {
                sourceIDsLayers[i] = formasBack.get(i).getLayer().ID;
                sourceIDsFormas[i] = formasBack.get(i).ID;
            }
            // Each shape is removed from its own layer before any insert, so a shape is never held
            // by two layers.
            for (int i = 0; i < formasBack.size(); i++) {
                formasBack.get(i).getLayer().removeForma(formasBack.get(i));// remover da layer
                // originária para, então, adicionar na nova layer
            }
            // Descending order with insert at 0 leaves the selected shapes at the start of the
            // first layer in their original stacking order.
            for (Forma forma : formasBack) {
                documento.getLayers().firstElement().insertFormaAt(forma,0);
            }
            int[] targetIDsFormas = new int[formasBack.size()];
            boolean changePosition = false;
            for (int i = 0; i < formasBack.size(); i++) {
                Forma forma = formasBack.get(i);
                targetIDsFormas[i] = forma.ID;
                if (!changePosition &&
                        (forma.getLayer().ID != sourceIDsLayers[i] || forma.ID != sourceIDsFormas[i])) {
                    changePosition = true;
                }
            }
            if (changePosition) {
                stack.add(enumEditions.ORDER_BACK);
                stack.add(sourceIDsLayers);
                stack.add(sourceIDsFormas);
                stack.add(targetIDsFormas);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        }
    }

    /**
     * Moves each selected shape one step up. Outside mask or group editing, a shape at the top of
     * its layer crosses into the layer above.
     */
    public static void applyOrderUp(Documento documento){
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formasSource = formasSelected.getFormas();
        Stack<Object> stack = new Stack<>();
        if (documento.isMaskEdit()){
            int[] idsGroupForma = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int idLayer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            Formas formasMask = new Formas(formasSource);
            crdList.setFormasInOrderDecrescent(formasMask);

            int[] sourceIDsMask = new int[formasSource.size()];
            for (int i = 0; i < formasMask.size(); i++) {
                sourceIDsMask[i] = formasMask.get(i).maskID;
            }
            Forma formaMask = documento.getFormaMask();
            // Shapes are visited from the highest maskID down, so adjacent selected shapes move
            // together. Example: with shapes 2 and 3 of 6 selected, 3 swaps to 4 first, then 2
            // finds an unselected shape at 3 and swaps too. Visiting upward would leave 2 blocked
            // by 3 and split the block. maskID is only renumbered after the loop, by updateIDs.
            for (Forma forma : formasMask) {
                // The last slot has nothing above it, so the top shape stays where it is.
                if (forma.maskID < formaMask.getFormasMask().size() - 1) {
                    // A selected neighbour blocks the swap, so a selected shape never jumps over
                    // another selected one.
                    if (!formaMask.getFormasMask().get(forma.maskID + 1).isSelected()) {
                        Collections.swap(formaMask.getFormasMask(), forma.maskID, forma.maskID + 1);
                    }
                }
            }
            formaMask.getFormasMask().updateIDs();

            int[] targetIDsMask = new int[formasSource.size()];
            boolean changePosition = false;
            for (int i = 0; i < formasMask.size(); i++) {
                Forma forma = formasMask.get(i);
                targetIDsMask[i] = forma.maskID;
                if (!changePosition && forma.maskID != sourceIDsMask[i]){
                    changePosition = true;
                }
            }

            if (changePosition){
                stack.push(enumEditions.EDIT_MASK);
                stack.push(enumEditions.ORDER_UP);
                stack.push(idLayer);
                stack.push(idsGroupForma);
                stack.push(sourceIDsMask);
                stack.push(targetIDsMask);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        } else if (documento.isGroupEdit()) {
            int[] idsGroupForma = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int idLayer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            Formas formasGroup = new Formas(formasSource);
            crdList.setFormasInOrderDecrescent(formasGroup);

            int[] sourceIDsGroup = new int[formasSource.size()];
            for (int i = 0; i < formasGroup.size(); i++) {
                sourceIDsGroup[i] = formasGroup.get(i).groupID;
            }
            GroupForma formaGroup = documento.getFormaGroup();
            // Same descending visit as in mask editing, so adjacent selected shapes keep moving as
            // one block. groupID is renumbered only after the loop.
            for (Forma forma : formasGroup) {
                if (forma.groupID < formaGroup.getFormas().size() - 1) {
                    if (!formaGroup.getFormas().get(forma.groupID + 1).isSelected()) {
                        Collections.swap(formaGroup.getFormas(), forma.groupID, forma.groupID + 1);
                    }
                }
            }
            formaGroup.updateGroupIDs();
            formasSelected.update(); // atualizar o formasSelected já que ele não está editando, e sim formaGroup
            int[] targetIDsGroup = new int[formasSource.size()];
            boolean changePosition = false;
            for (int i = 0; i < formasGroup.size(); i++) {
                Forma forma = formasGroup.get(i);
                targetIDsGroup[i] = forma.groupID;
                if (!changePosition && forma.groupID != sourceIDsGroup[i]){
                    changePosition = true;
                }
            }
            if (changePosition){
                stack.push(enumEditions.EDIT_GROUP);
                stack.push(enumEditions.ORDER_UP);
                stack.push(idLayer);
                stack.push(idsGroupForma);
                stack.push(sourceIDsGroup);
                stack.push(targetIDsGroup);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        } else {
            Formas formasUp = new Formas(formasSource);
            ArrayList<Pair<Integer, Integer>> verify =
                    crdList.setFormasLayersInOrderDecrescent(formasUp, documento.getLayers());
            Formas changeSelected = new Formas();
            // The position is looked up again on each pass because earlier passes may have swapped
            // shapes or moved them to another layer.
            for (Forma forma : formasUp){
                // verifica se o item é o último de sua layer, se existir camada acima, ou se não há outra condição
                int index = forma.getLayer().getFormas().indexOf(forma);
                if (index < forma.getLayer().getFormas().size() - 1) {
                    if (!forma.getLayer().getFormas().get(index + 1).isSelected()) { // se os dois itens forem selecionados ele já estará com seleção concreta
                        forma.getLayer().swapFormas(index, index + 1);
                        changeSelected.add(forma);
                    }
                } else if (forma.getLayer().ID < documento.getLayers().size()-1) {
                    Layer layerUp = documento.getLayers().get(forma.getLayer().ID + 1);
                    // An empty layer above takes the shape directly.
                    if (layerUp.getFormas().isEmpty()) {
                        forma.getLayer().removeForma(forma);
                        layerUp.addForma(forma);
                        changeSelected.add(forma);
                    } else if (!layerUp.getFormas().firstElement().isSelected()){
                        forma.getLayer().removeForma(forma);
                        layerUp.insertFormaAt(forma, 1);
                        changeSelected.add(forma);
                    }
                }
            }
            // Only shapes that actually moved are recorded. If nothing moved, no undo entry is
            // added.
            if (!changeSelected.isEmpty()){
                int[] sourceIDsLayers = new int[changeSelected.size()];
                int[] sourceIDsFormas = new int[changeSelected.size()];
                // pares de ordenação devolvidos por setFormasLayersInOrderDecrescent para cada forma movida
                int[] tempSteps = new int[changeSelected.size()];
                int[] targetSteps = new int[changeSelected.size()];
                for (int i = 0; i < changeSelected.size(); i++) {
                    Forma item = changeSelected.get(i);
                    // These are read after the move, so they hold each shape's current layer ID
                    // and ID.
                    sourceIDsLayers[i] = item.getLayer().ID;
                    sourceIDsFormas[i] = item.ID;
                    // changeSelected skips unmoved shapes, so the pair is found by the shape's
                    // position in formasUp, which is how verify is indexed.
                    int index = formasUp.indexOf(item);
                    tempSteps[i] = verify.get(index).first;
                    targetSteps[i] = verify.get(index).second;
                }
                // This record holds five entries: the order kind, layer IDs, shape IDs and the two
                // step arrays.
                stack.add(enumEditions.ORDER_UP);
                stack.add(sourceIDsLayers);
                stack.add(sourceIDsFormas);
                stack.add(tempSteps);
                stack.add(targetSteps);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        }
    }

    /**
     * Moves each selected shape one step down. Outside mask or group editing, a shape at the
     * bottom of its layer crosses into the layer below.
     */
    public static void applyOrderDown(Documento documento){
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formasSource = formasSelected.getFormas();
        Stack<Object> stack = new Stack<>();
        if (documento.isMaskEdit()){
            int[] idsGroupForma = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int idLayer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            Formas formasMask = new Formas(formasSource);
            crdList.setFormasInOrderCrescent(formasMask);

            int[] sourceIDsMask = new int[formasSource.size()];
            for (int i = 0; i < formasMask.size(); i++) {
                sourceIDsMask[i] = formasMask.get(i).maskID;
            }
            Forma formaMask = documento.getFormaMask();
            // This is the mirror of order up, visited from the lowest maskID up. Example: with 3
            // and 4 selected, 3 swaps to 2 first, then 4 swaps to 3.
            for (Forma forma : formasMask) {
                // maskID > 0 keeps the bottom shape in place and keeps the index from going to -1.
                if (forma.maskID > 0 && !formaMask.getFormasMask().get(forma.maskID - 1).isSelected()) {
                    Collections.swap(formaMask.getFormasMask(), forma.maskID, forma.maskID - 1);
                }
            }
            formaMask.getFormasMask().updateIDs();

            int[] targetIDsMask = new int[formasSource.size()];
            boolean changePosition = false;
            for (int i = 0; i < formasMask.size(); i++) {
                Forma forma = formasMask.get(i);
                targetIDsMask[i] = forma.maskID;
                if (!changePosition && forma.maskID != sourceIDsMask[i]){
                    changePosition = true;
                }
            }
            if (changePosition){
                stack.push(enumEditions.EDIT_MASK);
                stack.push(enumEditions.ORDER_DOWN);
                stack.push(idLayer);
                stack.push(idsGroupForma);
                stack.push(sourceIDsMask);
                stack.push(targetIDsMask);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        } else if (documento.isGroupEdit()){
            int[] idsGroupForma = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int idLayer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            Formas formasGroup = new Formas(formasSource);
            crdList.setFormasInOrderCrescent(formasGroup);

            int[] sourceIDsGroup = new int[formasSource.size()];
            for (int i = 0; i < formasGroup.size(); i++) {
                sourceIDsGroup[i] = formasGroup.get(i).groupID;
            }
            GroupForma formaGroup = documento.getFormaGroup();
            // This mirrors the mask case, visited from the lowest groupID up.
            for (Forma forma : formasGroup) {
                if (forma.groupID > 0 && !formaGroup.getFormas().get(forma.groupID - 1).isSelected()) {
                    Collections.swap(formaGroup.getFormas(), forma.groupID, forma.groupID - 1);
                }
            }
            formaGroup.updateGroupIDs();
            formasSelected.update(); // atualizar o formasSelected já que ele não está editando, e sim formaGroup
            int[] targetIDsGroup = new int[formasSource.size()];
            boolean changePosition = false;
            for (int i = 0; i < formasGroup.size(); i++) {
                Forma forma = formasGroup.get(i);
                targetIDsGroup[i] = forma.groupID;
                if (!changePosition && forma.groupID != sourceIDsGroup[i]){
                    changePosition = true;
                }
            }
            if (changePosition){
                stack.push(enumEditions.EDIT_GROUP);
                stack.push(enumEditions.ORDER_DOWN);
                stack.push(idLayer);
                stack.push(idsGroupForma);
                stack.push(sourceIDsGroup);
                stack.push(targetIDsGroup);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        } else {
            Formas formasDown = new Formas(formasSource);
            ArrayList<Pair<Integer, Integer>> verify =
                    crdList.setFormasLayersInOrderCrescent(formasDown, documento.getLayers());
            Formas changeSelected = new Formas();
            for (Forma forma : formasDown){
                // verifica se o item é o primeiro de sua layer, se existir camada abaixo, ou se não há outra condição
                int index = forma.getLayer().getFormas().indexOf(forma);
                // The bottom shape of a layer moves to the layer below, if there is one. It is
                // inserted at size-1, just under that layer's top shape, and it stays put if that
                // top shape is selected.
                if (index == 0 && forma.getLayer().ID > 0) {
                    Layer layerDown = documento.getLayers().get(forma.getLayer().ID- 1);
                    if (layerDown.getFormas().isEmpty()) {
                        forma.getLayer().removeForma(forma);
                        layerDown.addForma(forma);
                        changeSelected.add(forma);
                    } else if (!layerDown.getFormas().lastElement().isSelected()) {
                        forma.getLayer().removeForma(forma);
                        layerDown.insertFormaAt(forma, layerDown.getFormas().size() - 1);
                        changeSelected.add(forma);
                    }
                }else {
                    if (index > 0) {
                        if (!forma.getLayer().getFormas().get(index - 1).isSelected()) { // se os dois itens forem selecionados ele já estará com seleção concreta
                            forma.getLayer().swapFormas(index, index - 1);
                            changeSelected.add(forma);
                        }
                    }
                }
            }
            if (!changeSelected.isEmpty()){
                int[] sourceIDsLayers = new int[changeSelected.size()];
                int[] sourceIDsFormas = new int[changeSelected.size()];
                // pares de ordenação devolvidos por setFormasLayersInOrderCrescent para cada forma movida
                int[] tempSteps = new int[changeSelected.size()];
                int[] targetSteps = new int[changeSelected.size()];
                for (int i = 0; i < changeSelected.size(); i++) {
                    Forma item = changeSelected.get(i);
                    sourceIDsLayers[i] = item.getLayer().ID;
                    sourceIDsFormas[i] = item.ID;
                    // As in order up, verify is indexed by position in formasDown, not in
                    // changeSelected.
                    int index = formasDown.indexOf(item);
                    tempSteps[i] = verify.get(index).first;
                    targetSteps[i] = verify.get(index).second;
                }
                stack.add(enumEditions.ORDER_DOWN);
                stack.add(sourceIDsLayers);
                stack.add(sourceIDsFormas);
                stack.add(tempSteps);
                stack.add(targetSteps);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        }
    }

    /**
     * Only records an order change; nothing is moved here. Unlike the other methods, it always
     * adds an undo entry, storing value and correctIndexes as passed. Mask and group records carry
     * no layer ID.
     */
    public static void applyChangeOrder(Documento documento, int value, int[] correctIndexes){
        Stack<Object> stack = new Stack<>();
        if (documento.isMaskEdit()) {
            int[] idsGroupForma = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            stack.add(enumEditions.EDIT_MASK);
            stack.add(enumEditions.ORDER_CHANGE);
            stack.add(value);
            stack.add(idsGroupForma);
            stack.add(correctIndexes);
        } else if (documento.isGroupEdit()){
            int[] idsGroupForma = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            stack.add(enumEditions.EDIT_GROUP);
            stack.add(enumEditions.ORDER_CHANGE);
            stack.add(value);
            stack.add(idsGroupForma);
            stack.add(correctIndexes);
        } else {
            // The plain record has three entries: order kind, value, correctIndexes.
            stack.add(enumEditions.ORDER_CHANGE);
            stack.add(value);
            stack.add(correctIndexes);
        }
        documento.getSaveEditions().addUndo(stack);
        documento.isEditionChange();
    }
}
