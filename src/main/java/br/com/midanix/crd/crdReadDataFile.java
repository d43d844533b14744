/*
 * Rebuilds a drawing document from a save format in which each line is a JSON object with one
 * wrapper key naming what it holds, and re-applies saved style data to shapes that already exist.
 * readDataFile passes every line to recreateDocumento. For a Project entry that method creates the
 * Documento, for a Layer entry it adds or configures a layer, and for a shape entry it calls the
 * matching builder and appends the result to the last layer. Each builder walks the names of its
 * object, handles its own geometry keys and passes every other key to readDataForma for the style,
 * matrix, mask and id keys that all shapes share; group children and mask members recurse through
 * the same builders. Images find their bitmaps through the static mBitmapsIDs stack, which must be
 * set with setBitmapsIDs before reading. The apply*Read methods and applyModelStyle act on
 * existing shapes, walking group trees in step with a parallel "group" array or applying a whole
 * style object.
 */
package br.com.midanix.crd;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import br.com.midanix.MainActivity;
import br.com.midanix.MyApplication;
import br.com.midanix.R;
import br.com.midanix.draw.BitmapID;
import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Caminhos;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.ColorMiddle;
import br.com.midanix.draw.ColorsMiddle;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Poligono;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.PontoControle;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumDoc;
import br.com.midanix.enums.enumFilters;
import br.com.midanix.enums.enumFormas;
import br.com.midanix.enums.enumTools;
import br.com.midanix.objects.ArcTextData;
import br.com.midanix.views.Documento;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Objects;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, and its one piece of shared state is mBitmapsIDs. createImagem reads
 * that field whenever it meets a "bid" key, so it has to be filled before any line holding an
 * image is parsed. Each builder returns a new shape and leaves placement to its caller: the last
 * layer of the document, a Formas list, a group or a mask collection.
 */
public class crdReadDataFile {

    /**
     * Bitmaps available to images being read, matched against their ID field. While this is null,
     * "bid" keys are skipped and images get no bitmap from here. The stack is searched with its
     * iterator, from the bottom upward, and the first matching ID wins, so a duplicate ID hides
     * every later entry that carries it.
     */
    private static Stack<BitmapID> mBitmapsIDs = null;

    /**
     * Stores the reference as given, so entries pushed onto the same stack afterwards are still
     * seen by later reads. Passing null turns bitmap lookup off for every image read after the
     * call.
     */
    public static void setBitmapsIDs(Stack<BitmapID> bitmapsIDs) {
        mBitmapsIDs = bitmapsIDs;
    }

    /**
     * The caller passes the first line already read as data; the reader supplies the remaining
     * lines, one JSON object per line, until it returns null. Returns false at the first line that
     * fails to parse or to be read, leaving whatever was built before it on the activity. Returns
     * true once the reader is exhausted. Unchecked exceptions from the builders are not caught here.
     */
    public static boolean readDataFile(MainActivity activity, String data, BufferedReader bufReader, boolean openSave) {

        try {
            JSONObject obj;
            // The first line goes through recreateDocumento exactly like every later line, so
            // nothing here checks that it really is a Project entry. Every shape line reaches
            // through activity.mDocumento, and that document comes from the Project entry.
            JSONObject objProject = new JSONObject(data);
            recreateDocumento(activity, objProject, openSave);
            // A read error right after the first line ends the load with false and leaves the
            // newly created document on the activity. Unlike a read failure inside the loop, this
            // one is not reported to Crashlytics.
            try {
                data = bufReader.readLine();
            } catch (IOException ioe) {
                return false;
            }
            // Each line is parsed and applied before the next one is read, so layers and shapes
            // are rebuilt in exactly the order they appear in the file.
            while (data != null) {
                obj = new JSONObject(data);
                recreateDocumento(activity, obj, openSave);
                try {
                    data = bufReader.readLine();
                } catch (IOException e) {
                    // A failed read is logged and recorded before the load gives up; the partially
                    // rebuilt document stays on the activity.
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return false;
                }
            }

            return true;

        } catch (JSONException e) {
            // Besides malformed lines, this catch also receives every JSONException raised inside
            // the builders for a missing or mistyped key. One bad shape therefore stops the load,
            // and the lines after it are never read.
            return false;
        }

    }

    /**
     * Only the first name that names() reports picks the branch, and the value stored under that
     * name goes to the builder. A name outside the listed cases is skipped without error rather
     * than failing the load. An empty object makes names() return null, and requireNonNull then
     * throws. Every shape branch appends to the last layer of activity.mDocumento, so a Project
     * entry and at least one Layer entry must come before any shape.
     */
    public static void recreateDocumento(MainActivity activity, JSONObject data, boolean openSave) throws JSONException {
        switch (Objects.requireNonNull(data.names()).getString(0)) {
            case "Project":
                // The new document replaces any earlier one on the activity, and everything read
                // after this entry attaches to it.
                activity.mDocumento = createDocumento(activity, data.getJSONObject("Project"));
                if (openSave) {
                    // The open path lets the activity prepare the document through openSaveDoc;
                    // the other branch only initialises the layers.
                    activity.openSaveDoc();
                } else {
                    // A project read only to be checked gets its layers without touching the screen.
                    activity.mDocumento.initLayers();
                }
                // When the activity already holds bitmaps, the document takes the same collection
                // by reference. With an empty collection, the document keeps whatever its
                // constructor gave it.
                if (!activity.mBitmaps.isEmpty()) {
                    activity.mDocumento.mBitmaps = activity.mBitmaps;
                }
                break;
            case "Layer":
                createLayer(activity, data.getJSONObject("Layer"));
                break;
            case "Vector":
                // Shapes go to the last layer, which is also the layer the most recent Layer entry
                // configured, so Layer entries must precede the shapes they own.
                activity.mDocumento.getLayers().lastElement().addForma(createVetor(activity, data.getJSONObject("Vector")));
                break;
            case "Image":
                activity.mDocumento.getLayers().lastElement().addForma(createImagem(activity, data.getJSONObject("Image")));
                break;
            case "Rectangle":
                activity.mDocumento.getLayers().lastElement().addForma(createRetangulo(activity, data.getJSONObject("Rectangle")));
                break;
            case "Polygon":
                activity.mDocumento.getLayers().lastElement().addForma(createPoligono(activity, data.getJSONObject("Polygon")));
                break;
            case "Text":
                activity.mDocumento.getLayers().lastElement().addForma(createTexto(activity, data.getJSONObject("Text")));
                break;
            case "Circle":
                activity.mDocumento.getLayers().lastElement().addForma(createCirculo(activity, data.getJSONObject("Circle")));
                break;
            case "Group":
                activity.mDocumento.getLayers().lastElement().addForma(createGroupForma(activity, data.getJSONObject("Group")));
                break;
        }
    }

    /**
     * Builds a fresh Documento and applies the four page settings it recognises, ignoring other
     * names. Each key is read inside its own try, so a value the JSON getters reject falls back to
     * that key's default without touching the others. Keys missing from a non-empty object keep
     * whatever the Documento constructor set. An object with no names at all gets every default
     * applied explicitly.
     */
    private static Documento createDocumento(MainActivity activity, JSONObject projectData) {
        Documento documento = new Documento(activity);
        JSONArray itemsProject = projectData.names();
        if (itemsProject != null) {
            for (int i = 0; i < itemsProject.length(); i++) {
                try {
                    switch (itemsProject.getString(i)) {
                        case "um":
                            // Units come from the stored enum name. A name that matches no
                            // enumDoc.Units constant throws IllegalArgumentException, which the
                            // JSONException handler below does not catch.
                            documento.setUnits(enumDoc.Units.valueOf(projectData.getString("um")));
                            break;
                        case "pw":
                            // Width and height are parsed from their string form with
                            // Float.parseFloat. Text that is not a number raises
                            // NumberFormatException, which also escapes the handler below.
                            documento.setPageWidth(Float.parseFloat(projectData.getString("pw")));
                            break;
                        case "ph":
                            documento.setPageHeight(Float.parseFloat(projectData.getString("ph")));
                            break;
                        case "mp":
                            documento.modelPage = projectData.getInt("mp");
                            break;
                    }
                } catch (JSONException e) {
                    // Defaults are chosen by the key of the entry in the project data
                    switch (itemsProject.optString(i)) {
                        case "mp":
                            documento.modelPage = 0;
                            break;
                        case "um":
                            documento.setUnits(enumDoc.Units.MM);
                            break;
                        case "pw":
                            // The fallback page size is the first entry of the page_width and
                            // page_height resource arrays, the same source used when the project
                            // object has no keys at all.
                            documento.setPageWidth(Float.parseFloat(activity.getResources().getStringArray(R.array.page_width)[0]));
                            break;
                        case "ph":
                            documento.setPageHeight(Float.parseFloat(activity.getResources().getStringArray(R.array.page_height)[0]));
                            break;
                    }
                }
            }
        } else {
            // An empty project object gives null from names(), so the model page, units, width and
            // height defaults are all applied together.
            documento.modelPage = 0;
            documento.setUnits(enumDoc.Units.MM);
            documento.setPageWidth(Float.parseFloat(activity.getResources().getStringArray(R.array.page_width)[0]));
            documento.setPageHeight(Float.parseFloat(activity.getResources().getStringArray(R.array.page_height)[0]));
        }

        return documento;
    }

