package br.com.midanix.crd;
import android.graphics.Bitmap;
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

/**
 * Replays one undo record for an edit made inside a Forma group and returns the redo record that
 * reverses it.
 */
public class crdApplyUndoRedo {

    /**
     * The list is for Forma group and not for the layer!!!
     * @param drawingArea Documento
     * @param group_undo Group undo
     * @return Group redo
     */
    public static Stack<Object> applyUndoEditGroup(Documento drawingArea, Stack<Object> group_undo) {
        // An undo record is read by position. 1 is the edition type, 2 the layer index and 3 the
        // drawing area IDs; 4 onward is the payload of that edition type, and position 0 is not
        // read here. Each case builds its redo record in the same layout, starting with
        // EDIT_GROUP. Arrays, lists and matrices from the record are placed into the redo record
        // as the same objects.
        FormasSelected formasSelected      = drawingArea.getFormasSelected();
        GroupForma groupFormas;
        MainActivity mainActivity          = drawingArea.getMainActivity();
        GroupForma new_group               = null;
        // A record whose position 1 is not an enumEditions fails this cast. An edition type with
        // no case below returns an empty redo record.
        enumEditions editionFormas         = (enumEditions) group_undo.get(1);//position '1' is instance of enumEditions
        int[] drawingAreaIDs               = null;
        Stack<Object> group_redo           = new Stack<>();

        switch (editionFormas) {
            case ADD_FORMA:
                drawingAreaIDs  = (int[]) group_undo.get(3);
                int layer_ID = (int) group_undo.get(2);
                Forma forma = (Forma) group_undo.get(4);

                // Every case calls this before reading getFormaGroup(), and the indices stored in
                // the record are then looked up in that group.
                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                // Removal matches the stored forma object, not an index.
                drawingArea.getFormaGroup().getFormas().remove(forma);

                //Reset!!!
                formasSelected.reset();
                drawingArea.getFormaGroup().updateAll();

                crdFormas.checkFormaImagemInUse(drawingArea, forma);

                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.ADD_FORMA);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(forma);
                break;

            case ADD_FORMAS:
                layer_ID       = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                Formas mFormas  = (Formas) group_undo.get(4);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                group_redo.push(enumEditions.EDIT_GROUP);

                group_redo.push(enumEditions.ADD_FORMAS);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                // mFormas goes to redo unchanged, so redo works with the same forma instances.
                group_redo.push(mFormas);

                groupFormas = drawingArea.getFormaGroup();
                for(int i = 0 ; i < mFormas.size() ; i++) {
                    forma = mFormas.get(i);
                    groupFormas.getFormas().remove(forma);
                    // Each forma is checked right after its own removal. Later formas of the same
                    // batch are still in the group during that check.
                    crdFormas.checkFormaImagemInUse(drawingArea, forma);
                }

                drawingArea.getFormaGroup().updateAll();
                formasSelected.reset();
                break;

            case TRANSLATE:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] id_forms_translate = (int[]) group_undo.get(4);
                Matrix matrix_move = (Matrix) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                // Starts as the identity. Android's Matrix.invert returns false and leaves its
                // target untouched when the matrix is singular, so a move that cannot be inverted
                // undoes as no movement. Example: a translate of (10, -5) inverts to (-10, 5).
                Matrix template_undo = new Matrix();
                groupFormas = drawingArea.getFormaGroup();

                //Return it to starting position
                matrix_move.invert(template_undo);
                // Clearing first makes the selection hold exactly the formas this undo touches,
                // each added as it is restored.
                formasSelected.reset();//Precisa fazer o reset primeiro

