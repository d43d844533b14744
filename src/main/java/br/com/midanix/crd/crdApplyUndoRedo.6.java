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

@SuppressWarnings("unchecked")
public class crdApplyUndoRedo {
    /**
     * Replays one group edit stored in a redo record and builds the record that reverses it. Both
     * records share one layout, read by position. Slot 0 holds the EDIT_GROUP marker and slot 1
     * the edition kind. Slot 2 holds the group ID, slot 3 the ID array passed to
     * initGroupFormasEdition, and slot 4 onward the payload for that kind. Stack extends Vector,
     * so get(n) counts from the bottom and push appends. Pushing in the same order therefore
     * reproduces the same indexes. The returned stack is empty in three cases: the kind has no
     * case here, SEPARATE_FORMS yields fewer than two parts, or UNGROUP_FORMS finds no group at
     * the stored index.
     */
    public static Stack<Object> applyRedoEditGroup(Documento document, Stack<Object> stackRedo){
        FormasSelected formasSelected = document.getFormasSelected();
        MainActivity activity = document.getMainActivity();

        Stack<Object> stackUndo = new Stack<>();

        // Slot 0 is never read here; dispatch starts at slot 1. A record whose slots hold other
        // types fails with ClassCastException at the first cast that meets them.
        enumEditions editions = (enumEditions) stackRedo.get(1);
        switch (editions){
            case TRANSLATE:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                Matrix matrix;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                matrix = (Matrix) stackRedo.get(5);

                // initGroupFormasEdition runs first in every case; group indexes are resolved
                // against document.getFormaGroup() only after it.
                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;

                formasSelected.reset();
                // The same matrix is applied to every listed shape; groupIDs are indexes into the
                // group's list after initGroupFormasEdition.
                for(int index: groupIDs){
                    forma = groupForma.getFormas().get(index);
                    forma.setTranslate(matrix);
                    formasSelected.addForma(forma);
                }
                document.getFormaGroup().updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                // The undo record holds the same Matrix instance as the redo record, not a copy or
                // an inverse.
                stackUndo.push(matrix);

                break;
            }
            case SCALE:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                Matrix matrix;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                matrix = (Matrix) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;

                formasSelected.reset();
                for(int index: groupIDs){
                    forma = groupForma.getFormas().get(index);
                    // The scale matrix is applied to each listed shape and reused as is in the
                    // undo record.
                    forma.setScale(matrix);
                    formasSelected.addForma(forma);
                }
                document.getFormaGroup().updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(matrix);

                break;
            }
            case ROTATE:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                Matrix matrix;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                matrix = (Matrix) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;

                formasSelected.reset();
                for(int index: groupIDs){
                    forma = groupForma.getFormas().get(index);
                    // The rotate matrix is applied to each listed shape and reused as is in the
                    // undo record.
                    forma.setRotate(matrix);
                    formasSelected.addForma(forma);
                }
                document.getFormaGroup().updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(matrix);

