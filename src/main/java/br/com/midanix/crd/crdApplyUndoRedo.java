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
import java.util.Collections;
import br.com.midanix.draw.FormasMask;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import br.com.midanix.R;
import br.com.midanix.tools.ToolGroup;
import br.com.midanix.tools.ToolMask;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Objects;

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
                int[] formasIds = (int[]) stack.get(4);
                forma = mDocumento.getLayers().get(idx).getFormas().get(idForma);

                if (forma instanceof GroupForma) {

                    GroupForma group = (GroupForma) forma;
                    // The places the children left are handed to redo, so that it can find them
                    // again. currentIds is indexed by child position, so its length must be at
                    // least the number of children.
                    for (int w = 0; w < group.mFormas.size(); w++) {

                        Forma f = group.mFormas.get(w);
                        f.ID = formasIds[w];
                        // Each child gets back the layer from currentIds and is inserted at the
                        // place it left. Only after that is the group itself removed.
                        f.setLayer(mDocumento.getLayers().get(currentIds[w]));
                        f.getLayer().insertFormaAt(f, f.ID);
                    }

                    group.getLayer().removeForma(group);

                    mFormasSelected.reset();
                    mFormasSelected.addFormas(group.mFormas);
                    mStackRedo.push(enumEditions.GROUP_FORMS);
                    mStackRedo.push(currentIds);
                    mStackRedo.push(formasIds);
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

    /**
     * Replays stored editions on a Documento. Each edition is a Stack whose order of slots is a
     * contract shared by the code that builds it and the case here that reads it.
     */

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
                // Members are removed from last to first and only then handed to the group. addFormas
                // gives the group the first member's ID, so the layer is numbered again, and the
                // group's layer and ID pushed below reflect where the group finally sits.
                for (int i = formas.size() - 1; 0 <= i; i--) {
                    forma = formas.get(i);
                    forma.getLayer().removeForma(forma);
                }
                group.addFormas(formas);
                group.getLayer().getFormas().updateIDs();
                formasSelected.reset();
                formasSelected.addForma(group);
                stackUndo.push(enumEditions.GROUP_FORMS);
                stackUndo.push(group.getLayer().ID);
                stackUndo.push(group.ID);
                stackUndo.push(idLayer);
                stackUndo.push(idForma);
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
                        // As the ungroup did, the children take the group's place.
                        forma.getLayer().insertFormaAt(forma, idFormaInt + i);
                        idFormas[i] = forma.getLayer().ID;
                        zOrder[i] = forma.ID;
                    }
                    group.getLayer().removeForma(group);
                    formasSelected.reset();
                    formasSelected.addFormas(group.mFormas);
                    // The reverting stack is an UNGROUP_FORMS edition: slot 1 holds each member's
                    // layer ID and slot 2 its shape ID. The names idFormas and zOrder do not match
                    // what they hold.
                    stackUndo.push(enumEditions.UNGROUP_FORMS);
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
                // Sources are removed from last to first, and each is checked for image use only
                // after leaving its layer. The result then goes back at its own ID, the slot the
                // union left it in.
                for (int i = formasNew.size() - 1; i >= 0; i--) {
                    Forma f = formasNew.get(i);
                    formasNew.get(i).getLayer().removeForma(f);
                    crdFormas.checkFormaImagemInUse(documento, f);
                }
                forma.getLayer().insertFormaAt(forma, forma.ID);
                formasSelected.reset();
                formasSelected.addForma(forma);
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
                // The sources are removed first; the new shape then goes back at its own ID, the
                // slot the merge left it in.
                documento.getLayers().removeAllFormas(formas);
                formaNew.getLayer().insertFormaAt(formaNew, formaNew.ID);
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

    /**
     * Undo entries are Stacks with the EDIT_MASK tag at index 0, the action at 1, the group index at
     * 2, the group ids at 3, and the action's own data from 4 on. The returned entry starts with the
     * same four fields.
     */

	/**
	 * Reverts an edit recorded inside a mask and returns the entries needed to redo it.
	 */
	public static Stack<Object> applyUndoEditMask(Documento documento, Stack<Object> object) {
    FormasSelected formasSelected = documento.getFormasSelected();
		MainActivity mainActivity = documento.getMainActivity();
		// Index 0 is not read here. A null action makes the switch throw NullPointerException.
		enumEditions typesActions = (enumEditions)object.get(1);
		Stack<Object> objectsReverse = new Stack<Object>();

	  switch (typesActions) {
			case ADD_FORMA:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      Forma forma = (Forma)object.get(4);
	      // Every case calls initGroupFormasEdition before reading documento.getFormaMask(). New
	      // cases should keep that order.
	      initGroupFormasEdition(documento, group_index, group_ids);
	      documento.getFormaMask().getFormasMask().removeForma(forma);
				formasSelected.reset();
	      // This is called with the removed shape, after it has left the mask list.
	      crdFormas.checkFormaImagemInUse(documento, forma);

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(forma);
				break;
			}

			case ADD_FORMAS:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      Formas formas = (Formas)object.get(4);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();

	      for (Forma forma : formas) {
		      mask.getFormasMask().remove(forma);
		      crdFormas.checkFormaImagemInUse(documento, forma);
	      }
	      // Plain remove is used inside the loop, so updateIDs runs once after all removals.
	      mask.getFormasMask().updateIDs();
				formasSelected.reset();

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(formas);
				break;
			}

			case TRANSLATE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      Matrix matrix = (Matrix)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Matrix invertMatrix = new Matrix();
	      // The stored matrix is the forward edit, so undo applies its inverse. A move of (10,-5)
	      // is undone by (-10,5), and a scale of 2 by 0.5. If the matrix cannot be inverted,
	      // invert returns false and leaves invertMatrix as the identity it was created as, so the
	      // shapes do not move. The redo entry keeps the original matrix, not the inverse.
	      matrix.invert(invertMatrix);

				formasSelected.reset();
	      for (int id : idsMask) {
		      Forma forma = mask.getFormasMask().get(id);
		      forma.setTranslate(invertMatrix);
					formasSelected.addForma( forma );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(matrix);
				break;
			}

			case SCALE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      Matrix matrix = (Matrix)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Matrix invertMatrix = new Matrix();
	      matrix.invert(invertMatrix);

				formasSelected.reset();
	      for (int id : idsMask) {
		      Forma forma = mask.getFormasMask().get(id);
		      forma.setScale(invertMatrix);
		      formasSelected.addForma( forma );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(matrix);
				break;
			}

			case ROTATE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      Matrix matrix = (Matrix)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Matrix invertMatrix = new Matrix();
	      matrix.invert(invertMatrix);

				formasSelected.reset();
	      for (int id : idsMask) {
		      Forma forma = mask.getFormasMask().get(id);
		      forma.setRotate(invertMatrix);
		      formasSelected.addForma( forma );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(matrix);
				break;
			}

			case SKEW:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      Matrix matrix = (Matrix)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Matrix invertMatrix = new Matrix();
	      matrix.invert(invertMatrix);

				formasSelected.reset();
	      for (int id : idsMask) {
		      Forma forma = mask.getFormasMask().get(id);
		      forma.setSkew(invertMatrix);
		      formasSelected.addForma( forma );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(matrix);
				break;
			}

			case FILL_COLOR:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      // The current value is read into dataUndo before the stored value is applied;
			      // reading it afterwards would capture the restored value and make redo a no-op.
			      // Keys are "0","1",… in idsMask order, so with idsMask {4,7} shape 4 uses "0"
			      // and shape 7 uses "1". On a JSONException the loop stops: earlier shapes are
			      // already changed, later ones are not, and dataUndo also holds the entry for the
			      // shape whose apply failed. The partial dataUndo is still pushed.
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readFillColor(forma) );
			      crdReadDataFile.applyFillColorRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILL_COLOR.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_COLOR:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokeColor(forma) );
			      crdReadDataFile.applyStrokeColorRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_COLOR.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_WIDTH:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokeWidth(forma) );
			      crdReadDataFile.applyStrokeWidthRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_WIDTH.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_POSITION:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokePosition(forma) );
			      crdReadDataFile.applyStrokePositionRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_POSITION.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_JOIN:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokeJoin(forma) );
			      crdReadDataFile.applyStrokeJoinRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_JOIN.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_CAP:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokeCap(forma) );
			      crdReadDataFile.applyStrokeCapRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_CAP.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case MODEL_STYLES: {
			    // Same entry as the top-level MODEL_STYLES after the edit path: ids at 4, styles at 5.
			    initGroupFormasEdition(documento, (int) object.get(2), (int[]) object.get(3));
			    JSONArray stylesOld = applyModelStylesAt(documento, documento.getFormaMask().getFormasMask(), (int[]) object.get(4), (JSONArray) object.get(5));
			    for (int s = 0; s < 5; s++) objectsReverse.push(object.get(s));
			    objectsReverse.push(stylesOld);
			    break;
			}
			case STROKE_DASH:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokeDash(forma) );
			      crdReadDataFile.applyStrokeDashRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_DASH.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case ORDER_FRONT:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				int[] idsOriginalOrder = (int[])object.get(5);
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(idsOriginalOrder);
			  initGroupFormasEdition(documento, group_index, group_ids);
			  Forma mask = documento.getFormaMask();

			  formasSelected.reset();
			  Formas formasChange = new Formas();
			  for (int idChange : idsOriginalOrder) {
				  formasChange.add( mask.getFormasMask().get(idChange) );
			  }
			  mask.getFormasMask().removeAll(formasChange);

			  // Each shape goes back to the index stored at the same position in idsMask, and
			  // lower indices are filled first. For example, if [A,B] remain, X's target is 0 and
			  // Y's is 2, then inserting X gives [X,A,B] and inserting Y gives [X,A,Y,B]. Each
			  // shape lands on its own index only when idsMask is ascending in this walk.
			  for (int c = 0; c < idsMask.length; c++) {
				  Forma forma = formasChange.get(c);
				  mask.getFormasMask().insertElementAt(forma, idsMask[c]);
					formasSelected.addForma( forma );
			  }

			  mask.getFormasMask().updateIDs();
				break;
			}

			case ORDER_BACK:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				int[] idsOriginalOrder = (int[])object.get(5);
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(idsOriginalOrder);
			  initGroupFormasEdition(documento, group_index, group_ids);
			  Forma mask = documento.getFormaMask();

			  formasSelected.reset();
			  Formas formasChange = new Formas();
			  for (int idChange : idsOriginalOrder) {
				  formasChange.add( mask.getFormasMask().get(idChange) );
			  }
			  mask.getFormasMask().removeAll(formasChange);

				// This loop walks from the last pair to the first, unlike ORDER_FRONT.
				// formasChange.get(c) is still paired with idsMask[c], so idsMask and
				// idsOriginalOrder must have the same length and matching order. If idsMask is
				// longer, get(c) runs past formasChange.
				for (int c = idsMask.length -1; c >= 0; c--) {
					Forma forma = formasChange.get(c);
					mask.getFormasMask().insertElementAt(forma, idsMask[c]);
					formasSelected.addForma( forma );
				}

			  mask.getFormasMask().updateIDs();
				break;
			}

			case ORDER_UP:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsMask = (int[])object.get(4);
				int[] idsOriginalOrder = (int[])object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();

				formasSelected.reset();
	      Formas formaSwap = new Formas();
	      // All shapes are fetched before any swap. updateIDs runs only after the loop, so
	      // forma.maskID inside the loop is still the value from before this undo.
	      for (int idChange : idsOriginalOrder) {
		      formaSwap.add( mask.getFormasMask().get(idChange) );
	      }

	      // Swaps run from the last pair to the first. formaSwap.get(c) is paired with idsMask[c],
	      // so both arrays need the same length.
	      for(int c=idsMask.length-1; c>=0; c--) {
		      Forma forma = formaSwap.get(c);
		      Collections.swap(mask.getFormasMask(), forma.maskID, idsMask[c]);
					formasSelected.addForma( forma );
	      }

	      mask.getFormasMask().updateIDs();
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(idsOriginalOrder);
				break;
			}

			case ORDER_DOWN:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsMask = (int[])object.get(4);
				int[] idsOriginalOrder = (int[])object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();

				formasSelected.reset();
	      Formas formaSwap = new Formas();
	      for (int idChange : idsOriginalOrder) {
		      formaSwap.add( mask.getFormasMask().get(idChange) );
	      }

	      for(int c=idsMask.length-1; c>=0; c--) {
		      Forma forma = formaSwap.get(c);
		      Collections.swap(mask.getFormasMask(), forma.maskID, idsMask[c]);
		      formasSelected.addForma( forma );
	      }

	      mask.getFormasMask().updateIDs();
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(idsOriginalOrder);
				break;
			}

			case ORDER_CHANGE:{
	      int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();

				formasSelected.reset();
				// A swap is its own inverse, so the same idsMask is pushed for redo. idsMask must
				// hold exactly two indices. After the swap, idsMask[0] holds the shape that was at
				// idsMask[1], and that shape is the one selected.
				Collections.swap(mask.getFormasMask(), idsMask[1], idsMask[0]);
				mask.getFormasMask().updateIDs();
				formasSelected.addForma( mask.getFormasMask().get(idsMask[0]) );

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				break;
			}

			case ALIGN_FORMAS:{
	      int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				Matrix[] matrixs = (Matrix[])object.get(5);
	      initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();

				for ( int c = 0; c < idsMask.length; c++ ) {
					// matrixs[c] is the move applied to the shape at idsMask[c], so matrixs must
					// be at least as long as idsMask. A matrix that cannot be inverted leaves the
					// shape where it is.
					Forma forma = mask.getFormasMask().get( idsMask[c] );
					Matrix matrix = new Matrix();
					matrixs[c].invert( matrix );
					forma.setTranslate( matrix );
					formasSelected.addForma( forma );
				}

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(matrixs);
				break;
			}

			case GROUP_FORMS:{
	      int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idGroup = (int)object.get(4);
				int[] idsMask = (int[])object.get(5);
	      initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Forma forma = mask.getFormasMask().get( idGroup );
				// If the shape at idGroup is not a GroupForma, nothing is changed and nothing is
				// pushed. This case then returns an empty stack.
				if (forma instanceof GroupForma) {
					GroupForma groupForma = (GroupForma) forma;
					for ( int c = 0; c < groupForma.mFormas.size(); c++ ) {
						Forma forma1 = groupForma.mFormas.get( c );
						mask.getFormasMask().insertFormaAt( forma1, idsMask[c] );
					}
					mask.getFormasMask().removeForma( groupForma );

					formasSelected.reset();
					formasSelected.addFormas( groupForma.mFormas );

					objectsReverse.push(enumEditions.EDIT_MASK);
					objectsReverse.push(typesActions);
					objectsReverse.push(group_index);
					objectsReverse.push(group_ids);
					objectsReverse.push(idsMask);
				}
        break;
			}

	    case UNGROUP_FORMS:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				GroupForma groupForma = new GroupForma();
				// group_index also indexes documento.getLayers().
				groupForma.setLayer( documento.getLayers().get( group_index ) );
				for (int idMask : idsMask ) {
					Forma forma = mask.getFormasMask().get( idMask );
					groupForma.addForma( forma );
				}

				// The group is inserted at the last member's index before the members are removed,
				// and removeAll then shifts it down by the members in front of it. For example,
				// with members at {2,3,5}, the group goes in at 5, the members end up at 2, 3 and
				// 6, and after removeAll the group sits at 3. idsMask must not be empty, or the
				// length - 1 index is -1.
				mask.getFormasMask().insertElementAt( groupForma, idsMask[ idsMask.length - 1 ] );
				mask.getFormasMask().removeAll( groupForma.getFormas() );
				mask.getFormasMask().updateIDs();
				formasSelected.reset();
				formasSelected.addForma( groupForma );

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				// groupForma.maskID is read after updateIDs, so it reflects the group's index
				// after the members were removed.
				objectsReverse.push(groupForma.maskID);
				break;
			}

	    case MATCH_CUT:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				Formas formas = (Formas) object.get(5);
				Formas formasUndo = new Formas();
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();

		    for (Forma forma : formas ) {
			    // List.set returns the shape that was at that index, so the variable now holds the
			    // shape being replaced, which is what redo needs to put back. Reassigning the loop
			    // variable does not affect the iteration.
			    forma = mask.getFormasMask().set( forma.maskID, forma );
			    formasUndo.add( forma );
		    }

				formasSelected.reset();
				for (int idMask : idsMask) {
					formasSelected.addForma( mask.getFormasMask().get( idMask ) );
				}

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(formasUndo);
				break;
			}

			case MATCH_UNION:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idUnion = (int)object.get(4);
				Formas formas = (Formas) object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				// The union shape leaves first, so the sources go back into the list as it was.
				Forma forma = mask.getFormasMask().remove( idUnion );

		    for (Forma forma1 : formas) {
			    if (forma1 instanceof Imagem) {
				    // These shapes return to the document here, so recycled bitmaps are restored
				    // before insertion.
				    Imagem imagem = (Imagem) forma1;
				    if ( imagem.getBitmap().isRecycled() ) {
					    restoreBitmapTempFile( documento, imagem );
				    }

			    } else if (forma1 instanceof Vetor) {
				    Vetor vetor = (Vetor) forma1;
				    if (vetor.mImagem != null)
					    if ( vetor.mImagem.getBitmap().isRecycled() ) {
						    restoreBitmapTempFile( documento, vetor.mImagem );
					    }
			    }

			    // Shapes are reinserted in the order of formas, which is not sorted here. Each one
			    // lands on its stored maskID only if formas is already in ascending maskID order.
			    mask.getFormasMask().insertElementAt( forma1, forma1.maskID );
		    }

		    mask.getFormasMask().updateIDs();
				formasSelected.reset();
				formasSelected.addFormas( formas );

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(forma);
				objectsReverse.push(formas);
				break;
			}

			case MATCH_INTERSECT:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				Forma formaIntersect = (Forma) object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				mask.getFormasMask().remove( formaIntersect );
				formasSelected.reset();
		    for (int idMask: idsMask) {
			    formasSelected.addForma( mask.getFormasMask().get( idMask ) );
		    }
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(formaIntersect);
				break;
			}

			case COMBINE_FORMS:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Forma formaCombine = (Forma) object.get(4);
				Formas formas = (Formas) object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				mask.getFormasMask().remove( formaCombine );
				// The shapes are sorted before reinsertion so that each insertElementAt at its
				// maskID lands on that exact index; see the worked example at ORDER_FRONT.
				crdList.setMaskFormasInOrderCrescent( formas );
		    for (Forma forma : formas) {
			    mask.getFormasMask().insertElementAt( forma, forma.maskID );
		    }
				mask.getFormasMask().updateIDs();
				formasSelected.reset();
				formasSelected.addFormas( formas );

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(formaCombine);
				objectsReverse.push(formas);
				break;
			}

			case SEPARATE_FORMS:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				Forma formaOwner = (Forma) object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Formas formas = new Formas();
				for (int idMask: idsMask ) {
					formas.add( mask.getFormasMask().get( idMask ) );
				}
				mask.getFormasMask().removeAll( formas );
				mask.getFormasMask().insertElementAt( formaOwner, formaOwner.maskID );
				mask.getFormasMask().updateIDs();
				formasSelected.reset();
				formasSelected.addForma( formaOwner );

				// On a Stack, add and push both append to the end, so cases that mix them still
				// produce entries in the same order.
				objectsReverse.add(enumEditions.EDIT_MASK);
				objectsReverse.add(typesActions);
				objectsReverse.add(group_index);
				objectsReverse.add(group_ids);
				objectsReverse.add(formaOwner);
				break;
			}

	    case TO_VECTOR:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Formas formas = (Formas) object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Formas formasUndo = new Formas();
				for (Forma forma : formas) {
					forma = mask.getFormasMask().set( forma.maskID, forma );
					formasUndo.add( forma );
				}

				documento.getToolBox().selectedToolForm = false;
				formasSelected.reset();
				formasSelected.addFormas( formas );

				objectsReverse.add(enumEditions.EDIT_MASK);
				objectsReverse.add(typesActions);
				objectsReverse.add(group_index);
				objectsReverse.add(group_ids);
				objectsReverse.add(formasUndo);

				break;
			}

			case PONTOS_CHANGE:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Integer[] idVetors = (Integer[])object.get(4);
				Pontos pontosRestores = (Pontos)object.get(5);
				Pontos pontosOld = (Pontos)object.get(6);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Pontos pontosUndos = new Pontos();

				for (int c = 0; c < pontosRestores.size(); c++) {
					Ponto pontoRestore = pontosRestores.get( c );
					Ponto pontoOld = pontosOld.get( c );
					// A copy of the live point is taken before updatePonto changes it; copying
					// afterwards would record the restored state. Redo receives the same live
					// points at index 5 and these copies at index 6, which matches the layout of
					// this entry.
					pontosUndos.add( pontoRestore.getCopy() );
					updatePonto(pontoRestore, pontoOld);
				}

				formasSelected.reset();
				for ( Integer idVetor : idVetors ) {
					Forma forma = mask.getFormasMask().get( idVetor );
					// Every id must refer to a Vetor, or the cast throws. The contains check keeps
					// a vector listed under several ids from being selected twice.
					Vetor vetor = (Vetor) forma;
					vetor.update();
					if ( !formasSelected.getFormas().contains( vetor ) )
						formasSelected.addForma( forma );
				}
				formasSelected.updatePathVetor();
				formasSelected.updatePontosSelected();

				objectsReverse.add(enumEditions.EDIT_MASK);
				objectsReverse.add(typesActions);
				objectsReverse.add(group_index);
				objectsReverse.add(group_ids);
				objectsReverse.add(idVetors);
				objectsReverse.push(pontosRestores);
				objectsReverse.push(pontosUndos);
				break;
			}

			case PONTOS_MOVE:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Integer[] idVetors = (Integer[])object.get(4);
				Pontos pontos = (Pontos)object.get(5);
				Matrix matrixLast = (Matrix) object.get(6);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Matrix matrixUndo = new Matrix();
				matrixLast.invert( matrixUndo );

				for ( Ponto ponto : pontos ) {
					ponto.moveSelection( matrixUndo );
				}

				formasSelected.reset();
				for ( Integer idVetor : idVetors ) {
					Forma forma = mask.getFormasMask().get( idVetor );
					Vetor vetor = (Vetor) forma;
					vetor.update();
					if ( !formasSelected.getFormas().contains( vetor ) )
						formasSelected.addForma( forma );
				}
				formasSelected.updatePontosSelected();
				formasSelected.updatePathVetor();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idVetors );
				objectsReverse.add( pontos );
				objectsReverse.add( matrixLast );
				break;
			}

			case CONTROL_POINT_MOVE:{
				int group_index = (int) object.get( 2 );
				int[] group_ids = (int[]) object.get( 3 );
				int idVetor = (int) object.get( 4 );
				PontoControle pontoControle = (PontoControle) object.get( 5 );
				Matrix matrixLast = (Matrix) object.get( 6 );
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Matrix matrixUndo = new Matrix();
				matrixLast.invert( matrixUndo );

				Ponto ponto = pontoControle.getPonto();
				// The control point is matched by equals against both handles. If it matches
				// neither, no point moves, but the vector is still updated and selected.
				if ( ponto.getControl_Point1().equals( pontoControle ) ) {
					ponto.moveControlPoint1( matrixUndo );
				} else if ( ponto.getControl_Point2().equals( pontoControle ) ) {
					ponto.moveControlPoint2( matrixUndo );
				}

				formasSelected.reset();
				Forma forma = mask.getFormasMask().get( idVetor );
				Vetor vetor = (Vetor) forma;
				vetor.update();
				formasSelected.addForma( forma );
				formasSelected.updatePathVetor();
				formasSelected.updatePontosSelected();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idVetor );
				objectsReverse.add( pontoControle );
				objectsReverse.add( matrixLast );
				break;
			}

			case PONTOS_ADD:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idVetor = (int)object.get(4);
				int idCaminho = (int)object.get(5);
				Ponto pontoAdd = (Ponto)object.get(6);
				Pontos pontosRestores = (Pontos)object.get(7);
				Pontos pontosOld = (Pontos)object.get(8);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Pontos pontosUndos = new Pontos();
				for (Ponto ponto1 : pontosRestores) {
					pontosUndos.add( ponto1.getCopy() );
				}

				formasSelected.reset();
				Vetor vetor = (Vetor) ( mask.getFormasMask().get( idVetor ) );
				// The added point is removed before its neighbours are restored. pontosRestores
				// and pontosOld are parallel and must have the same length.
				vetor.getCaminhos().get( idCaminho ).getPontos().removePonto( pontoAdd );
				for (int c = 0; c < pontosRestores.size(); c++)
					updatePonto( pontosRestores.get( c ), pontosOld.get( c ) );

				vetor.update();
				formasSelected.addForma( vetor );

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idVetor );
				objectsReverse.push( idCaminho );
				objectsReverse.push( pontoAdd );
				objectsReverse.push( pontosRestores );
				objectsReverse.push( pontosUndos );
				break;
			}

			case PONTOS_DELETE:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Caminhos caminhosRestores = (Caminhos)object.get(4);
				Caminhos caminhosDelete = (Caminhos)object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				formasSelected.reset();

				for (int c = 0; c < caminhosRestores.size(); c++) {
					Caminho caminho = caminhosRestores.get( c );
					Caminho caminhoDelete = caminhosDelete.get( c );
					caminho.clearSelectionsAll();

					for (Ponto ponto : caminhoDelete.getPontos()) {
						ponto.setSelected( true );
						// Deleted points are reinserted at their stored ID in the order of
						// caminhoDelete, so that list must be in ascending ID order. They are
						// marked selected so the restored points show as the current point
						// selection.
						caminho.getPontos().insertElementAt( ponto, ponto.ID );
					}

					caminho.getPontos().updateIDs();
					if ( !formasSelected.getFormas().contains( caminho.mVetor ) ) {
						caminho.mVetor.update();
						formasSelected.addForma( caminho.mVetor );
					}
				}

				formasSelected.updatePathVetor();
				formasSelected.updatePontosSelected();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( caminhosRestores );
				objectsReverse.add( caminhosDelete );
				break;
			}

			case CAMINHOS_CLOSED:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				arrayIDs caminhosIDs = (arrayIDs) object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				formasSelected.reset();

				// getKey() and getValues() are parallel lists. Entry c pairs a vector id with the
				// Integer[] of path ids to reopen in that vector.
				for (int c = 0; c < caminhosIDs.getKey().size(); c++) {
					Integer idVetor = (Integer) caminhosIDs.getKey().get( c );
					Vetor vetor = (Vetor) mask.getFormasMask().get( idVetor );

					for (Integer idCaminho : (Integer[]) caminhosIDs.getValues().get( c )) {
						Caminho caminho = vetor.getCaminhos().get( idCaminho );
						caminho.setPathClosed( false );
					}

					vetor.update();
					formasSelected.addForma( vetor );
				}
				formasSelected.updatePontosSelected();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( caminhosIDs );
				break;
			}

			case CAMINHOS_BREAK:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Caminhos[] pathsRestore = (Caminhos[])object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				ArrayList<Caminhos> pathsUndo = new ArrayList<Caminhos>();
				formasSelected.reset();

				for (Caminhos paths1 : pathsRestore) {
					// The first path's mVetor identifies the vector, so every Caminhos in
					// pathsRestore must be non-empty.
					Caminho caminho = paths1.get( 0 );
					Vetor vetorOld = caminho.mVetor;
					Caminhos newPaths = new Caminhos();
					// addAll copies the vector's current path references into a new list. The
					// snapshot is therefore not altered when setCaminhos replaces the vector's
					// list below.
					newPaths.addAll( vetorOld.getCaminhos() );
					pathsUndo.add( newPaths );
					vetorOld.setCaminhos( paths1 );

					if ( !formasSelected.getFormas().contains( vetorOld ) )
						formasSelected.addForma( vetorOld );
				}
				formasSelected.updatePontosSelected();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( pathsUndo.toArray( new Caminhos[0] ) );
				break;
			}

			case CAMINHOS_MERGER:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Caminhos pathsRestore = (Caminhos)object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Caminhos pathsUndo = new Caminhos();
				formasSelected.reset();

				for (Caminho caminho : pathsRestore) {
					Vetor vetor = caminho.mVetor;
					// caminho.ID is used as the path's index in its vector's list. The path
					// currently at that index is saved for redo before the stored one takes its
					// place.
					pathsUndo.add( vetor.getCaminhos().get( caminho.ID ) );
					vetor.getCaminhos().set( caminho.ID, caminho );

					if ( !formasSelected.getFormas().contains( vetor ) ) {
						vetor.update();
						formasSelected.addForma( vetor );
					}
				}
				// The point-selection flag is set before updatePontosSelected runs.
				formasSelected.isPontoSelected = true;
				formasSelected.updatePontosSelected();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( pathsUndo );
				break;
			}

			case PEN_ADD_PONTO:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idVetor = (int)object.get(4);
				int idCaminho = (int)object.get(5);
				Ponto ponto = (Ponto)object.get(6);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.push( idVetor );
				objectsReverse.push( idCaminho );
				objectsReverse.push( ponto );

				formasSelected.reset();
				Vetor vetor = (Vetor) ( mask.getFormasMask().get( idVetor ) );
				vetor.getCaminhos().get( idCaminho ).getPontos().remove( ponto );
				vetor.update();
				formasSelected.addForma( vetor );
				break;
			}

			case EDIT_TEXT:{
				int group_index = (int) object.get( 2 );
				int[] group_ids = (int[]) object.get( 3 );
				int idVetor = (int) object.get( 4 );
				// The value at index 5 is the text to write back. The text it replaces goes into
				// the redo entry.
				String newText = (String) object.get( 5 );
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();

				Forma forma = mask.getFormasMask().get( idVetor );
				Texto texto = (Texto) forma;
				String oldText = texto.getText();

				formasSelected.reset();
				texto.setText( newText );
				formasSelected.addForma( texto );

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.push( idVetor );
				objectsReverse.push( oldText );
				break;
			}

			case REPLACE_FORMAS:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Formas formasRest = (Formas) object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Formas formasUndo = new Formas();
				for (Forma forma : formasRest) {
					// Recycled bitmaps are restored before the shape goes back into the list.
					if (forma instanceof Imagem) {
						Imagem imagem = (Imagem) forma;
						if ( imagem.getBitmap().isRecycled() ) {
							restoreBitmapTempFile( documento, imagem );
						}
					} else if (forma instanceof Vetor) {
						Vetor vetor = (Vetor) forma;
						if(vetor.mImagem != null)
							if ( vetor.mImagem.getBitmap().isRecycled() ) {
								restoreBitmapTempFile( documento, vetor.mImagem );
							}
					}

					forma = mask.getFormasMask().set( forma.maskID, forma );
					formasUndo.add( forma );
				}
				// The check on the replaced shapes runs only after every replacement is done, so
				// each check sees the final list.
				for (int c = 0; c < formasUndo.size(); c++) {
					Forma forma = formasUndo.get( c );
					crdFormas.checkFormaImagemInUse( documento, forma );
				}
				formasSelected.reset();
				formasSelected.addFormas( formasRest );

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.push( formasUndo );
				break;
			}

			case REMOVE_FORMAS:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Formas formasUndo = (Formas) object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();

				for (Forma forma : formasUndo) {
					if (forma instanceof Imagem) {
						Imagem imagem = (Imagem) forma;
						if ( imagem.getBitmap().isRecycled() ) {
							restoreBitmapTempFile( documento, imagem );
						}
					} else if (forma instanceof Vetor) {
						Vetor vetor = (Vetor) forma;
						if(vetor.mImagem != null)
							if ( vetor.mImagem.getBitmap().isRecycled() ) {
								restoreBitmapTempFile( documento, vetor.mImagem );
							}
					}
					// As with MATCH_UNION, formasUndo must be in ascending maskID order for every
					// shape to return to its stored index. updateIDs runs once, after all
					// insertions.
					mask.getFormasMask().insertElementAt( forma, forma.maskID );
				}
				mask.getFormasMask().updateIDs();
				formasSelected.reset();
				formasSelected.addFormas( formasUndo );

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.push( formasUndo );
				break;
			}

			case CORNER_RETANG:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsForma = (int[])object.get(4);
				JSONArray cornersRest = (JSONArray) object.get(5);
				JSONArray cornersOld = new JSONArray();
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      formasSelected.reset();
				try {
	        for (int c=0; c < idsForma.length; c++) {
	          Forma forma = mask.getFormasMask().get( idsForma[c] );
	          // Each entry is a float[] of four corner values, passed to applyRoudedCorner in
	          // index order 0..3.
	          float[] corners = (float[]) cornersRest.get( c );

	          if (forma instanceof Retangulo) {
		          Retangulo retangulo = (Retangulo) forma;
		          // JSONArray.put(index, value) writes by position and pads any skipped slots with
		          // null. This keeps cornersOld[c] paired with idsForma[c]. A shape that is
		          // neither Retangulo nor Imagem leaves its slot unset but is still selected.
		          cornersOld.put( c, retangulo.getCorners() );
		          retangulo.applyRoudedCorner( corners[0], corners[1], corners[2], corners[3] );

	          } else if (forma instanceof Imagem) {
		          Imagem imagem = (Imagem) forma;
		          cornersOld.put( c, imagem.getCorners() );
		          imagem.applyRoudedCorner( corners[0], corners[1], corners[2], corners[3] );
	          }

	          formasSelected.addForma( forma );
	        }

        } catch (JSONException er) {
          crdErrors.fatalErrorUndo(mainActivity, enumEditions.CORNER_RETANG.name(), er.getMessage());
        }

        objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( cornersOld );
				break;
			}

			case CIRCLE_ARC:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idCircle = (int) object.get(4);
				float[] realValues = (float[])object.get(5);
				enumFormas.CircleType circleTypeNew = (enumFormas.CircleType) object.get(6);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				Forma forma = mask.getFormasMask().get( idCircle );
				Circulo circulo = (Circulo) forma;

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idCircle );
				// The current angles and type are captured before the update, in the same layout
				// as entries 5 and 6 of this record. This lets the redo read them back the same
				// way.
				objectsReverse.push( new float[]{circulo.mStartAngle, circulo.mSweepAngle} );
				objectsReverse.push( circulo.getCircleType() );

				if ( circleTypeNew == enumFormas.CircleType.CIRCLE ) {
					circulo.updateCircle();
				} else {
					// Only PIZZA draws the arc in center mode; every other non-CIRCLE type passes
					// false. realValues is read only on this branch and needs at least two
					// elements.
					boolean inCenter = circleTypeNew == enumFormas.CircleType.PIZZA;
					circulo.updateArc( realValues[0], realValues[1], inCenter );
				}

				formasSelected.reset();
				formasSelected.addForma( circulo );
				break;
			}

			case POLYGON_SIDES:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idPolygon = (int) object.get(4);
				int numSides = (int) object.get(5);

				initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				Forma forma = mask.getFormasMask().get( idPolygon );
				Poligono poligono = (Poligono) forma;

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idPolygon );
				objectsReverse.push( poligono.mSides );

				// The current side count is pushed before updatePoligono replaces it.
				poligono.updatePoligono( numSides );
				formasSelected.reset();
				formasSelected.addForma( poligono );
				break;
			}

			case TEXT_CHANGE_FONT:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				Typeface[] oldFace = (Typeface[])object.get(5);
				String[] oldName = (String[])object.get(6);
				int[] oldId = (int[])object.get(7);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				// The new arrays are sized from the old arrays and indexed like idsForma. An id
				// that is not a Texto leaves a null or 0 in its slot of the redo arrays.
				Typeface[] newFace = new Typeface[oldFace.length];
				String[] newName = new String[oldName.length];
				int[] newId = new int[oldId.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
						newFace[c] = texto.mTypeFace;
						newName[c] = texto.nameFont;
						newId[c] = texto.mIdFont;

						texto.setTypeFace( oldFace[c], oldName[c], oldId[c] );
		        formasSelected.addForma( texto );
	        }
        }

        objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newFace );
				objectsReverse.add( newName );
				objectsReverse.add( newId );
				break;
			}

			case TEXT_CHANGE_SIZE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				float[] oldSize = (float[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				float[] newSize = new float[oldSize.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newSize[c] = texto.getFontSize();
			      texto.setFontSize( oldSize[c] );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newSize );
				break;
			}

			case TEXT_CHANGE_BOLD:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] oldBoldValue = (int[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				int[] newBoldValue = new int[oldBoldValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newBoldValue[c] = texto.getFontBold() ? 1 : 0;
			      // Booleans are stored as 1 or 0. Any value other than 1 is treated as false.
			      texto.setFontBold( oldBoldValue[c] == 1 );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newBoldValue );
				break;
			}

			case TEXT_CHANGE_ITALIC:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] oldItalicValue = (int[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				int[] newItalicValue = new int[oldItalicValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newItalicValue[c] = texto.getFontItalic() ? 1 : 0;
			      texto.setFontItalic( oldItalicValue[c] == 1 );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newItalicValue );
				break;
			}

			case TEXT_CHANGE_UNDERLINE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] oldUnderLineValue = (int[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				int[] newUnderLineValue = new int[oldUnderLineValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newUnderLineValue[c] = texto.getFontUnderLine() ? 1 : 0;
			      texto.setFontUnderLine( oldUnderLineValue[c] == 1 );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newUnderLineValue );
				break;
			}

			case TEXT_CHANGE_ALIGN:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] oldAlignValue = (int[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				int[] newAlignValue = new int[oldAlignValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      // Alignment is encoded as ordinal + 1. With Paint.Align's order LEFT, CENTER,
			      // RIGHT, that gives 1, 2 and 3, so RIGHT is stored as 3. A stored value outside
			      // 1..3 leaves the text's alignment as it is, but its current value is still
			      // recorded for redo.
			      newAlignValue[c] = texto.getAlignTexto().ordinal() +1;
			      int align = oldAlignValue[c];
			      if ( align == 1 )
				      texto.setAlingText( Paint.Align.LEFT );
			      else if ( align == 2 )
				      texto.setAlingText( Paint.Align.CENTER );
			      else if ( align == 3 )
				      texto.setAlingText( Paint.Align.RIGHT );

			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newAlignValue );
				break;
			}

			case TEXT_LETTER_SPACE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				float[] oldLetterValue = (float[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				float[] newLetterValue = new float[oldLetterValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newLetterValue[c] = texto.getPaintFill().getLetterSpacing();
			      texto.setLetterSpacing( oldLetterValue[c] );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newLetterValue );
				break;
			}

			case TEXT_LINE_SPACE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				float[] oldLineValue = (float[]) object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				float[] newLineValue = new float[oldLineValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newLineValue[c] = texto.getLineSpacing();
			      texto.setLineSpacing( oldLineValue[c] );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newLineValue );
				break;
			}

			case FILL_ALFA:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] alfaValues = (int[]) object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				formasSelected.reset();
				int[] oldAlfa = new int[alfaValues.length];

	      // alfaValues[c] and oldAlfa[c] pair with idsForma[c], so alfaValues must be at least as
	      // long as idsForma.
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      oldAlfa[c] = forma.getFillAlfa();
		      forma.setFillAlfa( alfaValues[c] );
		      formasSelected.addForma( forma );
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(oldAlfa);
				break;
			}

			case STROKE_ALFA:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] alfaValues = (int[]) object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				formasSelected.reset();
				int[] oldAlfa = new int[alfaValues.length];

	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      oldAlfa[c] = forma.getStrokeAlfa();
		      forma.setStrokeAlfa( alfaValues[c] );
		      formasSelected.addForma( forma );
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(oldAlfa);
				break;
			}

			case FILL_MERGE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] mergeValues = (int[]) object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				formasSelected.reset();
				int[] oldMerge = new int[mergeValues.length];

				for (int c=0; c < idsForma.length; c++) {
					Forma forma = mask.getFormasMask().get( idsForma[c] );
					oldMerge[c] = forma.getFillMergeMode();
					forma.applyFillMerge( mergeValues[c] );
					formasSelected.addForma( forma );
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(oldMerge);
				break;
			}

			case STROKE_MERGE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] mergeValues = (int[]) object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				formasSelected.reset();
				int[] oldMerge = new int[mergeValues.length];

				for (int c=0; c < idsForma.length; c++) {
					Forma forma = mask.getFormasMask().get( idsForma[c] );
					oldMerge[c] = forma.getStrokeMergeMode();
					forma.applyStrokeMerge( mergeValues[c] );
					formasSelected.addForma( forma );
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(oldMerge);
				break;
			}

	    case SHADOWN:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject) object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				JSONObject dataUndo = new JSONObject();
				formasSelected.reset();

				try {
					for (int c=0; c < idsMask.length; c++) {
						Forma forma = mask.getFormasMask().get( idsMask[c] );
						dataUndo.put( String.valueOf( c ), crdSerialize.readShadow(forma) );
						crdReadDataFile.applyShadowRead( forma, data.getJSONObject( String.valueOf( c ) ) );
						formasSelected.addForma( forma );
	        }

        } catch (JSONException er) {
          crdErrors.fatalErrorUndo(mainActivity, enumEditions.SHADOWN.name(), er.getMessage());
        }

	      ToolShadow toolShadow = documento.getToolShadow();
	      // The shadow tool is refreshed only when getToolShadow returns an instance.
	      if (toolShadow != null) {
		      toolShadow.updateFormaSelect();
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.add(idsMask);
				objectsReverse.add(dataUndo);
				break;
			}

			case INSERT_MASK:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int idMaster = (int)object.get(4);
	      int[] idsInsert = (int[])object.get(5);
	      int[] idsOriginalOrder = (int[])object.get(6);
	      Matrix matrixLast = (Matrix) object.get(7);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Forma formaMaster = mask.getFormasMask().get( idMaster );
				Matrix matrixUndo = new Matrix();
				matrixLast.invert( matrixUndo );
				formasSelected.reset();
				Formas formasMaster = new Formas();

		    for (int c=0; c < idsInsert.length; c++) {
			    Forma forma1 = formaMaster.getFormasMask().get( idsInsert[c] );
			    forma1.setTranslate( matrixUndo );
			    mask.getFormasMask().insertFormaAt( forma1, idsOriginalOrder[c] );
			    formasMaster.add( forma1 );
			    formasSelected.addForma( forma1 );
		    }

		    mask.getFormasMask().updateIDs();
		    // The moved shapes are removed from the master only after the loop. Removing them one
		    // by one would shift the master's list and make the later get(idsInsert[c]) calls read
		    // the wrong shape.
		    formaMaster.getFormasMask().removeFormas( formasMaster );

		    objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				// maskID is read after updateIDs and after the insertions above, so redo gets the
				// master's current index. The redo entry drops idsInsert, so it is one element
				// shorter than this one.
				objectsReverse.push(formaMaster.maskID);
				objectsReverse.push(idsOriginalOrder);
				objectsReverse.push(matrixLast);
				break;
			}

			case EXTRACT_MASK:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int maskExtract = (int)object.get(4);
	      int[] idsExtract = (int[])object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Forma formaExtract = mask.getFormasMask().get( maskExtract );

				formasSelected.reset();
				formasSelected.addForma( formaExtract );
				Formas formasExtract = new Formas();

				// All shapes are collected by index before any removal. Removing inside this loop
				// would shift the list under the remaining idsExtract values.
				for (int idMask : idsExtract) {
					formasExtract.add( mask.getFormasMask().get( idMask ) );
				}

				mask.getFormasMask().removeFormas( formasExtract );
				formaExtract.addFormasInMask( formasExtract );

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(formaExtract.maskID);
				break;
			}

			case COLOR_FILTER:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
				enumFilters.ColorFilterMode colorFilterMode = (enumFilters.ColorFilterMode) object.get(6);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

	      formasSelected.reset();
	      try {
		      for (int c=0; c < idsForma.length; c++) {
			      Forma forma = mask.getFormasMask().get( idsForma[c] );
			      dataUndo.put( String.valueOf( c ), crdSerialize.readColorFilter(forma, colorFilterMode) );
			      crdReadDataFile.applyColorFilter( forma, data.getJSONObject( String.valueOf( c ) ), colorFilterMode );
			      formasSelected.addForma( forma );
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.COLOR_FILTER.name(), er.getMessage());
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(dataUndo);
				// The filter mode is passed through unchanged so redo reads and applies the same
				// mode.
				objectsReverse.push(colorFilterMode);
				break;
			}

			case FILTER_STYLE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
				int styleModeIndex = (int) object.get(6);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

	      formasSelected.reset();
	      try {
		      for (int c=0; c < idsForma.length; c++) {
			      Forma forma = mask.getFormasMask().get( idsForma[c] );
			      dataUndo.put( String.valueOf( c ), crdSerialize.readFilterStyle(forma) );
			      crdReadDataFile.applyFilterStyle( forma, data.getJSONObject( String.valueOf( c ) ), styleModeIndex );
			      formasSelected.addForma( forma );
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILTER_STYLE.name(), er.getMessage());
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(dataUndo);
				objectsReverse.push(styleModeIndex);
				break;
			}

			case ARC_TEXT:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int maskId = (int)object.get(4);
				ArcTextData newArc = (ArcTextData) object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				formasSelected.reset();

				Texto texto = (Texto) mask.getFormasMask().get( maskId );
				// The current arc data is read before the new data is set; otherwise redo would
				// get the restored values. updatePath follows so the text is laid out on the
				// restored arc.
				ArcTextData oldArc = getArcTextData(texto);
				setArcTextData(texto, newArc);
				texto.updatePath();

				formasSelected.addForma( texto );
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(texto.maskID);
				objectsReverse.push(oldArc);
				break;
			}
		}

		// This runs after every case, including an action no case handles.
		crdFormas.setFormaSelection( documento );
		return objectsReverse;
	}

    /**
     * Replays edits stored on undo/redo stacks for shapes that live inside a mask. Each stack holds
     * the edit kind at slot 1, the mask id at slot 2, the ids array at slot 3 and an edit-specific
     * payload from slot 4 on.
     */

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
                        crdReadDataFile.applyStrokeJoinRead(forma, jsonApply.getJSONObject(String.valueOf(i)));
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
            case MODEL_STYLES: {
                // Same entry as the top-level MODEL_STYLES after the edit path: ids at 4, styles at 5.
                initGroupFormasEdition(documento, (int) stack.get(2), (int[]) stack.get(3));
                JSONArray stylesOld = applyModelStylesAt(documento, documento.getFormaMask().getFormasMask(), (int[]) stack.get(4), (JSONArray) stack.get(5));
                for (int s = 0; s < 5; s++) undo.push(stack.get(s));
                undo.push(stylesOld);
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
                group.setLayer(documento.getGroupFormasEdition().firstElement().getLayer());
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
                // The removed shapes are taken out from the last to the first; the new shape is
                // then inserted at its stored maskID, the slot the union left it in.
                for (int i = formas.size() - 1; i >= 0; i--) {
                    Forma f = formas.get(i);
                    formasMask.getFormasMask().removeForma(f);
                    // Each removed shape's image use is checked right after its own removal.
                    crdFormas.checkFormaImagemInUse(documento, f);
                }
                formasMask.getFormasMask().insertElementAt(forma, forma.maskID);
                formasMask.getFormasMask().updateIDs();
                formasSelected.reset();
                formasSelected.addForma(forma);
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
                // removeAll drops every shape in formas; the new shape then goes back at its
                // maskID, the slot the merge left it in.
                formasMask.getFormasMask().removeAll(formas);
                formasMask.getFormasMask().insertElementAt(forma, forma.maskID);
                formasMask.getFormasMask().updateIDs();
                formasSelected.reset();
                formasSelected.addForma(forma);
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

    /**
     * Replays one undo record for an edit made inside a Forma group and returns the redo record that
     * reverses it.
     */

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

            case MODEL_STYLES: {
                // Same entry as the top-level MODEL_STYLES after the edit path: ids at 4, styles at 5.
                initGroupFormasEdition(drawingArea, (int) group_undo.get(2), (int[]) group_undo.get(3));
                JSONArray stylesOld = applyModelStylesAt(drawingArea, drawingArea.getFormaGroup().getFormas(), (int[]) group_undo.get(4), (JSONArray) group_undo.get(5));
                for (int s = 0; s < 5; s++) group_redo.push(group_undo.get(s));
                group_redo.push(stylesOld);
                break;
            }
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
                // The result forma leaves before the inserts below, so each lands in the list as
                // it was.
                Forma mNewForma = groupFormas.getFormas().remove(id);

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
                crdList.setGroupFormasInOrderCrescent(mFormasCombine);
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

    @SuppressWarnings("unchecked")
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
            case MODEL_STYLES: {
                // Same entry as the top-level MODEL_STYLES after the edit path: ids at 4, styles at 5.
                initGroupFormasEdition(document, (int) stackRedo.get(2), (int[]) stackRedo.get(3));
                JSONArray stylesOld = applyModelStylesAt(document, document.getFormaGroup().getFormas(), (int[]) stackRedo.get(4), (JSONArray) stackRedo.get(5));
                for (int s = 0; s < 5; s++) stackUndo.push(stackRedo.get(s));
                stackUndo.push(stylesOld);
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

                int count = formas.size() - 1;

                // Sources are removed from last to first by object. checkFormaImagemInUse runs
                // right after each removal.
                for (int i = count; i >= 0; i--) {
                    formaRemove = formas.get(i);
                    groupForma.getFormas().removeForma(formaRemove);
                    crdFormas.checkFormaImagemInUse(document, formaRemove);
                }
                // The merged shape then goes back at its stored groupID, the slot the union left
                // it in.
                groupForma.getFormas().insertElementAt(forma, forma.groupID);

                // Renumbering comes after the removals and the insert, so forma.groupID pushed
                // below is the renumbered value.
                groupForma.updateGroupIDs();

                formasSelected.reset();
                formasSelected.addForma(forma);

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

                // removeAll drops the sources; the combined shape then goes back at its groupID,
                // the slot the merge left it in.
                groupForma.getFormas().removeAll(formas);
                groupForma.getFormas().insertElementAt(forma, forma.groupID);
                groupForma.updateGroupIDs();

                formasSelected.reset();
                formasSelected.addForma(forma);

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

                groupForma.setLayer(document.getGroupFormasEdition().firstElement().getLayer());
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

    /**
     * Applies data[i] to the forma at ids[i] of formas, selects them, and returns the styles they had.
     */
    private static JSONArray applyModelStylesAt(Documento documento, Stack<Forma> formas, int[] ids, JSONArray data) {
        JSONArray stylesOld = new JSONArray();
        documento.getFormasSelected().reset();
        try {
            for (int i = 0; i < ids.length; i++) {
                Forma forma = formas.get(ids[i]);
                JSONObject json = new JSONObject();
                crdSerialize.readForma(forma, json);
                stylesOld.put(json);
                crdReadDataFile.applyModelStyle(forma, data.getJSONObject(i), false);
                documento.getFormasSelected().addForma(forma);
            }
        } catch (JSONException e) {
            crdErrors.fatalErrorUndo(documento.getMainActivity(), enumEditions.MODEL_STYLES.name(), e.getMessage());
        }
        return stylesOld;
    }

    public static void initGroupFormasEdition(Documento documento, int currentLayout, int[] grupo) {
        documento.getGroupFormasEdition().clear();
        crdFragments.clearAllBackStack(documento.getMainActivity());

        // Each entry in grupo is an index one nesting level deeper. The first selects a shape in
        // the current layer, and each later one selects a shape inside the group or mask opened by
        // the previous step. An empty array only clears the edit state and the back stack.
        for (int i1 = 0; i1 < grupo.length; i1++) {
            // Every step pushes its own tool fragment, so the back stack mirrors the nesting path.
            if (i1 == 0) {
                Forma forma = documento.getLayers().get(currentLayout).getFormas().get(grupo[i1]);
                if (forma instanceof GroupForma) {
                    ToolGroup toolGroup = new ToolGroup();
                    documento.setGroupEdit(forma);
                    crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolGroup, "ToolGroup");
                } else {
                    ToolMask toolMask = new ToolMask();
                    toolMask.setInsert(false);
                    documento.setMaskEdit(forma);
                    crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolMask, "ToolMask");
                }
            } else {
                if (documento.isGroupEdit()) {
                    Forma forma = documento.getFormaGroup().getFormas().get(grupo[i1]);
                    if (forma instanceof GroupForma) {
                        ToolGroup toolGroup = new ToolGroup();
                        documento.setGroupEdit(forma);
                        crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolGroup, "ToolGroup");
                    } else {
                        ToolMask toolMask = new ToolMask();
                        toolMask.setInsert(false);
                        documento.setMaskEdit(forma);
                        crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolMask, "ToolMask");
                    }
                } else if (documento.isMaskEdit()) {
                    Forma forma = documento.getFormaMask().getFormasMask().get(grupo[i1]);
                    if (forma instanceof GroupForma) {
                        ToolGroup toolGroup = new ToolGroup();
                        documento.setGroupEdit(forma);
                        crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolGroup, "ToolGroup");
                    } else {
                        ToolMask toolMask = new ToolMask();
                        toolMask.setInsert(false);
                        documento.setMaskEdit(forma);
                        crdFragments.addBackStack(documento.getMainActivity(), R.id.content_bottom_tools, toolMask, "ToolMask");
                    }
                }
            }
        }
    }

    private static void restoreBitmapTempFile(Documento documento, Imagem i_Imagem) {
        File dirUndo = new File(documento.getMainActivity().getFilesDir(), "files_temp/bitmaps_undo/");
        File dirFiles = new File(documento.getMainActivity().getFilesDir(), "files_temp/file/bitmaps/");
        File fileTemp;
        if (dirUndo.exists()) {
            File[] files = dirUndo.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Every file in the undo folder must be named by a decimal bitmap ID, or
                    // parseInt throws.
                    if (i_Imagem.mBitmapID.ID == Integer.parseInt(file.getName())) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        // A bounds-only decode reads the image size without allocating pixels, so
                        // the sample size can keep the decoded bitmap near 800x800.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getPath(), options);

                        options.inSampleSize = crdBitmap.calculateInSampleSize(options, 800, 800);
                        options.inJustDecodeBounds = false;

                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

                        // The bitmap is set before the copy, so it stays set even if the move
                        // below fails.
                        i_Imagem.mBitmapID.setBitmap(bitmap);
                        try {
                            fileTemp = new File(dirFiles, String.valueOf(i_Imagem.mBitmapID.ID));
                            // Copying and then deleting moves the file from the undo folder back
                            // to the bitmaps folder under the same ID.
                            crdFiles.copyFile(Files.newInputStream(file.toPath()), Files.newOutputStream(fileTemp.toPath()));
                            Files.delete(file.toPath());
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            }
        }
    }

    private static void updatePonto(Ponto oldPonto, Ponto newPonto) {
        // Fields are copied into the existing point, and its control points are changed in place,
        // so the object keeps its identity.
        oldPonto.ID = newPonto.ID;
        oldPonto.setPoint(newPonto.getX(), newPonto.getY());
        oldPonto.getControl_Point1().setPoint(newPonto.getControl_Point1().getX(), newPonto.getControl_Point1().getY());
        oldPonto.getControl_Point2().setPoint(newPonto.getControl_Point2().getX(), newPonto.getControl_Point2().getY());
        oldPonto.setLine(newPonto.isLine());
        oldPonto.setCurve(newPonto.isCurve());
        oldPonto.setSoft(newPonto.isSoft());
        oldPonto.setSymmetric(newPonto.isSymmetric());
    }

    /**
     * This mirrors setArcTextData, so a new arc field must be added to both.
     */
    private static ArcTextData getArcTextData(Texto texto) {
        ArcTextData arcTextData = new ArcTextData();
        arcTextData.setTextArc(texto.isArc());
        arcTextData.setInverter(texto.isArcInverter());
        arcTextData.setArcAnglePos(texto.getArcAnglePos());
        arcTextData.setArcRadius(texto.getArcRadius());
        arcTextData.setDistanceArc(texto.getDistanceArc());
        arcTextData.setArcWidth(texto.getArcWidth());
        arcTextData.setArcHeight(texto.getArcHeight());
        return arcTextData;
    }

    private static void setArcTextData(Texto texto, ArcTextData arcTextData) {
        // Entering arc mode shifts by the radius before the change, leaving it by the restored one.
        if (arcTextData.isArc()) texto.setTextArc(true);
        texto.setArcInverter(arcTextData.isInverter());
        texto.setArcAnglePos(arcTextData.getArcAnglePos());
        texto.setArcRadius(arcTextData.getArcRadius());
        texto.setDistanceArc(arcTextData.getDistanceArc());
        texto.setArcWidth(arcTextData.getArcWidth());
        texto.setArcHeight(arcTextData.getArcHeight());
        texto.setTextArc(arcTextData.isArc());
    }
}
