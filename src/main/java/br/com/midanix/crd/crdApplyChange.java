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
import org.json.JSONException;
import org.json.JSONObject;
import br.com.midanix.draw.ColorsMiddle;
import br.com.midanix.enums.enumTools;
import android.graphics.Path;
import android.widget.Toast;
import br.com.midanix.draw.FormaReader;
import br.com.midanix.draw.FormasMask;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import br.com.midanix.enums.enumFilters;
import android.util.Pair;
import br.com.midanix.views.Layer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.Pontos;
import br.com.midanix.draw.PontoControle;
import br.com.midanix.draw.Caminhos;
import br.com.midanix.objects.arrayIDs;
import java.util.List;
import android.graphics.Typeface;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.Poligono;
import br.com.midanix.draw.Retangulo;
import org.json.JSONArray;
import br.com.midanix.objects.ArcTextData;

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
            crdList.setFormasLayersInOrderCrescent(formasCopy, documento.getLayers());
            Formas formasNews = new Formas();

            for(Forma fm : formasCopy) {
                formasNews.add(fm.copy());
            }

            formasSelected.reset();

            // The copies were sorted in ascending order, so they are added to their layers, and
            // added again by redo, in the order of the shapes they copy.
            for(int i=0;i<formasNews.size();i++) {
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

            // The layer IDs are read after removal, from each forma's own layer, with the places
            // the formas leave, for undo to put them back even after an ungroup renumbered them.
            int [] layerIDsEdits = new int[formas.size()];
            int [] formasIDs = new int[formas.size()];
            for(int i=0;i<formas.size();i++) {
                layerIDsEdits[i] = formas.get(i).getLayer().ID;
                formasIDs[i] = formas.get(i).ID;
            }

            // Members are added to the group only after they have left their layers. The first one
            // hands the group its properties, its ID among them, so the layer numbers it again.
            group.addFormas(formas);
            group.getLayer().getFormas().updateIDs();

            stack.add(enumEditions.GROUP_FORMS);
            stack.add(group.getLayer().ID);
            stack.add(group.ID);
            stack.add(layerIDsEdits);
            stack.add(formasIDs);

        }

        // Only the new group remains selected.
        formasSelected.reset();
        formasSelected.addForma(group);
        documento.updateUI();

        crdFormas.setFormaSelection(documento);

        documento.getSaveEditions().addUndo(stack);
        documento.isEditionChange();

    }

    /**
     * Applies an edit to the selected shapes and stores it as one undo entry through
     * doc.getSaveEditions(). Each entry is a Stack read in insertion order. Inside mask or group
     * edition it holds EDIT_MASK or EDIT_GROUP, the edit kind, the layer ID of the first edition
     * element, the edition IDs, then the maskID or groupID of each shape. Outside edition it holds the
     * kind, then the layer ID and shape ID of each shape. Any payload, such as old values, old colors
     * or a matrix, comes last. On a Stack, push and add both append, so mixing them leaves the order
     * unchanged.
     */
    //# -------------------------------------------------------------------- #
    //# Transformation.
    //# -------------------------------------------------------------------- #
    public static boolean applyUngroupFormas(Documento doc) {
        boolean isChange = false;
        FormasSelected fss = doc.getFormasSelected();
        GroupForma group = null;

        // The loop stops at the first group, so the selection order decides which group is split.
        for (Forma forma : fss.getFormas()) {
            if (forma instanceof GroupForma) {
                group = (GroupForma) forma;
                break;
            }
        }

        if (group != null) {
            int i;
            Stack<Object> elements = new Stack<>();
            //# ---------------------------------------------------------- #
            //# Edit group.
            //# ---------------------------------------------------------- #
            if (doc.isMaskEdit()) {
                // In mask or group edition, getGroupFormasEdition() must not be empty, because
                // firstElement() throws NoSuchElementException on an empty Stack.
                int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
                int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

                Forma maskEdit = doc.getFormaMask();
                maskEdit.getFormasMask().remove(group);
                maskEdit.getFormasMask().addAll(group.maskID, group.getFormas());
                // maskIDs below is read after updateIDs(), so the entry holds the IDs the children
                // carry once they sit in the mask list.
                maskEdit.getFormasMask().updateIDs();

                int[] maskIDs = new int[group.getFormas().size()];
                for (i = 0; i < group.getFormas().size(); i++) {
                    maskIDs[i] = group.getFormas().get(i).maskID;
                }

                elements.push(enumEditions.EDIT_MASK);
                elements.push(enumEditions.UNGROUP_FORMS);
                elements.push(indexLayer);
                elements.push(formasEditionIDs);
                elements.push(maskIDs);
            } else if (doc.isGroupEdit()) {
                int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
                int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

                GroupForma groupEdit = doc.getFormaGroup();
                groupEdit.getFormas().remove(group);
                // The children take the group's place. groupIDs below is read after they join the
                // edited group, so it holds the values they have there.
                groupEdit.getFormas().addAll(group.groupID, group.getFormas());
                groupEdit.updateGroupIDs();

                int[] groupIDs = new int[group.getFormas().size()];
                for (i = 0; i < group.getFormas().size(); i++) {
                    groupIDs[i] = group.getFormas().get(i).groupID;
                }

                elements.push(enumEditions.EDIT_GROUP);
                elements.push(enumEditions.UNGROUP_FORMS);
                elements.push(indexLayer);
                elements.push(formasEditionIDs);
                elements.push(groupIDs);
            }
            //# ---------------------------------------------------------- #
            //# NOT EDIT group.
            //# ---------------------------------------------------------- #
            else {
                //# Remove group.
                int index = group.ID;
                group.getLayer().removeForma(group);

                //# The items of group take its place.
                for (Forma forma : group.getFormas()) {
                    group.getLayer().insertFormaAt(forma, index++);
                }

                // Layer and shape IDs are taken from the children once they sit in the layer, as
                // undo finds them there. The entry holds nothing of the group itself.
                int[] layerIDs = new int[group.getFormas().size()];
                int[] formasIDs = new int[group.getFormas().size()];
                for (i = 0; i < group.getFormas().size(); i++) {
                    Forma forma = group.getFormas().get(i);
                    layerIDs[i] = forma.getLayer().ID;
                    formasIDs[i] = forma.ID;
                }

                elements.add(enumEditions.UNGROUP_FORMS);
                elements.add(layerIDs);
                elements.add(formasIDs);
            }

            // The selection is replaced by the former children, so they stay selected after the
            // group is gone.
            fss.reset();
            fss.addFormas(group.getFormas());
            group.getLayer().invalidate();

            crdFormas.setFormaSelection(doc);

            // Save edition change.
            doc.getSaveEditions().addUndo(elements);

            isChange = true;
            doc.isEditionChange();
        }
        return isChange;
    }

    /**
     * Sets the fill alpha of every selected shape to value. alfas keeps the previous values in the
     * same order as the ID arrays so undo can restore each one. No entry is saved when the
     * selection is empty or every shape already has value. In edition, the edition IDs are still
     * read first, so an empty edition stack throws even then.
     */
    public static boolean applyFillAlfa(Documento doc, int value) {
        Formas formas = doc.getFormasSelected().getFormas();

        Stack<Object> elements = new Stack<>();
        boolean isChange = false;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                maskIDs[i] = forma.maskID;
                alfas[i] = forma.getFillAlfa();

                // Only a real difference marks the edit as a change. Equal values still go into
                // alfas, so index i always matches index i of the ID arrays. For example, with old
                // values 255 and 128 and value 128, alfas is {255, 128} and only the first shape
                // changes.
                if (forma.getFillAlfa() != value) {
                    forma.setFillAlfa(value);
                    isChange = true;
                }
            }

            // The push order is the entry layout; alfas must stay last, after the ID arrays.
            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.FILL_ALFA);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            elements.push(alfas);
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                groupIDs[i] = forma.groupID;
                alfas[i] = forma.getFillAlfa();

                if (forma.getFillAlfa() != value) {
                    forma.setFillAlfa(value);
                    isChange = true;
                }
            }

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.FILL_ALFA);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(alfas);
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
                alfas[i] = forma.getFillAlfa();

                if (forma.getFillAlfa() != value) {
                    forma.setFillAlfa(value);
                    isChange = true;
                }
            }

            elements.push(enumEditions.FILL_ALFA);
            elements.push(layerIDs);
            elements.push(formasIDs);
            elements.push(alfas);
        }

        // Save edition change.
        if (isChange) {
            doc.getSaveEditions().addUndo(elements);
            doc.isEditionChange();
        }
        return isChange;
    }
    /**
     * Same rules as applyFillAlfa, applied to stroke alpha with STROKE_ALFA as the kind. An entry
     * is saved only if at least one shape differed from value.
     */
    public static boolean applyStrokeAlfa(Documento doc, int value) {
        Formas formas = doc.getFormasSelected().getFormas();

        Stack<Object> elements = new Stack<>();
        boolean isChange = false;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                maskIDs[i] = forma.maskID;
                alfas[i] = forma.getStrokeAlfa();

                if (forma.getStrokeAlfa() != value) {
                    forma.setStrokeAlfa(value);
                    isChange = true;
                }
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.STROKE_ALFA);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            elements.push(alfas);
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                groupIDs[i] = forma.groupID;
                alfas[i] = forma.getStrokeAlfa();

                if (forma.getStrokeAlfa() != value) {
                    forma.setStrokeAlfa(value);
                    isChange = true;
                }
            }

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.STROKE_ALFA);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(alfas);
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
                alfas[i] = forma.getStrokeAlfa();

                if (forma.getStrokeAlfa() != value) {
                    forma.setStrokeAlfa(value);
                    isChange = true;
                }

                forma.setStrokeAlfa(value);
            }

            elements.push(enumEditions.STROKE_ALFA);
            elements.push(layerIDs);
            elements.push(formasIDs);
            elements.push(alfas);
        }

        // Save edition change.
        if (isChange) {
            doc.getSaveEditions().addUndo(elements);
            doc.isEditionChange();
        }
        return isChange;
    }

    /**
     * Applies matrixMove to every selected shape. An undo entry is always saved, even for an empty
     * selection, because there is no change check here.
     */
    public static void applyTranslate(Documento doc, Matrix matrixMove) {
        FormasSelected fss = doc.getFormasSelected();
        Formas formas = fss.getFormas();
        fss.isDrawPath = false;

        Stack<Object> elements = new Stack<>();

        Forma forma;
        int i;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setTranslate(matrixMove);
                maskIDs[i] = forma.maskID;
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.TRANSLATE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            // The matrix is copied, so later changes to the caller's instance do not alter the
            // stored entry.
            elements.push(new Matrix(matrixMove));
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setTranslate(matrixMove);
                groupIDs[i] = forma.groupID;
            }
            // Only group edition refreshes the edited group and the selection inside this branch;
            // mask edition does not call either here.
            doc.getFormaGroup().updateAll();
            fss.update();

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.TRANSLATE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(new Matrix(matrixMove));
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setTranslate(matrixMove);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
            }

            elements.add(enumEditions.TRANSLATE);
            elements.add(layerIDs);
            elements.add(formasIDs);
            elements.add(new Matrix(matrixMove));
        }

        // Save edition change.
        doc.getSaveEditions().addUndo(elements);
        doc.isEditionChange();
    }

    /**
     * Same layout as applyTranslate, using setScale and SCALE. The matrix is stored as a copy, and
     * an entry is saved even when nothing is selected.
     */
    public static void applyResize(Documento doc, Matrix matrixResize) {
        FormasSelected fss = doc.getFormasSelected();
        Formas formas = fss.getFormas();
        fss.isDrawPath = false;

        Stack<Object> elements = new Stack<>();

        Forma forma;
        int i;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setScale(matrixResize);
                maskIDs[i] = forma.maskID;
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.SCALE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            elements.push(new Matrix(matrixResize));
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setScale(matrixResize);
                groupIDs[i] = forma.groupID;
            }
            doc.getFormaGroup().updateAll();
            fss.update();

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.SCALE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(new Matrix(matrixResize));
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setScale(matrixResize);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
            }

            elements.add(enumEditions.SCALE);
            elements.add(layerIDs);
            elements.add(formasIDs);
            elements.add(new Matrix(matrixResize));
        }

        // Save edition change.
        doc.getSaveEditions().addUndo(elements);
        doc.isEditionChange();
    }

    /**
     * Same layout as applyTranslate, using setRotate and ROTATE. Here fss.update() runs once after
     * whichever branch was taken, not only in group edition.
     */
    public static void applyRotate(Documento doc, Matrix matrixRotation) {
        FormasSelected fss = doc.getFormasSelected();
        Formas formas = fss.getFormas();
        fss.isDrawPath = false;

        Stack<Object> elements = new Stack<>();

        Forma forma;
        int i;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setRotate(matrixRotation);
                maskIDs[i] = forma.maskID;
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.ROTATE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            elements.push(new Matrix(matrixRotation));
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setRotate(matrixRotation);
                groupIDs[i] = forma.groupID;
            }
            doc.getFormaGroup().updateAll();

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.ROTATE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(new Matrix(matrixRotation));
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setRotate(matrixRotation);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
            }

            elements.add(enumEditions.ROTATE);
            elements.add(layerIDs);
            elements.add(formasIDs);
            elements.add(new Matrix(matrixRotation));
        }
        fss.update();

        // Save edition change.
        doc.getSaveEditions().addUndo(elements);
        doc.isEditionChange();
    }

    /**
     * Same layout as applyRotate, using setSkew and SKEW, with fss.update() run after every
     * branch.
     */
    public static void applySkew(Documento doc, Matrix matrixSkew) {
        FormasSelected fss = doc.getFormasSelected();
        Formas formas = fss.getFormas();
        fss.isDrawPath = false;

        Stack<Object> elements = new Stack<>();

        Forma forma;
        int i;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setSkew(matrixSkew);
                maskIDs[i] = forma.maskID;
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.SKEW);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            elements.push(new Matrix(matrixSkew));
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setSkew(matrixSkew);
                groupIDs[i] = forma.groupID;
            }
            doc.getFormaGroup().updateAll();

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.SKEW);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(new Matrix(matrixSkew));
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setSkew(matrixSkew);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
            }

            elements.add(enumEditions.SKEW);
            elements.add(layerIDs);
            elements.add(formasIDs);
            elements.add(new Matrix(matrixSkew));
        }
        fss.update();

        // Save edition change.
        doc.getSaveEditions().addUndo(elements);
        doc.isEditionChange();
    }

    //# -------------------------------------------------------------------- #
    //# Fill Style
    //# -------------------------------------------------------------------- #
    public static void applyFillColorSolid(Documento doc, int newColor) throws JSONException {
        FormasSelected fss = doc.getFormasSelected();
        Formas formas = fss.getFormas();

        Stack<Object> elements = new Stack<>();

        // Serialized old colors.
        JSONObject oldColors = new JSONObject();

        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                // The old fill is read before setFillColorSolid overwrites it. If put throws
                // JSONException partway through, the shapes before it are already recolored and no
                // undo entry is saved.
                oldColors.put(String.valueOf(i), crdSerialize.readFillColor(forma));
                forma.setFillColorSolid(newColor);
                maskIDs[i] = forma.maskID;
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.FILL_COLOR);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            // oldColors takes the last slot, where other edits keep their old values or their
            // matrix.
            elements.add(oldColors);
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                oldColors.put(String.valueOf(i), crdSerialize.readFillColor(forma));
                forma.setFillColorSolid(newColor);
                groupIDs[i] = forma.groupID;
            }
            doc.getFormaGroup().updateAll();
            fss.update();

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.FILL_COLOR);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.add(oldColors);
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                oldColors.put(String.valueOf(i), crdSerialize.readFillColor(forma));
                forma.setFillColorSolid(newColor);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
            }

            elements.add(enumEditions.FILL_COLOR);
            elements.add(layerIDs);
            elements.add(formasIDs);
            elements.add(oldColors);
        }
        // The UI is refreshed once, after all shapes in any branch have been recolored.
        doc.updateUI();

        // Save edition change.
        doc.getSaveEditions().addUndo(elements);
        doc.isEditionChange();
    }

    /**
     * Static helpers that recolor the current selection of a Documento and add one undo entry per
     * call. Each entry holds every affected shape, so a single undo restores the whole selection.
     */

    // Each apply* method stores the previous color of every selected shape in an undo record,
    // applies the new color and pushes the record onto the document's undo history.
    public static void applyFillGradientLinear(Documento peDIF, ColorsMiddle colors, int diference, enumTools.GradientType gradientType) throws JSONException {
        
        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();
        
        // Mask editing is tested before group editing, so when both flags are set the record is
        // filed as EDIT_MASK and the group refresh below does not run.
        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            // This assumes the edition group holds at least one shape; its layer ID stands for the
            // whole record.
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                // The old fill is read before the setter on the next line runs; swapping the two
                // would store the new gradient as the undo state. The key is the loop index, so
                // "0", "1", ... line up with maskIDs[0], maskIDs[1], ... for the same shape.
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientLinear(colors, diference, gradientType);
                maskIDs[f] = eForma.maskID;
            }
            // Mask record layout, in order: EDIT_MASK, FILL_COLOR, layer ID, edition group IDs,
            // one mask ID per shape, then the JSON of old colors. Push and add both append to the
            // end of the stack, so mixing them keeps this order. Whatever replays the record reads
            // it by position, so the order must not change.
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientLinear(colors, diference, gradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            // The group and the selection are refreshed after every shape has its new fill, and
            // before the record is stored, so both reflect the changed colors.
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            // Group record layout matches the mask record except for the first tag and the
            // per-shape groupID array.
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);

        } else {
            
            // Without mask or group editing, shapes are located by layer ID plus shape ID. With
            // two shapes, layers and formas each have length 2, and JSON keys "0" and "1" pair
            // with index 0 and 1.
            int layers[] = new int [tFormas.size()];
            int formas[] = new int [tFormas.size()];
            
            // If put throws part way through, the shapes already handled keep their new fill, and
            // no undo record is added for them.
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientLinear(colors, diference, gradientType);
            }
        
            // Plain record layout: FILL_COLOR, layer IDs, shape IDs, old colors. It carries no
            // edit-mode tag, unlike the mask and group records.
            undoRedo.add(enumEditions.FILL_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }
        
        peDIF.updateUI();
        // An empty selection still adds a record, with zero-length arrays and an empty JSON
        // object.
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Radial fill version of the linear fill method: same three edit modes, the same record
     * layouts, and the FILL_COLOR tag.
     */
    public static void applyGradientRadial(Documento peDIF,float rStart, float sFocus, float centerMove, ColorsMiddle peCLRs, enumTools.GradientType gradientType) throws JSONException {

        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();
            
        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                // The previous fill was captured on the line above, before the radial gradient
                // replaces it.
                eForma.setFillGradientRadial(rStart, sFocus, centerMove, peCLRs, gradientType);
                maskIDs[f] = eForma.maskID;
            }
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientRadial(rStart, sFocus, centerMove, peCLRs, gradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);

        } else {
            
            int layers[] = new int [tFormas.size()];
            int formas[] = new int [tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientRadial(rStart, sFocus, centerMove, peCLRs, gradientType);
            }
        
            undoRedo.add(enumEditions.FILL_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }

        peDIF.updateUI();
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Sweep fill version: same branch structure and record layouts as the other fill methods,
     * tagged FILL_COLOR.
     */
    public static void applyGradientSweep(Documento peDIF,float sFocus, float sRadius, ColorsMiddle peCLRs, enumTools.GradientType gradientType) throws JSONException {
    
        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();

        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                // Capture the old fill before the sweep gradient overwrites it.
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientSweep(sFocus, sRadius, peCLRs, gradientType);
                maskIDs[f] = eForma.maskID;
            }
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientSweep(sFocus, sRadius, peCLRs, gradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);

        } else {
        
            int layers[] = new int [tFormas.size()];
            int formas[] = new int [tFormas.size()];

            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientSweep(sFocus, sRadius, peCLRs, gradientType);
            }

            undoRedo.add(enumEditions.FILL_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }


        peDIF.updateUI();
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Sets one solid stroke color on every selected shape. Undo records are tagged STROKE_COLOR
     * and store the previous stroke, not the fill.
     */
    public static void applyStrokeColorSolid(Documento peDIF, int strokeColor) throws JSONException {
        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();

        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
             
            for (int i = 0; i < tFormas.size(); i++) {
                Forma eForma = tFormas.get(i);
                // Reading the stroke must come before setStrokeColorSolid, or the undo state would
                // already hold the new color.
                jsonUndoRedo.put(String.valueOf(i), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeColorSolid(strokeColor);
                maskIDs[i] = eForma.maskID;
            }
            
            // Same positional layout as the fill records, with STROKE_COLOR as the second entry.
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
            
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
             
            for (int i = 0; i < tFormas.size(); i++) {
                Forma eForma = tFormas.get(i);
                jsonUndoRedo.put(String.valueOf(i), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeColorSolid(strokeColor);
                groupIDs[i] = eForma.groupID;
            }
            
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);

        } else {

            int layers[] = new int[tFormas.size()];
            int formas[] = new int[tFormas.size()];

            for (int i = 0; i < tFormas.size(); i++) {
                Forma eForma = tFormas.get(i);
                // In this branch the IDs are recorded after the setter. The record still pairs
                // layers[i], formas[i] and JSON key i with the same shape.
                jsonUndoRedo.put(String.valueOf(i), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeColorSolid(strokeColor);
                layers[i] = eForma.getLayer().ID;
                formas[i] = eForma.ID;
            }

            undoRedo.add(enumEditions.STROKE_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);
        }
        
        peDIF.updateUI();
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Linear stroke gradient. It mirrors the linear fill method but reads and replaces the stroke
     * color.
     */
    public static void applyStrokeGradientLinear(Documento peDIF, ColorsMiddle peCLRs, int diff, enumTools.GradientType peGradientType) throws JSONException {

        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();

        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
             
            
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                // The old stroke is saved under the loop index before the gradient is applied.
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientLinear(peCLRs, diff, peGradientType);
                maskIDs[f] = eForma.maskID;
            }
            
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
             
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientLinear(peCLRs, diff, peGradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);
        } else {

            int layers[] = new int[tFormas.size()];
            int formas[] = new int[tFormas.size()];

            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientLinear(peCLRs, diff, peGradientType);
            }

            undoRedo.add(enumEditions.STROKE_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }
        
        peDIF.updateUI();
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Radial stroke gradient, with the same record layouts as the other stroke methods.
     */
    public static void applyStrokeGradientRadial(Documento peDIF, float rStart, float sFocus, float centerMove, ColorsMiddle peCLRs, enumTools.GradientType peGradientType) throws JSONException {
        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();        
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();
        
        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
             
            
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                // The stroke is captured before setStrokeGradientRadial replaces it.
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientRadial(rStart, sFocus, centerMove, peCLRs, peGradientType);
                maskIDs[f] = eForma.maskID;
            }
            
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
             
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientRadial(rStart, sFocus, centerMove, peCLRs, peGradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            // The group and the selection are refreshed only on the group path, after all strokes
            // have changed.
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);
        } else {

            int layers[] = new int[tFormas.size()];
            int formas[] = new int[tFormas.size()];

            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientRadial(rStart, sFocus, centerMove, peCLRs, peGradientType);
            }

            undoRedo.add(enumEditions.STROKE_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }
        
        peDIF.updateUI();
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Sweep stroke gradient, with the same record layouts as the other stroke methods.
     */
    public static void applyStrokeGradientSweep(Documento peDIF, float sStart, float sEnd, ColorsMiddle peCLRs, enumTools.GradientType peGradientType) throws JSONException {
        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();        
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();

        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
             
            
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                // The stroke is captured before setStrokeGradientSweep replaces it.
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientSweep(sStart, sEnd, peCLRs, peGradientType);
                maskIDs[f] = eForma.maskID;
            }
            
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
             
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientSweep(sStart, sEnd, peCLRs, peGradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);
        } else {
        
            int layers[] = new int[tFormas.size()];
            int formas[] = new int[tFormas.size()];

            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientSweep(sStart, sEnd, peCLRs, peGradientType);
            }

            undoRedo.add(enumEditions.STROKE_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }
        
        peDIF.updateUI();
        // The record is stored after updateUI, and only once the loop has completed without an
        // exception.
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Boolean and stroke-width edits on the current selection. Each operation has three branches:
     * inside a mask edit, inside a group edit, or on ordinary layers. Mask and group branches address
     * shapes by maskID or groupID and push the mode tag first on the undo record. The layer branch
     * uses layer ID plus shape ID and has no mode tag, so its record is shorter.
     */


    /**
     * Corta as formas selecionadas com o path da ultima forma selecionada, dentro ou fora do
     * isMaskEdit / isGroupEdit
     *
     * @param documento
     */
    public static void applyMatchCut(Documento documento) {
        // The last selected shape is the cutter and is never modified. Every other selected shape
        // that overlaps it loses the overlapping area. With A, B, then C selected, A and B are cut
        // by C and C stays whole. Nothing changes and no undo entry is made unless at least one
        // shape was cut.
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        Stack<Object> history = new Stack<Object>();
        if (documento.isMaskEdit()) {
            if (formas.size() <= 1)
                return;//menor que dois não há como ser cut

            // Copy so the DIFFERENCE ops below read the cutter's geometry without touching the
            // selected shape's own path.
            Path pathCutter = new Path(formas.lastElement().mPath);
            Formas addedFormas = new Formas();
            Formas removedFormas = new Formas();
            for (int i = 0; i < formas.size()-1; i++) {
                //elemento que corta
                //irá pegar somente a parte que contem o objeto atual
                //testar se possui intersect
                Path pathIntersect = new Path();
                pathIntersect.op(pathCutter,formas.get(i).mPath, Path.Op.INTERSECT);
                // Only shapes that overlap the cutter are copied and cut; the rest keep their
                // identity. The cut runs on a copy, so the original stays intact for undo, and a
                // failed op (false) skips the shape.
                if (!pathIntersect.isEmpty()){
                    //copiar forma
                    Forma form = FormaReader.copyFormaToVector(formas.get(i));
                    //cortar no path mais a direita
                    if (form.mPath.op(pathCutter, Path.Op.DIFFERENCE)) {
                        removedFormas.add(FormaReader.FormaToVetor(form, documento.mDipFactor));
                    }
                }
            }
            // Bail out before touching the document, so a cut with no effect leaves no undo entry.
            if (removedFormas.isEmpty()) {
                Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_objects_were_cut), Toast.LENGTH_LONG).show();
                return;
            }

            // IDs and layer are read before the selection is reset. firstElement requires the
            // group edition list to be non-empty in this mode.
            int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            //linkar formas e registro anterior
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            // IDs of every selected shape, cutter included, in selection order.
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                formasIDs[i] = formas.get(i).maskID;
            }
            FormasMask    formasMask = documento.getFormaMask().getFormasMask();
            // In this branch removedFormas holds the new cut shapes, and addedFormas collects what
            // set() returns for each slot, the originals being replaced. The layer branch uses the
            // two names the other way round. Each cut shape takes the slot of its source by
            // maskID.
            for (Forma forma: removedFormas) {
                addedFormas.add(((Forma)formasMask.set(forma.maskID,forma)));
            }
            formasSelected.reset();
            formasSelected.addFormas(removedFormas);
            documento.updateUI();//dados modificados atualizar ui
            //criar registro anterior
            Stack<Object> undo = new Stack<Object>();
            // Undo reads this record in reverse of the push order: mode, operation, layerID,
            // edition IDs, mask IDs, replaced originals. Reordering breaks restoring.
            undo.push(enumEditions.EDIT_MASK);
            undo.push(enumEditions.MATCH_CUT);
            undo.push(layerID);
            undo.push(formasEditionIDs);
            undo.push(formasIDs);
            undo.push(addedFormas);
            history = undo;


        }else if (documento.isGroupEdit()) {

            if (formas.size() <= 1)
                return;//menor que dois não há como ser cut

            Path pathCutter = new Path(formas.lastElement().mPath);
            Formas addedFormas = new Formas();
            Formas removedFormas = new Formas();
            for (int i = 0; i < formas.size()-1; i++) {
                //elemento que corta
                //irá pegar somente a parte que contem o objeto atual
                //testar se possui intersect
                Path pathIntersect = new Path();
                pathIntersect.op(pathCutter,formas.get(i).mPath, Path.Op.INTERSECT);
                if (!pathIntersect.isEmpty()){
                    //copiar forma
                    Forma form = FormaReader.copyFormaToVector(formas.get(i));
                    //cortar no path mais a direita
                    if (form.mPath.op(pathCutter, Path.Op.DIFFERENCE)) {
                        removedFormas.add(FormaReader.FormaToVetor(form, documento.mDipFactor));
                    }
                }
            }
            if (removedFormas.isEmpty()) {
                Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_objects_were_cut), Toast.LENGTH_LONG).show();
                return;
            }

            int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            //linkar formas e registro anterior
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                formasIDs[i] = formas.get(i).groupID;
            }
            Formas    formasMask = documento.getFormaGroup().getFormas();
            for (Forma forma: removedFormas) {
                // Same slot replacement as in mask mode, keyed by groupID. The variable formasMask
                // here holds the group's shapes.
                addedFormas.add(((Forma)formasMask.set(forma.groupID,forma)));
            }
            formasSelected.reset();
            formasSelected.addFormas(removedFormas);
            documento.updateUI();//dados modificados atualizar ui
            //criar registro anterior
            Stack<Object> undo = new Stack<Object>();
            // Same layout as the mask record, with groupID values instead of maskID.
            undo.push(enumEditions.EDIT_GROUP);
            undo.push(enumEditions.MATCH_CUT);
            undo.push(layerID);
            undo.push(formasEditionIDs);
            undo.push(formasIDs);
            undo.push(addedFormas);
            history = undo;


        } else {//está fora do isMaskEdit isGroupEdit
            if (formas.size() <= 1)
                return;//menor que dois não há como ser cut

            Path pathCutter = new Path(formas.lastElement().mPath);
            Formas addedFormas = new Formas();
            Formas removedFormas = new Formas();
            for (int i = 0; i < formas.size()-1; i++) {
                //elemento que corta
                //irá pegar somente a parte que contem o objeto atual
                //testar se possui intersect
                Path pathIntersect = new Path();
                pathIntersect.op(pathCutter,formas.get(i).mPath, Path.Op.INTERSECT);
                if (!pathIntersect.isEmpty()){
                    //copiar forma
                    Forma form = FormaReader.copyFormaToVector(formas.get(i));
                    //cortar no path mais a direita
                    if (form.mPath.op(pathCutter, Path.Op.DIFFERENCE)) {
                        // Here addedFormas holds the new cut shapes.
                        addedFormas.add(FormaReader.FormaToVetor(form, documento.mDipFactor));
                    }
                }
            }
            if (addedFormas.isEmpty()) {
                Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_objects_were_cut), Toast.LENGTH_LONG).show();
                return;
            }
            //linkar formas e registro anterior
            int[] layersIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                layersIDs[i] = formas.get(i).getLayer().ID;
                formasIDs[i] = formas.get(i).ID;
            }
            for (Forma forma: addedFormas) {//adicionar na layer
                // The value returned by the layer's setElementAt goes into removedFormas and
                // becomes the undo data for that slot.
                removedFormas.add(forma.getLayer().setElementAt(forma, forma.ID));//adicionar e remove ref
            }


            documento.getFormasSelected().reset();
            documento.getFormasSelected().addFormas(addedFormas);
            documento.updateUI();//dados modificados atualizar ui
            //criar registro anterior
            Stack<Object> undo = new Stack<Object>();
            // No mode tag. Push and add both append, so the order is MATCH_CUT, layer IDs, shape
            // IDs, replaced shapes.
            undo.add(enumEditions.MATCH_CUT);
            undo.add(layersIDs);
            undo.add(formasIDs);
            undo.add(removedFormas);
            history = undo;

        }

        //linkar
        crdFormas.setFormaSelection(documento);
        // Reached only after a successful branch; every early return above skips the undo entry.
        documento.getSaveEditions().addUndo(history);
        documento.isEditionChange();

    }

    /**
     * Aplica o processo de uniao de todos os objetos dentro e fora do isMaskEdit
     * @param documento
     */
    public static void applyMatchUnion(Documento documento) {
        // Merges all selected shapes into one path held by a copy of the last selected shape,
        // which keeps that shape's slot; the others are removed. With one or zero shapes, or an
        // empty union, it falls through to the "no objects were changed" toast, unlike cut and
        // intersection, which return silently.
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        Stack<Object> history = new Stack<Object>();
        if (documento.isMaskEdit()) {
            if (formas.size() > 1) {
                int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
                int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
                Formas f = new Formas(formas);
                // Copy so the original last shape is still in lastElements, unmodified, for undo.
                Forma firstForm = f.lastElement().copy();
                //criar path com tudo
                Path path = new Path(firstForm.mPath);
                // Stops before the last element because the path already starts from it.
                for (int i = 0; i < f.size()-1; i++) {
                    path.op(f.get(i).mPath, Path.Op.UNION);
                }
                if (!path.isEmpty()){
                    //obter mLayer layer que esta sendo utilizado os objetos da lista
                    Formas lastElements = new Formas(formas);// pegar elementos originais da layer
                    // Sorted into their order inside the mask list, the order the undo record
                    // keeps.
                    crdList.setMaskFormasInOrderCrescent(lastElements);//ordenar como estao na layer
                    //pegar forma mais a direita e alterar o path
                    firstForm.mPath.set(path);
                    //pegar a forma mais ao alto para representa-lo
                    Vetor addedForm = FormaReader.FormaToVetor(firstForm, documento.mDipFactor);
                    //alterar na layer
                    documento.getFormaMask().getFormasMask().setElementAt(addedForm, addedForm.maskID);
                    //remover outros demais da mesma layer
                    for (int i = lastElements.size()-1; i >= 0; i--) {
                        Forma removed = lastElements.get(i);

                        //remover outras referencias relacionadas do imagem launch
                        documento.getFormaMask().getFormasMask().remove(removed);
                        // Runs for every shape in lastElements, including the original whose slot
                        // the merged shape took.
                        crdFormas.checkFormaImagemInUse(documento,removed);

                    }
                    //atualizar maskID
                    documento.getFormaMask().getFormasMask().updateIDs();
                    //senlecionar objeto
                    formasSelected.reset();
                    formasSelected.addForma(addedForm);
                    documento.updateUI();//dados modificados atualizar ui
                    //adicionar undo
                    //criar registro anterior
                    Stack<Object> undo = new Stack<Object>();
                    undo.push(enumEditions.EDIT_MASK);
                    undo.push(enumEditions.MATCH_UNION);
                    undo.push(layerID);
                    undo.push(formasEditionIDs);
                    // Read after updateIDs, so this is the merged shape's index once the other
                    // shapes are gone.
                    undo.push(addedForm.maskID);
                    undo.push(lastElements);
                    history = undo;

                    //linkar
                    crdFormas.setFormaSelection(documento);
                    documento.getSaveEditions().addUndo(history);
                    documento.isEditionChange();
                    // Success returns early, so the closing toast only shows when nothing was
                    // merged.
                    return;
                }
            }


        }else if (documento.isGroupEdit()) {

            if (formas.size() > 1) {

                int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
                int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
                Formas f = new Formas(formas);
                Forma firstForm = f.lastElement().copy();
                //criar path com tudo
                Path path = new Path(firstForm.mPath);
                for (int i = 0; i < f.size()-1; i++) {
                    path.op(f.get(i).mPath, Path.Op.UNION);
                }
                if (!path.isEmpty()){
                    //obter mLayer layer que esta sendo utilizado os objetos da lista
                    Formas lastElements = new Formas(formas);// pegar elementos originais da layer
                    crdList.setGroupFormasInOrderCrescent(lastElements);//ordenar como estao na layer
                    //pegar forma mais a direita e alterar o path
                    firstForm.mPath.set(path);
                    //pegar a forma mais ao alto para representa-lo
                    Vetor addedForm = FormaReader.FormaToVetor(firstForm, documento.mDipFactor);
                    //alterar na layer
                    documento.getFormaGroup().getFormas().setElementAt(addedForm, addedForm.groupID);
                    //remover outros demais da mesma layer
                    for (int i = lastElements.size()-1; i >= 0; i--) {
                        Forma removed = lastElements.get(i);

                        //remover outras referencias relacionadas do imagem launch
                        documento.getFormaGroup().getFormas().remove(removed);
                        crdFormas.checkFormaImagemInUse(documento,removed);

                    }
                    //atualizar groupID
                    documento.getFormaGroup().updateGroupIDs();
                    //senlecionar objeto
                    formasSelected.reset();
                    formasSelected.addForma(addedForm);
                    documento.updateUI();//dados modificados atualizar ui
                    //adicionar undo
                    //criar registro anterior
                    Stack<Object> undo = new Stack<Object>();
                    undo.push(enumEditions.EDIT_GROUP);
                    undo.push(enumEditions.MATCH_UNION);
                    undo.push(layerID);
                    undo.push(formasEditionIDs);
                    // Likewise read after updateGroupIDs.
                    undo.push(addedForm.groupID);
                    undo.push(lastElements);
                    history = undo;

                    //linkar
                    crdFormas.setFormaSelection(documento);
                    documento.getSaveEditions().addUndo(history);
                    documento.isEditionChange();
                    return;
                }
            }


        } else {//fora do isMaskEdit

            if (formas.size() > 1) {


                Formas f = new Formas(formas);
                Forma firstForm = f.lastElement().copy();
                //criar path com tudo
                Path path = new Path(firstForm.mPath);
                for (int i = 0; i < f.size()-1; i++) {
                    path.op(f.get(i).mPath, Path.Op.UNION);
                }
                if (!path.isEmpty()){
                    //obter mLayer layer que esta sendo utilizado os objetos da lista
                    Formas lastElements = new Formas(formas);// pegar elementos originais da layer
                    // Shapes can sit on several layers here, so ordering uses the document's layer
                    // list.
                    crdList.setFormasLayersInOrderCrescent(lastElements, documento.getLayers());//ordenar como estao na layer
                    //pegar forma mais a direita e alterar o path
                    firstForm.mPath.set(path);
                    //pegar a forma mais ao alto para representa-lo
                    Vetor addedForm = FormaReader.FormaToVetor(firstForm, documento.mDipFactor);
                    //alterar na layer
                    addedForm.getLayer().setElementAt(addedForm, addedForm.ID);
                    //remover outros demais da mesma layer
                    for (int i = lastElements.size()-1; i >= 0; i--) {
                        Forma removed = lastElements.get(i);
                        // Removed from its own layer, which need not be the merged shape's layer.
                        removed.getLayer().removeForma(removed);
                        //remover outras referencias relacionadas do imagem launch
                        crdFormas.checkFormaImagemInUse(documento,removed);
                    }
                    //senlecionar objeto
                    formasSelected.reset();
                    formasSelected.addForma(addedForm);
                    documento.updateUI();//dados modificados atualizar ui
                    //adicionar undo
                    //criar registro anterior
                    Stack<Object> undo = new Stack<Object>();
                    // No mode tag. Order is MATCH_UNION, layer ID, shape ID, original shapes.
                    undo.add(enumEditions.MATCH_UNION);
                    undo.add(addedForm.getLayer().ID);
                    undo.add(addedForm.ID);
                    undo.add(lastElements);
                    history = undo;
                    //linkar
                    crdFormas.setFormaSelection(documento);
                    documento.getSaveEditions().addUndo(history);
                    documento.isEditionChange();
                    return;
                }
            }

        }
        // Reached when fewer than two shapes are selected or the union is empty.
        Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_objects_were_changed), Toast.LENGTH_LONG).show();


    }

    /**
     * Aplica a operação Intersect fora ou dentro do isMaskEdit
     * @param documento
     */
    public static void applyMatchIntersection(Documento documento) {
        // The result is the last selected shape intersected with each other shape, with all pieces
        // unioned. With A, B, C selected and C last, it is (C∩A) ∪ (C∩B). Unlike cut and union,
        // the sources stay and the result is added as a new shape. With fewer than two shapes it
        // returns without a message.
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        Stack<Object> history = new Stack<Object>();
        if (documento.isMaskEdit()) {
            if (formas.size() > 1) {
                int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
                int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
                //definir ultimo item / criar copia para n alterar original
                Forma formaMask = documento.getFormaMask();
                //obter objeto mais alto da fila
                int[] SelectedFormatIDs = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    SelectedFormatIDs[i] = formas.get(i).maskID;
                }
                // Copy gives the new shape the last shape's other properties without changing the
                // original.
                Forma parente = formas.lastElement().copy();
                // Starts empty, so the first UNION leaves just the first overlapping piece.
                Path addedForm = new Path();
                boolean noIntersect =  true;

                for (int i = 0; i < formas.size()-1; i++) {
                    Path pathIntersect = new Path();
                    // Each pass intersects against a fresh copy of the last shape's path, which
                    // stays unchanged until the loop ends.
                    pathIntersect.op(new Path(parente.mPath), formas.get(i).mPath, Path.Op.INTERSECT);
                    if (!pathIntersect.isEmpty()){
                        addedForm.op(pathIntersect, Path.Op.UNION);
                        noIntersect =  false;
                    }
                }
                // No overlaps: toast and return before anything is added or recorded.
                if (noIntersect) {

                    Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_intersections_were_created), Toast.LENGTH_LONG).show();
                    return;
                }

                //alterar path do maior
                parente.mPath.set(addedForm);
                Vetor SelectedForm = FormaReader.FormaToVetor(parente, documento.mDipFactor);
                // Added, not replacing, so the sources remain in the mask.
                formaMask.getFormasMask().addForma(SelectedForm);
                //alterar elemento
                formasSelected.reset();
                formasSelected.addForma(SelectedForm);//somente a forma edicao
                documento.updateUI();//dados modificados atualizar ui
                //criar registro anterior
                Stack<Object> undo = new Stack<Object>();
                undo.push(enumEditions.EDIT_MASK);
                // Push and add both append. Record is mode, operation, layerID, edition IDs,
                // selected mask IDs, new shape.
                undo.add(enumEditions.MATCH_INTERSECT);
                undo.push(layerID);
                undo.push(formasEditionIDs);
                undo.add(SelectedFormatIDs);
                undo.add(SelectedForm);
                history = undo;
            } else {
                return;//nao possui forma suficiente
            }
        }else if (documento.isGroupEdit()) {
            if (formas.size() > 1) {
                int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
                int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
                //definir ultimo item / criar copia para n alterar original
                GroupForma formaGroup = documento.getFormaGroup();
                //obter objeto mais alto da fila
                int[] SelectedFormatIDs = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    SelectedFormatIDs[i] = formas.get(i).groupID;
                }
                Forma parente = formas.lastElement().copy();
                Path addedForm = new Path();
                boolean noIntersect =  true;

                for (int i = 0; i < formas.size()-1; i++) {
                    Path pathIntersect = new Path();
                    pathIntersect.op(new Path(parente.mPath), formas.get(i).mPath, Path.Op.INTERSECT);
                    if (!pathIntersect.isEmpty()){
                        addedForm.op(pathIntersect, Path.Op.UNION);
                        noIntersect =  false;
                    }
                }
                if (noIntersect) {

                    Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_intersections_were_created), Toast.LENGTH_LONG).show();
                    return;
                }

                //alterar path do maior
                parente.mPath.set(addedForm);
                Vetor SelectedForm = FormaReader.FormaToVetor(parente, documento.mDipFactor);
                formaGroup.addForma(SelectedForm);
                //alterar elemento
                formasSelected.reset();
                formasSelected.addForma(SelectedForm);//somente a forma edicao
                documento.updateUI();//dados modificados atualizar ui
                //criar registro anterior
                Stack<Object> undo = new Stack<Object>();
                undo.push(enumEditions.EDIT_GROUP);
                undo.add(enumEditions.MATCH_INTERSECT);
                undo.push(layerID);
                undo.push(formasEditionIDs);
                undo.add(SelectedFormatIDs);
                undo.add(SelectedForm);
                history = undo;
            } else {
                return;
            }
        } else {//fora group
            if (formas.size() > 1) {
                //linkar formas e registro anterior
                int[] layersIDs = new int[formas.size()];
                int[] formasIDs = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    layersIDs[i] = formas.get(i).getLayer().ID;
                    formasIDs[i] = formas.get(i).ID;
                }
                //definir ultimo item / criar copia para n alterar original
                Forma parente = formas.lastElement().copy();
                Path addedForm = new Path();
                boolean noIntersect =  true;

                for (int i = 0; i < formas.size()-1; i++) {
                    Path pathIntersect = new Path();
                    pathIntersect.op(new Path(parente.mPath), formas.get(i).mPath, Path.Op.INTERSECT);
                    if (!pathIntersect.isEmpty()){
                        addedForm.op(pathIntersect, Path.Op.UNION);
                        noIntersect =  false;
                    }
                }
                if (noIntersect) {

                    Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_intersections_were_created), Toast.LENGTH_LONG).show();
                    return;
                }

                //alterar path do maior
                parente.mPath.set(addedForm);
                Vetor SelectedForm = FormaReader.FormaToVetor(parente, documento.mDipFactor);
                //adicionar na layer
                SelectedForm.getLayer().addForma(SelectedForm);
                //alterar elemento
                formasSelected.reset();
                formasSelected.addForma(SelectedForm);//somente a forma edicao
                documento.updateUI();//dados modificados atualizar ui
                //criar registro anterior
                Stack<Object> undo = new Stack<Object>();
                // No mode tag. Record is operation, layer IDs, shape IDs, new shape.
                undo.add(enumEditions.MATCH_INTERSECT);
                undo.add(layersIDs);
                undo.add(formasIDs);
                undo.add(SelectedForm);
                history = undo;
            } else {
                return;
            }
        }
        //linkar
        crdFormas.setFormaSelection(documento);
        documento.getSaveEditions().addUndo(history);
        documento.isEditionChange();

    }


    /**
     * Sets one stroke width on every selected shape and records the previous widths for undo. An
     * empty selection changes nothing and adds no undo entry. JSONException comes from putting
     * values into the JSON record.
     */
    public static void applyStrokeWidth(Documento documento, float strokeWidth) throws JSONException {
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        Stack<Object> history = new Stack<Object>();
        JSONObject formasSerialized = new JSONObject();
        if (documento.isMaskEdit()) {
            int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                formasIDs[i] = forma.maskID;
                // The old width is read before setStrokeWidth. It is keyed by the loop index as a
                // string ("0", "1", ...), matching the same position in formasIDs.
                formasSerialized.put(String.valueOf(i), crdSerialize.readStrokeWidth(forma));
                forma.setStrokeWidth(strokeWidth);
                if (forma.getLayer() != null) {
                    // Refreshes the layer's row for this shape only when it belongs to a layer.
                    forma.getLayer().notifyItemChanged(forma.ID);
                }
            }
            // Non-zero only when at least one shape was selected.
            if (formasSerialized.length() > 0) {
                history = new Stack<>();
                history.push(enumEditions.EDIT_MASK);
                history.push(enumEditions.STROKE_WIDTH);
                history.push(layerID);
                history.push(formasEditionIDs);
                history.push(formasIDs);
                history.push(formasSerialized);
                //linkar formas e registro anterior
                documento.getSaveEditions().addUndo(history);
                documento.isEditionChange();
            }

        } else if (documento.isGroupEdit()) {
            int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                formasIDs[i] = forma.groupID;
                formasSerialized.put(String.valueOf(i), crdSerialize.readStrokeWidth(forma));
                forma.setStrokeWidth(strokeWidth);
                if (forma.getLayer() != null) {
                    forma.getLayer().notifyItemChanged(forma.ID);
                }
            }
            // In group mode the group and the selection are refreshed after the widths change.
            documento.getFormaGroup().updateAll();
            formasSelected.update();

            if (formasSerialized.length() > 0) {
                history = new Stack<>();
                history.push(enumEditions.EDIT_GROUP);
                history.push(enumEditions.STROKE_WIDTH);
                history.push(layerID);
                history.push(formasEditionIDs);
                history.push(formasIDs);
                history.push(formasSerialized);
                //linkar formas e registro anterior
                documento.getSaveEditions().addUndo(history);
                documento.isEditionChange();
            }


        } else {
            //linkar formas e registro anterior
            int[] layersIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                layersIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
                formasSerialized.put(String.valueOf(i), crdSerialize.readStrokeWidth(forma));
                forma.setStrokeWidth(strokeWidth);
                if (forma.getLayer() != null) {
                    forma.getLayer().notifyItemChanged(forma.ID);
                }
            }
            if (formasSerialized.length() > 0) {
                history = new Stack<>();
                // No mode tag. Order is STROKE_WIDTH, layer IDs, shape IDs, old widths by index.
                history.add(enumEditions.STROKE_WIDTH);
                history.add(layersIDs);
                history.add(formasIDs);
                history.add(formasSerialized);
                //linkar formas e registro anterior
                documento.getSaveEditions().addUndo(history);
                documento.isEditionChange();
            }
        }
    }

    /**
     * Applies one style change to every selected shape and records an undo entry holding each shape's
     * prior state. Each method has three branches: mask edit, group edit, and plain selection. The
     * branch decides which IDs identify the shapes in the undo entry.
     */

  /**
   * A negative id applies the color filter with strength 0 and mode NONE, with no preset. Any id
   * from 0 up is stored on the shape and its filter is rebuilt from that id. The id is appended
   * last to the undo entry in every branch.
   */
  public static void applyFilterStyle(Documento doc, ColorMatrix colorMatrix, int id, float colorIntensity) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      // Mask and group entries record one layer ID, taken from the first element of the group
      // edition. This assumes the edition holds at least one entry and that all edited shapes
      // share that layer.
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        // In mask edit the shape is identified by maskID, not by its ID. Undo must resolve it
        // inside the masks listed in maskIDs.
        formasIDs[i] = forma.maskID;

        // read previous style
        previousChanges.put(String.valueOf(i), crdSerialize.readFilterStyle(forma));

        // set style
        forma.setColorMatrixStyles(colorMatrix);
        forma.setAdjustFilterStyle(colorIntensity);
        if (id > -1) {
          forma.setFilterStyleID(id);
          crdColorFilter.applyColorFilter(forma, forma.paintFill);
        }
        else {
          crdColorFilter.applyColorFilter(forma, forma.paintFill, 0.0f, enumFilters.ColorFilterMode.NONE);
        }

        if (forma.getLayer() != null) {
          // Only shapes attached to a layer notify a redraw. Shapes with no layer are still
          // restyled.
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // An empty selection leaves previousChanges empty, so no undo entry is recorded.
      if (previousChanges.length() > 0) {
        // Undo reads this entry by position, in order: mode, edition kind, layerID, mask IDs,
        // shape IDs, previous values, id. push and add both append, so either keeps this order.
        // Reordering these lines breaks the reader of the entry.
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.FILTER_STYLE);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        changes.add(id);
        // The entry is handed to the document's edition store. No undo is recorded if the loop
        // throws partway, even though earlier shapes are already restyled.
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {

      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        // In group edit the shape is identified by groupID within the groups listed in parentIDs.
        formasIDs[i] = forma.groupID;

        // read previous style
        previousChanges.put(String.valueOf(i), crdSerialize.readFilterStyle(forma));

        // set style
        forma.setColorMatrixStyles(colorMatrix);
        forma.setAdjustFilterStyle(colorIntensity);
        if (id > -1) {
          forma.setFilterStyleID(id);
          crdColorFilter.applyColorFilter(forma, forma.paintFill);
        }
        else {
          crdColorFilter.applyColorFilter(forma, forma.paintFill, 0.0f, enumFilters.ColorFilterMode.NONE);
        }

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      // After updateAll, the selection is refreshed so its state matches the restyled group.
      formasSelected.update();

      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.FILTER_STYLE);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        changes.add(id);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
    else {
      // Plain entries record a layer per shape, because a selection can span layers.
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        // Example: two shapes on layer 3 with IDs 7 and 9 give layerIDs {3, 3} and formasIDs {7,
        // 9}. previousChanges then holds keys "0" and "1".
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous style
        previousChanges.put(String.valueOf(i), crdSerialize.readFilterStyle(forma));

        // set style
        forma.setColorMatrixStyles(colorMatrix);
        forma.setAdjustFilterStyle(colorIntensity);
        if (id > -1) {
          forma.setFilterStyleID(id);
          crdColorFilter.applyColorFilter(forma, forma.paintFill);
        }
        else {
          crdColorFilter.applyColorFilter(forma, forma.paintFill, 0.0f, enumFilters.ColorFilterMode.NONE);
        }

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // The plain layout has no mode marker: edition kind, layer IDs, shape IDs, previous
        // values, id. It has two fewer leading elements than the mask and group layouts.
        changes.add(enumEditions.FILTER_STYLE);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        changes.add(id);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
  }

  /**
   * Sets one color filter mode with the given value on every selected shape. filterMode is
   * recorded last in the entry, so undo knows which filter the saved values belong to.
   */
  public static void applyColorFilter(Documento doc, float filterColor, enumFilters.ColorFilterMode filterMode) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.maskID;

        // read previous color filter
        previousChanges.put(String.valueOf(i), crdSerialize.readColorFilter(forma, filterMode));

        // set color filter
        crdColorFilter.applyColorFilter(forma, forma.paintFill, filterColor, filterMode);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // Mask layout: EDIT_MASK, COLOR_FILTER, layerID, mask IDs, shape IDs, previous values,
        // filter mode.
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.COLOR_FILTER);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        // The mode is appended where applyFilterStyle appends the style id.
        changes.push(filterMode);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {

      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.groupID;

        // read previous color filter
        previousChanges.put(String.valueOf(i), crdSerialize.readColorFilter(forma, filterMode));

        // set color filter
        crdColorFilter.applyColorFilter(forma, forma.paintFill, filterColor, filterMode);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      // The same refresh order as in applyFilterStyle: group first, then selection, then the undo
      // entry.
      formasSelected.update();

      if (previousChanges.length() > 0) {
        // Group layout: EDIT_GROUP, COLOR_FILTER, layerID, parent IDs, shape IDs, previous values,
        // filter mode.
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.COLOR_FILTER);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        changes.push(filterMode);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else {
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous color filter
        previousChanges.put(String.valueOf(i), crdSerialize.readColorFilter(forma, filterMode));

        // set color filter
        crdColorFilter.applyColorFilter(forma, forma.paintFill, filterColor, filterMode);
        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // Plain layout: COLOR_FILTER, layer IDs, shape IDs, previous values, filter mode.
        changes.add(enumEditions.COLOR_FILTER);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        changes.add(filterMode);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
  }

  /**
   * Sets the stroke position on every selected shape. The entry has no trailing value after the
   * previous values.
   */
  public static void applyStrokePosition(Documento doc, int position) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.maskID;

        // read previous stroke position
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokePosition(forma));

        // set stroke position
        forma.setStrokePosition(position);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // Mask layout with nothing after the previous values. The position to restore comes from
        // previousChanges.
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.STROKE_POSITION);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {
      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.groupID;

        // read previous stroke position
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokePosition(forma));

        // set stroke position
        forma.setStrokePosition(position);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      formasSelected.update();

      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.STROKE_POSITION);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else {
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous stroke position
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokePosition(forma));

        // set stroke position
        forma.setStrokePosition(position);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        changes.add(enumEditions.STROKE_POSITION);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
  }

  /**
   * Sets the stroke join on every selected shape. A shape's shadow is rebuilt only when its shadow
   * paint has a mask filter.
   */
  public static void applyStrokeJoin(Documento doc, Paint.Join join) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.maskID;

        // read previous stroke join
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeJoin(forma));

        // set stroke join
        forma.paintStroke.setStrokeJoin(join);
        // Shadows without a mask filter are left as they are.
        if (forma.paintShadow.getMaskFilter() != null)
          forma.updateShadow();

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // Mask layout for joins: EDIT_MASK, STROKE_JOIN, layerID, mask IDs, shape IDs, previous
        // values.
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.STROKE_JOIN);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {
      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.groupID;

        // read previous stroke join
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeJoin(forma));

        // set stroke join
        forma.paintStroke.setStrokeJoin(join);
        if (forma.paintShadow.getMaskFilter() != null)
          forma.updateShadow();

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      formasSelected.update();

      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.STROKE_JOIN);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else {
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous stroke join
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeJoin(forma));

        // set stroke join
        forma.paintStroke.setStrokeJoin(join);
        if (forma.paintShadow.getMaskFilter() != null)
          forma.updateShadow();

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        changes.add(enumEditions.STROKE_JOIN);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
  }

  /**
   * This overload takes a Paint.Cap and records STROKE_CAP entries. Unlike the join overload, it
   * does not rebuild shadows.
   */
  public static void applyStrokeJoin(Documento doc, Paint.Cap cap) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.maskID;

        // read previous stroke cap
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeCap(forma));

        // set stroke cap
        forma.paintStroke.setStrokeCap(cap);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // Mask layout for caps, in the same order as for joins.
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.STROKE_CAP);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {
      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.groupID;

        // read previous stroke cap
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeCap(forma));

        // set stroke cap
        forma.paintStroke.setStrokeCap(cap);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      formasSelected.update();

      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.STROKE_CAP);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else {
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous stroke cap
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeCap(forma));

        // set stroke cap
        forma.paintStroke.setStrokeCap(cap);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        changes.add(enumEditions.STROKE_CAP);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
  }

  /**
   * Sets the dash intervals on every selected shape. The same array is passed to each shape, and
   * the prior dash of each shape is saved for undo.
   */
  public static void applyStrokeDash(Documento doc, float[] dashStyle) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.maskID;

        // read previous stroke dash
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeDash(forma));

        // set stroke dash
        forma.setIntervalDash(dashStyle);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // Mask layout for dashes, in the same order as for joins and caps.
      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.STROKE_DASH);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {

      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.groupID;

        // read previous stroke dash
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeDash(forma));

        // set stroke dash
        forma.setIntervalDash(dashStyle);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      formasSelected.update();

      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.STROKE_DASH);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else {
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous stroke dash
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeDash(forma));

        // set stroke dash
        forma.setIntervalDash(dashStyle);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        changes.add(enumEditions.STROKE_DASH);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
  }

    /**
     * Static helpers that reorder the selected shapes and push one undo record per change. Each method
     * has three modes: mask editing reorders inside getFormaMask(), group editing reorders inside
     * getFormaGroup(), and otherwise shapes are reordered across the document's layers.
     */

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
            crdList.setMaskFormasInOrderCrescent(formasMask);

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
            crdList.setGroupFormasInOrderCrescent(formasGroup);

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
            crdList.setMaskFormasInOrderDecrescent(formasMask);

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
            crdList.setGroupFormasInOrderDecrescent(formasGroup);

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
            crdList.setMaskFormasInOrderDecrescent(formasMask);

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
            crdList.setGroupFormasInOrderDecrescent(formasGroup);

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
            crdList.setMaskFormasInOrderCrescent(formasMask);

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
            crdList.setGroupFormasInOrderCrescent(formasGroup);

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

    /**
     * Static actions for combining, separating and converting shapes. Each works in one of three
     * contexts (a mask being edited, a group being edited, or the document layers) and pushes an undo
     * record only when something changed.
     */

	// Texts are only merged into one text when every selected shape is a text;
	// otherwise all shapes are combined into one vector, unless a group is selected.
	@SuppressWarnings("unchecked")
	public static void applyCombineFormas(Documento activity){
		
		if(activity.isMaskEdit()){

			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;
			// Taken before any change, so the undo record names the edited shape and its layer as
			// they were.
			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;

			if(formasSelected.size() > 1){
				Forma edit = activity.getFormaMask();
				boolean allTexto = true;
				for(Forma formaSelected : formasSelected)
					if(!(formaSelected instanceof Texto)){
						allTexto = false;
						break;
					}
				if(allTexto){
					// Copied before the selection is reset below, so the undo record still holds
					// the original texts.
					Formas olds = new Formas(formasSelected);
					// The result is a copy, so the first original stays untouched in olds.
					Texto texto = (Texto)formasSelected.firstElement().copy();
					// x stays at the first text's left edge. Each later text that starts left of
					// it moves the result to that text's left edge, keeping the top.
					float x = texto.getBounds().left;
					for(int i = 1; i < formasSelected.size(); i++){
						Texto formaSelected1 = (Texto)formasSelected.get(i);
						texto.insertText(formaSelected1.getText());
						if(formaSelected1.getBounds().left < x)
							texto.moveTo(formaSelected1.mBounds.left, texto.mBounds.top);
						// The selection has more than one shape, so this loop always runs and
						// change is set.
						change = true;
					}
					if(change){
						// crdList reorders olds before they go into the undo record.
						crdList.setFormasInOrderCrescent(olds);
			    		// The combined copy replaces the first text in its own mask slot, so it
			    		// keeps that place in the stacking order. This must come before removeAll:
			    		// the remaining originals are then dropped, and the first one is already
			    		// gone.
			    		edit.getFormasMask().setElementAt(texto, texto.maskID);
			    		edit.getFormasMask().removeAll(olds);
			    		// Removal shifts later shapes, so the IDs are renumbered to match their
			    		// new indices.
			    		edit.getFormasMask().updateIDs();
						formasSelecteds.reset();
						formasSelecteds.addForma(texto);
						activity.updateUI();
						// Push order is the record layout: context marker, edition, layer ID,
						// edited-shape IDs, result, originals. Keep it the same in every branch.
						stack.add(enumEditions.EDIT_MASK);
						stack.add(enumEditions.COMBINE_FORMS);
						stack.add(layerID);
						stack.add(formasIDs);
			    		stack.add(texto);
			    		stack.add(olds);
			    		activity.getSaveEditions().addUndo(stack);
			    		activity.isEditionChange();
					}
					// Merged texts never reach the grouped-shape check or the vector merge below.
					return;
				}
				// A single group in the selection refuses the whole combine with a toast, before
				// anything is changed.
				for(Forma formaSelected : formasSelected)
					if(formaSelected instanceof GroupForma){
						Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.is_not_possible_to_combine_grouped_objects), Toast.LENGTH_LONG).show();
						return;
					}
				Forma old = formasSelected.firstElement();
				Formas olds = new Formas(formasSelected);
				Vetor vector;
				// Only the first shape is copied or converted; it becomes the base that every
				// later shape is merged into.
				if(old instanceof Vetor)
					vector = (Vetor)old.copy();
				else
					vector = FormaReader.FormaToVetor(old, activity.mDipFactor);
				for(int i = 1; i < formasSelected.size(); i++){
					Forma formaSelected1 = formasSelected.get(i);
					if(formaSelected1 instanceof Vetor)
						vector.combineVector((Vetor)formaSelected1);
					else
						vector.combineVector(FormaReader.FormaToVetor(formaSelected1, activity.mDipFactor));
					change = true;
				}
				if(change){
					crdList.setFormasInOrderCrescent(olds);
					vector.update();
		    		edit.getFormasMask().setElementAt(vector, vector.maskID);
		    		edit.getFormasMask().removeAll(olds);
		    		edit.getFormasMask().updateIDs();
					formasSelecteds.reset();
					formasSelecteds.addForma(vector);				
					activity.updateUI();
					stack.add(enumEditions.EDIT_MASK);
					stack.add(enumEditions.COMBINE_FORMS);
					stack.add(layerID);
					stack.add(formasIDs);
		    		stack.add(vector);
		    		stack.add(olds);
		    		activity.getSaveEditions().addUndo(stack);
		    		activity.isEditionChange();
				}
			}

		} else if(activity.isGroupEdit()){

			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;
			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;

			if(formasSelected.size() > 1){
				GroupForma edit = activity.getFormaGroup();
				boolean allTexto = true;
				for(Forma formaSelected : formasSelected)
					if(!(formaSelected instanceof Texto)){
						allTexto = false;
						break;
					}
				if(allTexto){
					Formas olds = new Formas(formasSelected);
					Texto texto = (Texto)formasSelected.firstElement().copy();
					float x = texto.getBounds().left;
					for(int i = 1; i < formasSelected.size(); i++){
						Texto formaSelected1 = (Texto)formasSelected.get(i);
						texto.insertText(formaSelected1.getText());
						if(formaSelected1.getBounds().left < x)
							texto.moveTo(formaSelected1.mBounds.left, texto.mBounds.top);
						change = true;
					}
					if(change){
						crdList.setFormasInOrderCrescent(olds);
			    		// This branch uses groupID as the slot and renumbers only through
			    		// edit.updateAll() below.
			    		edit.getFormas().setElementAt(texto, texto.groupID);
			    		edit.getFormas().removeAll(olds);
						formasSelecteds.reset();
						formasSelecteds.addForma(texto);
						activity.updateUI();
						stack.add(enumEditions.EDIT_GROUP);
						stack.add(enumEditions.COMBINE_FORMS);
						stack.add(layerID);
						stack.add(formasIDs);
			    		stack.add(texto);
			    		stack.add(olds);
			    		activity.getSaveEditions().addUndo(stack);
			    		activity.isEditionChange();
					}
				} else {
					// No early return here, so edit.updateAll() still runs when the combine is
					// refused.
					boolean grouped = false;
					for(Forma formaSelected : formasSelected)
						if(formaSelected instanceof GroupForma){
							Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.is_not_possible_to_combine_grouped_objects), Toast.LENGTH_LONG).show();
							grouped = true;
							break;
						}
					if(!grouped){
						Forma old = formasSelected.firstElement();
						Formas olds = new Formas(formasSelected);
						Vetor vector;
						if(old instanceof Vetor)
							vector = (Vetor)old.copy();
						else
							vector = FormaReader.FormaToVetor(old, activity.mDipFactor);
						for(int i = 1; i < formasSelected.size(); i++){
							Forma formaSelected1 = formasSelected.get(i);
							if(formaSelected1 instanceof Vetor)
								vector.combineVector((Vetor)formaSelected1);
							else
								vector.combineVector(FormaReader.FormaToVetor(formaSelected1, activity.mDipFactor));
							change = true;
						}
						if(change){
							crdList.setFormasInOrderCrescent(olds);
							vector.update();
				    		edit.getFormas().setElementAt(vector, vector.groupID);
				    		edit.getFormas().removeAll(olds);
							formasSelecteds.reset();
							formasSelecteds.addForma(vector);				
							activity.updateUI();
							stack.add(enumEditions.EDIT_GROUP);
							stack.add(enumEditions.COMBINE_FORMS);
							stack.add(layerID);
							stack.add(formasIDs);
				    		stack.add(vector);
				    		stack.add(olds);
				    		activity.getSaveEditions().addUndo(stack);
				    		activity.isEditionChange();
						}
					}
				}
				// Runs whenever more than one shape was selected, whichever branch was taken.
				edit.updateAll();
			}

		} else {

			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;

			if(formasSelected.size() > 1){
				boolean allTexto = true;
				for(Forma formaSelected : formasSelected)
					if(!(formaSelected instanceof Texto)){
						allTexto = false;
						break;
					}
				if(allTexto){
					Formas olds = new Formas(formasSelected);
					Texto texto = (Texto)formasSelected.firstElement().copy();
					float x = texto.getBounds().left;
					for(int i = 1; i < formasSelected.size(); i++){
						Texto formaSelected1 = (Texto)formasSelected.get(i);
						texto.insertText(formaSelected1.getText());
						if(formaSelected1.getBounds().left < x)
							texto.moveTo(formaSelected1.mBounds.left, texto.mBounds.top);
						change = true;
					}
					if(change){
						// The selection may span layers, so the originals are removed from all
						// layers. The result takes the first text's slot in its own layer.
						crdList.setFormasLayersInOrderCrescent(olds, activity.getLayers());
			    		texto.getLayer().setElementAt(texto, texto.ID);
			    		activity.getLayers().removeAllFormas(olds);
						formasSelecteds.reset();
						formasSelecteds.addForma(texto);
						activity.updateUI();
						// The layer-level record has no context marker, layer ID or edited-shape
						// IDs.
						stack.add(enumEditions.COMBINE_FORMS);
			    		stack.add(texto);
			    		stack.add(olds);
			    		activity.getSaveEditions().addUndo(stack);
			    		activity.isEditionChange();
					}
					return;
				}
				for(Forma formaSelected : formasSelected)
					if(formaSelected instanceof GroupForma){
						Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.is_not_possible_to_combine_grouped_objects), Toast.LENGTH_LONG).show();
						return;
					}
				Forma old = formasSelected.firstElement();
				Formas olds = new Formas(formasSelected);
				Vetor vector;
				if(old instanceof Vetor)
					vector = (Vetor)old.copy();
				else
					vector = FormaReader.FormaToVetor(old, activity.mDipFactor);
				for(int i = 1; i < formasSelected.size(); i++){
					Forma formaSelected1 = formasSelected.get(i);
					if(formaSelected1 instanceof Vetor)
						vector.combineVector((Vetor)formaSelected1);
					else
						vector.combineVector(FormaReader.FormaToVetor(formaSelected1, activity.mDipFactor));
					change = true;
				}
				if(change){
					crdList.setFormasLayersInOrderCrescent(olds, activity.getLayers());
					vector.update();
		    		vector.getLayer().setElementAt(vector, vector.ID);
		    		activity.getLayers().removeAllFormas(olds);
					formasSelecteds.reset();
					formasSelecteds.addForma(vector);				
					activity.updateUI();
					stack.add(enumEditions.COMBINE_FORMS);
		    		stack.add(vector);
		    		stack.add(olds);
		    		activity.getSaveEditions().addUndo(stack);
		    		activity.isEditionChange();
				}
			}
		}
	}
	
	/**
	 * Only the first selected shape is split, and only vectors and texts can be split. Any other
	 * type leaves formas empty, so nothing changes and no undo is recorded.
	 */
	public static void applySeparateFormas(Documento activity){

		FormasSelected formasSelecteds = activity.getFormasSelected();
		Formas formasSelected = formasSelecteds.getFormas();
		Stack<Object> stack = new Stack<Object>();
		Formas formas = new Formas();

		Forma forma = formasSelected.firstElement(); 
		if(forma instanceof Vetor)
			formas = ((Vetor)forma).separateVector();
		else if(forma instanceof Texto)
			formas = ((Texto)forma).separateTexto();

		if(activity.isMaskEdit()){

			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;
			Forma edit = activity.getFormaMask();

			// Only a split into two or more pieces counts as a change.
			if(formas.size() > 1){
	    		// The original is removed first, then the pieces are inserted from its old slot
	    		// on. Example: maskID 3 with three pieces fills slots 3, 4 and 5.
	    		edit.getFormasMask().remove(forma);
	    		for(int i = 0; i < formas.size(); i++)
	    			edit.getFormasMask().insertElementAt(formas.get(i), forma.maskID + i);
	    		edit.getFormasMask().updateIDs();
	        	// Read after updateIDs, so the recorded indices are the pieces' final positions.
	        	int[] formasIndex = new int[formas.size()];
	    		for(int i = 0; i < formas.size(); i++)
	    			formasIndex[i] = formas.get(i).maskID;
				formasSelecteds.reset();
				formasSelecteds.addFormas(formas);
	    		activity.updateUI();
				stack.add(enumEditions.EDIT_MASK);
				stack.add(enumEditions.SEPARATE_FORMS);
				stack.add(layerID);
				stack.add(formasIDs);
	    		stack.add(formasIndex);
	    		stack.add(forma);
	    		activity.getSaveEditions().addUndo(stack);
	    		activity.isEditionChange();
			}

		} else if(activity.isGroupEdit()){

			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;
			GroupForma edit = activity.getFormaGroup();

			if(formas.size() > 1){
	    		edit.getFormas().remove(forma);
	    		for(int i = 0; i < formas.size(); i++)
	    			edit.getFormas().insertElementAt(formas.get(i), forma.groupID + i);
	    		// Group members are renumbered by groupID instead of maskID.
	    		edit.updateGroupIDs();
	        	int[] formasIndex = new int[formas.size()];
	    		for(int i = 0; i < formas.size(); i++)
	    			formasIndex[i] = formas.get(i).groupID;
				formasSelecteds.reset();
				formasSelecteds.addFormas(formas);
	    		activity.updateUI();
				stack.add(enumEditions.EDIT_GROUP);
				stack.add(enumEditions.SEPARATE_FORMS);
				stack.add(layerID);
				stack.add(formasIDs);
	    		stack.add(formasIndex);
	    		stack.add(forma);
	    		activity.getSaveEditions().addUndo(stack);
	    		activity.isEditionChange();
			}

		} else {

			if(formas.size() > 1){
				forma.getLayer().removeForma(forma);
	    		for(int i = 0; i < formas.size(); i++)
	    			forma.getLayer().insertFormaAt(formas.get(i), forma.ID + i);
				formasSelecteds.reset();
				formasSelecteds.addFormas(formas);
				activity.updateUI();
				int layerID = forma.getLayer().ID;
	        	int[] formasIndex = new int[formas.size()];
	    		for(int i = 0; i < formas.size(); i++)
	    			formasIndex[i] = formas.get(i).ID;
				stack.add(enumEditions.SEPARATE_FORMS);
				stack.add(layerID);
				stack.add(formasIndex);
	    		stack.add(forma);
	    		activity.getSaveEditions().addUndo(stack);
	    		activity.isEditionChange();
			}
		}
	}
	
	/**
	 * Converts every selected shape that is neither a group nor already a vector. Groups and
	 * vectors are left as they are.
	 */
	@SuppressWarnings("unchecked")
	public static void applyConvertFormaToVetor(Documento activity){
		if(activity.isMaskEdit()){
			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;
			Formas olds;
			Forma edit;
			olds = new Formas();
			Formas news = new Formas();
			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;
			edit = activity.getFormaMask();
			for(Forma formaSelected : formasSelected)
				if(!(formaSelected instanceof GroupForma)){
					if(!(formaSelected instanceof Vetor)){
						Vetor vetor = FormaReader.FormaToVetor(formaSelected, activity.mDipFactor);
						// The vector replaces the shape at the slot given by vetor.maskID. set
						// hands back the replaced shape, which is kept for undo.
						olds.add(edit.getFormasMask().set(vetor.maskID, vetor));
		    			news.add(vetor);
		    			change = true;
					}
				}
				// Runs once after the loop, even when nothing was converted.
				edit.getFormasMask().updateIDs();
				if(change){
					// The converted vectors become the selection, and the form tool is
					// re-initialised after the UI update.
					activity.getToolBox().selectedToolForm = true;
					formasSelecteds.reset();
					formasSelecteds.addFormas(news);
					activity.updateUI();
					activity.getToolBox().initToolForm();
					stack.add(enumEditions.EDIT_MASK);
					stack.add(enumEditions.TO_VECTOR);
					stack.add(layerID);
					stack.add(formasIDs);
					stack.add(olds);
					activity.getSaveEditions().addUndo(stack);
					activity.isEditionChange();
				} else
					Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.no_objects_have_been_changed), Toast.LENGTH_LONG).show();

		} else if(activity.isGroupEdit()){

			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;
			Formas olds;
			GroupForma edit;
			olds = new Formas();
			Formas news = new Formas();
			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;
			edit = activity.getFormaGroup();
			for(Forma formaSelected : formasSelected)
				if(!(formaSelected instanceof GroupForma)){
					if(!(formaSelected instanceof Vetor)){
						Vetor vetor = FormaReader.FormaToVetor(formaSelected, activity.mDipFactor);
						olds.add(edit.getFormas().set(vetor.groupID, vetor));
		    			news.add(vetor);
		    			change = true;
					}
				}
				edit.updateGroupIDs();
				if(change){
					activity.getToolBox().selectedToolForm = true;
					formasSelecteds.reset();
					formasSelecteds.addFormas(news);
					activity.updateUI();
					activity.getToolBox().initToolForm();
					stack.add(enumEditions.EDIT_GROUP);
					stack.add(enumEditions.TO_VECTOR);
					stack.add(layerID);
					stack.add(formasIDs);
					stack.add(olds);
					activity.getSaveEditions().addUndo(stack);
					activity.isEditionChange();
				} else
					Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.no_objects_have_been_changed), Toast.LENGTH_LONG).show();

		} else {

			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;
			Formas olds = new Formas();
			Formas news = new Formas();
			// Both arrays cover the whole selection, including groups and vectors that stay
			// unchanged. They are filled before any replacement, and index i refers to the same
			// shape in both.
			int[] layersIDs = new int[formasSelected.size()];
			int[] formasIDs = new int[formasSelected.size()];
			for(int i = 0; i < formasSelected.size(); i++){
				layersIDs[i] = formasSelected.get(i).getLayer().ID;
				formasIDs[i] = formasSelected.get(i).ID;
			}
			for(Forma formaSelected : formasSelected)
				if(!(formaSelected instanceof GroupForma)){
					if(!(formaSelected instanceof Vetor)){
						Vetor vetor = FormaReader.FormaToVetor(formaSelected, activity.mDipFactor);
		    			// The vector goes back into its own layer at vetor.ID, and the shape it
		    			// replaced is kept for undo.
		    			olds.add(vetor.getLayer().setElementAt(vetor, vetor.ID));
		    			news.add(vetor);
		    			change = true;
					}
				}
			if(change){
				activity.getToolBox().selectedToolForm = true;
				formasSelecteds.reset();
				formasSelecteds.addFormas(news);
				activity.updateUI();
				activity.getToolBox().initToolForm();
				stack.add(enumEditions.TO_VECTOR);
				stack.add(layersIDs);
				stack.add(formasIDs);
				stack.add(olds);
				activity.getSaveEditions().addUndo(stack);
				activity.isEditionChange();
			} else
				Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.no_objects_have_been_changed), Toast.LENGTH_LONG).show();

		}
	}
	

    /**
     * Static helpers that change selected points of vector paths between line, curve and free. Each
     * works in mask, group or plain layer mode and records one undo entry when something changed.
     */