                // Every ID is a current index in the group's list; an index outside the list
                // throws.
                for (int id : id_forms_translate) {
                    forma = groupFormas.getFormas().get(id);
                    forma.setTranslate(template_undo);
                    formasSelected.addForma(forma);
                }
                drawingArea.getFormaGroup().updateAll();

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.TRANSLATE);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(id_forms_translate);
                // The redo record keeps the forward matrix, not its inverse, so redo applies the
                // same move again.
                group_redo.push(matrix_move);
                break;

            case SCALE:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mFormasScaleID = (int[]) group_undo.get(4);
                Matrix mScaleMatrix = (Matrix) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                // Starts as the identity, which stays if mScaleMatrix is singular. Example: a
                // scale of 2 inverts to 0.5, while a scale of 0 cannot be inverted and undoes as
                // no change.
                Matrix scaleMatrix_inverse = new Matrix();
                groupFormas = drawingArea.getFormaGroup();

                //Return it to starting position
                mScaleMatrix.invert(scaleMatrix_inverse);

                formasSelected.reset();//Precisa fazer o reset primeiro
                for (int id : mFormasScaleID) {
                    forma = groupFormas.getFormas().get(id);
                    forma.setScale(scaleMatrix_inverse);
                    formasSelected.addForma(forma);
                }

                drawingArea.getFormaGroup().updateAll();

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.SCALE);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mFormasScaleID);
                group_redo.push(mScaleMatrix);
                break;

            case ROTATE:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mFormasRotatedID = (int[]) group_undo.get(4);
                Matrix mRotMatrix = (Matrix) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                // Starts as the identity, kept if the rotation matrix cannot be inverted. Example:
                // a rotation of 30 degrees inverts to -30.
                Matrix rotMatrix_undo = new Matrix();
                groupFormas = drawingArea.getFormaGroup();

                //Return it to starting position
                mRotMatrix.invert(rotMatrix_undo);

                formasSelected.reset();//Precisa fazer o reset primeiro

                for (int id : mFormasRotatedID) {
                    forma = groupFormas.getFormas().get(id);
                    forma.setRotate(rotMatrix_undo);
                    formasSelected.addForma(forma);
                }

                drawingArea.getFormaGroup().updateAll();

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.ROTATE);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mFormasRotatedID);
                group_redo.push(mRotMatrix);
                break;

            case SKEW:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mFormasSkewID = (int[]) group_undo.get(4);
                Matrix mSkewMatrix = (Matrix) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                // Starts as the identity, kept if the skew matrix cannot be inverted. Example: a
                // horizontal skew of 0.5 inverts to -0.5.
                Matrix skewMatrix_undo = new Matrix();
                groupFormas = drawingArea.getFormaGroup();

                //Return it to starting position
                mSkewMatrix.invert(skewMatrix_undo);

                formasSelected.reset();//Precisa fazer o reset primeiro
                for (int id : mFormasSkewID) {
                    forma = groupFormas.getFormas().get(id);
                    forma.setSkew(skewMatrix_undo);
                    formasSelected.addForma(forma);
                }

                drawingArea.getFormaGroup().updateAll();

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.SKEW);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mFormasSkewID);
                group_redo.push(mSkewMatrix);
                break;

            case FILL_COLOR:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mFillColorFormasID = (int[]) group_undo.get(4);
                JSONObject mFillColorFormasRead = (JSONObject) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                JSONObject mFillColorRead = new JSONObject();
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    // Keys are the position i in the ID array as a string, not the forma ID. The
                    // saved JSON pairs with the ID array by order only.
                    for (int i = 0; i < mFillColorFormasID.length; i++) {
                        forma = groupFormas.getFormas().get(mFillColorFormasID[i]);
                        // The current value is read before the saved one is applied, so the redo
                        // record holds exactly what this undo overwrites.
                        mFillColorRead.put(String.valueOf(i) , crdSerialize.readFillColor(forma));
                        crdReadDataFile.applyFillColorRead(forma, mFillColorFormasRead.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    // A missing or malformed entry stops the loop at that forma and is reported
                    // through fatalErrorUndo. The case then goes on to build the redo record.
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILL_COLOR.name(), e.getMessage());
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.FILL_COLOR);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mFillColorFormasID);
                group_redo.push(mFillColorRead);
                break;

            case STROKE_COLOR:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mStrokeColorFormasID = (int[]) group_undo.get(4);
                JSONObject mStrokeColorFormasRead = (JSONObject) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                JSONObject mStrokeColorRead = new JSONObject();
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    // Same key and read-before-apply rule as FILL_COLOR: keys are positions in the
                    // ID array.
                    for (int i = 0; i < mStrokeColorFormasID.length; i++) {
                        forma = groupFormas.getFormas().get(mStrokeColorFormasID[i]);
                        mStrokeColorRead.put(String.valueOf(i) , crdSerialize.readStrokeColor(forma));
                        crdReadDataFile.applyStrokeColorRead(forma, mStrokeColorFormasRead.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_COLOR.name(), e.getMessage());
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.STROKE_COLOR);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mStrokeColorFormasID);
                group_redo.push(mStrokeColorRead);
                break;

            case STROKE_WIDTH:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mStrokeWidthFormasID = (int[]) group_undo.get(4);
                JSONObject mStrokeWidthFormasRead = (JSONObject) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                JSONObject mStrokeWidthRead = new JSONObject();
                //Store values before applying the new values
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    // Same key and read-before-apply rule as FILL_COLOR.
                    for (int i = 0; i < mStrokeWidthFormasID.length; i++) {
                        forma = groupFormas.getFormas().get(mStrokeWidthFormasID[i]);
                        mStrokeWidthRead.put(String.valueOf(i) , crdSerialize.readStrokeWidth(forma));
                        crdReadDataFile.applyStrokeWidthRead(forma, mStrokeWidthFormasRead.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_WIDTH.name(), e.getMessage());
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.STROKE_WIDTH);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mStrokeWidthFormasID);
                group_redo.push(mStrokeWidthRead);
                break;

            case STROKE_POSITION:
                //Apenas guardo o anterior para poder reverter a alteração!!!
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mStrokePositionFormasID = (int[]) group_undo.get(4);
                JSONObject mStrokePositionFormasRead = (JSONObject) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                JSONObject mStrokePositionRead = new JSONObject();
                //Store values before applying the new values
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    // Same key and read-before-apply rule as FILL_COLOR.
                    for (int i = 0; i < mStrokePositionFormasID.length; i++) {
                        forma = groupFormas.getFormas().get(mStrokePositionFormasID[i]);
                        //Store values before applying the new values
                        mStrokePositionRead.put(String.valueOf(i) , crdSerialize.readStrokePosition(forma));
                        crdReadDataFile.applyStrokePositionRead(forma, mStrokePositionFormasRead.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_POSITION.name(), e.getMessage());
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.STROKE_POSITION);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mStrokePositionFormasID);
                group_redo.push(mStrokePositionRead);
                break;

            case STROKE_JOIN:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mStrokeJoinFormasID = (int[]) group_undo.get(4);
                JSONObject mStrokeJoinFormasRead = (JSONObject) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                JSONObject mStrokeJoinRead = new JSONObject();
                //Store values before applying the new values
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    // Same key and read-before-apply rule as FILL_COLOR.
                    for (int i = 0; i < mStrokeJoinFormasID.length; i++) {
                        forma = groupFormas.getFormas().get(mStrokeJoinFormasID[i]);
                        //Store values before applying the new values
                        mStrokeJoinRead.put(String.valueOf(i) , crdSerialize.readStrokeJoin(forma));
                        crdReadDataFile.applyStrokeJoinRead(forma, mStrokeJoinFormasRead.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_JOIN.name(), e.getMessage());
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.STROKE_JOIN);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mStrokeJoinFormasID);
                group_redo.push(mStrokeJoinRead);
                break;

            case STROKE_CAP:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mStrokeCapFormasID = (int[]) group_undo.get(4);
                JSONObject mStrokeCapFormasRead = (JSONObject) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                JSONObject mStrokeCapRead = new JSONObject();
                //Store values before applying the new values
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    // Same key and read-before-apply rule as FILL_COLOR.
                    for (int i = 0; i < mStrokeCapFormasID.length; i++) {
                        forma = groupFormas.getFormas().get(mStrokeCapFormasID[i]);
                        //Store values before applying the new values
                        mStrokeCapRead.put(String.valueOf(i) , crdSerialize.readStrokeCap(forma));
                        crdReadDataFile.applyStrokeCapRead(forma, mStrokeCapFormasRead.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_CAP.name(), e.getMessage());
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.STROKE_CAP);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mStrokeCapFormasID);
                group_redo.push(mStrokeCapRead);
                break;

            case STROKE_DASH:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mStrokeDashFormasID = (int[]) group_undo.get(4);
                JSONObject mStrokeDashFormasRead = (JSONObject) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                JSONObject mStrokeDashRead = new JSONObject();
                //Store values before applying the new values
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    // Same key and read-before-apply rule as FILL_COLOR.
                    for (int i = 0; i < mStrokeDashFormasID.length; i++) {
                        forma = groupFormas.getFormas().get(mStrokeDashFormasID[i]);
                        //Store values before applying the new values
                        mStrokeDashRead.put(String.valueOf(i) , crdSerialize.readStrokeDash(forma));
                        crdReadDataFile.applyStrokeDashRead(forma, mStrokeDashFormasRead.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_DASH.name(), e.getMessage());
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.STROKE_DASH);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mStrokeDashFormasID);
                group_redo.push(mStrokeDashRead);
                break;

            case ORDER_FRONT:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mOrderBringFrontFormasID = (int[]) group_undo.get(4);
                // Position 4 holds the indices the formas had before the move, and position 5
                // their indices now. Both arrays pair by position.
                int[] mOrderBringFrontCurrentID = (int[]) group_undo.get(5);

                //Guarda os dados no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                // The redo record reuses both arrays, which nothing below modifies, so recording
                // them before the list changes stores the same values.
                group_redo.push(enumEditions.ORDER_FRONT);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mOrderBringFrontFormasID);
                group_redo.push(mOrderBringFrontCurrentID);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                formasSelected.reset();//Precisa fazer o reset primeiro

                //Primeiro pego as formas
                Formas adittionalFormas = new Formas();
                // Formas are looked up by their current index before any removal, because removing
                // one shifts every later index down by one.
                for (int id : mOrderBringFrontCurrentID) {
                    adittionalFormas.add(groupFormas.getFormas().get(id));
                }

                //Remove elas
                groupFormas.getFormas().removeAll(adittionalFormas);

                // All moved formas are out of the list before any insert. The target indices refer
                // to the list without them.
                for (int i = 0; i < mOrderBringFrontFormasID.length; i++) {
                    forma = adittionalFormas.get(i);
                    int index = mOrderBringFrontFormasID[i];
                    // Inserts run from the first pair to the last, so the original indices are
                    // expected in ascending order. Each forma pairs with the entry at the same
                    // position of the current-index array. Example: B and D from A B C D E F were
                    // brought to 4 and 5. With both removed, A C E F becomes A B C E F after B
                    // goes in at 1, and A B C D E F after D goes in at 3.
                    groupFormas.getFormas().insertElementAt(forma, index);
                    formasSelected.addForma(forma);
                }

                //Atualiza os groupIDs
                groupFormas.updateGroupIDs();
                break;

            case ORDER_BACK:
                //Captura os dados
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mOrderSendBackFormasID = (int[]) group_undo.get(4);
                int[] mOrderSendBackCurrentID = (int[]) group_undo.get(5);

                //Guarda os dados no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.ORDER_BACK);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mOrderSendBackFormasID);
                group_redo.push(mOrderSendBackCurrentID);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                formasSelected.reset();//Precisa fazer o reset primeiro

                //Primeiro pego as formas
                Formas mFormasRemoved = new Formas();
                // Looked up by current index before the removal below shifts positions.
                for (int i:mOrderSendBackCurrentID) {
                    forma = groupFormas.getFormas().get(i);
                    mFormasRemoved.add(forma);
                }

                //Remove elas
                groupFormas.getFormas().removeAll(mFormasRemoved);

                // Walks the pairs from last to first. Position i of mFormasRemoved pairs with
                // position i of mOrderSendBackFormasID.
                for (int i = mOrderSendBackFormasID.length - 1 ; i >= 0 ;i--) {
                    forma = mFormasRemoved.get(i);
                    groupFormas.getFormas().insertElementAt(forma, mOrderSendBackFormasID[i]);
                    formasSelected.addForma(forma);
                }
                //Atualiza os groupIDs
                groupFormas.updateGroupIDs();
                break;

            case ORDER_UP:
                //Captura os dados
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mOrderSendUpFormasID = (int[]) group_undo.get(4);
                int[] mOrderSendUpCurrentID = (int[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                formasSelected.reset();//Precisa fazer o reset primeiro

                //Primeiro pego as formas
                Formas mFormasOrderUpRemoved = new Formas();
                // No forma leaves the list in this case. Each one is swapped back, so the list
                // length never changes.
                for (int i : mOrderSendUpCurrentID) {
                    forma = groupFormas.getFormas().get(i);
                    mFormasOrderUpRemoved.add(forma);
                }

                for (int i = mOrderSendUpFormasID.length - 1 ; i >= 0 ;i--) {
                    forma = mFormasOrderUpRemoved.get(i);
                    // The position being swapped from is the forma's groupID, which updateGroupIDs
                    // refreshes only after this loop. So every swap here reads the slot the forma
                    // had before any swap of this undo, not where an earlier swap may have moved
                    // it.
                    Collections.swap(groupFormas.getFormas(), forma.groupID, mOrderSendUpFormasID[i]);
                    formasSelected.addForma(forma);
                }
                //Atualiza os groupIDs
                groupFormas.updateGroupIDs();

                //Guarda os dados no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                // Recorded after the swaps, but from the two arrays read above, which the swaps
                // leave untouched.
                group_redo.push(enumEditions.ORDER_UP);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mOrderSendUpFormasID);
                group_redo.push(mOrderSendUpCurrentID);
                break;

            case ORDER_DOWN:
                //Captura os dados
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mOrderSendDownFormasID = (int[]) group_undo.get(4);
                int[] mOrderSendDownCurrentID = (int[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                formasSelected.reset();//Precisa fazer o reset primeiro

                //Primeiro pego as formas
                Formas mFormasOrderDownRemoved = new Formas();
                for (int i : mOrderSendDownCurrentID) {
                    forma = groupFormas.getFormas().get(i);
                    mFormasOrderDownRemoved.add(forma);
                }

                for (int i = mOrderSendDownFormasID.length - 1 ; i >= 0 ;i--) {
                    forma = mFormasOrderDownRemoved.get(i);
                    // Same groupID rule as ORDER_UP: the positions read in this loop are the ones
                    // from before any swap, and groupIDs are renumbered once the loop ends.
                    Collections.swap(groupFormas.getFormas(), forma.groupID, mOrderSendDownFormasID[i]);
                    formasSelected.addForma(forma);
                }

                //Atualiza os groupIDs
                groupFormas.updateGroupIDs();

                //Guarda os dados no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.ORDER_DOWN);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mOrderSendDownFormasID);
                group_redo.push(mOrderSendDownCurrentID);
                break;

            case ORDER_CHANGE:
                //É um único elemento!!!
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] orderChangeValues = (int[]) group_undo.get(4);
                // Holds only the two slots exchanged by the edit.
                int[] orderChangeValuesReverse = new int[] {
                        orderChangeValues[1],
                        orderChangeValues[0]
                };

                //Reverto os valores
                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                formasSelected.reset();//Precisa fazer o reset primeiro

                // Collections.swap is symmetric, so swapping reverse[1] with reverse[0] exchanges
                // the same two slots the edit exchanged. Example: values {2, 5} swap slots 5 and 2
                // back.
                Collections.swap(groupFormas.getFormas(), orderChangeValuesReverse[1], orderChangeValuesReverse[0]);

                //Atualiza os groupIDs
                groupFormas.updateGroupIDs();

                //Pegue corretamente a forma que estava anteriormente selecionada!!!
                int id = orderChangeValues[0];
                // The lookup runs after updateGroupIDs and by list index, so it picks whichever
                // forma the swap left at orderChangeValues[0].
                formasSelected.addForma(groupFormas.getFormas().get(id));

                //Guarda os dados no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.ORDER_CHANGE);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(orderChangeValues);
                break;

            case ALIGN_FORMAS:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mAlignFormasID = (int[]) group_undo.get(4);
                // One matrix per forma, paired with mAlignFormasID by position.
                Matrix[] mAlignFormasMatrix = (Matrix[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                formasSelected.reset();//Precisa fazer o reset primeiro

                //Aplica o inverso de cada matrix para as formas
                for (int i = 0; i < mAlignFormasID.length ; i++) {
                    forma = groupFormas.getFormas().get(mAlignFormasID[i]);
                    Matrix mInverseMatrix = new Matrix();
                    // An inverse is built per forma because each forma was moved by its own
                    // matrix. A singular matrix leaves the identity, and that forma does not move.
                    mAlignFormasMatrix[i].invert(mInverseMatrix);
                    forma.setTranslate(mInverseMatrix);
                    formasSelected.addForma(forma);
                }
                drawingArea.getFormaGroup().updateAll();

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.ALIGN_FORMAS);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mAlignFormasID);
                group_redo.push(mAlignFormasMatrix);
                break;

            case GROUP_FORMS:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                id = (int) group_undo.get(4);//id da nova forma através de groupID
                int[] mGroupFormasIDs = (int[]) group_undo.get(5);
                Formas mGroupedForms = null;

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                forma = groupFormas.getFormas().get(id);

                // The undo runs only when a GroupForma sits at the recorded index. Otherwise
                // nothing changes and the returned redo record stays empty.
                if(forma instanceof GroupForma) {
                    new_group = (GroupForma) forma;
                    mGroupedForms = new_group.mFormas;

                    // Children go back one by one from first to last, so their stored indices must
                    // ascend for each child to land in its slot. The group object is removed
                    // afterwards by reference, so its own shifted index does not matter. Example:
                    // group G at 2 in A B G C, with children from 2 and 3, gives A B x y G C, then
                    // A B x y C.
                    for (int i = 0 ; i < mGroupedForms.size();i++) {
                        forma = mGroupedForms.get(i);
                        // Indices pair with the children by position. The array must be at least
                        // as long as the group's child list, or this read throws.
                        int index = mGroupFormasIDs[i];
                        //Retorna as formas para seus indice de groupID
                        groupFormas.getFormas().insertElementAt(forma, index);
                    }

                    //Apago a nova forma criada
                    groupFormas.getFormas().remove(new_group);
                    //Atualizo os groupsID
                    groupFormas.updateGroupIDs();

                    //Selecione todas as formas
                    formasSelected.reset();//Precisa fazer o reset primeiro
                    // The children are still listed in new_group after going back into the list,
                    // so selecting them picks the restored formas.
                    formasSelected.addFormas(new_group.mFormas);//As formas selecionadas são alteradas de acordo

                    //guarda no redo
                    group_redo.push(enumEditions.EDIT_GROUP);
                    group_redo.push(enumEditions.GROUP_FORMS);
                    group_redo.push(layer_ID);
                    group_redo.push(drawingAreaIDs);
                    // Redo gets only the child indices; the group object is not kept.
                    group_redo.push(mGroupFormasIDs);
                }
                break;

            case UNGROUP_FORMS:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                // Indices of the formas to regroup, added to the new group in this order.
                int[] mUngroupFormasIDs = (int[]) group_undo.get(4);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                new_group = new GroupForma();
                // layer_ID is used as an index into the document's layers.
                new_group.setLayer(drawingArea.getLayers().get(layer_ID));
                for (int index : mUngroupFormasIDs) {
                    forma = groupFormas.getFormas().get(index);
                    // The children stay in the list until the removeAll below. Here they are only
                    // added to the new group as well.
                    new_group.addForma(forma);
                }

                //Agora volto os grupos para draw
                groupFormas.getFormas().insertElementAt(new_group, mUngroupFormasIDs[mUngroupFormasIDs.length - 1]);
                // The group was inserted at the last child's index while its children were still
                // in the list. Removing them now leaves the group where the first child was,
                // provided the children sat next to each other. Example: children x and y at 1 and
                // 2 in A x y B; inserting the group at 2 gives A x G y B, and removing x and y
                // leaves A G B with the group at 1.
                groupFormas.getFormas().removeAll(new_group.getFormas());
                groupFormas.updateGroupIDs();

                //Selecione a nova forma draw
                formasSelected.reset();//Precisa fazer o reset primeiro
                formasSelected.addForma(new_group);//O grupo selecionado é alterado de acordo

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.UNGROUP_FORMS);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mUngroupFormasIDs);
                // Read after updateGroupIDs, so it is the group's final slot.
                group_redo.push(new_group.groupID);
                break;

            case MATCH_CUT:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mMatchCutFormasID = (int[]) group_undo.get(4);
                Formas mFormasMatchCut= (Formas) group_undo.get(5);
                Formas currentFormasMatchCut = new Formas();

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                for(Forma mForma1 : mFormasMatchCut) {
                    // Each stored forma goes back into the slot given by its own groupID. List.set
                    // returns the forma it displaces, and that forma becomes the redo payload.
                    Forma mMatchCutOld = groupFormas.getFormas().set(mForma1.groupID, mForma1);
                    currentFormasMatchCut.add(mMatchCutOld);
                }

                //Selecione todas as formas
                formasSelected.reset();//Precisa fazer o reset primeiro
                //mMatchCutFormasID já foi definido anteriormente referente as formas clicadas
                for (int index : mMatchCutFormasID) {
                    // Indices are read after the replacement, so they select the formas now in
                    // those slots.
                    forma = groupFormas.getFormas().get(index);
                    formasSelected.addForma(forma);
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.MATCH_CUT);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mMatchCutFormasID);
                group_redo.push(currentFormasMatchCut);
                break;

            case MATCH_UNION:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                id = (int) group_undo.get(4);
                Formas mFormasMatchUnion = (Formas) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                // Fetched before the inserts below, because each insert shifts the result forma's
                // index.
                Forma mNewForma = groupFormas.getFormas().get(id);

                // Inserting each forma at its own groupID restores its exact slot only when the
                // list is walked in ascending groupID order. Each insert shifts every later slot
                // by one.
                for(Forma currentForma : mFormasMatchUnion) {
                    if(currentForma instanceof Imagem) {
                        Bitmap mBitmap = ((Imagem)currentForma).getBitmap();
                        // A recycled Bitmap cannot be drawn, so the image is reloaded from its
                        // temporary file before the forma goes back into the group.
                        if(mBitmap.isRecycled()) {
                            restoreBitmapTempFile(drawingArea, (Imagem) currentForma);
                        }
                    } else if(currentForma instanceof Vetor) {
                        Imagem mImagem = ((Vetor)currentForma).mImagem;
                        if( mImagem != null) {
                            Bitmap mBitmap = mImagem.getBitmap();
                            if (mBitmap.isRecycled()) {
                                restoreBitmapTempFile(drawingArea, mImagem);
                            }
                        }
                    }
                    //In this way the forms remain organized in the group
                    groupFormas.getFormas().insertElementAt(currentForma, currentForma.groupID);
                }
                //The new is removed
                groupFormas.getFormas().remove(mNewForma);

                //After updating everything
                groupFormas.updateGroupIDs();

                //Select all shapes
                formasSelected.reset();//Precisa fazer o reset primeiro
                formasSelected.addFormas(mFormasMatchUnion);//Formas selecionadas são alteradas de acordo

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.MATCH_UNION);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mNewForma);
                group_redo.push(mFormasMatchUnion);
                break;

            case MATCH_INTERSECT:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                // Reuses mMatchCutFormasID from MATCH_CUT for this edition's source indices.
                mMatchCutFormasID = (int[]) group_undo.get(4);
                forma = (Forma) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                // Only the intersection result is removed. The source formas are not reinserted;
                // they are selected by index once the result is gone.
                groupFormas.getFormas().remove(forma);

                //Selecione todas as formas
                formasSelected.reset();//Precisa fazer o reset primeiro
                //mMatchCutFormasID já foi definido anteriormente referente as formas clicadas
                for (int index : mMatchCutFormasID) {
                    formasSelected.addForma(groupFormas.getFormas().get(index));
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.MATCH_INTERSECT);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mMatchCutFormasID);
                group_redo.push(forma);
                break;

            case COMBINE_FORMS:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                //This form is going to return the group
                forma = (Forma) group_undo.get(4);
                //The modified forms are used from the creation
                Formas mFormasCombine = (Formas) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                // The combined forma is removed before the originals go back, so its slot does not
                // offset their insert indices.
                groupFormas = drawingArea.getFormaGroup();

                //The new forma is removed
                groupFormas.getFormas().remove(forma);

                //In this way the forms remain organized in the group
                crdList.setFormasInOrderCrescent(mFormasCombine);
                // Inserts at groupID land in the recorded slots only when done from the lowest
                // groupID up. Example: slots 1 and 3 into A B C give A x B C, then A x B y C.
                for (Forma forma1 : mFormasCombine) {
                    //In this way the forms remain organized in the group
                    groupFormas.getFormas().insertElementAt(forma1, forma1.groupID);
                }

                //After updating everything
                groupFormas.updateGroupIDs();

                //Selecione todas as formas
                formasSelected.reset();//Precisa fazer o reset primeiro
                formasSelected.addFormas(mFormasCombine);//As formas selecionadas são alteradas de acordo

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.COMBINE_FORMS);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(forma);
                group_redo.push(mFormasCombine);
                break;

            case SEPARATE_FORMS:
                layer_ID       = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                //IDs of the separated forms
                int[] mSeparateFormasID = (int[]) group_undo.get(4);
                // The original forma goes back at its own groupID once every piece is gone.
                forma           = (Forma) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                Formas removeSeparateForms = new Formas();
                // Pieces are looked up by index before removeAll, because removing shifts the
                // later indices.
                for(int index : mSeparateFormasID) {
                    removeSeparateForms.add(groupFormas.getFormas().get(index));
                }
                //The separated forms are removed
                groupFormas.getFormas().removeAll(removeSeparateForms);

                //The original form is inserted in its groupID position!!!
                groupFormas.getFormas().insertElementAt(forma, forma.groupID);

                //After updating everything
                groupFormas.updateGroupIDs();

                //Select the new form!!!
                formasSelected.reset();//Precisa fazer o reset primeiro
                formasSelected.addForma(forma);//A forma selecionada é alterada de acordo

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.SEPARATE_FORMS);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.add(forma);
                break;

            case TO_VECTOR:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                // Reuses mFormasMatchCut from MATCH_CUT. Its formas replace whatever now sits at
                // their groupIDs.
                mFormasMatchCut = (Formas) group_undo.get(4);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                Formas formaChange = new Formas();

                //Substitui na lista
                for(Forma mForma1 : mFormasMatchCut) {
                    // List.set returns the forma in that slot, which is kept for redo.
                    Forma mOld = groupFormas.getFormas().set(mForma1.groupID, mForma1);
                    formaChange.add(mOld);
                }

                drawingArea.getToolBox().selectedToolForm = false;
                formasSelected.reset();

                formasSelected.addFormas(mFormasMatchCut);

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.TO_VECTOR);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.add(formaChange);
                break;

            case PONTOS_CHANGE:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                // Position 4 is an Integer[] here, not int[], and casting it to int[] fails. Each
                // ID unboxes in the loop below.
                Integer[] mPontosChangeFormasID = (Integer[]) group_undo.get(4);
                Pontos mPontosChange = (Pontos) group_undo.get(5);
                // mPontosChange holds the point objects overwritten in place. mPontosEdited holds
                // the values to restore at the same positions and must be at least as long.
                Pontos mPontosEdited = (Pontos) group_undo.get(6);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                //Substitui a cópia!!!
                Pontos mCurrentPontosChange = new Pontos();

                //Show points updating
                for (int i = 0; i < mPontosChange.size(); i++) {
                    // A copy of each point is taken before updatePonto overwrites it, so redo can
                    // put the current values back.
                    Ponto current = mPontosChange.get(i);
                    Ponto mRepose = mPontosEdited.get(i);
                    //Put current settings
                    mCurrentPontosChange.add(current.getCopy());
                    //Update the values!!!
                    updatePonto(current, mRepose);
                }

                //Reset!!!
                formasSelected.reset();//Precisa fazer o reset primeiro
                for(int formaId: mPontosChangeFormasID) {
                    // Every ID must point at a Vetor, or the cast below throws.
                    forma =  groupFormas.getFormas().get(formaId);
                    ((Vetor) forma).update();

                    // Several IDs may name the same forma. The contains check adds it to the
                    // selection only once.
                    if(!formasSelected.getFormas().contains(forma)) {
                        //Add to primary
                        formasSelected.addForma(forma);
                    }
                }

                //Update all vector paths that have changes
                formasSelected.updatePathVetor();
                //First updating all, then updating the points
                formasSelected.updatePontosSelected();

                //O groupForms deve atualizar após atualizar!!!
                groupFormas.updateAll();

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.PONTOS_CHANGE);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.add(mPontosChangeFormasID);
                // Stack.add and Stack.push both append at the end. Mixing them keeps the record in
                // the order it is read back by position.
                group_redo.push(mPontosChange);
                // The same point objects go to redo together with the copies, so redo overwrites
                // them in place again.
                group_redo.push(mCurrentPontosChange);
                break;

            case PONTOS_MOVE:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                Integer[] mPontosMoveFormasID = (Integer[]) group_undo.get(4);
                Pontos mPontosMove = (Pontos) group_undo.get(5);
                Matrix mMovePontosDrawingAreaMatrix = (Matrix) group_undo.get(6);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                Matrix mPontosMoveInverse = new Matrix();
                // The same point objects are moved back by the inverse. A singular matrix leaves
                // the identity, and the points stay where they are.
                mMovePontosDrawingAreaMatrix.invert(mPontosMoveInverse);

                //Translata os pontos de maneira individual
                for(Ponto ponto : mPontosMove) {
                    //Give undo moviment points!!!
                    ponto.moveSelection(mPontosMoveInverse);
                }

                //Reset!!!
                formasSelected.reset();//Precisa fazer o reset primeiro
                for(int formaId: mPontosMoveFormasID) {
                    forma =  groupFormas.getFormas().get(formaId);
                    ((Vetor) forma).update();

                    if(!formasSelected.getFormas().contains(forma)) {
                        //Add to primary
                        formasSelected.addForma(forma);
                    }
                }

                //O groupForms deve atualizar após atualizar!!!
                groupFormas.updateAll();

                //Update the selected points
                formasSelected.updatePontosSelected();
                //Update all vector paths that have changes
                formasSelected.updatePathVetor();

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.PONTOS_MOVE);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.add(mPontosMoveFormasID);
                group_redo.add(mPontosMove);
                // Redo keeps the forward matrix, not the inverse.
                group_redo.add(mMovePontosDrawingAreaMatrix);
                break;

            case CONTROL_POINT_MOVE:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                // Index of the Vetor that owns the control point.
                int mPontoControlIDSelected = (int) group_undo.get(4);
                PontoControle mPontoControlSelected = (PontoControle) group_undo.get(5);

                Matrix mControlPointDrawingAreaMatrix = (Matrix) group_undo.get(6);
                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                Matrix mPontoControlInverse = new Matrix();
                // Identity fallback as above if the matrix cannot be inverted.
                mControlPointDrawingAreaMatrix.invert(mPontoControlInverse);
                Ponto mPonto = mPontoControlSelected.getPonto();

                // Which handle to move back is found by comparing against the point's two control
                // points. If neither matches, no point moves, but the forma is still updated and
                // selected.
                if(mPonto.getControl_Point1().equals(mPontoControlSelected)) {
                    mPonto.moveControlPoint1(mPontoControlInverse);
                } else if(mPonto.getControl_Point2().equals(mPontoControlSelected)) {
                    mPonto.moveControlPoint2(mPontoControlInverse);
                }

                //Reset!!!
                formasSelected.reset();//Precisa fazer o reset primeiro
                // Must be a Vetor, or the cast below throws.
                forma = groupFormas.getFormas().get(mPontoControlIDSelected);
                ((Vetor) forma).update();

                //Update all
                groupFormas.updateAll();

                //Add to primary
                formasSelected.addForma(forma);
                formasSelected.updatePathVetor();

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.CONTROL_POINT_MOVE);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.add(mPontoControlIDSelected);
                group_redo.add(mPontoControlSelected);
                group_redo.add(mControlPointDrawingAreaMatrix);
                break;

            case PONTOS_ADD:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int mVetorID_PontosAdd = (int) group_undo.get(4);
                int mCaminhoID_PontosAdd = (int) group_undo.get(5);
                Ponto mPonto_PontosAdd = (Ponto) group_undo.get(6);
                Pontos mCurrentPontos_PontosAdd = (Pontos) group_undo.get(7);
                // Position 7 holds the point objects changed by the add, and position 8 their
                // values from before it, paired by position.
                Pontos mPontosEdited_PontosAdd = (Pontos) group_undo.get(8);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                //Faz uma cópia de todos os pontos
                Pontos mOldPontos_PontosAdd = new Pontos();

                // This snapshot of the current values is taken before they are overwritten below,
                // and it becomes the redo payload.
                for(Ponto currentPonto : mCurrentPontos_PontosAdd) {
                    mOldPontos_PontosAdd.add(currentPonto.getCopy());
                }

                //Reset!!!
                formasSelected.reset();//Precisa fazer o reset primeiro

                Vetor vetorAdd_remove_ponto = (Vetor) groupFormas.getFormas().get(mVetorID_PontosAdd);
                // The caminho index is a position in the vetor's caminhos list.
                Caminho caminhoAdd_Selection = vetorAdd_remove_ponto.getCaminhos().get(mCaminhoID_PontosAdd);
                //Remove o ponto clicado
                caminhoAdd_Selection.getPontos().removePonto(mPonto_PontosAdd);

                //Substitui todos os valores com a lista old novamente!!!!
                for(int i = 0 ; i < mCurrentPontos_PontosAdd.size() ; i++) {
                    Ponto currentPonto = mCurrentPontos_PontosAdd.get(i);
                    Ponto mOldPonto = mPontosEdited_PontosAdd.get(i);

                    //Update the values!!!
                    updatePonto(currentPonto, mOldPonto);
                }

                vetorAdd_remove_ponto.update();

                //Add to primary
                formasSelected.addForma(vetorAdd_remove_ponto);

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.PONTOS_ADD);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.add(mVetorID_PontosAdd);//Vetor ID
                group_redo.push(mCaminhoID_PontosAdd);
                group_redo.push(mPonto_PontosAdd);
                group_redo.push(mCurrentPontos_PontosAdd);
                group_redo.push(mOldPontos_PontosAdd);//Substitui todos os valores com a lista old dando um UNDO!!!
                break;

            case PONTOS_DELETE:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                //Current selected paths
                Caminhos mNewCaminhosUndo = (Caminhos) group_undo.get(4);
                // The two lists pair by position. The points of each entry in mOldCaminhos go back
                // into the caminho at the same position of mNewCaminhosUndo.
                Caminhos mOldCaminhos = (Caminhos) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);

                //Coloca todos os caminhos novamente...
                formasSelected.reset();//Precisa fazer o reset primeiro

                //Reinsert the removed points into each path
                for(int i = 0 ; i < mNewCaminhosUndo.size(); i++) {
                    Caminho current_undo_remove = mNewCaminhosUndo.get(i);
                    Caminho old = mOldCaminhos.get(i);

                    //Remove all points selection
                    current_undo_remove.clearSelectionsAll();

                    Pontos mOldPontos = old.getPontos();
                    // Each point is inserted at its own ID and the IDs are renumbered only after
                    // every insert. The old points must be walked in ascending ID order. Example:
                    // IDs 1 and 3 into A B C give A x B C, then A x B y C.
                    for (Ponto currentPonto : mOldPontos) {
                        // Restored points come back selected, after clearSelectionsAll, so the
                        // selection shows exactly them.
                        currentPonto.setSelected(true);
                        //The ID is update after end insert into insertElementAt
                        current_undo_remove.getPontos().insertElementAt(currentPonto, currentPonto.ID);
                    }

                    current_undo_remove.getPontos().updateIDs();

                    Vetor currentVetor = current_undo_remove.mVetor;
                    // The contains check keeps each vetor selected once, even when several of its
                    // caminhos are in the list.
                    if(!formasSelected.getFormas().contains(currentVetor)) {
                        currentVetor.update();
                        formasSelected.addForma(currentVetor);
                    }
                }//End mOldCaminhos

                //Atualiza o groupForms!!!
                drawingArea.getFormaGroup().updateAll();

                //Update all vector paths that have changes
                formasSelected.updatePathVetor();
                //First updating all, then updating the points
                formasSelected.updatePontosSelected();

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.PONTOS_DELETE);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.add(mNewCaminhosUndo);
                group_redo.add(mOldCaminhos);//List fill all points with properties
                break;

            case CAMINHOS_CLOSED:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                // getKey() lists forma indices. getValues() holds, at the same position, an
                // Integer[] of caminho indices within that forma.
                arrayIDs mClosedUndoPathCurrent = (arrayIDs) group_undo.get(4);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                formasSelected.reset();//Precisa fazer o reset primeiro

                //Apenas passe o número de formas afetadas e refaça a operação de pathClosed e atualize!!!
                for(int i = 0 ; i < mClosedUndoPathCurrent.getKey().size() ; i++) {
                    int index = (Integer) mClosedUndoPathCurrent.getKey().get(i);
                    Vetor vetor_undo_closed = (Vetor) groupFormas.getFormas().get(index);

                    //The caminhos ID where closed
                    for(int value : (Integer[]) mClosedUndoPathCurrent.getValues().get(i)) {
                        // Setting closed to false reverses the close.
                        vetor_undo_closed.getCaminhos().get(value).setPathClosed(false);
                    }

                    //Atualiza
                    vetor_undo_closed.update();

                    //Can show points changes in real-time
                    formasSelected.addForma(vetor_undo_closed);
                }

                //First updating all, then updating the points
                formasSelected.updatePontosSelected();

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.CAMINHOS_CLOSED);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                // Redo gets the same record back unchanged, since it names the same formas and
                // caminhos.
                group_redo.add(mClosedUndoPathCurrent);
                break;

            case CAMINHOS_BREAK:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                //These are the modified paths by the break
                Caminhos[] mOldCaminhosArray = (Caminhos[]) group_undo.get(4);
                // Each Caminhos entry is the old full caminho list of one vetor. The vetor is
                // found from its first caminho, so an empty entry throws.
                ArrayList<Caminhos> mModifiedCaminhosArray = new ArrayList<>();

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                formasSelected.reset();//Precisa fazer o reset primeiro

                //Apenas substitua todos os caminhos pelos outros caminhos alterados
                for(Caminhos current_old_caminhos : mOldCaminhosArray) {
                    Caminho undo_caminho = current_old_caminhos.get(0);
                    Vetor vetor_undo_break = undo_caminho.mVetor;

                    //Anterior todos os caminhos
                    Caminhos mModifiedCaminhos = new Caminhos();
                    // The current list is copied into a new Caminhos before setCaminhos runs. The
                    // redo record keeps the post-break caminhos whatever happens to the vetor's
                    // list afterwards.
                    mModifiedCaminhos.addAll(vetor_undo_break.getCaminhos());
                    mModifiedCaminhosArray.add(mModifiedCaminhos);

                    vetor_undo_break.setCaminhos(current_old_caminhos);

                    if(!formasSelected.getFormas().contains(vetor_undo_break)) {
                        //Can show points changes in real-time
                        formasSelected.addForma(vetor_undo_break);
                    }
                }

                //First updating all, then updating the points
                formasSelected.updatePontosSelected();

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.CAMINHOS_BREAK);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                // Converted back to the array type that position 4 is read as.
                group_redo.add(mModifiedCaminhosArray.toArray ( new Caminhos[0]));
                break;

            case CAMINHOS_MERGER:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                //These are the modified paths by the merger
                Caminhos mMergerCaminhos = (Caminhos) group_undo.get(4);
                // Collects, for redo, the caminhos that the restored ones replace.
                Caminhos mOldMergerCaminhos = new Caminhos();

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                formasSelected.reset();//Precisa fazer o reset primeiro

                for(Caminho current_merger_caminho : mMergerCaminhos) {
                    // Each saved caminho carries its owning vetor and its slot ID. The caminho now
                    // in that slot is kept for redo before the saved one replaces it.
                    Vetor vetorMerger = current_merger_caminho.mVetor;
                    //Save current values for the redo
                    mOldMergerCaminhos.add(vetorMerger.getCaminhos().get(current_merger_caminho.ID) );

                    //Restore old path
                    vetorMerger.getCaminhos().set(current_merger_caminho.ID , current_merger_caminho);

                    if( !formasSelected.getFormas().contains(vetorMerger)) {
                        //Do it to vector and not to caminho!
                        vetorMerger.update();
                        //Can show points changes in real-time
                        formasSelected.addForma(vetorMerger);
                    }
                }

                //First updating all, then updating the points
                formasSelected.isPontoSelected = true;
                formasSelected.updatePontosSelected();

                drawingArea.getFormaGroup().updateAll();

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.CAMINHOS_MERGER);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                //Send for recreation
                group_redo.add(mOldMergerCaminhos);
                break;

            case PEN_ADD_PONTO:
                //Remove the point inserted by the pen and update the path
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);

                int mVetorIndex_PenAdd = (int) group_undo.get(4);
                int mCaminhoIndex_PenAdd = (int) group_undo.get(5);
                Ponto mPenAdded = (Ponto) group_undo.get(6);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                //Saves to redo the insertion of a modified path
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.PEN_ADD_PONTO);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                //undo to redo
                group_redo.push(mVetorIndex_PenAdd);
                group_redo.push(mCaminhoIndex_PenAdd);
                group_redo.push(mPenAdded);

                /**Undo!!!*/
                formasSelected.reset();
                forma = groupFormas.getFormas().get(mVetorIndex_PenAdd);
                Vetor penAdd_remove_ponto = (Vetor) forma;

                // The pen point is removed by object, not by index.
                penAdd_remove_ponto.getCaminhos().get(mCaminhoIndex_PenAdd).getPontos().remove(mPenAdded);
                penAdd_remove_ponto.update();
                formasSelected.addForma(penAdd_remove_ponto);

                //Update all!!!
                groupFormas.updateAll();
                break;

            case EDIT_TEXT:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);

                int textFormaIndex = (int) group_undo.get(4);
                String textStringUndo = (String) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                //A nova forma caso for selecionada
                forma = groupFormas.getFormas().get(textFormaIndex);
                Texto currentTextFormaRedo = (Texto) forma;
                // The current text is read before setText, so redo can put it back.
                String mTextFormaRedo = currentTextFormaRedo.getText();

                formasSelected.reset();
                currentTextFormaRedo.setText(textStringUndo);//Restore old text
                formasSelected.addForma(currentTextFormaRedo);

                groupFormas.updateAll();

                //Add everything to redo storage state
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.EDIT_TEXT);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);

                group_redo.push(textFormaIndex);//New text index
                group_redo.push(mTextFormaRedo);
                break;

            case REPLACE_FORMAS:
                layer_ID       = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                Formas mOldReplaceFormas = (Formas) group_undo.get(4);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                Formas mCurrentReplaceFormas = new Formas();

                for(Forma mForma1 : mOldReplaceFormas) {
                    if(mForma1 instanceof Imagem) {
                        Bitmap mBitmap = ((Imagem)mForma1).getBitmap();
                        // Same recycled-bitmap reload as in MATCH_UNION.
                        if(mBitmap.isRecycled()) {
                            restoreBitmapTempFile(drawingArea, (Imagem) mForma1);
                        }
                    } else if(mForma1 instanceof Vetor) {
                        Imagem mImagem = ((Vetor)mForma1).mImagem;
                        if( mImagem != null) {
                            Bitmap mBitmap = mImagem.getBitmap();
                            if (mBitmap.isRecycled()) {
                                restoreBitmapTempFile(drawingArea, mImagem);
                            }
                        }
                    }

                    // Each stored forma goes back into its own groupID slot, and the forma it
                    // displaces is kept for redo.
                    Forma mOld = groupFormas.getFormas().set(mForma1.groupID, mForma1);
                    mCurrentReplaceFormas.add(mOld);
                }

                // The image check for the displaced formas runs only after every slot is replaced
                // and the group updated, so it sees the group as it ends up.
                groupFormas.updateAll();
                //Check whether the images of the replaced formas are still in use
                for (int i = 0; i < mCurrentReplaceFormas.size(); i++) {
                    forma = mCurrentReplaceFormas.get(i);
                    crdFormas.checkFormaImagemInUse(drawingArea, forma);
                }

                //Reset!!!
                formasSelected.reset();//Precisa fazer o reset primeiro

                formasSelected.addFormas(mOldReplaceFormas);

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.REPLACE_FORMAS);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.push(mCurrentReplaceFormas);
                break;

            case REMOVE_FORMAS:
                layer_ID       = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                // Reuses mFormas from ADD_FORMAS.
                mFormas        = (Formas) group_undo.get(4);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                // Insert positions are exact only when mFormas is in ascending groupID order,
                // since each insert shifts the later slots.
                for(Forma mForma1 : mFormas) {
                    if(mForma1 instanceof Imagem) {
                        Bitmap mBitmap = ((Imagem)mForma1).getBitmap();
                        // Same recycled-bitmap reload as in MATCH_UNION.
                        if(mBitmap.isRecycled()) {
                            restoreBitmapTempFile(drawingArea, (Imagem) mForma1);
                        }
                    } else if(mForma1 instanceof Vetor) {
                        Imagem mImagem = ((Vetor)mForma1).mImagem;
                        if( mImagem != null) {
                            Bitmap mBitmap = mImagem.getBitmap();
                            if (mBitmap.isRecycled()) {
                                restoreBitmapTempFile(drawingArea, mImagem);
                            }
                        }
                    }

                    groupFormas.getFormas().insertElementAt(mForma1, mForma1.groupID);//The group ID is the index!!!
                }

                //Recalculate!!!
                groupFormas.updateAll();

                //Reset!!!
                formasSelected.reset();//Precisa fazer o reset primeiro

                formasSelected.addFormas(mFormas);

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.REMOVE_FORMAS);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.push(mFormas);
                break;

            case CORNER_RETANG:
                layer_ID                = (int) group_undo.get(2);
                drawingAreaIDs          = (int[]) group_undo.get(3);
                int[] mCornerFormasID       = (int[]) group_undo.get(4);
                //Redo values to form frame
                JSONArray mCornerValues = (JSONArray) group_undo.get(5);
                //This variable has only the anterior values by ID
                JSONArray mCornerCurrent = new JSONArray();

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                //Reset!!!
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    for(int i = 0 ; i < mCornerFormasID.length ; i++) {
                        int index = mCornerFormasID[i];
                        // Each entry must be a float[] of at least four corner values, paired with
                        // mCornerFormasID by position. Any other stored type fails this cast.
                        float[] values = (float[]) mCornerValues.get(i);

                        forma = groupFormas.getFormas().get(index);

                        if(forma instanceof Retangulo) {
                            Retangulo rect = (Retangulo) forma;

                            // JSONArray.put with an index past the current length pads the gap
                            // with nulls. A forma that is neither Retangulo nor Imagem therefore
                            // leaves its position empty, and later positions still line up with
                            // mCornerFormasID.
                            mCornerCurrent.put(i, rect.getCorners());
                            rect.applyRoudedCorner(values[0], values[1], values[2], values[3]);

                        } else if(forma instanceof Imagem) {
                            Imagem imagem = (Imagem) forma;

                            mCornerCurrent.put(i, imagem.getCorners());
                            imagem.applyRoudedCorner(values[0], values[1], values[2], values[3]);
                        }
                        //Can show points changes in real-time
                        formasSelected.addForma(forma);
                    }//end for
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.CORNER_RETANG.name(), e.getMessage());
                }

                //guarda no redo
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.CORNER_RETANG);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.add(mCornerFormasID);
                group_redo.add(mCornerCurrent);
                break;

            case CIRCLE_ARC:
                layer_ID            = (int) group_undo.get(2);
                drawingAreaIDs      = (int[]) group_undo.get(3);
                int mCombineFormaID = (int) group_undo.get(4);
                //Start and sweep angles to restore
                float[] mRotateValues = (float[]) group_undo.get(5);
                // Position 6 holds the circle type to restore.
                enumFormas.CircleType mCircleType = (enumFormas.CircleType) group_undo.get(6);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);

                Circulo newCombine = (Circulo) drawingArea.getFormaGroup().getFormas().get(mCombineFormaID);

                //The ArcShape does not exist as a separate type of shape - it is Circle!!!
                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.CIRCLE_ARC);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.add(mCombineFormaID);

                //undo redo
                group_redo.add(new float[] {
                        newCombine.mStartAngle,
                        newCombine.mSweepAngle
                });

                //Restore type of circle or pizza
                group_redo.add(newCombine.getCircleType());

                // This must stay below the redo pushes, which read the angles and type this
                // restore overwrites. Any type other than CIRCLE restores an arc, and only PIZZA
                // sets the isPizza flag.
                if(mCircleType == enumFormas.CircleType.CIRCLE) {
                    //Restore circle
                    newCombine.updateCircle();
                } else {
                    //Value position -> 0 is Start angle
                    //Value position -> 1 is Sweep angle
                    boolean isPizza = mCircleType == enumFormas.CircleType.PIZZA;
                    newCombine.updateArc(mRotateValues[0], mRotateValues[1], isPizza);
                }

                //Reset update all
                formasSelected.reset();//Precisa fazer o reset primeiro
                formasSelected.addForma(newCombine);
                break;

            case POLYGON_SIDES:
                layer_ID                  = (int) group_undo.get(2);
                drawingAreaIDs            = (int[]) group_undo.get(3);
                int mPolygonID            = (int) group_undo.get(4);
                int mPolygonSidesCurrent  = (int) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                Poligono poligono = (Poligono) groupFormas.getFormas().get(mPolygonID);

                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.POLYGON_SIDES);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                group_redo.add(mPolygonID);

                // The current side count is pushed before updatePoligono changes it. With these
                // two lines swapped, redo would record the restored count.
                group_redo.push(poligono.mSides);//Redo polygon sides
                poligono.updatePoligono(mPolygonSidesCurrent);

                groupFormas.updateAll();
                //Reset all!!!
                formasSelected.reset();
                formasSelected.addForma(poligono);
                break;

            case TEXT_CHANGE_FONT:
                layer_ID                  = (int) group_undo.get(2);
                drawingAreaIDs            = (int[]) group_undo.get(3);
                int[] mTextIntersectID             = (int[]) group_undo.get(4);
                // Positions 5 to 7 are parallel arrays, paired with the IDs at position 4 by
                // index.
                Typeface[] mTypeFaceCurrent = (Typeface[]) group_undo.get(5);
                String[] mFontNameCurrent = (String[]) group_undo.get(6);
                int[] mFontIDCurrent      = (int[]) group_undo.get(7);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                // Redo arrays are sized from the undo arrays and filled by position. Slots of
                // formas that are not Texto stay null or 0.
                Typeface[] mCurrentTypeFace     = new Typeface[mTypeFaceCurrent.length];
                String[] mCurrentNameFaceCurrent = new String[mFontNameCurrent.length];
                int[] mCurrentFontFontIDCurrent       = new int[mFontIDCurrent.length];
                formasSelected.reset();

                // IDs that do not point at a Texto are skipped: they are neither changed nor
                // selected.
                for(int i = 0; i < mTextIntersectID.length; i++) {
                    forma = groupFormas.getFormas().get(mTextIntersectID[i]);
                    if(forma instanceof Texto) {
                        Texto textoForma = (Texto) forma;

                        //Salva o valor atual antes de passar a fonte anterior
                        mCurrentTypeFace[i] = textoForma.mTypeFace;
                        mCurrentNameFaceCurrent[i] = textoForma.nameFont;
                        mCurrentFontFontIDCurrent[i] = textoForma.mIdFont;

                        //Descarto o valor atual e passe o valor passado!!!!
                        textoForma.setTypeFace(mTypeFaceCurrent[i], mFontNameCurrent[i], mFontIDCurrent[i]);
                        formasSelected.addForma(forma);
                    }
                }
                groupFormas.updateAll();

                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.TEXT_CHANGE_FONT);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                //Use selected shapes index and not ID
                group_redo.add(mTextIntersectID);
                //Typeface store redo
                group_redo.add(mCurrentTypeFace);//Redo
                group_redo.add(mCurrentNameFaceCurrent);
                group_redo.add(mCurrentFontFontIDCurrent);
                break;

            case TEXT_CHANGE_SIZE:
                layer_ID                = (int) group_undo.get(2);
                drawingAreaIDs          = (int[]) group_undo.get(3);
                int[] mTextIntersectIDSize    = (int[]) group_undo.get(4);
                float[] mFontSizeCurrent  = (float[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                float[] arrayFontSize   = new float[mFontSizeCurrent.length];
                formasSelected.reset();

                for(int i = 0; i < mTextIntersectIDSize.length; i++) {
                    forma = groupFormas.getFormas().get(mTextIntersectIDSize[i]);
                    if(forma instanceof Texto) {
                        Texto textoForma = (Texto) forma;

                        // Read before setFontSize, so redo holds the size being replaced.
                        arrayFontSize[i] = textoForma.getFontSize();
                        textoForma.setFontSize(mFontSizeCurrent[i]);
                        formasSelected.addForma(forma);
                    }
                }
                groupFormas.updateAll();

                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.TEXT_CHANGE_SIZE);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                //Use selected shapes index and not ID
                group_redo.add(mTextIntersectIDSize);
                group_redo.add(arrayFontSize);//Redo
                break;

            case TEXT_CHANGE_BOLD:
                layer_ID                = (int) group_undo.get(2);
                drawingAreaIDs          = (int[]) group_undo.get(3);
                int[] mTextIntersectIDBold    = (int[]) group_undo.get(4);
                int[] mBoldCurrent        = (int[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                int[] arraListBold   = new int[mBoldCurrent.length];
                formasSelected.reset();

                for(int i = 0; i < mTextIntersectIDBold.length; i++) {
                    forma = groupFormas.getFormas().get(mTextIntersectIDBold[i]);
                    if(forma instanceof Texto) {
                        Texto textoForma = (Texto) forma;

                        // Booleans are stored as ints, 1 for true and 0 for false. Any value other
                        // than 1 restores false.
                        arraListBold[i] = textoForma.getFontBold() ? 1 : 0 ;
                        textoForma.setFontBold(mBoldCurrent[i] == 1);
                        formasSelected.addForma(forma);
                    }
                }
                groupFormas.updateAll();

                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.TEXT_CHANGE_BOLD);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                //Use selected shapes index and not ID
                group_redo.add(mTextIntersectIDBold);
                group_redo.add( arraListBold);//Redo
                break;

            case TEXT_CHANGE_ITALIC:
                layer_ID                   = (int) group_undo.get(2);
                drawingAreaIDs             = (int[]) group_undo.get(3);
                int[] mTextIntersectIDItalic     = (int[]) group_undo.get(4);
                int[] mItalicCurrent       = (int[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                int[] arraListItalic = new int[mItalicCurrent.length];
                formasSelected.reset();

                for(int i = 0; i < mTextIntersectIDItalic.length; i++) {
                    forma = groupFormas.getFormas().get(mTextIntersectIDItalic[i]);
                    if(forma instanceof Texto) {
                        Texto textoForma = (Texto) forma;

                        // Same 1 or 0 encoding as bold.
                        arraListItalic[i] = textoForma.getFontItalic() ? 1 : 0 ;
                        textoForma.setFontItalic(mItalicCurrent[i] == 1);
                        formasSelected.addForma(forma);
                    }
                }
                groupFormas.updateAll();

                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.TEXT_CHANGE_ITALIC);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                //Use selected shapes index and not ID
                group_redo.add(mTextIntersectIDItalic);
                group_redo.add( arraListItalic);//Redo
                break;

            case TEXT_CHANGE_UNDERLINE:
                layer_ID                   = (int) group_undo.get(2);
                drawingAreaIDs             = (int[])group_undo.get(3);
                int[] mTextIntersectIDUnderline  = (int[]) group_undo.get(4);
                int[] mUnderLineCurrent       = (int[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                int[] arraListUnderline = new int[mUnderLineCurrent.length];
                formasSelected.reset();

                for(int i = 0; i < mTextIntersectIDUnderline.length; i++) {
                    forma = groupFormas.getFormas().get(mTextIntersectIDUnderline[i]);
                    if(forma instanceof Texto) {
                        Texto textoForma = (Texto) forma;

                        // Same 1 or 0 encoding as bold.
                        arraListUnderline[i] = textoForma.getFontUnderLine() ? 1 : 0 ;
                        textoForma.setFontUnderLine(mUnderLineCurrent[i] == 1);
                        formasSelected.addForma(forma);
                    }
                }
                groupFormas.updateAll();

                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.TEXT_CHANGE_UNDERLINE);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                //Use selected shapes index and not ID
                group_redo.add(mTextIntersectIDUnderline);
                group_redo.add( arraListUnderline);//Redo
                break;

            case TEXT_CHANGE_ALIGN:
                layer_ID                 = (int) group_undo.get(2);
                drawingAreaIDs           = (int[]) group_undo.get(3);
                int[] mTextIntersectIDAlign    = (int[]) group_undo.get(4);
                int[] mAlignCurrent      = (int[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                int[] arrayListAlign  = new int[mAlignCurrent.length];
                formasSelected.reset();

                for(int i = 0; i < mTextIntersectIDAlign.length; i++) {
                    forma = groupFormas.getFormas().get(mTextIntersectIDAlign[i]);
                    if(forma instanceof Texto) {
                        Texto textoForma = (Texto) forma;

                        // Paint.Align declares LEFT, CENTER and RIGHT in that order, so ordinal +
                        // 1 stores 1, 2 or 3 in the same code the branches below read. Example:
                        // CENTER has ordinal 1 and is stored as 2.
                        arrayListAlign[i] = textoForma.getAlignTexto().ordinal() + 1;
                        int newAlign = mAlignCurrent[i];

                        // Any other code changes nothing and leaves the alignment as it is. This
                        // includes the 0 left in the redo slots of formas that are not Texto.
                        if(newAlign == 1) {
                            textoForma.setAlingText(Paint.Align.LEFT);

                        } else if(newAlign == 2) {
                            textoForma.setAlingText(Paint.Align.CENTER);

                        } else if(newAlign == 3) {
                            textoForma.setAlingText(Paint.Align.RIGHT);
                        }
                        formasSelected.addForma(forma);
                    }
                }
                groupFormas.updateAll();

                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.TEXT_CHANGE_ALIGN);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                //Use selected shapes index and not ID
                group_redo.add(mTextIntersectIDAlign);
                group_redo.add(arrayListAlign);//Redo
                break;

            case TEXT_LETTER_SPACE:
                layer_ID                    = (int) group_undo.get(2);
                drawingAreaIDs              = (int[]) group_undo.get(3);
                //IDs of the text formas
                int[] mTextIntersectIDSpace = (int[]) group_undo.get(4);
                float[] mLetterSpaceCurrent = (float[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                float[] arraListSpace   = new float[mLetterSpaceCurrent.length];
                formasSelected.reset();

                for(int i = 0; i < mTextIntersectIDSpace.length; i++) {
                    forma = groupFormas.getFormas().get(mTextIntersectIDSpace[i]);
                    if(forma instanceof Texto) {
                        Texto texto = (Texto) forma;

                        // Read from the fill Paint, whose letter spacing Android measures in ems.
                        // It is restored through the Texto setter.
                        arraListSpace[i] = texto.getPaintFill().getLetterSpacing();
                        texto.setLetterSpacing(mLetterSpaceCurrent[i]);
                        formasSelected.addForma(forma);
                    }
                }
                groupFormas.updateAll();

                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.TEXT_LETTER_SPACE);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                //Use selected shapes index and not ID
                group_redo.add(mTextIntersectIDSpace);
                group_redo.add( arraListSpace);//Redo
                break;

            case TEXT_LINE_SPACE:
                layer_ID                          = (int) group_undo.get(2);
                drawingAreaIDs                    = (int[]) group_undo.get(3);
                //IDs of the text formas
                int[] mTextIntersectIDLineSpacing = (int[]) group_undo.get(4);
                float[] mLineSpaceCurrent         = (float[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                float[] arrayListLineSpacing = new float[mLineSpaceCurrent.length];
                formasSelected.reset();

                for(int i = 0; i < mTextIntersectIDLineSpacing.length; i++) {
                    forma = groupFormas.getFormas().get(mTextIntersectIDLineSpacing[i]);
                    if(forma instanceof Texto) {
                        Texto texto = (Texto) forma;

                        // Read before setLineSpacing, so redo holds the spacing being replaced.
                        arrayListLineSpacing[i] = texto.getLineSpacing();
                        texto.setLineSpacing(mLineSpaceCurrent[i]);
                        formasSelected.addForma(forma);
                    }
                }
                groupFormas.updateAll();

                group_redo.add(enumEditions.EDIT_GROUP);
                group_redo.add(enumEditions.TEXT_LINE_SPACE);
                group_redo.add(layer_ID);
                group_redo.add(drawingAreaIDs);
                //Use selected shapes index and not ID
                group_redo.add(mTextIntersectIDLineSpacing);
                group_redo.add( arrayListLineSpacing);//Redo
                break;

            case FILL_ALFA:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mUndoOrRedoFillAlfaIntersectID = (int[]) group_undo.get(4);
                int[] mUndoOrRedoFillAlfaCurrent = (int[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                formasSelected.reset();

                // Sized from the saved values. It must be at least as long as the ID array, which
                // drives the loop.
                int[] mUndoOrRedoFillAlfaOriginal = new int[mUndoOrRedoFillAlfaCurrent.length];
                for(int i = 0 ; i < mUndoOrRedoFillAlfaIntersectID.length ; i++) {
                    forma = groupFormas.getFormas().get(mUndoOrRedoFillAlfaIntersectID[i]);

                    //Store current alpha and restore the original one
                    mUndoOrRedoFillAlfaOriginal[i] = forma.getFillAlfa();
                    forma.setFillAlfa(mUndoOrRedoFillAlfaCurrent[i]);

                    formasSelected.addForma(forma);
                }

                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.FILL_ALFA);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mUndoOrRedoFillAlfaIntersectID);
                group_redo.push(mUndoOrRedoFillAlfaOriginal);
                break;

            case STROKE_ALFA:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mUndoOrRedoStrokeAlfaIntersectID = (int[]) group_undo.get(4);
                int[] mUndoOrRedoStrokeAlfaCurrent = (int[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                formasSelected.reset();

                // Same sizing rule as FILL_ALFA.
                int[] mUndoOrRedoStrokeAlfaOriginal = new int[mUndoOrRedoStrokeAlfaCurrent.length];
                for(int i = 0 ; i < mUndoOrRedoStrokeAlfaIntersectID.length ; i++) {
                    forma = groupFormas.getFormas().get(mUndoOrRedoStrokeAlfaIntersectID[i]);

                    //Store current alpha and restore the original one
                    mUndoOrRedoStrokeAlfaOriginal[i] = forma.getStrokeAlfa();
                    forma.setStrokeAlfa(mUndoOrRedoStrokeAlfaCurrent[i]);

                    formasSelected.addForma(forma);
                }

                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.STROKE_ALFA);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mUndoOrRedoStrokeAlfaIntersectID);
                group_redo.push(mUndoOrRedoStrokeAlfaOriginal);
                break;

            case FILL_MERGE:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mUndoOrRedoFillMergeIntersectID = (int[]) group_undo.get(4);
                int[] mUndoOrRedoFillMergeCurrent = (int[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                formasSelected.reset();

                // Same sizing rule as FILL_ALFA. Merge modes are ints, swapped one for one.
                int[] mUndoOrRedoFillMergeOriginal = new int[mUndoOrRedoFillMergeCurrent.length];
                for(int i = 0 ; i < mUndoOrRedoFillMergeIntersectID.length ; i++) {
                    forma = groupFormas.getFormas().get(mUndoOrRedoFillMergeIntersectID[i]);

                    //Store current merge mode and restore the original one
                    mUndoOrRedoFillMergeOriginal[i] = forma.getFillMergeMode();
                    forma.applyFillMerge(mUndoOrRedoFillMergeCurrent[i]);

                    formasSelected.addForma(forma);
                }

                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.FILL_MERGE);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mUndoOrRedoFillMergeIntersectID);
                group_redo.push(mUndoOrRedoFillMergeOriginal);
                break;

            case STROKE_MERGE:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mUndoOrRedoStrokeMergeIntersectID = (int[]) group_undo.get(4);
                int[] mUndoOrRedoStrokeMergeCurrent = (int[]) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                formasSelected.reset();

                // Same sizing rule as FILL_ALFA.
                int[] mUndoOrRedoStrokeMergeOriginal = new int[mUndoOrRedoStrokeMergeCurrent.length];

                for(int i = 0 ; i < mUndoOrRedoStrokeMergeIntersectID.length ; i++) {
                    forma = groupFormas.getFormas().get(mUndoOrRedoStrokeMergeIntersectID[i]);

                    //Store current merge mode and restore the original one
                    mUndoOrRedoStrokeMergeOriginal[i] = forma.getStrokeMergeMode();
                    forma.applyStrokeMerge(mUndoOrRedoStrokeMergeCurrent[i]);

                    formasSelected.addForma(forma);
                }

                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.STROKE_MERGE);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mUndoOrRedoStrokeMergeIntersectID);
                group_redo.push(mUndoOrRedoStrokeMergeOriginal);
                break;

            case SHADOWN:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mDropShadowFormasID = (int[]) group_undo.get(4);
                JSONObject mDropShadowFormasRead = (JSONObject) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                JSONObject mDropShadowRead = new JSONObject();
                //Store values before applying the new values
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    // Same key and read-before-apply rule as FILL_COLOR.
                    for (int i = 0; i < mDropShadowFormasID.length; i++) {
                        forma = groupFormas.getFormas().get(mDropShadowFormasID[i]);
                        //Store values before applying the new values
                        mDropShadowRead.put(String.valueOf(i) , crdSerialize.readShadow(forma));
                        crdReadDataFile.applyShadowRead(forma, mDropShadowFormasRead.getJSONObject(String.valueOf(i)));
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.SHADOWN.name(), e.getMessage());
                }

                // The shadow tool may not exist. When it does, it is refreshed only after every
                // shadow in the loop is applied.
                ToolShadow mToolShadow = drawingArea.getToolShadow();
                if(mToolShadow != null) {
                    mToolShadow.updateFormaSelect();
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.SHADOWN);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mDropShadowFormasID);
                group_redo.push(mDropShadowRead);
                break;

            case COLOR_FILTER:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mColorFilterFormaID   = (int[]) group_undo.get(4);
                JSONObject mLightFilterFormasRead = (JSONObject) group_undo.get(5);
                // The mode is used for both reading and applying, and it goes to redo unchanged,
                // so undo and redo work on the same filter.
                enumFilters.ColorFilterMode mColorFilterMode = (enumFilters.ColorFilterMode) group_undo.get(6);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                JSONObject mColorFilterRead = new JSONObject();
                //Store values before applying the new values
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    // Same key and read-before-apply rule as FILL_COLOR.
                    for (int i = 0; i < mColorFilterFormaID.length; i++) {
                        forma = groupFormas.getFormas().get(mColorFilterFormaID[i]);
                        //Store values before applying the new values
                        mColorFilterRead.put(String.valueOf(i) , crdSerialize.readColorFilter(forma, mColorFilterMode));
                        crdReadDataFile.applyColorFilter(forma, mLightFilterFormasRead.getJSONObject(String.valueOf(i)),
                                mColorFilterMode);
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.COLOR_FILTER.name(), e.getMessage());
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.COLOR_FILTER);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mColorFilterFormaID);
                group_redo.push(mColorFilterRead);
                group_redo.push(mColorFilterMode);
                break;

            case FILTER_STYLE:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int[] mNoneShaderFormasID = (int[]) group_undo.get(4);
                JSONObject mNoneShaderFormasRead = (JSONObject) group_undo.get(5);
                // The mode passes to redo unchanged; only the per-forma style JSON swaps.
                int mCurrentNoneShaderMode = (int) group_undo.get(6);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();
                JSONObject mNoneShaderRead = new JSONObject();
                //Store values before applying the new values
                formasSelected.reset();//Precisa fazer o reset primeiro

                try {
                    for (int i = 0; i < mNoneShaderFormasID.length; i++) {
                        forma = groupFormas.getFormas().get(mNoneShaderFormasID[i]);
                        //Store values before applying the new values
                        mNoneShaderRead.put(String.valueOf(i) , crdSerialize.readFilterStyle(forma));
                        crdReadDataFile.applyFilterStyle(forma, mNoneShaderFormasRead.getJSONObject(String.valueOf(i)),mCurrentNoneShaderMode);
                        formasSelected.addForma(forma);
                    }
                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILTER_STYLE.name(), e.getMessage());
                }

                //guarda no redo
                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.FILTER_STYLE);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(mNoneShaderFormasID);
                group_redo.push(mNoneShaderRead);
                group_redo.push(mCurrentNoneShaderMode);
                break;

            case ARC_TEXT:
                layer_ID = (int) group_undo.get(2);
                drawingAreaIDs = (int[]) group_undo.get(3);
                int mArcTextFormaId = (int) group_undo.get(4);
                ArcTextData mArcTextCurrentData = (ArcTextData) group_undo.get(5);

                initGroupFormasEdition(drawingArea, layer_ID , drawingAreaIDs);
                groupFormas = drawingArea.getFormaGroup();

                formasSelected.reset();

                forma = groupFormas.getFormas().get(mArcTextFormaId);
                // The current arc settings are copied before the saved ones are set, and the copy
                // becomes the redo payload.
                Texto arcTexto = (Texto) forma;

                //Crie uma cópia para o redo armazenar
                ArcTextData mCopyArcTextData =  getArcTextData(arcTexto);
                //Restore the old value
                setArcTextData(arcTexto, mArcTextCurrentData);

                //Updating... After that show the amendment to the user
                arcTexto.updatePath();
                formasSelected.addForma(arcTexto);

                group_redo.push(enumEditions.EDIT_GROUP);
                group_redo.push(enumEditions.ARC_TEXT);
                group_redo.push(layer_ID);
                group_redo.push(drawingAreaIDs);
                group_redo.push(arcTexto.groupID);
                //For redo
                group_redo.push(mCopyArcTextData);
                break;

            default:
                break;

        }// end switch

        // Runs after every case, including default and a GROUP_FORMS record that found no group.
        crdFormas.setFormaSelection(drawingArea);

        // Empty when the edition type has no case here, or when GROUP_FORMS found no GroupForma at
        // its index.
        return group_redo;
    }
}
