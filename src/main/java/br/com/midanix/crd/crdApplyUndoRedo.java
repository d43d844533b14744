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
 * Undo dispatcher: each enumEditions case reads its operands from the recorded stack, restores the
 * earlier state, and builds the matching redo stack.
 */
public class crdApplyUndoRedo {

    /**
     * Reverses one recorded edition on mDocumento and returns a new stack in the same shape: the
     * tag first, then operands. The operands hold the values captured just before the reversal. A
     * tag that no case handles returns an empty stack, and selection is still refreshed.
     */
    public static Stack<Object> applyUndo(Documento mDocumento, Stack<Object> stack) {

        Object object;
        Stack<Object> mStackRedo;
        FormasSelected mFormasSelected;
        MainActivity mainActivity;

        mFormasSelected = mDocumento.getFormasSelected();
        mainActivity = mDocumento.getMainActivity();

        // An open group edition is closed and the fragment back stack cleared before any operand
        // is resolved. This makes layer and forma indices refer to the document rather than to the
        // edition.
        if (!mainActivity.mDocumento.getGroupFormasEdition().isEmpty()) {

            object = mainActivity.mDocumento.getGroupFormasEdition().firstElement();
            mainActivity.mDocumento.closeMaskGroupEdit();
            crdFragments.clearAllBackStack(mainActivity);
        }

        int idx;
        int size;
        Object objectBK;
        Object input;
        Imagem imagem;
        Matrix matrix;
        Forma forma;
        Vetor vetor;
        Layer layer;
        Pontos pontos;
        PontoControle pontosControl;
        Texto txt;
        Formas formas;
        // Element 0 is always the edition tag. The operands follow at fixed positions for each
        // tag. They are read with get(), so the input stack is left unchanged.
        enumEditions enumEdition = (enumEditions) stack.get(0);

        int[] layerParts;
        int[] indexFormas;
        int[] currentIds;
        int[] restoreIds;
        int indexForma, indexLayer;
        JSONObject jsonObjectReverse;
        JSONArray jsonArrayReverse;
        float[] cArr;
        mStackRedo = new Stack<>();

        switch (enumEdition) {

            case REPLACE_FORMAS:

                formas = (Formas) stack.get(1);
                Formas formasBitmaps = new Formas();

                for (Forma f : formas) {

                    if (f instanceof Imagem) {

                        imagem = (Imagem) f;

                        // A bitmap that was recycled while the forma was off the document is
                        // reloaded from its temp file before the forma is shown again.
                        if (imagem.getBitmap().isRecycled())
                            restoreBitmapTempFile(mDocumento, imagem);

                    } else if (f instanceof Vetor) {

                        imagem = ((Vetor) f).mImagem;

                        if (imagem != null) {

                            if (imagem.getBitmap().isRecycled())
                                restoreBitmapTempFile(mDocumento, imagem);
                        }
                    }

                    // setElementAt puts the stored forma back at its ID. The value it returns is
                    // collected as the redo operand, so redo can swap the two again.
                    formasBitmaps.add(f.getLayer().setElementAt(f, f.ID));
                }

                // The image-use checks run only after every replacement, so each check sees the
                // final contents of the layers.
                for (idx = 0; idx < formasBitmaps.size(); idx++)
                    crdFormas.checkFormaImagemInUse(mDocumento, formasBitmaps.get(idx));

                mFormasSelected.reset();
                mFormasSelected.addFormas(formas);
                mStackRedo.push(enumEditions.REPLACE_FORMAS);
                mStackRedo.push(formasBitmaps);


                break;

            case CORNER_RETANG:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                input = (JSONArray) stack.get(3);
                jsonArrayReverse = new JSONArray();

                mFormasSelected.reset();

                try {

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        idx = indexFormas[i];
                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(idx);

                        // Each entry of the array is a raw float[4] of corner values, not a nested
                        // JSONArray. cArr[0..3] are passed in that order.
                        cArr = (float[]) ((JSONArray) input).get(i);

                        if (forma instanceof Retangulo) {

                            Retangulo retangulo = (Retangulo) forma;

                            // The old corners are stored at the same index i, so that reverse
                            // entries stay aligned with layerParts. Formas that are neither
                            // Retangulo nor Imagem get no entry at i.
                            jsonArrayReverse.put(i, retangulo.getCorners());
                            retangulo.applyRoudedCorner(cArr[0],
                                    cArr[1],
                                    cArr[2],
                                    cArr[3]);

                        } else if (forma instanceof Imagem) {

                            Imagem bitmap = (Imagem) forma;
                            jsonArrayReverse.put(i, bitmap.getCorners());
                            bitmap.applyRoudedCorner(cArr[0],
                                    cArr[1],
                                    cArr[2],
                                    cArr[3]);
                        }

                        mFormasSelected.addForma(forma);
                    }

                    crdFormas.setSelectFormaListener(true);

                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.CORNER_RETANG.name(), e.getMessage());
                }

                // The redo entry is pushed even when a JSONException was reported. It then holds
                // the reverse values read before the failure.
                mStackRedo.push(enumEditions.CORNER_RETANG);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(jsonArrayReverse);


                break;

            case CIRCLE_ARC:

                int layerID = (int) stack.get(1);
                int idForma = (int) stack.get(2);
                Circulo circulo = (Circulo) mDocumento.getLayers().get(layerID).getFormas().get(idForma);

                float[] valuesCircle = (float[]) stack.get(3);
                enumFormas.CircleType typeCircle = (enumFormas.CircleType) stack.get(4);

                mStackRedo.push(enumEditions.CIRCLE_ARC);
                mStackRedo.push(layerID);
                mStackRedo.push(idForma);
                // The current start and sweep angles and the circle type are captured before the
                // update, so redo can restore the arc.
                mStackRedo.push(new float[]{circulo.mStartAngle, circulo.mSweepAngle});
                mStackRedo.push(circulo.getCircleType());

                // For a full circle the stored angles are ignored. Otherwise the third argument
                // chooses the PIZZA style of arc.
                if (typeCircle == enumFormas.CircleType.CIRCLE)
                    circulo.updateCircle();
                else
                    circulo.updateArc(valuesCircle[0],
                            valuesCircle[1],
                            typeCircle == enumFormas.CircleType.PIZZA);

                mFormasSelected.reset();
                mFormasSelected.addForma(circulo);

                crdFormas.setSelectFormaListener(true);
                break;

            case POLYGON_SIDES:

                layerID = (int) stack.get(1);
                idForma = (int) stack.get(2);
                int sides = (int) stack.get(3);

                Poligono poligono = (Poligono) mDocumento.getLayers().get(layerID).getFormas().get(idForma);
                mStackRedo.push(enumEditions.POLYGON_SIDES);
                mStackRedo.push(layerID);
                mStackRedo.push(idForma);
                // The current side count is pushed before updatePoligono changes it.
                mStackRedo.push(poligono.mSides);
                poligono.updatePoligono(sides);
                mFormasSelected.reset();
                mFormasSelected.addForma(poligono);


                break;

            case DOCUMENT:

                size = stack.size();