    /**
     * Uses the same single-entry dispatch as recreateDocumento, limited to shape kinds, but adds
     * the shape to the given Formas instead of a layer, so it needs no Project or Layer entry
     * first. Vector entries still read activity.mDocumento for its dip factor, so a document must
     * exist on the activity. Project, Layer and unknown names are ignored.
     */
    public static void importFormasInDocumento(MainActivity activity, JSONObject data, Formas formas) throws JSONException {
        switch (Objects.requireNonNull(data.names()).getString(0)) {
            case "Vector":
                formas.addForma(createVetor(activity, data.getJSONObject("Vector")));
                break;
            case "Image":
                formas.addForma(createImagem(activity, data.getJSONObject("Image")));
                break;
            case "Rectangle":
                formas.addForma(createRetangulo(activity, data.getJSONObject("Rectangle")));
                break;
            case "Polygon":
                formas.addForma(createPoligono(activity, data.getJSONObject("Polygon")));
                break;
            case "Text":
                formas.addForma(createTexto(activity, data.getJSONObject("Text")));
                break;
            case "Circle":
                formas.addForma(createCirculo(activity, data.getJSONObject("Circle")));
                break;
            case "Group":
                formas.addForma(createGroupForma(activity, data.getJSONObject("Group")));
                break;
        }
    }

    /**
     * Creates or reuses a layer, then sets visibility, name and lock on whatever layer is last at
     * the moment each key is handled. The result depends on key order: if "name" comes before "id"
     * and the id creates a layer, the name lands on the layer that was last before the new one was
     * added.
     */
    private static void createLayer(MainActivity activity, JSONObject layerData) throws JSONException {
        JSONArray itemsLayer = layerData.names();
        for (int i = 0; i < itemsLayer.length(); i++) {
            switch (itemsLayer.getString(i)) {
                case "id":
                    // A layer is created only when the id lies past the last index. Example: with
                    // two layers (indices 0 and 1), id 2 creates a third, while id 0 or 1 creates
                    // nothing. In that case the remaining keys modify layer 1, the last one, and
                    // not the layer with the stored index.
                    if (layerData.getInt("id") > (activity.mDocumento.getLayers().size() - 1)) {
                        activity.mDocumento.createNewLayer();
                    }
                    break;
                case "view":
                    activity.mDocumento.getLayers().lastElement().setVisibility(layerData.getInt("view"));
                    break;
                case "name":
                    activity.mDocumento.getLayers().lastElement().setName(layerData.getString("name"));
                    break;
                case "lock":
                    activity.mDocumento.getLayers().lastElement().setLocked(layerData.getBoolean("lock"));
            }
        }
    }

    /**
     * Builds a rectangle from its keys. "corners" and "points" are handled here and every other
     * key goes to readDataForma. "points" replaces the whole object with a new Retangulo built
     * from those coordinates. Rounded corners, colors, matrix or anything else applied before it
     * in the iteration belongs to the discarded object, so those keys only take effect when they
     * are handled after "points".
     */
    public static Retangulo createRetangulo(MainActivity activity, JSONObject retanguloData) throws JSONException {
        Retangulo retangulo = new Retangulo();
        JSONArray itemsRetangulo = retanguloData.names();
        for (int i = 0; i < itemsRetangulo.length(); i++) {
            String key = itemsRetangulo.getString(i);
            switch (key) {
                case "corners":
                    float[] roundCorners = floatDataArray(retanguloData.getJSONArray(key));
                    // applyRoudedCorner receives the first four values of the array in order, and
                    // any further values are ignored. An array shorter than four throws
                    // ArrayIndexOutOfBoundsException.
                    retangulo.applyRoudedCorner(roundCorners[0], roundCorners[1], roundCorners[2], roundCorners[3]);
                    break;
                case "points":
                    float[] points = floatDataArray(retanguloData.getJSONArray(key));
                    // Example: if names() lists "corners" before "points", the corners are set on
                    // the first Retangulo and the returned shape has none.
                    retangulo = new Retangulo(points);
                    break;
                default:
                    readDataForma(activity, retangulo, retanguloData, key);
                    break;
            }
        }

        // Bounds are recomputed once, after all keys have been applied, so they reflect the final
        // points and matrix.
        retangulo.updateBounds();

        return retangulo;
    }

    /**
     * The circle's geometry is built when "ctp" is handled, from the points and angles already
     * stored on the shape. "points", "ast" and "asw" therefore have to be handled before "ctp";
     * otherwise the arc uses whatever values the new Circulo starts with. CIRCLE calls
     * createNewCircle with the points only, while PIZZA and ARC pass both angles with true and
     * false respectively.
     */
    public static Circulo createCirculo(MainActivity activity, JSONObject circleData) throws JSONException {
        Circulo circulo = new Circulo();
        JSONArray itemsCirculo = circleData.names();
        for (int i = 0; i < itemsCirculo.length(); i++) {
            String key = itemsCirculo.getString(i);
            switch (key) {
                case "points":
                    // The points are only stored here. CIRCLE, PIZZA and ARC all rebuild from
                    // getPoints(), so a "points" key handled after "ctp" never reaches the built
                    // geometry.
                    circulo.setPoints(floatDataArray(circleData.getJSONArray(key)));
                    break;
                case "ast":
                    // The start and sweep angles are written straight to fields and have no effect
                    // until "ctp" is handled.
                    circulo.mStartAngle = Float.parseFloat(circleData.getString(key));
                    break;
                case "asw":
                    circulo.mSweepAngle = Float.parseFloat(circleData.getString(key));
                    break;
                case "ctp":
                    // The integer code is mapped by CircleType.getType. A code that maps to none
                    // of the three tested types leaves the circle without built geometry, though
                    // the style keys still apply.
                    enumFormas.CircleType circleType = enumFormas.CircleType.getType(circleData.getInt(key));
                    if (circleType == enumFormas.CircleType.CIRCLE) {
                        circulo.createNewCircle(circulo.getPoints());
                    } else if (circleType == enumFormas.CircleType.PIZZA) {
                        circulo.createArc(circulo.getPoints(), circulo.mStartAngle, circulo.mSweepAngle, true);
                    } else if (circleType == enumFormas.CircleType.ARC) {
                        circulo.createArc(circulo.getPoints(), circulo.mStartAngle, circulo.mSweepAngle, false);
                    }
                    break;
                default:
                    readDataForma(activity, circulo, circleData, key);
                    break;
            }
        }

        circulo.updateBounds();

        return circulo;
    }

