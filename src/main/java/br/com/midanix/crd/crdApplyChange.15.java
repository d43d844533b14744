package br.com.midanix.crd;
import android.graphics.Matrix;
import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Caminhos;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.PontoControle;
import br.com.midanix.draw.Pontos;
import br.com.midanix.draw.Texto;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.objects.ArcTextData;
import br.com.midanix.views.Documento;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class crdApplyChange {

    /**
     * Stores the old merge mode of every selected forma, changed or not, so mergeOld lines up
     * index by index with the id array. The undo entry is added only if at least one mode
     * differed.
     */
    public static void applyStrokeMerge(Documento doc, int merge){
        FormasSelected selected = doc.getFormasSelected();
        Formas formas = selected.getFormas();

        Stack<Object> data = new Stack<>();

        boolean hasChange = false;


        if(doc.isMaskEdit()){
            int[] gidsMask = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            Forma uFormaGroup = doc.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;
            int[] mergeOld = new int[formas.size()];
            int[] mids = new int[formas.size()];


            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                mids[i] = forma.maskID;

                int oldMerge = forma.getStrokeMergeMode();
                mergeOld[i] = oldMerge;
                if(oldMerge != merge){
                    forma.applyStrokeMerge(merge);
                    hasChange = true;
                }
            }

            // Push order is the undo record layout: edit kind, edition, layer, edition ids,
            // per-forma ids, old values. The other branches follow the same pattern.
            data.push(enumEditions.EDIT_MASK);
            data.push(enumEditions.STROKE_MERGE);
            data.push(idLayer);
            data.push(gidsMask);
            data.push(mids);
            data.push(mergeOld);


        }else if(doc.isGroupEdit()){
            int[] gidsGroup = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            Forma uFormaGroup = doc.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;
            int[] mergeOld = new int[formas.size()];
            int[] gids = new int[formas.size()];

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                gids[i] = forma.groupID;

                int oldMerge = forma.getStrokeMergeMode();
                mergeOld[i] = oldMerge;
                if(oldMerge != merge){
                    forma.applyStrokeMerge(merge);
                    hasChange = true;
                }
            }
            data.push(enumEditions.EDIT_GROUP);
            data.push(enumEditions.STROKE_MERGE);
            data.push(idLayer);
            data.push(gidsGroup);
            data.push(gids);
            data.push(mergeOld);


        }else {
            int[] lids = new int[formas.size()];
            int[] fids = new int[formas.size()];
            int[] mergeOld = new int[formas.size()];

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                lids[i] = forma.getLayer().ID;
                fids[i] = forma.ID;

                int oldMerge = forma.getStrokeMergeMode();
                mergeOld[i] = oldMerge;
                if(oldMerge != merge){
                    forma.applyStrokeMerge(merge);
                    hasChange = true;
                }
            }
            data.push(enumEditions.STROKE_MERGE);
            data.push(lids);
            data.push(fids);
            data.push(mergeOld);
        }

        if(hasChange){
            doc.updateUI();
            doc.getSaveEditions().addUndo(data);
            doc.isEditionChange();
        }
    }



    public static void applyShadow(Documento documento, float dx, float dy, float rX, float rY, int mode, int color, int transp, int blendMode) throws JSONException {
        FormasSelected selected = documento.getFormasSelected();
        Formas formas = selected.getFormas();

        Stack<Object> data = new Stack<>();
        JSONObject dataShadow = new JSONObject();

        if(documento.isMaskEdit()){
            int[] gidsMask = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            int[] mids = new int[formas.size()];

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                mids[i] = forma.maskID;

                // Old shadows are keyed by the index as a string, so entry "i" belongs to the i-th
                // id in the pushed array.
                String key = String.valueOf(i);
                JSONObject oldShadow = crdSerialize.readShadow(forma);
                dataShadow.put(key, oldShadow);

                crdColorFilter.setShadowInForma(forma, dx, dy, rX, rY, mode, color, transp, blendMode);
            }


            data.push(enumEditions.EDIT_MASK);
            data.push(enumEditions.SHADOWN);
            data.push(idLayer);
            data.push(gidsMask);
            data.push(mids);
            data.push(dataShadow);


        }else if(documento.isGroupEdit()){
            int[] gidsGroup = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            int[] gids = new int[formas.size()];

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                gids[i] = forma.groupID;

                String key = String.valueOf(i);

                JSONObject oldShadow = crdSerialize.readShadow(forma);
                dataShadow.put(key, oldShadow);

                crdColorFilter.setShadowInForma(forma, dx, dy, rX, rY, mode, color, transp, blendMode);
            }

            documento.getFormaGroup().updateAll();
            selected.update();

            data.push(enumEditions.EDIT_GROUP);
            data.push(enumEditions.SHADOWN);
            data.push(idLayer);
            data.push(gidsGroup);
            data.push(gids);
            data.push(dataShadow);


        }else {
            int[] lids = new int[formas.size()];
            int[] fids = new int[formas.size()];

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);

                lids[i] = forma.getLayer().ID;
                fids[i] = forma.ID;

                String key = String.valueOf(i);

                JSONObject oldShadow = crdSerialize.readShadow(forma);
                dataShadow.put(key, oldShadow);

                crdColorFilter.setShadowInForma(forma, dx, dy, rX, rY, mode, color, transp, blendMode);
            }

            data.push(enumEditions.SHADOWN);
            // add and push both append to the Stack, so the record layout is the same as with
            // push.
            data.add(lids);
            data.add(fids);
            data.push(dataShadow);
        }

        // Undo is recorded even when nothing changed or nothing is selected.
        documento.updateUI();
        documento.getSaveEditions().addUndo(data);
        documento.isEditionChange();
    }

    /**
     * Only records an undo entry holding newData; the text itself is not changed here.
     */
    public static void applyArcText(Documento documento, Texto uTexto, ArcTextData newData) {
        Stack<Object> data = new Stack<>();

        if(documento.isMaskEdit()){
            int[] gidsMask = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            data.push(enumEditions.EDIT_MASK);
            data.push(enumEditions.ARC_TEXT);
            data.push(idLayer);
            data.push(gidsMask);

            data.push(uTexto.maskID);
            data.push(newData);


        }else if(documento.isGroupEdit()){
            int[] gidsGroup = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            documento.getFormaGroup().updateAll();

            data.push(enumEditions.EDIT_GROUP);
            data.push(enumEditions.ARC_TEXT);
            data.push(idLayer);
            data.push(gidsGroup);
            data.push(uTexto.groupID);
            data.push(newData);

        }else {
            data.push(enumEditions.ARC_TEXT);
            data.push(uTexto.getLayer().ID);
            data.push(uTexto.ID);
            data.push(newData);
        }

        documento.getSaveEditions().addUndo(data);
        documento.isEditionChange();
    }


    public static void applyModelStyles(Documento documento, JSONObject modelStyle) throws JSONException {
        FormasSelected selected = documento.getFormasSelected();
        Formas formas = selected.getFormas();

        Stack<Object> data = new Stack<>();
        JSONArray dataFormas;


        if(documento.isMaskEdit()){
            int[] gidsMask = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            int[] mids = new int[formas.size()];
            dataFormas = new JSONArray();

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                mids[i] = forma.maskID;
                JSONObject uForm = new JSONObject();
                // The whole forma is serialized before the style is applied, so the stored JSON
                // holds its previous state.
                crdSerialize.readForma(forma, uForm);
                dataFormas.put(uForm);

                crdReadDataFile.applyModelStyle(forma, modelStyle, true);
                if(forma.getLayer() != null){
                    forma.getLayer().notifyItemChanged(forma.ID);
                }
            }

            // Length is above zero only when something is selected, so an empty selection records
            // no undo.
            if(dataFormas.length() > 0){
                data.push(enumEditions.EDIT_MASK);
                data.push(enumEditions.STROKE_DASH);
                data.push(idLayer);
                data.push(gidsMask);
                data.push(mids);
                data.push(dataFormas);
                documento.getSaveEditions().addUndo(data);
                documento.isEditionChange();
            }

        }else if(documento.isGroupEdit()){
            int[] gidsGroup = getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            Forma uFormaGroup = documento.getGroupFormasEdition().firstElement();
            int idLayer = uFormaGroup.getLayer().ID;

            int[] gids = new int[formas.size()];
            dataFormas = new JSONArray();

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                gids[i] = forma.groupID;

                JSONObject uForm = new JSONObject();
                crdSerialize.readForma(forma, uForm);
                dataFormas.put(uForm);

                crdReadDataFile.applyModelStyle(forma, modelStyle, true);
                if(forma.getLayer() != null) {
                    forma.getLayer().notifyItemChanged(forma.ID);
                }

            }

            documento.getFormaGroup().updateAll();
            selected.update();

            if(dataFormas.length() > 0){
                data.push(enumEditions.EDIT_GROUP);
                data.push(enumEditions.STROKE_DASH);
                data.push(idLayer);
                data.push(gidsGroup);
                data.push(gids);
                data.push(dataFormas);
                documento.getSaveEditions().addUndo(data);
                documento.isEditionChange();
            }


        }else {
            int[] lids = new int[formas.size()];
            int[] fids = new int[formas.size()];
            dataFormas = new JSONArray();

            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);

                lids[i] = forma.getLayer().ID;
                fids[i] = forma.ID;

                JSONObject uForm = new JSONObject();
                crdSerialize.readForma(forma, uForm);
                dataFormas.put(uForm);

                crdReadDataFile.applyModelStyle(forma, modelStyle, true);
                if(forma.getLayer() != null) {
                    forma.getLayer().notifyItemChanged(forma.ID);
                }
            }

            if(dataFormas.length() > 0){
                data.add(enumEditions.MODEL_STYLES);
                data.add(lids);
                data.add(fids);
                data.add(dataFormas);
                documento.getSaveEditions().addUndo(data);
                documento.isEditionChange();
            }
        }

    }


    /**
     * Index 0 holds the ID of the first forma in the edition stack. Later entries hold groupID for
     * a GroupForma and maskID otherwise. Callers read firstElement before calling this, and that
     * throws on an empty stack.
     */
    public static int[] getGroupFormasEditionIDs(Stack<Forma> mGroupFormasEdition){
        int[] gidsMask = new int[mGroupFormasEdition.size()];
        for (int i = 0; i < mGroupFormasEdition.size(); i++) {
            Forma u = mGroupFormasEdition.get(i);

            if(i == 0){
                gidsMask[i] = u.ID;
            }else {
                if(u instanceof GroupForma){
                    gidsMask[i] = u.groupID;
                }else {
                    gidsMask[i] = u.maskID;
                }
            }
        }
        return gidsMask;
    }



    /**
     * Places p1's outgoing and p2's incoming handles at 1/4 and 3/4 of the segment, so the cubic
     * between the points stays straight. For p1 (0,0) and p2 (8,4), the handles go to (2,1) and
     * (6,3).
     */
    public static void updatePontosLine(Ponto p1, Ponto p2){
        float xe = (p1.getX() + p2.getX()) * 0.5f;
        float ye = (p1.getY() + p2.getY()) * 0.5f;
        float xw = (p1.getX() + xe) * 0.5f;
        float yw = (p1.getY() + ye) * 0.5f;
        float xc2 = (xe + p2.getX()) * 0.5f;
        float yc2 = (ye + p2.getY()) * 0.5f;

        float[] n1 = new float[]{xw, yw};
        float[] n2 = new float[]{xc2, yc2};


        float nx1 = n1[0];
        float ny1 = n1[1];
        float nx2 = n2[0];
        float ny2 = n2[1];

        p1.getControl_Point1().setX(nx1);
        p1.getControl_Point1().setY(ny1);
        p2.getControl_Point2().setX(nx2);
        p2.getControl_Point2().setY(ny2);
    }


    /**
     * Turns a corner into a smooth point: both handles are rotated about the point by half the
     * angle between the incoming and outgoing directions, in opposite senses, so they end up on
     * one line and keep their lengths.
     */
    public static void chagePontoToSoft(Ponto ponto){
        Matrix matrix = new Matrix();

        double x1 = ponto.getX() - ponto.getControl_Point1().getX();
        double y1 = ponto.getY() - ponto.getControl_Point1().getY();
        double ang1 = Math.atan2(y1, x1);
        double grau1 = Math.toDegrees(ang1);

        double x2 = ponto.getControl_Point2().getX() - ponto.getX();
        double y2 = ponto.getControl_Point2().getY() - ponto.getY();
        double ang2 = Math.atan2(y2, x2);
        double grau2 = Math.toDegrees(ang2);

        // Subtracting 180 from both angles cancels out in the difference, so angle is unchanged.
        grau2 -= 180f;
        grau1 -= 180f;

        double angle = grau2 - grau1;

        // Wraps the difference into -180..180 so the handles turn the short way; 270 becomes -90.
        if(angle > 180f){
            angle -= 360f;
        }else if(angle < -180f){
            angle += 360f;
        }


        // Example: point (0,0), control point 1 at (-10,0) and control point 2 at (0,10) give
        // grau1 0, grau2 90 and angle 90. Rotating by +45 and -45 moves the handles to about
        // (-7.07,-7.07) and (7.07,7.07), opposite each other through the point.
        matrix.postRotate((float)angle/2.0f, ponto.getX(), ponto.getY());
        ponto.getControl_Point1().setMatrix(matrix);

        // Reset clears the first rotation, so the second matrix rotates by -angle/2 alone rather
        // than on top of +angle/2.
        matrix.reset();
        matrix.postRotate(((float)(angle/2.0f) * (-1)), ponto.getX(), ponto.getY());
        ponto.getControl_Point2().setMatrix(matrix);
    }

    /**
     * After smoothing, both handles shift by the same amount so the point sits at their midpoint.
     * For handles at (-7,-7) and (9,9) around (0,0), the midpoint is (1,1); both move by (-1,-1),
     * to (-8,-8) and (8,8).
     */
    public static void changePontoToSymmetric(Ponto ponto){
        chagePontoToSoft(ponto);

        float medx = (ponto.getControl_Point1().getX() + ponto.getControl_Point2().getX()) / 2;
        float medy = (ponto.getControl_Point1().getY() + ponto.getControl_Point2().getY()) / 2;

        float deltax = ponto.getX() - medx;
        float deltay = ponto.getY() - medy;

        Matrix trans = new Matrix();
        trans.postTranslate(deltax, deltay);

        ponto.getControl_Point1().moveSelection(trans);
        ponto.getControl_Point2().moveSelection(trans);
    }



    /*
     * click near side stroke, add new control point in path.
     *
     * */

    private static Ponto addNewPonto(Documento documento, Caminho uCaminho,  Ponto p1, Ponto p2){
        Ponto newPonto = uCaminho.mVetor.mPontoStrokeClick.getCopy();

        if(p1.isLine){
            newPonto.setLine(true);
            // Inserting at p1.ID + 1 relies on IDs matching list positions and on p2 following p1.
            // updateIDs restores that for every later point.
            uCaminho.getPontos().insertElementAt(newPonto, p1.ID + 1);
            uCaminho.getPontos().updateIDs();
            p1.setSelected(false);
            p2.setSelected(false);
            newPonto.setSelected(true);


        }else if(p1.isCurve) {
            float[] x = new float[]{p1.getX(), p1.getControl_Point1().getX(), p2.getControl_Point2().getX(), p2.getX()};
            float[] y = new float[]{p1.getY(), p1.getControl_Point1().getY(), p2.getControl_Point2().getY(), p2.getY()};
            // t is the parameter nearest the click on the cubic p1, p1 control 1, p2 control 2,
            // p2.
            float t = addPontoInSegmento(0.1f, 0.1f, 1f, x, y, newPonto.getX(), newPonto.getY());
            float i = 1f - t;

            // split the cubic curve at t (de Casteljau)
            float p1x = p1.getX() * i + p1.getControl_Point1().getX() * t;
            float p1y = p1.getY() * i + p1.getControl_Point1().getY() * t;

            float p2x = p1.getControl_Point1().getX() * i + p2.getControl_Point2().getX() * t;
            float p2y = p1.getControl_Point1().getY() * i + p2.getControl_Point2().getY() * t;

            float p3x = p2.getControl_Point2().getX() * i + p2.getX() * t;
            float p3y = p2.getControl_Point2().getY() * i + p2.getY() * t;

            float p12x = p1x * i + p2x * t;
            float p12y = p1y * i + p2y * t;

            float p23x = p2x * i + p3x * t;
            float p23y = p2y * i + p3y * t;

            float centrox = p12x * i + p23x * t;
            float centroy = p12y * i + p23y * t;




            // p1 keeps its position, but its outgoing handle moves to the first split point; p2's
            // incoming handle moves the same way below. The two new curves then trace the old one.
            p1.getControl_Point1().setX(p1x);
            p1.getControl_Point1().setY(p1y);

            // The clicked copy is discarded. The new point lies on the curve at t, within 0.01 of
            // the click.
            newPonto =  new Ponto(centrox, centroy, documento.mDipFactor);
            newPonto.setSelected(true);
            newPonto.setCurve(true);
            newPonto.setSoft(true);
            PontoControle con2 = new PontoControle(p12x, p12y, documento.mDipFactor);
            con2.setPonto(newPonto);
            PontoControle con1 = new PontoControle(p23x, p23y, documento.mDipFactor);
            con1.setPonto(newPonto);

            // Control point 2 is the incoming handle and control point 1 the outgoing one. This
            // matches p1's control 1 and p2's control 2 bounding the segment.
            newPonto.setControl_Point2(con2);
            newPonto.setControl_Point1(con1);

            p2.getControl_Point2().setX(p3x);
            p2.getControl_Point2().setY(p3y);


            uCaminho.getPontos().insertElementAt(newPonto, p1.ID + 1);
            uCaminho.getPontos().updateIDs();
            p1.setSelected(false);
            p2.setSelected(false);


        }

        // If p1 is neither line nor curve, nothing is inserted and the unattached copy is
        // returned.
        return newPonto;
    }

    // searches the curve parameter closest to (px, py), refining the step around the best sample
    private static float addPontoInSegmento(float d, float s, float f, float[] x, float[] y, float px, float py){
        float ta = 0;
        float micDis = -1;

        // The first call from addNewPonto samples t from about 0.1 to 0.9, so the first pass never
        // samples the curve ends.
        for (float t = s; t < f; t += d) {

            float xs = BezierCub(t, x);
            float ys = BezierCub(t, y);

            float dis = distance(xs, ys, px, py);
            // -1 marks that no sample has been taken yet. If the range is empty the loop never
            // runs, micDis stays -1, it passes the check below, and t = 0 is returned.
            if(micDis == -1 || dis < micDis){
                micDis = dis;
                ta = t;

            }
        }

        //micDis may zero
        if(micDis < 0.01f){
            return ta;
        }

        // Narrows the range to one step either side of the best sample and splits it into ten
        // steps. For d 0.1 and ta 0.4, the next pass searches 0.3..0.5 in steps of 0.02. Recursion
        // ends only once a sample lies within 0.01 of (px, py).
        s = ta - d;
        f = ta + d;
        d = (f - s) / 10f;

        return addPontoInSegmento(d, s, f, x, y, px, py);
    }

    private static float distance(float x1, float y1, float x2, float y2){
        return (float)Math.sqrt(Math.pow(x2 - x1, 2) + (float)Math.pow(y2 - y1, 2) * 1.0f);
    }

    /**
     * Cubic Bernstein form for one coordinate. For t 0.5 and p {0,0,4,4}, the result is 1.5 + 0.5
     * = 2.
     */
    private static float BezierCub(float t, float[] p){
        float t2 = t*t;
        float i = 1-t;
        float i2 = i*i;

        float p0 = p[0];
        float p1 = p[1] * 3;
        float p2 = p[2] * 3;
        float p3 = p[3];

        return (p0 * (i2 * i)) + (p1 * i2 * t) + (p2 * i * t2) + (p3 * (t2 * t));
    }



    /**
     * Replaces the list contents in place and keeps their order. A path that yields no pieces is
     * kept as itself. Returns true if any path produced pieces.
     */
    private static boolean getListCaminhosBreak(Caminhos oldCaminhos){
        Caminhos newCaminhos = new Caminhos();
        boolean hasBreak = false;

        for (Caminho caminho : oldCaminhos) {
            Caminhos caminhos = getListCaminhosBreak(caminho);
            if(caminhos.isEmpty()){
                caminhos.add(caminho);
            }else {
                hasBreak = true;
            }
            newCaminhos.addAll(caminhos);
        }

        oldCaminhos.clear();
        oldCaminhos.addAll(newCaminhos);

        return hasBreak;
    }

    /**
     * Splits one path at its selected points. At each split the piece before ends with the
     * original point and the piece after starts with an unselected copy. A closed path with no
     * selected point gives an empty list; an open path always gives at least one piece.
     */
    private static Caminhos getListCaminhosBreak(Caminho uCaminho){
        Caminhos Caminhos = new Caminhos();

        //path is closed
        if(uCaminho.isPathClosed){
            // Each selected point starts a piece with an unselected copy of itself. The walk then
            // collects points forward, up to and including the next selected original.
            for (Ponto uPonto : uCaminho.getPontos()) {
                if(uPonto.isSelected){
                    Pontos pontos = new Pontos();
                    Ponto uPontoCopy = uPonto.getCopy();
                    uPontoCopy.isSelected = false;
                    pontos.add(uPontoCopy);

                    // The original point is changed in place to a free line point. This happens
                    // before it is walked over or used to end another piece.
                    uPonto.setLine(true);
                    uPonto.setFree();

                    boolean isThatCaminho = false;
                    int id = uPonto.ID;

                    // The walk starts just after the selected point and wraps from the last index
                    // to 0.
                    if(id < uCaminho.getPontos().size() - 1){
                        id++;
                    }else if(id == uCaminho.getPontos().size() - 1){
                        id = 0;
                    }

                    while (id < uCaminho.getPontos().size()){
                        Ponto p = uCaminho.getPontos().get(id);
                        if(p.isSelected()){
                            if(p.ID == uPonto.ID){
                                isThatCaminho = true;
                            }
                            pontos.add(p);
                            break;
                        }

                        pontos.add(p);

                        // Setting -1 before the increment sends the walk back to index 0.
                        if(id == uCaminho.getPontos().size() - 1){
                            id = -1;
                        }
                        id++;
                    }

                    Caminho caminho = new Caminho();
                    caminho.getPontos().addAll(pontos);
                    Caminhos.add(caminho);

                    // Reaching the same point again means it was the only selected one. The ring
                    // opens there into a single piece, and no further pieces are built.
                    if(isThatCaminho){
                        break;
                    }
                }


            }
        }else {
            Pontos pontos = new Pontos();

            for (Ponto uPonto : uCaminho.getPontos()) {
                if(uPonto.isSelected){
                    // Only interior selected points split an open path. A selected first or last
                    // point stays in its piece, since nothing would be cut off.
                    if(uPonto.ID > 0 && uPonto.ID < uCaminho.getPontos().size() - 1){

                        pontos.add(uPonto);

                        Caminho caminho = new Caminho();
                        caminho.getPontos().addAll(pontos);
                        Caminhos.add(caminho);


                        pontos = new Pontos();

                        Ponto uPontoCopy = uPonto.getCopy();
                        uPontoCopy.isSelected = false;
                        pontos.add(uPontoCopy);

                    }else {
                        pontos.add(uPonto);
                    }
                }else {
                    pontos.add(uPonto);
                }
            }

            // The trailing piece is always added, so an unbroken open path comes back as one piece
            // holding all its points.
            Caminho caminho = new Caminho();
            caminho.getPontos().addAll(pontos);
            Caminhos.add(caminho);
        }
        return Caminhos;
    }



}