/**
 * Turns every selected curve point, and the segment it starts, into a line. On closed paths the
 * last-to-first segment counts too. Both ends of each changed segment are saved for undo.
 */
public static void applyPontosChangeToLine(Documento doc){
    FormasSelected formasSelected = doc.getFormasSelected();
    
    Formas formas = formasSelected.getFormas();
    
    // A raw Stack holding mixed types. The order of its add calls is the only layout of the undo
    // record.
    Stack st = new Stack();
    
    if(doc.isMaskEdit()){
        // firstElement() needs at least one form in the edition group while mask editing is on.
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        // The layer ID is taken from the first form of the edition group.
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        // The two lists are filled in lockstep: index k of the copies holds the state of index k
        // of the originals before the change.
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>maskIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;

        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        // On a closed path the last point starts the segment back to the first
                        // point. The loop below never reaches that segment, so it is handled here.
                        if(p.isSelected && p.isCurve){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            // The copies above are taken before setFree and updatePontosLine
                            // change the point, so they keep the pre-change state.
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }


                    // Each step edits the segment from i to i + 1, so the loop stops before the
                    // last point. An open path's last point starts no segment, so selecting only
                    // that point changes nothing.
                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isCurve) {
                            // p may already be recorded as the end of the previous segment. At
                            // index 0 of a closed path it may also have been recorded by the
                            // wrap-around branch.
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            // The last point may already be recorded by the closed-path branch
                            // above. It is checked before adding, otherwise the undo entry would
                            // hold it twice.
                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                // Here i + 1 is at most size() - 2. Only this segment records it,
                                // and the wrap-around branch records just the first and last
                                // points, so no duplicate check is needed.
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                // This runs once per changed Vetor, after all its paths, so each vetor adds its
                // mask ID once.
                if(updatePontos){
                    vetor.update();
                    maskIDtoUpdate.add(vetor.maskID);
                    vetor.setPontoInSegmentoSelect(false);
                    hasEdition = true;                    
                }                
            }
        }
        
        // Only a real change pushes an undo entry. With no matching selected point, the history
        // and UI are left untouched.
        if(hasEdition){
            formasSelected.update();
            doc.updateUI();
            // Mask-mode entry order: EDIT_MASK, PONTOS_CHANGE, layer ID, edition IDs, mask IDs,
            // originals, copies. All three conversions push this same shape in mask mode.
            st.add(enumEditions.EDIT_MASK);
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            // toArray gives the entry its own Integer[] array, so the list is not shared with the
            // history.
            st.add(maskIDtoUpdate.toArray(new Integer[0]));
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();
        }
    }    
    else if(doc.isGroupEdit()){
        // Same rule as mask mode: the edition group must not be empty while group editing is on.
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        
        ArrayList<Integer>groupIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;

        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        if(p.isSelected && p.isCurve){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }


                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isCurve) {
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                if(updatePontos){
                    vetor.update();
                    groupIDtoUpdate.add(vetor.groupID);
                    vetor.setPontoInSegmentoSelect(false);
                    hasEdition = true;                    
                }                
            }
        }
        
        if(hasEdition){
            formasSelected.update();
            // In group mode the whole form group is refreshed as well, after the selection.
            doc.getFormaGroup().updateAll();
            doc.updateUI();
            // Group-mode entry order matches mask mode, with EDIT_GROUP as the tag and group IDs
            // in place of mask IDs.
            st.add(enumEditions.EDIT_GROUP);
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            st.add(groupIDtoUpdate.toArray(new Integer[0]));
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();
        }
    }
    else{
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>layerIDtoUpdate = new ArrayList();
        ArrayList<Integer>vetorIDtoUpdate = new ArrayList();
        
        boolean isUpdated = false;
        
        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        if(p.isSelected && p.isCurve){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }


                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isCurve) {
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                if(updatePontos){
                    vetor.update();
                    // Layer and vetor IDs are added together, once per changed vetor, which keeps
                    // the two lists parallel.
                    layerIDtoUpdate.add(vetor.getLayer().ID);
                    vetorIDtoUpdate.add(vetor.ID);
                    vetor.setPontoInSegmentoSelect(false);
                    isUpdated = true;                    
                }                
            }
        }
        
        
        if(isUpdated){
            formasSelected.update();
            doc.updateUI();
            
            // Plain mode has no mode tag. The order is PONTOS_CHANGE, layer IDs, vetor IDs,
            // originals, copies.
            st.add(enumEditions.PONTOS_CHANGE);
            
            // The layer and vetor ID arrays are parallel: entry k gives the layer of the k-th
            // changed vetor.
            st.add(layerIDtoUpdate.toArray(new Integer[0]));
            st.add(vetorIDtoUpdate.toArray(new Integer[0]));
            
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos        
            
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();        
        }         
    }
}
/**
 * Turns every selected line point, and the segment it starts, into a curve. It uses the same
 * segment walk and duplicate rules as the line conversion, but the point is not freed first.
 */
