package br.com.midanix.crd;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterGroupFormasLayer;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.enums.enumFormas;
import br.com.midanix.views.Documento;
import java.util.Stack;

/**
 * Applies edits to the document and records each one as an undo Stack<Object>. In mask or group
 * edit, the stack starts with EDIT_MASK or EDIT_GROUP, then the edition type, the layer ID, the
 * group ID path, and then the payload. Otherwise it holds the edition type followed by the
 * payload. The undo reader depends on this push order, so keep the push order intact.
 */
public class crdApplyChange {

    /**
     * Resets the pen path, the selection rectangle and the selection. It then adds the forma to
     * the active target and leaves it as the only selected forma.
     */
    public static void applyAddForma(Documento documento, Forma forma) {

        FormasSelected formasSelected = documento.getFormasSelected();
        documento.pathNewDraw.reset();
        documento.setRectSelection(new RectF());
        formasSelected.reset();

        // Texto receives the document, Imagem gets a transparent fill, and every other forma gets
        // a black stroke.
        if (forma instanceof Texto)
            ((Texto) forma).setDocumento(documento);
        else
        if (forma instanceof Imagem) {
            forma.setFillColorSolid(Color.TRANSPARENT);
        } else {
            forma.setStrokeColorSolid(ContextCompat.getColor(documento.getContext(), R.color.black));
        }

        Stack<Object> stack = new Stack<>();

        if(documento.isMaskEdit()) {

            // In mask and group edit, groupEdition must not be empty, because firstElement
            // supplies the layer ID that is recorded.
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            // The forma takes the layer of the mask owner rather than the active layer.
            forma.setLayer(documento.getFormaMask().getLayer());
            documento.getFormaMask().getFormasMask().addForma(forma);

            stack.push(enumEditions.EDIT_MASK);
            stack.push(enumEditions.ADD_FORMA);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(forma);
        } else
        if(documento.isGroupEdit()) {
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            forma.setLayer(documento.getFormaGroup().getLayer());
            documento.getFormaGroup().addForma(forma);
            // Refreshes the group after the new member is added.
            documento.getFormaGroup().updateAll();

            stack.push(enumEditions.EDIT_GROUP);
            stack.push(enumEditions.ADD_FORMA);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(forma);
        } else {
            // Outside mask and group edit, the forma goes to the active layer and undo records
            // only the forma itself.
            documento.getLayers().addFormaLayerActive(forma);
            stack.add(enumEditions.ADD_FORMA);
            stack.add(forma);
        }

        formasSelected.addForma(forma);
        documento.getMainLayer().setDrawFormasSelected(true);

        crdFormas.setFormaSelection(documento);
        documento.updateUI();

        //add in stack undo

        documento.getSaveEditions().addUndo(stack);
        documento.isEditionChange();

    }

    /**
     * Only records an undo entry; the formas must already be in the document, because nothing is
     * added here.
     */
    public static void applyAddFormas(Documento documento, Formas formas) {

        Stack<Object> stack = new Stack<>();

        if(documento.isMaskEdit()) {

            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            stack.push(enumEditions.EDIT_MASK);
            stack.push(enumEditions.ADD_FORMAS);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(new Formas(formas));
        } else
        if(documento.isGroupEdit()) {
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            stack.push(enumEditions.EDIT_GROUP);
            stack.push(enumEditions.ADD_FORMAS);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(new Formas(formas));
        } else {
            stack.push(enumEditions.ADD_FORMAS);
            stack.push(new Formas(formas));
        }

        documento.getSaveEditions().addUndo(stack);
        documento.isEditionChange();

    }