                // Five entries: the tag, units, model page, width and height. Any other size is
                // reported as a fatal undo error, and the document is left unchanged.
                if (size == 5) {

                    mStackRedo.push(enumEditions.DOCUMENT);
                    mStackRedo.push(mDocumento.getUnits());
                    mStackRedo.push(mDocumento.getModelPage());
                    mStackRedo.push(mDocumento.getPageWidth());
                    mStackRedo.push(mDocumento.getPageHeight());

                    mDocumento.setUnits((enumDoc.Units) stack.get(1));
                    mDocumento.setModelPage((int) stack.get(2));
                    // Width and height are stored boxed as Float. Casting to float unboxes them,
                    // and an entry of any other type would throw here.
                    mDocumento.setPageSize((float) stack.get(3),
                            (float) stack.get(4));

                } else
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.DOCUMENT.name(), String.valueOf(size));


                break;

            case ADD_FORMA:


                size = stack.size();

                // Exactly two entries: the tag and the added forma. Undoing an add removes the
                // forma and then checks whether its image is still used.
                if (size == 2) {

                    forma = (Forma) stack.get(1);
                    mStackRedo.push(enumEditions.ADD_FORMA);
                    mStackRedo.push(forma);
                    forma.getLayer().removeForma(forma);
                    mFormasSelected.reset();
                    crdFormas.checkFormaImagemInUse(mDocumento, forma);

                } else
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.ADD_FORMA.name(), String.valueOf(size));


                break;

            case ADD_FORMAS:

                size = stack.size();

                if (size == 2) {

                    formas = (Formas) stack.get(1);
                    mStackRedo.push(enumEditions.ADD_FORMAS);
                    mStackRedo.push(formas);

                    mFormasSelected.reset();
                    mDocumento.getLayers().removeAllFormas(formas);

                    for (idx = 0; idx < formas.size(); idx++)
                        crdFormas.checkFormaImagemInUse(mDocumento, formas.get(idx));

                    // The top tool bar is emptied because the formas it may have been showing are
                    // gone.
                    mDocumento.getMainActivity().mainBinding.contentTopTools.removeAllViews();

                } else
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.ADD_FORMAS.name(), String.valueOf(size));


                break;

            case TRANSLATE:

                size = stack.size();

                if (size == 4) {

                    layerParts = (int[]) stack.get(1);
                    indexFormas = (int[]) stack.get(2);
                    matrix = (Matrix) stack.get(3);

                    mStackRedo.push(enumEditions.TRANSLATE);
                    mStackRedo.push(layerParts);
                    mStackRedo.push(indexFormas);
                    mStackRedo.push(matrix);
                    Matrix minv = new Matrix();
                    // The recorded matrix is the transform that was applied, and its inverse
                    // undoes it. Android's Matrix.invert leaves minv untouched when the matrix is
                    // singular, so minv stays identity and the formas do not move. Redo receives
                    // the original matrix, not the inverse.
                    matrix.invert(minv);

                    mFormasSelected.reset();

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];

                        Formas formasLayer = mDocumento.getLayers().get(indexLayer).getFormas();

                        // Only TRANSLATE skips entries whose index is beyond the layer's current
                        // size. SCALE, ROTATE and SKEW index directly.
                        if (indexForma < formasLayer.size()) {

                            forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);
                            forma.setTranslate(minv);
                            mFormasSelected.addForma(forma);
                        }
                    }

                } else
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.TRANSLATE.name(), String.valueOf(size));


                break;

            case SCALE:

                size = stack.size();

                if (size == 4) {

                    layerParts = (int[]) stack.get(1);
                    indexFormas = (int[]) stack.get(2);
                    matrix = (Matrix) stack.get(3);

                    mStackRedo.push(enumEditions.SCALE);
                    mStackRedo.push(layerParts);
                    mStackRedo.push(indexFormas);
                    mStackRedo.push(matrix);
                    Matrix minv = new Matrix();
                    matrix.invert(minv);

                    mFormasSelected.reset();

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];
                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);
                        forma.setScale(minv);
                        mFormasSelected.addForma(forma);
                    }

                } else
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.SCALE.name(), String.valueOf(size));


                break;

            case ROTATE:


                size = stack.size();

                if (size == 4) {

                    layerParts = (int[]) stack.get(1);
                    indexFormas = (int[]) stack.get(2);
                    matrix = (Matrix) stack.get(3);

                    mStackRedo.push(enumEditions.ROTATE);
                    mStackRedo.push(layerParts);
                    mStackRedo.push(indexFormas);
                    mStackRedo.push(matrix);
                    Matrix minv = new Matrix();
                    matrix.invert(minv);

                    mFormasSelected.reset();

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];
                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);
                        forma.setRotate(minv);
                        mFormasSelected.addForma(forma);
                    }

                } else
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.ROTATE.name(), String.valueOf(size));


                break;

            case SKEW:

                size = stack.size();

                if (size == 4) {

                    layerParts = (int[]) stack.get(1);
                    indexFormas = (int[]) stack.get(2);
                    matrix = (Matrix) stack.get(3);

                    mStackRedo.push(enumEditions.SKEW);
                    mStackRedo.push(layerParts);
                    mStackRedo.push(indexFormas);
                    mStackRedo.push(matrix);
                    Matrix minv = new Matrix();
                    matrix.invert(minv);

                    mFormasSelected.reset();

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];
                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);
                        forma.setSkew(minv);
                        mFormasSelected.addForma(forma);
                    }

                } else
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.SKEW.name(), String.valueOf(size));


                break;

            case FILL_COLOR:

                size = stack.size();

                if (size == 4) {

                    layerParts = (int[]) stack.get(1);
                    indexFormas = (int[]) stack.get(2);
                    input = (JSONObject) stack.get(3);

                    jsonObjectReverse = new JSONObject();

                    mFormasSelected.reset();

                    try {

                        for (int i = 0; i < layerParts.length; i++) {

                            indexLayer = layerParts[i];
                            indexForma = indexFormas[i];

                            forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);

                            // For each forma, the current fill is serialised under the key
                            // String.valueOf(i) before the recorded fill at the same key is
                            // applied. This is why input and reverse share the "0", "1", ... key
                            // scheme.
                            jsonObjectReverse.put(String.valueOf(i),
                                    crdSerialize.readFillColor(forma));

                            crdReadDataFile.applyFillColorRead(forma, ((JSONObject) input).getJSONObject(String.valueOf(i)));
                            mFormasSelected.addForma(forma);
                        }

                    } catch (JSONException e) {
                        crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILL_COLOR.name(), e.getMessage());
                    }

                    mStackRedo.push(enumEditions.FILL_COLOR);
                    mStackRedo.push(layerParts);
                    mStackRedo.push(indexFormas);
                    mStackRedo.push(jsonObjectReverse);

                } else
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILL_COLOR.name(), String.valueOf(size));


                break;

            case STROKE_COLOR:

                size = stack.size();

                if (size == 4) {

                    layerParts = (int[]) stack.get(1);
                    indexFormas = (int[]) stack.get(2);
                    input = (JSONObject) stack.get(3);

                    jsonObjectReverse = new JSONObject();

                    mFormasSelected.reset();

                    try {

                        for (int i = 0; i < layerParts.length; i++) {

                            indexLayer = layerParts[i];
                            indexForma = indexFormas[i];

                            forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);

                            // Same keyed scheme as FILL_COLOR: the stroke colour is read out
                            // before it is overwritten.
                            jsonObjectReverse.put(String.valueOf(i),
                                    crdSerialize.readStrokeColor(forma));

                            crdReadDataFile.applyStrokeColorRead(forma, ((JSONObject) input).getJSONObject(String.valueOf(i)));
                            mFormasSelected.addForma(forma);
                        }

                    } catch (JSONException e) {
                        crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_COLOR.name(), e.getMessage());
                    }

                    mStackRedo.push(enumEditions.STROKE_COLOR);
                    mStackRedo.push(layerParts);
                    mStackRedo.push(indexFormas);
                    mStackRedo.push(jsonObjectReverse);

                } else
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_COLOR.name(), String.valueOf(size));


                break;

            case STROKE_WIDTH:

                size = stack.size();

                if (size == 4) {

                    layerParts = (int[]) stack.get(1);
                    indexFormas = (int[]) stack.get(2);
                    input = (JSONObject) stack.get(3);

                    jsonObjectReverse = new JSONObject();

                    mFormasSelected.reset();

                    try {

                        for (int i = 0; i < layerParts.length; i++) {

                            indexLayer = layerParts[i];
                            indexForma = indexFormas[i];

                            forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);

                            // The stroke width is read out under key i before the recorded value
                            // is applied.
                            jsonObjectReverse.put(String.valueOf(i),
                                    crdSerialize.readStrokeWidth(forma));

                            crdReadDataFile.applyStrokeWidthRead(forma, ((JSONObject) input).getJSONObject(String.valueOf(i)));
                            mFormasSelected.addForma(forma);
                        }

                    } catch (JSONException e) {
                        crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_WIDTH.name(), e.getMessage());
                    }

                    mStackRedo.push(enumEditions.STROKE_WIDTH);
                    mStackRedo.push(layerParts);
                    mStackRedo.push(indexFormas);
                    mStackRedo.push(jsonObjectReverse);

                } else
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_WIDTH.name(), String.valueOf(size));


                break;

            case STROKE_POSITION:

                // Unlike the cases above, the stroke attribute cases from here on do not check the
                // stack size.
                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                input = (JSONObject) stack.get(3);

                jsonObjectReverse = new JSONObject();

                mFormasSelected.reset();

                try {

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];

                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);

                        jsonObjectReverse.put(String.valueOf(i),
                                crdSerialize.readStrokePosition(forma));

                        crdReadDataFile.applyStrokePositionRead(forma, ((JSONObject) input).getJSONObject(String.valueOf(i)));
                        mFormasSelected.addForma(forma);
                    }

                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_POSITION.name(), e.getMessage());
                }

                mStackRedo.push(enumEditions.STROKE_POSITION);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(jsonObjectReverse);

                break;

            case STROKE_JOIN:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                input = (JSONObject) stack.get(3);

                jsonObjectReverse = new JSONObject();

                mFormasSelected.reset();

                try {

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];

                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);

                        jsonObjectReverse.put(String.valueOf(i),
                                crdSerialize.readStrokeJoin(forma));

                        crdReadDataFile.applyStrokeJoinRead(forma, ((JSONObject) input).getJSONObject(String.valueOf(i)));
                        mFormasSelected.addForma(forma);
                    }

                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_JOIN.name(), e.getMessage());
                }

                mStackRedo.push(enumEditions.STROKE_JOIN);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(jsonObjectReverse);

                break;

            case STROKE_CAP:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                input = (JSONObject) stack.get(3);

                jsonObjectReverse = new JSONObject();

                mFormasSelected.reset();

                try {

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];

                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);

                        jsonObjectReverse.put(String.valueOf(i),
                                crdSerialize.readStrokeCap(forma));

                        crdReadDataFile.applyStrokeCapRead(forma, ((JSONObject) input).getJSONObject(String.valueOf(i)));
                        mFormasSelected.addForma(forma);
                    }

                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_CAP.name(), e.getMessage());
                }

                mStackRedo.push(enumEditions.STROKE_CAP);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(jsonObjectReverse);

                break;

            case STROKE_DASH:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                input = (JSONObject) stack.get(3);

                jsonObjectReverse = new JSONObject();

                mFormasSelected.reset();

                try {

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];

                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);

                        jsonObjectReverse.put(String.valueOf(i),
                                crdSerialize.readStrokeDash(forma));

                        crdReadDataFile.applyStrokeDashRead(forma, ((JSONObject) input).getJSONObject(String.valueOf(i)));
                        mFormasSelected.addForma(forma);
                    }

                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_DASH.name(), e.getMessage());
                }

                mStackRedo.push(enumEditions.STROKE_DASH);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(jsonObjectReverse);

                break;

            case ORDER_FRONT:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] indexForma2s = (int[]) stack.get(3);
                mStackRedo.push(enumEditions.ORDER_FRONT);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(indexForma2s);


                mFormasSelected.reset();
                objectBK = new Formas();

                for (int i = 0; i < layerParts.length; i++) {

                    // The formas were moved to the last layer, and indexForma2s holds their
                    // positions there. All of them are collected before any is removed, because
                    // removing one first would shift the positions of the rest.
                    forma = mDocumento.getLayers().lastElement().getFormas().get(indexForma2s[i]);
                    ((Formas) objectBK).add(forma);
                }

                // They are removed together only after collection. The loop below then puts each
                // one back in its recorded layer at its recorded index, taking them in array
                // order.
                mDocumento.getLayers().removeAllFormas((Formas) objectBK);

                for (int i = 0; i < layerParts.length; i++) {

                    mDocumento.getLayers().get(layerParts[i]).insertFormaAt(((Formas) objectBK).get(i),
                            indexFormas[i]);

                    mFormasSelected.addForma(((Formas) objectBK).get(i));
                }


                break;

            case ORDER_BACK:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] indexFormas3s = (int[]) stack.get(3);
                mStackRedo.push(enumEditions.ORDER_BACK);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(indexFormas3s);

                mFormasSelected.reset();
                objectBK = new Formas();

                for (int i = 0; i < layerParts.length; i++) {

                    // This is the mirror of ORDER_FRONT. The formas currently sit in the first
                    // layer at indexFormas3s, and all are collected before the batch removal so
                    // that those positions stay valid.
                    forma = mDocumento.getLayers().firstElement().getFormas().get(indexFormas3s[i]);
                    ((Formas) objectBK).add(forma);
                }

                mDocumento.getLayers().firstElement().removeFormas((Formas) objectBK);

                // Reinsertion runs from the last entry to the first. This is the reverse of
                // ORDER_FRONT, so the earlier recorded entries end up in front at the recorded
                // indices.
                for (int i = layerParts.length - 1; i >= 0; i--) {

                    mDocumento.getLayers().get(layerParts[i]).insertFormaAt(((Formas) objectBK).get(i),
                            indexFormas[i]);

                    mFormasSelected.addForma(((Formas) objectBK).get(i));
                }

                break;

            case ORDER_UP:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] indexUps = (int[]) stack.get(3);
                int[] indexTo = (int[]) stack.get(4);
                mFormasSelected.reset();
                objectBK = new Formas();

                // Every forma is resolved to an object first. The moves below change layer
                // contents, so layerParts/indexFormas pairs would stop pointing at the right
                // formas once any forma has been moved.
                for (int i = 0; i < indexFormas.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);
                    ((Formas) objectBK).add(forma);
                }

                // The moves are processed from last to first. When the target layer matches the
                // source layer, the forma is swapped back to indexTo. Otherwise it is moved to
                // layer indexUps and appended at its end.
                for (int i = indexUps.length - 1; i >= 0; i--) {

                    forma = ((Formas) objectBK).get(i);

                    if (layerParts[i] == indexUps[i]) {

                        // The current index is looked up with indexOf rather than read from
                        // indexFormas, because earlier swaps in this loop may have moved the
                        // forma.
                        int indexOf = forma.getLayer().getFormas().indexOf(forma);
                        forma.getLayer().swapFormas(indexOf,
                                indexTo[i]);

                    } else {

                        forma.getLayer().removeForma(forma);
                        mDocumento.getLayers().get(indexUps[i]).addForma(forma);
                    }
                }

                mFormasSelected.addFormas((Formas) objectBK);
                mStackRedo.push(enumEditions.ORDER_UP);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(indexUps);
                mStackRedo.push(indexTo);

                break;

            case ORDER_DOWN:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] indexDown = (int[]) stack.get(3);
                int[] indexTor = (int[]) stack.get(4);

                mFormasSelected.reset();
                objectBK = new Formas();

                for (int i = 0; i < layerParts.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);
                    ((Formas) objectBK).add(forma);
                }

                for (int i = indexDown.length - 1; i >= 0; i--) {

                    forma = ((Formas) objectBK).get(i);

                    if (layerParts[i] == indexDown[i]) {

                        int indexOf = forma.getLayer().getFormas().indexOf(forma);
                        forma.getLayer().swapFormas(indexOf,
                                indexTor[i]);

                    } else {

                        forma.getLayer().removeForma(forma);
                        // A forma going back to another layer is inserted at position 0. In
                        // ORDER_UP it is appended at the end instead.
                        mDocumento.getLayers().get(indexDown[i]).insertFormaAt(forma, 0);
                    }
                }

                mFormasSelected.addFormas((Formas) objectBK);
                mStackRedo.push(enumEditions.ORDER_DOWN);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(indexDown);
                mStackRedo.push(indexTor);

                break;

            case ORDER_CHANGE:

                idx = (int) stack.get(1);
                int[] positions = (int[]) stack.get(2);
                mFormasSelected.reset();

                layer = mDocumento.getLayers().get(idx);
                // The recorded positions are swapped back. The forma now at positions[0] is
                // selected, and redo receives the same positions array.
                layer.swapFormas(positions[1],
                        positions[0]);

                mFormasSelected.addForma(layer.getFormas().get(positions[0]));

                mStackRedo.push(enumEditions.ORDER_CHANGE);
                mStackRedo.push(idx);
                mStackRedo.push(positions);

                break;

            case ALIGN_FORMAS:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                Matrix matrixs[] = (Matrix[]) stack.get(3);
                mStackRedo.push(enumEditions.ALIGN_FORMAS);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(matrixs);

                mFormasSelected.reset();

                for (int i = 0; i < indexFormas.length; i++) {

                    indexLayer = layerParts[i];
                    indexForma = indexFormas[i];

                    forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);
                    matrix = new Matrix();
                    // Each forma has its own alignment matrix, so each one is inverted separately.
                    // A singular matrix gives identity and leaves that forma in place.
                    matrixs[i].invert(matrix);
                    forma.setTranslate(matrix);
                    mFormasSelected.addForma(forma);
                }


                break;

            case GROUP_FORMS:

                idx = (int) stack.get(1);
                idForma = (int) stack.get(2);
                currentIds = (int[]) stack.get(3);
                forma = mDocumento.getLayers().get(idx).getFormas().get(idForma);

                if (forma instanceof GroupForma) {

                    GroupForma group = (GroupForma) forma;
                    // The children's IDs are captured before they are reinserted, so that redo can
                    // find them again. currentIds is indexed by child position, so its length must
                    // be at least the number of children.
                    restoreIds = new int[group.mFormas.size()];

                    for (int w = 0; w < group.mFormas.size(); w++) {

                        Forma f = group.mFormas.get(w);
                        restoreIds[w] = f.ID;
                        // Each child gets back the layer from currentIds and is inserted at its
                        // own ID. Only after that is the group itself removed.
                        f.setLayer(mDocumento.getLayers().get(currentIds[w]));
                        f.getLayer().insertFormaAt(f, f.ID);
                    }

                    group.getLayer().removeForma(group);

                    mFormasSelected.reset();
                    mFormasSelected.addFormas(group.mFormas);
                    mStackRedo.push(enumEditions.GROUP_FORMS);
                    mStackRedo.push(currentIds);
                    mStackRedo.push(restoreIds);
                }


                break;

            case UNGROUP_FORMS:

                restoreIds = (int[]) stack.get(1);
                currentIds = (int[]) stack.get(2);
                GroupForma group = new GroupForma();
                // The new group takes the layer of the first forma listed in restoreIds.
                // restoreIds and currentIds are parallel arrays that hold a layer index and a
                // forma index for each child.
                group.setLayer(mDocumento.getLayers().get(restoreIds[0]));

                for (int w = 0; w < restoreIds.length; w++) {

                    Forma f = mDocumento.getLayers().get(restoreIds[w]).getFormas().get(currentIds[w]);
                    group.addForma(f);
                }

                // The group is inserted just after the last child, at that child's ID + 1. The
                // children are still in place at this point, so the ID is still their current
                // position.
                mDocumento.getLayers().get(group.mFormas.lastElement().getLayer().ID).insertFormaAt(group,
                        group.mFormas.lastElement().ID + 1);

                // Children are removed from last to first so that removing one does not shift the
                // ones still to be removed.
                for (int w = group.mFormas.size() - 1; w >= 0; w--) {

                    Forma f = group.mFormas.get(w);
                    f.getLayer().removeForma(f);
                }

                mFormasSelected.reset();
                mFormasSelected.addForma(group);

                mStackRedo.push(enumEditions.UNGROUP_FORMS);
                // The layer ID and group ID are read after the children are removed. Redo receives
                // these values.
                mStackRedo.push(group.getLayer().ID);
                mStackRedo.push(group.ID);


                break;

            case MATCH_CUT:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                Formas formasApplieds = (Formas) stack.get(3);
                Formas formasInverse = new Formas();

                for (Forma forma2 : formasApplieds)
                    formasInverse.add(forma2.getLayer().setElementAt(forma2, forma2.ID));

                mFormasSelected.reset();

                for (int i = 0; i < layerParts.length; i++)
                    mFormasSelected.addForma(mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]));

                mStackRedo.push(enumEditions.MATCH_CUT);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(formasInverse);


                break;

            case MATCH_UNION:
                int iForma = (int) stack.get(1);
                int iLayer = (int) stack.get(2);
                Formas formasUnion = (Formas) stack.get(3);
                // In this case iForma is used as the layer index and iLayer as the index of the
                // forma inside that layer, the reverse of what the names suggest. The forma
                // removed here is the union result, and it is kept for redo.
                Forma formaUnion = mDocumento.getLayers().get(iForma).removeFormaAt(iLayer);

                // vou incluir os vetores que foram utilizados na uniao
                for (Forma f : formasUnion) {

                    if (f instanceof Imagem) {

                        imagem = (Imagem) f;
                        if (imagem.getBitmap().isRecycled())
                            restoreBitmapTempFile(mDocumento, imagem);

                    } else if (f instanceof Vetor) {

                        imagem = ((Vetor) f).mImagem;

                        if (imagem != null) {

                            if (imagem.getBitmap().isRecycled())
                                restoreBitmapTempFile(mDocumento, imagem);
                        }
                    }

                    f.getLayer().insertFormaAt(f,
                            f.ID);
                }

                mFormasSelected.reset();
                mFormasSelected.addFormas(formasUnion);
                mStackRedo.push(enumEditions.MATCH_UNION);
                mStackRedo.push(formasUnion);
                mStackRedo.push(formaUnion);

                break;

            case MATCH_INTERSECT:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                forma = (Forma) stack.get(3);

                forma.getLayer().removeForma(forma);
                mFormasSelected.reset();

                for (int i = 0; i < layerParts.length; i++)
                    mFormasSelected.addForma(mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]));

                mStackRedo.push(enumEditions.MATCH_INTERSECT);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(forma);

                break;

            case COMBINE_FORMS:

                forma = (Forma) stack.get(1);
                Formas formasApp = (Formas) stack.get(2);

                forma.getLayer().removeForma(forma);
                // The formas are put in ascending order before each one is inserted at its own ID.
                // This way the lower positions are filled first and each later ID still lands
                // where it was recorded.
                crdList.setFormasInOrderCrescent(formasApp);

                for (Forma f : formasApp)
                    f.getLayer().insertFormaAt(f,
                            f.ID);

                mFormasSelected.reset();
                mFormasSelected.addFormas(formasApp);
                mStackRedo.push(enumEditions.COMBINE_FORMS);
                mStackRedo.push(forma);
                mStackRedo.push(formasApp);

                break;

            case SEPARATE_FORMS:

                idx = (int) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                Forma formaSet = (Forma) stack.get(3);

                // The indices are removed from the end of the array backwards. When indexFormas is
                // ascending, this keeps the lower indices valid while the higher ones go.
                for (int i = indexFormas.length - 1; i >= 0; i--)
                    mDocumento.getLayers().get(idx).removeFormaAt(indexFormas[i]);

                // The original single forma goes back at its stored ID, and only after the
                // separated parts are removed.
                formaSet.getLayer().insertFormaAt(formaSet,
                        formaSet.ID);

                mFormasSelected.reset();
                mFormasSelected.addForma(formaSet);
                mStackRedo.push(enumEditions.SEPARATE_FORMS);
                mStackRedo.push(formaSet);

                break;

            case TO_VECTOR:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                Formas formas1 = (Formas) stack.get(3);
                Formas formasCopy = new Formas();

                for (Forma forma2 : formas1)
                    formasCopy.add(forma2.getLayer().setElementAt(forma2, forma2.ID));

                mDocumento.getToolBox().selectedToolForm = false;
                mFormasSelected.reset();

                for (int i = 0; i < layerParts.length; i++)
                    mFormasSelected.addForma(mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]));

                mStackRedo.push(enumEditions.TO_VECTOR);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(formasCopy);

                break;

            case PONTOS_CHANGE:

                Integer[] iLaye = (Integer[]) stack.get(1);
                Integer[] iVeto = (Integer[]) stack.get(2);
                pontos = (Pontos) stack.get(3);
                Pontos pontosApp = (Pontos) stack.get(4);
                Ponto currentPonto, applyPonto;
                Pontos pontosInvert = new Pontos();

                for (int i = 0; i < pontos.size(); i++) {

                    Ponto p = pontos.get(i),
                            pp = pontosApp.get(i);
                    // A copy of each point is taken before updatePonto overwrites it. The copies
                    // become redo's target values, and pontosApp must have at least as many
                    // entries as pontos.
                    pontosInvert.add(p.getCopy());
                    updatePonto(p, pp);
                }

                mFormasSelected.reset();

                for (int i = 0; i < iLaye.length; i++) {

                    // iLaye and iVeto are parallel Integer arrays, one pair per affected vector. A
                    // vector that appears more than once is selected only once.
                    forma = mDocumento.getLayers().get(iLaye[i]).getFormas().get(iVeto[i]);

                    ((Vetor) forma).update();

                    if ((!mFormasSelected.getFormas().contains(forma)))
                        mFormasSelected.addForma(forma);
                }

                mFormasSelected.updatePathVetor();
                mFormasSelected.updatePontosSelected();
                mStackRedo.push(enumEditions.PONTOS_CHANGE);
                mStackRedo.push(iLaye);
                mStackRedo.push(iVeto);
                mStackRedo.push(pontos);
                mStackRedo.push(pontosInvert);

                break;

            case PONTOS_MOVE:

                iLaye = (Integer[]) stack.get(1);
                iVeto = (Integer[]) stack.get(2);
                pontos = (Pontos) stack.get(3);
                matrix = (Matrix) stack.get(4);
                Matrix invert = new Matrix();
                matrix.invert(invert);

                // The inverse of the recorded move is applied to the stored point objects. Redo
                // gets the original matrix back.
                for (Ponto p : pontos)
                    p.moveSelection(invert);

                mFormasSelected.reset();

                for (int i = 0; i < iLaye.length; i++) {

                    forma = mDocumento.getLayers().get(iLaye[i]).getFormas().get(iVeto[i]);

                    ((Vetor) forma).update();

                    if ((!mFormasSelected.getFormas().contains(forma)))
                        mFormasSelected.addForma(forma);
                }

                mFormasSelected.updatePontosSelected();
                mFormasSelected.updatePathVetor();
                mStackRedo.push(enumEditions.PONTOS_MOVE);
                mStackRedo.push(iLaye);
                mStackRedo.push(iVeto);
                mStackRedo.push(pontos);
                mStackRedo.push(matrix);

                break;

            case CONTROL_POINT_MOVE:

                idx = (int) stack.get(1);
                indexForma = (int) stack.get(2);
                pontosControl = (PontoControle) stack.get(3);
                matrix = (Matrix) stack.get(4);
                Matrix invert2 = new Matrix();
                matrix.invert(invert2);

                Ponto pontoControl = pontosControl.getPonto();

                // The vector point owning the control handle is found through equality. If the
                // handle matches neither control point 1 nor control point 2, nothing is moved,
                // but the forma is still updated and selected.
                if (pontoControl.getControl_Point1().equals(pontosControl))
                    pontoControl.moveControlPoint1(invert2);
                else if (pontoControl.getControl_Point2().equals(pontosControl))
                    pontoControl.moveControlPoint2(invert2);

                mFormasSelected.reset();
                Forma f = mDocumento.getLayers().get(idx).getFormas().get(indexForma);

                ((Vetor) f).update();
                mFormasSelected.addForma(f);

                mFormasSelected.updatePathVetor();
                mFormasSelected.updatePontosSelected();
                mStackRedo.push(enumEditions.CONTROL_POINT_MOVE);
                mStackRedo.push(idx);
                mStackRedo.push(indexForma);
                mStackRedo.push(pontosControl);
                mStackRedo.push(matrix);

                break;

            case PONTOS_ADD:

                idx = (int) stack.get(1);
                indexForma = (int) stack.get(2);
                int i1 = (int) stack.get(3);
                Ponto pontoAppInverse = (Ponto) stack.get(4);
                pontos = (Pontos) stack.get(5);
                pontosApp = (Pontos) stack.get(6);
                Pontos pontosInverso = new Pontos();

                // The current state of the affected points is copied for redo before they are
                // reverted.
                for (Ponto currentPn : pontos)
                    pontosInverso.add(currentPn.getCopy());

                mFormasSelected.reset();
                vetor = (Vetor) mDocumento.getLayers().get(idx).getFormas().get(indexForma);
                Pontos currentPontos = vetor.getCaminhos().get(i1).getPontos();
                // The point that was added is removed first. Then the neighbouring points recorded
                // before the add are restored.
                currentPontos.removePonto(pontoAppInverse);

                for (int i = 0; i < pontos.size(); i++) {

                    currentPonto = pontos.get(i);
                    applyPonto = pontosApp.get(i);
                    updatePonto(currentPonto, applyPonto);
                }

                vetor.update();
                vetor.clearSelectPontos();
                mFormasSelected.addForma(vetor);

                mStackRedo.push(enumEditions.PONTOS_ADD);
                mStackRedo.push(idx);
                mStackRedo.push(indexForma);
                mStackRedo.push(i1);
                mStackRedo.push(pontoAppInverse);
                mStackRedo.push(pontos);
                mStackRedo.push(pontosInverso);

                break;

            case PONTOS_DELETE:

                Caminhos caminhosApp = (Caminhos) stack.get(1);
                Caminhos caminhosInvert = (Caminhos) stack.get(2);
                Caminho caminhoApp, caminhoInverse;
                mFormasSelected.reset();

                for (int i = 0; i < caminhosApp.size(); i++) {

                    caminhoApp = caminhosApp.get(i);
                    caminhoInverse = caminhosInvert.get(i);
                    caminhoApp.clearSelectionsAll();

                    for (Ponto po : caminhoInverse.getPontos()) {

                        po.setSelected(true);
                        // Each deleted point goes back at its recorded ID and is marked selected.
                        // updateIDs runs once, after all insertions, so the recorded IDs are not
                        // renumbered partway through the loop.
                        caminhoApp.getPontos().insertElementAt(po, po.ID);
                    }

                    caminhoApp.getPontos().updateIDs();

                    if (!mFormasSelected.getFormas().contains(caminhoApp.mVetor)) {

                        caminhoApp.mVetor.update();
                        mFormasSelected.addForma(caminhoApp.mVetor);
                    }
                }

                mFormasSelected.updatePathVetor();
                mFormasSelected.updatePontosSelected();
                mStackRedo.push(enumEditions.PONTOS_DELETE);
                mStackRedo.push(caminhosApp);
                mStackRedo.push(caminhosInvert);

                break;

            case CAMINHOS_CLOSED:

                iLaye = (Integer[]) stack.get(1);
                arrayIDs ids = (arrayIDs) stack.get(2);

                mFormasSelected.reset();

                for (int i = 0; i < iLaye.length; i++) {

                    vetor = (Vetor) mDocumento.getLayers().get((Integer) iLaye[i]).getFormas().get((Integer) ids.getKey().get(i));

                    // ids keys hold forma indices and values hold Integer[] path indices for the
                    // same entry i. Each listed path is reopened.
                    for (Integer wz : (Integer[]) ids.getValues().get(i))
                        vetor.getCaminhos().get(wz).setPathClosed(false);

                    vetor.update();
                    mFormasSelected.addForma(vetor);
                }

                mFormasSelected.updatePontosSelected();
                mStackRedo.push(enumEditions.CAMINHOS_CLOSED);
                mStackRedo.push(iLaye);
                mStackRedo.push(ids);

                break;

            case CAMINHOS_BREAK:

                Caminhos[] caminhosArray = (Caminhos[]) stack.get(1);
                ArrayList<Caminhos> cK = new ArrayList<>();
                mFormasSelected.reset();

                for (Caminhos caminhos : caminhosArray) {

                    Vetor vetorApplied = caminhos.get(0).mVetor;
                    Caminhos caminhosInvertLine = new Caminhos();
                    // The vector's current paths are copied into a new container before
                    // setCaminhos replaces them. The redo entry then keeps the broken state,
                    // independent of the vector's list.
                    caminhosInvertLine.addAll(vetorApplied.getCaminhos());
                    cK.add(caminhosInvertLine);
                    vetorApplied.setCaminhos(caminhos);

                    if (!mFormasSelected.getFormas().contains(vetorApplied))
                        mFormasSelected.addForma(vetorApplied);
                }

                mFormasSelected.updatePontosSelected();
                mStackRedo.push(enumEditions.CAMINHOS_BREAK);
                mStackRedo.push(cK.toArray(new Caminhos[0]));

                break;

            case CAMINHOS_MERGER:

                caminhosApp = (Caminhos) stack.get(1);
                Caminhos cH = new Caminhos();

                mFormasSelected.reset();

                for (Caminho caminho : caminhosApp) {

                    Vetor vetorApp = caminho.mVetor;

                    // The path currently at caminho.ID is saved for redo before the recorded path
                    // replaces it in the same slot.
                    cH.add(vetorApp.getCaminhos().get(caminho.ID));
                    vetorApp.getCaminhos().set(caminho.ID, caminho);

                    if (!mFormasSelected.getFormas().contains(vetorApp)) {

                        vetorApp.update();
                        mFormasSelected.addForma(vetorApp);
                    }
                }

                // Point selection is flagged on so that updatePontosSelected treats the merged
                // paths as a point edit.
                mFormasSelected.isPontoSelected = true;
                mFormasSelected.updatePontosSelected();
                mStackRedo.push(enumEditions.CAMINHOS_MERGER);
                mStackRedo.push(cH);

                break;

            case PEN_ADD_PONTO:

                idx = (int) stack.get(1);
                indexForma = (int) stack.get(2);
                i1 = (int) stack.get(3);
                Ponto ponto = (Ponto) stack.get(4);

                mStackRedo.push(enumEditions.PEN_ADD_PONTO);
                mStackRedo.push(idx);
                mStackRedo.push(indexForma);
                mStackRedo.push(i1);
                mStackRedo.push(ponto);

                mFormasSelected.reset();
                vetor = (Vetor) mDocumento.getLayers().get(idx).getFormas().get(indexForma);
                pontos = vetor.getCaminhos().get(i1).getPontos();
                // Removes the exact point object the pen added, looked up by equality within path
                // i1.
                pontos.remove(ponto);

                vetor.update();
                mFormasSelected.addForma(vetor);

                break;

            case EDIT_TEXT:

                idx = (int) stack.get(1);
                indexForma = (int) stack.get(2);
                String text = (String) stack.get(3);

                txt = (Texto) mDocumento.getLayers().get(idx).getFormas().get(indexForma);
                // The current text is kept so that redo can put it back.
                String textInserted = txt.getText();

                mFormasSelected.reset();
                txt.setText(text);
                // The layer row for this forma is refreshed so that the new text shows in the
                // layer list.
                txt.getLayer().notifyItemChanged(txt.ID);
                mFormasSelected.addForma(txt);

                mStackRedo.push(enumEditions.EDIT_TEXT);
                mStackRedo.push(idx);
                mStackRedo.push(indexForma);
                mStackRedo.push(textInserted);

                break;

            case REMOVE_FORMAS:

                formas = (Formas) stack.get(1);

                for (Forma fPart : formas) {

                    if (fPart instanceof Imagem) {

                        imagem = (Imagem) fPart;

                        if (imagem.getBitmap().isRecycled())
                            restoreBitmapTempFile(mDocumento, imagem);

                    } else if (fPart instanceof Vetor) {

                        imagem = ((Vetor) fPart).mImagem;

                        if (imagem != null) {

                            if (imagem.getBitmap().isRecycled())
                                restoreBitmapTempFile(mDocumento, imagem);
                        }
                    }

                    // Each removed forma goes back at its stored ID, after any recycled bitmap has
                    // been reloaded.
                    fPart.getLayer().insertFormaAt(fPart,
                            fPart.ID);
                }

                mFormasSelected.reset();
                mFormasSelected.addFormas(formas);
                mStackRedo.push(enumEditions.REMOVE_FORMAS);
                mStackRedo.push(formas);
                break;

            case REMOVE_LAYER:

                layer = (Layer) stack.get(1);
                // The active layer is cleared and its row refreshed before the removed layer is
                // reinserted at its own ID. The redo stack holds only the tag.
                int posLayerActive = mDocumento.getLayers().clearSelection();
                mDocumento.getToolLayers().getAdapterLayers().notifyItemChanged(posLayerActive);

                mDocumento.getLayers().addLayerAt(layer,
                        layer.ID);

                mDocumento.getToolLayers().getAdapterLayers().notifyItemInserted(layer.ID);

                mFormasSelected.reset();
                mStackRedo.push(enumEditions.REMOVE_LAYER);

                break;

            case ADD_LAYER:

                idx = (int) stack.get(1);

                // Undoing an add deletes the currently selected layer and makes layer idx active
                // again. The deleted layer is kept for redo.
                Layer layerSelected = mDocumento.getLayers().deleteLayerSelected();
                mDocumento.getToolLayers().getAdapterLayers().notifyItemRemoved(layerSelected.ID);
                mDocumento.getLayers().get(idx).setActive(true);
                mDocumento.getToolLayers().getAdapterLayers().notifyItemChanged(idx);
                mStackRedo.push(enumEditions.ADD_LAYER);
                mStackRedo.push(layerSelected);

                break;

            case INSERT_MASK:

                iForma = (int) stack.get(1);
                iLayer = (int) stack.get(2);
                indexFormas = (int[]) stack.get(3);
                matrix = (Matrix) stack.get(4);
                Matrix matrixInvert = new Matrix();
                matrix.invert(matrixInvert);

                forma = mDocumento.getLayers().get(iForma).getFormas().get(iLayer);
                mFormasSelected.reset();
                int[] layerIds = new int[indexFormas.length];
                int[] formaIds = new int[indexFormas.length];

                for (int w = 0; w < indexFormas.length; w++) {

                    // Each indexFormas entry indexes the host forma's mask list, not a layer. The
                    // forma is moved back by the inverse matrix and reinserted in its own layer at
                    // its ID.
                    Forma maskForma = forma.getFormasMask().get(indexFormas[w]);
                    maskForma.setTranslate(matrixInvert);
                    maskForma.getLayer().insertFormaAt(maskForma, maskForma.ID);
                    mFormasSelected.addForma(maskForma);
                    layerIds[w] = maskForma.getLayer().ID;
                    formaIds[w] = maskForma.ID;
                }

                // This works only because the selection was reset before the loop: it then holds
                // exactly the formas just taken out of the mask, and they are removed from the
                // mask in one call.
                forma.getFormasMask().removeFormas(mFormasSelected.getFormas());
                forma.updateLayerPreview();
                mDocumento.closeMaskGroupEdit();
                // Stack.add and push both append to the end, so the redo order is the same as in
                // the other cases.
                mStackRedo.add(enumEditions.INSERT_MASK);
                mStackRedo.push(iForma);
                mStackRedo.push(iLayer);
                mStackRedo.push(layerIds);
                mStackRedo.push(formaIds);
                mStackRedo.push(matrix);

                break;

            case EXTRACT_MASK:

                iForma = (int) stack.get(1);
                iLayer = (int) stack.get(2);
                layerIds = (int[]) stack.get(3);
                formaIds = (int[]) stack.get(4);
                forma = mDocumento.getLayers().get(iForma).getFormas().get(iLayer);
                mFormasSelected.reset();
                Formas form = new Formas();

                // The formas to put back into the mask are looked up through the layerIds/formaIds
                // pairs. These are the same arrays that INSERT_MASK pushes for redo.
                for (int w = 0; w < layerIds.length; w++)
                    form.add(mDocumento.getLayers().get(layerIds[w]).getFormas().get(formaIds[w]));

                forma.addFormasInMask(form);

                // After they are added to the mask, every mask forma is removed from its layer,
                // going from the end backwards.
                for (int w = forma.getFormasMask().size() - 1; w >= 0; w--) {

                    Forma forma2 = forma.getFormasMask().get(w);
                    forma2.getLayer().removeForma(forma2);
                }

                mFormasSelected.addForma(forma);
                mDocumento.closeMaskGroupEdit();
                mStackRedo.add(enumEditions.EXTRACT_MASK);
                mStackRedo.push(iForma);
                mStackRedo.push(iLayer);

                break;


            case COLOR_FILTER:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                input = (JSONObject) stack.get(3);
                enumFilters.ColorFilterMode mode = (enumFilters.ColorFilterMode) stack.get(4);
                jsonObjectReverse = new JSONObject();

                mFormasSelected.reset();

                try {

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];

                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);

                        // The filter mode is passed both to the read and to the apply. It is
                        // pushed last so that redo can use the same mode.
                        jsonObjectReverse.put(String.valueOf(i),
                                crdSerialize.readColorFilter(forma, mode));

                        crdReadDataFile.applyColorFilter(forma, ((JSONObject) input).getJSONObject(String.valueOf(i)), mode);
                        mFormasSelected.addForma(forma);
                    }

                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.COLOR_FILTER.name(), e.getMessage());
                }

                mStackRedo.push(enumEditions.COLOR_FILTER);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(jsonObjectReverse);
                mStackRedo.push(mode);


                break;

            case FILTER_STYLE:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                input = (JSONObject) stack.get(3);
                int filterStyle = (int) stack.get(4);
                jsonObjectReverse = new JSONObject();

                mFormasSelected.reset();

                try {

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];

                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);

                        // The current filter style is read out before the recorded style is
                        // applied, which uses filterStyle.
                        jsonObjectReverse.put(String.valueOf(i),
                                crdSerialize.readFilterStyle(forma));

                        crdReadDataFile.applyFilterStyle(forma, ((JSONObject) input).getJSONObject(String.valueOf(i)), filterStyle);
                        mFormasSelected.addForma(forma);
                    }

                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILTER_STYLE.name(), e.getMessage());
                }

                mStackRedo.push(enumEditions.FILTER_STYLE);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(jsonObjectReverse);
                mStackRedo.push(filterStyle);

                break;

            case ARC_TEXT:

                idx = (int) stack.get(1);
                indexForma = (int) stack.get(2);
                ArcTextData data = (ArcTextData) stack.get(3);
                mFormasSelected.reset();

                txt = (Texto) mDocumento.getLayers().get(idx).getFormas().get(indexForma);
                // The current arc settings are read before the recorded ones are set, and the text
                // path is rebuilt to match.
                ArcTextData arcTextDataInvert = getArcTextData(txt);
                setArcTextData(txt, data);
                txt.updatePath();
                mFormasSelected.addForma(txt);

                mStackRedo.push(enumEditions.ARC_TEXT);
                mStackRedo.push(txt.getLayer().ID);
                mStackRedo.push(txt.ID);
                mStackRedo.push(arcTextDataInvert);

                break;

            case MODEL_STYLES:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                input = (JSONArray) stack.get(3);
                jsonArrayReverse = new JSONArray();

                mFormasSelected.reset();

                try {

                    for (int i = 0; i < layerParts.length; i++) {

                        forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);

                        JSONObject jsonForma = new JSONObject();
                        // The whole forma is serialised as the reverse value. A model style can
                        // change more than one attribute.
                        crdSerialize.readForma(forma, jsonForma);
                        jsonArrayReverse.put(jsonForma);

                        crdReadDataFile.applyModelStyle(forma, ((JSONArray) input).getJSONObject(i), false);
                        mFormasSelected.addForma(forma);
                    }

                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.MODEL_STYLES.name(), e.getMessage());
                }

                mStackRedo.push(enumEditions.MODEL_STYLES);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(jsonArrayReverse);

                break;

            case SHADOWN:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                input = (JSONObject) stack.get(3);
                jsonObjectReverse = new JSONObject();

                mFormasSelected.reset();

                try {

                    for (int i = 0; i < layerParts.length; i++) {

                        indexLayer = layerParts[i];
                        indexForma = indexFormas[i];

                        forma = mDocumento.getLayers().get(indexLayer).getFormas().get(indexForma);

                        jsonObjectReverse.put(String.valueOf(i),
                                crdSerialize.readShadow(forma));

                        crdReadDataFile.applyShadowRead(forma, ((JSONObject) input).getJSONObject(String.valueOf(i)));
                        mFormasSelected.addForma(forma);
                    }

                } catch (JSONException e) {
                    crdErrors.fatalErrorUndo(mainActivity, enumEditions.SHADOWN.name(), e.getMessage());
                }

                ToolShadow toolShadow = mDocumento.getToolShadow();

                // An open shadow tool is refreshed to show the restored values.
                if (toolShadow != null)
                    toolShadow.updateFormaSelect();

                mStackRedo.add(enumEditions.SHADOWN);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.add(jsonObjectReverse);


                break;

            case FILL_MERGE:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] mergesApp = (int[]) stack.get(3);
                indexFormas3s = new int[mergesApp.length];
                mFormasSelected.reset();

                for (int i = 0; i < layerParts.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);
                    // The current merge mode is saved for each forma before the recorded one is
                    // applied.
                    indexFormas3s[i] = forma.getFillMergeMode();
                    forma.applyFillMerge(mergesApp[i]);
                    mFormasSelected.addForma(forma);
                }

                ToolFillMerge fillMerge = mDocumento.getToolFillMerge();

                // The tool shows the mode of the first selected forma. This expects the selection
                // to be non-empty when the tool is open.
                if (fillMerge != null)
                    fillMerge.updateMergeSelect(mFormasSelected.getFormas().firstElement().getFillMergeMode());


                mStackRedo.push(enumEditions.FILL_MERGE);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(indexFormas3s);

                break;

            case STROKE_MERGE:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] mergesSt = (int[]) stack.get(3);
                indexFormas3s = new int[mergesSt.length];

                mFormasSelected.reset();

                for (int i = 0; i < layerParts.length; i++){

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);
                    indexFormas3s[i] = forma.getStrokeMergeMode();
                    forma.applyStrokeMerge(mergesSt[i]);
                    mFormasSelected.addForma(forma);
                }

                ToolStrokeMerger strokeMerger = mDocumento.getToolStrokeMerge();

                // Same as FILL_MERGE, for stroke merge modes.
                if (strokeMerger != null)
                    strokeMerger.updateMergeSelect(mFormasSelected.getFormas().firstElement().getStrokeMergeMode());


                mStackRedo.push(enumEditions.STROKE_MERGE);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(indexFormas3s);

                break;

            case TEXT_LINE_SPACE:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                float[] linesSp = (float[]) stack.get(3);
                mFormasSelected.reset();

                float[] linesSpRevert = new float[linesSp.length];

                for (int i = 0; i < indexFormas.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);

                    if (forma instanceof Texto) {

                        txt = (Texto) forma;
                        // Entries for formas that are not Texto keep 0 in the revert array and are
                        // not selected.
                        linesSpRevert[i] = txt.getLineSpacing();
                        txt.setLineSpacing(linesSp[i]);
                        mFormasSelected.addForma(txt);
                    }
                }

                mStackRedo.push(enumEditions.TEXT_LINE_SPACE);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(linesSpRevert);

                break;

            case TEXT_LETTER_SPACE:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                float[] lettersSp = (float[]) stack.get(3);
                mFormasSelected.reset();

                float[] lettersSpRevert = new float[lettersSp.length];

                for (int i = 0; i < indexFormas.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);

                    if (forma instanceof Texto) {

                        txt = (Texto) forma;
                        // Letter spacing is read back from the fill paint.
                        lettersSpRevert[i] = txt.getPaintFill().getLetterSpacing();
                        txt.setLetterSpacing(lettersSp[i]);
                        mFormasSelected.addForma(txt);
                    }
                }

                mStackRedo.push(enumEditions.TEXT_LETTER_SPACE);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(lettersSpRevert);

                break;

            //text
            case TEXT_CHANGE_ALIGN:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] aligns = (int[]) stack.get(3);
                mFormasSelected.reset();

                int[] originAligns = new int[aligns.length];

                for (int i = 0; i < layerParts.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);

                    if (forma instanceof Texto) {

                        txt = (Texto) forma;

                        // The current alignment is stored as ordinal() + 1 so that it uses the
                        // same 1-based codes as the branch below (1 = LEFT, 2 = CENTER, 3 =
                        // RIGHT). A stored value of 2 therefore restores CENTER when it is
                        // replayed. A code outside 1..3 leaves the alignment unchanged.
                        originAligns[i] = txt.getAlignTexto().ordinal() + 1;

                        int align = aligns[i];
                        if (align == 1)
                            txt.setAlingText(Paint.Align.LEFT);
                        else if (align == 2)
                            txt.setAlingText(Paint.Align.CENTER);
                        else if (align == 3)
                            txt.setAlingText(Paint.Align.RIGHT);

                        mFormasSelected.addForma(txt);
                    }
                }

                mStackRedo.push(enumEditions.TEXT_CHANGE_ALIGN);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(originAligns);

                break;

            //text
            case TEXT_CHANGE_UNDERLINE:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] flags = (int[]) stack.get(3);
                mFormasSelected.reset();

                int[] flagsOringin = new int[flags.length];

                for (int i = 0; i < indexFormas.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);

                    if (forma instanceof Texto) {

                        txt = (Texto) forma;
                        // Flags are stored as 1 for on and 0 for off. Any value other than 1 turns
                        // the style off.
                        flagsOringin[i] = txt.getFontUnderLine() ? 1 : 0;
                        txt.setFontUnderLine(flags[i] == 1);
                        mFormasSelected.addForma(txt);
                    }
                }

                mStackRedo.push(enumEditions.TEXT_CHANGE_UNDERLINE);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(flagsOringin);

                break;

            //text
            case TEXT_CHANGE_ITALIC:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] ints = (int[]) stack.get(3);
                mFormasSelected.reset();

                int[] intsOrigin = new int[ints.length];

                for (int i = 0; i < indexFormas.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);

                    if (forma instanceof Texto) {

                        txt = (Texto) forma;
                        // Same 1/0 flag convention as underline.
                        intsOrigin[i] = txt.getFontItalic() ? 1 : 0;
                        txt.setFontItalic(ints[i] == 1);
                        mFormasSelected.addForma(txt);
                    }
                }

                mStackRedo.push(enumEditions.TEXT_CHANGE_ITALIC);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(intsOrigin);

                break;

            //text
            case TEXT_CHANGE_BOLD:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] booleans = (int[]) stack.get(3);
                mFormasSelected.reset();

                int[] originBooleans = new int[booleans.length];

                for (int i = 0; i < indexFormas.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);

                    if (forma instanceof Texto) {

                        txt = (Texto) forma;
                        // Same 1/0 flag convention as underline.
                        originBooleans[i] = txt.getFontBold() ? 1 : 0;
                        txt.setFontBold(booleans[i] == 1);
                        mFormasSelected.addForma(txt);
                    }
                }

                mStackRedo.push(enumEditions.TEXT_CHANGE_BOLD);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(originBooleans);

                break;

            //text
            case TEXT_CHANGE_SIZE:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                float[] sizes = (float[]) stack.get(3);
                float[] originSizes = new float[sizes.length];
                mFormasSelected.reset();

                for (int i = 0; i < indexFormas.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);

                    if (forma instanceof Texto) {

                        txt = (Texto) forma;
                        // The current font size is saved before the recorded size is set. Formas
                        // that are not Texto leave 0 in the array.
                        originSizes[i] = txt.getFontSize();
                        txt.setFontSize(sizes[i]);
                        mFormasSelected.addForma(txt);
                    }
                }

                mStackRedo.push(enumEditions.TEXT_CHANGE_SIZE);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(originSizes);

                break;

            //text
            case TEXT_CHANGE_FONT:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                Typeface[] fontsX = (Typeface[]) stack.get(3);
                String[] nameFonts = (String[]) stack.get(4);
                int[] idFonts = (int[]) stack.get(5);
                Typeface[] fontsInverse = new Typeface[fontsX.length];
                String[] nameFontsInverse = new String[nameFonts.length];
                int[] idFontsInverse = new int[idFonts.length];
                // The tag is pushed before the loop and the operands after it. The typeface, name
                // and id arrays are parallel, one entry per forma.
                mStackRedo.push(enumEditions.TEXT_CHANGE_FONT);

                mFormasSelected.reset();

                for (int i = 0; i < layerParts.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);

                    if (forma instanceof Texto) {

                        txt = (Texto) forma;
                        fontsInverse[i] = txt.mTypeFace;
                        nameFontsInverse[i] = txt.nameFont;
                        idFontsInverse[i] = txt.mIdFont;
                        txt.setTypeFace(fontsX[i], nameFonts[i], idFonts[i]);
                        mFormasSelected.addForma(txt);
                    }
                }

                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(fontsInverse);
                mStackRedo.push(nameFontsInverse);
                mStackRedo.push(idFontsInverse);

                break;

            case FILL_ALFA:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] alfas = (int[]) stack.get(3);
                mFormasSelected.reset();
                int[] originalsFillAlfa = new int[alfas.length];

                for (int i = 0; i < layerParts.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);
                    // The current fill alpha is saved before the recorded value is set.
                    originalsFillAlfa[i] = forma.getFillAlfa();
                    forma.setFillAlfa(alfas[i]);
                    mFormasSelected.addForma(forma);
                }

                ToolTransparency toolFillTransparency = mDocumento.getToolFillTransparency();

                // An open transparency tool shows the first selected forma's restored alpha.
                if (toolFillTransparency != null)
                    toolFillTransparency.updateAlfa(mFormasSelected.getFormas().firstElement().getFillAlfa());

                mStackRedo.push(enumEditions.FILL_ALFA);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(originalsFillAlfa);

                break;

            case STROKE_ALFA:

                layerParts = (int[]) stack.get(1);
                indexFormas = (int[]) stack.get(2);
                int[] alfas_Stroke = (int[]) stack.get(3);
                mFormasSelected.reset();
                int[] _originalsStrokeAlfa = new int[alfas_Stroke.length];

                for (int i = 0; i < layerParts.length; i++) {

                    forma = mDocumento.getLayers().get(layerParts[i]).getFormas().get(indexFormas[i]);
                    // The stroke alpha is read from the stroke Paint, whose alpha ranges from 0 to
                    // 255.
                    _originalsStrokeAlfa[i] = forma.getPaintStroke().getAlpha();
                    forma.setStrokeAlfa(alfas_Stroke[i]);
                    mFormasSelected.addForma(forma);
                }

                mStackRedo.push(enumEditions.STROKE_ALFA);
                mStackRedo.push(layerParts);
                mStackRedo.push(indexFormas);
                mStackRedo.push(_originalsStrokeAlfa);

                break;
        }

        // Runs after every case, including a tag that no case handles, so that the selection state
        // matches the restored document.
        crdFormas.setFormaSelection(mDocumento);

        return mStackRedo;
    }


}