    /**
     * The sides, the two radii and the ptx/pty point are staged on the shape's fields, and the
     * polygon is built only when "pty" is handled, using whatever the other four fields hold at
     * that moment. Keys handled after "pty" update the fields but do not rebuild the polygon.
     */
    public static Poligono createPoligono(MainActivity activity, JSONObject poligonoData) throws JSONException {
        Poligono poligono = new Poligono();
        JSONArray itemsPoligono = poligonoData.names();
        for (int i = 0; i < itemsPoligono.length(); i++) {
            String key = itemsPoligono.getString(i);
            switch (key) {
                case "sds":
                    poligono.mSides = poligonoData.getInt(key);
                    break;
                case "wrd":
                    poligono.mWidthRadius = Float.parseFloat(poligonoData.getString(key));
                    break;
                case "hrd":
                    poligono.mHeightRadius = Float.parseFloat(poligonoData.getString(key));
                    break;
                case "ptx":
                    poligono.pointX = Float.parseFloat(poligonoData.getString(key));
                    break;
                case "pty":
                    poligono.pointY = Float.parseFloat(poligonoData.getString(key));
                    // Example: sds 6, wrd 50, hrd 50, ptx 100 and pty 100, handled in that order,
                    // produce a single createPoligono(6, 50, 50, 100, 100) call. If "sds" came
                    // after "pty", the call would use the sides count the new Poligono starts
                    // with.
                    poligono.createPoligono(poligono.mSides, poligono.mWidthRadius, poligono.mHeightRadius, poligono.pointX, poligono.pointY);
                    break;
                default:
                    readDataForma(activity, poligono, poligonoData, key);
                    break;
            }
        }

        poligono.updateBounds();

        return poligono;
    }

