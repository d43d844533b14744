/*
 * Rebuilds a drawing document, its layers and its shapes from a nested text format. Each level is
 * a list split on its own delimiter: ")1" for top-level entries, then ")2", ")3", ")4" and ")5"
 * deeper down. Each piece is a key, an opening parenthesis and a value. createDocumento restores
 * page settings and decodes embedded bitmaps, createLayer adjusts the last layer, and each create
 * method builds one shape type; createGroupForma dispatches to those shape builders and to itself
 * for nested groups. Shapes share writeFillColor and writeStrokeOptions for paint. Several keys
 * act on values read before them, so the order of keys in the stored text decides the result.
 */
package br.com.midanix.crd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Base64;

import androidx.core.content.res.ResourcesCompat;

import br.com.midanix.MainActivity;
import br.com.midanix.MyApplication;
import br.com.midanix.draw.BitmapID;
import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Caminhos;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.ColorMiddle;
import br.com.midanix.draw.ColorsMiddle;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Poligono;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.PontoControle;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumDoc;
import br.com.midanix.enums.enumFormas;
import br.com.midanix.enums.enumTools;
import br.com.midanix.views.Documento;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

public class crdDeserialize {
    public final static int UNDO = 0;
    public final static int REDO = 1;

    /**
     * Reads top-level entries split on ")1": um, ph, pw and mp set units, page height, page width
     * and model page, and bmps holds embedded images. Other keys are ignored. Decoded bitmaps are
     * appended to pActivity.mBitmaps, not to the returned Documento, so an image's number is its
     * position in that activity list.
     */
    public static Documento createDocumento(String arq, MainActivity pActivity) {
        List<String> lDocumento = crdSerialize.readListDelimiter(arq, ")1");
        Documento lDoc = new Documento(pActivity);
        for (String elem: lDocumento) {
            // The key is the text before the first "(" and the value is everything after it, so a
            // value may hold the "(" of its own nested entries. Every entry must contain "(",
            // since substring(0, -1) throws otherwise.
            String chave = elem.substring(0, elem.indexOf("("));
            String valor = elem.substring(elem.indexOf("(")+1);

            switch(chave){
                case "um"://units
                    // valueOf needs the exact enum constant name; any other text throws
                    // IllegalArgumentException.
                    lDoc.setUnits(enumDoc.Units.valueOf(valor));
                    break;
                case "ph"://pageHeight
                    lDoc.setPageHeight(Float.parseFloat(valor));
                    break;
                case "mp"://modelpage
                    lDoc.modelPage = Integer.parseInt(valor);
                    break;
                case "bmps"://bitmaps
                    // Image entries are separated by ")2"; the text up to each entry's first "("
                    // is dropped and the rest is the Base64 payload.
                    List<String> images = crdSerialize.readListDelimiter(valor, ")2");
                    for (String bin: images) {
                        bin = bin.substring(bin.indexOf("(")+1);
                        //ler como Base64
                        try {
                            // NO_WRAP reads the payload as one unbroken Base64 string, and
                            // BitmapFactory turns the decoded bytes into a Bitmap.
                            ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(bin.getBytes(), Base64.NO_WRAP));

                            Bitmap bitmap = BitmapFactory.decodeStream(bi);
                            bi.close();
                            // The full-size bitmap is stored first, under mBitmaps.size(), which
                            // is the same number the BitmapID receives below.
                            crdFiles.saveBitmapsOrigs(pActivity, bitmap, pActivity.mBitmaps.size());
                            int bmpWidth = bitmap.getWidth();
                            int bmpHeight = bitmap.getHeight();
                            // The longer side decides the ratio: width against screen width when
                            // the image is wider, otherwise height against screen height, so a
                            // square image uses height. For a 4000x3000 image on a 1080x1920
                            // screen, scale = 4000/1080 ≈ 3.70.
                            float scale = (bmpWidth > bmpHeight) ? bmpWidth/(float)pActivity.screenWidth : bmpHeight/(float)pActivity.screenHeight;
                            final Matrix matrix = new Matrix();
                            // Only images larger than the screen on that side are reduced; a scale
                            // of 1 or less keeps the decoded bitmap unchanged. In the example,
                            // newWidth = 1080 and newHeight is about 810, so both axes scale by
                            // about 0.27 and the aspect ratio holds apart from integer truncation.
                            if (scale > 1){
                                int newWidth = (int)(bmpWidth/scale);
                                int newHeight = (int)(bmpHeight/scale);
                                if (bmpWidth != newWidth || bmpHeight != newHeight) {
                                    matrix.setScale(newWidth / (float) bmpWidth, newHeight / (float) bmpHeight);
                                }
                                // createBitmap with filter true gives a smoothed, scaled copy; the
                                // decoded bitmap is recycled right after, and only the copy is
                                // kept from here on.
                                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
                                bitmap.recycle();
                                bitmap = bmp;
                            }
                            BitmapID item = new BitmapID(bitmap);
                            // The ID is the list position the item is about to take, so ID and
                            // index stay equal while entries are only appended.
                            item.ID = pActivity.mBitmaps.size();
                            pActivity.mBitmaps.add(item);
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    break;
                case "pw"://pageWidth
                    lDoc.setPageWidth(Float.parseFloat(valor));
                    break;
            }
        }
        return lDoc;
    }
    /**
     * Applies layer properties to d's last layer, in stored order; idx appends a new layer when
     * its index is past the current last one. Because view, name and lock always target
     * lastElement(), idx must come before them for a new layer to receive them. With one layer
     * (size 1), idx(1 adds a second layer that the following keys fill, while idx(0 keeps the
     * first layer as target. A jump such as idx(3 on one layer still adds only one layer.
     */
    public static void createLayer(Documento d, String arq){
        List<String> lLayer = crdSerialize.readListDelimiter(arq, ")1");

        for (String elem: lLayer) {
            String chave = elem.substring(0, elem.indexOf("("));
            String valor = elem.substring(elem.indexOf("(")+1);

            switch(chave){
                case "view":
                    d.getLayers().lastElement().setVisibility(Integer.parseInt(valor));
                    break;
                case "name":
                    d.getLayers().lastElement().setName(valor);
                    break;
                case "lock":
                    // Only the value 1 locks; any other number unlocks.
                    d.getLayers().lastElement().setLocked((Integer.parseInt(valor) == 1));
                    break;
                case "idx":
                    int indice = Integer.parseInt(valor);
                    if (indice > d.getLayers().size() - 1) {
                        d.createNewLayer();
                    }
                    break;
            }
        }
    }

    /**
     * Builds a rectangle from entries split on ")1": rec gives the geometry, and fct and sko go
     * through the shared fill and stroke readers. scs sets a solid stroke color, the mx keys
     * restore five matrices and rcr rounds the corners.
     */
    public static Retangulo createRetangulo(String arq){
        List<String> lRetangulo = crdSerialize.readListDelimiter(arq, ")1");
        Retangulo lObjRetangulo = new Retangulo();

        for (String elem: lRetangulo) {
            String chave = elem.substring(0, elem.indexOf("("));
            String valor = elem.substring(elem.indexOf("(")+1);

            switch(chave){
                case "idx":
                    lObjRetangulo.ID =  Integer.parseInt(valor);
                    break;
                case "rec":
                    // Four comma-separated numbers are needed; fewer make lRect.get throw
                    // IndexOutOfBoundsException.
                    List<String> lRect = crdSerialize.readListDelimiter(valor, ",");
                    float[] rect = new float[4];
                    rect[0] = Float.parseFloat(lRect.get(0));
                    rect[1] = Float.parseFloat(lRect.get(1));
                    rect[2] = Float.parseFloat(lRect.get(2));
                    rect[3] = Float.parseFloat(lRect.get(3));
                    // rec replaces the whole object with a new Retangulo, so an ID or any property
                    // set by keys read before rec stays on the dropped instance; only keys after
                    // rec reach the result.
                    lObjRetangulo = new Retangulo(rect);
                    break;
                case "fct":
                    // The fct value carries its own inner key, such as fcs or fgl, which
                    // writeFillColor dispatches on.
                    writeFillColor(lObjRetangulo, valor);
                    break;
                case "scs":
                    lObjRetangulo.setStrokeColorSolid(Integer.parseInt(valor));
                    break;
                case "sko":
                    // The sko value holds several stroke entries of its own, split by ")2".
                    writeStrokeOptions(lObjRetangulo, valor);
                    break;
                case "mxt":
                    List<String> lMatrixTranslate = crdSerialize.readListDelimiter(valor, ",");
                    // Matrix.setValues takes nine values in row-major order of a 3x3 matrix, and
                    // stored values missing at the end stay 0 in the array. A pure translation by
                    // (10, 20) is stored as 1,0,10,0,1,20,0,0,1.
                    float[] matrixTranslate = new float[9];
                    for (int i = 0; i < lMatrixTranslate.size(); i++){
                        matrixTranslate[i] = Float.parseFloat(lMatrixTranslate.get(i));
                    }
                    Matrix lMatT = new Matrix();
                    lMatT.setValues(matrixTranslate);
                    // set copies the values into the shape's existing matrix instead of swapping
                    // the object.
                    lObjRetangulo.matrixTranslate.set(lMatT);
                    break;
                case "mxs":
                    List<String> lMatrixScale = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixScale = new float[9];
                    for (int i = 0; i < lMatrixScale.size(); i++){
                        matrixScale[i] = Float.parseFloat(lMatrixScale.get(i));
                    }
                    Matrix lMatS = new Matrix();
                    lMatS.setValues(matrixScale);
                    lObjRetangulo.matrixScale.set(lMatS);
                    break;
                case "mxr":
                    List<String> lMatrixRotate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixRotate = new float[9];
                    for (int i = 0; i < lMatrixRotate.size(); i++){
                        matrixRotate[i] = Float.parseFloat(lMatrixRotate.get(i));
                    }
                    Matrix lMatR = new Matrix();
                    lMatR.setValues(matrixRotate);
                    lObjRetangulo.matrixRotate.set(lMatR);
                    break;
                case "mxk":
                    List<String> lMatrixSkew = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixSkew = new float[9];
                    for (int i = 0; i < lMatrixSkew.size(); i++){
                        matrixSkew[i] = Float.parseFloat(lMatrixSkew.get(i));
                    }
                    Matrix lMatK = new Matrix();
                    lMatK.setValues(matrixSkew);
                    lObjRetangulo.matrixSkew.set(lMatK);
                    break;
                case "mxm":
                    List<String> lMatrixMain = crdSerialize.readListDelimiter(valor, ",");
                    float[] mMatrix = new float[9];
                    for (int i = 0; i < lMatrixMain.size(); i++){
                        mMatrix[i] = Float.parseFloat(lMatrixMain.get(i));
                    }
                    Matrix lMatM = new Matrix();
                    lMatM.setValues(mMatrix);
                    // The main matrix goes through setMatrixMain rather than a direct set, unlike
                    // the four matrices above.
                    lObjRetangulo.setMatrixMain(lMatM);
                    break;
                case "rcr":
                    List<String> lRoundedCornerRadius = crdSerialize.readListDelimiter(valor, ",");
                    float[] rcr = new float[4];
                    rcr[0] = Float.parseFloat(lRoundedCornerRadius.get(0));
                    rcr[1] = Float.parseFloat(lRoundedCornerRadius.get(1));
                    rcr[2] = Float.parseFloat(lRoundedCornerRadius.get(2));
                    rcr[3] = Float.parseFloat(lRoundedCornerRadius.get(3));
                    // The four radii go to applyRoudedCorner in stored order. A rec read later
                    // would replace the object carrying the rounding, so rcr must come after rec.
                    lObjRetangulo.applyRoudedCorner(rcr[0], rcr[1], rcr[2], rcr[3]);
                    break;
            }
        }
        // Bounds are recomputed once, after every key has been applied.
        lObjRetangulo.updateBounds();
        return lObjRetangulo;
    }

    /**
     * Applies one fill description to a shape. Only the text between the first "(" and the first
     * ")2" is the value, so anything after ")2" is ignored. fcs is a solid color, and fgl, fgr and
     * fgs are linear, radial and sweep gradients; their sections are split by ")3" and their color
     * stops by ")4". Unknown keys leave the fill as it was.
     */
    public static void writeFillColor(Forma pElemForma, String pStr) {
        String chave = pStr.substring(0, pStr.indexOf("("));
        String valor = pStr.substring(pStr.indexOf("(")+1, pStr.indexOf(")2"));
        switch (chave) {
            case "fcs":
                // The literal text null means no solid fill was stored, and the shape keeps its
                // current fill color.
                if (!valor.equals("null"))
                    pElemForma.setFillColorSolid(Integer.parseInt(valor));
                break;
            case "fgl"://fill gradiente linear
                List<String> lColors = crdSerialize.readListDelimiter(valor, ")3");
                ColorsMiddle lColorsLinear = new ColorsMiddle();
                // Stays 0 when no ang section is present.
                int lAngle = 0;
                for(String elem1: lColors){
                    String chave1 = elem1.substring(0, elem1.indexOf("("));
                    String valor1 = elem1.substring(elem1.indexOf("(")+1);
                    if (chave1.equals("cms")) {
                        List<String> lColor = crdSerialize.readListDelimiter(valor1, ")4");

                        for (String elem2: lColor){
                            // After its own key and "(", each color stop holds four
                            // comma-separated values: two int colors, then two float positions.
                            // For example, 10,20,0.0,0.5 becomes ColorMiddle(10, 20, 0.0f, 0.5f).
                            String [] cm = crdSerialize.readListDelimiter(elem2.substring(elem2.indexOf("(")+1), ",")
                                    .toArray(new String[0]);
                            int lColor1 = Integer.parseInt(cm[0]);
                            int lColor2 = Integer.parseInt(cm[1]);
                            float lPos1 = Float.parseFloat(cm[2]);
                            float lPos2 = Float.parseFloat(cm[3]);
                            lColorsLinear.add(new ColorMiddle(lColor1, lColor2, lPos1, lPos2));
                        }
                    } else if (chave1.equals("ang")) {
                        // The angle is parsed as an int, so a stored value such as 45.5 fails with
                        // NumberFormatException.
                        lAngle = Integer.parseInt(valor1);
                    }
                }
                // Stops keep their stored order; an empty cms section still sets a linear
                // gradient, with no stops.
                pElemForma.setFillGradientLinear(lColorsLinear, lAngle, enumTools.GradientType.LINEAR);
                break;
            case "fgr"://fill gradiente radial
                List<String> lColorsR = crdSerialize.readListDelimiter(valor, ")3");
                ColorsMiddle lColorG = new ColorsMiddle();
                // Center and radius stay 0 when their sections are missing.
                float lCenterX1 = 0f;
                float lCenterY1 = 0f;
                float lRadius1 = 0f;

                for(String elem1: lColorsR){
                    String chave1 = elem1.substring(0, elem1.indexOf("("));
                    String valor1 = elem1.substring(elem1.indexOf("(")+1);
                    switch (chave1){
                        case "cms"://color middle
                            List<String> lColor = crdSerialize.readListDelimiter(valor1, ")4");
                            for (String elem2: lColor){
                                String [] cm = crdSerialize.readListDelimiter(elem2.substring(elem2.indexOf("(")+1), ",")
                                        .toArray(new String[0]);
                                int lColor1 = Integer.parseInt(cm[0]);
                                int lColor2 = Integer.parseInt(cm[1]);
                                float lPos1 = Float.parseFloat(cm[2]);
                                float lPos2 = Float.parseFloat(cm[3]);
                                lColorG.add(new ColorMiddle(lColor1, lColor2, lPos1, lPos2));
                            }
                            break;
                        case "ctx"://center x
                            lCenterX1 = Float.parseFloat(valor1);
                            break;
                        case "cty"://center y
                            lCenterY1 = Float.parseFloat(valor1);
                            break;
                        case "rds"://radius
                            lRadius1 = Float.parseFloat(valor1);
                            break;
                    }
                }
                pElemForma.setFillGradientRadial(lCenterX1, lCenterY1, lRadius1, lColorG, enumTools.GradientType.RADIAL);
                break;
            case "fgs"://fill gradiente sweep
                List<String> lColorsS = crdSerialize.readListDelimiter(valor, ")3");
                ColorsMiddle lColorS = new ColorsMiddle();
                // Sweep gradients take only a center; no radius key is read here.
                float lCenterX2 = 0f;
                float lCenterY2 = 0f;

                for(String elem1: lColorsS){
                    String chave1 = elem1.substring(0, elem1.indexOf("("));
                    String valor1 = elem1.substring(elem1.indexOf("(")+1);
                    switch (chave1){
                        case "cms"://color middle
                            List<String> lColor = crdSerialize.readListDelimiter(valor1, ")4");
                            for (String elem2: lColor){
                                String [] cm = crdSerialize.readListDelimiter(elem2.substring(elem2.indexOf("(")+1), ",")
                                        .toArray(new String[0]);
                                int lColor1 = Integer.parseInt(cm[0]);
                                int lColor2 = Integer.parseInt(cm[1]);
                                float lPos1 = Float.parseFloat(cm[2]);
                                float lPos2 = Float.parseFloat(cm[3]);
                                lColorS.add(new ColorMiddle(lColor1, lColor2, lPos1, lPos2));
                            }
                            break;
                        case "ctx"://center x

                            lCenterX2 = Float.parseFloat(valor1);
                            break;
                        case "cty"://center y

                            lCenterY2 = Float.parseFloat(valor1);
                            break;
                    }
                }
                pElemForma.setFillGradientSweep(lCenterX2, lCenterY2, lColorS, enumTools.GradientType.SWEEP);
                break;
        }
    }

    /**
     * Reads stroke settings from entries split on ")2": width, position, cap, join and dash
     * intervals. Cap and join match exact constant names, and any other text leaves the paint as
     * it was. Each key sets its own property, so the order of keys does not matter here.
     */
    public static void writeStrokeOptions(Forma pElemForma, String valor) {
        List<String> lStroke = crdSerialize.readListDelimiter(valor, ")2");
        for (String elemStroke : lStroke) {
            String chave = elemStroke.substring(0, elemStroke.indexOf("("));
            String valorStroke = elemStroke.substring(elemStroke.indexOf("(") + 1);

            switch (chave) {
                case "skw":
                    pElemForma.setStrokeWidth(Float.parseFloat(valorStroke));
                    break;
                case "spt":
                    // The stored int is passed unchanged; what each number means is up to the
                    // shape's setStrokePosition.
                    pElemForma.setStrokePosition(Integer.parseInt(valorStroke));
                    break;
                case "spc":
                    switch (valorStroke) {
                        case "SQUARE" -> pElemForma.paintStroke.setStrokeCap(Paint.Cap.SQUARE);
                        case "BUTT" -> pElemForma.paintStroke.setStrokeCap(Paint.Cap.BUTT);
                        case "ROUND" -> pElemForma.paintStroke.setStrokeCap(Paint.Cap.ROUND);
                    }
                    break;
                case "spj":
                    switch (valorStroke) {
                        case "BEVEL" -> pElemForma.paintStroke.setStrokeJoin(Paint.Join.BEVEL);
                        case "MITER" -> pElemForma.paintStroke.setStrokeJoin(Paint.Join.MITER);
                        case "ROUND" -> pElemForma.paintStroke.setStrokeJoin(Paint.Join.ROUND);
                    }
                    break;
                case "sid"://stroke interval dash
                    // The dash entry holds sections split by ")3". Only an id section supplies
                    // intervals; without one, setIntervalDash receives null.
                    List<String> lInterval = crdSerialize.readListDelimiter(valorStroke, ")3");
                    float[] lIDash = null;
                    for (String elem1 : lInterval) {
                        String chave1 = elem1.substring(0, elem1.indexOf("("));
                        String valor1 = elem1.substring(elem1.indexOf("(") + 1);

                        if (chave1.equals("id")) {
                            List<String> intervals = crdSerialize.readListDelimiter(valor1, ",");
                            // The array length is the count of comma-separated values, so id(10,5
                            // gives [10.0, 5.0]. A later id section replaces an earlier one.
                            lIDash = new float[intervals.size()];

                            for (int i = 0; i < intervals.size(); i++) {
                                lIDash[i] = Float.parseFloat(intervals.get(i));
                            }
                        }
                    }
                    pElemForma.setIntervalDash(lIDash);
                    break;
            }
        }
    }

    /**
     * Builds a circle, pie slice or arc. Geometry is made when rec is read, from the type and
     * angles read before it. So ctp, ast and asw must precede rec, and a ctp read after rec has no
     * effect on the shape. The type defaults to CIRCLE, so a missing ctp gives a full circle.
     */
    public static Circulo createCirculo(String arq) {
        List<String> lCirculo = crdSerialize.readListDelimiter(arq, ")1");
        Circulo lObjCirculo = new Circulo();
        enumFormas.CircleType type = enumFormas.CircleType.CIRCLE;
        for (String elem: lCirculo) {
            String chave = elem.substring(0, elem.indexOf("("));
            String valor = elem.substring(elem.indexOf("(")+1);
            float [] rect;

            switch(chave){
                case "idx":
                    lObjCirculo.ID = Integer.parseInt(valor);
                    break;
                case "ast"://angle start
                    // The angles are kept on the object and only take effect when rec arrives.
                    lObjCirculo.mStartAngle = Float.parseFloat(valor);
                    break;
                case "asw"://angle sweep
                    lObjCirculo.mSweepAngle = Float.parseFloat(valor);
                    break;
                case "ctp"://circle type
                    type = enumFormas.CircleType.getType(Integer.parseInt(valor));
                    break;
                case "rec":
                    List<String> lRect = crdSerialize.readListDelimiter(valor, ",");
                    rect = new float[4];
                    rect[0] = Float.parseFloat(lRect.get(0));
                    rect[1] = Float.parseFloat(lRect.get(1));
                    rect[2] = Float.parseFloat(lRect.get(2));
                    rect[3] = Float.parseFloat(lRect.get(3));
                    // PIZZA and ARC both call createArc and differ only in the last flag, which is
                    // true for PIZZA; a type that is none of the three builds no geometry.
                    if (type == enumFormas.CircleType.CIRCLE) {
                        lObjCirculo.createNewCircle(rect);
                    } else if (type == enumFormas.CircleType.PIZZA) {
                        lObjCirculo.createArc(rect, lObjCirculo.mStartAngle, lObjCirculo.mSweepAngle, true);
                    } else if (type == enumFormas.CircleType.ARC) {
                        lObjCirculo.createArc(rect, lObjCirculo.mStartAngle, lObjCirculo.mSweepAngle, false);
                    }
                    break;
                case "fct":
                    writeFillColor(lObjCirculo, valor);
                    break;
                case "scs":
                    lObjCirculo.setStrokeColorSolid(Integer.parseInt(valor));
                    break;
                case "sko":
                    writeStrokeOptions(lObjCirculo, valor);
                    break;
                case "mxt":
                    List<String> lMatrixTranslate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixTranslate = new float[9];
                    for (int i = 0; i < lMatrixTranslate.size(); i++){
                        matrixTranslate[i] = Float.parseFloat(lMatrixTranslate.get(i));
                    }
                    Matrix lMatT = new Matrix();
                    lMatT.setValues(matrixTranslate);
                    lObjCirculo.matrixTranslate.set(lMatT);
                    break;
                case "mxs":
                    List<String> lMatrixScale = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixScale = new float[9];
                    for (int i = 0; i < lMatrixScale.size(); i++){
                        matrixScale[i] = Float.parseFloat(lMatrixScale.get(i));
                    }
                    Matrix lMatS = new Matrix();
                    lMatS.setValues(matrixScale);
                    lObjCirculo.matrixScale.set(lMatS);
                    break;
                case "mxr":
                    List<String> lMatrixRotate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixRotate = new float[9];
                    for (int i = 0; i < lMatrixRotate.size(); i++){
                        matrixRotate[i] = Float.parseFloat(lMatrixRotate.get(i));
                    }
                    Matrix lMatR = new Matrix();
                    lMatR.setValues(matrixRotate);
                    lObjCirculo.matrixRotate.set(lMatR);
                    break;
                case "mxk":
                    List<String> lMatrixSkew = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixSkew = new float[9];
                    for (int i = 0; i < lMatrixSkew.size(); i++){
                        matrixSkew[i] = Float.parseFloat(lMatrixSkew.get(i));
                    }
                    Matrix lMatK = new Matrix();
                    lMatK.setValues(matrixSkew);
                    lObjCirculo.matrixSkew.set(lMatK);
                    break;
                case "mxm":
                    List<String> lMatrixMain = crdSerialize.readListDelimiter(valor, ",");
                    float[] mMatrix = new float[9];
                    for (int i = 0; i < lMatrixMain.size(); i++){
                        mMatrix[i] = Float.parseFloat(lMatrixMain.get(i));
                    }
                    Matrix lMatM = new Matrix();
                    lMatM.setValues(mMatrix);
                    lObjCirculo.setMatrixMain(lMatM);
                    break;
            }
        }
        lObjCirculo.updateBounds();
        return lObjCirculo;
    }

    /**
     * Builds a regular polygon whose geometry is made only when pty is read, from sides (default
     * 3) and from wrd, hrd and ptx as read so far. Values for those four read after pty change
     * nothing, and without pty no geometry is created. Paint and matrix keys work as for the
     * rectangle.
     */
    public static Poligono createPoligono(String arq) {
        List<String> lPoligono = crdSerialize.readListDelimiter(arq, ")1");
        Poligono lObjPoligono = new Poligono();
        float wrd = 0;
        float hrd = 0;
        float px = 0;
        float py = 0;
        int sides = 3;

        for (String elem: lPoligono) {
            String chave = elem.substring(0, elem.indexOf("("));
            String valor = elem.substring(elem.indexOf("(")+1);

            switch(chave){
                case "idx":
                    lObjPoligono.ID = Integer.parseInt(valor);
                    break;
                case "sid":
                    sides = Integer.parseInt(valor);
                    break;
                case "wrd":
                    wrd = Float.parseFloat(valor);
                    break;
                case "hrd":
                    hrd = Float.parseFloat(valor);
                    break;
                case "ptx":
                    px = Float.parseFloat(valor);
                    break;
                case "pty":
                    py = Float.parseFloat(valor);
                    // For example, sid(6, wrd(50, hrd(50 and ptx(100 followed by pty(200 call
                    // createPoligono(6, 50, 50, 100, 200).
                    lObjPoligono.createPoligono(sides, wrd, hrd, px, py);
                    break;
                case "fct":
                    writeFillColor(lObjPoligono, valor);
                    break;
                case "scs":
                    lObjPoligono.setStrokeColorSolid(Integer.parseInt(valor));
                    break;
                case "sko":
                    writeStrokeOptions(lObjPoligono, valor);
                    break;
                case "mxt":
                    List<String> lMatrixTranslate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixTranslate = new float[9];
                    for (int i = 0; i < lMatrixTranslate.size(); i++){
                        matrixTranslate[i] = Float.parseFloat(lMatrixTranslate.get(i));
                    }
                    Matrix lMatT = new Matrix();
                    lMatT.setValues(matrixTranslate);
                    lObjPoligono.matrixTranslate.set(lMatT);
                    break;
                case "mxs":
                    List<String> lMatrixScale = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixScale = new float[9];
                    for (int i = 0; i < lMatrixScale.size(); i++){
                        matrixScale[i] = Float.parseFloat(lMatrixScale.get(i));
                    }
                    Matrix lMatS = new Matrix();
                    lMatS.setValues(matrixScale);
                    lObjPoligono.matrixScale.set(lMatS);
                    break;
                case "mxr":
                    List<String> lMatrixRotate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixRotate = new float[9];
                    for (int i = 0; i < lMatrixRotate.size(); i++){
                        matrixRotate[i] = Float.parseFloat(lMatrixRotate.get(i));
                    }
                    Matrix lMatR = new Matrix();
                    lMatR.setValues(matrixRotate);
                    lObjPoligono.matrixRotate.set(lMatR);
                    break;
                case "mxk":
                    List<String> lMatrixSkew = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixSkew = new float[9];
                    for (int i = 0; i < lMatrixSkew.size(); i++){
                        matrixSkew[i] = Float.parseFloat(lMatrixSkew.get(i));
                    }
                    Matrix lMatK = new Matrix();
                    lMatK.setValues(matrixSkew);
                    lObjPoligono.matrixSkew.set(lMatK);
                    break;
                case "mxm":
                    List<String> lMatrixMain = crdSerialize.readListDelimiter(valor, ",");
                    float[] mMatrix = new float[9];
                    for (int i = 0; i < lMatrixMain.size(); i++){
                        mMatrix[i] = Float.parseFloat(lMatrixMain.get(i));
                    }
                    Matrix lMatM = new Matrix();
                    lMatM.setValues(mMatrix);
                    lObjPoligono.setMatrixMain(lMatM);
                    break;
            }
        }

        lObjPoligono.updateBounds();
        return lObjPoligono;
    }

    /**
     * Builds a text shape tied to pDocumento. Font, alignment, size and style flags are gathered
     * into locals and used only when txt arrives, so they must come before txt. Defaults are no
     * font, LEFT alignment, size 0 and all style flags off.
     */
    public static Texto createTexto(String arq, Documento pDocumento) {
        List<String> lTexto = crdSerialize.readListDelimiter(arq, ")1");
        Texto lObjTexto = new Texto();
        lObjTexto.setDocumento(pDocumento);
        Typeface mFont = null;
        Paint.Align align = Paint.Align.LEFT;
        float mSize = 0;
        boolean mBold = false;
        boolean mItalic = false;
        boolean mUnderline = false;

        for (String elem: lTexto) {
            String chave = elem.substring(0, elem.indexOf("("));
            String valor = elem.substring(elem.indexOf("(") + 1);

            switch (chave) {
                case "idx":
                    lObjTexto.ID = Integer.parseInt(valor);
                    break;
                case "nft":
                    // Fonts are found by comparing valor with the names of the fields that
                    // getFontesFields returns; the matching field's static int is a font resource
                    // ID, which ResourcesCompat.getFont loads.
                    Field[] fontes = ((MyApplication) pDocumento.getMainActivity().getApplication()).getFontesFields();
                    // i counts the fields before the match, so the stored font index is the
                    // field's position in that array; a match at the third field gives
                    // setIdFont(2).
                    int i = 0;
                    for (Field f : fontes) {
                        if (f.getName().equals(valor)) {
                            try {
                                // getInt(null) reads a static field. If no name matches, mFont
                                // stays null and nameFont is left untouched.
                                int fontId = f.getInt(null);
                                mFont = ResourcesCompat.getFont(pDocumento.getContext(), fontId);
                                lObjTexto.nameFont = valor;
                                lObjTexto.setIdFont(i);
                                break;
                            } catch (IllegalAccessException e) {
                                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                                FirebaseCrashlytics.getInstance().recordException(e);
                                break;
                            }
                        }
                        i++;
                    }
                    break;
                case "fsz":
                    mSize = Float.parseFloat(valor);
                    break;
                case "fbd":
                    // The flags use 1 for on; any other number means off.
                    mBold = (Integer.parseInt(valor) == 1);
                    break;
                case "fit":
                    mItalic = (Integer.parseInt(valor) == 1);
                    break;
                case "ful":
                    mUnderline = (Integer.parseInt(valor) == 1);
                    break;
                case "alg":
                    int lAlign = Integer.parseInt(valor);

                    // 0, 1 and 2 select LEFT, CENTER and RIGHT; any other value keeps the
                    // alignment read earlier.
                    if (lAlign == 0){
                        align = Paint.Align.LEFT;
                    }else if (lAlign == 1){
                        align = Paint.Align.CENTER;
                    }else if (lAlign == 2){
                        align = Paint.Align.RIGHT;
                    }
                    break;
                case "txt":
                    // ler como byte
                    byte[] bytes = Base64.decode(valor, Base64.NO_WRAP);
                    // new String(bytes) uses the platform default charset, which on Android is
                    // UTF-8; createNewTexto then gets every font and style value read so far.
                    String texto = new String(bytes);
                    lObjTexto.createNewTexto(texto, mFont, align,mSize, mBold, mItalic, mUnderline);
                    break;
                case "fct":
                    writeFillColor(lObjTexto, valor);
                    break;
                case "scs":
                    lObjTexto.setStrokeColorSolid(Integer.parseInt(valor));
                    break;
                case "sko":
                    writeStrokeOptions(lObjTexto, valor);
                    break;
                case "mxt":
                    List<String> lMatrixTranslate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixTranslate = new float[9];
                    for (int j = 0; j < lMatrixTranslate.size(); j++) {
                        matrixTranslate[j] = Float.parseFloat(lMatrixTranslate.get(j));
                    }
                    Matrix lMatT = new Matrix();
                    lMatT.setValues(matrixTranslate);
                    lObjTexto.matrixTranslate.set(lMatT);
                    break;
                case "mxs":
                    List<String> lMatrixScale = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixScale = new float[9];
                    for (int j = 0; j < lMatrixScale.size(); j++) {
                        matrixScale[j] = Float.parseFloat(lMatrixScale.get(j));
                    }
                    Matrix lMatS = new Matrix();
                    lMatS.setValues(matrixScale);
                    lObjTexto.matrixScale.set(lMatS);
                    break;
                case "mxr":
                    List<String> lMatrixRotate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixRotate = new float[9];
                    for (int j = 0; j < lMatrixRotate.size(); j++) {
                        matrixRotate[j] = Float.parseFloat(lMatrixRotate.get(j));
                    }
                    Matrix lMatR = new Matrix();
                    lMatR.setValues(matrixRotate);
                    lObjTexto.matrixRotate.set(lMatR);
                    break;
                case "mxk":
                    List<String> lMatrixSkew = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixSkew = new float[9];
                    for (int j = 0; j < lMatrixSkew.size(); j++) {
                        matrixSkew[j] = Float.parseFloat(lMatrixSkew.get(j));
                    }
                    Matrix lMatK = new Matrix();
                    lMatK.setValues(matrixSkew);
                    lObjTexto.matrixSkew.set(lMatK);
                    break;
                case "mxm":
                    List<String> lMatrixMain = crdSerialize.readListDelimiter(valor, ",");
                    float[] mMatrix = new float[9];
                    for (int j = 0; j < lMatrixMain.size(); j++) {
                        mMatrix[j] = Float.parseFloat(lMatrixMain.get(j));
                    }
                    Matrix lMatM = new Matrix();
                    lMatM.setValues(mMatrix);
                    lObjTexto.setMatrixMain(lMatM);
                    break;
            }
        }
        // Runs once after all keys, so matrices read after txt are also counted.
        lObjTexto.updateBounds();
        return lObjTexto;
    }

    /**
     * Builds a vector shape from paths nested five levels deep. In cms, paths are split on ")2",
     * each path's sections on ")3", the points of pts on ")4" and each point's fields on ")5".
     * Pieces without "(" are skipped. An img key ends parsing at once and attaches an image taken
     * from the whole arq.
     */
    public static Vetor createVetor(Documento pDocumento, String arq, float pDipFactor) {
        List<String> lVetor = crdSerialize.readListDelimiter(arq, ")1");
        Vetor lObjVetor = new Vetor();

        for (String elem: lVetor) {
            if (!elem.contains("(")) continue;
            String chave = elem.substring(0, elem.indexOf("("));
            String valor = elem.substring(elem.indexOf("(")+1);

            switch(chave){
                case "idx":
                    lObjVetor.ID = Integer.parseInt(valor);
                    break;
                case "cms":
                    Caminhos lCaminhos = new Caminhos();
                    List<String> lCaminho = crdSerialize.readListDelimiter(valor, ")2");

                    // Each path's content is the text after its first "("; inside it, pts holds
                    // the points and csd tells whether the path is closed.
                    for (int i = 0; i < lCaminho.size(); i++) {//leitura de caminhos(paths)
                        Caminho lCurva = new Caminho();
                        List<String> lPontos = crdSerialize.readListDelimiter(lCaminho.get(i)
                                .substring(lCaminho.get(i).indexOf("(")+1), ")3");

                        for (String ponto : lPontos) {
                            // chave and valor from the outer loop are overwritten here; this does
                            // not change the outer case, which was chosen before this block began.
                            chave = ponto.substring(0, ponto.indexOf("("));
                            valor = ponto.substring(ponto.indexOf("(")+1);

                            switch (chave){
                                case "pts":
                                    List<String> lPonto = crdSerialize.readListDelimiter(valor, ")4");
                                    float x = 0;
                                    float y = 0;
                                    for (int k = 0; k < lPonto.size(); k++) {//leitura de pontos
                                        List<String> lPt = crdSerialize.readListDelimiter(lPonto.get(k)
                                                .substring(lPonto.get(k).indexOf("(")+1), ")5");
                                        Ponto lPnt = null;

                                        for (String pt : lPt) {
                                            chave = pt.substring(0, pt.indexOf("("));
                                            valor = pt.substring(pt.indexOf("(")+1);

                                            switch (chave){
                                                // pos starts a new point and appends it to the path.
                                                // pc1, pc2, cur, lin, sof and sym then change that
                                                // point, so pos must come first within each point
                                                // entry.
                                                case "pos":
                                                    List<String> lPos = crdSerialize.readListDelimiter(valor, ",");
                                                    x = 0;
                                                    y = 0;
                                                    // Only the first two values are read, as x then y; a
                                                    // missing y stays 0 and extra values are ignored.
                                                    // For example, pos(12.5,40 gives Ponto(12.5, 40,
                                                    // pDipFactor).
                                                    for (int p = 0; p < lPos.size(); p++) {
                                                        switch (p) {
                                                            case 0:
                                                                x = Float.parseFloat(lPos.get(p));
                                                                break;
                                                            case 1:
                                                                y = Float.parseFloat(lPos.get(p));
                                                                break;
                                                        }
                                                    }
                                                    lPnt = new Ponto(x, y, pDipFactor);
                                                    lCurva.addPonto(lPnt);
                                                    break;
                                                case "pc1": //ponto control1
                                                    List<String> lPosPc1 = crdSerialize.readListDelimiter(valor, ",");
                                                    x = 0;
                                                    y = 0;
                                                    for (int p = 0; p < lPosPc1.size(); p++) {
                                                        switch (p) {
                                                            case 0:
                                                                x = Float.parseFloat(lPosPc1.get(p));
                                                                break;
                                                            case 1:
                                                                y = Float.parseFloat(lPosPc1.get(p));
                                                                break;
                                                        }
                                                    }
                                                    // Control points attach to the point made by the
                                                    // preceding pos in the same point entry.
                                                    lPnt.setControl_Point1(new PontoControle(x, y, pDipFactor));
                                                    break;
                                                case "pc2": //ponto control2
                                                    List<String> lPosPc2 = crdSerialize.readListDelimiter(valor, ",");
                                                    x = 0;
                                                    y = 0;
                                                    for (int p = 0; p < lPosPc2.size(); p++) {
                                                        switch (p) {
                                                            case 0:
                                                                x = Float.parseFloat(lPosPc2.get(p));
                                                                break;
                                                            case 1:
                                                                y = Float.parseFloat(lPosPc2.get(p));
                                                                break;
                                                        }
                                                    }
                                                    lPnt.setControl_Point2(new PontoControle(x, y, pDipFactor));
                                                    break;
                                                case "cur": //curve (é uma curva)
                                                    // Boolean.parseBoolean gives true only for "true",
                                                    // in any letter case; any other text gives false.
                                                    lPnt.setCurve(Boolean.parseBoolean(valor));
                                                    break;
                                                case "lin": //line (é uma linha, vértice anguloso)
                                                    lPnt.setLine(Boolean.parseBoolean(valor));
                                                    break;
                                                case "sof": //soft (suavização)
                                                    lPnt.setSoft(Boolean.parseBoolean(valor));
                                                    break;
                                                case "sym": //symmetric (simetria)
                                                    lPnt.setSymmetric(Boolean.parseBoolean(valor));
                                                    break;
                                            }
                                        }
                                    }
                                    break;
                                case "csd"://caminho fechado
                                    lCurva.isPathClosed = Boolean.parseBoolean(valor);
                                    break;
                            }
                        }
                        // A path is added even when it has no points.
                        lCaminhos.addCaminho(lCurva);
                    }
                    // The whole path list is set in one call, so a second cms key replaces the
                    // first.
                    lObjVetor.setCaminhos(lCaminhos);
                    break;
                case "fct":
                    writeFillColor(lObjVetor, valor);
                    break;
                case "scs":
                    lObjVetor.setStrokeColorSolid(Integer.parseInt(valor));
                    break;
                case "sko":
                    writeStrokeOptions(lObjVetor, valor);
                    break;
                case "mxt":
                    List<String> lMatrixTranslate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixTranslate = new float[9];
                    for (int i = 0; i < lMatrixTranslate.size(); i++){
                        matrixTranslate[i] = Float.parseFloat(lMatrixTranslate.get(i));
                    }
                    Matrix lMatT = new Matrix();
                    lMatT.setValues(matrixTranslate);
                    lObjVetor.matrixTranslate.set(lMatT);
                    break;
                case "mxs":
                    List<String> lMatrixScale = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixScale = new float[9];
                    for (int i = 0; i < lMatrixScale.size(); i++){
                        matrixScale[i] = Float.parseFloat(lMatrixScale.get(i));
                    }
                    Matrix lMatS = new Matrix();
                    lMatS.setValues(matrixScale);
                    lObjVetor.matrixScale.set(lMatS);
                    break;
                case "mxr":
                    List<String> lMatrixRotate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixRotate = new float[9];
                    for (int i = 0; i < lMatrixRotate.size(); i++){
                        matrixRotate[i] = Float.parseFloat(lMatrixRotate.get(i));
                    }
                    Matrix lMatR = new Matrix();
                    lMatR.setValues(matrixRotate);
                    lObjVetor.matrixRotate.set(lMatR);
                    break;
                case "mxk":
                    List<String> lMatrixSkew = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixSkew = new float[9];
                    for (int i = 0; i < lMatrixSkew.size(); i++){
                        matrixSkew[i] = Float.parseFloat(lMatrixSkew.get(i));
                    }
                    Matrix lMatK = new Matrix();
                    lMatK.setValues(matrixSkew);
                    lObjVetor.matrixSkew.set(lMatK);
                    break;
                case "mxm":
                    List<String> lMatrixMain = crdSerialize.readListDelimiter(valor, ",");
                    float[] mMatrix = new float[9];
                    for (int i = 0; i < lMatrixMain.size(); i++){
                        mMatrix[i] = Float.parseFloat(lMatrixMain.get(i));
                    }
                    Matrix lMatM = new Matrix();
                    lMatM.setValues(mMatrix);
                    // Unlike the other shape builders, the main matrix is copied straight into
                    // matrixMain, and this method returns without calling updateBounds.
                    lObjVetor.matrixMain.set(lMatM);
                    break;
                case "img":
                    // The image is found in arq, not in valor: the text after the first "img(" is
                    // cut at the first ")1g", and createImagem receives what follows its first
                    // "[".
                    String lImagem = crdSerialize.readListDelimiter(arq.substring(arq.indexOf("img(")+4), ")1g").get(0);
                    lObjVetor.setImagem(createImagem(lImagem.substring(lImagem.indexOf("[")+1), pDocumento));
                    // Returns at once, so keys stored after img are not applied.
                    return lObjVetor;
            }
        }

        return lObjVetor;
    }

    /**
     * Builds a group from an optional leading idx entry and a list of child shapes. Children are
     * separated by "])" + layerID + "g", so the separator marks the nesting depth. Each child's
     * type tag sits between its first "(" and its first "[", and the text after "[" goes to the
     * matching builder. Unknown tags are dropped.
     */
    public static GroupForma createGroupForma(String pStr, int layerID, Documento pDocumento) {
        GroupForma lObjGForma = new GroupForma();
        int lIdxPos = pStr.indexOf("idx(");
        // lIdxEnd is the first ")" after "idx(", so the ID is the text between the two.
        int lIdxEnd = pStr.indexOf(")", lIdxPos);
        if (lIdxPos > -1) {
            lObjGForma.ID = Integer.parseInt(pStr.substring(lIdxPos + 4, lIdxEnd));
            // Skips the ")" and one more character. For "idx(7)1rest", lIdxPos = 0, lIdxEnd = 5,
            // the ID is 7 and the remaining text starts at "rest".
            pStr = pStr.substring(lIdxEnd + 2);
        }
        // With layerID 2 the separator is "])2g"; deeper separators such as "])3g" do not match
        // and stay inside their own group's value.
        List<String> elements = crdSerialize.readListDelimiter(pStr, "])" + layerID + "g");

        for (String elem : elements) {
            // For a child such as x(rect[..., the type is "rect" and the value is everything after
            // the "[".
            String type = elem.substring(elem.indexOf("(") + 1);
            type = type.substring(0, type.indexOf("["));
            String value = elem.substring(elem.indexOf("[") + 1);

            // Verificar o tipo do elemento e criar o objeto correspondente
            switch (type) {
                case "poli":
                    lObjGForma.addForma(createPoligono(value));
                    break;
                case "rect":
                    lObjGForma.addForma(createRetangulo(value));
                    break;
                case "circ":
                    lObjGForma.addForma(createCirculo(value));
                    break;
                case "gpfm":
                    // A nested group is split on the next deeper separator; every nested group
                    // of this group is one level deeper, never more.
                    lObjGForma.addForma(createGroupForma(value, layerID + 1, pDocumento));
                    break;
                case "imag":
                    lObjGForma.addForma(createImagem(value, pDocumento));
                    break;
                case "text":
                    lObjGForma.addForma(createTexto(value, pDocumento));
                    break;
                case "veto":
                    // Vector points are built with the document's mDipFactor.
                    lObjGForma.addForma(createVetor(pDocumento, value, pDocumento.mDipFactor));
                    break;
            }
        }

        return lObjGForma;
    }

    /**
     * Builds an image shape whose bitmap is looked up by the bid index in pDocumento.mBitmaps;
     * that list must already hold a bitmap at that position, or get throws. Color adjustments,
     * corner radii, fill, stroke and the five matrices are applied as read.
     */
    public static Imagem createImagem(String arq, Documento pDocumento){
        List<String> lImagem = crdSerialize.readListDelimiter(arq, ")1");
        Imagem lObjImage = new Imagem();

        for (String elem: lImagem) {
            String chave = elem.substring(0, elem.indexOf("("));
            String valor = elem.substring(elem.indexOf("(")+1);

            switch(chave){
                case "idx":
                    lObjImage.ID = Integer.parseInt(valor);
                    break;
                case "bid":
                    int ID = Integer.parseInt(valor);
                    lObjImage.createBitmap(pDocumento.mBitmaps.get(ID));
                    break;
                case "rcr":
                    List<String> lRoundedCornerRadius = crdSerialize.readListDelimiter(valor, ",");
                    float[] rcr = new float[4];
                    rcr[0] = Float.parseFloat(lRoundedCornerRadius.get(0));
                    rcr[1] = Float.parseFloat(lRoundedCornerRadius.get(1));
                    rcr[2] = Float.parseFloat(lRoundedCornerRadius.get(2));
                    rcr[3] = Float.parseFloat(lRoundedCornerRadius.get(3));
                    // No rec key replaces the object here, so rcr may appear anywhere among the
                    // entries.
                    lObjImage.applyRoudedCorner(rcr[0], rcr[1], rcr[2], rcr[3]);
                    break;
                case "fct":
                    writeFillColor(lObjImage, valor);
                    break;
                case "stn":
                    // Saturation, brightness and contrast are passed on as the stored floats.
                    lObjImage.setSaturation(Float.parseFloat(valor));
                    break;
                case "bts":
                    lObjImage.setBrightness(Float.parseFloat(valor));
                    break;
                case "ctt":
                    lObjImage.setContrast(Float.parseFloat(valor));
                    break;
                case "scs":
                    lObjImage.setStrokeColorSolid(Integer.parseInt(valor));
                    break;
                case "sko":
                    writeStrokeOptions(lObjImage, valor);
                    break;
                case "mxt":
                    List<String> lMatrixTranslate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixTranslate = new float[9];
                    for (int i = 0; i < lMatrixTranslate.size(); i++){
                        matrixTranslate[i] = Float.parseFloat(lMatrixTranslate.get(i));
                    }
                    Matrix lMatT = new Matrix();
                    lMatT.setValues(matrixTranslate);
                    lObjImage.matrixTranslate.set(lMatT);
                    break;
                case "mxs":
                    List<String> lMatrixScale = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixScale = new float[9];
                    for (int i = 0; i < lMatrixScale.size(); i++){
                        matrixScale[i] = Float.parseFloat(lMatrixScale.get(i));
                    }
                    Matrix lMatS = new Matrix();
                    lMatS.setValues(matrixScale);
                    lObjImage.matrixScale.set(lMatS);
                    break;
                case "mxr":
                    List<String> lMatrixRotate = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixRotate = new float[9];
                    for (int i = 0; i < lMatrixRotate.size(); i++){
                        matrixRotate[i] = Float.parseFloat(lMatrixRotate.get(i));
                    }
                    Matrix lMatR = new Matrix();
                    lMatR.setValues(matrixRotate);
                    lObjImage.matrixRotate.set(lMatR);
                    break;
                case "mxk":
                    List<String> lMatrixSkew = crdSerialize.readListDelimiter(valor, ",");
                    float[] matrixSkew = new float[9];
                    for (int i = 0; i < lMatrixSkew.size(); i++){
                        matrixSkew[i] = Float.parseFloat(lMatrixSkew.get(i));
                    }
                    Matrix lMatK = new Matrix();
                    lMatK.setValues(matrixSkew);
                    lObjImage.matrixSkew.set(lMatK);
                    break;
                case "mxm":
                    List<String> lMatrixMain = crdSerialize.readListDelimiter(valor, ",");
                    float[] mMatrix = new float[9];
                    for (int i = 0; i < lMatrixMain.size(); i++){
                        mMatrix[i] = Float.parseFloat(lMatrixMain.get(i));
                    }
                    Matrix lMatM = new Matrix();
                    lMatM.setValues(mMatrix);
                    lObjImage.setMatrixMain(lMatM);
                    break;
            }
        }
        // Bounds are recomputed once all keys have been applied.
        lObjImage.updateBounds();
        return lObjImage;
    }

}