public static void applyPontosChangeToCurve(Documento doc){
    FormasSelected formasSelected = doc.getFormasSelected();
    
    Formas formas = formasSelected.getFormas();
    
    Stack st = new Stack();
    
    if(doc.isMaskEdit()){
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>maskIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;

        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        // Only points marked as lines are converted here. Curve points are
                        // skipped.
                        if(p.isSelected && p.isLine){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }


                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isLine) {
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                if(updatePontos){
                    vetor.update();
                    maskIDtoUpdate.add(vetor.maskID);
                    vetor.setPontoInSegmentoSelect(false);
                    hasEdition = true;                    
                }                
            }
        }
        
        if(hasEdition){
            formasSelected.update();
            doc.updateUI();
            st.add(enumEditions.EDIT_MASK);
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            st.add(maskIDtoUpdate.toArray(new Integer[0]));
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();
        }
    }    
    else if(doc.isGroupEdit()){
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        
        ArrayList<Integer>groupIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;

        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        if(p.isSelected && p.isLine){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }


                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isLine) {
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                if(updatePontos){
                    vetor.update();
                    groupIDtoUpdate.add(vetor.groupID);
                    vetor.setPontoInSegmentoSelect(false);
                    hasEdition = true;                    
                }                
            }
        }
        
        if(hasEdition){
            formasSelected.update();
            doc.updateUI();
            st.add(enumEditions.EDIT_GROUP);
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            st.add(groupIDtoUpdate.toArray(new Integer[0]));
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();
        }
    }
    else{
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>layerIDtoUpdate = new ArrayList();
        ArrayList<Integer>vetorIDtoUpdate = new ArrayList();
        
        boolean isUpdated = false;
        
        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        if(p.isSelected && p.isLine){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }


                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isLine) {
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                if(updatePontos){
                    vetor.update();
                    layerIDtoUpdate.add(vetor.getLayer().ID);
                    vetorIDtoUpdate.add(vetor.ID);
                    vetor.setPontoInSegmentoSelect(false);
                    isUpdated = true;                    
                }                
            }
        }
        
        
        if(isUpdated){
            // Plain-mode curve conversion refreshes only the UI here; formasSelected.update() is
            // not called on this path.
            doc.updateUI();
            
            st.add(enumEditions.PONTOS_CHANGE);
            
            st.add(layerIDtoUpdate.toArray(new Integer[0]));
            st.add(vetorIDtoUpdate.toArray(new Integer[0]));
            
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos        
            
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();        
        }         
    }
}
/**
 * Frees every selected point whatever its type. Only the point itself is recorded, not the next
 * point of its segment.
 */