    public static void applyRemoveFormas(Documento documento) {

        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = new Formas(formasSelected.getFormas());

        Stack<Object> stack = new Stack<>();

        if(documento.isMaskEdit()) {
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            // The removed list is sorted in ascending order before removal. The same sorted list
            // is the one pushed to undo.
            crdList.setMaskFormasInOrderCrescent(formas);
            documento.getFormaMask().getFormasMask().removeAll(formas);
            // Renumbers the remaining mask formas so their maskIDs match their positions after
            // removal.
            documento.getFormaMask().getFormasMask().updateIDs();

            stack.push(enumEditions.EDIT_MASK);
            stack.push(enumEditions.REMOVE_FORMAS);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(formas);
        } else
        if(documento.isGroupEdit()) {
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            crdList.setGroupFormasInOrderCrescent(formas);
            documento.getFormaGroup().getFormas().removeAll(formas);
            documento.getFormaGroup().updateAll();
            // In group edit, the removed formas are also dropped from the selection here, before
            // the common reset below.
            formasSelected.getFormas().removeAll(formas);


            Fragment fragment = documento.getMainActivity()
                    .getSupportFragmentManager()
                    .findFragmentByTag("ToolGroupLayers");

            // The adapter is notified only while the ToolGroupLayers fragment is shown. Each
            // removed row is identified by the groupID the forma held.
            if(fragment != null) {

                AdapterGroupFormasLayer adapterGroupFormasLayer = documento.getFormaGroup().getLayer().getAdapterGroupFormasLayer();
                if(adapterGroupFormasLayer != null) {
                    for(Forma forma : formas) {
                        adapterGroupFormasLayer.notifyItemRemoved(forma.groupID);
                    }
                }
            }

            stack.push(enumEditions.EDIT_GROUP);
            stack.push(enumEditions.REMOVE_FORMAS);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(formas);
        } else {
            crdList.setFormasLayersInOrderCrescent(formas, documento.getLayers());
            documento.getLayers().removeAllFormas(formas);

            stack.add(enumEditions.REMOVE_FORMAS);
            stack.add(formas);
        }

        // Runs after removal, so each check sees the document without the removed formas.
        for(int i=0;i<formas.size();i++) {
            crdFormas.checkFormaImagemInUse(documento, formas.get(i));
        }

        formasSelected.reset();
        crdFormas.setFormaSelection(documento);
        documento.updateUI();

        //add in stack undo
        documento.getSaveEditions().addUndo(stack);
        documento.isEditionChange();

    }

    /**
     * Only records undo; the point must already be appended, because the last point of the
     * selected caminho is taken as the one added. The forma is identified by maskID, by groupID,
     * or by layer ID plus ID, depending on the mode.
     */
    public static void applyAddPontoToolPen(Documento documento, Vetor vetor) {

        Stack<Object> stack = new Stack<>();

        if(documento.isMaskEdit()) {

            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            stack.add(enumEditions.EDIT_MASK);
            stack.add(enumEditions.PEN_ADD_PONTO);
            stack.add(layerID); //layer
            stack.add(groupID); //group
            stack.add(vetor.maskID); //id forma mask
            stack.add(vetor.getCaminhoSelect().ID); //id caminho
            stack.add(vetor.getCaminhoSelect().getPontos().lastElement()); //ponto

        } else
        if(documento.isGroupEdit()) {
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            // Group edit refreshes the group here, since the point changed one of its members.
            documento.getFormaGroup().updateAll();

            stack.add(enumEditions.EDIT_GROUP);
            stack.add(enumEditions.PEN_ADD_PONTO);
            stack.add(layerID); //id layer
            stack.add(groupID);
            stack.add(vetor.groupID); //id forma group
            stack.add(vetor.getCaminhoSelect().ID); //id caminho
            stack.add(vetor.getCaminhoSelect().getPontos().lastElement()); //ponto
        }
        else {
            //here add ponto tool pen

            stack.add(enumEditions.PEN_ADD_PONTO);
            stack.add(vetor.getLayer().ID); //id layer
            stack.add(vetor.ID); //id forma
            stack.add(vetor.getCaminhoSelect().ID); //id caminho
            stack.add(vetor.getCaminhoSelect().getPontos().lastElement()); //ponto
        }

        documento.getSaveEditions().addUndo(stack);
        documento.isEditionChange();

    }