    /**
     * Text attributes are collected into locals and only turn into text when the first key
     * reaching the default branch is handled. createNewTexto then runs again for each later such
     * key, with the values collected up to that point. The text, font, size, alignment and flag
     * keys therefore have to come before the style keys. An entry with no style keys never calls
     * createNewTexto, but updatePath still runs at the end.
     */
    public static Texto createTexto(MainActivity activity, JSONObject textoData) throws JSONException {
        Texto texto = new Texto();
        JSONArray itemsTexto = textoData.names();
        String txt = "";
        Typeface tf = null;
        Paint.Align align = Paint.Align.LEFT;
        // fontSize starts at 0 and tf at null, so text created before "fsz" or "nft" has been
        // handled is built with those starting values.
        float fontSize = 0f;
        boolean bold = false;
        boolean font_it = false;
        boolean underline = false;
        for (int i = 0; i < itemsTexto.length(); i++) {
            String key = itemsTexto.getString(i);
            switch (key) {
                case "fit":
                    // The fit, ful and fbd flags are staged like txt and only reach the shape
                    // through the next createNewTexto call.
                    font_it = textoData.getBoolean(key);
                    break;
                case "ful":
                    underline = textoData.getBoolean(key);
                    break;
                case "txt":
                    txt = textoData.getString(key);
                    break;
                case "alg":
                    // Alignment codes: 0 is LEFT, 1 is CENTER and 2 is RIGHT. Any other code keeps
                    // the value already held, which is LEFT unless an earlier "alg" changed it.
                    int alg = textoData.getInt(key);
                    if (alg == 0) {
                        align = Paint.Align.LEFT;
                    } else if (alg == 1) {
                        align = Paint.Align.CENTER;
                    } else if (alg == 2) {
                        align = Paint.Align.RIGHT;
                    }
                    break;
                case "nft":
                    // The stored name is compared with the names of the font fields the
                    // application supplies. The matching field's static int value is passed to
                    // ResourcesCompat.getFont as a resource id, and the field's index in the array
                    // becomes the font id. When no field matches, tf stays null and neither the
                    // name nor the id is set.
                    String nameFont = textoData.getString(key);
                    Field[] fields = ((MyApplication) (activity.getApplication())).getFontesFields();
                    for (int j = 0; j < fields.length; j++) {
                        if (fields[j].getName().equals(nameFont)) {
                            try {
                                tf = ResourcesCompat.getFont(activity, fields[j].getInt(null));
                                texto.setNameFont(nameFont);
                                texto.setIdFont(j);
                            } catch (IllegalAccessException e) {
                                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        }
                    }
                    break;
                case "lto":
                    // leftOrig, line spacing and letter spacing are written straight to the shape
                    // instead of being staged for createNewTexto like the font attributes.
                    texto.leftOrig = (float) textoData.getDouble(key);
                    break;
                case "lns":
                    texto.mLineSpacing = (float) textoData.getDouble(key);
                    break;
                case "lts":
                    texto.getPaintFill().setLetterSpacing((float) textoData.getDouble(key));
                    break;
                case "fsz":
                    // The size is parsed from its string form and only reaches the text through
                    // the next createNewTexto call.
                    fontSize = Float.parseFloat(textoData.getString(key));
                    break;
                case "fbd":
                    bold = textoData.getBoolean(key);
                    break;
                case "arc":
                    // The arc object must carry all seven keys. A missing one throws
                    // JSONException, which stops this text and, through readDataFile, the rest of
                    // the load.
                    JSONObject dataArcText = textoData.getJSONObject(key);
                    ArcTextData arcTextData = new ArcTextData();
                    arcTextData.setTextArc(dataArcText.getBoolean("aia"));
                    arcTextData.setInverter(dataArcText.getBoolean("aii"));
                    arcTextData.setArcAnglePos((float) dataArcText.getDouble("aap"));
                    arcTextData.setArcRadius((float) dataArcText.getDouble("ard"));
                    arcTextData.setDistanceArc((float) dataArcText.getDouble("adi"));
                    arcTextData.setArcWidth((float) dataArcText.getDouble("awi"));
                    arcTextData.setArcHeight((float) dataArcText.getDouble("ahe"));
                    texto.setArcTextData(arcTextData);
                    break;
                default:
                    // Rebuilding before readDataForma means style keys such as fill or the matrix
                    // act on the text created from the values gathered so far.
                    texto.createNewTexto(txt, tf, align, fontSize, bold, font_it, underline);
                    readDataForma(activity, texto, textoData, key);
                    break;
            }
        }
        // The path is regenerated once after every key, so it follows the last createNewTexto call
        // and the final matrix.
        texto.updatePath();

        return texto;
    }

    /**
     * A vector is built from a list of paths under "cms", an optional embedded image under "img",
     * and the shared style keys handled by readDataForma. Every point reads
     * activity.mDocumento.mDipFactor, so a document must already be set on the activity before a
     * vector is read.
     */
    public static Vetor createVetor(MainActivity activity, JSONObject vetorData) throws JSONException {
        Vetor vetor = new Vetor();
        JSONArray itemsVetor = vetorData.names();
        for (int i = 0; i < itemsVetor.length(); i++) {
            String key = itemsVetor.getString(i);
            if (key.equals("cms")) {
                // Each element of the cms array is one path object holding a pts array of points
                // and a csd closed flag.
                JSONArray caminhosItems = vetorData.getJSONArray(key);
                Caminhos caminhos = new Caminhos();
                for (int j = 0; j < caminhosItems.length(); j++) {
                    JSONObject caminhoData = caminhosItems.getJSONObject(j);
                    JSONArray pontosItems = caminhoData.getJSONArray("pts");
                    Caminho caminho = new Caminho();
                    for (int k = 0; k < pontosItems.length(); k++) {
                        JSONObject pontoData = pontosItems.getJSONObject(k);
                        JSONArray values = pontoData.getJSONArray("values");
                        // Each point's values array holds six numbers in order: the point's x and
                        // y, then the x and y of the first control point, then those of the
                        // second. Each pair is built with the document's dip factor. Example:
                        // values [10, 20, 10, 20, 15, 25] give a point at (10, 20) whose first
                        // control point sits on it and whose second lies at (15, 25).
                        Ponto ponto = new Ponto(Float.parseFloat(values.getString(0)), Float.parseFloat(values.getString(1)), activity.mDocumento.mDipFactor);

                        PontoControle pontoControle1 = new PontoControle(Float.parseFloat(values.getString(2)), Float.parseFloat(values.getString(3)), activity.mDocumento.mDipFactor);
                        ponto.setControl_Point1(pontoControle1);

                        PontoControle pontoControle2 = new PontoControle(Float.parseFloat(values.getString(4)), Float.parseFloat(values.getString(5)), activity.mDocumento.mDipFactor);
                        ponto.setControl_Point2(pontoControle2);

                        // The four flags sof, sym, lin and cur are required on every point. A
                        // missing flag throws JSONException and ends the load.
                        ponto.setSoft(pontoData.getBoolean("sof"));
                        ponto.setSymmetric(pontoData.getBoolean("sym"));
                        ponto.setLine(pontoData.getBoolean("lin"));
                        ponto.setCurve(pontoData.getBoolean("cur"));
                        caminho.addPonto(ponto);
                    }
                    // The closed flag is set once the path has all its points, and the path is
                    // then added to the collection in file order.
                    caminho.setPathClosed(caminhoData.getBoolean("csd"));
                    caminhos.add(caminho);
                }
                vetor.setCaminhos(caminhos);
            } else if (key.equals("img")) {
                // The embedded image is wrapped in its own single-key object, and only its "Image"
                // entry is read. It is therefore built like a top-level image, including the
                // bitmap lookup through mBitmapsIDs.
                JSONObject imageVetor = vetorData.getJSONObject(key);
                Imagem imagemV = createImagem(activity, imageVetor.getJSONObject("Image"));
                vetor.setImagem(imagemV);
            } else
                readDataForma(activity, vetor, vetorData, key);
        }

        return vetor;
    }

    /**
     * Image adjustments are applied in key order, and a bitmap is attached when "bid" matches an
     * ID in mBitmapsIDs. Every other key goes to readDataForma, and bounds are updated once at the
     * end.
     */
    public static Imagem createImagem(MainActivity activity, JSONObject imagemData) throws JSONException {
        Imagem imagem = new Imagem();
        JSONArray itemsImagem = imagemData.names();
        for (int i = 0; i < itemsImagem.length(); i++) {
            String key = itemsImagem.getString(i);
            switch (key) {
                case "rcr":
                    float[] roundCorners = floatDataArray(imagemData.getJSONArray(key));
                    imagem.applyRoudedCorner(roundCorners[0], roundCorners[1], roundCorners[2], roundCorners[3]);
                    break;
                case "stn":
                    // Saturation, contrast and brightness are parsed from their string forms and
                    // set directly on the image, separate from the "fcf" adjustments that
                    // readDataForma handles.
                    imagem.setSaturation(Float.parseFloat(imagemData.getString(key)));
                    break;
                case "ctt":
                    imagem.setContrast(Float.parseFloat(imagemData.getString(key)));
                    break;
                case "bts":
                    imagem.setBrightness(Float.parseFloat(imagemData.getString(key)));
                    break;
                case "bid":
                    // With a null stack the key is skipped without its value even being read, so a
                    // malformed id cannot fail the load in that case.
                    if (mBitmapsIDs != null) {
                        int bID = imagemData.getInt(key);
                        // Linear search in which the first matching ID wins. When no ID matches,
                        // no bitmap is created here and the image keeps its other settings.
                        for (BitmapID bmID : mBitmapsIDs) {
                            if (bmID.ID == bID) {
                                imagem.createBitmap(bmID);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    readDataForma(activity, imagem, imagemData, key);
                    break;
            }
        }

        imagem.updateBounds();

        return imagem;
    }

    /**
     * Children under "forms" are single-key objects dispatched by readDataFormasInGroup, and a
     * child may itself be a group, so nesting has no fixed depth. Other keys style the group
     * itself through readDataForma. Bounds are recomputed after the children have been added.
     */
    public static GroupForma createGroupForma(MainActivity activity, JSONObject groupData) throws JSONException {
        GroupForma forma = new GroupForma();
        JSONArray itemsGroup = groupData.names();
        for (int i = 0; i < itemsGroup.length(); i++) {
            String key = itemsGroup.getString(i);
            // Children and the group's own style keys share one loop, so whether a style key is
            // applied before or after the children exist depends on the order names() yields.
            if (key.equals("forms")) {
                JSONArray formasItems = groupData.getJSONArray(key);
                for (int j = 0; j < formasItems.length(); j++) {
                    readDataFormasInGroup(activity, forma, formasItems.getJSONObject(j));
                }
            } else {
                readDataForma(activity, forma, groupData, key);
            }
        }

        forma.updateBounds();

        return forma;
    }

    /**
     * Applies one shared key to any shape. Names not listed here are ignored, including
     * shape-specific keys that reach it through a builder's default branch. A nested key missing
     * from a case's sub-object throws JSONException, which ends the load in readDataFile.
     */
    private static void readDataForma(MainActivity activity, Forma forma, JSONObject formaData, String formaKey) throws JSONException {
        switch (formaKey) {
            case "fcf":
                JSONObject dataColor = formaData.getJSONObject(formaKey);
                // Brightness, contrast and saturation are required. The style part is optional:
                // without cms none of the matrix, style id or adjustment is set. If cms is present
                // but fsi is missing, the matrix is kept while the id and the adjustment are
                // skipped.
                forma.setBrightness((float) dataColor.getDouble("bri"));
                forma.setContrast((float) dataColor.getDouble("con"));
                forma.setSaturation((float) dataColor.getDouble("sat"));
                try {
                    ColorMatrix cmMatrix = new ColorMatrix();
                    // ColorMatrix holds a 4x5 matrix, so cms is expected to carry twenty values in
                    // row order.
                    cmMatrix.set(floatDataArray(dataColor.getJSONArray("cms")));
                    forma.setColorMatrixStyles(cmMatrix);
                    forma.setFilterStyleID(dataColor.getInt("fsi"));
                    forma.setAdjustFilterStyle((float) dataColor.getDouble("afs"));

                } catch (JSONException e) {
                    // Vai cair aqui sempre que não houver ajuste de estilos nas variáveis
                }
                // The filter is applied after the optional part in every case, so it combines
                // whatever values ended up set on the shape.
                crdColorFilter.applyColorFilter(forma, forma.paintFill);
                break;
            case "mxm":
                // mxm holds a 3x3 matrix as nine values in the row-major order Matrix.setValues
                // reads. Example: [1,0,50, 0,1,20, 0,0,1] translates by 50 in x and 20 in y. For
                // shapes other than vectors the path is transformed by that matrix right away; a
                // vector only stores it.
                float[] matrixData = floatDataArray(formaData.getJSONArray(formaKey));
                forma.matrixMain.setValues(matrixData);
                if (!(forma instanceof Vetor)) {
                    forma.mPath.transform(forma.matrixMain);
                }
                break;
            case "Mask":
                // Mask entries are single-key objects like group children and are built
                // recursively into the shape's mask collection, in array order.
                JSONArray mascaraItems = formaData.getJSONArray(formaKey);
                for (int k = 0; k < mascaraItems.length(); k++) {
                    readDataFormasInMask(activity, forma, mascaraItems.getJSONObject(k));
                }
                break;
            case "sdw":
                // All eight shadow values are required, and a missing one throws JSONException.
                JSONObject shadowData = formaData.getJSONObject(formaKey);
                // The four distances are narrowed to float and applied unscaled, as
                // applyModelStyle does: updateShadow scales them by the shape's size.
                crdColorFilter.setShadowInForma(forma,
                        Float.parseFloat(String.valueOf(shadowData.getDouble("srd"))),
                        Float.parseFloat(String.valueOf(shadowData.getDouble("spx"))),
                        Float.parseFloat(String.valueOf(shadowData.getDouble("spy"))),
                        Float.parseFloat(String.valueOf(shadowData.getDouble("ssk"))),
                        shadowData.getInt("sbm"),
                        shadowData.getInt("smm"),
                        shadowData.getInt("scl"),
                        shadowData.getInt("sap"));
                break;
            case "skw":
                // The stored width is applied as is. Reading a file never applies the relative
                // scaling that applyModelStyle offers.
                forma.setStrokeWidth(Float.parseFloat(formaData.getString(formaKey)));
                break;
            case "fill":
                JSONObject dataFill = formaData.getJSONObject(formaKey);
                // Fill type codes: 0 is a solid color, 1 a linear gradient with the integer fag, 2
                // a radial gradient with frx, fry and frd, and 3 a sweep gradient with frx and
                // fry. Any other code leaves the fill as it was.
                int typeGradientFill = dataFill.getInt("type");
                if (typeGradientFill == 0) {
                    forma.setFillColorSolid(dataFill.getInt("color"));
                } else if (typeGradientFill == 1) {
                    JSONArray fillItems = dataFill.getJSONArray("fcm");
                    ColorsMiddle fillColorsMiddle = new ColorsMiddle();

                    for (int i = 0; i < fillItems.length(); i++) {
                        JSONArray itemsArray = fillItems.getJSONArray(i);

                        // Each fcm item is a five-element array of two integers followed by three
                        // floats, passed in that order to ColorMiddle; items are added in array
                        // order.
                        ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                        fillColorsMiddle.add(colorMiddle);
                    }

                    forma.setFillGradientLinear(fillColorsMiddle, dataFill.getInt("fag"), enumTools.GradientType.LINEAR);
                } else if (typeGradientFill == 2) {
                    // The radial case reads the same five-element fcm items as the linear case;
                    // only the geometry keys differ.
                    JSONArray fillItems = dataFill.getJSONArray("fcm");
                    ColorsMiddle fillColorsMiddle = new ColorsMiddle();

                    for (int i = 0; i < fillItems.length(); i++) {
                        JSONArray itemsArray = fillItems.getJSONArray(i);
                        ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                        fillColorsMiddle.add(colorMiddle);
                    }

                    forma.setFillGradientRadial(Float.parseFloat(dataFill.getString("frx")),
                            Float.parseFloat(dataFill.getString("fry")),
                            Float.parseFloat(dataFill.getString("frd")),
                            fillColorsMiddle, enumTools.GradientType.RADIAL);

                } else if (typeGradientFill == 3) {
                    // The sweep case needs no radius, only the frx and fry pair besides the stops.
                    JSONArray fillItems = dataFill.getJSONArray("fcm");
                    ColorsMiddle fillColorsMiddle = new ColorsMiddle();

                    for (int i = 0; i < fillItems.length(); i++) {
                        JSONArray itemsArray = fillItems.getJSONArray(i);
                        ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                        fillColorsMiddle.add(colorMiddle);
                    }

                    forma.setFillGradientSweep(Float.parseFloat(dataFill.getString("frx")),
                            Float.parseFloat(dataFill.getString("fry")), fillColorsMiddle, enumTools.GradientType.SWEEP);

                }
                break;
            case "sid":
                // The dash intervals are stored exactly as the array gives them.
                forma.setIntervalDash(floatDataArray(formaData.getJSONArray(formaKey)));
                break;
            case "stroke":
                JSONObject dataStroke = formaData.getJSONObject(formaKey);
                // A stroke object without "type" leaves the stroke color untouched. The type codes
                // match the fill case, with scm, sag, srx, sry and srd in place of the fill keys.
                if (dataStroke.has("type")) {
                    int typeGradientStroke = dataStroke.getInt("type");
                    if (typeGradientStroke == 0) {
                        forma.setStrokeColorSolid(dataStroke.getInt("color"));
                    } else if (typeGradientStroke == 1) {
                        JSONArray strokeItems = dataStroke.getJSONArray("scm");
                        ColorsMiddle strokeColorsMiddle = new ColorsMiddle();

                        for (int i = 0; i < strokeItems.length(); i++) {
                            JSONArray itemsArray = strokeItems.getJSONArray(i);
                            ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                    Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                            strokeColorsMiddle.add(colorMiddle);
                        }

                        forma.setStrokeGradientLinear(strokeColorsMiddle, dataStroke.getInt("sag"), enumTools.GradientType.LINEAR);
                    } else if (typeGradientStroke == 2) {
                        JSONArray strokeItems = dataStroke.getJSONArray("scm");
                        ColorsMiddle strokeColorsMiddle = new ColorsMiddle();

                        for (int i = 0; i < strokeItems.length(); i++) {
                            JSONArray itemsArray = strokeItems.getJSONArray(i);
                            ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                    Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                            strokeColorsMiddle.add(colorMiddle);
                        }

                        forma.setStrokeGradientRadial(Float.parseFloat(dataStroke.getString("srx")),
                                Float.parseFloat(dataStroke.getString("sry")),
                                Float.parseFloat(dataStroke.getString("srd")),
                                strokeColorsMiddle, enumTools.GradientType.RADIAL);

                    } else if (typeGradientStroke == 3) {
                        JSONArray strokeItems = dataStroke.getJSONArray("scm");
                        ColorsMiddle strokeColorsMiddle = new ColorsMiddle();

                        for (int i = 0; i < strokeItems.length(); i++) {
                            JSONArray itemsArray = strokeItems.getJSONArray(i);
                            ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                    Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                            strokeColorsMiddle.add(colorMiddle);
                        }

                        forma.setStrokeGradientSweep(Float.parseFloat(dataStroke.getString("srx")),
                                Float.parseFloat(dataStroke.getString("sry")), strokeColorsMiddle, enumTools.GradientType.SWEEP);
                    }
                } else {
                    System.out.println("Null");
                }
                break;
            case "faf":
                // Fill and stroke alpha values are passed on as integers, with no range check made
                // here.
                forma.setFillAlfa(formaData.getInt(formaKey));
                break;
            case "saf":
                forma.setStrokeAlfa(formaData.getInt(formaKey));
                break;
            case "ffm":
                // The merge codes are integers handed straight to the shape's merge methods.
                forma.applyFillMerge(formaData.getInt(formaKey));
                break;
            case "sfm":
                forma.applyStrokeMerge(formaData.getInt(formaKey));
                break;
            case "spc":
                // Cap and join are stored as enum names. A name that is not listed leaves the
                // paint's current setting.
                String strokeCap = formaData.getString(formaKey);
                switch (strokeCap) {
                    case "SQUARE":
                        forma.paintStroke.setStrokeCap(Paint.Cap.SQUARE);
                        break;
                    case "BUTT":
                        forma.paintStroke.setStrokeCap(Paint.Cap.BUTT);
                        break;
                    case "ROUND":
                        forma.paintStroke.setStrokeCap(Paint.Cap.ROUND);
                        break;
                }
                break;
            case "spj":
                String strokeJoin = formaData.getString(formaKey);
                switch (strokeJoin) {
                    case "BEVEL":
                        forma.paintStroke.setStrokeJoin(Paint.Join.BEVEL);
                        break;
                    case "MITER":
                        forma.paintStroke.setStrokeJoin(Paint.Join.MITER);
                        break;
                    case "ROUND":
                        forma.paintStroke.setStrokeJoin(Paint.Join.ROUND);
                        break;
                }
                break;
            case "spt":
                // The stroke position is the integer stored under spt, set on the shape without
                // translation.
                forma.setStrokePosition(formaData.getInt(formaKey));
                break;
            case "id":
                // The id overwrites the shape's ID field, and no uniqueness check is made here.
                forma.ID = formaData.getInt(formaKey);
                break;
        }
    }

    /**
     * Uses the same dispatch as group children, but each built shape goes into the owner's mask
     * collection, and a mask entry can itself be a group or carry its own mask.
     */
    private static void readDataFormasInMask(MainActivity activity, Forma forma, JSONObject data) throws JSONException {
        switch (Objects.requireNonNull(data.names()).getString(0)) {
            case "Vector":
                forma.getFormasMask().addForma(createVetor(activity, data.getJSONObject("Vector")));
                break;
            case "Image":
                forma.getFormasMask().addForma(createImagem(activity, data.getJSONObject("Image")));
                break;
            case "Rectangle":
                forma.getFormasMask().addForma(createRetangulo(activity, data.getJSONObject("Rectangle")));
                break;
            case "Polygon":
                forma.getFormasMask().addForma(createPoligono(activity, data.getJSONObject("Polygon")));
                break;
            case "Text":
                forma.getFormasMask().addForma(createTexto(activity, data.getJSONObject("Text")));
                break;
            case "Circle":
                forma.getFormasMask().addForma(createCirculo(activity, data.getJSONObject("Circle")));
                break;
            case "Group":
                forma.getFormasMask().addForma(createGroupForma(activity, data.getJSONObject("Group")));
                break;
        }
    }

    /**
     * Builds one child and appends it to the group, so children keep their order from the forms
     * array.
     */
    private static void readDataFormasInGroup(MainActivity activity, GroupForma forma, JSONObject data) throws JSONException {
        switch (Objects.requireNonNull(data.names()).getString(0)) {
            case "Vector":
                forma.addForma(createVetor(activity, data.getJSONObject("Vector")));
                break;
            case "Image":
                forma.addForma(createImagem(activity, data.getJSONObject("Image")));
                break;
            case "Rectangle":
                forma.addForma(createRetangulo(activity, data.getJSONObject("Rectangle")));
                break;
            case "Polygon":
                forma.addForma(createPoligono(activity, data.getJSONObject("Polygon")));
                break;
            case "Text":
                forma.addForma(createTexto(activity, data.getJSONObject("Text")));
                break;
            case "Circle":
                forma.addForma(createCirculo(activity, data.getJSONObject("Circle")));
                break;
            case "Group":
                forma.addForma(createGroupForma(activity, data.getJSONObject("Group")));
                break;
        }
    }

    /**
     * Returns the reference length that applyModelStyle multiplies a relative stroke width by. For
     * text it is the height of the first character's bounds after mapping through the shape's
     * matrix; for other shapes it is the shorter side of getBounds(). Example: a shape whose
     * bounds are 200 by 80 gives 80, so a stored width of 0.05 becomes 4. Empty text gives 0.
     */
    public static float calcStrokeSize(Forma forma) {
        RectF bounds = forma.getBounds();
        float strokeSize = 0;

        if (forma instanceof Texto) {
            if (!((Texto) forma).getText().isEmpty()) {
                Rect bounds1 = new Rect();
                ((Texto) forma).getPaintFill().getTextBounds(((Texto) forma).getText(), 0, 1, bounds1);

                RectF rectFont = new RectF(bounds1);
                ((Texto) forma).matrixMain.mapRect(rectFont);

                // Mapping through matrixMain makes a scaled text count at its drawn size; doubling
                // the matrix scale doubles the result.
                strokeSize = rectFont.height();
            }
        } else {
            strokeSize = Math.min(bounds.width(), bounds.height());
        }

        return strokeSize;
    }

    /**
     * Converts each entry through its string form to float. An entry getString rejects is logged
     * and left as 0, so the result always has the JSON array's length. A string that does not
     * parse as a float throws NumberFormatException to the caller.
     */
    public static float[] floatDataArray(JSONArray items) {
        float[] colorItems = new float[items.length()];
        for (int i = 0; i < items.length(); i++) {
            try {
                colorItems[i] = Float.parseFloat(items.getString(i));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return colorItems;
    }

    /**
     * Prefixes each entry with '#' before Color.parseColor, so stored entries carry hex digits
     * only. Example: "FF0000" becomes "#FF0000", opaque red 0xFFFF0000, while "80FF0000" keeps
     * alpha 0x80. An entry getString rejects stays 0, which is fully transparent black.
     */
    public static int[] colorDataArray(JSONArray items) {
        int[] colorItems = new int[items.length()];
        for (int i = 0; i < items.length(); i++) {
            try {
                colorItems[i] = Color.parseColor("#" + items.getString(i));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return colorItems;
    }

    /**
     * Restores a fill on a single shape or on a whole group tree. For a group, objData carries a
     * "group" array matched by index to the group's children, and each child recurses on its own
     * entry, so nested groups need nested arrays. Entries beyond the child count are ignored, and
     * a shorter array throws JSONException. A leaf uses the same type codes and keys as the fill
     * case of readDataForma.
     */
    public static void applyFillColorRead(Forma forma, JSONObject objData) throws JSONException {
        if (forma instanceof GroupForma) {
            JSONArray groupItems = objData.getJSONArray("group");
            for (int i = 0; i < ((GroupForma) forma).getFormas().size(); i++) {
                applyFillColorRead(((GroupForma) forma).getFormas().get(i), groupItems.getJSONObject(i));
            }
        } else {
            int typeGradientFill = objData.getInt("type");
            if (typeGradientFill == 0) {
                forma.setFillColorSolid(objData.getInt("color"));
            } else if (typeGradientFill == 1) {
                JSONArray fillItems = objData.getJSONArray("fcm");
                ColorsMiddle fillColorsMiddle = new ColorsMiddle();

                for (int i = 0; i < fillItems.length(); i++) {
                    JSONArray itemsArray = fillItems.getJSONArray(i);
                    ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                            Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                    fillColorsMiddle.add(colorMiddle);
                }

                forma.setFillGradientLinear(fillColorsMiddle, objData.getInt("fag"), enumTools.GradientType.LINEAR);
            } else if (typeGradientFill == 2) {
                JSONArray fillItems = objData.getJSONArray("fcm");
                ColorsMiddle fillColorsMiddle = new ColorsMiddle();

                for (int i = 0; i < fillItems.length(); i++) {
                    JSONArray itemsArray = fillItems.getJSONArray(i);
                    ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                            Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                    fillColorsMiddle.add(colorMiddle);
                }

                forma.setFillGradientRadial(
                        Float.parseFloat(objData.getString("frx")),
                        Float.parseFloat(objData.getString("fry")),
                        Float.parseFloat(objData.getString("frd")), fillColorsMiddle, enumTools.GradientType.RADIAL);

            } else if (typeGradientFill == 3) {
                JSONArray fillItems = objData.getJSONArray("fcm");
                ColorsMiddle fillColorsMiddle = new ColorsMiddle();

                for (int i = 0; i < fillItems.length(); i++) {
                    JSONArray itemsArray = fillItems.getJSONArray(i);
                    ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                            Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                    fillColorsMiddle.add(colorMiddle);
                }

                forma.setFillGradientSweep(Float.parseFloat(objData.getString("frx")),
                        Float.parseFloat(objData.getString("fry")), fillColorsMiddle,
                        enumTools.GradientType.SWEEP);

            }
        }
    }

    /**
     * Stroke counterpart of applyFillColorRead, with the same group walk and scm, sag, srx, sry
     * and srd in place of the fill keys. Here "type" is required, and an unknown type changes
     * nothing on the leaf.
     */
    public static void applyStrokeColorRead(Forma forma, JSONObject objData) throws JSONException {
        if (forma instanceof GroupForma) {
            JSONArray groupItems = objData.getJSONArray("group");
            for (int i = 0; i < ((GroupForma) forma).getFormas().size(); i++) {
                applyStrokeColorRead(((GroupForma) forma).getFormas().get(i), groupItems.getJSONObject(i));
            }
        } else {
            int typeGradientFill = objData.getInt("type");
            if (typeGradientFill == 0) {
                forma.setStrokeColorSolid(objData.getInt("color"));
            } else if (typeGradientFill == 1) {
                JSONArray strokeItems = objData.getJSONArray("scm");
                ColorsMiddle strokeColorsMiddle = new ColorsMiddle();

                for (int i = 0; i < strokeItems.length(); i++) {
                    JSONArray itemsArray = strokeItems.getJSONArray(i);
                    ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                            Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                    strokeColorsMiddle.add(colorMiddle);
                }

                forma.setStrokeGradientLinear(strokeColorsMiddle, objData.getInt("sag"), enumTools.GradientType.LINEAR);
            } else if (typeGradientFill == 2) {
                JSONArray strokeItems = objData.getJSONArray("scm");
                ColorsMiddle strokeColorsMiddle = new ColorsMiddle();

                for (int i = 0; i < strokeItems.length(); i++) {
                    JSONArray itemsArray = strokeItems.getJSONArray(i);
                    ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                            Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                    strokeColorsMiddle.add(colorMiddle);
                }

                forma.setStrokeGradientRadial(
                        Float.parseFloat(objData.getString("srx")),
                        Float.parseFloat(objData.getString("sry")),
                        Float.parseFloat(objData.getString("srd")), strokeColorsMiddle, enumTools.GradientType.RADIAL);

            } else if (typeGradientFill == 3) {
                JSONArray strokeItems = objData.getJSONArray("scm");
                ColorsMiddle strokeColorsMiddle = new ColorsMiddle();

                for (int i = 0; i < strokeItems.length(); i++) {
                    JSONArray itemsArray = strokeItems.getJSONArray(i);
                    ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                            Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                    strokeColorsMiddle.add(colorMiddle);
                }

                forma.setStrokeGradientSweep(Float.parseFloat(objData.getString("srx")),
                        Float.parseFloat(objData.getString("sry")), strokeColorsMiddle,
                        enumTools.GradientType.SWEEP);
            }
        }
    }

    /**
     * Same group rule as applyFillColorRead; a leaf reads "skw" as a double. A leaf with a stroke
     * draws its stored dash at that width again, as it was drawn before the change.
     */
    public static void applyStrokeWidthRead(Forma forma, JSONObject objData) throws JSONException {
        if (forma instanceof GroupForma) {
            JSONArray groupItems = objData.getJSONArray("group");
            for (int i = 0; i < ((GroupForma) forma).getFormas().size(); i++) {
                applyStrokeWidthRead(((GroupForma) forma).getFormas().get(i), groupItems.getJSONObject(i));
            }
        } else {
            forma.setStrokeWidth((float) objData.getDouble("skw"));
            // A width of 0 or less skips the dash step entirely.
            if (forma.getStrokeWidth() > 0) forma.setIntervalDash(forma.mIntervalDash);
        }
    }

    /**
     * Applies one color adjustment to each leaf, and the mode picks the key read: bri, con or sat.
     * Other modes change nothing on a leaf, although groups are still walked and their "group"
     * arrays are still required.
     */
    public static void applyColorFilter(Forma forma, JSONObject objData, enumFilters.ColorFilterMode mode) throws JSONException {
        if (forma instanceof GroupForma) {
            JSONArray groupItems = objData.getJSONArray("group");
            for (int i = 0; i < ((GroupForma) forma).getFormas().size(); i++) {
                applyColorFilter(((GroupForma) forma).getFormas().get(i), groupItems.getJSONObject(i), mode);
            }
        } else {
            switch (mode) {
                case BRIGHTNESS:
                    crdColorFilter.applyColorFilter(forma, forma.paintFill, (float) objData.getDouble("bri"), mode);
                    break;
                case CONTRAST:
                    crdColorFilter.applyColorFilter(forma, forma.paintFill, (float) objData.getDouble("con"), mode);
                    break;
                case SATURATION:
                    crdColorFilter.applyColorFilter(forma, forma.paintFill, (float) objData.getDouble("sat"), mode);
                    break;
            }
        }
    }

    /**
     * Sets the style matrix from cms and the adjustment from afs on every leaf. When position is 0
     * or more, it then sets the style id from fsi and applies the full filter; otherwise it
     * applies the filter in NONE mode with value 0. Example: position 3 reads fsi, while position
     * -1 never reads fsi, so it need not be present.
     */
    public static void applyFilterStyle(Forma forma, JSONObject objData, int position) throws JSONException {
        if (forma instanceof GroupForma) {
            JSONArray groupItems = objData.getJSONArray("group");
            for (int i = 0; i < ((GroupForma) forma).getFormas().size(); i++) {
                applyFilterStyle(((GroupForma) forma).getFormas().get(i), groupItems.getJSONObject(i), position);
            }
        } else {
            ColorMatrix cmMatrix = new ColorMatrix();
            cmMatrix.set(floatDataArray(objData.getJSONArray("cms")));
            forma.setColorMatrixStyles(cmMatrix);
            forma.setAdjustFilterStyle((float) objData.getDouble("afs"));

            if (position > -1) {
                forma.setFilterStyleID(objData.getInt("fsi"));
                crdColorFilter.applyColorFilter(forma, forma.paintFill);
            } else {
                crdColorFilter.applyColorFilter(forma, forma.paintFill, 0, enumFilters.ColorFilterMode.NONE);
            }
        }
    }

    /**
     * Sets the integer spt on each leaf, walking groups the same way applyFillColorRead does.
     */
    public static void applyStrokePositionRead(Forma forma, JSONObject objData) throws JSONException {
        if (forma instanceof GroupForma) {
            JSONArray groupItems = objData.getJSONArray("group");
            for (int i = 0; i < ((GroupForma) forma).getFormas().size(); i++) {
                applyStrokePositionRead(((GroupForma) forma).getFormas().get(i), groupItems.getJSONObject(i));
            }
        } else {
            forma.setStrokePosition(objData.getInt("spt"));
        }
    }

    /**
     * Reads spj as an object and casts it to Paint.Join, so each leaf entry must hold a Paint.Join
     * instance rather than the name string that the file readers use.
     */
    public static void applyStrokeJoinRead(Forma forma, JSONObject objData) throws JSONException {
        if (forma instanceof GroupForma) {
            JSONArray groupItems = objData.getJSONArray("group");
            for (int i = 0; i < ((GroupForma) forma).getFormas().size(); i++) {
                applyStrokeJoinRead(((GroupForma) forma).getFormas().get(i), groupItems.getJSONObject(i));
            }
        } else {
            forma.paintStroke.setStrokeJoin((Paint.Join) objData.get("spj"));
        }
    }

    /**
     * Like applyStrokeJoinRead, each leaf entry must hold a Paint.Cap instance under spc, not its
     * name.
     */
    public static void applyStrokeCapRead(Forma forma, JSONObject objData) throws JSONException {
        if (forma instanceof GroupForma) {
            JSONArray groupItems = objData.getJSONArray("group");
            for (int i = 0; i < ((GroupForma) forma).getFormas().size(); i++) {
                applyStrokeCapRead(((GroupForma) forma).getFormas().get(i), groupItems.getJSONObject(i));
            }
        } else {
            forma.paintStroke.setStrokeCap((Paint.Cap) objData.get("spc"));
        }
    }

    /**
     * Replaces the dash intervals on each leaf with the sid array, converted by floatDataArray.
     */
    public static void applyStrokeDashRead(Forma forma, JSONObject objData) throws JSONException {
        if (forma instanceof GroupForma) {
            JSONArray groupItems = objData.getJSONArray("group");
            for (int i = 0; i < ((GroupForma) forma).getFormas().size(); i++) {
                applyStrokeDashRead(((GroupForma) forma).getFormas().get(i), groupItems.getJSONObject(i));
            }
        } else {
            forma.setIntervalDash(floatDataArray(objData.getJSONArray("sid")));
        }
    }

    /**
     * Reads the short keys rd, dx, dy, st, bl, mr, cr and af instead of the srd, spx, spy, ssk,
     * sbm, smm, scl and sap names of the file format, so a saved sdw object cannot be passed here
     * unchanged.
     */
    public static void applyShadowRead(Forma forma, JSONObject objData) throws JSONException {
        if (forma instanceof GroupForma) {
            JSONArray groupItems = objData.getJSONArray("group");
            for (int i = 0; i < ((GroupForma) forma).getFormas().size(); i++) {
                applyShadowRead(((GroupForma) forma).getFormas().get(i), groupItems.getJSONObject(i));
            }
        } else {
            crdColorFilter.setShadowInForma(forma,
                    (float) objData.getDouble("rd"),
                    (float) objData.getDouble("dx"),
                    (float) objData.getDouble("dy"),
                    (float) objData.getDouble("st"),
                    objData.getInt("bl"),
                    objData.getInt("mr"),
                    objData.getInt("cr"),
                    objData.getInt("af"));
        }
    }

    /**
     * Applies a saved style to an existing shape. Only style keys are handled here; matrix, mask,
     * geometry and id are never touched. Only the stroke width is scaled by the reference length;
     * the four shadow distances are left to updateShadow, which scales them by the shape's size.
     * Colors, alphas, merges, caps, joins and dash intervals are applied as stored.
     */
    public static void applyModelStyle(Forma forma, JSONObject styleData, boolean relative) throws JSONException {
        // An empty style object gives null from names(), so the loop is skipped but the shadow
        // blur is still cleared below.
        JSONArray styles = styleData.names();

        // A multiplier of 1 keeps the stored width absolute. With relative set, the multiplier
        // becomes calcStrokeSize: for example, a stored 0.02 on a shape with bounds 300 by 150
        // gives 0.02 * 150 = 3.
        float strokeSize = 1f;
        if (relative) {
            strokeSize = calcStrokeSize(forma);
        }

        // The shadow paint's mask filter is removed before any key is read, so a style without sdw
        // leaves the shadow paint with no mask filter. An sdw key then passes through
        // setShadowInForma afterwards.
        forma.paintShadow.setMaskFilter(null);
        if (styles != null) {
            for (int i = 0; i < styles.length(); i++) {
                String key = styles.getString(i);
                switch (key) {
                    // Same handling as in readDataForma: the three adjustments are required, while
                    // the style matrix, id and adjustment are optional and stop at the first
                    // missing key.
                    case "fcf":
                        JSONObject dataColor = styleData.getJSONObject(key);
                        forma.setBrightness((float) dataColor.getDouble("bri"));
                        forma.setContrast((float) dataColor.getDouble("con"));
                        forma.setSaturation((float) dataColor.getDouble("sat"));
                        try {
                            ColorMatrix cmMatrix = new ColorMatrix();
                            cmMatrix.set(floatDataArray(dataColor.getJSONArray("cms")));
                            forma.setColorMatrixStyles(cmMatrix);
                            forma.setFilterStyleID(dataColor.getInt("fsi"));
                            forma.setAdjustFilterStyle((float) dataColor.getDouble("afs"));

                        } catch (JSONException e) {
                            // Vai cair aqui sempre que não houver ajuste de estilos nas variáveis
                        }

                        // The filter is rebuilt from every adjustment value right after they are
                        // set, so a partial style part still takes effect.
                        crdColorFilter.applyColorFilter(forma, forma.paintFill);
                        break;
                    case "sdw":
                        JSONObject shadowData = styleData.getJSONObject(key);
                        crdColorFilter.setShadowInForma(forma,
                                Float.parseFloat(String.valueOf(shadowData.getDouble("srd"))),
                                Float.parseFloat(String.valueOf(shadowData.getDouble("spx"))),
                                Float.parseFloat(String.valueOf(shadowData.getDouble("spy"))),
                                Float.parseFloat(String.valueOf(shadowData.getDouble("ssk"))),
                                shadowData.getInt("sbm"),
                                shadowData.getInt("smm"),
                                shadowData.getInt("scl"),
                                shadowData.getInt("sap"));
                        break;
                    case "skw":
                        // Example: a stored "2" stays 2 when relative is false. With relative
                        // true, on text whose first glyph maps to 30 units high, it becomes 60.
                        forma.setStrokeWidth(Float.parseFloat(styleData.getString(key)) * strokeSize);
                        break;
                    case "fill":
                        JSONObject dataFill = styleData.getJSONObject(key);
                        // Uses the same four fill codes and keys as readDataForma; any other code
                        // leaves the fill unchanged.
                        int typeGradientFill = dataFill.getInt("type");
                        if (typeGradientFill == 0) {
                            forma.setFillColorSolid(dataFill.getInt("color"));
                        } else if (typeGradientFill == 1) {
                            JSONArray fillItems = dataFill.getJSONArray("fcm");
                            ColorsMiddle fillColorsMiddle = new ColorsMiddle();

                            for (int j = 0; j < fillItems.length(); j++) {
                                JSONArray itemsArray = fillItems.getJSONArray(j);
                                ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0),
                                        itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                        Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                                fillColorsMiddle.add(colorMiddle);
                            }

                            forma.setFillGradientLinear(fillColorsMiddle, dataFill.getInt("fag"), enumTools.GradientType.LINEAR);
                        } else if (typeGradientFill == 2) {
                            JSONArray fillItems = dataFill.getJSONArray("fcm");
                            ColorsMiddle fillColorsMiddle = new ColorsMiddle();

                            for (int k = 0; k < fillItems.length(); k++) {
                                JSONArray itemsArray = fillItems.getJSONArray(k);
                                ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                        Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                                fillColorsMiddle.add(colorMiddle);
                            }

                            forma.setFillGradientRadial(
                                    Float.parseFloat(dataFill.getString("frx")),
                                    Float.parseFloat(dataFill.getString("fry")),
                                    Float.parseFloat(dataFill.getString("frd")), fillColorsMiddle,
                                    enumTools.GradientType.RADIAL);

                        } else if (typeGradientFill == 3) {
                            JSONArray fillItems = dataFill.getJSONArray("fcm");
                            ColorsMiddle fillColorsMiddle = new ColorsMiddle();

                            for (int l = 0; l < fillItems.length(); l++) {
                                JSONArray itemsArray = fillItems.getJSONArray(l);
                                ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                        Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                                fillColorsMiddle.add(colorMiddle);
                            }

                            forma.setFillGradientSweep(Float.parseFloat(dataFill.getString("frx")),
                                    Float.parseFloat(dataFill.getString("fry")), fillColorsMiddle,
                                    enumTools.GradientType.SWEEP);
                        }
                        break;
                    case "stroke":
                        JSONObject dataStroke = styleData.getJSONObject(key);
                        // A stroke object without "type" leaves the stroke color as it was; the
                        // codes otherwise match the fill case with the stroke keys.
                        if (dataStroke.has("type")) {
                            int typeGradientStroke = dataStroke.getInt("type");
                            if (typeGradientStroke == 0) {
                                forma.setStrokeColorSolid(dataStroke.getInt("color"));
                            } else if (typeGradientStroke == 1) {
                                JSONArray strokeItems = dataStroke.getJSONArray("scm");
                                ColorsMiddle strokeColorsMiddle = new ColorsMiddle();

                                for (int m = 0; m < strokeItems.length(); m++) {
                                    JSONArray itemsArray = strokeItems.getJSONArray(m);
                                    ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                            Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                                    strokeColorsMiddle.add(colorMiddle);
                                }

                                forma.setStrokeGradientLinear(strokeColorsMiddle, dataStroke.getInt("sag"), enumTools.GradientType.LINEAR);
                            } else if (typeGradientStroke == 2) {
                                JSONArray strokeItems = dataStroke.getJSONArray("scm");
                                ColorsMiddle strokeColorsMiddle = new ColorsMiddle();

                                for (int n = 0; n < strokeItems.length(); n++) {
                                    JSONArray itemsArray = strokeItems.getJSONArray(n);
                                    ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                            Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                                    strokeColorsMiddle.add(colorMiddle);
                                }

                                forma.setStrokeGradientRadial(
                                        Float.parseFloat(dataStroke.getString("srx")),
                                        Float.parseFloat(dataStroke.getString("sry")),
                                        Float.parseFloat(dataStroke.getString("srd")), strokeColorsMiddle, enumTools.GradientType.RADIAL);

                            } else if (typeGradientStroke == 3) {
                                JSONArray strokeItems = dataStroke.getJSONArray("scm");
                                ColorsMiddle strokeColorsMiddle = new ColorsMiddle();

                                for (int o = 0; o < strokeItems.length(); o++) {
                                    JSONArray itemsArray = strokeItems.getJSONArray(o);
                                    ColorMiddle colorMiddle = new ColorMiddle(itemsArray.getInt(0), itemsArray.getInt(1), Float.parseFloat(itemsArray.getString(2)),
                                            Float.parseFloat(itemsArray.getString(3)), Float.parseFloat(itemsArray.getString(4)));

                                    strokeColorsMiddle.add(colorMiddle);
                                }

                                forma.setStrokeGradientSweep(Float.parseFloat(dataStroke.getString("srx")),
                                        Float.parseFloat(dataStroke.getString("sry")), strokeColorsMiddle,
                                        enumTools.GradientType.SWEEP);
                            }
                        } else {
                            System.out.println("Null");
                        }
                        break;
                    case "faf":
                        forma.setFillAlfa(styleData.getInt(key));
                        break;
                    case "saf":
                        forma.setStrokeAlfa(styleData.getInt(key));
                        break;
                    case "ffm":
                        forma.applyFillMerge(styleData.getInt(key));
                        break;
                    case "sfm":
                        forma.applyStrokeMerge(styleData.getInt(key));
                        break;
                    case "spt":
                        // Stroke position, alphas and merges are applied as stored, with no
                        // relative scaling.
                        forma.setStrokePosition(styleData.getInt(key));
                        break;
                    case "spc":
                        String strokeCap = styleData.getString(key);
                        switch (strokeCap) {
                            case "SQUARE":
                                forma.paintStroke.setStrokeCap(Paint.Cap.SQUARE);
                                break;
                            case "BUTT":
                                forma.paintStroke.setStrokeCap(Paint.Cap.BUTT);
                                break;
                            case "ROUND":
                                forma.paintStroke.setStrokeCap(Paint.Cap.ROUND);
                                break;
                        }
                        break;
                    case "spj":
                        String strokeJoin = styleData.getString(key);
                        switch (strokeJoin) {
                            case "BEVEL":
                                forma.paintStroke.setStrokeJoin(Paint.Join.BEVEL);
                                break;
                            case "MITER":
                                forma.paintStroke.setStrokeJoin(Paint.Join.MITER);
                                break;
                            case "ROUND":
                                forma.paintStroke.setStrokeJoin(Paint.Join.ROUND);
                                break;
                        }
                        break;
                    case "sid":
                        forma.setIntervalDash(floatDataArray(styleData.getJSONArray(key)));
                }
            }
        }
    }
}
