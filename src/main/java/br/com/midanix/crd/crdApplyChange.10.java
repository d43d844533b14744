package br.com.midanix.crd;
import android.widget.Toast;
import br.com.midanix.R;
import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Caminhos;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.Pontos;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.objects.arrayIDs;
import br.com.midanix.views.Documento;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Static operations on the points and paths of the selected Vetor shapes. Each one has three
 * branches (mask edit, group edit, plain edit), and each branch pushes its own undo record layout.
 */
public class crdApplyChange {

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
}
