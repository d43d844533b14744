package br.com.midanix.crd;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import br.com.midanix.MainActivity;
import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Caminhos;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Poligono;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.PontoControle;
import br.com.midanix.draw.Pontos;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumDoc;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.enums.enumFilters;
import br.com.midanix.enums.enumFormas;
import br.com.midanix.objects.ArcTextData;
import br.com.midanix.objects.arrayIDs;
import br.com.midanix.tools.ToolFillMerge;
import br.com.midanix.tools.ToolShadow;
import br.com.midanix.tools.ToolStrokeMerger;
import br.com.midanix.tools.ToolTransparency;
import br.com.midanix.views.Documento;
import br.com.midanix.views.Layer;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replays stored editions on a Documento. Each edition is a Stack whose order of slots is a
 * contract shared by the code that builds it and the case here that reads it.
 */
public class crdApplyUndoRedo {

    // Applies the edition stored in the given stack to the document and returns the stack
    // that reverts it.
    public static Stack<Object> applyRedo(Documento documento, Stack<Object> stackRedo) {
        FormasSelected formasSelected = documento.getFormasSelected();
        final MainActivity mainActivity = documento.getMainActivity();
        // Any open group or mask edit is closed first and the fragment back stack is cleared, so
        // the edition runs against the document's top-level layers.
        if (!mainActivity.mDocumento.getGroupFormasEdition().isEmpty()) {
            Forma forma = (Forma) mainActivity.mDocumento.getGroupFormasEdition().firstElement();
            mainActivity.mDocumento.closeMaskGroupEdit();
            crdFragments.clearAllBackStack(mainActivity);
        }
        // Slot 0 is always the enumEditions tag, and every case reads its payload by index with
        // get(), so stackRedo itself is not modified. Each case pushes its own tag first, then the
        // values it captured.
        enumEditions type = (enumEditions) stackRedo.get(0);
        Stack<Object> stackUndo = new Stack<>();
        switch (type) {
            case DOCUMENT:
                stackUndo.push(enumEditions.DOCUMENT);
                stackUndo.push(documento.getUnits());
                stackUndo.push(documento.getModelPage());
                stackUndo.push(documento.getPageWidth());
                stackUndo.push(documento.getPageHeight());
                // The old values are pushed before the setters run, in the same slot order as they
                // are read: units, model page, width, height.
                documento.setUnits((enumDoc.Units) stackRedo.get(1));
                documento.setModelPage((Integer) stackRedo.get(2));
                documento.setPageSize((Float) stackRedo.get(3), (Float) stackRedo.get(4));

                break;

            case ADD_FORMA:
                Forma forma = (Forma) stackRedo.get(1);
                if (forma instanceof Imagem) {
                    Imagem imagem = (Imagem) forma;
                    // Images are restored from their temp file first when their bitmap has been
                    // recycled. A vector's image is checked only if it has one.
                    if (imagem.getBitmap().isRecycled()) {
                        restoreBitmapTempFile(documento, imagem);
                    }
                } else if (forma instanceof Vetor) {
                    Imagem imagem = ((Vetor) forma).mImagem;
                    if (imagem != null) {
                        if (imagem.getBitmap().isRecycled()) {
                            restoreBitmapTempFile(documento, imagem);
                        }
                    }
                }
                stackUndo.push(enumEditions.ADD_FORMA);
                stackUndo.push(forma);
                // The shape keeps its layer reference while it is out of the document, and it
                // returns to that layer.
                forma.getLayer().addForma(forma);
                formasSelected.reset();
                formasSelected.addForma(forma);
                break;
            case ADD_FORMAS:
                Formas formas = (Formas) stackRedo.get(1);
                stackUndo.push(enumEditions.ADD_FORMAS);
                stackUndo.push(formas);
                for (int i = 0; i < formas.size(); i++) {
                    forma = formas.get(i);
                    if (forma instanceof Imagem) {
                        Imagem imagem = (Imagem) forma;
                        if (imagem.getBitmap().isRecycled()) {
                            restoreBitmapTempFile(documento, imagem);
                        }
                    } else if (forma instanceof Vetor) {
                        Imagem imagem = ((Vetor) forma).mImagem;
                        if (imagem != null) {
                            if (imagem.getBitmap().isRecycled()) {
                                restoreBitmapTempFile(documento, imagem);
                            }
                        }
                    }
                    forma.getLayer().addForma(forma);
                }
                formasSelected.reset();
                formasSelected.addFormas(formas);
                documento.getMainActivity().mainBinding.contentTopTools.removeAllViews();
                break;
            case TRANSLATE:
                // idLayer and idForma are parallel arrays of the same length: entry i names shape
                // idForma[i] in layer idLayer[i]. A single matrix applies to all of them.
                int[] idLayer = (int[]) stackRedo.get(1);
                int[] idForma = (int[]) stackRedo.get(2);
                Matrix matrix = (Matrix) stackRedo.get(3);
                stackUndo.push(enumEditions.TRANSLATE);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(matrix);
                formasSelected.reset();
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    forma.setTranslate(matrix);
                    formasSelected.addForma(forma);
                }
                break;
            case SCALE:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                matrix = (Matrix) stackRedo.get(3);
                stackUndo.push(enumEditions.SCALE);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(matrix);
                formasSelected.reset();
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    forma.setScale(matrix);
                    formasSelected.addForma(forma);
                }
                break;
            case ROTATE:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                matrix = (Matrix) stackRedo.get(3);
                stackUndo.push(enumEditions.ROTATE);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(matrix);
                formasSelected.reset();
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    forma.setRotate(matrix);
                    formasSelected.addForma(forma);
                }
                break;
            case SKEW:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                matrix = (Matrix) stackRedo.get(3);
                stackUndo.push(enumEditions.SKEW);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(matrix);
                formasSelected.reset();
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    forma.setSkew(matrix);
                    formasSelected.addForma(forma);
                }
                break;
            case FILL_COLOR:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                JSONObject joFormas = (JSONObject) stackRedo.get(3);
                JSONObject joOld = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject cor = crdSerialize.readFillColor(forma);
                        // Old and new values are keyed by the position as a string, "0", "1" and
                        // so on, matching index i of the parallel idLayer/idForma arrays. For two
                        // shapes, joFormas is {"0": {...}, "1": {...}}.
                        joOld.put(String.valueOf(i), cor);
                        // The old value is read before the new one is applied, so joOld holds the
                        // state prior to this edition.
                        crdReadDataFile.applyFillColorRead(forma, joFormas.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILL_COLOR.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.FILL_COLOR);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(joOld);
                break;
            case STROKE_COLOR:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                joFormas = (JSONObject) stackRedo.get(3);
                joOld = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject cor = crdSerialize.readStrokeColor(forma);
                        joOld.put(String.valueOf(i), cor);
                        crdReadDataFile.applyStrokeColorRead(forma, joFormas.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_COLOR.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.STROKE_COLOR);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(joOld);
                break;
            case STROKE_WIDTH:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                joFormas = (JSONObject) stackRedo.get(3);
                joOld = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject cor = crdSerialize.readStrokeWidth(forma);
                        joOld.put(String.valueOf(i), cor);
                        crdReadDataFile.applyStrokeWidthRead(forma, joFormas.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_WIDTH.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.STROKE_WIDTH);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(joOld);
                break;
            case STROKE_POSITION:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                joFormas = (JSONObject) stackRedo.get(3);
                joOld = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject cor = crdSerialize.readStrokePosition(forma);
                        joOld.put(String.valueOf(i), cor);
                        crdReadDataFile.applyStrokePositionRead(forma, joFormas.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_POSITION.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.STROKE_POSITION);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(joOld);
                break;
            case STROKE_JOIN:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                joFormas = (JSONObject) stackRedo.get(3);
                joOld = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject cor = crdSerialize.readStrokeJoin(forma);
                        joOld.put(String.valueOf(i), cor);
                        crdReadDataFile.applyStrokeJoinRead(forma, joFormas.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_JOIN.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.STROKE_JOIN);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(joOld);
                break;
            case STROKE_CAP:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                joFormas = (JSONObject) stackRedo.get(3);
                joOld = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject cor = crdSerialize.readStrokeCap(forma);
                        joOld.put(String.valueOf(i), cor);
                        crdReadDataFile.applyStrokeCapRead(forma, joFormas.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_CAP.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.STROKE_CAP);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(joOld);
                break;
            case STROKE_DASH:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                joFormas = (JSONObject) stackRedo.get(3);
                joOld = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject cor = crdSerialize.readStrokeDash(forma);
                        joOld.put(String.valueOf(i), cor);
                        crdReadDataFile.applyStrokeDashRead(forma, joFormas.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_DASH.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.STROKE_DASH);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(joOld);
                break;
            case ORDER_FRONT:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                int[] indexs = (int[]) stackRedo.get(3);
                stackUndo.push(enumEditions.ORDER_FRONT);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(indexs);
                formasSelected.reset();
                formas = new Formas();
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    formas.add(forma);
                }
                documento.getLayers().removeAllFormas(formas);
                // All shapes move to the top of the last layer, whatever layer they came from.
                // indexs is not read here; it is carried unchanged into the reverting stack.
                documento.getLayers().lastElement().addFormas(formas);
                formasSelected.addFormas(formas);
                break;
            case ORDER_BACK:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                indexs = (int[]) stackRedo.get(3);
                stackUndo.push(enumEditions.ORDER_BACK);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(indexs);
                formasSelected.reset();
                formas = new Formas();
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    formas.add(forma);
                }
                documento.getLayers().removeAllFormas(formas);
                // Each shape is inserted at index 0 of the first layer in turn, so their relative
                // order comes out reversed. For example, [A, B, C] ends up as C, B, A at the
                // bottom.
                for (Forma f : formas) {
                    documento.getLayers().firstElement().insertFormaAt(f, 0);
                }
                formasSelected.addFormas(formas);
                break;
            case ORDER_UP:
                int[] beforeID = (int[]) stackRedo.get(1);
                int[] afterID = (int[]) stackRedo.get(2);
                idLayer = (int[]) stackRedo.get(3);
                idForma = (int[]) stackRedo.get(4);
                formasSelected.reset();
                formas = new Formas();
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    formas.add(forma);
                }
                for (Forma f : formas) {
                    int index = f.getLayer().getFormas().indexOf(f);
                    // A shape only swaps with its upper neighbour when that neighbour is not
                    // selected, so a selected block moves as a unit instead of leapfrogging
                    // itself. indexOf is recomputed per shape because earlier moves shift
                    // positions.
                    if (index < f.getLayer().getFormas().size() - 1) {
                        if (!f.getLayer().getFormas().get(index + 1).isSelected()) {
                            f.getLayer().swapFormas(index, index + 1);
                        }
                    } else {
                        // At the top of its layer, a shape crosses into the next layer at index 1,
                        // just above that layer's first shape. Layer.ID is used as the index into
                        // getLayers(), so a layer's ID must equal its position. The next layer is
                        // expected to hold at least one shape.
                        if (f.getLayer().ID < documento.getLayers().size() - 1) {
                            Layer layer = documento.getLayers().get(f.getLayer().ID + 1);
                            if (!layer.getFormas().firstElement().isSelected()) {
                                f.getLayer().removeForma(f);
                                layer.insertFormaAt(f, 1);
                            }
                        }
                    }
                }
                formasSelected.addFormas(formas);

                stackUndo.push(enumEditions.ORDER_UP);
                stackUndo.push(beforeID);
                stackUndo.push(afterID);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                break;
            case ORDER_DOWN:
                beforeID = (int[]) stackRedo.get(1);
                afterID = (int[]) stackRedo.get(2);
                idLayer = (int[]) stackRedo.get(3);
                idForma = (int[]) stackRedo.get(4);
                formasSelected.reset();
                formas = new Formas();
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    formas.add(forma);
                }
                for (Forma f : formas) {
                    int index = f.getLayer().getFormas().indexOf(f);
                    // At index 0 of a layer above the first, the shape crosses into the layer
                    // below at size - 1, just under that layer's last shape. Otherwise it swaps
                    // with its lower neighbour, unless that neighbour is selected.
                    if (index == 0 && f.getLayer().ID > 0) {
                        Layer layer = documento.getLayers().get(f.getLayer().ID - 1);
                        if (!layer.getFormas().lastElement().isSelected()) {
                            f.getLayer().removeForma(f);
                            layer.insertFormaAt(f, layer.getFormas().size() - 1);
                        }
                    } else {
                        if (!f.getLayer().getFormas().get(index - 1).isSelected()) {
                            f.getLayer().swapFormas(index, index - 1);
                        }
                    }
                }
                formasSelected.addFormas(formas);
                stackUndo.push(enumEditions.ORDER_DOWN);
                stackUndo.push(beforeID);
                stackUndo.push(afterID);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                break;
            case ORDER_CHANGE:
                int idLayerInt = (int) stackRedo.get(1);
                int[] indexesToSwap = (int[]) stackRedo.get(2);
                formasSelected.reset();
                Layer layer = documento.getLayers().get(idLayerInt);
                layer.swapFormas(indexesToSwap[0], indexesToSwap[1]);
                formasSelected.addForma(layer.getFormas().get(indexesToSwap[1]));
                stackUndo.push(enumEditions.ORDER_CHANGE);
                stackUndo.push(idLayerInt);
                stackUndo.push(indexesToSwap);
                break;
            case ALIGN_FORMAS:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                // One matrix per shape: matrixes[i] pairs with idForma[i].
                Matrix[] matrixes = (Matrix[]) stackRedo.get(3);
                stackUndo.push(enumEditions.ALIGN_FORMAS);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(matrixes);
                formasSelected.reset();
                for (int i = 0; i < idForma.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    forma.setTranslate(matrixes[i]);
                    formasSelected.addForma(forma);
                }
                break;
            case GROUP_FORMS:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                GroupForma group = new GroupForma();
                formas = new Formas();
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    formas.add(forma);
                }
                // The group goes into the slot just above the last listed shape, so the arrays are
                // expected in stacking order. It is inserted before the members are removed
                // because lastElement().ID still points at that shape's slot at this moment.
                documento.getLayers().get(formas.lastElement().getLayer().ID).insertFormaAt(group, formas.lastElement().ID + 1);
                // Members are removed from last to first and only then handed to the group. The
                // group's layer and ID pushed below are read after every removal, so they reflect
                // where the group finally sits.
                for (int i = formas.size() - 1; 0 <= i; i--) {
                    forma = formas.get(i);
                    forma.getLayer().removeForma(forma);
                }
                group.addFormas(formas);
                formasSelected.reset();
                formasSelected.addForma(group);
                stackUndo.push(enumEditions.GROUP_FORMS);
                stackUndo.push(group.getLayer().ID);
                stackUndo.push(group.ID);
                stackUndo.push(idLayer);
                break;
            case UNGROUP_FORMS:
                idLayerInt = (int) stackRedo.get(1);
                int idFormaInt = (int) stackRedo.get(2);
                forma = documento.getLayers().get(idLayerInt).getFormas().get(idFormaInt);
                if (forma instanceof GroupForma) {
                    group = (GroupForma) forma;
                    int[] idFormas = new int[group.mFormas.size()];
                    int[] zOrder = new int[group.mFormas.size()];
                    for (int i = 0; i < group.mFormas.size(); i++) {
                        forma = group.mFormas.get(i);
                        idFormas[i] = forma.getLayer().ID;
                        zOrder[i] = forma.ID;
                        forma.getLayer().insertFormaAt(forma,forma.ID);
                    }
                    group.getLayer().removeForma(group);
                    formasSelected.reset();
                    formasSelected.addFormas(group.mFormas);
                    // The reverting stack is laid out as a GROUP_FORMS edition: slot 1 holds each
                    // member's layer ID and slot 2 its shape ID, which is the idLayer/idForma pair
                    // that case reads. The names idFormas and zOrder do not match what they hold.
                    stackUndo.push(enumEditions.GROUP_FORMS);
                    stackUndo.push(idFormas);
                    stackUndo.push(zOrder);
                }
                break;
            case MATCH_CUT:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                Formas formasNew = (Formas) stackRedo.get(3);
                Formas formasOld = new Formas();
                for (Forma f : formasNew) {
                    // setElementAt puts each new shape in the slot given by its own ID and returns
                    // the shape that was there. The displaced shapes are collected so the edition
                    // can be reverted.
                    f = f.getLayer().setElementAt(f, f.ID);
                    formasOld.add(f);
                }
                formasSelected.reset();
                // The stored IDs are resolved after the replacement, so the selection picks up the
                // new shapes.
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    formasSelected.addForma(forma);
                }
                stackUndo.push(enumEditions.MATCH_CUT);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(formasOld);
                break;
            case MATCH_UNION:
                formasNew = (Formas) stackRedo.get(1);
                forma = (Forma) stackRedo.get(2);
                // The result takes the slot at its own ID before the sources are removed, which
                // keeps that ID valid. Sources are removed from last to first, and each is checked
                // for image use only after leaving its layer.
                forma.getLayer().setElementAt(forma, forma.ID);
                for (int i = formasNew.size() - 1; i >= 0; i--) {
                    Forma f = formasNew.get(i);
                    formasNew.get(i).getLayer().removeForma(f);
                    crdFormas.checkFormaImagemInUse(documento, f);
                }
                formasSelected.reset();
                formasSelected.addFormas(formasNew);
                stackUndo.push(enumEditions.MATCH_UNION);
                // add and push both append to the end of a Stack, so the slot order is the same
                // either way.
                stackUndo.add(forma.getLayer().ID);
                stackUndo.add(forma.ID);
                stackUndo.add(formasNew);
                break;
            case MATCH_INTERSECT:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                forma = (Forma) stackRedo.get(3);
                forma.getLayer().addForma(forma);
                formasSelected.reset();
                formasSelected.addForma(forma);
                stackUndo.push(enumEditions.MATCH_INTERSECT);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(forma);
                break;
            case COMBINE_FORMS:
                Forma formaNew = (Forma) stackRedo.get(1);
                formas = (Formas) stackRedo.get(2);
                // The new shape is placed before the sources are removed, while formaNew.ID still
                // indexes the intended slot.
                formaNew.getLayer().setElementAt(formaNew, formaNew.ID);
                documento.getLayers().removeAllFormas(formas);
                formasSelected.reset();
                formasSelected.addForma(formaNew);
                stackUndo.push(enumEditions.COMBINE_FORMS);
                stackUndo.push(formaNew);
                stackUndo.push(formas);
                break;
            case SEPARATE_FORMS:
                forma = (Forma) stackRedo.get(1);
                Formas newformas = new Formas();
                if (forma instanceof Vetor) {
                    newformas = ((Vetor) forma).separateVector();
                } else if (forma instanceof Texto) {
                    newformas = ((Texto) forma).separateTexto();
                }
                // A split that yields one piece or none changes nothing, and the returned stack is
                // left empty.
                if (newformas.size() > 1) {
                    forma.getLayer().removeForma(forma);
                    for (int i = 0; i < newformas.size(); i++) {
                        // The pieces take consecutive slots starting at the original shape's
                        // position. For example, ID 4 with three pieces gives slots 4, 5 and 6.
                        // forma.ID and forma.getLayer() are still read after the shape is removed,
                        // and serve as the base slot.
                        forma.getLayer().insertFormaAt(newformas.get(i), forma.ID + i);
                    }
                    formasSelected.reset();
                    formasSelected.addFormas(newformas);
                    int idLayerForm = forma.getLayer().ID;
                    int[] idFormasOld = new int[newformas.size()];
                    for (int i = 0; i < newformas.size(); i++) {
                        // Piece IDs are read after every insertion, so they hold the final
                        // positions.
                        idFormasOld[i] = newformas.get(i).ID;
                    }
                    stackUndo.add(enumEditions.SEPARATE_FORMS);
                    stackUndo.add(idLayerForm);
                    stackUndo.add(idFormasOld);
                    stackUndo.add(forma);
                }
                break;
            case TO_VECTOR:
                int[] idLayers = (int[]) stackRedo.get(1);
                int[] idsForms = (int[]) stackRedo.get(2);
                Formas newFormas = (Formas) stackRedo.get(3);
                formasOld = new Formas();
                for (Forma f : newFormas) {
                    // Same replacement scheme as MATCH_CUT: each new shape replaces the one at its
                    // ID, and the displaced shapes form the reverting payload.
                    formasOld.add(f.getLayer().setElementAt(f, f.ID));
                }
                documento.getToolBox().selectedToolForm = true;
                formasSelected.reset();
                formasSelected.addFormas(newFormas);
                stackUndo.push(enumEditions.TO_VECTOR);
                stackUndo.push(idLayers);
                stackUndo.push(idsForms);
                stackUndo.push(formasOld);
                break;
            case PONTOS_CHANGE:
                Integer[] layers = (Integer[]) stackRedo.get(1);
                Integer[] formasz = (Integer[]) stackRedo.get(2);
                Pontos pontosOld = (Pontos) stackRedo.get(3);
                Pontos pontosNew = (Pontos) stackRedo.get(4);
                Pontos pontos = new Pontos();
                for (int i = 0; i < pontosOld.size(); i++) {
                    Ponto pOld = pontosOld.get(i);
                    Ponto pNew = pontosNew.get(i);
                    // A copy of each point is taken before updatePonto overwrites it from pNew.
                    // pontosOld and pontosNew are parallel and must have the same length.
                    pontos.add(pOld.getCopy());
                    updatePonto(pOld, pNew);
                }
                formasSelected.reset();
                for (int i = 0; i < layers.length; i++) {
                    Vetor vetor = (Vetor) documento.getLayers().get(layers[i]).getFormas().get(formasz[i]);
                    vetor.update();
                    // Several points can belong to the same vector, so the contains check keeps
                    // each vector selected only once. Every listed vector is still updated.
                    if (!formasSelected.getFormas().contains(vetor)) {
                        formasSelected.addForma(vetor);
                    }
                }
                formasSelected.updatePathVetor();
                formasSelected.updatePontosSelected();
                stackUndo.push(enumEditions.PONTOS_CHANGE);
                stackUndo.push(layers);
                stackUndo.push(formasz);
                // The reverting stack keeps the layout of this case: the live point objects in
                // slot 3 and copies of their prior values in slot 4.
                stackUndo.push(pontosOld);
                stackUndo.push(pontos);
                break;
            case PONTOS_MOVE:
                layers = (Integer[]) stackRedo.get(1);
                formasz = (Integer[]) stackRedo.get(2);
                pontos = (Pontos) stackRedo.get(3);
                Matrix deslocamento = (Matrix) stackRedo.get(4);
                // The same displacement matrix is applied to every listed point. The matrix
                // instance itself goes into the reverting stack.
                for (Ponto ponto : pontos) {
                    ponto.moveSelection(deslocamento);
                }
                formasSelected.reset();
                for (int i = 0; i < layers.length; i++) {
                    Vetor vetor = (Vetor) documento.getLayers().get(layers[i]).getFormas().get(formasz[i]);
                    vetor.update();
                    if (!formasSelected.getFormas().contains(vetor)) {
                        formasSelected.addForma(vetor);
                    }
                }
                formasSelected.updatePontosSelected();
                formasSelected.updatePathVetor();
                stackUndo.push(enumEditions.PONTOS_MOVE);
                stackUndo.push(layers);
                stackUndo.push(formasz);
                stackUndo.push(pontos);
                stackUndo.push(deslocamento);
                break;
            case CONTROL_POINT_MOVE:
                int idLayerV = (int) stackRedo.get(1);
                int idFormaV = (int) stackRedo.get(2);
                PontoControle pontoControle = (PontoControle) stackRedo.get(3);
                Matrix matrix1 = (Matrix) stackRedo.get(4);
                Ponto ponto = pontoControle.getPonto();
                // The stored control point is matched with equals against the point's first
                // control point, then its second. If neither matches, nothing moves, but the
                // vector is still updated and the edition is still recorded.
                if (ponto.getControl_Point1().equals(pontoControle)) {
                    ponto.moveControlPoint1(matrix1);
                } else if (ponto.getControl_Point2().equals(pontoControle)) {
                    ponto.moveControlPoint2(matrix1);
                }
                formasSelected.reset();
                Forma vetor = documento.getLayers().get(idLayerV).getFormas().get(idFormaV);
                ((Vetor) vetor).update();
                formasSelected.addForma(vetor);
                formasSelected.updatePathVetor();
                formasSelected.updatePontosSelected();
                stackUndo.push(enumEditions.CONTROL_POINT_MOVE);
                stackUndo.push(idLayerV);
                stackUndo.push(idFormaV);
                stackUndo.push(pontoControle);
                stackUndo.push(matrix1);
                break;
            case PONTOS_ADD:
                idLayerV = (int) stackRedo.get(1);
                idFormaV = (int) stackRedo.get(2);
                int indexCaminho = (int) stackRedo.get(3);
                Ponto pontoSetOLD = (Ponto) stackRedo.get(4);
                Pontos pontosOLD = (Pontos) stackRedo.get(5);
                Pontos pontosNEW = (Pontos) stackRedo.get(6);
                pontos = new Pontos();
                // Copies of the affected points are taken before updatePonto changes them. These
                // copies become slot 6 of the reverting stack.
                for (Ponto pontoAux : pontosOLD) {
                    pontos.add(pontoAux.getCopy());
                }
                formasSelected.reset();
                vetor = documento.getLayers().get(idLayerV).getFormas().get(idFormaV);
                Caminho caminho = ((Vetor) vetor).getCaminhos().get(indexCaminho);
                // The point goes back in at the index given by its own ID.
                caminho.getPontos().insertPontoAt(pontoSetOLD, pontoSetOLD.ID);
                for (int i = 0; i < pontosOLD.size(); i++) {
                    Ponto pOLD = pontosOLD.get(i);
                    Ponto pNEW = pontosNEW.get(i);
                    updatePonto(pOLD, pNEW);
                }
                ((Vetor) vetor).update();
                formasSelected.addForma(vetor);
                formasSelected.updatePontosSelected();

                stackUndo.push(enumEditions.PONTOS_ADD);
                stackUndo.push(idLayerV);
                stackUndo.push(idFormaV);
                stackUndo.push(indexCaminho);
                stackUndo.push(pontoSetOLD);
                stackUndo.push(pontosOLD);
                stackUndo.push(pontos);
                break;
            case PONTOS_DELETE:
                Caminhos caminhosOld = (Caminhos) stackRedo.get(1);
                Caminhos caminhosDeleteds = (Caminhos) stackRedo.get(2);
                formasSelected.reset();
                // caminhosOld and caminhosDeleteds are parallel: entry i holds the points removed
                // from path i. Points are deselected before removal so no selection refers to a
                // point that is gone.
                for (int i = 0; i < caminhosOld.size(); i++) {
                    caminho = caminhosOld.get(i);
                    Caminho caminhoDeleteds = caminhosDeleteds.get(i);
                    caminho.clearSelectionsAll();
                    for (Ponto p : caminhoDeleteds.getPontos()) {
                        p.setSelected(false);
                        caminho.getPontos().remove(p);
                    }
                    // Point IDs are renumbered to match their new positions. PONTOS_ADD and
                    // PEN_ADD_PONTO use ponto.ID as the insertion index, so stale IDs would put
                    // points back in the wrong place.
                    caminho.getPontos().updateIDs();
                    if (!formasSelected.getFormas().contains(caminho.mVetor)) {
                        caminho.mVetor.update();
                        formasSelected.addForma(caminho.mVetor);
                    }
                }
                formasSelected.updatePathVetor();
                stackUndo.push(enumEditions.PONTOS_DELETE);
                stackUndo.push(caminhosOld);
                stackUndo.push(caminhosDeleteds);
                break;
            case CAMINHOS_CLOSED:
                layers = (Integer[]) stackRedo.get(1);
                arrayIDs formasIDs = (arrayIDs) stackRedo.get(2);
                formasSelected.reset();
                for (int i = 0; i < layers.length; i++) {
                    // formasIDs pairs each layer in layers with a shape ID from getKey(), and
                    // getValues() holds the Integer[] of path indexes to close in that shape.
                    Vetor vetor3 = (Vetor) documento.getLayers().get(layers[i]).getFormas().get((Integer) formasIDs.getKey().get(i));
                    for (Integer c : (Integer[]) formasIDs.getValues().get(i)) {
                        vetor3.getCaminhos().get(c.intValue()).setPathClosed(true);
                    }
                    vetor3.update();
                    formasSelected.addForma(vetor3);
                }
                formasSelected.updatePontosSelected();
                stackUndo.push(enumEditions.CAMINHOS_CLOSED);
                stackUndo.push(layers);
                stackUndo.push(formasIDs);
                break;
            case CAMINHOS_BREAK:
                Caminhos[] caminhosNew = (Caminhos[]) stackRedo.get(1);
                ArrayList<Caminhos> caminhosOLDs = new ArrayList<>();
                formasSelected.reset();
                for (Caminhos caminhosE : caminhosNew) {
                    // Each Caminhos entry belongs to one vector, found through its first path, so
                    // an entry must not be empty.
                    Vetor vetor1 = caminhosE.get(0).mVetor;
                    // The vector's current paths are copied into a new list before setCaminhos
                    // replaces them. The copies are returned in the same order as caminhosNew.
                    Caminhos caminhosOLD = new Caminhos();
                    caminhosOLD.addAll(vetor1.getCaminhos());
                    caminhosOLDs.add(caminhosOLD);
                    vetor1.setCaminhos(caminhosE);
                    if (!formasSelected.getFormas().contains(vetor1)) {
                        formasSelected.addForma(vetor1);
                    }
                }
                formasSelected.updatePontosSelected();
                stackUndo.push(enumEditions.CAMINHOS_BREAK);
                stackUndo.push(caminhosOLDs.toArray(new Caminhos[0]));
                break;
            case CAMINHOS_MERGER:
                Caminhos caminhosAbertos = (Caminhos) stackRedo.get(1);
                Caminhos caminhosOLD = new Caminhos();
                formasSelected.reset();
                for (Caminho c : caminhosAbertos) {
                    Vetor v = c.mVetor;
                    // Each merged path replaces the one at its own ID index in its vector. The
                    // displaced paths form the reverting payload.
                    caminhosOLD.add(v.getCaminhos().get(c.ID));
                    v.getCaminhos().set(c.ID, c);
                    if (!formasSelected.getFormas().contains(v)) {
                        v.update();
                        formasSelected.addForma(v);
                    }
                }
                formasSelected.isPontoSelected = true;
                formasSelected.updatePontosSelected();
                stackUndo.push(enumEditions.CAMINHOS_MERGER);
                stackUndo.push(caminhosOLD);
                break;
            case PEN_ADD_PONTO:
                idLayerV = (int) stackRedo.get(1);
                idFormaV = (int) stackRedo.get(2);
                indexCaminho = (int) stackRedo.get(3);
                ponto = (Ponto) stackRedo.get(4);

                // Pushing before the insert is fine here because these values are not changed by
                // it. The point is inserted at its own ID as index.
                stackUndo.push(enumEditions.PEN_ADD_PONTO);
                stackUndo.push(idLayerV);
                stackUndo.push(idFormaV);
                stackUndo.push(indexCaminho);
                stackUndo.push(ponto);

                formasSelected.reset();
                vetor = documento.getLayers().get(idLayerV).getFormas().get(idFormaV);
                caminho = ((Vetor) vetor).getCaminhos().get(indexCaminho);
                caminho.getPontos().insertElementAt(ponto, ponto.ID);
                ((Vetor) vetor).update();
                formasSelected.addForma(vetor);
                break;
            case EDIT_TEXT:
                idLayerV = (int) stackRedo.get(1);
                idFormaV = (int) stackRedo.get(2);
                String novoTexto = (String) stackRedo.get(3);
                vetor = documento.getLayers().get(idLayerV).getFormas().get(idFormaV);
                // The old text is captured before setText. notifyItemChanged refreshes the row at
                // the shape's position.
                String textOld = ((Texto) vetor).getText();
                formasSelected.reset();
                ((Texto) vetor).setText(novoTexto);
                vetor.getLayer().notifyItemChanged(vetor.ID);
                formasSelected.addForma(vetor);

                stackUndo.push(enumEditions.EDIT_TEXT);
                stackUndo.push(idLayerV);
                stackUndo.push(idFormaV);
                stackUndo.push(textOld);
                break;
            case REPLACE_FORMAS:
                formas = (Formas) stackRedo.get(1);
                Formas formasOLD = new Formas();
                for (Forma f : formas) {
                    // A recycled bitmap can no longer be drawn, so images are restored from their
                    // temp file before the shapes go back into their layers.
                    if (f instanceof Imagem) {
                        Imagem imagem = (Imagem) f;
                        if (imagem.getBitmap().isRecycled()) {
                            restoreBitmapTempFile(documento, imagem);
                        }
                    } else if (f instanceof Vetor) {
                        Imagem imagem = ((Vetor) f).mImagem;
                        if (imagem != null) {
                            if (imagem.getBitmap().isRecycled()) {
                                restoreBitmapTempFile(documento, imagem);
                            }
                        }
                    }
                    f = f.getLayer().setElementAt(f, f.ID);
                    formasOLD.add(f);
                }
                // The image-use check runs only after every replacement has been made, so it sees
                // the final set of shapes.
                for (int i = 0; i < formasOLD.size(); i++) {
                    forma = formasOLD.get(i);
                    crdFormas.checkFormaImagemInUse(documento, forma);
                }
                formasSelected.reset();
                formasSelected.addFormas(formas);
                stackUndo.push(enumEditions.REPLACE_FORMAS);
                stackUndo.push(formasOLD);
                break;
            case REMOVE_LAYER:
                // The layer to remove is the currently selected one, not anything stored in
                // stackRedo. Only the tag is read here.
                Layer removedLayer = documento.getLayers().deleteLayerSelected();
                int index = removedLayer.ID;
                documento.getToolLayers().getAdapterLayers().notifyItemRemoved(index);
                // Activation moves to the layer that now occupies the removed index. If the
                // removed layer was the last one, it moves to the new last layer. For example,
                // with three layers, removing ID 2 leaves a size of 2, so layer 1 becomes active.
                if (index < documento.getLayers().size()) {
                    documento.getLayers().get(index).setActive(true);
                } else if (index == documento.getLayers().size()) {
                    index--;
                    documento.getLayers().get(index).setActive(true);
                }
                documento.getToolLayers().getAdapterLayers().notifyItemChanged(index);
                formasSelected.reset();
                stackUndo.push(enumEditions.REMOVE_LAYER);
                stackUndo.push(removedLayer);
                break;
            case REMOVE_FORMAS:
                formas = (Formas) stackRedo.get(1);
                // Shapes are removed first, then each is checked for image use, so the check no
                // longer counts the shape itself.
                documento.getLayers().removeAllFormas(formas);
                for (int i = 0; i < formas.size(); i++) {
                    crdFormas.checkFormaImagemInUse(documento, formas.get(i));
                }
                formasSelected.reset();
                stackUndo.push(enumEditions.REMOVE_FORMAS);
                stackUndo.push(formas);
                break;
            case CORNER_RETANG:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                JSONArray jaCantos = (JSONArray) stackRedo.get(3);
                JSONArray jaOld = new JSONArray();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        // jaCantos holds one float[4] per shape at position i. Only Retangulo and
                        // Imagem change. Other shapes are selected but left unchanged and get no
                        // jaOld entry at i. org.json pads any gap in jaOld with null.
                        float[] values = (float[]) jaCantos.get(i);
                        if (forma instanceof Retangulo) {
                            Retangulo retangulo = (Retangulo) forma;
                            jaOld.put(i, retangulo.getCorners());
                            retangulo.applyRoudedCorner(values[0], values[1], values[2], values[3]);
                        } else if (forma instanceof Imagem) {
                            Imagem imagem = (Imagem) forma;
                            jaOld.put(i, imagem.getCorners());
                            imagem.applyRoudedCorner(values[0], values[1], values[2], values[3]);
                        }
                        formasSelected.addForma(forma);
                    }
                    crdFormas.setSelectFormaListener(true);
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.CORNER_RETANG.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.CORNER_RETANG);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(jaOld);
                break;
            case CIRCLE_ARC:
                idLayerInt = (int) stackRedo.get(1);
                idFormaInt = (int) stackRedo.get(2);
                float[] angles = (float[]) stackRedo.get(3);
                enumFormas.CircleType typeCircle = (enumFormas.CircleType) stackRedo.get(4);

                Circulo circle = (Circulo) documento.getLayers().get(idLayerInt).getFormas().get(idFormaInt);
                stackUndo.push(enumEditions.CIRCLE_ARC);
                stackUndo.push(idLayerInt);
                stackUndo.push(idFormaInt);
                // The current angles and circle type are pushed before the update.
                stackUndo.push(new float[]{circle.mStartAngle, circle.mSweepAngle});
                stackUndo.push(circle.getCircleType());
                // CIRCLE ignores the stored angles. For any other type, the angles are applied,
                // and the flag is true only for PIZZA.
                if (typeCircle == enumFormas.CircleType.CIRCLE) {
                    circle.updateCircle();
                } else {
                    boolean arc = typeCircle == enumFormas.CircleType.PIZZA;
                    circle.updateArc(angles[0], angles[1], arc);
                }
                formasSelected.reset();
                formasSelected.addForma(circle);
                crdFormas.setSelectFormaListener(true);
                break;
            case POLYGON_SIDES:
                idLayerInt = (int) stackRedo.get(1);
                idFormaInt = (int) stackRedo.get(2);
                int sides = (int) stackRedo.get(3);

                Poligono poligono = (Poligono) documento.getLayers().get(idLayerInt).getFormas().get(idFormaInt);
                stackUndo.push(enumEditions.POLYGON_SIDES);
                stackUndo.push(idLayerInt);
                stackUndo.push(idFormaInt);
                // The current side count is pushed before updatePoligono changes it.
                stackUndo.push(poligono.mSides);
                poligono.updatePoligono(sides);
                formasSelected.reset();
                formasSelected.addForma(poligono);
                break;
            case TEXT_CHANGE_FONT:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                Typeface[] typefacesNew = (Typeface[]) stackRedo.get(3);
                String[] fontsNameNew = (String[]) stackRedo.get(4);
                int[] fontsIDNew = (int[]) stackRedo.get(5);

                // Parallel arrays indexed like idLayer. Entries that are not Texto keep the array
                // defaults (null or 0) in the old arrays.
                Typeface[] typefacesOld = new Typeface[typefacesNew.length];
                String[] fontsNameOLD = new String[fontsNameNew.length];
                int[] fontsIDOLD = new int[fontsIDNew.length];

                formasSelected.reset();
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    if (forma instanceof Texto) {
                        Texto texto = (Texto) forma;
                        typefacesOld[i] = texto.mTypeFace;
                        fontsNameOLD[i] = texto.nameFont;
                        fontsIDOLD[i] = texto.mIdFont;

                        texto.setTypeFace(typefacesNew[i], fontsNameNew[i], fontsIDNew[i]);
                        formasSelected.addForma(texto);
                    }
                }
                stackUndo.push(enumEditions.TEXT_CHANGE_FONT);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(typefacesOld);
                stackUndo.push(fontsNameOLD);
                stackUndo.push(fontsIDOLD);
                break;
            case TEXT_CHANGE_SIZE:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                float[] sizesNEW = (float[]) stackRedo.get(3);

                float[] sizesOLD = new float[sizesNEW.length];
                formasSelected.reset();
                for (int i = 0; i < idForma.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    if (forma instanceof Texto) {
                        Texto texto = (Texto) forma;
                        sizesOLD[i] = texto.getFontSize();
                        texto.setFontSize(sizesNEW[i]);
                        formasSelected.addForma(texto);
                    }
                }
                stackUndo.push(enumEditions.TEXT_CHANGE_SIZE);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(sizesOLD);
                break;
            case TEXT_CHANGE_BOLD:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                int[] bold = (int[]) stackRedo.get(3);

                int[] boldOld = new int[bold.length];
                formasSelected.reset();
                for (int i = 0; i < idForma.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    if (forma instanceof Texto) {
                        Texto texto = (Texto) forma;
                        // Flags are encoded as 1 for true and 0 for false. Any value other than 1
                        // sets the flag off.
                        boldOld[i] = texto.getFontBold() ? 1 : 0;

                        texto.setFontBold(bold[i] == 1);
                        formasSelected.addForma(texto);
                    }
                }
                stackUndo.push(enumEditions.TEXT_CHANGE_BOLD);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(boldOld);
                break;
            case TEXT_CHANGE_ITALIC:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                int[] italic = (int[]) stackRedo.get(3);

                int[] italicOld = new int[italic.length];
                formasSelected.reset();
                for (int i = 0; i < idForma.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    if (forma instanceof Texto) {
                        Texto texto = (Texto) forma;
                        italicOld[i] = texto.getFontItalic() ? 1 : 0;

                        texto.setFontItalic(italic[i] == 1);
                        formasSelected.addForma(texto);
                    }
                }
                stackUndo.push(enumEditions.TEXT_CHANGE_ITALIC);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(italicOld);
                break;
            case TEXT_CHANGE_UNDERLINE:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                int[] underline = (int[]) stackRedo.get(3);

                int[] underlineOld = new int[underline.length];
                formasSelected.reset();
                for (int i = 0; i < idForma.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    if (forma instanceof Texto) {
                        Texto texto = (Texto) forma;
                        underlineOld[i] = texto.getFontUnderLine() ? 1 : 0;

                        texto.setFontUnderLine(underline[i] == 1);
                        formasSelected.addForma(texto);
                    }
                }
                stackUndo.push(enumEditions.TEXT_CHANGE_UNDERLINE);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(underlineOld);
                break;
            case TEXT_CHANGE_ALIGN:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                int[] align = (int[]) stackRedo.get(3);

                int[] alignOld = new int[align.length];
                formasSelected.reset();
                for (int i = 0; i < idForma.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    if (forma instanceof Texto) {
                        Texto texto = (Texto) forma;
                        // The old value uses the same 1-based code that the branch below reads.
                        // Paint.Align ordinals are LEFT 0, CENTER 1 and RIGHT 2, so CENTER is
                        // stored as 2. Any code other than 1 to 3 leaves the alignment as it was,
                        // but the old value is still recorded.
                        alignOld[i] = texto.getAlignTexto().ordinal() + 1;
                        int value = align[i];
                        if (value == 1) {
                            texto.setAlingText(Paint.Align.LEFT);
                        } else if (value == 2) {
                            texto.setAlingText(Paint.Align.CENTER);
                        } else if (value == 3) {
                            texto.setAlingText(Paint.Align.RIGHT);
                        }
                        formasSelected.addForma(texto);
                    }
                }
                stackUndo.push(enumEditions.TEXT_CHANGE_ALIGN);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(alignOld);
                break;
            case TEXT_LETTER_SPACE:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                float[] letterSpacing = (float[]) stackRedo.get(3);

                formasSelected.reset();
                float[] letterSpacingOLD = new float[letterSpacing.length];
                for (int i = 0; i < idForma.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    if (forma instanceof Texto) {
                        Texto texto = (Texto) forma;
                        // The old spacing is read from the fill Paint, so it is in Paint's
                        // letter-spacing units.
                        letterSpacingOLD[i] = texto.getPaintFill().getLetterSpacing();

                        texto.setLetterSpacing(letterSpacing[i]);
                        formasSelected.addForma(texto);
                    }
                }
                stackUndo.push(enumEditions.TEXT_LETTER_SPACE);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(letterSpacingOLD);
                break;
            case TEXT_LINE_SPACE:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                float[] lineSpacing = (float[]) stackRedo.get(3);

                formasSelected.reset();
                float[] lineSpacingOLD = new float[lineSpacing.length];
                for (int i = 0; i < idForma.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    if (forma instanceof Texto) {
                        Texto texto = (Texto) forma;
                        lineSpacingOLD[i] = texto.getLineSpacing();

                        texto.setLineSpacing(lineSpacing[i]);
                        formasSelected.addForma(texto);
                    }
                }
                stackUndo.push(enumEditions.TEXT_LINE_SPACE);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(lineSpacingOLD);
                break;
            case FILL_ALFA:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                int[] alphas = (int[]) stackRedo.get(3);
                formasSelected.reset();
                int[] oldAlphas = new int[alphas.length];
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    // Alpha is read from Paint, in the range 0 to 255.
                    oldAlphas[i] = forma.getPaintFill().getAlpha();
                    forma.setFillAlfa(alphas[i]);
                    formasSelected.addForma(forma);
                }
                ToolTransparency toolAlfa = documento.getToolFillTransparency();
                // The open transparency tool is refreshed from the first selected shape, so at
                // least one shape must have been processed.
                if (toolAlfa != null) toolAlfa.updateAlfa(
                        formasSelected.getFormas().firstElement().getFillAlfa());
                stackUndo.push(enumEditions.FILL_ALFA);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(oldAlphas);
                break;
            case STROKE_ALFA:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                alphas = (int[]) stackRedo.get(3);
                formasSelected.reset();
                oldAlphas = new int[alphas.length];
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    oldAlphas[i] = forma.getPaintStroke().getAlpha();
                    forma.setStrokeAlfa(alphas[i]);
                    formasSelected.addForma(forma);
                }
                stackUndo.push(enumEditions.STROKE_ALFA);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(oldAlphas);
                break;
            case FILL_MERGE:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                int[] modes = (int[]) stackRedo.get(3);
                formasSelected.reset();
                int[] oldModes = new int[modes.length];
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    oldModes[i] = forma.getFillMergeMode();
                    forma.applyFillMerge(modes[i]);
                    formasSelected.addForma(forma);
                }
                ToolFillMerge toolFillMode = documento.getToolFillMerge();
                // The open merge tool shows the first selected shape's mode. This needs a
                // non-empty selection.
                if (toolFillMode != null)
                    toolFillMode.updateMergeSelect(
                            formasSelected.getFormas().firstElement().getFillMergeMode());
                stackUndo.push(enumEditions.FILL_MERGE);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(oldModes);
                break;
            case STROKE_MERGE:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                modes = (int[]) stackRedo.get(3);
                formasSelected.reset();
                oldModes = new int[modes.length];
                for (int i = 0; i < idLayer.length; i++) {
                    forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                    oldModes[i] = forma.getStrokeMergeMode();
                    forma.applyStrokeMerge(modes[i]);
                    formasSelected.addForma(forma);
                }
                ToolStrokeMerger toolStrokeMode = documento.getToolStrokeMerge();
                if (toolStrokeMode != null)
                    toolStrokeMode.updateMergeSelect(
                            formasSelected.getFormas().firstElement().getStrokeMergeMode());
                stackUndo.push(enumEditions.STROKE_MERGE);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(oldModes);
                break;
            case SHADOWN:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                joFormas = (JSONObject) stackRedo.get(3);
                joOld = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject shadown = crdSerialize.readShadow(forma);
                        joOld.put(String.valueOf(i), shadown);
                        crdReadDataFile.applyShadowRead(forma, joFormas.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.SHADOWN.name(), e.getMessage());
                }
                ToolShadow toolShadown = documento.getToolShadow();
                if (toolShadown != null) {
                    toolShadown.updateFormaSelect();
                }
                stackUndo.add(enumEditions.SHADOWN);
                stackUndo.add(idLayer);
                stackUndo.add(idForma);
                stackUndo.add(joOld);
                break;
            case ADD_LAYER:
                Layer newLayer = (Layer) stackRedo.get(1);
                // clearSelection returns a count. That count is used as the adapter row to refresh
                // and is also the only payload of the reverting stack.
                int countLayers = documento.getLayers().clearSelection();
                documento.getToolLayers().getAdapterLayers().notifyItemChanged(countLayers);
                // The layer is appended both to the model and to the layout view, then announced
                // to the adapter at its own ID.
                documento.getLayers().add(newLayer);
                documento.getLayers().getLayoutLayers().addView(newLayer);
                documento.getToolLayers().getAdapterLayers().notifyItemInserted(newLayer.ID);
                stackUndo.push(enumEditions.ADD_LAYER);
                stackUndo.push(countLayers);
                break;
            case INSERT_MASK:
                idLayerInt = (int) stackRedo.get(1);
                idFormaInt = (int) stackRedo.get(2);
                int[] idLayerMask = (int[]) stackRedo.get(3);
                int[] idFormaMask = (int[]) stackRedo.get(4);
                matrix = (Matrix) stackRedo.get(5);
                Forma formaView = documento.getLayers().get(idLayerInt).getFormas().get(idFormaInt);
                formasSelected.reset();
                formas = new Formas();
                for (int i = 0; i < idLayerMask.length; i++) {
                    forma = documento.getLayers().get(idLayerMask[i]).getFormas().get(idFormaMask[i]);
                    formas.add(forma);
                }
                // The shapes are handed to the mask before they leave their layers. Each one gets
                // the same matrix, and maskIDs is read after removal so it holds the IDs assigned
                // by the mask.
                formaView.addFormasInMask(formas);
                int[] maskIDs = new int[formas.size()];
                for (int i = formas.size() - 1; i >= 0; i--) {
                    forma = formas.get(i);
                    forma.setTranslate(matrix);
                    forma.getLayer().removeForma(forma);
                    maskIDs[i] = forma.maskID;
                }
                formasSelected.addForma(formaView);
                formaView.getLayer().invalidate();
                documento.closeMaskGroupEdit();
                stackUndo.push(enumEditions.INSERT_MASK);
                stackUndo.push(idLayerInt);
                stackUndo.push(idFormaInt);
                stackUndo.push(maskIDs);
                stackUndo.push(matrix);
                break;
            case EXTRACT_MASK:
                idLayerInt = (int) stackRedo.get(1);
                idFormaInt = (int) stackRedo.get(2);
                forma = documento.getLayers().get(idLayerInt).getFormas().get(idFormaInt);
                int idLayerOld[] = new int[forma.getFormasMask().size()];
                int idFormaOLD[] = new int[forma.getFormasMask().size()];
                formasSelected.reset();
                // Masked shapes are placed directly above their host. For example, a host at ID 3
                // with two masked shapes puts them at 4 and 5. Their layer and shape IDs are read
                // after insertion.
                int add = forma.ID + 1;
                for (int i = 0; i < forma.getFormasMask().size(); i++) {
                    Forma f = forma.getFormasMask().get(i);
                    forma.getLayer().insertFormaAt(f, add + i);
                    formasSelected.addForma(f);
                    idLayerOld[i] = f.getLayer().ID;
                    idFormaOLD[i] = f.ID;
                }
                // The mask list is cleared only after every shape has been reinserted, so no shape
                // is left in both the mask and the layer.
                forma.getFormasMask().clear();
                forma.updateLayerPreview();
                forma.getLayer().invalidate();
                documento.closeMaskGroupEdit();
                stackUndo.push(enumEditions.EXTRACT_MASK);
                stackUndo.push(idLayerInt);
                stackUndo.push(idFormaInt);
                stackUndo.push(idLayerOld);
                stackUndo.push(idFormaOLD);
                break;
            case COLOR_FILTER:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                joFormas = (JSONObject) stackRedo.get(3);
                // The same mode drives both reading the old filter and applying the new one, and
                // it is carried into the reverting stack.
                enumFilters.ColorFilterMode colorFilterMode = (enumFilters.ColorFilterMode) stackRedo.get(4);
                joOld = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject filterOld = crdSerialize.readColorFilter(forma, colorFilterMode);
                        joOld.put(String.valueOf(i), filterOld);
                        crdReadDataFile.applyColorFilter(forma, joFormas.getJSONObject(String.valueOf(i)), colorFilterMode);
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.COLOR_FILTER.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.COLOR_FILTER);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(joOld);
                stackUndo.push(colorFilterMode);
                break;
            case FILTER_STYLE:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                joFormas = (JSONObject) stackRedo.get(3);
                int filterStyle = (int) stackRedo.get(4);
                joOld = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject filterStyleOld = crdSerialize.readFilterStyle(forma);
                        joOld.put(String.valueOf(i), filterStyleOld);
                        crdReadDataFile.applyFilterStyle(forma, joFormas.getJSONObject(String.valueOf(i)), filterStyle);
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILTER_STYLE.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.FILTER_STYLE);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(joOld);
                stackUndo.push(filterStyle);
                break;
            case ARC_TEXT:
                idLayerInt = (int) stackRedo.get(1);
                idFormaInt = (int) stackRedo.get(2);
                ArcTextData arcTextData = (ArcTextData) stackRedo.get(3);
                formasSelected.reset();
                Texto textoF = (Texto) documento.getLayers().get(idLayerInt).getFormas().get(idFormaInt);
                // The current arc data is captured before setArcTextData, and updatePath rebuilds
                // the text path after the change.
                ArcTextData arcTextDataOLD = getArcTextData(textoF);
                setArcTextData(textoF, arcTextData);
                textoF.updatePath();
                formasSelected.addForma(textoF);
                stackUndo.push(enumEditions.ARC_TEXT);
                stackUndo.push(idLayerInt);
                stackUndo.push(idFormaInt);
                stackUndo.push(arcTextDataOLD);
                break;
            case MODEL_STYLES:
                idLayer = (int[]) stackRedo.get(1);
                idForma = (int[]) stackRedo.get(2);
                JSONArray jaStyles = (JSONArray) stackRedo.get(3);
                JSONArray jaStylesOld = new JSONArray();
                formasSelected.reset();
                try {
                    for (int i = 0; i < idLayer.length; i++) {
                        forma = documento.getLayers().get(idLayer[i]).getFormas().get(idForma[i]);
                        JSONObject style = new JSONObject();
                        // The old style is a full serialization of the shape. jaStyles is indexed
                        // by position i, not keyed by a string.
                        crdSerialize.readForma(forma, style);
                        jaStylesOld.put(style);
                        crdReadDataFile.applyModelStyle(forma, jaStyles.getJSONObject(i), false);
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.MODEL_STYLES.name(), e.getMessage());
                }
                stackUndo.push(enumEditions.MODEL_STYLES);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
                stackUndo.push(jaStylesOld);
                break;
            default:
                break;
        }
        // Runs after every case, including default and cases that changed nothing. Those cases
        // return an empty stack.
        crdFormas.setFormaSelection(documento);
        return stackUndo;
    }

}