    public static void applyDuplicateFormas(Documento documento) {

        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();

        Stack<Object> stack = new Stack<>();

        if(documento.isMaskEdit()) {
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            Formas formasCopy = new Formas(formasSelected.getFormas());
            crdList.setMaskFormasInOrderCrescent(formasCopy);
            Forma forma = documento.getFormaMask();

            Formas formasNews = new Formas();
            for(Forma fm : formasCopy) {
                formasNews.add(fm.copy());
            }

            // The selection is cleared so that only the new copies end up selected.
            formasSelected.reset();

            // Copies are appended after the existing mask formas, and updateIDs then renumbers
            // maskID so it matches the new positions.
            for(Forma fm : formasNews) {
                forma.getFormasMask().add(fm);
                formasSelected.addForma(fm);
            }

            forma.getFormasMask().updateIDs();

            crdFormas.setFormaSelection(documento);
            documento.updateUI();

            stack.push(enumEditions.EDIT_MASK);
            stack.push(enumEditions.ADD_FORMAS);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(new Formas(formas));
        } else
        if(documento.isGroupEdit()) {
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            Formas formasCopy = new Formas(formasSelected.getFormas());
            crdList.setGroupFormasInOrderCrescent(formasCopy);
            GroupForma forma = documento.getFormaGroup();

            Formas formasNews = new Formas();
            for(Forma fm : formasCopy) {
                formasNews.add(fm.copy());
            }

            formasSelected.reset();

            for(Forma fm : formasNews) {
                forma.getFormas().add(fm);
                formasSelected.addForma(fm);
            }

            forma.updateGroupIDs();

            crdFormas.setFormaSelection(documento);
            documento.updateUI();

            stack.push(enumEditions.EDIT_GROUP);
            stack.push(enumEditions.ADD_FORMAS);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(new Formas(formas));
        } else {
            Formas formasCopy = new Formas(formasSelected.getFormas());
            // Unlike the mask and group branches, this branch sorts in descending order.
            crdList.setFormasLayersInOrderDecrescent(formasCopy, documento.getLayers());
            Formas formasNews = new Formas();

            for(Forma fm : formasCopy) {
                formasNews.add(fm.copy());
            }

            formasSelected.reset();

            // The copies were sorted in descending order, so walking backwards adds them to their
            // layers in ascending order.
            for(int i=formasNews.size()-1;i>=0;i--) {
                Forma fm = formasNews.get(i);
                fm.getLayer().addForma(fm);
                formasSelected.addForma(fm);
            }

            crdFormas.setFormaSelection(documento);
            documento.updateUI();

            stack.add(enumEditions.ADD_FORMAS);
            stack.add(formasNews);

        }

        documento.getSaveEditions().addUndo(stack);
        documento.isEditionChange();

    }

