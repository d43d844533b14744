package br.com.midanix.crd;

import br.com.midanix.draw.ColorsMiddle;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.enums.enumTools;
import br.com.midanix.views.Documento;
import java.util.Stack;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that recolor the current selection of a Documento and add one undo entry per
 * call. Each entry holds every affected shape, so a single undo restores the whole selection.
 */
public class crdApplyChange {

    // Each apply* method stores the previous color of every selected shape in an undo record,
    // applies the new color and pushes the record onto the document's undo history.
    public static void applyFillGradientLinear(Documento peDIF, ColorsMiddle colors, int diference, enumTools.GradientType gradientType) throws JSONException {
        
        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();
        
        // Mask editing is tested before group editing, so when both flags are set the record is
        // filed as EDIT_MASK and the group refresh below does not run.
        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            // This assumes the edition group holds at least one shape; its layer ID stands for the
            // whole record.
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                // The old fill is read before the setter on the next line runs; swapping the two
                // would store the new gradient as the undo state. The key is the loop index, so
                // "0", "1", ... line up with maskIDs[0], maskIDs[1], ... for the same shape.
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientLinear(colors, diference, gradientType);
                maskIDs[f] = eForma.maskID;
            }
            // Mask record layout, in order: EDIT_MASK, FILL_COLOR, layer ID, edition group IDs,
            // one mask ID per shape, then the JSON of old colors. Push and add both append to the
            // end of the stack, so mixing them keeps this order. Whatever replays the record reads
            // it by position, so the order must not change.
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientLinear(colors, diference, gradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            // The group and the selection are refreshed after every shape has its new fill, and
            // before the record is stored, so both reflect the changed colors.
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            // Group record layout matches the mask record except for the first tag and the
            // per-shape groupID array.
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);

        } else {
            
            // Without mask or group editing, shapes are located by layer ID plus shape ID. With
            // two shapes, layers and formas each have length 2, and JSON keys "0" and "1" pair
            // with index 0 and 1.
            int layers[] = new int [tFormas.size()];
            int formas[] = new int [tFormas.size()];
            
            // If put throws part way through, the shapes already handled keep their new fill, and
            // no undo record is added for them.
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientLinear(colors, diference, gradientType);
            }
        
            // Plain record layout: FILL_COLOR, layer IDs, shape IDs, old colors. It carries no
            // edit-mode tag, unlike the mask and group records.
            undoRedo.add(enumEditions.FILL_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }
        
        peDIF.updateUI();
        // An empty selection still adds a record, with zero-length arrays and an empty JSON
        // object.
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Radial fill version of the linear fill method: same three edit modes, the same record
     * layouts, and the FILL_COLOR tag.
     */
    public static void applyGradientRadial(Documento peDIF,float rStart, float sFocus, float centerMove, ColorsMiddle peCLRs, enumTools.GradientType gradientType) throws JSONException {

        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();
            
        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                // The previous fill was captured on the line above, before the radial gradient
                // replaces it.
                eForma.setFillGradientRadial(rStart, sFocus, centerMove, peCLRs, gradientType);
                maskIDs[f] = eForma.maskID;
            }
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientRadial(rStart, sFocus, centerMove, peCLRs, gradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);

        } else {
            
            int layers[] = new int [tFormas.size()];
            int formas[] = new int [tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientRadial(rStart, sFocus, centerMove, peCLRs, gradientType);
            }
        
            undoRedo.add(enumEditions.FILL_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }

        peDIF.updateUI();
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Sweep fill version: same branch structure and record layouts as the other fill methods,
     * tagged FILL_COLOR.
     */
    public static void applyGradientSweep(Documento peDIF,float sFocus, float sRadius, ColorsMiddle peCLRs, enumTools.GradientType gradientType) throws JSONException {
    
        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();

        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                // Capture the old fill before the sweep gradient overwrites it.
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientSweep(sFocus, sRadius, peCLRs, gradientType);
                maskIDs[f] = eForma.maskID;
            }
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
            
            for (int f = 0; f < tFormas.size(); f++) {

                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientSweep(sFocus, sRadius, peCLRs, gradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.FILL_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);

        } else {
        
            int layers[] = new int [tFormas.size()];
            int formas[] = new int [tFormas.size()];

            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readFillColor(eForma));
                eForma.setFillGradientSweep(sFocus, sRadius, peCLRs, gradientType);
            }

            undoRedo.add(enumEditions.FILL_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }


        peDIF.updateUI();
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Sets one solid stroke color on every selected shape. Undo records are tagged STROKE_COLOR
     * and store the previous stroke, not the fill.
     */
    public static void applyStrokeColorSolid(Documento peDIF, int strokeColor) throws JSONException {
        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();

        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
             
            for (int i = 0; i < tFormas.size(); i++) {
                Forma eForma = tFormas.get(i);
                // Reading the stroke must come before setStrokeColorSolid, or the undo state would
                // already hold the new color.
                jsonUndoRedo.put(String.valueOf(i), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeColorSolid(strokeColor);
                maskIDs[i] = eForma.maskID;
            }
            
            // Same positional layout as the fill records, with STROKE_COLOR as the second entry.
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
            
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
             
            for (int i = 0; i < tFormas.size(); i++) {
                Forma eForma = tFormas.get(i);
                jsonUndoRedo.put(String.valueOf(i), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeColorSolid(strokeColor);
                groupIDs[i] = eForma.groupID;
            }
            
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);

        } else {

            int layers[] = new int[tFormas.size()];
            int formas[] = new int[tFormas.size()];

            for (int i = 0; i < tFormas.size(); i++) {
                Forma eForma = tFormas.get(i);
                // In this branch the IDs are recorded after the setter. The record still pairs
                // layers[i], formas[i] and JSON key i with the same shape.
                jsonUndoRedo.put(String.valueOf(i), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeColorSolid(strokeColor);
                layers[i] = eForma.getLayer().ID;
                formas[i] = eForma.ID;
            }

            undoRedo.add(enumEditions.STROKE_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);
        }
        
        peDIF.updateUI();
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Linear stroke gradient. It mirrors the linear fill method but reads and replaces the stroke
     * color.
     */
    public static void applyStrokeGradientLinear(Documento peDIF, ColorsMiddle peCLRs, int diff, enumTools.GradientType peGradientType) throws JSONException {

        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();

        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
             
            
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                // The old stroke is saved under the loop index before the gradient is applied.
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientLinear(peCLRs, diff, peGradientType);
                maskIDs[f] = eForma.maskID;
            }
            
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
             
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientLinear(peCLRs, diff, peGradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);
        } else {

            int layers[] = new int[tFormas.size()];
            int formas[] = new int[tFormas.size()];

            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientLinear(peCLRs, diff, peGradientType);
            }

            undoRedo.add(enumEditions.STROKE_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }
        
        peDIF.updateUI();
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Radial stroke gradient, with the same record layouts as the other stroke methods.
     */
    public static void applyStrokeGradientRadial(Documento peDIF, float rStart, float sFocus, float centerMove, ColorsMiddle peCLRs, enumTools.GradientType peGradientType) throws JSONException {
        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();        
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();
        
        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
             
            
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                // The stroke is captured before setStrokeGradientRadial replaces it.
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientRadial(rStart, sFocus, centerMove, peCLRs, peGradientType);
                maskIDs[f] = eForma.maskID;
            }
            
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
             
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientRadial(rStart, sFocus, centerMove, peCLRs, peGradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            // The group and the selection are refreshed only on the group path, after all strokes
            // have changed.
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);
        } else {

            int layers[] = new int[tFormas.size()];
            int formas[] = new int[tFormas.size()];

            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientRadial(rStart, sFocus, centerMove, peCLRs, peGradientType);
            }

            undoRedo.add(enumEditions.STROKE_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }
        
        peDIF.updateUI();
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }

    /**
     * Sweep stroke gradient, with the same record layouts as the other stroke methods.
     */
    public static void applyStrokeGradientSweep(Documento peDIF, float sStart, float sEnd, ColorsMiddle peCLRs, enumTools.GradientType peGradientType) throws JSONException {
        FormasSelected tFormasSelected = peDIF.getFormasSelected();
        Formas tFormas = tFormasSelected.getFormas();        
        Stack undoRedo = new Stack<>();
        JSONObject jsonUndoRedo = new JSONObject();

        if (peDIF.isMaskEdit()) {
            
            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int maskIDs[] = new int[tFormas.size()];
             
            
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                // The stroke is captured before setStrokeGradientSweep replaces it.
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientSweep(sStart, sEnd, peCLRs, peGradientType);
                maskIDs[f] = eForma.maskID;
            }
            
            undoRedo.push(enumEditions.EDIT_MASK);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(maskIDs);
            undoRedo.add(jsonUndoRedo);
        } else if (peDIF.isGroupEdit()) {

            int[] tGroupFormasIDs = getGroupFormasEditionIDs(peDIF.getGroupFormasEdition());
            int idLayer = ((Forma)peDIF.getGroupFormasEdition().firstElement()).getLayer().ID;
            int groupIDs[] = new int[tFormas.size()];
             
            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientSweep(sStart, sEnd, peCLRs, peGradientType);
                groupIDs[f] = eForma.groupID;
            }
            
            peDIF.getFormaGroup().updateAll();
            tFormasSelected.update();
            
            undoRedo.push(enumEditions.EDIT_GROUP);
            undoRedo.push(enumEditions.STROKE_COLOR);
            undoRedo.push(idLayer);
            undoRedo.push(tGroupFormasIDs);
            undoRedo.push(groupIDs);
            undoRedo.add(jsonUndoRedo);
        } else {
        
            int layers[] = new int[tFormas.size()];
            int formas[] = new int[tFormas.size()];

            for (int f = 0; f < tFormas.size(); f++) {
                Forma eForma = tFormas.get(f);
                layers[f] = eForma.getLayer().ID;
                formas[f] = eForma.ID;
                jsonUndoRedo.put(String.valueOf(f), crdSerialize.readStrokeColor(eForma));
                eForma.setStrokeGradientSweep(sStart, sEnd, peCLRs, peGradientType);
            }

            undoRedo.add(enumEditions.STROKE_COLOR);
            undoRedo.add(layers);
            undoRedo.add(formas);
            undoRedo.add(jsonUndoRedo);        
        }
        
        peDIF.updateUI();
        // The record is stored after updateUI, and only once the loop has completed without an
        // exception.
        peDIF.getSaveEditions().addUndo(undoRedo);
        peDIF.isEditionChange();
    }
}