                break;
            }
            case SKEW:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                Matrix matrix;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                matrix = (Matrix) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;

                formasSelected.reset();
                for(int index: groupIDs){
                    forma = groupForma.getFormas().get(index);
                    // The skew matrix is applied to each listed shape and reused as is in the undo
                    // record.
                    forma.setSkew(matrix);
                    formasSelected.addForma(forma);
                }
                document.getFormaGroup().updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(matrix);

                break;
            }
            case FILL_COLOR:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                JSONObject json;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                json = (JSONObject) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;
                JSONObject jsonObjectWrite = new JSONObject();
                JSONObject jsonObjectRead;

                formasSelected.reset();
                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // The shape's current fill is read before the stored one is applied.
                        // Swapping these two steps would record the new state in place of the old
                        // one. Keys are the loop position, not the group ID. With groupIDs {4, 7},
                        // key "0" belongs to the shape at 4 and key "1" to the shape at 7, so the
                        // stored JSON must follow groupIDs order.
                        jsonObjectWrite.put(String.valueOf(i), crdSerialize.readFillColor(forma));
                        jsonObjectRead = json.getJSONObject(String.valueOf(i));
                        crdReadDataFile.applyFillColorRead(forma, jsonObjectRead);
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.FILL_COLOR.name(), error.getMessage());
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(jsonObjectWrite);

                break;
            }
            case STROKE_COLOR:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                JSONObject json;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                json = (JSONObject) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;
                JSONObject jsonObjectWrite = new JSONObject();
                JSONObject jsonObjectRead;

                formasSelected.reset();
                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // Same order as the fill case: current stroke color read first, stored one
                        // applied second, keyed by loop position.
                        jsonObjectWrite.put(String.valueOf(i), crdSerialize.readStrokeColor(forma));
                        jsonObjectRead = json.getJSONObject(String.valueOf(i));
                        crdReadDataFile.applyStrokeColorRead(forma, jsonObjectRead);
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.STROKE_COLOR.name(), error.getMessage());
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(jsonObjectWrite);

                break;
            }
            case STROKE_WIDTH:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                JSONObject json;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                json = (JSONObject) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;
                JSONObject jsonObjectWrite = new JSONObject();
                JSONObject jsonObjectRead;

                formasSelected.reset();
                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // Current stroke width is saved under the loop position before the stored
                        // width is applied.
                        jsonObjectWrite.put(String.valueOf(i), crdSerialize.readStrokeWidth(forma));
                        jsonObjectRead = json.getJSONObject(String.valueOf(i));
                        crdReadDataFile.applyStrokeWidthRead(forma, jsonObjectRead);
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.STROKE_WIDTH.name(), error.getMessage());
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(jsonObjectWrite);

                break;
            }
            case STROKE_POSITION:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                JSONObject json;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                json = (JSONObject) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;
                JSONObject jsonObjectWrite = new JSONObject();
                JSONObject jsonObjectRead;

                formasSelected.reset();
                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // Current stroke position is saved under the loop position before the
                        // stored one is applied.
                        jsonObjectWrite.put(String.valueOf(i), crdSerialize.readStrokePosition(forma));
                        jsonObjectRead = json.getJSONObject(String.valueOf(i));
                        crdReadDataFile.applyStrokePositionRead(forma, jsonObjectRead);
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.STROKE_POSITION.name(), error.getMessage());
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(jsonObjectWrite);

                break;
            }
            case STROKE_JOIN:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                JSONObject json;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                json = (JSONObject) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;
                JSONObject jsonObjectWrite = new JSONObject();
                JSONObject jsonObjectRead;

                formasSelected.reset();
                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // Current stroke join is saved under the loop position before the stored
                        // one is applied.
                        jsonObjectWrite.put(String.valueOf(i), crdSerialize.readStrokeJoin(forma));
                        jsonObjectRead = json.getJSONObject(String.valueOf(i));
                        crdReadDataFile.applyStrokeJoinRead(forma, jsonObjectRead);
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.STROKE_JOIN.name(), error.getMessage());
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(jsonObjectWrite);

                break;
            }
            case STROKE_CAP:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                JSONObject json;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                json = (JSONObject) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;
                JSONObject jsonObjectWrite = new JSONObject();
                JSONObject jsonObjectRead;

                formasSelected.reset();
                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // Current stroke cap is saved under the loop position before the stored
                        // one is applied.
                        jsonObjectWrite.put(String.valueOf(i), crdSerialize.readStrokeCap(forma));
                        jsonObjectRead = json.getJSONObject(String.valueOf(i));
                        crdReadDataFile.applyStrokeCapRead(forma, jsonObjectRead);
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.STROKE_CAP.name(), error.getMessage());
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(jsonObjectWrite);

                break;
            }
            case STROKE_DASH:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                JSONObject json;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                json = (JSONObject) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                Forma forma;
                JSONObject jsonObjectWrite = new JSONObject();
                JSONObject jsonObjectRead;

                formasSelected.reset();
                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // Current dash settings are saved under the loop position before the
                        // stored ones are applied.
                        jsonObjectWrite.put(String.valueOf(i), crdSerialize.readStrokeDash(forma));
                        jsonObjectRead = json.getJSONObject(String.valueOf(i));
                        crdReadDataFile.applyStrokeDashRead(forma, jsonObjectRead);
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.STROKE_DASH.name(), error.getMessage());
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(jsonObjectWrite);

                break;
            }
            case ADD_FORMA:{
                int ID_Group;
                int []idsFormas;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                forma = (Forma) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                document.getFormaGroup().addForma(forma);
                formasSelected.reset();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(forma);

                break;
            }
            case ADD_FORMAS:{
                int ID_Group;
                int []idsFormas;
                Forma forma;
                Formas formas;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                formas = (Formas) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                GroupForma groupForma = document.getFormaGroup();
                formasSelected.reset();

                for(int i = 0; i < formas.size(); i++){
                    forma = formas.get(i);
                    // Bitmaps of shapes taken off the canvas may have been recycled. They are
                    // reloaded from the temp file before the shape is put back, because drawing a
                    // recycled Bitmap throws.
                    if(forma instanceof Imagem){
                        Imagem imagem = (Imagem) forma;
                        if(imagem.getBitmap().isRecycled()){
                            restoreBitmapTempFile(document, imagem);
                        }
                    }else if(forma instanceof Vetor){
                        Imagem image = ((Vetor) forma).mImagem;
                        if(image != null){
                            if(image.getBitmap().isRecycled()){
                                restoreBitmapTempFile(document, image);
                            }
                        }
                    }
                    groupForma.addForma(forma);
                    formasSelected.addForma(forma);
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(formas);

                break;
            }
            case MATCH_CUT:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                Formas formas;
                Formas formasUndo = new Formas();
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                formas = (Formas) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();
                for(Forma forma: formas){
                    // Vector.set returns the element it replaced, so formasUndo collects the
                    // shapes being swapped out. It keeps the same order as formas, and each
                    // replacement lands at that shape's groupID.
                    formasUndo.add(groupForma.getFormas().set(forma.groupID, forma));
                }

                formasSelected.reset();
                // Selection is rebuilt from groupIDs after the swaps, so it picks up the shapes
                // now in those slots.
                for (int item: groupIDs) {
                    formasSelected.addForma(groupForma.getFormas().get(item));
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(formasUndo);

                break;
            }
            case MATCH_UNION:{
                int ID_Group;
                int []idsFormas;
                Forma forma;
                Forma formaRemove;
                Formas formas;
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                forma = (Forma) stackRedo.get(4);
                formas = (Formas) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                // The merged shape goes back at its stored groupID before the sources are removed,
                // so that index refers to the list as it was when recorded.
                groupForma.getFormas().insertElementAt(forma, forma.groupID);
                int count = formas.size() - 1;

                // Sources are removed from last to first by object. checkFormaImagemInUse runs
                // right after each removal.
                for (int i = count; i >= 0; i--) {
                    formaRemove = formas.get(i);
                    groupForma.getFormas().removeForma(formaRemove);
                    crdFormas.checkFormaImagemInUse(document, formaRemove);
                }

                // Renumbering comes after all inserts and removals, so forma.groupID pushed below
                // is the renumbered value. Example: merged shape inserted at 3 with sources at 1
                // and 2 ends at index 1, and 1 goes into the undo record.
                groupForma.updateGroupIDs();

                formasSelected.reset();
                formasSelected.addFormas(formas);

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(forma.groupID);
                stackUndo.push(formas);

                break;
            }
            case MATCH_INTERSECT:{
                int ID_Group;
                int []idsFormas;
                Forma forma;
                int []groupIDs;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                forma = (Forma) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                document.getFormaGroup().addForma(forma);

                formasSelected.reset();
                formasSelected.addForma(forma);

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(forma);

                break;
            }
            case COMBINE_FORMS:{
                int ID_Group;
                int []idsFormas;
                Forma forma;
                Formas formas;
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                forma = (Forma) stackRedo.get(4);
                formas = (Formas) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                // The combined shape replaces the element at its maskID before removeAll runs, so
                // the index is taken from the list as recorded. The replaced element is already
                // out of the list when removeAll runs.
                groupForma.getFormas().setElementAt(forma, forma.maskID);
                groupForma.getFormas().removeAll(formas);
                groupForma.updateGroupIDs();

                formasSelected.reset();
                formasSelected.addFormas(formas);

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(forma);
                stackUndo.push(formas);

                break;
            }
            case SEPARATE_FORMS:{
                int ID_Group;
                int []indexes;
                int []groupIDs;
                Forma forma;
                Formas formas;
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                indexes = (int[]) stackRedo.get(3);
                forma = (Forma) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, indexes);

                groupForma = document.getFormaGroup();
                formas = new Formas();

                // Only Vetor and Texto can be split. Any other shape keeps formas empty and skips
                // the block below.
                if(forma instanceof Vetor){
                    formas = ((Vetor) forma).separateVector();
                }else if(forma instanceof Texto){
                    formas = ((Texto) forma).separateTexto();
                }

                // A single part means there is nothing to separate. The list is left untouched and
                // the empty undo record is returned.
                if(formas.size() > 1){
                    groupForma.getFormas().remove(forma);
                    for(int i = 0; i < formas.size(); i++){
                        // forma.groupID still holds the old position because updateGroupIDs has
                        // not run yet, so the parts fill the freed slot in order. Example: a shape
                        // at 3 split into three parts puts them at 3, 4 and 5 and shifts
                        // everything after them.
                        groupForma.getFormas().insertElementAt(formas.get(i), forma.groupID + i);
                    }

                    groupForma.updateGroupIDs();

                    // groupIDs is built after renumbering, so the undo record carries the parts'
                    // new positions, not the original one.
                    groupIDs = new int[formas.size()];

                    for (int i = 0; i < formas.size(); i++) {
                        groupIDs[i] = formas.get(i).groupID;
                    }

                    formasSelected.reset();
                    formasSelected.addFormas(formas);

                    stackUndo.add(enumEditions.EDIT_GROUP);
                    stackUndo.add(editions);
                    stackUndo.add(ID_Group);
                    stackUndo.add(indexes);
                    stackUndo.add(groupIDs);
                    stackUndo.add(forma);
                }

                break;
            }
            case TO_VECTOR:{
                int ID_Group;
                int []indexes;
                Formas formas;
                Formas formasUndo;
                GroupForma groupForma;

                ID_Group = (int)stackRedo.get(2);
                indexes = (int[]) stackRedo.get(3);
                formas = (Formas) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, indexes);

                groupForma = document.getFormaGroup();

                formasUndo = new Formas();

                for(Forma forma: formas){
                    // As with MATCH_CUT, set returns the replaced shape, so formasUndo keeps the
                    // originals in the order of formas.
                    formasUndo.add(groupForma.getFormas().set(forma.groupID, forma));
                }

                // The tool flag is set before the selection is rebuilt from the converted shapes.
                document.getToolBox().selectedToolForm = true;

                formasSelected.reset();
                formasSelected.addFormas(formas);

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(indexes);
                stackUndo.add(formasUndo);

                break;
            }
            case FILTER_STYLE:{
                int ID_Group;
                int []groupIDs;
                int []idsForma;
                JSONObject series_1;
                JSONObject series_2;
                int filterStyle;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsForma = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                series_1 = (JSONObject) stackRedo.get(5);
                filterStyle = (int) stackRedo.get(6);

                initGroupFormasEdition(document, ID_Group, idsForma);

                groupForma = document.getFormaGroup();
                series_2 = new JSONObject();

                JSONObject jsonRead;

                formasSelected.reset();
                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // filterStyle is used only when applying; the saved state is read without
                        // it. The same filterStyle goes back unchanged into slot 6 of the undo
                        // record.
                        series_2.put(String.valueOf(i), crdSerialize.readFilterStyle(forma));
                        jsonRead = series_1.getJSONObject(String.valueOf(i));
                        crdReadDataFile.applyFilterStyle(forma, jsonRead, filterStyle);
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.FILTER_STYLE.name(), error.getMessage());
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsForma);
                stackUndo.push(groupIDs);
                stackUndo.push(series_2);
                stackUndo.push(filterStyle);

                break;
            }
            case SHADOWN:{
                int ID_Group;
                int []groupIDs;
                int idsForma[];
                JSONObject series_1;
                JSONObject series_2;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsForma = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                series_1 = (JSONObject) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsForma);

                groupForma = document.getFormaGroup();
                series_2 = new JSONObject();
                JSONObject jsonRead;

                formasSelected.reset();
                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // Current shadow is saved under the loop position before the stored shadow
                        // is applied.
                        series_2.put(String.valueOf(i), crdSerialize.readShadow(forma));
                        jsonRead = series_1.getJSONObject(String.valueOf(i));
                        crdReadDataFile.applyShadowRead(forma, jsonRead);
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.SHADOWN.name(), error.getMessage());
                }

                // getToolShadow can return null; the shadow tool is refreshed only when it exists,
                // after every shape has its shadow applied.
                ToolShadow tool = document.getToolShadow();
                if(tool != null){
                    tool.updateFormaSelect();
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsForma);
                stackUndo.push(groupIDs);
                stackUndo.push(series_2);

                break;
            }
            case COLOR_FILTER:{
                int ID_Group;
                int []groupIDs;
                int []idsForma;
                JSONObject series_1;
                JSONObject series_2;
                enumFilters.ColorFilterMode colorFilter;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsForma = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                series_1 = (JSONObject) stackRedo.get(5);
                colorFilter = (enumFilters.ColorFilterMode) stackRedo.get(6);

                initGroupFormasEdition(document, ID_Group, idsForma);

                groupForma = document.getFormaGroup();
                series_2 = new JSONObject();

                JSONObject jsonRead;

                formasSelected.reset();
                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // The read uses the same colorFilter mode as the apply, so the saved entry
                        // covers the filter the stored one replaces. The mode is passed through to
                        // slot 6.
                        series_2.put(String.valueOf(i), crdSerialize.readColorFilter(forma, colorFilter));
                        jsonRead = series_1.getJSONObject(String.valueOf(i));
                        crdReadDataFile.applyColorFilter(forma, jsonRead, colorFilter);
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.COLOR_FILTER.name(), error.getMessage());
                }

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsForma);
                stackUndo.push(groupIDs);
                stackUndo.push(series_2);
                stackUndo.push(colorFilter);

                break;
            }
            case ARC_TEXT:{
                int ID_Group;
                int []idsFormas;
                int groupID;
                GroupForma groupForma;
                Texto forma;
                ArcTextData arcTextData;
                ArcTextData data;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupID = (int) stackRedo.get(4);
                arcTextData = (ArcTextData) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                forma = (Texto) groupForma.getFormas().get(groupID);
                // The current arc settings are captured before setArcTextData overwrites them;
                // they become the undo payload.
                data = getArcTextData(forma);

                setArcTextData(forma, arcTextData);

                // The text path is rebuilt after the arc data changes and before the shape is
                // selected.
                forma.updatePath();
                formasSelected.addForma(forma);

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(enumEditions.ARC_TEXT);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                // forma.groupID is pushed in place of groupID. They are equal here because the
                // list is not reordered.
                stackUndo.push(forma.groupID);
                stackUndo.push(data);

                break;
            }
            case EDIT_TEXT:{
                int ID_Group;
                int []idsFormas;
                int groupID;
                GroupForma groupForma;
                Texto texto;
                String text;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupID = (int) stackRedo.get(4);
                text = (String) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();
                texto = (Texto) groupForma.getFormas().get(groupID);
                // The previous text is saved before setText so it can go into the undo record.
                String editText = texto.getText();

                formasSelected.reset();
                texto.setText(text);
                formasSelected.addForma(texto);

                groupForma.updateAll();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.EDIT_TEXT);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                // add and push both append, so mixing them keeps the slot order.
                stackUndo.push(groupID);
                stackUndo.push(editText);

                break;
            }
            case TEXT_CHANGE_FONT:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                Typeface []typeFace;
                Typeface []typeFaceUndo;
                String []nameFont; String []nameFontUndo;
                int []mID_Fonts; int []mID_FontsUndo;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                typeFace = (Typeface []) stackRedo.get(5);
                nameFont = (String []) stackRedo.get(6);
                mID_Fonts = (int[]) stackRedo.get(7);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                // Undo arrays take the length of the redo arrays, which must be at least
                // groupIDs.length.
                typeFaceUndo = new Typeface[typeFace.length];
                nameFontUndo =  new String[nameFont.length];
                mID_FontsUndo = new int[mID_Fonts.length];

                formasSelected.reset();

                // Undo arrays are indexed by loop position like the redo arrays. Entries that are
                // not Texto keep null or 0 and are left unselected.
                for (int i = 0; i < groupIDs.length; i++) {
                    forma = groupForma.getFormas().get(groupIDs[i]);
                    if(forma instanceof Texto){
                        Texto textoBase = ((Texto)forma);
                        typeFaceUndo[i] = textoBase.mTypeFace;
                        nameFontUndo[i] = textoBase.nameFont;
                        mID_FontsUndo[i] = textoBase.mIdFont;
                        ((Texto) forma).setTypeFace(typeFace[i],nameFont[i],mID_Fonts[i]);
                        formasSelected.addForma(forma);
                    }
                }

                groupForma.updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(enumEditions.TEXT_CHANGE_FONT);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(typeFaceUndo);
                stackUndo.push(nameFontUndo);
                stackUndo.push(mID_FontsUndo);

                break;
            }
            case TEXT_CHANGE_SIZE:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                float []size;
                float []sizeUndo;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                size = (float[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                sizeUndo = new float[size.length];

                formasSelected.reset();

                // Positions whose shape is not Texto keep 0f in sizeUndo and are not selected.
                for (int i = 0; i < groupIDs.length; i++) {
                    forma = groupForma.getFormas().get(groupIDs[i]);
                    if(forma instanceof Texto){
                        sizeUndo[i] = ((Texto) forma).getFontSize();
                        ((Texto) forma).setFontSize(size[i]);
                        formasSelected.addForma(forma);
                    }
                }

                groupForma.updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(enumEditions.TEXT_CHANGE_SIZE);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(sizeUndo);

                break;
            }
            case TEXT_CHANGE_BOLD:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []smooth;
                int []smoothUndo;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                smooth = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                smoothUndo = new int[smooth.length];

                formasSelected.reset();

                for (int i = 0; i < groupIDs.length; i++) {
                    forma = groupForma.getFormas().get(groupIDs[i]);
                    if(forma instanceof Texto){
                        // Flags travel as ints: 1 means on and any other value means off. The undo
                        // side stores 1 or 0. Example: {1, 0} turns bold on for the first listed
                        // shape and off for the second.
                        smoothUndo[i] = ((Texto) forma).getFontBold() ? 1 : 0;
                        ((Texto) forma).setFontBold(smooth[i] == 1);
                        formasSelected.addForma(forma);
                    }
                }

                groupForma.updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(enumEditions.TEXT_CHANGE_BOLD);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(smoothUndo);

                break;
            }
            case TEXT_CHANGE_ITALIC:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []smooth;
                int []smoothUndo;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                smooth = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                smoothUndo = new int[smooth.length];

                formasSelected.reset();

                for (int i = 0; i < groupIDs.length; i++) {
                    forma = groupForma.getFormas().get(groupIDs[i]);
                    if(forma instanceof Texto){
                        // Same 1/0 encoding as bold.
                        smoothUndo[i] = ((Texto) forma).getFontItalic() ? 1 : 0;
                        ((Texto) forma).setFontItalic(smooth[i] == 1);
                        formasSelected.addForma(forma);
                    }
                }

                groupForma.updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(enumEditions.TEXT_CHANGE_ITALIC);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(smoothUndo);

                break;
            }
            case TEXT_CHANGE_UNDERLINE:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []smooth;
                int []smoothUndo;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                smooth = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                smoothUndo = new int[smooth.length];

                formasSelected.reset();

                for (int i = 0; i < groupIDs.length; i++) {
                    forma = groupForma.getFormas().get(groupIDs[i]);
                    if(forma instanceof Texto){
                        // Same 1/0 encoding as bold.
                        smoothUndo[i] = ((Texto) forma).getFontUnderLine() ? 1 : 0;
                        ((Texto) forma).setFontUnderLine(smooth[i] == 1);
                        formasSelected.addForma(forma);
                    }
                }

                groupForma.updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(enumEditions.TEXT_CHANGE_UNDERLINE);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(smoothUndo);

                break;
            }
            case TEXT_CHANGE_ALIGN:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []align;
                int []alignUndo;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                align = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                alignUndo= new int[align.length];

                formasSelected.reset();

                for (int i = 0; i < groupIDs.length; i++) {
                    forma = groupForma.getFormas().get(groupIDs[i]);
                    if(forma instanceof Texto){
                        // Alignment travels as the Paint.Align ordinal plus one: LEFT is 1, CENTER
                        // 2 and RIGHT 3, matching the branches below. A value outside 1 to 3
                        // leaves the alignment as it is, but the shape is still selected.
                        alignUndo[i] = ((Texto) forma).getAlignTexto().ordinal() + 1;

                        if (align[i] == 1) {
                            ((Texto) forma).setAlingText(Paint.Align.LEFT);
                        }else if (align[i] == 2) {
                            ((Texto) forma).setAlingText(Paint.Align.CENTER);
                        }else if(align[i] == 3){
                            ((Texto) forma).setAlingText(Paint.Align.RIGHT);
                        }
                        formasSelected.addForma(forma);
                    }
                }

                groupForma.updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(enumEditions.TEXT_CHANGE_ALIGN);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(alignUndo);

                break;
            }
            case TEXT_LETTER_SPACE:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                float []space;
                float []spaceUndo;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                space = (float[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                spaceUndo = new float[space.length];

                formasSelected.reset();

                for (int i = 0; i < groupIDs.length; i++) {
                    forma = groupForma.getFormas().get(groupIDs[i]);
                    if(forma instanceof Texto){
                        // The previous spacing is read from the fill paint; Paint.getLetterSpacing
                        // is in ems.
                        spaceUndo[i] = ((Texto) forma).getPaintFill().getLetterSpacing();
                        ((Texto) forma).setLetterSpacing(space[i]);
                        formasSelected.addForma(forma);
                    }
                }

                groupForma.updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(enumEditions.TEXT_LETTER_SPACE);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(spaceUndo);

                break;
            }
            case TEXT_LINE_SPACE:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                float []space;
                float []spaceUndo;
                GroupForma groupForma;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                space = (float[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                spaceUndo = new float[space.length];

                formasSelected.reset();

                for (int i = 0; i < groupIDs.length; i++) {
                    forma = groupForma.getFormas().get(groupIDs[i]);
                    if(forma instanceof Texto){
                        // Previous line spacing is saved at the loop position before the stored
                        // one is set.
                        spaceUndo[i] = ((Texto) forma).getLineSpacing();
                        ((Texto) forma).setLineSpacing(space[i]);
                        formasSelected.addForma(forma);
                    }
                }

                groupForma.updateAll();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(enumEditions.TEXT_LINE_SPACE);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(spaceUndo);

                break;
            }
            case PEN_ADD_PONTO:{
                int ID_Group;
                int []idSFormas;
                int indexForma;
                int indexPath;
                Ponto ponto;
                GroupForma groupForma;
                Vetor vetor;

                ID_Group = (int) stackRedo.get(2);
                idSFormas = (int[]) stackRedo.get(3);
                indexForma = (int) stackRedo.get(4);
                indexPath = (int) stackRedo.get(5);
                ponto = (Ponto) stackRedo.get(6);

                initGroupFormasEdition(document, ID_Group, idSFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                vetor = (Vetor)groupForma.getFormas().get(indexForma);

                // The point goes back at ponto.ID, its index within the path. insertElementAt
                // throws ArrayIndexOutOfBoundsException when that ID is greater than the point
                // count.
                vetor.getCaminhos().get(indexPath).getPontos().insertElementAt(ponto, ponto.ID);

                vetor.update();

                formasSelected.addForma(vetor);

                groupForma.updateAll();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.PEN_ADD_PONTO);
                stackUndo.add(ID_Group);
                stackUndo.add(idSFormas);
                stackUndo.push(indexForma);
                stackUndo.push(indexPath);
                // The same Ponto instance moves into the undo record.
                stackUndo.push(ponto);

                break;
            }
            case PONTOS_CHANGE:{
                int ID_Group;
                int []idsFormas;
                Integer []indexes;
                Pontos pontosUndo;
                Pontos pontosRedo;
                Pontos pontosCopy;
                GroupForma groupForma;
                Ponto pontoUndo;
                Ponto pontoRedo;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                indexes = (Integer[]) stackRedo.get(4);
                pontosUndo = (Pontos) stackRedo.get(5);
                pontosRedo = (Pontos) stackRedo.get(6);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                // Guarda uma cópia dos pontos atuais e aplica sobre eles o estado armazenado
                pontosCopy = new Pontos();
                // pontosUndo and pontosRedo are parallel lists; entry i of one pairs with entry i
                // of the other, so pontosRedo needs at least as many entries.
                for(int i = 0; i < pontosUndo.size(); i++){
                    pontoUndo = pontosUndo.get(i);
                    pontoRedo = pontosRedo.get(i);
                    pontosCopy.add(pontoUndo.getCopy());
                    updatePonto(pontoUndo, pontoRedo);
                }

                formasSelected.reset();

                // indexes may repeat when several points belong to one shape; the contains check
                // keeps each shape in the selection once. Every index must refer to a Vetor or the
                // cast throws.
                for (int item: indexes) {
                    forma = groupForma.getFormas().get(item);
                    ((Vetor)forma).update();
                    if(!formasSelected.getFormas().contains(forma)){
                        formasSelected.addForma(forma);
                    }
                }

                formasSelected.updatePathVetor();
                formasSelected.updatePontosSelected();

                groupForma.updateAll();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.PONTOS_CHANGE);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(indexes);
                // pontosUndo still holds the live points and pontosCopy their prior values, in the
                // same slots as the redo record. The undo record therefore has the same shape as
                // this one.
                stackUndo.push(pontosUndo);
                stackUndo.push(pontosCopy);

                break;
            }
            case PONTOS_MOVE:{
                int ID_Group;
                Matrix matrix;
                int []idsFormas;
                Integer []indexes;
                GroupForma groupForma;
                Pontos pontos;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                indexes = (Integer[]) stackRedo.get(4);
                pontos = (Pontos) stackRedo.get(5);
                matrix = (Matrix) stackRedo.get(6);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                // Each point moves by the stored matrix through moveSelection. The same point list
                // and matrix go into the undo record unchanged.
                for(Ponto ponto: pontos){
                    ponto.moveSelection(matrix);
                }

                formasSelected.reset();

                // As in PONTOS_CHANGE, repeated indexes add the shape only once, and each index
                // must name a Vetor.
                for (int item: indexes) {
                    forma = groupForma.getFormas().get(item);
                    ((Vetor)forma).update();
                    if(!formasSelected.getFormas().contains(forma)){
                        formasSelected.addForma(forma);
                    }
                }

                groupForma.updateAll();
                formasSelected.updatePontosSelected();
                formasSelected.updatePathVetor();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.PONTOS_MOVE);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(indexes);
                stackUndo.add(pontos);
                stackUndo.add(matrix);

                break;
            }
            case CONTROL_POINT_MOVE:{
                int ID_Group;
                Matrix matrix;
                PontoControle pontoControle;
                int []idsFormas;
                int indexFormas;
                GroupForma groupForma;
                Ponto ponto;
                Forma forma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                indexFormas = (int) stackRedo.get(4);
                pontoControle = (PontoControle) stackRedo.get(5);
                matrix = (Matrix) stackRedo.get(6);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                ponto = pontoControle.getPonto();
                // Which handle moves is decided by equals against the point's two control points.
                // If the stored control point matches neither, nothing moves, but the shape is
                // still updated and selected.
                if(ponto.getControl_Point1().equals(pontoControle)){
                    ponto.moveControlPoint1(matrix);
                }else if(ponto.getControl_Point2().equals(pontoControle)){
                    ponto.moveControlPoint2(matrix);
                }

                formasSelected.reset();

                forma = groupForma.getFormas().get(indexFormas);
                ((Vetor)forma).update();

                groupForma.updateAll();

                formasSelected.addForma(forma);
                formasSelected.updatePathVetor();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.CONTROL_POINT_MOVE);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(indexFormas);
                stackUndo.add(pontoControle);
                stackUndo.add(matrix);

                break;
            }
            case PONTOS_ADD:{
                int ID_Group;
                int []idsFormas;
                int indexForma;
                int indexPath;
                Ponto ponto;
                GroupForma groupForma;
                Pontos pontosUndo;
                Pontos pontos;
                Pontos pontosRedo;
                Vetor vetor;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                indexForma = (int) stackRedo.get(4);
                indexPath = (int) stackRedo.get(5);
                ponto = (Ponto) stackRedo.get(6);
                pontos = (Pontos) stackRedo.get(7);
                pontosRedo = (Pontos) stackRedo.get(8);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                // Copies of the live points are taken before they change; they become slot 8 of
                // the undo record.
                pontosUndo = new Pontos();
                for (Ponto pontoRem : pontos) {
                    pontosUndo.add(pontoRem.getCopy());
                }

                formasSelected.reset();

                vetor = (Vetor)groupForma.getFormas().get(indexForma);

                // The new point is inserted at its own index before the other points take their
                // stored values.
                vetor.getCaminhos().get(indexPath).getPontos().insertPontoAt(ponto, ponto.ID);

                // pontos and pontosRedo are parallel: entry i of pontos receives the values of
                // entry i of pontosRedo through updatePonto.
                for(int i = 0; i < pontos.size(); i++){
                    updatePonto(pontos.get(i), pontosRedo.get(i));
                }

                vetor.update();

                formasSelected.addForma(vetor);
                formasSelected.updatePontosSelected();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.PONTOS_ADD);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(indexForma);
                stackUndo.add(indexPath);
                stackUndo.add(ponto);
                stackUndo.add(pontos);
                stackUndo.add(pontosUndo);

                break;
            }
            case PONTOS_DELETE:{
                int ID_Group;
                int []idsFormas;
                Caminhos caminhosUndo;
                Caminhos caminhosRedo;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                caminhosUndo = (Caminhos) stackRedo.get(4);
                caminhosRedo = (Caminhos) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                formasSelected.reset();

                Caminho caminho;
                Caminho newCaminho;

                for(int i = 0; i < caminhosUndo.size(); i++){
                    caminho = caminhosUndo.get(i);
                    newCaminho = caminhosRedo.get(i);

                    // Selection flags of the whole path are cleared before any point is removed
                    // from it.
                    caminho.clearSelectionsAll();

                    // Each point listed in the matching entry of caminhosRedo is unselected and
                    // removed from this path. caminhosUndo and caminhosRedo pair by index.
                    for(Ponto ponto: newCaminho.getPontos()){
                        ponto.setSelected(false);
                        caminho.getPontos().remove(ponto);
                    }

                    // IDs are renumbered once per path, after all of its removals.
                    caminho.getPontos().updateIDs();

                    // A shape with several edited paths is updated and selected only once.
                    if(!formasSelected.getFormas().contains(caminho.mVetor)){
                        caminho.mVetor.update();
                        formasSelected.addForma(caminho.mVetor);
                    }
                }

                document.getFormaGroup().updateAll();

                formasSelected.updatePathVetor();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.PONTOS_DELETE);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.push(caminhosUndo);
                stackUndo.push(caminhosRedo);

                break;
            }
            case GROUP_FORMS:{
                int ID_Group;
                int []groupIDs;
                int []idsFormas;
                GroupForma formaGrupo;
                GroupForma groupForma;
                Formas formas;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                formaGrupo = document.getFormaGroup();
                groupForma = new GroupForma();
                formas = new Formas();

                for (int index: groupIDs){
                    formas.add(formaGrupo.getFormas().get(index));
                }

                // The new group takes the slot of the last shape in formas. That shape leaves the
                // list by replacement, and removeAll then drops the rest. lastElement follows
                // groupIDs order, not the highest index. Example: groupIDs {1, 3, 5} put the group
                // in slot 5 and remove the shapes at 1 and 3, which leaves the group at index 3
                // after renumbering.
                formaGrupo.getFormas().setElementAt(groupForma, formas.lastElement().groupID);

                groupForma.addFormas(formas);

                formaGrupo.getFormas().removeAll(formas);
                formaGrupo.updateGroupIDs();

                formasSelected.reset();
                formasSelected.addForma(groupForma);

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                // In the undo record, slot 4 holds the group's index after renumbering and slot 5
                // the original positions. That is one slot more than this redo record uses.
                stackUndo.add(groupForma.groupID);
                stackUndo.add(groupIDs);

                break;
            }
            case UNGROUP_FORMS:{
                int ID_Group;
                int []groupIDs;
                int []idsFormas;
                GroupForma formaGrupo;
                GroupForma groupForma;
                Forma forma;
                int index;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                index = (int) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                formaGrupo = document.getFormaGroup();

                forma = formaGrupo.getFormas().get(index);

                // When the stored index does not hold a GroupForma, nothing changes and the empty
                // record is returned.
                if(forma instanceof GroupForma){
                    groupForma = ((GroupForma)forma);
                    for(int i = 0; i < groupForma.mFormas.size(); i++){
                        forma = groupForma.mFormas.get(i);
                        // Children are inserted while the group is still in the list, at the
                        // positions in groupIDs, in child order. The group is then removed by
                        // identity rather than by index.
                        formaGrupo.getFormas().insertElementAt(forma, groupIDs[i]);
                    }

                    formaGrupo.getFormas().remove(groupForma);
                    formaGrupo.updateGroupIDs();

                    formasSelected.reset();
                    formasSelected.addFormas(groupForma.mFormas);

                    stackUndo.push(enumEditions.EDIT_GROUP);
                    stackUndo.push(enumEditions.UNGROUP_FORMS);
                    stackUndo.push(ID_Group);
                    stackUndo.push(idsFormas);
                    stackUndo.push(groupIDs);
                }

                break;
            }
            case ALIGN_FORMAS:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                GroupForma groupForma;
                Forma forma;
                Matrix[] matrix;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                matrix = (Matrix[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                // One matrix per shape: matrix[i] moves the shape at groupIDs[i], so both arrays
                // need the same order and at least the same length.
                for(int i = 0; i < groupIDs.length; i++){
                    forma =  groupForma.getFormas().get(groupIDs[i]);
                    forma.setTranslate(matrix[i]);
                    formasSelected.addForma(forma);
                }

                document.getFormaGroup().updateAll();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(groupIDs);
                stackUndo.add(matrix);

                break;
            }
            case REMOVE_FORMAS:{
                int ID_Group;
                int []idsFormas;
                Formas formas;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                formas = (Formas) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                // Shapes are removed before checkFormaImagemInUse runs, so each check sees the
                // list without them.
                document.getFormaGroup().getFormas().removeAll(formas);
                document.getFormaGroup().updateAll();

                for(int i = 0; i < formas.size(); i++){
                    crdFormas.checkFormaImagemInUse(document, formas.get(i));
                }

                formasSelected.reset();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.push(formas);

                break;
            }
            case CORNER_RETANG:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                Forma forma;
                GroupForma groupForma;
                JSONArray corner01;
                JSONArray corner02;
                float[] corner;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                corner01 = (JSONArray) stackRedo.get(5);

                corner02 = new JSONArray();

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                try {
                    for (int i = 0; i < groupIDs.length; i++) {
                        forma = groupForma.getFormas().get(groupIDs[i]);
                        // corner01 holds one float[4] per loop position, and JSONArray.get returns
                        // the stored array itself. The four values are passed to applyRoudedCorner
                        // in index order 0 to 3.
                        corner = (float[]) corner01.get(i);
                        // Only Retangulo and Imagem take corners. For any other shape corner02
                        // gets no entry at i, and a later put at a higher index pads the gap with
                        // null.
                        if(forma instanceof Retangulo){
                            corner02.put(i, ((Retangulo)forma).getCorners());
                            ((Retangulo)forma).applyRoudedCorner(corner[0], corner[1], corner[2], corner[3]);
                        }else if(forma instanceof Imagem){
                            corner02.put(i, ((Imagem)forma).getCorners());
                            ((Imagem)forma).applyRoudedCorner(corner[0], corner[1], corner[2], corner[3]);
                        }
                        formasSelected.addForma(forma);
                    }
                }catch (JSONException error){
                    crdErrors.fatalErrorUndo(activity, editions.CORNER_RETANG.name(), error.getMessage());
                }

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(groupIDs);
                stackUndo.add(corner02);

                break;
            }
            case POLYGON_SIDES:{
                int ID_Group;
                int []idsFormas;
                int groupID;
                int sides;
                GroupForma groupForma;
                int sidesUndo;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupID = (int) stackRedo.get(4);
                sides = (int) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                Poligono poligono = (Poligono) groupForma.getFormas().get(groupID);

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(groupID);

                // The side count is read before updatePoligono changes it. The header of the undo
                // record is already pushed, so sidesUndo lands in slot 5.
                sidesUndo = poligono.mSides;
                poligono.updatePoligono(sides);

                stackUndo.push(sidesUndo);

                groupForma.updateAll();

                formasSelected.reset();
                formasSelected.addForma(poligono);

                break;
            }
            case CIRCLE_ARC:{
                int ID_Group;
                int groupID;
                int []idsFormas;
                float[] arc;
                enumFormas.CircleType circleType;
                enumFormas.CircleType circleTypeUndo;
                GroupForma groupForma;
                float[] arcUndo;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupID = (int) stackRedo.get(4);
                arc = (float[]) stackRedo.get(5);
                circleType = (enumFormas.CircleType) stackRedo.get(6);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                Circulo circulo = (Circulo)groupForma.getFormas().get(groupID);

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(groupID);

                // Start angle, sweep angle and type are captured before the update and go into
                // slots 5 and 6, like the redo record.
                arcUndo = new float[] {circulo.mStartAngle, circulo.mSweepAngle};
                circleTypeUndo = circulo.getCircleType();

                stackUndo.push(arcUndo);
                stackUndo.push(circleTypeUndo);

                // CIRCLE ignores arc. PIZZA passes true to updateArc and every other type passes
                // false. arc[0] is the start angle and arc[1] the sweep, the same order as
                // arcUndo.
                if(circleType == enumFormas.CircleType.CIRCLE){
                    circulo.updateCircle();
                }else{
                    boolean isPizza = circleType == enumFormas.CircleType.PIZZA;
                    circulo.updateArc(arc[0], arc[1], isPizza);
                }

                formasSelected.reset();
                formasSelected.addForma(circulo);

                break;
            }
            case CAMINHOS_CLOSED:{
                int ID_Group;
                int []idsFormas;
                arrayIDs closed;
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                closed = (arrayIDs) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                Vetor vetor;

                formasSelected.reset();
                // closed pairs shape positions (keys) with Integer[] path indexes (values) at the
                // same position. Example: key 2 with values {0, 3} closes paths 0 and 3 of the
                // Vetor at index 2.
                for(int i = 0; i < closed.getKey().size(); i++){
                    vetor = (Vetor)groupForma.getFormas().get((Integer) closed.getKey().get(i));
                    for(Integer path: (Integer[]) closed.getValues().get(i)) {
                        vetor.getCaminhos().get(path).setPathClosed(true);
                    }
                    vetor.update();
                    formasSelected.addForma(vetor);
                }
                formasSelected.updatePontosSelected();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.push(closed);

                break;
            }
            case CAMINHOS_BREAK:{
                int ID_Group;
                int []idsFormas;
                Caminhos[] caminhosBrakes;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                caminhosBrakes = (Caminhos[]) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                ArrayList<Object> arrayList = new ArrayList<>();

                Vetor vetor;
                Caminhos caminhos;

                formasSelected.reset();
                for(Caminhos brakes: caminhosBrakes){
                    // The owning Vetor is taken from the first path of each set, so no set may be
                    // empty.
                    vetor = brakes.get(0).mVetor;
                    caminhos = new Caminhos();
                    // A new list holding the current paths is saved before setCaminhos replaces
                    // them. The Caminho objects themselves are shared, not copied.
                    caminhos.addAll(vetor.getCaminhos());
                    arrayList.add(caminhos);

                    vetor.setCaminhos(brakes);

                    if(!formasSelected.getFormas().contains(vetor)){
                        formasSelected.addForma(vetor);
                    }
                }
                formasSelected.updatePontosSelected();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                // One saved list per entry of caminhosBrakes, in the same order, so the undo
                // payload lines up with the redo payload.
                stackUndo.push(arrayList.toArray(new Caminhos[0]));

                break;
            }
            case CAMINHOS_MERGER:{
                int ID_Group;
                int []idsFormas;
                Caminhos caminhosBrake;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                caminhosBrake = (Caminhos) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                Caminhos caminhos = new Caminhos();
                Vetor vetor;

                formasSelected.reset();
                for(Caminho brake: caminhosBrake){
                    vetor = brake.mVetor;
                    // Each stored path replaces the one at its own ID in its Vetor. The replaced
                    // path is saved in the same order for the undo record.
                    caminhos.add(vetor.getCaminhos().get(brake.ID));
                    vetor.getCaminhos().set(brake.ID, brake);
                    if(!formasSelected.getFormas().contains(vetor)){
                        vetor.update();
                        formasSelected.addForma(vetor);
                    }
                }
                // The flag is set before updatePontosSelected runs.
                formasSelected.isPontoSelected = true;
                formasSelected.updatePontosSelected();
                document.getFormaGroup().updateAll();

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.push(caminhos);

                break;
            }
            case STROKE_ALFA:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []colorInt;
                int []colorIntUndo;
                Forma forma;
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                colorInt = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                colorIntUndo = new int[colorInt.length];
                for(int i = 0; i < groupIDs.length; i++){
                    forma =  groupForma.getFormas().get(groupIDs[i]);
                    // The previous alpha is read before the stored one is set; the arrays pair by
                    // loop position.
                    colorIntUndo[i] = forma.getStrokeAlfa();
                    forma.setStrokeAlfa(colorInt[i]);
                    formasSelected.addForma(forma);
                }

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(editions);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(groupIDs);
                stackUndo.push(colorIntUndo);

                break;
            }
            case FILL_ALFA:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []colorInt;
                int []colorIntUndo;
                Forma forma;
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                colorInt = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                colorIntUndo = new int[colorInt.length];
                for(int i = 0; i < groupIDs.length; i++){
                    forma =  groupForma.getFormas().get(groupIDs[i]);
                    // The previous fill alpha is read before the stored one is set.
                    colorIntUndo[i] = forma.getFillAlfa();
                    forma.setFillAlfa(colorInt[i]);
                    formasSelected.addForma(forma);
                }

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.FILL_ALFA);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(groupIDs);
                stackUndo.push(colorIntUndo);

                break;
            }
            case STROKE_MERGE:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []mergeInt;
                int []colorIntUndo;
                Forma forma;
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                mergeInt = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                colorIntUndo = new int[mergeInt.length];
                for(int i = 0; i < groupIDs.length; i++){
                    forma =  groupForma.getFormas().get(groupIDs[i]);
                    // The previous stroke merge mode is saved before the stored mode is applied.
                    colorIntUndo[i] = forma.getStrokeMergeMode();
                    forma.applyStrokeMerge(mergeInt[i]);
                    formasSelected.addForma(forma);
                }

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.STROKE_MERGE);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(groupIDs);
                stackUndo.push(colorIntUndo);

                break;
            }
            case FILL_MERGE:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []mergeInt;
                int []colorIntUndo;
                Forma forma;
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                mergeInt = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                colorIntUndo = new int[mergeInt.length];
                for(int i = 0; i < groupIDs.length; i++){
                    forma =  groupForma.getFormas().get(groupIDs[i]);
                    // The previous fill merge mode is saved before the stored mode is applied.
                    colorIntUndo[i] = forma.getFillMergeMode();
                    forma.applyFillMerge(mergeInt[i]);
                    formasSelected.addForma(forma);
                }

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.FILL_MERGE);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.add(groupIDs);
                stackUndo.push(colorIntUndo);

                break;
            }
            case REPLACE_FORMAS:{
                int ID_Group;
                int []idsFormas;
                Formas formPop;
                Formas formsPush;
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                formPop = (Formas) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();
                formsPush = new Formas();

                for(Forma forma: formPop){
                    // As in ADD_FORMAS, a recycled bitmap is reloaded from the temp file before
                    // the shape goes back into the list.
                    if(forma instanceof Imagem){
                        Imagem imagem = (Imagem) forma;
                        if(imagem.getBitmap().isRecycled()){
                            restoreBitmapTempFile(document, imagem);
                        }
                    }else if(forma instanceof Vetor){
                        Imagem image = ((Vetor) forma).mImagem;
                        if(image != null){
                            if(image.getBitmap().isRecycled()){
                                restoreBitmapTempFile(document, image);
                            }
                        }
                    }
                    // set returns the shape it replaces; those shapes are collected in order as
                    // the undo payload.
                    formsPush.add(groupForma.getFormas().set(forma.groupID, forma));
                }

                // The image checks run only after every replacement, so each one sees the list in
                // its final state.
                int count = formsPush.size();

                for (int i = 0; i < count; i++) {
                    crdFormas.checkFormaImagemInUse(document, formsPush.get(i));
                }

                formasSelected.reset();
                formasSelected.addFormas(formPop);

                stackUndo.add(enumEditions.EDIT_GROUP);
                stackUndo.add(enumEditions.REPLACE_FORMAS);
                stackUndo.add(ID_Group);
                stackUndo.add(idsFormas);
                stackUndo.push(formsPush);

                break;
            }
            case ORDER_FRONT:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []groupIDsUndo;
                GroupForma groupForma;
                Formas formas;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                groupIDsUndo = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                formas = new Formas();
                for(int index: groupIDs){
                    formas.add(groupForma.getFormas().get(index));
                }

                // Removing and then appending moves the shapes to the end of the list in groupIDs
                // order. Example: in a list of 6, groupIDs {1, 3} leave those shapes at 4 and 5.
                // groupIDsUndo passes through unchanged.
                groupForma.getFormas().removeAll(formas);
                groupForma.getFormas().addAll(formas);
                groupForma.updateGroupIDs();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(groupIDsUndo);

                break;
            }
            case ORDER_BACK:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []groupIDsUndo;
                GroupForma groupForma;
                Formas formas;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                groupIDsUndo = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                formas = new Formas();
                for(int index: groupIDs){
                    formas.add(groupForma.getFormas().get(index));
                }

                groupForma.getFormas().removeAll(formas);
                // Each shape is inserted at 0 in turn, so their order flips. Example: groupIDs {2,
                // 5} leave the shape from 5 at index 0 and the shape from 2 at index 1.
                for(Forma forma: formas){
                    groupForma.getFormas().insertElementAt(forma, 0);
                    formasSelected.addForma(forma);
                }
                groupForma.updateGroupIDs();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(groupIDsUndo);

                break;
            }
            case ORDER_UP:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []groupIDsUndo;
                GroupForma groupForma;
                Formas formas;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                groupIDsUndo = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                formas = new Formas();
                for(int index: groupIDs){
                    formas.add(groupForma.getFormas().get(index));
                }

                // Sobe cada forma uma posição, sem trocar com uma forma selecionada
                for(Forma forma: formas){
                    // groupID is not renumbered until after the loop, so each shape uses the
                    // position it had before any swap in this pass.
                    int groupID = forma.groupID;
                    // The last slot is already on top and never moves up.
                    if(groupID < groupForma.getFormas().size() - 1){
                        int next = groupID + 1;
                        if(!groupForma.getFormas().get(next).isSelected()){
                            Collections.swap(groupForma.getFormas(), groupID, next);
                        }
                    }
                }

                formasSelected.addFormas(formas);
                groupForma.updateGroupIDs();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(groupIDsUndo);

                break;
            }
            case ORDER_DOWN:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                int []groupIDsUndo;
                GroupForma groupForma;
                Formas formas;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);
                groupIDsUndo = (int[]) stackRedo.get(5);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                formas = new Formas();
                for(int index: groupIDs){
                    formas.add(groupForma.getFormas().get(index));
                }

                // Desce cada forma uma posição, sem trocar com uma forma selecionada
                for(Forma forma: formas){
                    int groupID = forma.groupID;
                    // The first slot is already at the bottom and never moves down.
                    if(groupID > 0){
                        int previous = groupID - 1;
                        if(!groupForma.getFormas().get(previous).isSelected()){
                            Collections.swap(groupForma.getFormas(), groupID, previous);
                        }
                    }
                }

                formasSelected.addFormas(formas);
                groupForma.updateGroupIDs();

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);
                stackUndo.push(groupIDsUndo);

                break;
            }
            case ORDER_CHANGE:{
                int ID_Group;
                int []idsFormas;
                int []groupIDs;
                GroupForma groupForma;

                ID_Group = (int) stackRedo.get(2);
                idsFormas = (int[]) stackRedo.get(3);
                groupIDs = (int[]) stackRedo.get(4);

                initGroupFormasEdition(document, ID_Group, idsFormas);

                groupForma = document.getFormaGroup();

                formasSelected.reset();

                // Exactly two positions are swapped. The shape selected afterwards is the one now
                // at groupIDs[1], which came from groupIDs[0]. Example: {2, 4} selects the shape
                // that was at 2.
                Collections.swap(groupForma.getFormas(), groupIDs[0], groupIDs[1]);
                groupForma.updateGroupIDs();

                formasSelected.addForma(groupForma.getFormas().get(groupIDs[1]));

                stackUndo.push(enumEditions.EDIT_GROUP);
                stackUndo.push(editions);
                stackUndo.push(ID_Group);
                stackUndo.push(idsFormas);
                stackUndo.push(groupIDs);

                break;
            }
            default:
            break;
        }

        // Volto a colocar a forma selecionada qualquer que seja ela
        crdFormas.setFormaSelection(document);

        // Empty when no case applied; otherwise it holds the header slots and the payload of the
        // state that was replaced.
        return stackUndo;
    }
}