    /**
     * Aligns every selected forma to the first selected one, which is never moved. The selection
     * must not be empty. The ID arrays and matrixsEdit run in parallel: index i in one describes
     * the same forma as index i in the other.
     */
    public static void applyAlign(Documento documento, enumFormas.AlignType typeAlign) {

        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();

        Forma formaFirst = formas.firstElement();

        boolean editFormas = false;
        Matrix matrixsEdit [] = new Matrix[formas.size()];
        Matrix matrix = new Matrix();
        // The reference forma is recorded with an identity matrix, so every index of the array is
        // filled.
        matrixsEdit[0] = matrix;

        Stack<Object> stack = new Stack<>();

        if(documento.isMaskEdit()) {

            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            int [] maskIDs = new int[formas.size()];
            maskIDs[0] = formaFirst.maskID;


            for(int i=1;i<formas.size();i++) {
                float translateX = 0f, translateY = 0f;
                Forma forma = formas.get(i);
                Matrix mat = new Matrix();
                switch (typeAlign) {

                    // CENTER_HORIZ lines up centers along a horizontal line, so it moves only
                    // along Y. CENTER_VERT moves only along X.
                    case CENTER_HORIZ:
                        translateY = formaFirst.getBounds().centerY() - forma.getBounds().centerY();
                        mat.setTranslate(0, translateY);
                        break;
                    case CENTER_VERT:
                        translateX = formaFirst.getBounds().centerX() - forma.getBounds().centerX();
                        mat.setTranslate(translateX, 0);
                        break;
                    case LEFT:
                        // For example, reference left 10 and forma left 40 give translateX -30.
                        translateX = formaFirst.getBounds().left - forma.getBounds().left;
                        mat.setTranslate(translateX, 0);
                        break;
                    case RIGHT:
                        translateX = formaFirst.getBounds().right - forma.getBounds().right;
                        mat.setTranslate(translateX, 0);
                        break;
                    case TOP:
                        translateY = formaFirst.getBounds().top - forma.getBounds().top;
                        mat.setTranslate(0, translateY);
                        break;
                    case BOTTOM:
                        translateY = formaFirst.getBounds().bottom - forma.getBounds().bottom;
                        mat.setTranslate(0, translateY);
                        break;
                }

                maskIDs[i] = forma.maskID;
                matrixsEdit[i] = mat;
                // A zero offset leaves the forma untouched, but its matrix is still recorded.
                if(translateX != 0 || translateY != 0) {
                    forma.setTranslate(mat);
                    editFormas = true;
                }
            }

            stack.push(enumEditions.EDIT_MASK);
            stack.push(enumEditions.ALIGN_FORMAS);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(maskIDs);
            stack.push(matrixsEdit);
        } else
        if(documento.isGroupEdit()) {
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            int [] groupIDs = new int[formas.size()];
            groupIDs[0] = formaFirst.groupID;

            for(int i=1;i<formas.size();i++) {
                float translateX = 0f, translateY = 0f;
                Forma forma = formas.get(i);
                Matrix mat = new Matrix();

                switch (typeAlign) {

                    case CENTER_HORIZ:
                        translateY = formaFirst.getBounds().centerY() - forma.getBounds().centerY();
                        mat.setTranslate(0, translateY);
                        break;
                    case CENTER_VERT:
                        translateX = formaFirst.getBounds().centerX() - forma.getBounds().centerX();
                        mat.setTranslate(translateX, 0);
                        break;
                    case LEFT:
                        translateX = formaFirst.getBounds().left - forma.getBounds().left;
                        mat.setTranslate(translateX, 0);
                        break;
                    case RIGHT:
                        translateX = formaFirst.getBounds().right - forma.getBounds().right;
                        mat.setTranslate(translateX, 0);
                        break;
                    case TOP:
                        translateY = formaFirst.getBounds().top - forma.getBounds().top;
                        mat.setTranslate(0, translateY);
                        break;
                    case BOTTOM:
                        translateY = formaFirst.getBounds().bottom - forma.getBounds().bottom;
                        mat.setTranslate(0, translateY);
                        break;
                }

                groupIDs[i] = forma.groupID;
                matrixsEdit[i] = mat;
                if(translateX != 0 || translateY != 0) {
                    forma.setTranslate(mat);
                    editFormas = true;
                }

            }

            documento.getFormaGroup().updateAll();

            stack.push(enumEditions.EDIT_GROUP);
            stack.push(enumEditions.ALIGN_FORMAS);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(groupIDs);
            stack.push(matrixsEdit);
        } else {

            int [] layersEdit = new int[formas.size()];
            int [] formasEdit = new int[formas.size()];
            layersEdit[0] = formaFirst.getLayer().ID;
            formasEdit[0] = formaFirst.ID;

            for(int i=1;i<formas.size();i++) {
                float translateX = 0f, translateY = 0f;
                Forma forma = formas.get(i);
                Matrix mat = new Matrix();

                switch (typeAlign) {

                    case CENTER_HORIZ:
                        translateY = formaFirst.getBounds().centerY() - forma.getBounds().centerY();
                        mat.setTranslate(0, translateY);
                        break;
                    case CENTER_VERT:
                        translateX = formaFirst.getBounds().centerX() - forma.getBounds().centerX();
                        mat.setTranslate(translateX, 0);
                        break;
                    case LEFT:
                        translateX = formaFirst.getBounds().left - forma.getBounds().left;
                        mat.setTranslate(translateX, 0);
                        break;
                    case RIGHT:
                        translateX = formaFirst.getBounds().right - forma.getBounds().right;
                        mat.setTranslate(translateX, 0);
                        break;
                    case TOP:
                        translateY = formaFirst.getBounds().top - forma.getBounds().top;
                        mat.setTranslate(0, translateY);
                        break;
                    case BOTTOM:
                        translateY = formaFirst.getBounds().bottom - forma.getBounds().bottom;
                        mat.setTranslate(0, translateY);
                        break;
                }

                layersEdit[i] = forma.getLayer().ID;
                formasEdit[i] = forma.ID;
                matrixsEdit[i] = mat;
                if(translateX != 0 || translateY != 0) {
                    forma.setTranslate(mat);
                    editFormas = true;
                }
            }

            stack.add(enumEditions.ALIGN_FORMAS);
            stack.add(layersEdit);
            stack.add(formasEdit);
            stack.add(matrixsEdit);

        }

        // Nothing is redrawn or pushed to undo when no forma actually moved.
        if(editFormas) {
            formasSelected.update();
            documento.updateUI();

            //add in stack undo
            documento.getSaveEditions().addUndo(stack);
            documento.isEditionChange();
        }



    }

