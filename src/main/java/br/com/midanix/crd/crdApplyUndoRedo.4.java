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
import br.com.midanix.draw.FormasMask;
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
import br.com.midanix.enums.enumEditions;
import br.com.midanix.enums.enumFilters;
import br.com.midanix.enums.enumFormas;
import br.com.midanix.objects.ArcTextData;
import br.com.midanix.objects.arrayIDs;
import br.com.midanix.tools.ToolShadow;
import br.com.midanix.views.Documento;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replays edits stored on undo/redo stacks for shapes that live inside a mask. Each stack holds
 * the edit kind at slot 1, the mask id at slot 2, the ids array at slot 3 and an edit-specific
 * payload from slot 4 on.
 */
public class crdApplyUndoRedo {

    // Applies a stored edit made inside a mask in the redo direction and
    // returns the stack needed to undo that edit again.
    @SuppressWarnings("unchecked")
    public static Stack<Object> applyRedoEditMask(Documento documento, Stack<Object> stack) {
        FormasSelected formasSelected = documento.getFormasSelected();
        MainActivity mainActivity = documento.getMainActivity();
        // Slot 0 is never read here. Every returned stack starts with EDIT_MASK, then the same
        // edit kind, maskID and ids, so its first four slots have the same shape as an input
        // stack; only the payload changes, to the state before this step.
        enumEditions editions = (enumEditions) stack.get(1);

        // Stays empty for the default case and for the UNGROUP_FORMS and SEPARATE_FORMS branches
        // that find nothing to do, so callers can get back a stack with no entries.
        Stack<Object> undo = new Stack<>();
        JSONObject cJson = null;
        JSONObject jsonApply;

        int maskID;
        int[] ids;
        int[] indexes;
        Forma forma;
        Forma formasMask;
        Matrix matrix;
        switch (editions) {
            case ADD_FORMA: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                forma = (Forma) stack.get(4); //new forma for applyRedo
                // Every case makes this call before reading documento.getFormaMask() or touching
                // any shape; keep that order in new cases.
                initGroupFormasEdition(documento, maskID, ids);
                // The same Forma instance from the stack is added and pushed back, so the redo and
                // undo stacks share one object.
                documento.getFormaMask().getFormasMask().addForma(forma);
                formasSelected.reset();
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(forma);
                break;
            }
            case ADD_FORMAS: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                Formas formas = (Formas) stack.get(4);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                for (int i = 0; i < formas.size(); i++) {
                    forma = formas.get(i); //new forma for applyRedo
                    if (forma instanceof Imagem) {
                        Imagem imagem = (Imagem) forma;
                        // A bitmap may have been recycled while the shape sat on the stack, so
                        // restoreBitmapTempFile runs before the shape goes back into the list. A
                        // Vetor whose mImagem is null is skipped.
                        if (imagem.getBitmap().isRecycled()) {
                            restoreBitmapTempFile(documento, imagem);
                        }
                    } else if (forma instanceof Vetor) {
                        Imagem img = ((Vetor) forma).mImagem;
                        if (img != null && img.getBitmap().isRecycled()) {
                            restoreBitmapTempFile(documento, img);
                        }
                    }
                    formasMask.getFormasMask().add(forma);
                    formasSelected.addForma(forma);
                }
                // IDs are renumbered once, after all shapes are appended.
                formasMask.getFormasMask().updateIDs();
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(formas);
                break;
            }
            case TRANSLATE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                // The matrix applied here is pushed back as the same object, not inverted. SCALE,
                // ROTATE, SKEW, PONTOS_MOVE, CONTROL_POINT_MOVE and INSERT_MASK do the same.
                matrix = (Matrix) stack.get(5); //new matrix for applyRedo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                // indexes are positions in the mask's shape list; an index past the end throws
                // from get.
                for (int i : indexes) {
                    forma = formasMask.getFormasMask().get(i);
                    forma.setTranslate(matrix);
                    formasSelected.addForma(forma);
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(matrix);
                break;
            }
            case SCALE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                matrix = (Matrix) stack.get(5); //new matrix for applyRedo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                for (int i : indexes) {
                    forma = formasMask.getFormasMask().get(i);
                    forma.setScale(matrix);
                    formasSelected.addForma(forma);
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(matrix);
                break;
            }
            case ROTATE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                matrix = (Matrix) stack.get(5); //new matrix for applyRedo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                for (int i : indexes) {
                    forma = formasMask.getFormasMask().get(i);
                    forma.setRotate(matrix);
                    formasSelected.addForma(forma);
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(matrix);
                break;
            }
            case SKEW: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                matrix = (Matrix) stack.get(5); //new matrix for applyRedo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                for (int i : indexes) {
                    forma = formasMask.getFormasMask().get(i);
                    forma.setSkew(matrix);
                    formasSelected.addForma(forma);
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(matrix);
                break;
            }
            case FILL_COLOR: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                jsonApply = (JSONObject) stack.get(5); //new json for applyRedo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                cJson = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        forma = formasMask.getFormasMask().get(indexes[i]);
                        // Keys are the position inside indexes, not the list index: with indexes
                        // {4, 7}, key "0" belongs to shape 4 and "1" to shape 7. The current value
                        // is read into cJson before the stored one is applied, so cJson holds what
                        // undo needs.
                        cJson.put(String.valueOf(i), crdSerialize.readFillColor(forma));
                        crdReadDataFile.applyFillColorRead(forma, jsonApply.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILL_COLOR.name(), e.getMessage());
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(cJson);
                break;
            }
            case STROKE_COLOR: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                jsonApply = (JSONObject) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                cJson = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        forma = formasMask.getFormasMask().get(indexes[i]);
                        cJson.put(String.valueOf(i), crdSerialize.readStrokeColor(forma));
                        crdReadDataFile.applyStrokeColorRead(forma, jsonApply.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_COLOR.name(), e.getMessage());
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(cJson);
                break;
            }
            case STROKE_WIDTH: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                jsonApply = (JSONObject) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                cJson = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        forma = formasMask.getFormasMask().get(indexes[i]);
                        cJson.put(String.valueOf(i), crdSerialize.readStrokeWidth(forma));
                        crdReadDataFile.applyStrokeWidthRead(forma, jsonApply.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_WIDTH.name(), e.getMessage());
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(cJson);
                break;
            }
            case STROKE_POSITION: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                jsonApply = (JSONObject) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                cJson = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        forma = formasMask.getFormasMask().get(indexes[i]);
                        cJson.put(String.valueOf(i), crdSerialize.readStrokePosition(forma));
                        crdReadDataFile.applyStrokePositionRead(forma, jsonApply.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_POSITION.name(), e.getMessage());
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(cJson);
                break;
            }
            case STROKE_JOIN: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                jsonApply = (JSONObject) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                cJson = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        forma = formasMask.getFormasMask().get(indexes[i]);
                        cJson.put(String.valueOf(i), crdSerialize.readStrokeJoin(forma));
                        crdReadDataFile.applyStrokeCapRead(forma, jsonApply.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_JOIN.name(), e.getMessage());
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(cJson);
                break;
            }
            case STROKE_CAP: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                jsonApply = (JSONObject) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                cJson = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        forma = formasMask.getFormasMask().get(indexes[i]);
                        cJson.put(String.valueOf(i), crdSerialize.readStrokeCap(forma));
                        crdReadDataFile.applyStrokeCapRead(forma, jsonApply.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_CAP.name(), e.getMessage());
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(cJson);
                break;
            }
            case STROKE_DASH: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                jsonApply = (JSONObject) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                cJson = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        forma = formasMask.getFormasMask().get(indexes[i]);
                        cJson.put(String.valueOf(i), crdSerialize.readStrokeDash(forma));
                        crdReadDataFile.applyStrokeDashRead(forma, jsonApply.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_DASH.name(), e.getMessage());
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(cJson);
                break;
            }
            case ORDER_FRONT: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                int[] stackIDs = (int[]) stack.get(5);

                // The undo entries here are the untouched input values, so pushing them before the
                // reorder gives the same stack as pushing after.
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(stackIDs);

                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                Formas formas = new Formas();
                for (int index : indexes) {
                    forma = formasMask.getFormasMask().get(index);
                    formas.add(forma);
                    formasSelected.addForma(forma);
                }
                // removeAll then addAll moves the chosen shapes to the end, keeping the order of
                // indexes. Example: [A, B, C, D] with indexes {0, 2} becomes [B, D, A, C].
                formasMask.getFormasMask().removeAll(formas);
                formasMask.getFormasMask().addAll(formas);
                // Positions changed, so maskID values are renumbered; every later lookup by maskID
                // depends on this.
                formasMask.getFormasMask().updateIDs();
                break;
            }
            case ORDER_BACK: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] stackIDs = (int[]) stack.get(5);

                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(stackIDs);

                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                Formas formas = new Formas();
                for (int index : indexes) {
                    forma = formasMask.getFormasMask().get(index);
                    formas.add(forma);
                }
                formasMask.getFormasMask().removeAll(formas);
                for (Forma f : formas) {
                    // Each shape is inserted at 0 in turn, so the chosen shapes end up at the
                    // front in reverse order. Example: [A, B, C, D] with indexes {0, 2} becomes
                    // [B, D], then [A, B, D], then [C, A, B, D].
                    formasMask.getFormasMask().insertElementAt(f, 0);
                    formasSelected.addForma(f);
                }
                formasMask.getFormasMask().updateIDs();
                break;
            }
            case ORDER_UP: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] stackIDs = (int[]) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                Formas formas = new Formas();
                for (int index : indexes) {
                    forma = formasMask.getFormasMask().get(index);
                    formas.add(forma);
                }
                for (Forma f : formas) {
                    // f.maskID is read as the shape's current position. It is not refreshed
                    // between swaps; updateIDs runs only once, after the loop.
                    int id = f.maskID;
                    if (id < formasMask.getFormasMask().size() - 1) {
                        FormasMask fm = formasMask.getFormasMask();
                        // A shape only moves up past a neighbour that is not selected, and a shape
                        // already in the last position is left where it is.
                        if (!fm.get(id + 1).isSelected()) {
                            Collections.swap(formasMask.getFormasMask(), id, (id + 1));
                        }
                    }
                }
                formasSelected.addFormas(formas);
                formasMask.getFormasMask().updateIDs();

                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(stackIDs);
                break;
            }
            case ORDER_DOWN: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] stackIDs = (int[]) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                Formas formas = new Formas();
                for (int index : indexes) {
                    forma = formasMask.getFormasMask().get(index);
                    formas.add(forma);
                }
                for (Forma f : formas) {
                    int id = f.maskID;
                    // Mirror of ORDER_UP: position 0 stays put, and a shape only moves down past a
                    // neighbour that is not selected.
                    if (id > 0) {
                        FormasMask fm = formasMask.getFormasMask();
                        if (!fm.get(id - 1).isSelected()) {
                            Collections.swap(formasMask.getFormasMask(), id, (id - 1));
                        }
                    }
                }
                formasSelected.addFormas(formas);
                formasMask.getFormasMask().updateIDs();

                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(stackIDs);
                break;
            }
            case ORDER_CHANGE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                // Swapping the same pair twice restores the list, so the undo stack reuses indexes
                // unchanged. The shape selected afterwards is the one that was at indexes[0]
                // before the swap.
                Collections.swap(formasMask.getFormasMask(), indexes[0], indexes[1]);
                formasMask.getFormasMask().updateIDs();
                formasSelected.addForma(formasMask.getFormasMask().get(indexes[1]));
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                break;
            }
            case ALIGN_FORMAS: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                // matrices is parallel to indexes: matrices[i] moves the shape at indexes[i].
                final Matrix[] matrices = (Matrix[]) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                for (int i = 0; i < indexes.length; i++) {
                    forma = formasMask.getFormasMask().get(indexes[i]);
                    forma.setTranslate(matrices[i]);
                    formasSelected.addForma(forma);
                }

                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(matrices);
                break;
            }
            case GROUP_FORMS: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                GroupForma group = new GroupForma();
                Formas formas = new Formas();
                for (int i : indexes) {
                    forma = formasMask.getFormasMask().get(i);
                    formas.add(forma);
                }
                // The group takes the slot of the last chosen shape, read before addFormas runs,
                // and removeAll then drops the rest. Example: [A, B, C, D] with indexes {0, 2}: G
                // replaces C giving [A, B, G, D], removeAll leaves [B, G, D], and G's maskID
                // becomes 1 after updateIDs.
                formasMask.getFormasMask().setElementAt(group, formas.lastElement().maskID);
                group.addFormas(formas);
                formasMask.getFormasMask().removeAll(formas);
                formasMask.getFormasMask().updateIDs();
                formasSelected.reset();
                formasSelected.addForma(group);
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                // The undo payload is the group's new position at slot 4 followed by indexes at
                // slot 5, the reverse of this case's input, where slot 4 holds indexes.
                undo.push(group.maskID);
                undo.push(indexes);
                break;
            }
            case UNGROUP_FORMS: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                // idx is the group's position; indexes[i] is the target position for group member
                // i.
                int idx = (int) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                forma = formasMask.getFormasMask().get(idx);
                // If the shape at idx is not a GroupForma nothing changes and the undo stack stays
                // empty.
                if (forma instanceof GroupForma) {
                    GroupForma group = (GroupForma) forma;
                    for (int i = 0; i < group.mFormas.size(); i++) {
                        forma = group.mFormas.get(i);
                        // Members are inserted at ascending targets while the group is still in
                        // the list, and the group is removed by identity afterwards. Example: [B,
                        // G, D] with members {A, C} and indexes {0, 2}: inserting A gives [A, B,
                        // G, D], inserting C gives [A, B, C, G, D], and removing G leaves [A, B,
                        // C, D].
                        formasMask.getFormasMask().insertElementAt(forma, indexes[i]);
                    }
                    formasMask.getFormasMask().remove(group);
                    formasMask.getFormasMask().updateIDs();
                    formasSelected.reset();
                    formasSelected.addFormas(group.mFormas);
                    undo.push(enumEditions.EDIT_MASK);
                    undo.push(editions);
                    undo.push(maskID);
                    undo.push(ids);
                    undo.push(indexes);
                }
                break;
            }
            case MATCH_CUT: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                Formas formas = (Formas) stack.get(5);
                Formas formasReplaced = new Formas();
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                for (Forma f : formas) {
                    // set returns the shape it replaced, and those shapes become the undo payload.
                    forma = formasMask.getFormasMask().set(f.maskID, f);
                    formasReplaced.add(forma);
                }
                formasSelected.reset();
                // The selection is built after all replacements, so it picks up the new shapes at
                // indexes.
                for (int ix : indexes) {
                    forma = formasMask.getFormasMask().get(ix);
                    formasSelected.addForma(forma);
                }

                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(formasReplaced);
                break;
            }
            case MATCH_UNION: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                forma = (Forma) stack.get(4); // new forma
                Formas formas = (Formas) stack.get(5); // formas remove
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                // The new shape is inserted at its stored maskID first; the removed shapes are
                // then taken out from the last to the first.
                formasMask.getFormasMask().insertElementAt(forma, forma.maskID);
                for (int i = formas.size() - 1; i >= 0; i--) {
                    Forma f = formas.get(i);
                    formasMask.getFormasMask().removeForma(f);
                    // Each removed shape's image use is checked right after its own removal.
                    crdFormas.checkFormaImagemInUse(documento, f);
                }
                formasMask.getFormasMask().updateIDs();
                formasSelected.reset();
                formasSelected.addFormas(formas);
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                // Read after updateIDs, so this is the new shape's position once the others are
                // gone.
                undo.push(forma.maskID);
                undo.push(formas);
                break;
            }
            case MATCH_INTERSECT: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                forma = (Forma) stack.get(5); // new forma
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasMask.getFormasMask().addForma(forma);
                formasSelected.reset();
                formasSelected.addForma(forma);
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(forma);
                break;
            }
            case COMBINE_FORMS: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                forma = (Forma) stack.get(4); //new forma
                Formas formas = (Formas) stack.get(5); //formas remove
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                // setElementAt overwrites whatever shape sits at forma.maskID; removeAll then
                // drops every shape in formas.
                formasMask.getFormasMask().setElementAt(forma, forma.maskID);
                formasMask.getFormasMask().removeAll(formas);
                formasMask.getFormasMask().updateIDs();
                formasSelected.reset();
                formasSelected.addFormas(formas);
                undo.push(enumEditions.EDIT_MASK);
                undo.push(editions);
                undo.push(maskID);
                undo.push(ids);
                undo.push(forma);
                undo.push(formas);
                break;
            }
            case SEPARATE_FORMS: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                forma = (Forma) stack.get(4);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                Formas formas = new Formas();
                // Only a Vetor or a Texto can split; any other shape yields an empty list.
                if (forma instanceof Vetor) {
                    formas = ((Vetor) forma).separateVector();
                } else if (forma instanceof Texto) {
                    formas = ((Texto) forma).separateTexto();
                }
                // A result of one part or none leaves the list as it was and the undo stack empty.
                if (formas.size() > 1) {
                    formasMask.getFormasMask().remove(forma);
                    for (int i = 0; i < formas.size(); i++) {
                        // forma.maskID still holds its position from before remove because
                        // updateIDs has not run yet, so the parts fill that slot in order.
                        // Example: a shape at 3 split in two puts the parts at 3 and 4.
                        formasMask.getFormasMask().insertElementAt(formas.get(i), forma.maskID + i);
                    }
                    formasMask.getFormasMask().updateIDs();
                    // Read after updateIDs so the undo stack gets the parts' final positions.
                    indexes = new int[formas.size()];
                    for (int i = 0; i < formas.size(); i++) {
                        indexes[i] = formas.get(i).maskID;
                    }
                    formasSelected.reset();
                    formasSelected.addFormas(formas);
                    undo.push(enumEditions.EDIT_MASK);
                    undo.add(enumEditions.SEPARATE_FORMS);
                    undo.add(maskID);
                    undo.add(ids);
                    undo.add(indexes);
                    undo.add(forma);
                }
                break;
            }
            case TO_VECTOR: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                Formas formas = (Formas) stack.get(4);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                Formas formasRemove = new Formas();
                for (Forma f : formas) {
                    // Each stored shape replaces the one at its maskID, and the replaced shapes
                    // are kept for undo.
                    forma = formasMask.getFormasMask().set(f.maskID, f);
                    formasRemove.add(forma);
                }
                documento.getToolBox().selectedToolForm = true;
                formasSelected.reset();
                formasSelected.addFormas(formas);
                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.TO_VECTOR);
                undo.add(maskID);
                undo.add(ids);
                undo.add(formasRemove);
                break;
            }
            case PONTOS_CHANGE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                // idxVet holds positions of Vetor shapes as boxed Integers. A null entry fails on
                // unboxing below, and a shape that is not a Vetor fails the cast.
                Integer[] idxVet = (Integer[]) stack.get(4);
                Pontos pontos = (Pontos) stack.get(5);
                Pontos npontos = (Pontos) stack.get(6);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                Pontos pontosRedo = new Pontos();
                // pontos and npontos are parallel: npontos.get(i) carries the values for
                // pontos.get(i).
                for (int i = 0; i < pontos.size(); i++) {
                    Ponto p1 = pontos.get(i);
                    Ponto p2 = npontos.get(i);
                    // The copy is taken before updatePonto runs on p1, so pontosRedo keeps p1 as
                    // it was before this step.
                    pontosRedo.add(p1.getCopy());
                    updatePonto(p1, p2);
                }

                Vetor vetor;
                formasSelected.reset();
                for (int i : idxVet) {
                    forma = formasMask.getFormasMask().get(i);
                    vetor = (Vetor) forma;
                    vetor.update();
                    // Several points can share one Vetor; contains keeps each Vetor in the
                    // selection once.
                    if (!formasSelected.getFormas().contains(forma)) {
                        formasSelected.addForma(forma);
                    }
                }
                formasSelected.updatePathVetor();
                formasSelected.updatePontosSelected();

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.PONTOS_CHANGE);
                undo.add(maskID);
                undo.add(ids);
                undo.add(idxVet);
                // Payload order matches the input: the live points at slot 5 and the values to
                // restore at slot 6.
                undo.push(pontos);
                undo.push(pontosRedo);
                break;
            }
            case PONTOS_MOVE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                Integer[] idxVet = (Integer[]) stack.get(4);
                Pontos pontos = (Pontos) stack.get(5);
                matrix = (Matrix) stack.get(6); // matrix for redo

                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                for (Ponto p : pontos) {
                    p.moveSelection(matrix); //matrix redo
                }

                Vetor vetor;
                formasSelected.reset();
                for (int i : idxVet) {
                    forma = formasMask.getFormasMask().get(i);
                    vetor = (Vetor) forma;
                    vetor.update();
                    if (!formasSelected.getFormas().contains(forma)) {
                        formasSelected.addForma(forma);
                    }
                }
                formasSelected.updatePontosSelected();
                formasSelected.updatePathVetor();

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.PONTOS_MOVE);
                undo.add(maskID);
                undo.add(ids);
                undo.add(idxVet);
                undo.add(pontos);
                undo.add(matrix);
                break;
            }
            case CONTROL_POINT_MOVE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                int id = (Integer) stack.get(4);
                PontoControle control = (PontoControle) stack.get(5);
                matrix = (Matrix) stack.get(6); // matrix for redo

                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                Ponto ponto = control.getPonto();
                // Checked against control point 1 first. If the control matches neither point,
                // nothing moves, but the Vetor is still updated and the undo stack is still
                // filled.
                if (ponto.getControl_Point1().equals(control)) {
                    ponto.moveControlPoint1(matrix); // matrix Redo
                } else if (ponto.getControl_Point2().equals(control)) {
                    ponto.moveControlPoint2(matrix); // matrix Redo
                }
                formasSelected.reset();
                forma = formasMask.getFormasMask().get(id);
                Vetor vetor = (Vetor) forma;
                vetor.update();
                formasSelected.addForma(forma);
                formasSelected.updatePathVetor();
                formasSelected.updatePontosSelected();

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.CONTROL_POINT_MOVE);
                undo.add(maskID);
                undo.add(ids);
                undo.add(id);
                undo.add(control);
                undo.add(matrix);
                break;
            }
            case PONTOS_ADD: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                int id = (Integer) stack.get(4);
                int idxCam = (Integer) stack.get(5);
                Ponto ponto = (Ponto) stack.get(6);
                Pontos pontos = (Pontos) stack.get(7);
                Pontos npontos = (Pontos) stack.get(8);

                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                Pontos pontosRedo = new Pontos();
                // Copies are taken before the insert and the updates below change the points.
                for (Ponto p : pontos) {
                    pontosRedo.add(p.getCopy());
                }
                formasSelected.reset();
                Vetor vetor = (Vetor) formasMask.getFormasMask().get(id);
                Caminho caminho = vetor.getCaminhos().get(idxCam);
                // The new point goes in at its own ID, so that ID is its position in the path.
                caminho.getPontos().insertPontoAt(ponto, ponto.ID);
                for (int i = 0; i < pontos.size(); i++) {
                    Ponto p1 = pontos.get(i);
                    Ponto p2 = npontos.get(i);
                    updatePonto(p1, p2);
                }
                vetor.update();
                formasSelected.addForma(vetor);
                formasSelected.updatePontosSelected();

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.PONTOS_ADD);
                undo.add(maskID);
                undo.add(ids);
                undo.add(id);
                undo.add(idxCam);
                undo.add(ponto);
                undo.add(pontos);
                undo.add(pontosRedo);
                break;
            }
            case PONTOS_DELETE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                Caminhos caminhos = (Caminhos) stack.get(4);
                Caminhos caminhosRedo = (Caminhos) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasSelected.reset();
                // caminhos and caminhosRedo are parallel: the points listed in caminhosRedo.get(i)
                // are removed from caminhos.get(i).
                for (int i = 0; i < caminhos.size(); i++) {
                    Caminho c = caminhos.get(i);
                    Caminho cRemove = caminhosRedo.get(i);
                    // Selections are cleared before removal so no removed point stays selected.
                    c.clearSelectionsAll();
                    for (Ponto p : cRemove.getPontos()) {
                        p.setSelected(false);
                        c.getPontos().remove(p);
                    }
                    // Point IDs are renumbered after removal so they match positions again.
                    c.getPontos().updateIDs();
                    if (!formasSelected.getFormas().contains(c.mVetor)) {
                        c.mVetor.update();
                        formasSelected.addForma(c.mVetor);
                    }
                }
                formasSelected.updatePathVetor();

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.PONTOS_DELETE);
                undo.add(maskID);
                undo.add(ids);
                undo.push(caminhos);
                undo.push(caminhosRedo);
                break;
            }
            case CAMINHOS_CLOSED: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                arrayIDs pathIDs = (arrayIDs) stack.get(4);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                // pathIDs pairs each Vetor position in the key list with an Integer[] of path
                // indexes at the same position in the value list.
                for (int i = 0; i < pathIDs.getKey().size(); i++) {
                    forma = formasMask.getFormasMask().get((Integer) pathIDs.getKey().get(i));
                    Vetor vetor = (Vetor) forma;
                    for (int idx : (Integer[]) pathIDs.getValues().get(i)) {
                        vetor.getCaminhos().get(idx).setPathClosed(true);
                    }
                    vetor.update();
                    formasSelected.addForma(vetor);
                }
                formasSelected.updatePontosSelected();
                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.CAMINHOS_CLOSED);
                undo.add(maskID);
                undo.add(ids);
                undo.push(pathIDs);
                break;
            }
            case CAMINHOS_BREAK: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                Caminhos[] clonesPaths = (Caminhos[]) stack.get(4);

                initGroupFormasEdition(documento, maskID, ids);
                ArrayList<Caminhos> listUndo = new ArrayList<>();
                formasSelected.reset();
                for (Caminhos cs : clonesPaths) {
                    // The Vetor is taken from the first path, so each Caminhos in clonesPaths must
                    // be non-empty, and all its paths are treated as belonging to that Vetor.
                    Caminho cClone = cs.get(0);
                    Vetor vetorClone = cClone.mVetor;

                    Caminhos caminhosUndo = new Caminhos();
                    // A new list holding the current path objects is built before setCaminhos
                    // replaces the Vetor's list, so the undo stack keeps the old set.
                    caminhosUndo.addAll(vetorClone.getCaminhos());
                    listUndo.add(caminhosUndo);

                    vetorClone.setCaminhos(cs);

                    if (!formasSelected.getFormas().contains(vetorClone)) {
                        formasSelected.addForma(vetorClone);
                    }
                }
                formasSelected.updatePontosSelected();
                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.CAMINHOS_BREAK);
                undo.add(maskID);
                undo.add(ids);
                undo.add(listUndo.toArray(new Caminhos[0]));
                break;
            }
            case CAMINHOS_MERGER: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                Caminhos cPaths = (Caminhos) stack.get(4);

                initGroupFormasEdition(documento, maskID, ids);
                Caminhos cMergerUndo = new Caminhos();
                formasSelected.reset();
                for (Caminho cClone : cPaths) {
                    Vetor vTemp = cClone.mVetor;
                    // A clone path's ID is its index within its Vetor. The path it replaces is
                    // kept for undo.
                    cMergerUndo.add(vTemp.getCaminhos().get(cClone.ID));
                    vTemp.getCaminhos().set(cClone.ID, cClone);
                    if (!formasSelected.getFormas().contains(vTemp)) {
                        vTemp.update();
                        formasSelected.addForma(vTemp);
                    }
                }

                formasSelected.isPontoSelected = true;
                formasSelected.updatePontosSelected();

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.CAMINHOS_MERGER);
                undo.add(maskID);
                undo.add(ids);
                undo.add(cMergerUndo);
                break;
            }
            case PEN_ADD_PONTO: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                int vID = (int) stack.get(4); // vetor id
                int cID = (int) stack.get(5); // index caminho
                Ponto p = (Ponto) stack.get(6); //new ponto

                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                // The pushed values are the untouched inputs, so pushing them before the insert
                // gives the same stack as pushing after.
                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.PEN_ADD_PONTO);
                undo.add(maskID);
                undo.add(ids);
                undo.push(vID);
                undo.push(cID);
                undo.push(p);

                formasSelected.reset();
                Vetor v = (Vetor) formasMask.getFormasMask().get(vID);
                Caminho c = v.getCaminhos().get(cID);
                // p.ID is the insert position within the path.
                c.getPontos().insertElementAt(p, p.ID);
                v.update();
                formasSelected.addForma(v);
                break;
            }
            case EDIT_TEXT: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                int txtID = (int) stack.get(4);
                String txtRedo = (String) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                Texto oldTxt = (Texto) formasMask.getFormasMask().get(txtID);
                // The current text is read before setText so undo can restore it.
                String txtUndo = oldTxt.getText();
                formasSelected.reset();
                oldTxt.setText(txtRedo);
                formasSelected.addForma(oldTxt);
                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.EDIT_TEXT);
                undo.add(maskID);
                undo.add(ids);
                undo.push(txtID);
                undo.push(txtUndo);
                break;
            }
            case REPLACE_FORMAS: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                Formas formas = (Formas) stack.get(4);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                Formas oldFormas = new Formas();
                for (Forma f : formas) {
                    if (f instanceof Imagem) {
                        Imagem imagem = (Imagem) f;
                        // Recycled bitmaps are handled before the shape is put back, as in
                        // ADD_FORMAS.
                        if (imagem.getBitmap().isRecycled()) {
                            restoreBitmapTempFile(documento, imagem);
                        }
                    } else if (f instanceof Vetor) {
                        Imagem img = ((Vetor) f).mImagem;
                        if (img != null && img.getBitmap().isRecycled()) {
                            restoreBitmapTempFile(documento, img);
                        }
                    }
                    Forma old = formasMask.getFormasMask().set(f.maskID, f);
                    oldFormas.add(old);
                }
                // Image use is checked only after every replacement, so the check sees the list
                // with all new shapes already in place.
                for (int i = 0; i < oldFormas.size(); i++) {
                    Forma f = oldFormas.get(i);
                    crdFormas.checkFormaImagemInUse(documento, f);
                }
                formasSelected.reset();
                formasSelected.addFormas(formas);
                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.REPLACE_FORMAS);
                undo.add(maskID);
                undo.add(ids);
                undo.push(oldFormas);
                break;
            }
            case REMOVE_FORMAS: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                Formas formas = (Formas) stack.get(4);
                initGroupFormasEdition(documento, maskID, ids);
                // removeAll matches by equals; updateIDs then renumbers the remaining shapes.
                documento.getFormaMask().getFormasMask().removeAll(formas);
                documento.getFormaMask().getFormasMask().updateIDs();
                for (int i = 0; i < formas.size(); i++) {
                    Forma f = formas.get(i);
                    // Image checks run after removal, when these shapes are no longer in the list.
                    crdFormas.checkFormaImagemInUse(documento, f);
                }
                formasSelected.reset();

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.REMOVE_FORMAS);
                undo.add(maskID);
                undo.add(ids);
                undo.push(formas);
                break;
            }
            case CORNER_RETANG: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                JSONArray arrayApply = (JSONArray) stack.get(5); // read json apply redo
                JSONArray jsonUndo = new JSONArray();
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        int idx = indexes[i];
                        forma = formasMask.getFormasMask().get(idx);
                        // Each entry in arrayApply is a float[] of four corner values for the
                        // shape at indexes[i].
                        float[] values = (float[]) arrayApply.get(i);
                        if (forma instanceof Retangulo) {
                            Retangulo r = (Retangulo) forma;
                            // Shapes other than Retangulo or Imagem are selected but add nothing
                            // here, which leaves a null gap at i once a later index is put.
                            jsonUndo.put(i, r.getCorners());
                            r.applyRoudedCorner(values[0], values[1], values[2], values[3]);
                        } else if (forma instanceof Imagem) {
                            Imagem img = (Imagem) forma;
                            jsonUndo.put(i, img.getCorners());
                            img.applyRoudedCorner(values[0], values[1], values[2], values[3]);
                        }
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.CORNER_RETANG.name(), e.getMessage());
                }

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.CORNER_RETANG);
                undo.add(maskID);
                undo.add(ids);
                undo.add(indexes);
                undo.add(jsonUndo);
                break;
            }
            case CIRCLE_ARC: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                int index = (int) stack.get(4);
                float[] values = (float[]) stack.get(5); // arc redo values
                enumFormas.CircleType type = (enumFormas.CircleType) stack.get(6); // circle type redo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                Circulo c = (Circulo) formasMask.getFormasMask().get(index);

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.CIRCLE_ARC);
                undo.add(maskID);
                undo.add(ids);
                undo.add(index);
                // The current arc and circle type are pushed before the update so undo can restore
                // them.
                undo.push(new float[]{c.mStartAngle, c.mSweepAngle});
                undo.push(c.getCircleType());

                // For a full circle the stored values are ignored; for any other type isPizza is
                // true only for PIZZA.
                if (type == enumFormas.CircleType.CIRCLE) {
                    c.updateCircle();
                } else {
                    boolean isPizza = type == enumFormas.CircleType.PIZZA;
                    c.updateArc(values[0], values[1], isPizza);
                }
                formasSelected.reset();
                formasSelected.addForma(c);
                break;
            }
            case POLYGON_SIDES: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                int index = (int) stack.get(4);
                int sides = (int) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                Poligono p = (Poligono) formasMask.getFormasMask().get(index);

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.POLYGON_SIDES);
                undo.add(maskID);
                undo.add(ids);
                undo.add(index);
                // The old side count is pushed before updatePoligono changes it.
                undo.push(p.mSides);
                p.updatePoligono(sides);
                formasSelected.reset();
                formasSelected.addForma(p);
                break;
            }
            case TEXT_CHANGE_FONT: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                Typeface[] tfApply = (Typeface[]) stack.get(5); // redo typeface
                String[] nameApply = (String[]) stack.get(6); // redo name
                int[] idsApply = (int[]) stack.get(7); // redo font id
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                // The three undo arrays are parallel to indexes; a position whose shape is not a
                // Texto keeps null or 0.
                Typeface[] tfUndo = new Typeface[tfApply.length];
                String[] nameUndo = new String[nameApply.length];
                int[] idUndo = new int[idsApply.length];
                formasSelected.reset();
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    if (forma instanceof Texto) {
                        Texto t = (Texto) forma;
                        tfUndo[i] = t.mTypeFace;
                        nameUndo[i] = t.nameFont;
                        idUndo[i] = t.mIdFont;
                        t.setTypeFace(tfApply[i], nameApply[i], idsApply[i]);
                        formasSelected.addForma(t);
                    }
                }

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.TEXT_CHANGE_FONT);
                undo.add(maskID);
                undo.add(ids);
                undo.add(indexes);
                undo.push(tfUndo);
                undo.push(nameUndo);
                undo.push(idUndo);
                break;
            }
            case TEXT_CHANGE_SIZE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                float[] sizes = (float[]) stack.get(5); // sizes redo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                float[] sizeUndo = new float[sizes.length];
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    if (forma instanceof Texto) {
                        Texto t = (Texto) forma;
                        sizeUndo[i] = t.getFontSize();
                        t.setFontSize(sizes[i]); // redo apply
                        formasSelected.addForma(t);
                    }
                }

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.TEXT_CHANGE_SIZE);
                undo.add(maskID);
                undo.add(ids);
                undo.add(indexes);
                undo.push(sizeUndo);
                break;
            }
            case TEXT_CHANGE_BOLD: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] modes = (int[]) stack.get(5); // modes redo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                // Bold, italic and underline use 1 for on; any other stored value turns the style
                // off. The undo array stores 1 or 0 the same way.
                int[] idxBold = new int[modes.length];
                formasSelected.reset();
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    if (forma instanceof Texto) {
                        Texto t = (Texto) forma;
                        idxBold[i] = t.getFontBold() ? 1 : 0;
                        t.setFontBold(modes[i] == 1); // redo apply
                        formasSelected.addForma(t);
                    }
                }

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.TEXT_CHANGE_BOLD);
                undo.add(maskID);
                undo.add(ids);
                undo.add(indexes);
                undo.push(idxBold);
                break;
            }
            case TEXT_CHANGE_ITALIC: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] modes = (int[]) stack.get(5); // modes redo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                int[] idx = new int[modes.length];
                formasSelected.reset();
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    if (forma instanceof Texto) {
                        Texto t = (Texto) forma;
                        idx[i] = t.getFontItalic() ? 1 : 0;
                        t.setFontItalic(modes[i] == 1); // apply redo
                        formasSelected.addForma(t);
                    }
                }

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.TEXT_CHANGE_ITALIC);
                undo.add(maskID);
                undo.add(ids);
                undo.add(indexes);
                undo.push(idx);
                break;
            }
            case TEXT_CHANGE_UNDERLINE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] modes = (int[]) stack.get(5);
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                int[] idx = new int[modes.length];
                formasSelected.reset();
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    if (forma instanceof Texto) {
                        Texto t = (Texto) forma;
                        idx[i] = t.getFontUnderLine() ? 1 : 0;
                        t.setFontUnderLine(modes[i] == 1); // redo apply
                        formasSelected.addForma(t);
                    }
                }

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.TEXT_CHANGE_UNDERLINE);
                undo.add(maskID);
                undo.add(ids);
                undo.add(indexes);
                undo.push(idx);
                break;
            }
            case TEXT_CHANGE_ALIGN: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] modes = (int[]) stack.get(5); // modes redo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                int[] idx = new int[modes.length];
                formasSelected.reset();
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    if (forma instanceof Texto) {
                        Texto t = (Texto) forma;
                        // Stored as ordinal()+1 so it matches the 1-based codes read from modes.
                        // For a Paint.Align value, CENTER (ordinal 1) is stored as 2.
                        idx[i] = t.getAlignTexto().ordinal() + 1;
                        int a = modes[i]; // apply redo text align
                        // Codes 1, 2 and 3 map to LEFT, CENTER and RIGHT; any other code leaves
                        // the alignment as it was.
                        if (a == 1) {
                            t.setAlingText(Paint.Align.LEFT);
                        } else if (a == 2) {
                            t.setAlingText(Paint.Align.CENTER);
                        } else if (a == 3) {
                            t.setAlingText(Paint.Align.RIGHT);
                        }
                        formasSelected.addForma(t);
                    }
                }

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.TEXT_CHANGE_ALIGN);
                undo.add(maskID);
                undo.add(ids);
                undo.add(indexes);
                undo.push(idx);
                break;
            }
            case TEXT_LETTER_SPACE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final float[] spaces = (float[]) stack.get(5); // spaces redo values
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                float[] sp = new float[spaces.length];
                formasSelected.reset();
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    if (forma instanceof Texto) {
                        Texto t = (Texto) forma;
                        // The previous spacing is read from the fill paint.
                        sp[i] = t.getPaintFill().getLetterSpacing();
                        t.setLetterSpacing(spaces[i]); // redo apply
                        formasSelected.addForma(t);
                    }
                }

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.TEXT_LETTER_SPACE);
                undo.add(maskID);
                undo.add(ids);
                undo.add(indexes);
                undo.push(sp);
                break;
            }
            case TEXT_LINE_SPACE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final float[] spaces = (float[]) stack.get(5); // spaces redo values
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                float[] sp = new float[spaces.length];
                formasSelected.reset();
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    if (forma instanceof Texto) {
                        Texto t = (Texto) forma;
                        sp[i] = t.getLineSpacing();
                        t.setLineSpacing(spaces[i]); // redo apply
                        formasSelected.addForma(t);
                    }
                }

                undo.add(enumEditions.EDIT_MASK);
                undo.add(enumEditions.TEXT_LINE_SPACE);
                undo.add(maskID);
                undo.add(ids);
                undo.add(indexes);
                undo.push(sp);
                break;
            }
            case FILL_ALFA: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] alphas = (int[]) stack.get(5); // alfas redo apply
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                int[] alphasUndo = new int[alphas.length];
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    // No type check here: every shape at indexes takes the alpha, and alphasUndo
                    // is parallel to indexes.
                    alphasUndo[i] = forma.getFillAlfa();
                    forma.setFillAlfa(alphas[i]);     // apply redo
                    formasSelected.addForma(forma);
                }

                undo.push(enumEditions.EDIT_MASK);
                undo.push(enumEditions.FILL_ALFA);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(alphasUndo);
                break;
            }
            case STROKE_ALFA: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] alphas = (int[]) stack.get(5); // alfas redo apply
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                int[] alphasUndo = new int[alphas.length];
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    alphasUndo[i] = forma.getStrokeAlfa();
                    forma.setStrokeAlfa(alphas[i]); //apply redo
                    formasSelected.addForma(forma);
                }

                undo.push(enumEditions.EDIT_MASK);
                undo.push(enumEditions.STROKE_ALFA);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(alphasUndo);
                break;
            }
            case FILL_MERGE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] modes = (int[]) stack.get(5); // modes redo apply
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                int[] modesUndo = new int[modes.length];
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    // Every shape at indexes takes the merge mode; its previous mode goes into
                    // modesUndo at the same position.
                    modesUndo[i] = forma.getFillMergeMode();
                    forma.applyFillMerge(modes[i]);
                    formasSelected.addForma(forma);
                }

                undo.push(enumEditions.EDIT_MASK);
                undo.push(enumEditions.FILL_MERGE);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(modesUndo);
                break;
            }
            case STROKE_MERGE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                final int[] modes = (int[]) stack.get(5); // modes redo apply
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                int[] modesUndo = new int[modes.length];
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    forma = formasMask.getFormasMask().get(index);
                    modesUndo[i] = forma.getStrokeMergeMode();
                    forma.applyStrokeMerge(modes[i]);
                    formasSelected.addForma(forma);
                }

                undo.push(enumEditions.EDIT_MASK);
                undo.push(enumEditions.STROKE_MERGE);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(modesUndo);
                break;
            }
            case SHADOWN: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                jsonApply = (JSONObject) stack.get(5); //json for apply redo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                cJson = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        forma = formasMask.getFormasMask().get(indexes[i]);
                        // Same key scheme as FILL_COLOR: cJson is keyed by position in indexes and
                        // read before the apply.
                        cJson.put(String.valueOf(i), crdSerialize.readShadow(forma));
                        crdReadDataFile.applyShadowRead(forma, jsonApply.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.SHADOWN.name(), e.getMessage());
                }
                // The shadow tool may not exist; it is refreshed only when present, after all
                // shadows are applied.
                ToolShadow toolShadow = documento.getToolShadow();
                if (toolShadow != null) {
                    toolShadow.updateFormaSelect();
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(enumEditions.SHADOWN);
                undo.push(maskID);
                undo.push(ids);
                undo.add(indexes);
                undo.add(cJson);
                break;
            }
            case INSERT_MASK: {
                maskID = (int) stack.get(2); // id
                ids = (int[]) stack.get(3);
                // idIn is the position of the shape that receives the others into its mask.
                int idIn = (int) stack.get(4); // id group for insert
                indexes = (int[]) stack.get(5); // indexes for translate redo
                int[] undoIDs;

                matrix = (Matrix) stack.get(6); // matrix for redo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                forma = formasMask.getFormasMask().get(idIn);
                formasSelected.reset();
                Formas formas = new Formas();
                for (int idx : indexes) {
                    Forma f = formasMask.getFormasMask().get(idx);
                    // Shapes are translated before being handed to the container.
                    f.setTranslate(matrix); // matrix for redo
                    formas.add(f);
                }
                forma.addFormasInMask(formas);
                formasSelected.addForma(forma);

                // undoIDs records positions in the outer list and is read before removeFormas
                // takes the shapes out. The backward loop fills the same slots a forward one
                // would.
                undoIDs = new int[formas.size()];
                for (int i = formas.size() - 1; i >= 0; i--) {
                    undoIDs[i] = formas.get(i).maskID;
                }
                formasMask.getFormasMask().removeFormas(formas);

                undo.push(enumEditions.EDIT_MASK);
                undo.push(enumEditions.INSERT_MASK);
                undo.push(maskID);
                undo.push(ids);
                // forma.maskID is read after removeFormas, so it is the container's position at
                // that point.
                undo.push(forma.maskID);
                undo.push(undoIDs);
                undo.push(indexes);
                undo.push(matrix);
                break;
            }
            case EXTRACT_MASK: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                int idOut = (int) stack.get(4); // id group in for extract in mask
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                forma = formasMask.getFormasMask().get(idOut);
                formasSelected.reset();
                int[] undoIDs = new int[forma.getFormasMask().size()];
                // Inner shapes are appended to the outer list one by one, and undoIDs is read
                // after each addForma.
                for (int i = 0; i < forma.getFormasMask().size(); i++) {
                    Forma f = forma.getFormasMask().get(i);
                    formasMask.getFormasMask().addForma(f);
                    undoIDs[i] = f.maskID;
                    formasSelected.addForma(f);
                }
                // The inner list is cleared only after the loop, so indexing it during the loop
                // stays valid; afterwards each shape sits only in the outer list.
                forma.getFormasMask().clear();

                undo.push(enumEditions.EDIT_MASK);
                undo.push(enumEditions.EXTRACT_MASK);
                undo.push(maskID);
                undo.push(ids);
                undo.push(forma.maskID);
                undo.push(undoIDs);
                break;
            }
            case COLOR_FILTER: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                jsonApply = (JSONObject) stack.get(5);  //json for apply redo
                // The filter mode drives both the read and the apply, and is pushed back so the
                // undo side uses the same mode.
                enumFilters.ColorFilterMode filterMode = (enumFilters.ColorFilterMode) stack.get(6); // color mode filter
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                cJson = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        forma = formasMask.getFormasMask().get(indexes[i]);
                        cJson.put(String.valueOf(i), crdSerialize.readColorFilter(forma, filterMode));
                        crdReadDataFile.applyColorFilter(forma, jsonApply.getJSONObject(String.valueOf(i)), filterMode);
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.COLOR_FILTER.name(), e.getMessage());
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(enumEditions.COLOR_FILTER);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(cJson);
                undo.push(filterMode);
                break;
            }
            case FILTER_STYLE: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                indexes = (int[]) stack.get(4);
                jsonApply = (JSONObject) stack.get(5); // read json for apply redo
                // idx is only passed to applyFilterStyle and pushed back unchanged.
                int idx = (int) stack.get(6); // index styles
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                cJson = new JSONObject();
                formasSelected.reset();
                try {
                    for (int i = 0; i < indexes.length; i++) {
                        forma = formasMask.getFormasMask().get(indexes[i]);
                        cJson.put(String.valueOf(i), crdSerialize.readFilterStyle(forma));
                        crdReadDataFile.applyFilterStyle(forma, jsonApply.getJSONObject(String.valueOf(i)), idx);
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILTER_STYLE.name(), e.getMessage());
                }
                undo.push(enumEditions.EDIT_MASK);
                undo.push(enumEditions.FILTER_STYLE);
                undo.push(maskID);
                undo.push(ids);
                undo.push(indexes);
                undo.push(cJson);
                undo.push(idx);
                break;
            }
            case ARC_TEXT: {
                maskID = (int) stack.get(2);
                ids = (int[]) stack.get(3);
                int id = (int) stack.get(4);
                ArcTextData textData = (ArcTextData) stack.get(5); // arc text data redo
                initGroupFormasEdition(documento, maskID, ids);
                formasMask = documento.getFormaMask();
                formasSelected.reset();
                Texto oldTxt = (Texto) formasMask.getFormasMask().get(id);
                // Arc data is captured before it is overwritten, then updatePath runs with the new
                // data.
                ArcTextData undoData = getArcTextData(oldTxt);
                setArcTextData(oldTxt, textData);
                oldTxt.updatePath();
                formasSelected.addForma(oldTxt);

                undo.push(enumEditions.EDIT_MASK);
                undo.push(enumEditions.ARC_TEXT);
                undo.push(maskID);
                undo.push(ids);
                undo.push(oldTxt.maskID);
                undo.push(undoData);
                break;
            }
            // Unknown edits change nothing and return an empty stack.
            default: {
                break;
            }
        }
        // Runs for every case, including those that changed nothing.
        crdFormas.setFormaSelection(documento);
        return undo;
    }

}