public static void applyPontosChangeToFree(Documento doc){
    
    Formas formas = doc.getFormasSelected().getFormas();
    
    Stack st = new Stack();
    
    if(doc.isMaskEdit()){
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>maskIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;
        
        
        for(Forma forma : formas){
            if(forma instanceof Vetor){
                Vetor vetor = (Vetor)forma;
                for(Caminho cn : vetor.getCaminhos()){
                    // All points are visited, the last one included, since no segment is walked
                    // here.
                    for(Ponto p : cn.getPontos()){
                        if(p.isSelected){                            
                            pontost_selecteds.add(p.getCopy());
                            pontos_selecteds.add(p);
                            
                            p.setFree();
                            
                            // This is added once per selected point, not per vetor, so a mask ID
                            // repeats when a vetor has several selected points.
                            maskIDtoUpdate.add(vetor.maskID);
                            
                            hasEdition = true;                            
                        }
                    }
                }
            }
        }
        if(hasEdition){            
            doc.updateUI();
            
            st.add(enumEditions.EDIT_MASK);
            
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            st.add(maskIDtoUpdate.toArray(new Integer[0]));
            
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange(); 
        }
         
    }
    else if(doc.isGroupEdit()){
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>groupIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;
        
        
        for(Forma forma : formas){
            if(forma instanceof Vetor){
                Vetor vetor = (Vetor)forma;
                for(Caminho cn : vetor.getCaminhos()){
                    for(Ponto p : cn.getPontos()){
                        if(p.isSelected){                            
                            pontost_selecteds.add(p.getCopy());
                            pontos_selecteds.add(p);
                            
                            p.setFree();
                            
                            // Once per selected point, so the same group ID can repeat within one
                            // entry.
                            groupIDtoUpdate.add(vetor.groupID);
                            
                            hasEdition = true;                            
                        }
                    }
                }
            }
        }
        if(hasEdition){            
            doc.updateUI();
            st.add(enumEditions.EDIT_GROUP);
            
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            st.add(groupIDtoUpdate.toArray(new Integer[0]));
            
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange(); 
        }
    }
    else {
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>layerIDtoUpdate = new ArrayList();
        ArrayList<Integer>vetorIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;  
        for (Forma forma : formas) {
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;

                for (Caminho cn : vetor.getCaminhos()) {
                    for (Ponto p : cn.getPontos()) {
                        if (p.isSelected) {
                            pontost_selecteds.add(p.getCopy());
                            pontos_selecteds.add(p);
                            
                            p.setFree();
                            
                            // Layer and vetor IDs are added per selected point. They stay
                            // parallel, but a vetor with several selected points appears several
                            // times.
                            layerIDtoUpdate.add(vetor.getLayer().ID);
                            
                            vetorIDtoUpdate.add(vetor.ID);                            
                            
                            hasEdition = true;
                        }
                    }
                }
            }
        }
        if(hasEdition){
            doc.updateUI();            
            st.add(enumEditions.PONTOS_CHANGE);
            
            st.add(layerIDtoUpdate.toArray(new Integer[0]));
            st.add(vetorIDtoUpdate.toArray(new Integer[0]));
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange(); 
        }        
    }
}

    /**
     * Turns finished point edits on the selected shapes into undo entries. Each public method has
     * three branches: mask editing, group editing and normal editing. Each branch pushes a differently
     * laid out argument stack, so the order of the adds is part of the entry's format.
     */

	//Change
	/**
	* Change the edition to reflect changes to a shape's points to softs (only if selected)
	* 
	* @param doc an instance of the Document
	*/
	public static void applyPontosChangeToSoft(Documento doc)
	{
		// Only Vetor shapes are touched, and other selected shapes are skipped. A point turns soft
		// only if it is selected, is a curve, is not already soft and its previous point is also a
		// curve. No undo entry is recorded when no point qualifies.
		FormasSelected formasSelected 	= doc.getFormasSelected();
		Formas formas 					= formasSelected.getFormas();
		
		
		Stack<Object> args 				= new Stack<>();
		
		
		// MASK EDITION
		if (doc.isMaskEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			// Mask editing requires the edited group to be non-empty, since firstElement throws on
			// an empty one. The layer of its first entry stands for the whole entry.
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
				    
			
			// Points to Undo
			Pontos pontosBefore 		= new Pontos();
			Pontos pontosNow			= new Pontos();
			
			ArrayList<Integer> maskIDs 	= new ArrayList<>();
			
			// Change
			boolean isShapeChanged 		= false;
			
			
			// isThisShapeChanged makes each changed shape add its ID once, however many of its
			// points change.
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							// The loop covers index 1 to size minus 2, so the first and last
							// points are left to the closed-path step below. In an open path they
							// are never changed, and a path with fewer than three points gets no
							// pass here.
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{ 		
								// The copy must be taken before chagePontoToSoft changes the
								// point, or the undo entry would hold the new state. pontosNow
								// keeps the live point, so both lists line up by position: entry n
								// of each is the same point.
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								chagePontoToSoft(ponto);
								
								// Set the point that has changed to soft
								ponto.setSoft	(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							// In a closed path the first point's previous point wraps around to
							// the last one.
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							// The last point's previous point is looked up by the point's ID. This
							// relies on the ID matching its index in the path's list.
							ponto = caminho.getPontos().lastElement();
							
							if (ponto.isSelected && ponto.isCurve 		&& 
									!ponto.isSoft 		&& caminho.getPontos().get(ponto.ID - 1).isCurve	)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow	.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					// Only shapes that changed are updated. This happens before the selection and
					// UI refresh below, which depend on the shapes' new state.
					if (isThisShapeChanged)
					{
						vetor.update();
						
						maskIDs.add(vetor.maskID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			// Layout of a mask-edit point change: mode, edition type, layer ID, edition group IDs,
			// mask IDs, current points, then points before.
			if (isShapeChanged)
			{
				formasSelected.update();
				doc	.updateUI	();
				
				// Create the stack
				args.add(enumEditions.EDIT_MASK);					
				args.add(enumEditions.PONTOS_CHANGE);		
				args.add(layerID);
				args.add(groupFormasEditonIDs);
				// One mask ID per changed shape, in the order the shapes were visited.
				args.add(maskIDs.toArray(new Integer[0]));
				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
		
		// GROUP EDITION
		else if (doc.isGroupEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			// Group editing also requires a non-empty edited group, for the same reason as in mask
			// editing.
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			
			
			// Points to Undo
			ArrayList<Integer> groupIDs = new ArrayList<>();
			
			Pontos pontosBefore = new Pontos();
			Pontos pontosNow	= new Pontos();
			
			// Change
			boolean isShapeChanged = false;
			
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{ 		
								// As in the mask branch, the copy comes before the change so undo
								// keeps the old state.
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								chagePontoToSoft(ponto);
								
								// Set the point that has changed to soft
								ponto.setSoft	(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							ponto = caminho.getPontos().lastElement();
							
							// Previous point found by ID, which must equal its index in the list.
							if (ponto.isSelected && ponto.isCurve 		&& 
									!ponto.isSoft 		&& caminho.getPontos().get(ponto.ID - 1).isCurve	)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					if (isThisShapeChanged)
					{	
						vetor.update();
						
						// One group ID per changed shape, in visiting order.
						groupIDs.add(vetor.groupID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			
			if (isShapeChanged)
			{
				formasSelected.update();
				
				// Only group editing refreshes the shape group. It runs after the selection is
				// updated so the group sees the changed points.
				doc.getFormaGroup().updateAll();
				doc.updateUI		();
				
				// Create the stack
				args.add(enumEditions.EDIT_GROUP);					
				args.add(enumEditions.PONTOS_CHANGE);		
				args.add(layerID);
				args.add(groupFormasEditonIDs);
				args.add(groupIDs.toArray(new Integer[0]));
				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
		
		
		// NORMAL EDITION
		else
		{
			// Points to Undo
			Pontos pontosBefore 		= new Pontos();
			Pontos pontosNow			= new Pontos();
			
			ArrayList<Integer> layerIDs = new ArrayList<>();
			// layerIDs and shapeIDs are parallel: entry n of each belongs to the same shape.
			ArrayList<Integer> shapeIDs = new ArrayList<>();
			
			// Change
			boolean isShapeChanged 		= false;
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{ 		
								// Copy taken before the change, as in the other branches.
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								chagePontoToSoft(ponto);
								
								// Set the point that has changed to soft
								ponto.setSoft	(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							ponto = caminho.getPontos().lastElement();
							
							// Previous point found by ID, which must equal its index in the list.
							if (ponto.isSelected && ponto.isCurve 		&& 
									!ponto.isSoft 		&& caminho.getPontos().get(ponto.ID - 1).isCurve	)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					if (isThisShapeChanged)
					{
						vetor.update();
						
						layerIDs.add(vetor.getLayer().ID);
						shapeIDs.add(vetor.ID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			if (isShapeChanged)
			{		
				formasSelected.update();
				doc	.updateUI	();
				
				// Create the stack
				args.add(enumEditions.PONTOS_CHANGE);	
				args.add(layerIDs.toArray(new Integer[0]));
				args.add(shapeIDs.toArray(new Integer[0]));

				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
	}

	
	
	/**
	* Change the edition to reflect changes to a shape's points to symmetric (only if selected)
	* 
	* @param doc an instance of the Document
	*/
	public static void applyPontosChangeToSymmetric(Documento doc)
	{
		// Same rules as the soft change, with isSymmetric in place of isSoft. Only selected curve
		// points whose previous point is a curve and that are not yet symmetric change. No undo
		// entry is recorded if none does.
		FormasSelected formasSelected 	= doc.getFormasSelected();
		Formas formas 					= formasSelected.getFormas();
		
		
		Stack<Object> args 				= new Stack<>();
		
		
		// MASK EDITION
		if (doc.isMaskEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
				    
			
			// Points to Undo
			Pontos pontosBefore 		= new Pontos();
			Pontos pontosNow			= new Pontos();
			
			ArrayList<Integer> maskIDs 	= new ArrayList<>();
			
			// Change
			boolean isShapeChanged 		= false;
			
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve		)
							{ 		
								// The copy must come before changePontoToSymmetric, or undo would
								// restore the new handles.
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								changePontoToSymmetric(ponto);
								
								// Set the point that has changed to symmetric
								ponto.setSymmetric(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve				)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							ponto = caminho.getPontos().lastElement();
							
							// Previous point found by ID, which must equal its index in the list.
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& caminho.getPontos().get(ponto.ID - 1).isCurve				)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					if (isThisShapeChanged)
					{
						vetor.update();
						
						maskIDs.add(vetor.maskID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			if (isShapeChanged)
			{	
				
				formasSelected	.update();
				doc				.updateUI();
				
				// Create the stack
				args.add(enumEditions.EDIT_MASK);					
				args.add(enumEditions.PONTOS_CHANGE);		
				args.add(layerID);
				args.add(groupFormasEditonIDs);
				args.add(maskIDs.toArray(new Integer[0]));
				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
		
		
		// GROUP EDITION
		else if (doc.isGroupEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			
			
			// Points to Undo
			ArrayList<Integer> groupIDs = new ArrayList<>();
			
			Pontos pontosBefore = new Pontos();
			Pontos pontosNow	= new Pontos();
			
			// Change
			boolean isShapeChanged = false;
			
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve		)
							{ 		
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								changePontoToSymmetric(ponto);
								
								// Set the point that has changed to symmetric
								ponto.setSymmetric(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve				)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							ponto = caminho.getPontos().lastElement();
							
							// Previous point found by ID, which must equal its index in the list.
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& caminho.getPontos().get(ponto.ID - 1).isCurve				)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					if (isThisShapeChanged)
					{
						vetor.update();
						
						groupIDs.add(vetor.groupID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			
			if (isShapeChanged)
			{
				formasSelected.update();
				
				// The shape group is refreshed only in group editing, after the selection update.
				doc.getFormaGroup().updateAll();
				
				doc.updateUI();
				
				// Create the stack
				args.add(enumEditions.EDIT_GROUP);					
				args.add(enumEditions.PONTOS_CHANGE);		
				args.add(layerID);
				args.add(groupFormasEditonIDs);
				args.add(groupIDs.toArray(new Integer[0]));
				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
		
		
		// NORMAL EDITION
		else
		{
			// Points to Undo
			Pontos pontosBefore 		= new Pontos();
			Pontos pontosNow			= new Pontos();
			
			ArrayList<Integer> layerIDs = new ArrayList<>();
			ArrayList<Integer> shapeIDs = new ArrayList<>();
			
			// Change
			boolean isShapeChanged 		= false;
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve		)
							{ 		
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								changePontoToSymmetric(ponto);
								
								// Set the point that has changed to symmetric
								ponto.setSymmetric(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve		)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							ponto = caminho.getPontos().lastElement();
							
							// Previous point found by ID, which must equal its index in the list.
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& caminho.getPontos().get(ponto.ID - 1).isCurve		)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					if (isThisShapeChanged)
					{
						vetor.update();
						
						layerIDs.add(vetor.getLayer().ID);
						shapeIDs.add(vetor.ID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			if (isShapeChanged)
			{		
				formasSelected.update();
				doc	.updateUI	();
				
				// Create the stack
				args.add(enumEditions.PONTOS_CHANGE);	
				// Parallel arrays: entry n of layer IDs and shape IDs name the same shape.
				args.add(layerIDs.toArray(new Integer[0]));
				args.add(shapeIDs.toArray(new Integer[0]));

				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
	}
	
	
	
	//Move
	/**
	* Change the edition to reflect "Pontos Move" edition 
	* 
	* @param doc an instance of the Document
	* @param matrix Matrix with the information of the move
	*/
	public static void applyPontosMove(Documento doc, Matrix matrix)
	{
		// Unlike the point changes, a move always records an undo entry, even when no Vetor is
		// selected. In that case the ID lists are empty. Every selected Vetor is updated and
		// reported, whether or not any of its points moved.
		FormasSelected 				  	formasSelected = doc.getFormasSelected();
		Formas 						  	formas 		   = formasSelected.getFormas();
		
		Stack<Object> 					args 		   = new Stack<>();
		
		
		if (doc.isMaskEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition());
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			                         
			ArrayList<Integer> maskIDs 	= new ArrayList<>();
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					Vetor vetor = (Vetor) forma;
					
					vetor.update();
					
					vetor.setPontoInSegmentoSelect(false);
					
					// Get the IDs 
					maskIDs.add(vetor.maskID);
				}
			}
			
			// The selection is updated before its selected points are read, so the stored list
			// reflects the shapes after the move.
			formasSelected.update();
			
			// To be saved
			Pontos pontosSelected = new Pontos();
			// The selected points go into a new list so later selection changes do not alter the
			// stored entry. The points themselves are shared, not copied.
			pontosSelected.addAll(formasSelected.pontosSelected);
			
			// Create the stack
			args.add(enumEditions.EDIT_MASK);
			args.add(enumEditions.PONTOS_MOVE);
			args.add(layerID);
			args.add(groupFormasEditonIDs);
			args.add(maskIDs.toArray(new Integer[0]));
			args.add(pontosSelected);
			// The matrix is copied so that later changes to the caller's instance do not reach the
			// stored entry.
			args.add(new Matrix(matrix));
		}
		
		else if (doc.isGroupEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition());
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			                         
			ArrayList<Integer> groupIDs = new ArrayList<>();
			                         
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					Vetor vetor = (Vetor) forma;
					
					vetor.update();
					
					vetor.setPontoInSegmentoSelect(false);
					
					// Get the IDs
					groupIDs.add(vetor.groupID);
				}
			}
			
			formasSelected.update();
			
			// To be saved
			Pontos pontosSelected = new Pontos();
			pontosSelected.addAll(formasSelected.pontosSelected);
			
			// Runs after the selected points are captured and before the entry is built.
			doc.getFormaGroup().updateAll();
			
			// Create the stack
			args.add(enumEditions.EDIT_GROUP);
			args.add(enumEditions.PONTOS_MOVE);
			args.add(layerID);
			args.add(groupFormasEditonIDs);
			args.add(groupIDs.toArray(new Integer[0]));
			args.add(pontosSelected);
			args.add(new Matrix(matrix));
		}
		
		else
		{
			ArrayList<Integer> layerIDs = new ArrayList<>();
			ArrayList<Integer> shapeIDs = new ArrayList<>();
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					Vetor vetor = (Vetor) forma;
					
					vetor.update();
					
					vetor.setPontoInSegmentoSelect(false);
					
					// Get the IDs 
					layerIDs.add(vetor.getLayer().ID);
					shapeIDs.add(vetor.ID);
				}
			}
			
			formasSelected.update();
			
			// To be saved
			Pontos pontosSelected = new Pontos();
			pontosSelected.addAll(formasSelected.pontosSelected);
			
			// Create the stack
			args.add(enumEditions.PONTOS_MOVE);	
			args.add(layerIDs.toArray(new Integer[0]));
			args.add(shapeIDs.toArray(new Integer[0]));

			args.add(pontosSelected);
			args.add(new Matrix(matrix));
		}
		
		doc.getSaveEditions().addUndo(args);
		
		doc.isEditionChange();
	}
	
	
	/**
	* Change the edition to reflect "PontoControle Move" edition 
	* 
	* @param doc an instance of the Document
	* @param pontoControle Ponto that contains information about what make this moviment
	* @param matrix matrix with the information of the move
	*/
	public static void applyControlPointMove(Documento doc, PontoControle pontoControle, Matrix matrix)
	{
		// Only one mask, group or shape ID is stored. Each loop keeps the ID of the last Vetor
		// visited, so these branches assume a single Vetor is being edited.
		FormasSelected 				  	formasSelected = doc.getFormasSelected();
		Formas 						  	formas 		   = formasSelected.getFormas();
		
		Stack<Object> 				  	args 		   = new Stack<>();
		
		
		if(doc.isMaskEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			                         
			// Stays 0 when no Vetor is selected.
			int 	maskID 				= 0;
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					Vetor vetor = ((Vetor) forma);
					
					vetor.update();
					vetor.setPontoInSegmentoSelect(false);
					
					//Get the IDs
					maskID = vetor.maskID;
				}
			}
			
			formasSelected.update();
			
			// Create the stack
			args.add(enumEditions.EDIT_MASK);
			args.add(enumEditions.CONTROL_POINT_MOVE);
			args.add(layerID);
			args.add(groupFormasEditonIDs);
			args.add(maskID);
			// The control point is stored as given, while the matrix is copied.
			args.add(pontoControle);
			args.add(new Matrix(matrix));
		}
		
		else if (doc.isGroupEdit()) 
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			                         
			// Stays 0 when no Vetor is selected.
			int 	groupID 			= 0;
					                         
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					
					Vetor vetor = ((Vetor) forma);
					vetor.update();
					vetor.setPontoInSegmentoSelect(false);
					
					groupID = vetor.groupID;
				}
			}
			
			formasSelected.update();
			
			// Shape group refreshed only in group editing, after the selection update.
			doc.getFormaGroup().updateAll();
			
			// Create the stack
			args.add(enumEditions.EDIT_GROUP);
			args.add(enumEditions.CONTROL_POINT_MOVE);
			args.add(layerID);
			args.add(groupFormasEditonIDs);
			args.add(groupID);
			args.add(pontoControle);
			args.add(new Matrix(matrix));
		}
		
		else
		{
			// Both IDs come from the same shape, the last Vetor visited. Both stay 0 if there is
			// none.
			int layerID = 0;
			int shapeID = 0;
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					Vetor vetor = ((Vetor) forma);
					vetor.update();
					vetor.setPontoInSegmentoSelect(false);
					
					layerID = vetor.getLayer().ID;
					shapeID = vetor.ID;
				}
			}
			
			formasSelected.update();
			
			// Create the stack
			args.add(enumEditions.CONTROL_POINT_MOVE);	
			// Normal-edit control point layout: edition type, layer ID, shape ID, control point,
			// matrix, with single IDs rather than arrays.
			args.add(layerID);
			args.add(shapeID);
			
			args.add(pontoControle);
			args.add(new Matrix(matrix));
		}
		
		// Add the last "undo" - the stack
		doc.getSaveEditions().addUndo(args);		
		
		doc.isEditionChange();
	}
	

    /**
     * Static operations on the points and paths of the selected Vetor shapes. Each one has three
     * branches (mask edit, group edit, plain edit), and each branch pushes its own undo record layout.
     */

    /**
     * Inserts one point between two adjacent selected points of each path in the selected Vetor
     * shapes that have point-in-segment mode on. If nothing is inserted, a toast is shown and no
     * undo record is pushed.
     */
    public static void applyPontosAdd(Documento documento) {
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        Stack stack = new Stack();
        if(documento.isMaskEdit()){
            boolean edit = false;
            int maskID=0,caminhoID=0;
            Ponto pontoNew = null;
            // Mask IDs and layer are read before any point changes. Only the layer of the first
            // edition member is recorded.
            int[] maskIDs = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            Pontos pontosOld = new Pontos();
            Pontos pontosNew = new Pontos();
            for (Forma forma : formas)
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    if(vetor.isPontoInSegmento()) {
                        boolean select = false;
                        for (Caminho caminho : vetor.getCaminhos()) {
                            // only the first selected point of the path is checked against its successor
                            for (int a = 0; a < caminho.getPontos().size() - 1; a++) {
                                Ponto ponto1 = caminho.getPontos().get(a);
                                if (ponto1.isSelected) {
                                    Ponto ponto2 = caminho.getPontos().get(a + 1);

                                    if (ponto2.isSelected) {
                                        // pontosNew holds copies taken before addNewPonto runs,
                                        // while pontosOld holds the live points themselves.
                                        pontosNew.add(ponto1.getCopy());
                                        pontosNew.add(ponto2.getCopy());

                                        pontosOld.add(ponto1);
                                        pontosOld.add(ponto2);

                                        // pontoNew and caminhoID are overwritten on every
                                        // insertion, so the undo record keeps only the last
                                        // inserted point and its path. pontosOld and pontosNew
                                        // gather every pair.
                                        pontoNew = addNewPonto(documento, caminho, ponto1, ponto2);
                                        caminhoID=caminho.ID;
                                        select=edit=true;
                                    }
                                    break;
                                }
                            }
                            // closing segment of a closed path: last point to first point
                            if(caminho.isPathClosed) {
                                Ponto ponto1 = caminho.getPontos().lastElement();
                                if (ponto1.isSelected) {
                                    Ponto ponto2 = caminho.getPontos().firstElement();

                                    if (ponto2.isSelected) {
                                        pontosNew.add(ponto1.getCopy());
                                        pontosNew.add(ponto2.getCopy());

                                        pontosOld.add(ponto1);
                                        pontosOld.add(ponto2);

                                        pontoNew = addNewPonto(documento, caminho, ponto1, ponto2);
                                        caminhoID=caminho.ID;
                                        select=edit=true;
                                    }
                                    // This break leaves the path loop, not just this check. Once
                                    // the last point of a closed path is selected, no later path
                                    // of the same shape is scanned.
                                    break;
                                }
                            }
                        }
                        if (select) {
                            // Overwritten for each changed shape, so only the last one reaches the
                            // record.
                            maskID = vetor.maskID;
                            // The point-in-segment flag is cleared only on shapes that received a
                            // new point.
                            vetor.setPontoInSegmentoSelect(false);
                            vetor.update();
                        }
                    }
                }
            if (edit) {
                formasSelected.updatePontosSelected();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.getMainLayer().invalidate();
                // Entry order is the record layout: mask marker, edit kind, layer, mask IDs, the
                // last changed mask, its path, the new point, then the two point lists.
                stack.add(enumEditions.EDIT_MASK);
                stack.add(enumEditions.PONTOS_ADD);
                stack.add(layerID);
                stack.add(maskIDs);
                stack.add(maskID);
                stack.add(caminhoID);
                stack.add(pontoNew);
                stack.add(pontosOld);
                stack.add(pontosNew);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
            else Toast.makeText(documento.getContext(),documento.getContext().getText(R.string.no_points_have_been_added),Toast.LENGTH_LONG).show();
        }else if(documento.isGroupEdit()){
            boolean edit = false;
            Ponto pontoNew = null;
            int groupID=0,caminhoID=0;
            // Group IDs and layer are read before any point changes. Only the layer of the first
            // edition member is recorded.
            int[] groupIDs = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            Pontos pontosOld = new Pontos();
            Pontos pontosNew = new Pontos();
            for (Forma forma : formas)
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    if(vetor.isPontoInSegmento()) {
                        boolean select = false;
                        for (Caminho caminho : vetor.getCaminhos()) {
                            for (int a = 0; a < caminho.getPontos().size() - 1; a++) {
                                Ponto ponto1 = caminho.getPontos().get(a);
                                if (ponto1.isSelected) {
                                    Ponto ponto2 = caminho.getPontos().get(a + 1);

                                    if (ponto2.isSelected) {
                                        pontosNew.add(ponto1.getCopy());
                                        pontosNew.add(ponto2.getCopy());

                                        pontosOld.add(ponto1);
                                        pontosOld.add(ponto2);

                                        pontoNew = addNewPonto(documento, caminho, ponto1, ponto2);
                                        caminhoID=caminho.ID;
                                        select=edit=true;
                                    }
                                    break;
                                }
                            }
                            if(caminho.isPathClosed) {
                                Ponto ponto1 = caminho.getPontos().lastElement();
                                if (ponto1.isSelected) {
                                    Ponto ponto2 = caminho.getPontos().firstElement();
                                    if (ponto2.isSelected) {
                                        pontosNew.add(ponto1.getCopy());
                                        pontosNew.add(ponto2.getCopy());

                                        pontosOld.add(ponto1);
                                        pontosOld.add(ponto2);

                                        pontoNew = addNewPonto(documento, caminho, ponto1, ponto2);
                                        caminhoID=caminho.ID;
                                        select=edit=true;
                                    }
                                    break;
                                }
                            }
                        }
                        if (select) {
                            // Overwritten for each changed shape, so only the last one reaches the
                            // record.
                            groupID = vetor.groupID;
                            vetor.setPontoInSegmentoSelect(false);
                            vetor.update();
                        }
                    }
                }
            if (edit) {
                formasSelected.updatePontosSelected();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.getMainLayer().invalidate();
                // Same layout as the mask record, with the group marker, group IDs and the last
                // changed group ID in place of the mask entries.
                stack.add(enumEditions.EDIT_GROUP);
                stack.add(enumEditions.PONTOS_ADD);
                stack.add(layerID);
                stack.add(groupIDs);
                stack.add(groupID);
                stack.add(caminhoID);
                stack.add(pontoNew);
                stack.add(pontosOld);
                stack.add(pontosNew);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
            else Toast.makeText(documento.getContext(),documento.getContext().getText(R.string.no_points_have_been_added),Toast.LENGTH_LONG).show();
        }else {
            boolean edit = false;
            int changeLayerID=0,changeFormaID=0, changeCaminhoID=0;
            Ponto pontoNew = null;
            Pontos pontosOld = new Pontos();
            Pontos pontosNew = new Pontos();
            for (Forma forma : formas)
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    if(vetor.isPontoInSegmento()) {
                        boolean select = false;
                        for (Caminho caminho : vetor.getCaminhos()) {
                            for (int a = 0; a < caminho.getPontos().size() - 1; a++) {
                                Ponto ponto1 = caminho.getPontos().get(a);
                                if (ponto1.isSelected) {
                                    Ponto ponto2 = caminho.getPontos().get(a + 1);

                                    if (ponto2.isSelected) {
                                        pontosNew.add(ponto1.getCopy());
                                        pontosNew.add(ponto2.getCopy());

                                        pontosOld.add(ponto1);
                                        pontosOld.add(ponto2);

                                        pontoNew = addNewPonto(documento, caminho, ponto1, ponto2);
                                        select=edit=true;
                                        changeCaminhoID=caminho.ID;
                                    }
                                    break;
                                }
                            }
                            if(caminho.isPathClosed) {
                                Ponto ponto1 = caminho.getPontos().lastElement();
                                if (ponto1.isSelected) {
                                    Ponto ponto2 = caminho.getPontos().firstElement();
                                    if (ponto2.isSelected) {
                                        pontosNew.add(ponto1.getCopy());
                                        pontosNew.add(ponto2.getCopy());

                                        pontosOld.add(ponto1);
                                        pontosOld.add(ponto2);

                                        pontoNew = addNewPonto(documento, caminho, ponto1, ponto2);
                                        select=edit=true;
                                        changeCaminhoID=caminho.ID;
                                    }
                                    break;
                                }
                            }
                        }
                        if (select) {
                            // Overwritten for each changed shape, so the record carries the layer
                            // and shape of the last one only.
                            changeLayerID = vetor.getLayer().ID;
                            changeFormaID = vetor.ID;
                            vetor.setPontoInSegmentoSelect(false);
                            vetor.update();
                        }
                    }
                }
            if (edit) {
                formasSelected.updatePontosSelected();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.getMainLayer().invalidate();
                // The plain record starts with the edit kind, with no mode marker before it.
                stack.add(enumEditions.PONTOS_ADD);
                stack.add(changeLayerID);
                stack.add(changeFormaID);
                stack.add(changeCaminhoID);
                stack.add(pontoNew);
                stack.add(pontosOld);
                stack.add(pontosNew);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
            else Toast.makeText(documento.getContext(),documento.getContext().getText(R.string.no_points_have_been_added),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes every selected point from the selected Vetor shapes. A path left with at most one
     * point is dropped, and a shape left with no paths is removed from the document. Nothing is
     * recorded when no point was selected.
     */
    public static void applyPontosDelete(Documento documento) {
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        Stack pilha = new Stack();
        if(documento.isMaskEdit()){
            boolean edit = false;
            Formas changeFormas = new Formas();
            Caminhos caminhosOld = new Caminhos();
            Caminhos caminhosNew = new Caminhos();
            // Mask IDs and layer are read before any point is removed. Only the first edition
            // member's layer is recorded.
            int[] maskIDs = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            for (Forma forma : formas)
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    Iterator<Caminho> iterator = vetor.getCaminhos().iterator();
                    // pontosSelect is created once per shape, not per path. Every caminhoSelect
                    // built for this shape is passed the same collection, which holds the removed
                    // points of all its paths scanned so far.
                    Pontos pontosSelect = new Pontos();
                    while (iterator.hasNext()) {
                        Caminho caminho = iterator.next();
                        Iterator<Ponto> iterator1 = caminho.getPontos().iterator();
                        while (iterator1.hasNext()) {
                            Ponto ponto = iterator1.next();
                            if (ponto.isSelected) {
                                // The point is deselected before it is kept in pontosSelect.
                                ponto.setSelected(false);
                                pontosSelect.add(ponto);
                                iterator1.remove();
                                edit = true;
                            }
                        }
                        // a path left with fewer than two points is dropped
                        if (caminho.getPontos().size() > 1) {
                            Caminho caminhoSelect = new Caminho();
                            caminhoSelect.setPontos(pontosSelect);
                            // Only paths that survive enter the undo record; a dropped path has no
                            // entry in caminhosOld or caminhosNew. The size check also drops a
                            // path that had a single point and no selection.
                            caminhosOld.add(caminho);
                            caminhosNew.add(caminhoSelect);
                            // The surviving points are renumbered after the removals.
                            caminho.getPontos().updateIDs();
                        } else iterator.remove();
                    }
                    // edit is not reset between shapes. After the first removal, every later Vetor
                    // also enters this block, and one whose paths were all dropped is queued for
                    // removal.
                    if (edit) {
                        if (!vetor.getCaminhos().isEmpty()) {
                            vetor.setPontoInSegmentoSelect(false);
                            vetor.update();
                        } else changeFormas.add(vetor);
                    }
                }
            if (edit) {
                if (!changeFormas.isEmpty()) {
                    // The emptied shapes are put in ascending order before they leave the mask
                    // list, and updateIDs then renumbers the mask shapes that remain.
                    crdList.setFormasInOrderCrescent(changeFormas);
                    documento.getFormaMask().getFormasMask().removeAll(changeFormas);
                    documento.getFormaMask().getFormasMask().updateIDs();
                    formas.removeAll(changeFormas);
                }
                // If every selected shape was emptied and removed, no PONTOS_DELETE record is
                // pushed, but the redraw below still runs.
                if (!formas.isEmpty()) {
                    formasSelected.updatePontosSelected();
                    formasSelected.update();
                    pilha.add(enumEditions.EDIT_MASK);
                    pilha.add(enumEditions.PONTOS_DELETE);
                    pilha.add(layerID);
                    pilha.add(maskIDs);
                    pilha.add(caminhosOld);
                    pilha.add(caminhosNew);
                    documento.getSaveEditions().addUndo(pilha);
                    documento.isEditionChange();
                }
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();
            }
        }else if(documento.isGroupEdit()){
            boolean edit = false;
            Formas changeFormas = new Formas();
            Caminhos caminhosOld = new Caminhos();
            Caminhos caminhosNew = new Caminhos();
            // Group IDs and layer are read before any point is removed. Only the first edition
            // member's layer is recorded.
            int[] groupFormasEditions = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            for (Forma forma : formas)
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    Iterator<Caminho> iterator = vetor.getCaminhos().iterator();
                    Pontos pontosSelect = new Pontos();
                    while (iterator.hasNext()) {
                        Caminho caminho = iterator.next();
                        Iterator<Ponto> iterator1 = caminho.getPontos().iterator();
                        while (iterator1.hasNext()) {
                            Ponto ponto = iterator1.next();
                            if (ponto.isSelected) {
                                ponto.setSelected(false);
                                pontosSelect.add(ponto);
                                iterator1.remove();
                                edit = true;
                            }
                        }
                        if (caminho.getPontos().size() > 1) {
                            Caminho caminhoSelect = new Caminho();
                            caminhoSelect.setPontos(pontosSelect);
                            caminhosOld.add(caminho);
                            caminhosNew.add(caminhoSelect);
                            caminho.getPontos().updateIDs();
                        } else iterator.remove();
                    }
                    if (edit) {
                        if (!vetor.getCaminhos().isEmpty()) {
                            vetor.setPontoInSegmentoSelect(false);
                            vetor.update();
                        } else changeFormas.add(vetor);
                    }
                }
            if (edit) {
                if (!changeFormas.isEmpty()) {
                    // The emptied shapes are put in ascending order before they leave the group,
                    // and the group IDs are renumbered afterwards.
                    crdList.setFormasInOrderCrescent(changeFormas);
                    documento.getFormaGroup().getFormas().removeAll(changeFormas);
                    documento.getFormaGroup().updateGroupIDs();
                    formas.removeAll(changeFormas);
                }
                if (!formas.isEmpty()) {
                    formasSelected.updatePontosSelected();
                    formasSelected.update();
                    pilha.add(enumEditions.EDIT_GROUP);
                    pilha.add(enumEditions.PONTOS_DELETE);
                    pilha.add(layerID);
                    pilha.add(groupFormasEditions);
                    pilha.add(caminhosOld);
                    pilha.add(caminhosNew);
                    documento.getSaveEditions().addUndo(pilha);
                    documento.isEditionChange();
                }
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();
            }
        } else {
            boolean edit = false;
            Formas changeFormas = new Formas();
            Caminhos caminhosOld = new Caminhos();
            Caminhos caminhosNew = new Caminhos();
            for (Forma forma : formas)
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    Iterator<Caminho> iterator = vetor.getCaminhos().iterator();
                    Pontos pontosSelect = new Pontos();
                    while (iterator.hasNext()) {
                        Caminho caminho = iterator.next();
                        Iterator<Ponto> iterator1 = caminho.getPontos().iterator();
                        while (iterator1.hasNext()) {
                            Ponto ponto = iterator1.next();
                            if (ponto.isSelected) {
                                ponto.setSelected(false);
                                pontosSelect.add(ponto);
                                iterator1.remove();
                                edit = true;
                            }
                        }
                        if (caminho.getPontos().size() > 1) {
                            Caminho caminhoSelect = new Caminho();
                            caminhoSelect.setPontos(pontosSelect);
                            caminhosOld.add(caminho);
                            caminhosNew.add(caminhoSelect);
                            caminho.getPontos().updateIDs();
                        } else iterator.remove();
                    }
                    if (edit) {
                        if (!vetor.getCaminhos().isEmpty()) {
                            vetor.setPontoInSegmentoSelect(false);
                            vetor.update();
                        } else changeFormas.add(vetor);
                    }
                }
            if (edit) {
                if (!changeFormas.isEmpty()) {
                    // applyRemoveFormas is called while the emptied shapes are still in formas.
                    // They are dropped from the selection only afterwards.
                    applyRemoveFormas(documento);
                    documento.getSaveEditions().setUndoX(1);
                    formas.removeAll(changeFormas);
                }
                if (!formas.isEmpty()) {
                    formasSelected.updatePontosSelected();
                    formasSelected.update();
                    // The plain record holds only the two path lists, with no layer or shape IDs.
                    pilha.add(enumEditions.PONTOS_DELETE);
                    pilha.add(caminhosOld);
                    pilha.add(caminhosNew);
                    documento.getSaveEditions().addUndo(pilha);
                    documento.isEditionChange();
                }
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();
            }
        }
    }

    /**
     * Closes every open path of the selected Vetor shapes. Already closed paths are left as they
     * are and are not listed, so the record names only paths closed by this call. If no path was
     * open, nothing is redrawn and no record is pushed.
     */
    public static void applyCaminhoClose(Documento documento) {
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        if(documento.isMaskEdit()){
            Stack stack = new Stack();
            // Mask IDs and layer are read before any path is closed. Only the first edition
            // member's layer is recorded.
            int[] maskIDs = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            arrayIDs idsArray = new arrayIDs();
            boolean edit = false;
            for (Forma forma : formas)
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    List<Integer> listCaminhosIDs = new ArrayList<>();
                    boolean edition = false;
                    for (Caminho caminho : vetor.getCaminhos()) {
                        if (!caminho.isPathClosed) {
                            caminho.setPathClosed(true);
                            listCaminhosIDs.add(caminho.ID);
                            edition = edit = true;
                        }
                    }
                    if (edition) {
                        // Path IDs are grouped under the shape's maskID in mask mode.
                        idsArray.addListIDs(vetor.maskID, listCaminhosIDs.toArray(new Integer[0]));
                        vetor.update();
                    }

                }
            if (edit) {
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();
                // Record layout: mask marker, edit kind, layer, mask IDs, then the mask-to-path ID
                // map.
                stack.add(enumEditions.EDIT_MASK);
                stack.add(enumEditions.CAMINHOS_CLOSED);
                stack.add(layerID);
                stack.add(maskIDs);
                stack.add(idsArray);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        }else if(documento.isGroupEdit()){
            Stack stack = new Stack();
            // Group IDs and layer are read before any path is closed. Only the first edition
            // member's layer is recorded.
            int[] groupIDs = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            arrayIDs idsArray = new arrayIDs();
            boolean edit = false;
            for (Forma forma : formas)
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    List<Integer> listCaminhosIDs = new ArrayList<>();
                    boolean edition = false;
                    for (Caminho caminho : vetor.getCaminhos()) {
                        if (!caminho.isPathClosed) {
                            caminho.setPathClosed(true);
                            listCaminhosIDs.add(caminho.ID);
                            edition = edit = true;
                        }
                    }
                    if (edition) {
                        // Path IDs are grouped under the shape's groupID in group mode.
                        idsArray.addListIDs(vetor.groupID, listCaminhosIDs.toArray(new Integer[0]));
                        vetor.update();
                    }

                }
            if (edit) {
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();
                // Record layout: group marker, edit kind, layer, group IDs, then the group-to-path
                // ID map.
                stack.add(enumEditions.EDIT_GROUP);
                stack.add(enumEditions.CAMINHOS_CLOSED);
                stack.add(layerID);
                stack.add(groupIDs);
                stack.add(idsArray);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        }else{
            Stack stack = new Stack();
            List<Integer> listLayersIDs = new ArrayList<>();
            arrayIDs idsArray = new arrayIDs();
            boolean edit = false;
            for (Forma forma : formas)
                if (forma instanceof Vetor) {
                    Vetor vetor = (Vetor) forma;
                    List<Integer> listCaminhosIDs = new ArrayList<>();
                    boolean edition = false;
                    for (Caminho caminho : vetor.getCaminhos()) {
                        if (!caminho.isPathClosed) {
                            caminho.setPathClosed(true);
                            listCaminhosIDs.add(caminho.ID);
                            edit = edition = true;
                        }
                    }
                    if (edition) {
                        // Gets one entry per changed shape, in the same order as the idsArray
                        // entries, so a layer can repeat.
                        listLayersIDs.add(vetor.getLayer().ID);
                        // Path IDs are grouped under the shape ID, one entry per changed shape.
                        idsArray.addListIDs(vetor.ID, listCaminhosIDs.toArray(new Integer[0]));
                        vetor.update();
                    }
                }
            if (edit) {
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();
                // Record layout: edit kind, the layer ID array, then the shape-to-path ID map.
                stack.push(enumEditions.CAMINHOS_CLOSED);
                stack.push(listLayersIDs.toArray(new Integer[0]));
                stack.push(idsArray);
                documento.getSaveEditions().addUndo(stack);
                documento.isEditionChange();
            }
        }
    }

    /**
     * Helpers for applying path edits to the selected shapes and pushing each edit onto the document's
     * undo history.
     */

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

    /**
     * Applies path merges and text edits and pushes a matching undo record onto the document's save
     * editions. In mask or group edit, each record starts with EDIT_MASK or EDIT_GROUP, then the
     * edition tag, the layer ID and the group IDs, then the payload. Outside those modes it holds only
     * the edition tag and the payload.
     */

    /**
     * Works only on the Vetor shapes in the current selection; other shapes are skipped. Each
     * Vetor gets two passes. First, every open path with more than two points and both ends
     * selected is closed. If nothing was closed in that Vetor, exactly two open paths with a
     * selected end are joined into one.
     */
    public static void applyCaminhoMerger(Documento documento)
    {
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();

        Stack<Object> undo_stack = new Stack<>();

        // The three branches run the same merge. They differ only in the tags and IDs written to
        // the undo record.
        if (documento.isMaskEdit())
        {
            int[] id_group_selected = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            // The layer ID comes from the first shape of the group edition, so that edition must
            // hold at least one shape in mask or group edit.
            int id_layer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            boolean caminho_closed_foud = false;
            boolean caminho_open_foud = false;

            // Collects the path objects as they were before closing. The join pass also adds the
            // copies it joins.
            Caminhos caminhos_closed_undo;
            caminhos_closed_undo = new Caminhos();

            // One snapshot of the full path list for each Vetor that had a join.
            ArrayList<Caminhos> caminhos_open_undo = new ArrayList<>();

            for (Forma forma : formas)
            {
                if(forma instanceof Vetor)
                {
                    Vetor vetor = (Vetor) forma;
                    // Edits go into this separate list, so the loop below still walks the Vetor's
                    // own paths.
                    Caminhos caminhos_vetor = new Caminhos();
                    caminhos_vetor.addAll(vetor.getCaminhos());
                    boolean isVetorChanged = false;

                    // An open path with both ends selected is closed by joining its ends at their midpoint
                    for (Caminho caminho : vetor.getCaminhos())
                    {
                        if (!caminho.isPathClosed())
                        {
                            // More than two points are needed so that at least two remain once the
                            // first point is dropped below. A two-point open path with both ends
                            // selected is not closed here and can only take part in the join pass.
                            if (caminho.getPontos().size() > 2)
                            {
                                if(caminho.getPontos().firstElement().isSelected() && caminho.getPontos().lastElement().isSelected())
                                {
                                    // The original path object is kept for undo; only the copy is
                                    // edited.
                                    caminhos_closed_undo.add(caminho);
                                    Caminho caminho_copy = caminho.getCopy();
                                    caminho_copy.isPathClosed = true;

                                    Matrix matrix = new Matrix();
                                    float current_end_x = caminho_copy.getPontos().firstElement().getX();
                                    float current_end_y = caminho_copy.getPontos().firstElement().getY();
                                    float new_end_x = caminho_copy.getPontos().lastElement().getX();
                                    float new_end_y = caminho_copy.getPontos().lastElement().getY();
                                    // Midpoint of the two ends. First end at (0, 0) and last end
                                    // at (10, 4) give (5, 2).
                                    float centerX = (current_end_x + new_end_x) / 2.0F;
                                    float centerY = (current_end_y + new_end_y) / 2.0F;

                                    // Each end moves by its own offset to the midpoint, which was
                                    // computed before either end moved. With the example above,
                                    // the first end moves by (5, 2) and the last by (-5, -2).
                                    matrix.postTranslate(centerX - caminho_copy.getPontos().firstElement().getX(), centerY - caminho_copy.getPontos().firstElement().getY());
                                    caminho_copy.getPontos().firstElement().moveSelection(matrix);

                                    matrix.reset();
                                    matrix.postTranslate(centerX - caminho_copy.getPontos().lastElement().getX(), centerY - caminho_copy.getPontos().lastElement().getY());
                                    caminho_copy.getPontos().lastElement().moveSelection(matrix);
                                    // The merged point takes the first point's Control_Point1 and
                                    // curve flag, because the first point is removed next.
                                    caminho_copy.getPontos().lastElement().setControl_Point1(caminho_copy.getPontos().firstElement().getControl_Point1());
                                    caminho_copy.getPontos().lastElement().setCurve(caminho_copy.getPontos().firstElement().isCurve);

                                    // Dropping the first point and rotating by one puts the merged
                                    // point at the start. [p0, p1, p2, p3] becomes [p1, p2, p3],
                                    // then [p3, p1, p2].
                                    caminho_copy.getPontos().removeElementAt(0);
                                    Collections.rotate(caminho_copy.getPontos(), 1);

                                    // Replaces by index caminho.ID, so a path's ID must equal its
                                    // position in the Vetor's path list.
                                    caminhos_vetor.set(caminho.ID, caminho_copy);

                                    isVetorChanged = true;
                                    caminho_closed_foud = true;
                                }
                            }
                        }
                    }

                    // Closing takes precedence. A Vetor that had any path closed skips the join
                    // pass.
                    if(isVetorChanged)
                    {
                        vetor.setCaminhos(caminhos_vetor);
                        vetor.update();
                    }

                    if(!isVetorChanged)
                    {
                        // Works on copies, so the Vetor's current list stays as it is until the
                        // snapshot for undo is taken.
                        Caminhos caminhos_vetor_copy = vetor.getCaminhos().getCopy();
                        Caminhos caminhos_selected = new Caminhos();

                        // Candidates are open paths with at least one selected end. A path with
                        // both ends selected counts once. The join runs only when there are
                        // exactly two; one, three or more leave the Vetor unchanged. Paths in
                        // different Vetores are never joined.
                        for(Caminho caminho : caminhos_vetor_copy)
                        {
                            if(!caminho.isPathClosed())
                            if (caminho.getPontos().firstElement().isSelected() || caminho.getPontos().lastElement().isSelected())
                                caminhos_selected.add(caminho);
                        }

                        // Two open paths with a selected end are joined into one open path
                        if(caminhos_selected.size() == 2)
                        {
                            caminho_open_foud = true;
                            caminhos_closed_undo.addAll(caminhos_selected);

                            Pontos novo_pontos = new Pontos();
                            Caminho caminho_stack = caminhos_selected.firstElement().getCopy();

                            // The first path is reversed when its first point is selected, so that
                            // its selected end comes last, where the second path attaches.
                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                caminho_stack.invertPoints();
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }
                            else {
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }

                            caminho_stack = caminhos_selected.lastElement().getCopy();

                            // The second path must start with its selected end. If its first point
                            // is not selected, its last point is, and it is reversed before the
                            // ends are met.
                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                // Midpoint between the end of the first path and the start of the
                                // second. (2, 2) and (6, 0) give (4, 1), and both points are moved
                                // there.
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }
                            else {
                                caminho_stack.invertPoints();
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }

                            // The joining point keeps the first path's data and takes
                            // Control_Point2 from the second path's joining point.
                            novo_pontos.lastElement().setControl_Point2(caminho_stack.getPontos().firstElement().getControl_Point2());
                            // Starting at index 1 skips the second path's joining point, which now
                            // sits on the last point already added. [a0, a1, a2] ending in
                            // selected a2 and [b0, b1, b2] starting in selected b0 give [a0, a1,
                            // m, b1, b2], where m is the midpoint of a2 and b0.
                            novo_pontos.addAll(caminho_stack.getPontos().subList(1, caminho_stack.getPontos().size()));

                            Caminho novo_caminho = new Caminho();
                            novo_caminho.isPathClosed = false;
                            novo_caminho.setVetor(vetor);
                            novo_caminho.getPontos().addAll(novo_pontos);

                            // The joined path replaces both inputs and goes to the end of the
                            // list.
                            caminhos_vetor_copy.removeAll(caminhos_selected);
                            caminhos_vetor_copy.add(novo_caminho);

                            // The snapshot is taken before setCaminhos, so undo receives the path
                            // list as it was before the join.
                            Caminhos caminhos_undo = new Caminhos();
                            caminhos_undo.addAll(vetor.getCaminhos());
                            caminhos_open_undo.add(caminhos_undo);
                            vetor.setCaminhos(caminhos_vetor_copy);
                        }
                    }
                }
            }

            // Closing and joining can both happen in one call, in different Vetores. Each outcome
            // then calls addUndo with its own payload.
            if(caminho_closed_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                // Record: mode tag, CAMINHOS_MERGER, layer ID, group IDs, then the paths as they
                // were before closing.
                undo_stack.add(enumEditions.EDIT_MASK);
                undo_stack.add(enumEditions.CAMINHOS_MERGER);
                undo_stack.add(id_layer);
                undo_stack.add(id_group_selected);
                undo_stack.add(caminhos_closed_undo);
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }

            if(caminho_open_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                undo_stack.add(enumEditions.EDIT_MASK);
                undo_stack.add(enumEditions.CAMINHOS_BREAK);
                undo_stack.add(id_layer);
                undo_stack.add(id_group_selected);
                // The join payload is an array holding one full path list for each Vetor that had
                // a join.
                undo_stack.add(caminhos_open_undo.toArray(new Caminhos[0]));
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }
        }
        else if(documento.isGroupEdit())
        {
            // Same steps as the mask branch; only the mode tag in the undo records differs.
            int[] id_group_selected = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int id_layer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            boolean caminho_closed_foud = false;
            boolean caminho_open_foud = false;

            Caminhos caminhos_closed_undo;
            caminhos_closed_undo = new Caminhos();

            ArrayList<Caminhos> caminhos_open_undo = new ArrayList<>();

            for (Forma forma : formas)
            {
                if(forma instanceof Vetor)
                {
                    Vetor vetor = (Vetor) forma;
                    Caminhos caminhos_vetor = new Caminhos();
                    caminhos_vetor.addAll(vetor.getCaminhos());
                    boolean isVetorChanged = false;

                    for (Caminho caminho : vetor.getCaminhos())
                    {
                        if (!caminho.isPathClosed())
                        {
                            if (caminho.getPontos().size() > 2)
                            {
                                if(caminho.getPontos().firstElement().isSelected() && caminho.getPontos().lastElement().isSelected())
                                {
                                    caminhos_closed_undo.add(caminho);
                                    Caminho caminho_copy = caminho.getCopy();
                                    caminho_copy.isPathClosed = true;

                                    Matrix matrix = new Matrix();
                                    float current_end_x = caminho_copy.getPontos().firstElement().getX();
                                    float current_end_y = caminho_copy.getPontos().firstElement().getY();
                                    float new_end_x = caminho_copy.getPontos().lastElement().getX();
                                    float new_end_y = caminho_copy.getPontos().lastElement().getY();
                                    float centerX = (current_end_x + new_end_x) / 2.0F;
                                    float centerY = (current_end_y + new_end_y) / 2.0F;

                                    matrix.postTranslate(centerX - caminho_copy.getPontos().firstElement().getX(), centerY - caminho_copy.getPontos().firstElement().getY());
                                    caminho_copy.getPontos().firstElement().moveSelection(matrix);

                                    matrix.reset();
                                    matrix.postTranslate(centerX - caminho_copy.getPontos().lastElement().getX(), centerY - caminho_copy.getPontos().lastElement().getY());
                                    caminho_copy.getPontos().lastElement().moveSelection(matrix);
                                    caminho_copy.getPontos().lastElement().setControl_Point1(caminho_copy.getPontos().firstElement().getControl_Point1());
                                    caminho_copy.getPontos().lastElement().setCurve(caminho_copy.getPontos().firstElement().isCurve);

                                    caminho_copy.getPontos().removeElementAt(0);
                                    Collections.rotate(caminho_copy.getPontos(), 1);

                                    caminhos_vetor.set(caminho.ID, caminho_copy);

                                    isVetorChanged = true;
                                    caminho_closed_foud = true;
                                }
                            }
                        }
                    }

                    if(isVetorChanged)
                    {
                        vetor.setCaminhos(caminhos_vetor);
                        vetor.update();
                    }

                    if(!isVetorChanged)
                    {
                        Caminhos caminhos_vetor_copy = vetor.getCaminhos().getCopy();
                        Caminhos caminhos_selected = new Caminhos();

                        for(Caminho caminho : caminhos_vetor_copy)
                        {
                            if(!caminho.isPathClosed())
                                if (caminho.getPontos().firstElement().isSelected() || caminho.getPontos().lastElement().isSelected())
                                    caminhos_selected.add(caminho);
                        }

                        if(caminhos_selected.size() == 2)
                        {
                            caminho_open_foud = true;
                            caminhos_closed_undo.addAll(caminhos_selected);

                            Pontos novo_pontos = new Pontos();
                            Caminho caminho_stack = caminhos_selected.firstElement().getCopy();

                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                caminho_stack.invertPoints();
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }
                            else {
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }

                            caminho_stack = caminhos_selected.lastElement().getCopy();

                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }
                            else {
                                caminho_stack.invertPoints();
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }

                            novo_pontos.lastElement().setControl_Point2(caminho_stack.getPontos().firstElement().getControl_Point2());
                            novo_pontos.addAll(caminho_stack.getPontos().subList(1, caminho_stack.getPontos().size()));

                            Caminho novo_caminho = new Caminho();
                            novo_caminho.isPathClosed = false;
                            novo_caminho.setVetor(vetor);
                            novo_caminho.getPontos().addAll(novo_pontos);

                            caminhos_vetor_copy.removeAll(caminhos_selected);
                            caminhos_vetor_copy.add(novo_caminho);

                            Caminhos caminhos_undo = new Caminhos();
                            caminhos_undo.addAll(vetor.getCaminhos());
                            caminhos_open_undo.add(caminhos_undo);
                            vetor.setCaminhos(caminhos_vetor_copy);
                        }
                    }
                }
            }

            if(caminho_closed_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                undo_stack.add(enumEditions.EDIT_GROUP);
                undo_stack.add(enumEditions.CAMINHOS_MERGER);
                undo_stack.add(id_layer);
                undo_stack.add(id_group_selected);
                undo_stack.add(caminhos_closed_undo);
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }

            if(caminho_open_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                undo_stack.add(enumEditions.EDIT_GROUP);
                undo_stack.add(enumEditions.CAMINHOS_BREAK);
                undo_stack.add(id_layer);
                undo_stack.add(id_group_selected);
                undo_stack.add(caminhos_open_undo.toArray(new Caminhos[0]));
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }
        }
        else {
            // Outside mask and group edit, the records carry no layer or group IDs.
            boolean caminho_closed_foud = false;
            boolean caminho_open_foud = false;

            Caminhos caminhos_closed_undo;
            caminhos_closed_undo = new Caminhos();

            ArrayList<Caminhos> caminhos_open_undo = new ArrayList<>();

            for (Forma forma : formas)
            {
                if(forma instanceof Vetor)
                {
                    Vetor vetor = (Vetor) forma;
                    Caminhos caminhos_vetor = new Caminhos();
                    caminhos_vetor.addAll(vetor.getCaminhos());
                    boolean isVetorChanged = false;

                    for (Caminho caminho : vetor.getCaminhos())
                    {
                        if (!caminho.isPathClosed())
                        {
                            if (caminho.getPontos().size() > 2)
                            {
                                if(caminho.getPontos().firstElement().isSelected() && caminho.getPontos().lastElement().isSelected())
                                {
                                    caminhos_closed_undo.add(caminho);
                                    Caminho caminho_copy = caminho.getCopy();
                                    caminho_copy.isPathClosed = true;

                                    Matrix matrix = new Matrix();
                                    float current_end_x = caminho_copy.getPontos().firstElement().getX();
                                    float current_end_y = caminho_copy.getPontos().firstElement().getY();
                                    float new_end_x = caminho_copy.getPontos().lastElement().getX();
                                    float new_end_y = caminho_copy.getPontos().lastElement().getY();
                                    float centerX = (current_end_x + new_end_x) / 2.0F;
                                    float centerY = (current_end_y + new_end_y) / 2.0F;

                                    matrix.postTranslate(centerX - caminho_copy.getPontos().firstElement().getX(), centerY - caminho_copy.getPontos().firstElement().getY());
                                    caminho_copy.getPontos().firstElement().moveSelection(matrix);

                                    matrix.reset();
                                    matrix.postTranslate(centerX - caminho_copy.getPontos().lastElement().getX(), centerY - caminho_copy.getPontos().lastElement().getY());
                                    caminho_copy.getPontos().lastElement().moveSelection(matrix);
                                    caminho_copy.getPontos().lastElement().setControl_Point1(caminho_copy.getPontos().firstElement().getControl_Point1());
                                    caminho_copy.getPontos().lastElement().setCurve(caminho_copy.getPontos().firstElement().isCurve);

                                    caminho_copy.getPontos().removeElementAt(0);
                                    Collections.rotate(caminho_copy.getPontos(), 1);

                                    caminhos_vetor.set(caminho.ID, caminho_copy);

                                    isVetorChanged = true;
                                    caminho_closed_foud = true;
                                }
                            }
                        }
                    }

                    if(isVetorChanged)
                    {
                        vetor.setCaminhos(caminhos_vetor);
                        vetor.update();
                    }

                    if(!isVetorChanged)
                    {
                        Caminhos caminhos_vetor_copy = vetor.getCaminhos().getCopy();
                        Caminhos caminhos_selected = new Caminhos();

                        for(Caminho caminho : caminhos_vetor_copy)
                        {
                            if(!caminho.isPathClosed())
                                if (caminho.getPontos().firstElement().isSelected() || caminho.getPontos().lastElement().isSelected())
                                    caminhos_selected.add(caminho);
                        }

                        if(caminhos_selected.size() == 2)
                        {
                            caminho_open_foud = true;
                            caminhos_closed_undo.addAll(caminhos_selected);

                            Pontos novo_pontos = new Pontos();
                            Caminho caminho_stack = caminhos_selected.firstElement().getCopy();

                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                caminho_stack.invertPoints();
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }
                            else {
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }

                            caminho_stack = caminhos_selected.lastElement().getCopy();

                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }
                            else {
                                caminho_stack.invertPoints();
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }

                            novo_pontos.lastElement().setControl_Point2(caminho_stack.getPontos().firstElement().getControl_Point2());
                            novo_pontos.addAll(caminho_stack.getPontos().subList(1, caminho_stack.getPontos().size()));

                            Caminho novo_caminho = new Caminho();
                            novo_caminho.isPathClosed = false;
                            novo_caminho.setVetor(vetor);
                            novo_caminho.getPontos().addAll(novo_pontos);

                            caminhos_vetor_copy.removeAll(caminhos_selected);
                            caminhos_vetor_copy.add(novo_caminho);

                            Caminhos caminhos_undo = new Caminhos();
                            caminhos_undo.addAll(vetor.getCaminhos());
                            caminhos_open_undo.add(caminhos_undo);
                            vetor.setCaminhos(caminhos_vetor_copy);
                        }
                    }
                }
            }

            if(caminho_closed_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                undo_stack.add(enumEditions.CAMINHOS_MERGER);
                undo_stack.add(caminhos_closed_undo);
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }

            if(caminho_open_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                // In this branch a join is recorded under CAMINHOS_BREAK rather than
                // CAMINHOS_MERGER, followed by one path list for each Vetor that had a join.
                undo_stack.add(enumEditions.CAMINHOS_BREAK);
                undo_stack.add(caminhos_open_undo.toArray(new Caminhos[0]));
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }
        }
    }

    /**
     * Refreshes the text's gradient and records the edit for undo, with the given text as the last
     * entry of the record. The Texto's content is not changed here.
     */
    public static void applyEditText(Documento documento, Texto editText, String text)
    {
        Stack<Object> stack = new Stack<>();
        crdFormas.updateGradientTexto(editText);

        if(documento.isMaskEdit())
        {
            int[] id_group_selected = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int id_layer = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            stack.add(enumEditions.EDIT_MASK);
            stack.add(enumEditions.EDIT_TEXT);
            stack.add(id_layer);
            stack.add(id_group_selected);
            // In mask edit the text is identified by maskID, in group edit by groupID, and
            // otherwise by its layer ID and its own ID.
            stack.add(editText.maskID);
            stack.add(text);
        }
        else if(documento.isGroupEdit())
        {
            int[] id_group_selected = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int id_layer = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            // Only group edit refreshes the enclosing group before the record is built.
            documento.getFormaGroup().updateAll();

            stack.add(enumEditions.EDIT_GROUP);
            stack.add(enumEditions.EDIT_TEXT);
            stack.add(id_layer);
            stack.add(id_group_selected);
            stack.add(editText.groupID);
            stack.add(text);
        }
        else
        {
            stack.add(enumEditions.EDIT_TEXT);
            stack.add(editText.getLayer().ID);
            stack.add(editText.ID);
            stack.add(text);
        }

        documento.getSaveEditions().addUndo(stack);
        documento.isEditionChange();
    }

    /**
     * Aplica as mudanças de atributos às formas selecionadas e registra a edição para desfazer.
     */

    // Substitui cada forma selecionada por uma cópia da forma recebida, mantendo ID, camada,
    // rotação, largura e centro da forma antiga (a altura segue a proporção da nova forma).
    public static void applyReplaceToFormas(Documento doc, Forma forma) {
        FormasSelected formaSelected = doc.getFormasSelected();
        // Se selecionado
        if(formaSelected.isSelected()) {
            // Copy of the selection taken before reset(). The loop iterates this copy while the
            // selection is emptied and refilled, and the same list of old formas goes into the
            // undo entry.
            Formas formas = new Formas(formaSelected.getFormas());
            // Pilha de edição
            Stack<Object> editionStack = new Stack<>();
            // Cleared first so that afterwards the selection holds only the new copies added at
            // the end of each iteration.
            formaSelected.reset();
            for(Forma formaOld: formas) {
                Forma newForma = forma.copy();
                // ID, maskID and groupID are carried over because they are used below as the index
                // where the copy replaces the old forma in its container.
                newForma.ID = formaOld.ID;
                newForma.maskID = formaOld.maskID;
                newForma.groupID = formaOld.groupID;
                newForma.setLayer(formaOld.getLayer());
                // Atualiza nova rotação
                Matrix matriz = new Matrix();
                // Rotates about the copy's own center, so the copy does not move before the
                // centers are matched below.
                matriz.setRotate((float)formaOld.getAngle(), newForma.getBounds().centerX(), newForma.getBounds().centerY());
                newForma.setRotate(matriz);
                // Muda novo tamanho mantendo a proporção da nova forma
                float H = ((newForma.getBounds().height() / newForma.getBounds().width()))*formaOld.getBounds().width();
                float W = 1f / newForma.getBounds().width();
                float h = 1f / newForma.getBounds().height();
                float w = W * formaOld.getBounds().width();
                Matrix scale = new Matrix();
                scale.setScale(w, h*H, newForma.getBounds().centerX(), newForma.getBounds().centerY());
                newForma.setScale(scale);
                Matrix move = new Matrix();
                // Translates by the difference between the centers after scaling, so the copy
                // lands on the old forma's center.
                move.postTranslate(formaOld.getBounds().centerX() - newForma.getBounds().centerX(), formaOld.getBounds().centerY() - newForma.getBounds().centerY());
                newForma.setTranslate(move);
                // The container depends on the edit mode: the mask list, the group list or the
                // layer. Each is indexed by the matching ID of the old forma.
                if(doc.isMaskEdit()) {
                    // Altera a forma recebida pela adicionada
                    doc.getFormaMask().getFormasMask().setElementAt(newForma, formaOld.maskID);
                } else if(doc.isGroupEdit()) {
                    // Altera a forma recebida pela adicionada
                    doc.getFormaGroup().getFormas().setElementAt(newForma, formaOld.groupID);
                } else {
                    // Altera a forma do Layer
                    formaOld.getLayer().setElementAt(newForma, formaOld.ID);
                }
                doc.getFormasSelected().addForma(newForma);
            }
            crdFormas.setFormaSelection(doc);
            if(doc.isMaskEdit()) {
                // Entry order is the mode tag, REPLACE_FORMAS, the layer of the first forma in the
                // group being edited, the IDs from getGroupFormasEditionIDs, and then the old
                // formas.
                int[] maskEditID = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
                // Pega o layer da primeira forma do grupo em edição
                int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
                editionStack.add(enumEditions.EDIT_MASK);
                editionStack.add(enumEditions.REPLACE_FORMAS);
                editionStack.add(layerID);
                editionStack.add(maskEditID);
                editionStack.add(formas);
            } else if(doc.isGroupEdit()) {
                int[] groupEditID = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
                // Pega o layer da primeira forma do grupo em edição
                int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
                editionStack.add(enumEditions.EDIT_GROUP);
                editionStack.add(enumEditions.REPLACE_FORMAS);
                editionStack.add(layerID);
                editionStack.add(groupEditID);
                editionStack.add(formas);
            } else {
                // Outside mask or group edit only the kind and the old formas are stored. Each old
                // forma still holds its own layer and ID.
                editionStack.add(enumEditions.REPLACE_FORMAS);
                editionStack.add(formas);
            }
            // Pushed after the swap and holding the old formas, so undo has what was replaced.
            doc.getSaveEditions().addUndo(editionStack);
            doc.isEditionChange();
            // Shows how many formas were replaced.
            Toast.makeText(doc.getMainActivity(), doc.getMainActivity().getString(R.string.objects_replace) + " " +formas.size(), Toast.LENGTH_SHORT).show();
            for(int i = 0; i < formas.size(); i++) {
                // Called once for each old forma, after all of them have been swapped out.
                crdFormas.checkFormaImagemInUse(doc, formas.get(i));
            }
        }
    }

    /**
     * Sets corner radii on the selected Retangulo and Imagem formas and records their previous
     * corners for undo. A Vetor with an image counts toward the non-empty check, but the loops
     * below change only Retangulo and Imagem. No undo entry is pushed unless at least one of those
     * changed. JSONException comes from JSONArray.put(int, Object).
     */
    public static void applyRoudedCorner(Documento doc, float topLeft, float topRight, float bottomLeft, float bottomRight) throws JSONException {
        FormasSelected formaSelected = doc.getFormasSelected();
        // Cria formas para checagem
        Formas formas = new Formas();
        for (Forma forma: formaSelected.getFormas()) {
            if(forma instanceof Retangulo) {
                formas.add(forma);
            } else if(forma instanceof Imagem) {
                formas.add(forma);
            } else if(forma instanceof Vetor) {
                if(((Vetor) forma).mImagem != null) {
                    formas.add(forma);
                }
            }
        }
        // Tem algo a ser alterado
        if(!formas.isEmpty()) {
            // Pilha de edição
            Stack<Object> editionStack = new Stack<>();
            if(doc.isMaskEdit()) {
                // Identifica grupo para edição
                int[] maskEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
                int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
                // formasID and lastCorners run parallel to formas, so index i in each refers to
                // the same forma.
                int[] formasID = new int[formas.size()];
                JSONArray lastCorners = new JSONArray();
                boolean addCornerVetor = false;
                // Old corners are read before each change so the undo entry holds the previous
                // values.
                for (int i = 0; i < formas.size(); i++) {
                    Forma forma = formas.get(i);
                    if(forma instanceof Retangulo) {
                        Retangulo retangulo = (Retangulo) forma;
                        // Pega o ID na máscara
                        formasID[i] = retangulo.maskID;
                        // Pega os cantos antigos
                        lastCorners.put(i, retangulo.getCorners());
                        // Muda cantos
                        retangulo.applyRoudedCorner(topLeft, topRight, bottomLeft, bottomRight);
                        addCornerVetor = true;
                    } else if(forma instanceof Imagem) {
                        Imagem imagem = (Imagem) forma;
                        // Pega o ID na máscara
                        formasID[i] = imagem.maskID;
                        // Pega os cantos antigos
                        lastCorners.put(i, imagem.getCorners());
                        // Muda cantos
                        imagem.applyRoudedCorner(topLeft, topRight, bottomLeft, bottomRight);
                        addCornerVetor = true;
                    }
                }
                // Entry order is EDIT_MASK, CORNER_RETANG, layer ID, edition IDs, mask IDs, and
                // then the old corners.
                if(addCornerVetor) {
                    formaSelected.updateFormas();
                    doc.updateUI();
                    // Edição
                    editionStack.add(enumEditions.EDIT_MASK);
                    editionStack.add(enumEditions.CORNER_RETANG);
                    // Guarda o layer das formas selecionadas
                    editionStack.add(layerID);
                    editionStack.add(maskEditionIDs);
                    editionStack.add(formasID);
                    editionStack.add(lastCorners);
                    // Salva a edição
                    doc.getSaveEditions().addUndo(editionStack);
                    doc.isEditionChange();
                }
            } else if(doc.isGroupEdit()) {
                // Identifica grupo para edição
                int[] groupEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
                int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
                int[] formasID = new int[formas.size()];
                JSONArray lastCorners = new JSONArray();
                boolean addCornerVetor = false;
                for (int i = 0; i < formas.size(); i++) {
                    Forma forma = formas.get(i);
                    if(forma instanceof Retangulo) {
                        Retangulo retangulo = (Retangulo) forma;
                        // Pega o ID no grupo
                        formasID[i] = retangulo.groupID;
                        // Pega os cantos antigos
                        lastCorners.put(i, retangulo.getCorners());
                        // Muda cantos
                        retangulo.applyRoudedCorner(topLeft, topRight, bottomLeft, bottomRight);
                        addCornerVetor = true;
                    } else if(forma instanceof Imagem) {
                        Imagem imagem = (Imagem) forma;
                        // Pega o ID no grupo
                        formasID[i] = imagem.groupID;
                        // Pega os cantos antigos
                        lastCorners.put(i, imagem.getCorners());
                        // Muda cantos
                        imagem.applyRoudedCorner(topLeft, topRight, bottomLeft, bottomRight);
                        addCornerVetor = true;
                    }
                }
                // Same layout as the mask branch, but tagged EDIT_GROUP and holding group IDs.
                if(addCornerVetor) {
                    formaSelected.updateFormas();
                    doc.updateUI();
                    // Edição
                    editionStack.add(enumEditions.EDIT_GROUP);
                    editionStack.add(enumEditions.CORNER_RETANG);
                    // Guarda o layer das formas selecionadas
                    editionStack.add(layerID);
                    editionStack.add(groupEditionIDs);
                    editionStack.add(formasID);
                    editionStack.add(lastCorners);
                    // Salva a edição
                    doc.getSaveEditions().addUndo(editionStack);
                    doc.isEditionChange();
                }
            } else {
                // Pega os ID dos layers das formas selecionadas
                int[] layersID = new int[formas.size()];
                // Outside mask or group edit the formas can sit in different layers, so a layer ID
                // and a forma ID are stored for each index.
                int[] formasID = new int[formas.size()];
                JSONArray lastCorners = new JSONArray();
                boolean addCornerVetor = false;
                for (int i = 0; i < formas.size(); i++) {
                    Forma forma = formas.get(i);
                    if(forma instanceof Retangulo) {
                        Retangulo retangulo = (Retangulo) forma;
                        // Pega o indice e o ID do layer
                        layersID[i] = retangulo.getLayer().ID;
                        formasID[i] = retangulo.ID;
                        // Pega os cantos antigos
                        lastCorners.put(i, retangulo.getCorners());
                        // Muda cantos
                        retangulo.applyRoudedCorner(topLeft, topRight, bottomLeft, bottomRight);
                        addCornerVetor = true;
                    } else if(forma instanceof Imagem) {
                        Imagem imagem = (Imagem) forma;
                        // Pega o indice e o ID do layer
                        layersID[i] = imagem.getLayer().ID;
                        formasID[i] = imagem.ID;
                        // Pega os cantos antigos
                        lastCorners.put(i, imagem.getCorners());
                        // Muda cantos
                        imagem.applyRoudedCorner(topLeft, topRight, bottomLeft, bottomRight);
                        addCornerVetor = true;
                    }
                }
                if(addCornerVetor) {
                    formaSelected.updateFormas();
                    doc.updateUI();
                    // Edição
                    editionStack.add(enumEditions.CORNER_RETANG);
                    // Guarda o layer das formas selecionadas
                    editionStack.add(layersID);
                    editionStack.add(formasID);
                    editionStack.add(lastCorners);
                    // Salva a edição
                    doc.getSaveEditions().addUndo(editionStack);
                    doc.isEditionChange();
                }
            }
        }
    }

    // Aplica modificação de arco
    public static void applyCircleArc(Documento doc, float startAngle, float sweepAngle, boolean fillCenter) {
        // Only the first selected forma is edited, and only when it is a Circulo. Any other type
        // returns without recording an edit.
        FormasSelected formaSelected = doc.getFormasSelected();
        Forma forma = formaSelected.getFormas().firstElement();
        // Armazenador de edição
        Stack<Object> editionStack = new Stack<>();
        if(doc.isMaskEdit()) {
            // Identifica grupo para edição
            int[] maskEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if(!(forma instanceof Circulo)) return;
            Circulo circulo = (Circulo) forma;
            // Edição
            editionStack.add(enumEditions.EDIT_MASK);
            editionStack.add(enumEditions.CIRCLE_ARC);
            // Guarda o layer das formas selecionadas
            editionStack.add(layerID);
            editionStack.add(maskEditionIDs);
            editionStack.add(circulo.maskID);
            // The previous start and sweep angles and the circle type are captured before
            // updateArc, so the stored values are the ones in place before the change.
            editionStack.add(new float[]{circulo.mStartAngle, circulo.mSweepAngle});
            editionStack.add(circulo.getCircleType());
            // Salva a edição
            doc.getSaveEditions().addUndo(editionStack);
            doc.isEditionChange();
            // Feito a leitura, agora muda
            circulo.updateArc(startAngle, sweepAngle, fillCenter);
        } else if(doc.isGroupEdit()) {
            // Identifica grupo para edição
            int[] groupEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if(!(forma instanceof Circulo)) return;
            Circulo circulo = (Circulo) forma;
            // Edição
            editionStack.add(enumEditions.EDIT_GROUP);
            editionStack.add(enumEditions.CIRCLE_ARC);
            // Guarda o layer das formas selecionadas
            editionStack.add(layerID);
            editionStack.add(groupEditionIDs);
            editionStack.add(circulo.groupID);
            editionStack.add(new float[]{circulo.mStartAngle, circulo.mSweepAngle});
            editionStack.add(circulo.getCircleType());
            // Salva a edição
            doc.getSaveEditions().addUndo(editionStack);
            doc.isEditionChange();
            // Feito a leitura, agora muda
            circulo.updateArc(startAngle, sweepAngle, fillCenter);
        } else {
            // Outside mask or group edit the circle is identified by its layer ID and its own ID.
            if(!(forma instanceof Circulo)) return;
            Circulo circulo = (Circulo) forma;
            // Edição
            editionStack.add(enumEditions.CIRCLE_ARC);
            // Guarda o layer das formas selecionadas
            editionStack.add(circulo.getLayer().ID);
            editionStack.add(circulo.ID);
            editionStack.add(new float[]{circulo.mStartAngle, circulo.mSweepAngle});
            editionStack.add(circulo.getCircleType());
            // Salva a edição
            doc.getSaveEditions().addUndo(editionStack);
            doc.isEditionChange();
            // Feito a leitura, agora muda
            circulo.updateArc(startAngle, sweepAngle, fillCenter);
        }
        formaSelected.updateFormas();
        doc.updateUI();
        doc.isEditionChange();
    }

    // Aplica modificação de polígono
    public static void applyPoligonoSides(Documento doc, int numSides) {
        FormasSelected formaSelected = doc.getFormasSelected();
        // Only the first selected forma is edited, and only when it is a Poligono. Any other type
        // returns without recording an edit.
        Forma forma = formaSelected.getFormas().firstElement();
        // Armazenador de edição
        Stack<Object> editionStack = new Stack<>();
        if(doc.isMaskEdit()) {
            // Identifica grupo para edição
            int[] maskEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if(!(forma instanceof Poligono)) return;
            Poligono poly = (Poligono) forma;
            // Edição
            editionStack.add(enumEditions.EDIT_MASK);
            editionStack.add(enumEditions.POLYGON_SIDES);
            // Guarda o layer das formas selecionadas
            editionStack.add(layerID);
            editionStack.add(maskEditionIDs);
            editionStack.add(poly.maskID);
            // The old side count is stored before updatePoligono changes it.
            editionStack.add(poly.mSides);
            // Salva a edição
            doc.getSaveEditions().addUndo(editionStack);
            doc.isEditionChange();
            // Feito a leitura, agora muda
            poly.updatePoligono(numSides);
        } else if(doc.isGroupEdit()) {
            // Identifica grupo para edição
            int[] groupEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if(!(forma instanceof Poligono)) return;
            Poligono poly = (Poligono) forma;
            // Edição
            editionStack.add(enumEditions.EDIT_GROUP);
            editionStack.add(enumEditions.POLYGON_SIDES);
            // Guarda o layer das formas selecionadas
            editionStack.add(layerID);
            editionStack.add(groupEditionIDs);
            editionStack.add(poly.groupID);
            editionStack.add(poly.mSides);
            // Salva a edição
            doc.getSaveEditions().addUndo(editionStack);
            doc.isEditionChange();
            // Feito a leitura, agora muda
            poly.updatePoligono(numSides);
        } else {
            if(!(forma instanceof Poligono)) return;
            Poligono poly = (Poligono) forma;
            // Edição
            editionStack.add(enumEditions.POLYGON_SIDES);
            // Guarda o layer das formas selecionadas
            editionStack.add(poly.getLayer().ID);
            // Outside mask or group edit the polygon is identified by its layer ID and its own ID.
            editionStack.add(poly.ID);
            editionStack.add(poly.mSides);
            // Salva a edição
            doc.getSaveEditions().addUndo(editionStack);
            doc.isEditionChange();
            // Feito a leitura, agora muda
            poly.updatePoligono(numSides);
        }
        formaSelected.updateFormas();
        doc.updateUI();
        doc.isEditionChange();
    }
    // Aplica modificação de fonte
    public static void applyChangeFont(Documento doc, Typeface typeFace, String name, int id) {
        // Changes the font of every selected Texto and skips all other formas. Nothing is changed
        // or recorded when no Texto is selected.
        FormasSelected formaSelected = doc.getFormasSelected();
        // Edição
        Stack<Object> editionStack = new Stack<>();
        Formas formas = new Formas();
        boolean txtSelected = false;
        for (Forma forma: formaSelected.getFormas()) {
            if(forma instanceof Texto) {
                formas.add(forma);
                txtSelected = true;
            }
        }
        if(doc.isMaskEdit()) {
            // Identifica grupo para edição
            int[] maskEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            // Computed before the txtSelected check, so it reads the group being edited even when
            // no Texto is selected.
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if(txtSelected) {
                // Edição
                editionStack.add(enumEditions.EDIT_MASK);
                editionStack.add(enumEditions.TEXT_CHANGE_FONT);
                // Guarda o layer das formas selecionadas
                editionStack.add(layerID);
                editionStack.add(maskEditionIDs);
                // Parallel arrays: index i holds the mask ID and the old typeface, font name and
                // font id of the same Texto.
                int[] maskID = new int[formas.size()];
                Typeface[] typeFaces = new Typeface[formas.size()];
                String[] names = new String[formas.size()];
                int[] idFonts = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    Texto texto = (Texto) formas.get(i);
                    // Pega o ID na máscara
                    maskID[i] = texto.maskID;
                    typeFaces[i] = texto.mTypeFace;
                    names[i] = texto.nameFont;
                    idFonts[i] = texto.mIdFont;
                    // The old values for this Texto are already saved above, so the new font can
                    // be set.
                    texto.setTypeFace(typeFace, name, id);
                }
                formaSelected.updateFormas();
                // Desenha FormasSelected
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                editionStack.add(maskID);
                editionStack.add(typeFaces);
                editionStack.add(names);
                editionStack.add(idFonts);
                // Salva a edição
                doc.getSaveEditions().addUndo(editionStack);
                doc.isEditionChange();
            }
        } else if(doc.isGroupEdit()) {
            // Identifica grupo para edição
            int[] groupEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if(txtSelected) {
                // Edição
                editionStack.add(enumEditions.EDIT_GROUP);
                editionStack.add(enumEditions.TEXT_CHANGE_FONT);
                // Guarda o layer das formas selecionadas
                editionStack.add(layerID);
                editionStack.add(groupEditionIDs);
                // Parallel arrays indexed like formas: group ID plus the old typeface, font name
                // and font id.
                int[] groupID = new int[formas.size()];
                Typeface[] typeFaces = new Typeface[formas.size()];
                String[] names = new String[formas.size()];
                int[] idFonts = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    Texto texto = (Texto) formas.get(i);
                    // Pega o ID no grupo
                    groupID[i] = texto.groupID;
                    typeFaces[i] = texto.mTypeFace;
                    names[i] = texto.nameFont;
                    idFonts[i] = texto.mIdFont;
                    texto.setTypeFace(typeFace, name, id);
                }
                formaSelected.updateFormas();
                // Desenha FormasSelected
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                // In group edit the group is refreshed after its texts change, before the UI
                // update.
                doc.getFormaGroup().updateAll();
                doc.updateUI();
                editionStack.add(groupID);
                editionStack.add(typeFaces);
                editionStack.add(names);
                editionStack.add(idFonts);
                // Salva a edição
                doc.getSaveEditions().addUndo(editionStack);
                doc.isEditionChange();
            }
        } else {
            if(txtSelected) {
                // Edição
                editionStack.add(enumEditions.TEXT_CHANGE_FONT);
                // Pega os ID dos layers das formas selecionadas
                int[] layerID = new int[formas.size()];
                // Layer ID and Texto ID together locate each text outside mask or group edit. They
                // share index i with the old font arrays.
                int[] txtID = new int[formas.size()];
                Typeface[] typeFaces = new Typeface[formas.size()];
                String[] names = new String[formas.size()];
                int[] idFonts = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    Texto texto = (Texto) formas.get(i);
                    // Pega o indice e o ID do layer
                    layerID[i] = texto.getLayer().ID;
                    txtID[i] = texto.ID;
                    typeFaces[i] = texto.mTypeFace;
                    names[i] = texto.nameFont;
                    idFonts[i] = texto.mIdFont;
                    texto.setTypeFace(typeFace, name, id);
                }
                formaSelected.updateFormas();
                // Desenha FormasSelected
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                // Guarda o layer das formas selecionadas
                editionStack.add(layerID);
                editionStack.add(txtID);
                editionStack.add(typeFaces);
                editionStack.add(names);
                editionStack.add(idFonts);
                // Salva a edição
                doc.getSaveEditions().addUndo(editionStack);
                doc.isEditionChange();
            }
        }
    }

    // Aplica modificação de negrito
    public static void applyChangeFontBold(Documento doc, boolean fontBold) {
        // Same structure as applyChangeFont, recording the previous bold state for each selected
        // Texto.
        FormasSelected formaSelected = doc.getFormasSelected();
        // Edição
        Stack<Object> editionStack = new Stack<>();
        Formas formas = new Formas();
        boolean txtSelected = false;
        for (Forma forma: formaSelected.getFormas()) {
            if(forma instanceof Texto) {
                formas.add(forma);
                txtSelected = true;
            }
        }
        // Lista de acompanhamento de alteração
        int[] oldFontBold = new int[formas.size()];
        if(doc.isMaskEdit()) {
            // Identifica grupo para edição
            int[] maskEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            // Computed before the txtSelected check, as in applyChangeFont.
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if(txtSelected) {
                // Edição
                editionStack.add(enumEditions.EDIT_MASK);
                editionStack.add(enumEditions.TEXT_CHANGE_BOLD);
                // Guarda o layer das formas selecionadas
                editionStack.add(layerID);
                editionStack.add(maskEditionIDs);
                int[] maskID = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    Texto texto = (Texto) formas.get(i);
                    // Pega o ID na máscara
                    maskID[i] = texto.maskID;
                    // The old state is read before setFontBold so the undo entry keeps the value
                    // in place before the change.
                    oldFontBold[i] = texto.getFontBold() ? 1:0;
                    texto.setFontBold(fontBold);
                }
                formaSelected.updateFormas();
                // Desenha FormasSelected
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                editionStack.add(maskID);
                editionStack.add(oldFontBold);
                // Salva a edição
                doc.getSaveEditions().addUndo(editionStack);
                doc.isEditionChange();
            }
        } else if(doc.isGroupEdit()) {
            // Identifica grupo para edição
            int[] groupEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if(txtSelected) {
                // Edição
                editionStack.add(enumEditions.EDIT_GROUP);
                editionStack.add(enumEditions.TEXT_CHANGE_BOLD);
                // Guarda o layer das formas selecionadas
                editionStack.add(layerID);
                editionStack.add(groupEditionIDs);
                int[] groupID = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    Texto texto = (Texto) formas.get(i);
                    // Pega o ID no grupo
                    groupID[i] = texto.groupID;
                    oldFontBold[i] = texto.getFontBold() ? 1:0;
                    texto.setFontBold(fontBold);
                }
                formaSelected.updateFormas();
                // Desenha FormasSelected
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.getFormaGroup().updateAll();
                doc.updateUI();
                editionStack.add(groupID);
                editionStack.add(oldFontBold);
                // Salva a edição
                doc.getSaveEditions().addUndo(editionStack);
                doc.isEditionChange();
            }
        } else {
            if(txtSelected) {
                // Edição
                editionStack.add(enumEditions.TEXT_CHANGE_BOLD);
                // Pega os ID dos layers das formas selecionadas
                int[] layerID = new int[formas.size()];
                // Outside mask or group edit a layer ID and a Texto ID are stored per index,
                // parallel to oldFontBold.
                int[] txtID = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    Texto texto = (Texto) formas.get(i);
                    // Pega o indice e o ID do layer
                    layerID[i] = texto.getLayer().ID;
                    txtID[i] = texto.ID;
                    oldFontBold[i] = texto.getFontBold() ? 1:0;
                    texto.setFontBold(fontBold);
                }
                formaSelected.updateFormas();
                // Desenha FormasSelected
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                // Guarda o layer das formas selecionadas
                editionStack.add(layerID);
                editionStack.add(txtID);
                editionStack.add(oldFontBold);
                // Salva a edição
                doc.getSaveEditions().addUndo(editionStack);
                doc.isEditionChange();
            }
        }
    }

    /**
     * Records undoable edits to the selected formas. Each record is a Stack whose first entry is the
     * edit type. In mask or group editing that type comes after an EDIT_MASK or EDIT_GROUP tag and is
     * followed by the layer ID and the edition IDs. push and add both append, so element order is the
     * record layout.
     */
    /**
     * Sets italic on every selected Texto and ignores other formas. If no Texto is selected
     * nothing changes and no undo record is added.
     */
    public static void applyChangeFontItalic(Documento doc, boolean italic) {
        FormasSelected fs = doc.getFormasSelected();
        Stack<Object> save = new Stack<>();
        Formas selectedText = new Formas();
        boolean isText = false;
        for (Forma forma : fs.getFormas()) {
            if (forma instanceof Texto) {
                selectedText.add(forma);
                isText = true;
            }
        }
        // One slot per selected Texto, aligned by index with formID, layer and forma. Booleans are
        // stored as 1 for true and 0 for false.
        int[] old = new int[selectedText.size()];

        // Mask editing is tested before group editing, so if both flags are set the record is
        // tagged EDIT_MASK and formas are identified by maskID.
        if (doc.isMaskEdit() == true) {
            // This runs before the isText check, so in mask or group editing the group edition
            // must hold at least one forma even when no text is selected.
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.maskID;
                    // The old value is read before the setter runs. Swapping these two lines would
                    // record the new state and make undo a no-op.
                    old[i] = (f.getFontItalic()) ? 1 : 0;
                    f.setFontItalic(italic);
                }
                // Runs only after every text has changed, then the selection drawing and UI are
                // refreshed before the undo record is stored.
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.EDIT_MASK);
                save.add(enumEditions.TEXT_CHANGE_ITALIC);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.groupID;
                    old[i] = (f.getFontItalic()) ? 1 : 0;
                    f.setFontItalic(italic);
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                // Only group editing refreshes the forma group. This also happens before updateUI,
                // so the redraw sees the updated group.
                doc.getFormaGroup().updateAll();
                doc.updateUI();
                save.add(enumEditions.EDIT_GROUP);
                save.add(enumEditions.TEXT_CHANGE_ITALIC);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else {
            if (isText) {
                // Outside mask or group editing each text is addressed by its own layer ID and
                // forma ID, so a selection spanning layers can be restored.
                int[] layer = new int[selectedText.size()];
                int[] forma = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    layer[i] = f.getLayer().ID;
                    forma[i] = f.ID;
                    old[i] = (f.getFontItalic()) ? 1 : 0;
                    f.setFontItalic(italic);
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.TEXT_CHANGE_ITALIC);
                save.add(layer);
                save.add(forma);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        }
    }

    /**
     * Same flow and record layout as applyChangeFontItalic, storing underline as 1 or 0.
     */
    public static void applyChangeFontUnderline(Documento doc, boolean underLine) {
        FormasSelected fs = doc.getFormasSelected();
        Stack<Object> save = new Stack<>();
        Formas selectedText = new Formas();
        boolean isText = false;
        for (Forma forma : fs.getFormas()) {
            if (forma instanceof Texto) {
                selectedText.add(forma);
                isText = true;
            }
        }
        int[] old = new int[selectedText.size()];
        if (doc.isMaskEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.maskID;
                    old[i] = (f.getFontUnderLine()) ? 1 : 0;
                    f.setFontUnderLine(underLine);
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.EDIT_MASK);
                save.add(enumEditions.TEXT_CHANGE_UNDERLINE);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.groupID;
                    old[i] = (f.getFontUnderLine()) ? 1 : 0;
                    f.setFontUnderLine(underLine);
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.getFormaGroup().updateAll();
                doc.updateUI();
                save.add(enumEditions.EDIT_GROUP);
                save.add(enumEditions.TEXT_CHANGE_UNDERLINE);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else {
            if (isText) {
                int[] layer = new int[selectedText.size()];
                int[] forma = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    layer[i] = f.getLayer().ID;
                    forma[i] = f.ID;
                    old[i] = (f.getFontUnderLine()) ? 1 : 0;
                    f.setFontUnderLine(underLine);
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.TEXT_CHANGE_UNDERLINE);
                save.add(layer);
                save.add(forma);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        }
    }

    // align: 1 or less = left, 2 = center, 3 = right; the saved old values use the same encoding
    public static void applyChangeAlignText(Documento doc, int align) {
        FormasSelected fs = doc.getFormasSelected();
        Stack<Object> save = new Stack<>();
        Formas selectedText = new Formas();
        boolean isText = false;
        for (Forma forma : fs.getFormas()) {
            if (forma instanceof Texto) {
                selectedText.add(forma);
                isText = true;
            }
        }
        int[] old = new int[selectedText.size()];
        if (doc.isMaskEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.maskID;
                    // Paint.Align declares LEFT, CENTER, RIGHT, so ordinal()+1 gives 1, 2, 3, the
                    // same encoding as the align argument. For example, CENTER has ordinal 1 and
                    // is saved as 2.
                    old[i] = f.getAlignTexto().ordinal() + 1;
                    // Values of 0 or below also mean left. A value above 3 leaves each text's
                    // alignment unchanged, yet an undo record is still added.
                    if (align <= 1) {
                        f.setAlingText(Paint.Align.LEFT);
                    } else if (align == 2) {
                        f.setAlingText(Paint.Align.CENTER);
                    } else if (align == 3) {
                        f.setAlingText(Paint.Align.RIGHT);
                    }
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.EDIT_MASK);
                save.add(enumEditions.TEXT_CHANGE_ALIGN);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.groupID;
                    old[i] = f.getAlignTexto().ordinal() + 1;
                    if (align <= 1) {
                        f.setAlingText(Paint.Align.LEFT);
                    } else if (align == 2) {
                        f.setAlingText(Paint.Align.CENTER);
                    } else if (align == 3) {
                        f.setAlingText(Paint.Align.RIGHT);
                    }
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.getFormaGroup().updateAll();
                doc.updateUI();
                save.add(enumEditions.EDIT_GROUP);
                save.add(enumEditions.TEXT_CHANGE_ALIGN);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else {
            if (isText) {
                int[] layer = new int[selectedText.size()];
                int[] forma = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    layer[i] = f.getLayer().ID;
                    forma[i] = f.ID;
                    old[i] = f.getAlignTexto().ordinal() + 1;
                    if (align <= 1) {
                        f.setAlingText(Paint.Align.LEFT);
                    } else if (align == 2) {
                        f.setAlingText(Paint.Align.CENTER);
                    } else if (align == 3) {
                        f.setAlingText(Paint.Align.RIGHT);
                    }
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.TEXT_CHANGE_ALIGN);
                save.add(layer);
                save.add(forma);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        }
    }

    /**
     * Records a font size change that the caller has already applied. old[i] must hold the
     * previous size of textList.get(i), and every element must be a Texto or the cast throws. A
     * record is added even if no size actually changed. An empty textList still adds one holding
     * empty arrays.
     */
    public static void applyChangeFontSize(Documento doc, Formas textList, float[] old) {
        Stack<Object> save = new Stack<>();
        if (doc.isMaskEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.maskID;
            }
            save.add(enumEditions.EDIT_MASK);
            save.add(enumEditions.TEXT_CHANGE_SIZE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            // The caller's array goes into the record as is, so the caller must not reuse or
            // modify it afterwards.
            save.add(old);
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.groupID;
            }
            // Group editing refreshes the forma group before the shared selection update and
            // redraw below.
            doc.getFormaGroup().updateAll();
            save.add(enumEditions.EDIT_GROUP);
            save.add(enumEditions.TEXT_CHANGE_SIZE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            save.add(old);
        } else {
            int[] layer = new int[textList.size()];
            int[] forma = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                layer[i] = f.getLayer().ID;
                forma[i] = f.ID;
            }
            save.add(enumEditions.TEXT_CHANGE_SIZE);
            save.add(layer);
            save.add(forma);
            save.add(old);
        }
        // Runs for all three modes, after the record is built and before it is added to undo.
        doc.getFormasSelected().update();
        doc.updateUI();
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Records a letter spacing change already applied by the caller. Same preconditions and layout
     * as applyChangeFontSize, tagged TEXT_LETTER_SPACE.
     */
    public static void applyChangeLetterSpacing(Documento doc, Formas textList, float[] old) {
        Stack<Object> save = new Stack<>();
        if (doc.isMaskEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.maskID;
            }
            save.add(enumEditions.EDIT_MASK);
            save.add(enumEditions.TEXT_LETTER_SPACE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            save.add(old);
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.groupID;
            }
            doc.getFormaGroup().updateAll();
            save.add(enumEditions.EDIT_GROUP);
            save.add(enumEditions.TEXT_LETTER_SPACE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            save.add(old);
        } else {
            int[] layer = new int[textList.size()];
            int[] forma = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                layer[i] = f.getLayer().ID;
                forma[i] = f.ID;
            }
            save.add(enumEditions.TEXT_LETTER_SPACE);
            save.add(layer);
            save.add(forma);
            save.add(old);
        }
        doc.getFormasSelected().update();
        doc.updateUI();
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Records a line spacing change already applied by the caller. Same preconditions and layout
     * as applyChangeFontSize, tagged TEXT_LINE_SPACE.
     */
    public static void applyChangeLineSpacing(Documento doc, Formas textList, float[] old) {
        Stack<Object> save = new Stack<>();
        if (doc.isMaskEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.maskID;
            }
            save.add(enumEditions.EDIT_MASK);
            save.add(enumEditions.TEXT_LINE_SPACE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            save.add(old);
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.groupID;
            }
            doc.getFormaGroup().updateAll();
            save.add(enumEditions.EDIT_GROUP);
            save.add(enumEditions.TEXT_LINE_SPACE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            save.add(old);
        } else {
            int[] layer = new int[textList.size()];
            int[] forma = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                layer[i] = f.getLayer().ID;
                forma[i] = f.ID;
            }
            save.add(enumEditions.TEXT_LINE_SPACE);
            save.add(layer);
            save.add(forma);
            save.add(old);
        }
        doc.getFormasSelected().update();
        doc.updateUI();
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Records inserting a mask outside mask or group editing. order and the matrix state describe
     * the arrangement to restore.
     */
    public static void applyInsertMask(Documento doc, int layerID, int formID, int[] order, Matrix matrix) {
        Stack<Object> save = new Stack<>();
        save.push(enumEditions.INSERT_MASK);
        save.push(layerID);
        save.push(formID);
        save.push(order);
        // The matrix is copied so later changes to the caller's Matrix do not alter the stored
        // state. The order array is stored without a copy.
        save.push(new Matrix(matrix));
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Records extracting masks from a forma. Unlike insert, no matrix is stored.
     */
    public static void applyExtractMask(Documento doc, int layerID, int formID, int[] maskID, int[] order) {
        Stack<Object> save = new Stack<>();
        save.push(enumEditions.EXTRACT_MASK);
        save.push(layerID);
        save.push(formID);
        save.push(maskID);
        save.push(order);
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Mask insertion while in group edition mode. The record carries the EDIT_MASK tag, layer ID
     * and edition IDs ahead of the insert data.
     */
    public static void applyEditInsertMask(Documento doc, int formID, int[] maskID, int[] order, Matrix matrix) {
        // The group edition must be non-empty here, since its first element supplies the layer ID.
        int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        Stack<Object> save = new Stack<>();
        save.push(enumEditions.EDIT_MASK);
        save.push(enumEditions.INSERT_MASK);
        save.push(layerID);
        save.push(edID);
        save.push(formID);
        save.push(maskID);
        save.push(order);
        save.push(new Matrix(matrix));
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Same prefix as applyEditInsertMask, but only the forma ID and mask IDs follow. No order or
     * matrix is stored.
     */
    public static void applyEditExtractMask(Documento doc, int formID, int[] maskID) {
        int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        Stack<Object> save = new Stack<>();
        save.push(enumEditions.EDIT_MASK);
        save.push(enumEditions.EXTRACT_MASK);
        save.push(layerID);
        save.push(edID);
        save.push(formID);
        save.push(maskID);
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Applies a fill merge mode to every selected forma, not only texts. Undo is recorded only if
     * at least one forma's mode differs from the requested one, so repeating the same mode adds
     * nothing.
     */
    public static boolean applyFillMerge(Documento doc, int mode) {
        Formas fa = doc.getFormasSelected().getFormas();
        Stack<Object> save = new Stack<>();
        boolean needChang = false;
        if (doc.isMaskEdit() == true) {
            int[] groupEditionFormasID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int groupEditionFormasLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] forms = new int[fa.size()];
            int[] mod = new int[fa.size()];
            for (int i = 0; i < fa.size(); i++) {
                Forma f = fa.get(i);
                forms[i] = f.maskID;
                // The previous mode is saved for every forma, including ones already at the
                // requested mode, so mod stays index-aligned with forms.
                mod[i] = f.getFillMergeMode();
                if (f.getFillMergeMode() != mode) {
                    f.applyFillMerge(mode);
                    needChang = true;
                }
            }
            save.push(enumEditions.EDIT_MASK);
            save.push(enumEditions.FILL_MERGE);
            save.push(groupEditionFormasLayer);
            save.push(groupEditionFormasID);
            save.push(forms);
            save.push(mod);
        } else if (doc.isGroupEdit() == true) {
            int[] groupEditionFormasID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int groupEditionFormasLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] forms = new int[fa.size()];
            int[] mod = new int[fa.size()];

            for (int i = 0; i < fa.size(); i++) {
                Forma f = fa.get(i);
                forms[i] = f.groupID;
                mod[i] = f.getFillMergeMode();
                if (f.getFillMergeMode() != mode) {
                    f.applyFillMerge(mode);
                    needChang = true;
                }
            }
            save.push(enumEditions.EDIT_GROUP);
            save.push(enumEditions.FILL_MERGE);
            save.push(groupEditionFormasLayer);
            save.push(groupEditionFormasID);
            save.push(forms);
            save.push(mod);
        } else {
            int[] layer = new int[fa.size()];
            int[] forms = new int[fa.size()];
            int[] mod = new int[fa.size()];
            for (int i = 0; i < fa.size(); i++) {
                Forma f = fa.get(i);
                layer[i] = f.getLayer().ID;
                forms[i] = f.ID;
                mod[i] = f.getFillMergeMode();
                if (f.getFillMergeMode() != mode) {
                    f.applyFillMerge(mode);
                    needChang = true;
                }
            }
            save.push(enumEditions.FILL_MERGE);
            save.push(layer);
            save.push(forms);
            save.push(mod);
        }
        // With an empty selection or no change, the record built above is discarded and the UI is
        // not redrawn.
        if (needChang == true) {
            doc.updateUI();
            doc.getSaveEditions().addUndo(save);
            doc.isEditionChange();
        }
        return needChang;
    }

    /**
     * Stores the old merge mode of every selected forma, changed or not, so mergeOld lines up
     * index by index with the id array. The undo entry is added only if at least one mode
     * differed.
     */
    public static boolean applyStrokeMerge(Documento doc, int merge){
        FormasSelected selected = doc.getFormasSelected();
        Formas formas = selected.getFormas();

        Stack<Object> data = new Stack<>();

        boolean hasChange = false;


        if(doc.isMaskEdit()){
            int[] gidsMask = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            Forma uFormaGroup = doc.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;
            int[] mergeOld = new int[formas.size()];
            int[] mids = new int[formas.size()];


            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                mids[i] = forma.maskID;

                int oldMerge = forma.getStrokeMergeMode();
                mergeOld[i] = oldMerge;
                if(oldMerge != merge){
                    forma.applyStrokeMerge(merge);
                    hasChange = true;
                }
            }

            // Push order is the undo record layout: edit kind, edition, layer, edition ids,
            // per-forma ids, old values. The other branches follow the same pattern.
            data.push(enumEditions.EDIT_MASK);
            data.push(enumEditions.STROKE_MERGE);
            data.push(idLayer);
            data.push(gidsMask);
            data.push(mids);
            data.push(mergeOld);


        }else if(doc.isGroupEdit()){
            int[] gidsGroup = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            Forma uFormaGroup = doc.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;
            int[] mergeOld = new int[formas.size()];
            int[] gids = new int[formas.size()];

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                gids[i] = forma.groupID;

                int oldMerge = forma.getStrokeMergeMode();
                mergeOld[i] = oldMerge;
                if(oldMerge != merge){
                    forma.applyStrokeMerge(merge);
                    hasChange = true;
                }
            }
            data.push(enumEditions.EDIT_GROUP);
            data.push(enumEditions.STROKE_MERGE);
            data.push(idLayer);
            data.push(gidsGroup);
            data.push(gids);
            data.push(mergeOld);


        }else {
            int[] lids = new int[formas.size()];
            int[] fids = new int[formas.size()];
            int[] mergeOld = new int[formas.size()];

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                lids[i] = forma.getLayer().ID;
                fids[i] = forma.ID;

                int oldMerge = forma.getStrokeMergeMode();
                mergeOld[i] = oldMerge;
                if(oldMerge != merge){
                    forma.applyStrokeMerge(merge);
                    hasChange = true;
                }
            }
            data.push(enumEditions.STROKE_MERGE);
            data.push(lids);
            data.push(fids);
            data.push(mergeOld);
        }

        if(hasChange){
            doc.updateUI();
            doc.getSaveEditions().addUndo(data);
            doc.isEditionChange();
        }
        return hasChange;
    }



    public static void applyShadow(Documento documento, float dx, float dy, float rX, float rY, int mode, int color, int transp, int blendMode) throws JSONException {
        FormasSelected selected = documento.getFormasSelected();
        Formas formas = selected.getFormas();

        Stack<Object> data = new Stack<>();
        JSONObject dataShadow = new JSONObject();

        if(documento.isMaskEdit()){
            int[] gidsMask = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            int[] mids = new int[formas.size()];

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                mids[i] = forma.maskID;

                // Old shadows are keyed by the index as a string, so entry "i" belongs to the i-th
                // id in the pushed array.
                String key = String.valueOf(i);
                JSONObject oldShadow = crdSerialize.readShadow(forma);
                dataShadow.put(key, oldShadow);

                crdColorFilter.setShadowInForma(forma, dx, dy, rX, rY, mode, color, transp, blendMode);
            }


            data.push(enumEditions.EDIT_MASK);
            data.push(enumEditions.SHADOWN);
            data.push(idLayer);
            data.push(gidsMask);
            data.push(mids);
            data.push(dataShadow);


        }else if(documento.isGroupEdit()){
            int[] gidsGroup = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            int[] gids = new int[formas.size()];

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                gids[i] = forma.groupID;

                String key = String.valueOf(i);

                JSONObject oldShadow = crdSerialize.readShadow(forma);
                dataShadow.put(key, oldShadow);

                crdColorFilter.setShadowInForma(forma, dx, dy, rX, rY, mode, color, transp, blendMode);
            }

            documento.getFormaGroup().updateAll();
            selected.update();

            data.push(enumEditions.EDIT_GROUP);
            data.push(enumEditions.SHADOWN);
            data.push(idLayer);
            data.push(gidsGroup);
            data.push(gids);
            data.push(dataShadow);


        }else {
            int[] lids = new int[formas.size()];
            int[] fids = new int[formas.size()];

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);

                lids[i] = forma.getLayer().ID;
                fids[i] = forma.ID;

                String key = String.valueOf(i);

                JSONObject oldShadow = crdSerialize.readShadow(forma);
                dataShadow.put(key, oldShadow);

                crdColorFilter.setShadowInForma(forma, dx, dy, rX, rY, mode, color, transp, blendMode);
            }

            data.push(enumEditions.SHADOWN);
            // add and push both append to the Stack, so the record layout is the same as with
            // push.
            data.add(lids);
            data.add(fids);
            data.push(dataShadow);
        }

        // Undo is recorded even when nothing changed or nothing is selected.
        documento.updateUI();
        documento.getSaveEditions().addUndo(data);
        documento.isEditionChange();
    }

    /**
     * Only records an undo entry holding newData; the text itself is not changed here.
     */
    public static void applyArcText(Documento documento, Texto uTexto, ArcTextData newData) {
        Stack<Object> data = new Stack<>();

        if(documento.isMaskEdit()){
            int[] gidsMask = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            data.push(enumEditions.EDIT_MASK);
            data.push(enumEditions.ARC_TEXT);
            data.push(idLayer);
            data.push(gidsMask);

            data.push(uTexto.maskID);
            data.push(newData);


        }else if(documento.isGroupEdit()){
            int[] gidsGroup = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            documento.getFormaGroup().updateAll();

            data.push(enumEditions.EDIT_GROUP);
            data.push(enumEditions.ARC_TEXT);
            data.push(idLayer);
            data.push(gidsGroup);
            data.push(uTexto.groupID);
            data.push(newData);

        }else {
            data.push(enumEditions.ARC_TEXT);
            data.push(uTexto.getLayer().ID);
            data.push(uTexto.ID);
            data.push(newData);
        }

        documento.getSaveEditions().addUndo(data);
        documento.isEditionChange();
    }


    public static void applyModelStyles(Documento documento, JSONObject modelStyle) throws JSONException {
        FormasSelected selected = documento.getFormasSelected();
        Formas formas = selected.getFormas();

        Stack<Object> data = new Stack<>();
        JSONArray dataFormas;


        if(documento.isMaskEdit()){
            int[] gidsMask = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            int[] mids = new int[formas.size()];
            dataFormas = new JSONArray();

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                mids[i] = forma.maskID;
                JSONObject uForm = new JSONObject();
                // The whole forma is serialized before the style is applied, so the stored JSON
                // holds its previous state.
                crdSerialize.readForma(forma, uForm);
                dataFormas.put(uForm);

                crdReadDataFile.applyModelStyle(forma, modelStyle, true);
                if(forma.getLayer() != null){
                    forma.getLayer().notifyItemChanged(forma.ID);
                }
            }

            // Length is above zero only when something is selected, so an empty selection records
            // no undo.
            if(dataFormas.length() > 0){
                data.push(enumEditions.EDIT_MASK);
                data.push(enumEditions.MODEL_STYLES);
                data.push(idLayer);
                data.push(gidsMask);
                data.push(mids);
                data.push(dataFormas);
                documento.getSaveEditions().addUndo(data);
                documento.isEditionChange();
            }

        }else if(documento.isGroupEdit()){
            int[] gidsGroup = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            int[] gids = new int[formas.size()];
            dataFormas = new JSONArray();

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                gids[i] = forma.groupID;

                JSONObject uForm = new JSONObject();
                crdSerialize.readForma(forma, uForm);
                dataFormas.put(uForm);

                crdReadDataFile.applyModelStyle(forma, modelStyle, true);
                if(forma.getLayer() != null) {
                    forma.getLayer().notifyItemChanged(forma.ID);
                }

            }

            documento.getFormaGroup().updateAll();
            selected.update();

            if(dataFormas.length() > 0){
                data.push(enumEditions.EDIT_GROUP);
                data.push(enumEditions.MODEL_STYLES);
                data.push(idLayer);
                data.push(gidsGroup);
                data.push(gids);
                data.push(dataFormas);
                documento.getSaveEditions().addUndo(data);
                documento.isEditionChange();
            }


        }else {
            int[] lids = new int[formas.size()];
            int[] fids = new int[formas.size()];
            dataFormas = new JSONArray();

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);

                lids[i] = forma.getLayer().ID;
                fids[i] = forma.ID;

                JSONObject uForm = new JSONObject();
                crdSerialize.readForma(forma, uForm);
                dataFormas.put(uForm);

                crdReadDataFile.applyModelStyle(forma, modelStyle, true);
                if(forma.getLayer() != null) {
                    forma.getLayer().notifyItemChanged(forma.ID);
                }
            }

            if(dataFormas.length() > 0){
                data.add(enumEditions.MODEL_STYLES);
                data.add(lids);
                data.add(fids);
                data.add(dataFormas);
                documento.getSaveEditions().addUndo(data);
                documento.isEditionChange();
            }
        }

    }


    /**
     * Index 0 holds the ID of the first forma in the edition stack. Later entries hold groupID for
     * a GroupForma and maskID otherwise. Callers read firstElement before calling this, and that
     * throws on an empty stack.
     */
    public static int[] getGroupFormasEditionIDs(Stack<Forma> mGroupFormasEdition){
        int[] gidsMask = new int[mGroupFormasEdition.size()];
        for (int i = 0; i < mGroupFormasEdition.size(); i++) {
            Forma u = mGroupFormasEdition.get(i);

            if(i == 0){
                gidsMask[i] = u.ID;
            }else {
                if(u instanceof GroupForma){
                    gidsMask[i] = u.groupID;
                }else {
                    gidsMask[i] = u.maskID;
                }
            }
        }
        return gidsMask;
    }



    /**
     * Places p1's outgoing and p2's incoming handles at 1/4 and 3/4 of the segment, so the cubic
     * between the points stays straight. For p1 (0,0) and p2 (8,4), the handles go to (2,1) and
     * (6,3).
     */
    public static void updatePontosLine(Ponto p1, Ponto p2){
        float xe = (p1.getX() + p2.getX()) * 0.5f;
        float ye = (p1.getY() + p2.getY()) * 0.5f;
        float xw = (p1.getX() + xe) * 0.5f;
        float yw = (p1.getY() + ye) * 0.5f;
        float xc2 = (xe + p2.getX()) * 0.5f;
        float yc2 = (ye + p2.getY()) * 0.5f;

        float[] n1 = new float[]{xw, yw};
        float[] n2 = new float[]{xc2, yc2};


        float nx1 = n1[0];
        float ny1 = n1[1];
        float nx2 = n2[0];
        float ny2 = n2[1];

        p1.getControl_Point1().setX(nx1);
        p1.getControl_Point1().setY(ny1);
        p2.getControl_Point2().setX(nx2);
        p2.getControl_Point2().setY(ny2);
    }


    /**
     * Turns a corner into a smooth point: both handles are rotated about the point by half the
     * angle between the incoming and outgoing directions, in opposite senses, so they end up on
     * one line and keep their lengths.
     */
    public static void chagePontoToSoft(Ponto ponto){
        Matrix matrix = new Matrix();

        double x1 = ponto.getX() - ponto.getControl_Point1().getX();
        double y1 = ponto.getY() - ponto.getControl_Point1().getY();
        double ang1 = Math.atan2(y1, x1);
        double grau1 = Math.toDegrees(ang1);

        double x2 = ponto.getControl_Point2().getX() - ponto.getX();
        double y2 = ponto.getControl_Point2().getY() - ponto.getY();
        double ang2 = Math.atan2(y2, x2);
        double grau2 = Math.toDegrees(ang2);

        // Subtracting 180 from both angles cancels out in the difference, so angle is unchanged.
        grau2 -= 180f;
        grau1 -= 180f;

        double angle = grau2 - grau1;

        // Wraps the difference into -180..180 so the handles turn the short way; 270 becomes -90.
        if(angle > 180f){
            angle -= 360f;
        }else if(angle < -180f){
            angle += 360f;
        }


        // Example: point (0,0), control point 1 at (-10,0) and control point 2 at (0,10) give
        // grau1 0, grau2 90 and angle 90. Rotating by +45 and -45 moves the handles to about
        // (-7.07,-7.07) and (7.07,7.07), opposite each other through the point.
        matrix.postRotate((float)angle/2.0f, ponto.getX(), ponto.getY());
        ponto.getControl_Point1().setMatrix(matrix);

        // Reset clears the first rotation, so the second matrix rotates by -angle/2 alone rather
        // than on top of +angle/2.
        matrix.reset();
        matrix.postRotate(((float)(angle/2.0f) * (-1)), ponto.getX(), ponto.getY());
        ponto.getControl_Point2().setMatrix(matrix);
    }

    /**
     * After smoothing, both handles shift by the same amount so the point sits at their midpoint.
     * For handles at (-7,-7) and (9,9) around (0,0), the midpoint is (1,1); both move by (-1,-1),
     * to (-8,-8) and (8,8).
     */
    public static void changePontoToSymmetric(Ponto ponto){
        chagePontoToSoft(ponto);

        float medx = (ponto.getControl_Point1().getX() + ponto.getControl_Point2().getX()) / 2;
        float medy = (ponto.getControl_Point1().getY() + ponto.getControl_Point2().getY()) / 2;

        float deltax = ponto.getX() - medx;
        float deltay = ponto.getY() - medy;

        Matrix trans = new Matrix();
        trans.postTranslate(deltax, deltay);

        ponto.getControl_Point1().moveSelection(trans);
        ponto.getControl_Point2().moveSelection(trans);
    }



    /*
     * click near side stroke, add new control point in path.
     *
     * */

    private static Ponto addNewPonto(Documento documento, Caminho uCaminho,  Ponto p1, Ponto p2){
        Ponto newPonto = uCaminho.mVetor.mPontoStrokeClick.getCopy();

        if(p1.isLine){
            newPonto.setLine(true);
            // Inserting at p1.ID + 1 relies on IDs matching list positions and on p2 following p1.
            // updateIDs restores that for every later point.
            uCaminho.getPontos().insertElementAt(newPonto, p1.ID + 1);
            uCaminho.getPontos().updateIDs();
            p1.setSelected(false);
            p2.setSelected(false);
            newPonto.setSelected(true);


        }else if(p1.isCurve) {
            float[] x = new float[]{p1.getX(), p1.getControl_Point1().getX(), p2.getControl_Point2().getX(), p2.getX()};
            float[] y = new float[]{p1.getY(), p1.getControl_Point1().getY(), p2.getControl_Point2().getY(), p2.getY()};
            // t is the parameter nearest the click on the cubic p1, p1 control 1, p2 control 2,
            // p2.
            float t = addPontoInSegmento(0.1f, 0.1f, 1f, x, y, newPonto.getX(), newPonto.getY());
            float i = 1f - t;

            // split the cubic curve at t (de Casteljau)
            float p1x = p1.getX() * i + p1.getControl_Point1().getX() * t;
            float p1y = p1.getY() * i + p1.getControl_Point1().getY() * t;

            float p2x = p1.getControl_Point1().getX() * i + p2.getControl_Point2().getX() * t;
            float p2y = p1.getControl_Point1().getY() * i + p2.getControl_Point2().getY() * t;

            float p3x = p2.getControl_Point2().getX() * i + p2.getX() * t;
            float p3y = p2.getControl_Point2().getY() * i + p2.getY() * t;

            float p12x = p1x * i + p2x * t;
            float p12y = p1y * i + p2y * t;

            float p23x = p2x * i + p3x * t;
            float p23y = p2y * i + p3y * t;

            float centrox = p12x * i + p23x * t;
            float centroy = p12y * i + p23y * t;




            // p1 keeps its position, but its outgoing handle moves to the first split point; p2's
            // incoming handle moves the same way below. The two new curves then trace the old one.
            p1.getControl_Point1().setX(p1x);
            p1.getControl_Point1().setY(p1y);

            // The clicked copy is discarded. The new point lies on the curve at t, within 0.01 of
            // the click.
            newPonto =  new Ponto(centrox, centroy, documento.mDipFactor);
            newPonto.setSelected(true);
            newPonto.setCurve(true);
            newPonto.setSoft(true);
            PontoControle con2 = new PontoControle(p12x, p12y, documento.mDipFactor);
            con2.setPonto(newPonto);
            PontoControle con1 = new PontoControle(p23x, p23y, documento.mDipFactor);
            con1.setPonto(newPonto);

            // Control point 2 is the incoming handle and control point 1 the outgoing one. This
            // matches p1's control 1 and p2's control 2 bounding the segment.
            newPonto.setControl_Point2(con2);
            newPonto.setControl_Point1(con1);

            p2.getControl_Point2().setX(p3x);
            p2.getControl_Point2().setY(p3y);


            uCaminho.getPontos().insertElementAt(newPonto, p1.ID + 1);
            uCaminho.getPontos().updateIDs();
            p1.setSelected(false);
            p2.setSelected(false);


        }

        // If p1 is neither line nor curve, nothing is inserted and the unattached copy is
        // returned.
        return newPonto;
    }

    // searches the curve parameter closest to (px, py), refining the step around the best sample
    private static float addPontoInSegmento(float d, float s, float f, float[] x, float[] y, float px, float py){
        float ta = 0;
        float micDis = -1;

        // The first call from addNewPonto samples t from about 0.1 to 0.9, so the first pass never
        // samples the curve ends.
        for (float t = s; t < f; t += d) {

            float xs = BezierCub(t, x);
            float ys = BezierCub(t, y);

            float dis = distance(xs, ys, px, py);
            // -1 marks that no sample has been taken yet. If the range is empty the loop never
            // runs, micDis stays -1, it passes the check below, and t = 0 is returned.
            if(micDis == -1 || dis < micDis){
                micDis = dis;
                ta = t;

            }
        }

        //micDis may zero
        if(micDis < 0.01f){
            return ta;
        }

        // Narrows the range to one step either side of the best sample and splits it into ten
        // steps. For d 0.1 and ta 0.4, the next pass searches 0.3..0.5 in steps of 0.02. Recursion
        // ends only once a sample lies within 0.01 of (px, py).
        s = ta - d;
        f = ta + d;
        d = (f - s) / 10f;

        return addPontoInSegmento(d, s, f, x, y, px, py);
    }

    private static float distance(float x1, float y1, float x2, float y2){
        return (float)Math.sqrt(Math.pow(x2 - x1, 2) + (float)Math.pow(y2 - y1, 2) * 1.0f);
    }

    /**
     * Cubic Bernstein form for one coordinate. For t 0.5 and p {0,0,4,4}, the result is 1.5 + 0.5
     * = 2.
     */
    private static float BezierCub(float t, float[] p){
        float t2 = t*t;
        float i = 1-t;
        float i2 = i*i;

        float p0 = p[0];
        float p1 = p[1] * 3;
        float p2 = p[2] * 3;
        float p3 = p[3];

        return (p0 * (i2 * i)) + (p1 * i2 * t) + (p2 * i * t2) + (p3 * (t2 * t));
    }



    /**
     * Replaces the list contents in place and keeps their order. A path that yields no pieces is
     * kept as itself. Returns true if any path produced pieces.
     */
    private static boolean getListCaminhosBreak(Caminhos oldCaminhos){
        Caminhos newCaminhos = new Caminhos();
        boolean hasBreak = false;

        for (Caminho caminho : oldCaminhos) {
            Caminhos caminhos = getListCaminhosBreak(caminho);
            if(caminhos.isEmpty()){
                caminhos.add(caminho);
            }else {
                hasBreak = true;
            }
            newCaminhos.addAll(caminhos);
        }

        oldCaminhos.clear();
        oldCaminhos.addAll(newCaminhos);

        return hasBreak;
    }

    /**
     * Splits one path at its selected points. At each split the piece before ends with the
     * original point and the piece after starts with an unselected copy. A closed path with no
     * selected point gives an empty list; an open path always gives at least one piece.
     */
    private static Caminhos getListCaminhosBreak(Caminho uCaminho){
        Caminhos Caminhos = new Caminhos();

        //path is closed
        if(uCaminho.isPathClosed){
            // Each selected point starts a piece with an unselected copy of itself. The walk then
            // collects points forward, up to and including the next selected original.
            for (Ponto uPonto : uCaminho.getPontos()) {
                if(uPonto.isSelected){
                    Pontos pontos = new Pontos();
                    Ponto uPontoCopy = uPonto.getCopy();
                    uPontoCopy.isSelected = false;
                    pontos.add(uPontoCopy);

                    // The original point is changed in place to a free line point. This happens
                    // before it is walked over or used to end another piece.
                    uPonto.setLine(true);
                    uPonto.setFree();

                    boolean isThatCaminho = false;
                    int id = uPonto.ID;

                    // The walk starts just after the selected point and wraps from the last index
                    // to 0.
                    if(id < uCaminho.getPontos().size() - 1){
                        id++;
                    }else if(id == uCaminho.getPontos().size() - 1){
                        id = 0;
                    }

                    while (id < uCaminho.getPontos().size()){
                        Ponto p = uCaminho.getPontos().get(id);
                        if(p.isSelected()){
                            if(p.ID == uPonto.ID){
                                isThatCaminho = true;
                            }
                            pontos.add(p);
                            break;
                        }

                        pontos.add(p);

                        // Setting -1 before the increment sends the walk back to index 0.
                        if(id == uCaminho.getPontos().size() - 1){
                            id = -1;
                        }
                        id++;
                    }

                    Caminho caminho = new Caminho();
                    caminho.getPontos().addAll(pontos);
                    Caminhos.add(caminho);

                    // Reaching the same point again means it was the only selected one. The ring
                    // opens there into a single piece, and no further pieces are built.
                    if(isThatCaminho){
                        break;
                    }
                }


            }
        }else {
            Pontos pontos = new Pontos();

            for (Ponto uPonto : uCaminho.getPontos()) {
                if(uPonto.isSelected){
                    // Only interior selected points split an open path. A selected first or last
                    // point stays in its piece, since nothing would be cut off.
                    if(uPonto.ID > 0 && uPonto.ID < uCaminho.getPontos().size() - 1){

                        pontos.add(uPonto);

                        Caminho caminho = new Caminho();
                        caminho.getPontos().addAll(pontos);
                        Caminhos.add(caminho);


                        pontos = new Pontos();

                        Ponto uPontoCopy = uPonto.getCopy();
                        uPontoCopy.isSelected = false;
                        pontos.add(uPontoCopy);

                    }else {
                        pontos.add(uPonto);
                    }
                }else {
                    pontos.add(uPonto);
                }
            }

            // The trailing piece is always added, so an unbroken open path comes back as one piece
            // holding all its points.
            Caminho caminho = new Caminho();
            caminho.getPontos().addAll(pontos);
            Caminhos.add(caminho);
        }
        return Caminhos;
    }
}