    public static void applyGroupFormas(Documento documento) {

        FormasSelected formasSelected = documento.getFormasSelected();
        // Builds a new Formas from the selection so that the sorting and removal below work on it
        // and not on the selection itself.
        Formas formas = new Formas(formasSelected.getFormas());
        GroupForma group = new GroupForma();

        Stack<Object> stack = new Stack<>();

        if(documento.isMaskEdit()) {
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            group.setLayer(documento.getGroupFormasEdition().firstElement().getLayer());

            crdList.setMaskFormasInOrderCrescent(formas);
            // Records the maskIDs after sorting, so they come out in ascending order.
            int [] maskIDsEdit = new int[formas.size()];

            for(int i=0;i<formas.size();i++) {
                maskIDsEdit[i] = formas.get(i).maskID;
            }

            // The group takes the slot of the highest maskID before any forma is removed, while
            // that index still names the same position. The later removeFormas then drops the
            // remaining members, because the last one has already been overwritten.
            documento.getFormaMask().getFormasMask().setElementAt(group, formas.lastElement().maskID);

            group.addFormas(formas);
            documento.getFormaMask().getFormasMask().removeFormas(formas);

            stack.push(enumEditions.EDIT_MASK);
            stack.push(enumEditions.GROUP_FORMS);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(group.maskID);
            stack.push(maskIDsEdit);
        } else
        if(documento.isGroupEdit()) {
            int [] groupID = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            group.setLayer(documento.getGroupFormasEdition().firstElement().getLayer());

            crdList.setGroupFormasInOrderCrescent(formas);
            int [] groupIDsEdit = new int[formas.size()];

            for(int i=0;i<formas.size();i++) {
                groupIDsEdit[i] = formas.get(i).groupID;
            }

            // As in the mask branch, the group replaces the member with the highest groupID before
            // the others are removed. updateGroupIDs then renumbers the survivors.
            documento.getFormaGroup().getFormas().setElementAt(group, formas.lastElement().groupID);

            group.addFormas(formas);
            documento.getFormaGroup().getFormas().removeAll(formas);
            documento.getFormaGroup().updateGroupIDs();

            stack.push(enumEditions.EDIT_GROUP);
            stack.push(enumEditions.GROUP_FORMS);
            stack.push(layerID);
            stack.push(groupID);
            stack.push(group.groupID);
            stack.push(groupIDsEdit);
        } else {
            crdList.setFormasLayersInOrderCrescent(formas, documento.getLayers());
            // The group is inserted just above the topmost selected forma, at its ID+1, in that
            // forma's layer. Members are removed afterwards, from highest to lowest index, so
            // removing one does not shift the index of those still to be removed.
            documento.getLayers().get(formas.lastElement().getLayer().ID).insertFormaAt(group, formas.lastElement().ID+1);

            for(int i=formas.size()-1;i>=0;i--) {
                Forma forma = formas.get(i);
                forma.getLayer().removeForma(forma);
            }

            // The layer IDs are read after removal, from each forma's own layer.
            int [] layerIDsEdits = new int[formas.size()];
            for(int i=0;i<formas.size();i++) {
                layerIDsEdits[i] = formas.get(i).getLayer().ID;
            }

            // Members are added to the group only after they have left their layers.
            group.addFormas(formas);

            stack.add(enumEditions.GROUP_FORMS);
            stack.add(group.getLayer().ID);
            stack.add(group.ID);
            stack.add(layerIDsEdits);

        }

        // Only the new group remains selected.
        formasSelected.reset();
        formasSelected.addForma(group);
        documento.updateUI();

        crdFormas.setFormaSelection(documento);

        documento.getSaveEditions().addUndo(stack);
        documento.isEditionChange();

    }


}
