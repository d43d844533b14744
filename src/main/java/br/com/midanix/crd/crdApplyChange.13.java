package br.com.midanix.crd;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.widget.Toast;

import br.com.midanix.R;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Poligono;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Aplica as mudanças de atributos às formas selecionadas e registra a edição para desfazer.
 */

public class crdApplyChange {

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
        // Salva a edição
        doc.getSaveEditions().addUndo(editionStack);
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
        // Salva a edição
        doc.getSaveEditions().addUndo(editionStack);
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
}
