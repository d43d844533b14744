package br.com.midanix.crd;

import android.graphics.ColorMatrix;
import android.graphics.Paint;

import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.ColorMiddle;
import br.com.midanix.draw.ColorsMiddle;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Poligono;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumFilters;
import br.com.midanix.enums.enumTools;
import br.com.midanix.views.Documento;
import br.com.midanix.views.Layer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writer of data.dat, read back by crdReadDataFile (one JSON object per line), and of the style
 * snapshots that the undo handlers apply with crdReadDataFile's apply*Read methods. The reader
 * applies keys in the order they were put, so every object is built in the order it needs.
 */
public class crdSerialize {

    /**
     * A snapshot of one style of a shape. A group's snapshot holds one per child under "group".
     */
    private interface StyleReader {
        JSONObject read(Forma forma) throws JSONException;
    }

    /**
     * Returns null when the document cannot be written.
     */
    public static String readDocumento(Documento documento) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("mp", documento.getModelPage());
            obj.put("um", documento.getUnits().name());
            obj.put("pw", documento.getPageWidth());
            obj.put("ph", documento.getPageHeight());
            return new JSONObject().put("Project", obj).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static String readLayer(Layer layer) {
        try {
            // "id" first: it may append the layer that the other keys then change.
            JSONObject obj = new JSONObject();
            obj.put("id", layer.ID);
            obj.put("view", layer.getVisibility());
            obj.put("name", layer.getName());
            obj.put("lock", layer.isLocked());
            return new JSONObject().put("Layer", obj).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static String readRetangulo(Retangulo retangulo) throws JSONException {
        // "points" first: it replaces the rectangle read so far.
        JSONObject obj = new JSONObject();
        obj.put("points", new JSONArray(retangulo.getPoints()));
        obj.put("corners", new JSONArray(retangulo.getCorners()));
        putForma(retangulo, obj, false);
        return new JSONObject().put("Rectangle", obj).toString();
    }

    public static String readCirculo(Circulo circulo) throws JSONException {
        // "ctp" builds the shape from the points and angles before it.
        JSONObject obj = new JSONObject();
        obj.put("points", new JSONArray(circulo.getPoints()));
        obj.put("ast", circulo.mStartAngle);
        obj.put("asw", circulo.mSweepAngle);
        obj.put("ctp", circulo.getCircleType().getValor());
        putForma(circulo, obj, false);
        return new JSONObject().put("Circle", obj).toString();
    }

    public static String readPoligono(Poligono poligono) throws JSONException {
        // "pty" builds the polygon from the values before it.
        JSONObject obj = new JSONObject();
        obj.put("sds", poligono.mSides);
        obj.put("wrd", poligono.mWidthRadius);
        obj.put("hrd", poligono.mHeightRadius);
        obj.put("ptx", poligono.pointX);
        obj.put("pty", poligono.pointY);
        putForma(poligono, obj, false);
        return new JSONObject().put("Polygon", obj).toString();
    }

    public static String readTexto(Texto texto) throws JSONException {
        // The text keys come before the shape keys, each of which rebuilds the text from them.
        JSONObject obj = new JSONObject();
        obj.put("txt", texto.getText());
        obj.put("nft", texto.getNameFont());
        obj.put("fsz", texto.getFontSize());
        obj.put("fbd", texto.getFontBold());
        obj.put("fit", texto.getFontItalic());
        obj.put("ful", texto.getFontUnderLine());
        // LEFT, CENTER, RIGHT are 0, 1, 2
        obj.put("alg", texto.getAlignTexto().ordinal());
        obj.put("lts", texto.getPaintFill().getLetterSpacing());
        obj.put("lns", texto.mLineSpacing);
        obj.put("lto", texto.leftOrig);
        if (texto.getArcTextData() != null) {
            obj.put("arc", texto.getArcTextData().getData());
        }
        putForma(texto, obj, false);
        return new JSONObject().put("Text", obj).toString();
    }

    public static String readVetor(Vetor vetor) {
        try {
            JSONObject obj = new JSONObject();
            JSONArray caminhos = new JSONArray();
            // Over copies, as the autosave thread reads while the page is being edited, where an
            // iterator over the live lists would throw.
            for (Caminho caminho : new ArrayList<>(vetor.getCaminhos())) {
                JSONArray pontos = new JSONArray();
                for (Ponto ponto : new ArrayList<>(caminho.getPontos())) {
                    // anchor, control point 1 and control point 2, each as x, y
                    JSONObject pontoData = new JSONObject();
                    pontoData.put("values", new JSONArray(new float[]{ponto.getX(), ponto.getY(),
                            ponto.getControl_Point1().getX(), ponto.getControl_Point1().getY(),
                            ponto.getControl_Point2().getX(), ponto.getControl_Point2().getY()}));
                    pontoData.put("sof", ponto.isSoft());
                    pontoData.put("sym", ponto.isSymmetric());
                    pontoData.put("lin", ponto.isLine());
                    pontoData.put("cur", ponto.isCurve());
                    pontos.put(pontoData);
                }
                caminhos.put(new JSONObject().put("pts", pontos).put("csd", caminho.isPathClosed()));
            }
            obj.put("cms", caminhos);
            // Before the style keys: alpha, merge and filter of the vector also go to its image.
            if (vetor.mImagem != null) {
                obj.put("img", new JSONObject(vetor.mImagem.readData()));
            }
            putForma(vetor, obj, false);
            return new JSONObject().put("Vector", obj).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static String readImagem(Imagem imagem) throws JSONException {
        // "bid" first: the bitmap gives the rectangle that the corners are built on.
        JSONObject obj = new JSONObject();
        if (imagem.mBitmapID != null) {
            obj.put("bid", imagem.mBitmapID.ID);
        }
        obj.put("rcr", new JSONArray(imagem.getCorners()));
        putForma(imagem, obj, false);
        return new JSONObject().put("Image", obj).toString();
    }

    /**
     * Only the children carry styles: the group's own setters would pass its values on to all of
     * them.
     */
    public static String readGroupForma(GroupForma group) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", group.ID);
        obj.put("forms", readLines(group.getFormas()));
        // After "forms": adding the first child clears the group's mask.
        if (group.isMask()) {
            obj.put("Mask", readLines(group.getFormasMask()));
        }
        return new JSONObject().put("Group", obj).toString();
    }

    /**
     * The whole shape as one style snapshot, which the undo of model styles applies back.
     */
    public static void readForma(Forma forma, JSONObject obj) throws JSONException {
        putForma(forma, obj, true);
    }

    /**
     * The keys every shape shares. The matrix comes before what is measured on the untransformed
     * outline (gradients, shadow), the stroke width before the dash and the stroke colour, the
     * colours before their alphas, and the mask last.
     */
    private static void putForma(Forma forma, JSONObject obj, boolean snapshot) throws JSONException {
        float[] matrix = new float[9];
        forma.matrixMain.getValues(matrix);
        obj.put("id", forma.ID);
        obj.put("mxm", new JSONArray(matrix));
        obj.put("spc", forma.paintStroke.getStrokeCap().name());
        obj.put("spj", forma.paintStroke.getStrokeJoin().name());
        obj.put("skw", forma.getStrokeWidth());
        // The reader has no value for "undashed": a line leaves "sid" out, and a snapshot holds
        // 0, 0 so that undoing a style takes away the dash it added.
        if (snapshot || forma.paintStroke.getPathEffect() != null) {
            obj.put("sid", dash(forma));
        }
        obj.put("spt", forma.mStrokePosition);
        obj.put("fill", fill(forma));
        obj.put("stroke", stroke(forma));
        obj.put("faf", forma.getFillAlfa());
        obj.put("saf", forma.getStrokeAlfa());
        obj.put("ffm", forma.getFillMergeMode());
        obj.put("sfm", forma.getStrokeMergeMode());
        // Left out while neutral, as the identity filter the reader would set shifts gradient
        // colours slightly.
        if (forma.getBrightness() != 0 || forma.getContrast() != 1 || forma.getSaturation() != 1 || forma.getFilterStyleID() != 0
                || !Arrays.equals(forma.getColorMatrixStyles().getArray(), new ColorMatrix().getArray())) {
            obj.put("fcf", filter(forma));
        }
        // Left out without a shadow (no mask filter), as the readers build one from it.
        if (forma.paintShadow.getMaskFilter() != null) {
            obj.put("sdw", shadow(forma, "srd", "spx", "spy", "ssk", "sbm", "smm", "scl", "sap"));
        }
        if (forma.isMask()) {
            obj.put("Mask", readLines(forma.getFormasMask()));
        }
    }

    public static JSONObject readFillColor(Forma forma) throws JSONException {
        return forma instanceof GroupForma ? readGroup((GroupForma) forma, crdSerialize::readFillColor) : fill(forma);
    }

    public static JSONObject readStrokeColor(Forma forma) throws JSONException {
        return forma instanceof GroupForma ? readGroup((GroupForma) forma, crdSerialize::readStrokeColor) : stroke(forma);
    }

    /**
     * The shape's width, which a slider's preview of the paint leaves as it was; 0 for a stroke
     * that is off, and restoring 0 keeps it off.
     */
    public static JSONObject readStrokeWidth(Forma forma) throws JSONException {
        if (forma instanceof GroupForma) return readGroup((GroupForma) forma, crdSerialize::readStrokeWidth);
        return new JSONObject().put("skw", forma.isStrokeColor ? forma.getStrokeWidth() : 0);
    }

    public static JSONObject readStrokePosition(Forma forma) throws JSONException {
        if (forma instanceof GroupForma) return readGroup((GroupForma) forma, crdSerialize::readStrokePosition);
        return new JSONObject().put("spt", forma.mStrokePosition);
    }

    /**
     * Holds the Paint.Join itself, which is what the undo reader casts it to.
     */
    public static JSONObject readStrokeJoin(Forma forma) throws JSONException {
        if (forma instanceof GroupForma) return readGroup((GroupForma) forma, crdSerialize::readStrokeJoin);
        return new JSONObject().put("spj", forma.paintStroke.getStrokeJoin());
    }

    /**
     * Holds the Paint.Cap itself, which is what the undo reader casts it to.
     */
    public static JSONObject readStrokeCap(Forma forma) throws JSONException {
        if (forma instanceof GroupForma) return readGroup((GroupForma) forma, crdSerialize::readStrokeCap);
        return new JSONObject().put("spc", forma.paintStroke.getStrokeCap());
    }

    public static JSONObject readStrokeDash(Forma forma) throws JSONException {
        if (forma instanceof GroupForma) return readGroup((GroupForma) forma, crdSerialize::readStrokeDash);
        return new JSONObject().put("sid", dash(forma));
    }

    public static JSONObject readShadow(Forma forma) throws JSONException {
        if (forma instanceof GroupForma) return readGroup((GroupForma) forma, crdSerialize::readShadow);
        return shadow(forma, "rd", "dx", "dy", "st", "bl", "mr", "cr", "af");
    }

    /**
     * Holds all three adjustments; the mode picks the one the undo reader applies.
     */
    public static JSONObject readColorFilter(Forma forma, enumFilters.ColorFilterMode mode) throws JSONException {
        if (forma instanceof GroupForma) return readGroup((GroupForma) forma, f -> readColorFilter(f, mode));
        return filter(forma);
    }

    public static JSONObject readFilterStyle(Forma forma) throws JSONException {
        return forma instanceof GroupForma ? readGroup((GroupForma) forma, crdSerialize::readFilterStyle) : filter(forma);
    }

    /**
     * Splits the legacy crd text on the delimiter taken literally. Empty parts at the end are
     * dropped, so "os(a)1ex(b)1" split on ")1" gives "os(a" and "ex(b".
     */
    public static List<String> readListDelimiter(String text, String delimiter) {
        return Arrays.asList(text.split(Pattern.quote(delimiter)));
    }

    /**
     * An undashed stroke gives the interval 0, 0, which draws no dash.
     */
    private static JSONArray dash(Forma forma) throws JSONException {
        boolean dashed = forma.paintStroke.getPathEffect() != null && forma.mIntervalDash != null;
        return new JSONArray(dashed ? forma.mIntervalDash : new float[2]);
    }

    private static JSONObject readGroup(GroupForma group, StyleReader reader) throws JSONException {
        JSONArray items = new JSONArray();
        for (Forma forma : group.getFormas()) {
            items.put(reader.read(forma));
        }
        return new JSONObject().put("group", items);
    }

    /**
     * Each shape as its own line, for groups and masks.
     */
    private static JSONArray readLines(List<Forma> formas) throws JSONException {
        JSONArray items = new JSONArray();
        // Indexed for the autosave thread.
        for (int i = 0; i < formas.size(); i++) {
            items.put(new JSONObject(formas.get(i).readData()));
        }
        return items;
    }

    private static JSONObject fill(Forma forma) throws JSONException {
        return colors("f", forma.isFillColor, forma.paintFill, forma.getFillGradientType(), forma.getFillColorsMiddle(),
                forma.getFillAngleGradient(), forma.getFillRadiusX(), forma.getFillRadiusY(), forma.getFillRadius());
    }

    private static JSONObject stroke(Forma forma) throws JSONException {
        return colors("s", forma.isStrokeColor, forma.paintStroke, forma.getStrokeGradientType(), forma.getStrokeColorsMiddle(),
                forma.getStrokeAngleGradient(), forma.getStrokeRadiusX(), forma.getStrokeRadiusY(), forma.getStrokeRadius());
    }

    /**
     * Type 0 is a solid colour, 0 when the colour is off; 1 to 3 are the gradient types, whose
     * keys start with the prefix ("f" fill, "s" stroke). Each colour stop is start colour, end
     * colour, start, end and middle position.
     */
    private static JSONObject colors(String prefix, boolean on, Paint paint, enumTools.GradientType type, ColorsMiddle colorsMiddle,
                                     int angle, float radiusX, float radiusY, float radius) throws JSONException {
        JSONObject obj = new JSONObject();
        if (!on || paint.getShader() == null) {
            return obj.put("type", 0).put("color", on ? paint.getColor() : 0);
        }
        JSONArray items = new JSONArray();
        for (ColorMiddle cm : colorsMiddle) {
            items.put(new JSONArray().put(cm.mColorStart).put(cm.mColorEnd).put(cm.mPosStart).put(cm.mPosEnd).put(cm.mPosMiddle));
        }
        obj.put("type", type.getValor());
        obj.put(prefix + "cm", items);
        obj.put(prefix + "ag", angle);
        obj.put(prefix + "rx", radiusX);
        obj.put(prefix + "ry", radiusY);
        obj.put(prefix + "rd", radius);
        return obj;
    }

    private static JSONObject filter(Forma forma) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("bri", forma.getBrightness());
        obj.put("con", forma.getContrast());
        obj.put("sat", forma.getSaturation());
        obj.put("cms", new JSONArray(forma.getColorMatrixStyles().getArray()));
        obj.put("fsi", forma.getFilterStyleID());
        obj.put("afs", forma.getAdjustFilterStyle());
        return obj;
    }

    /**
     * The keys name radius, offset x and y, spread, blur mode, merge mode, colour and alpha.
     */
    private static JSONObject shadow(Forma forma, String... keys) throws JSONException {
        Object[] values = {forma.getShadowRadius(), forma.getShadowPosX(), forma.getShadowPosY(), forma.getShadowStroke(),
                forma.getShadowBlurMode(), forma.getShadowMergeMode(), forma.paintShadow.getColor(), forma.paintShadow.getAlpha()};
        JSONObject obj = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            obj.put(keys[i], values[i]);
        }
        return obj;
    }
}
