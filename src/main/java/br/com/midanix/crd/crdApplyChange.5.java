package br.com.midanix.crd;

import android.graphics.ColorMatrix;
import android.graphics.Paint;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.enums.enumFilters;
import br.com.midanix.views.Documento;
import java.util.Stack;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies one style change to every selected shape and records an undo entry holding each shape's
 * prior state. Each method has three branches: mask edit, group edit, and plain selection. The
 * branch decides which IDs identify the shapes in the undo entry.
 */
public class crdApplyChange {

  /**
   * A negative id applies the color filter with strength 0 and mode NONE, with no preset. Any id
   * from 0 up is stored on the shape and its filter is rebuilt from that id. The id is appended
   * last to the undo entry in every branch.
   */
  public static void applyFilterStyle(Documento doc, ColorMatrix colorMatrix, int id, float colorIntensity) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      // Mask and group entries record one layer ID, taken from the first element of the group
      // edition. This assumes the edition holds at least one entry and that all edited shapes
      // share that layer.
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        // In mask edit the shape is identified by maskID, not by its ID. Undo must resolve it
        // inside the masks listed in maskIDs.
        formasIDs[i] = forma.maskID;

        // read previous style
        previousChanges.put(String.valueOf(i), crdSerialize.readFilterStyle(forma));

        // set style
        forma.setColorMatrixStyles(colorMatrix);
        forma.setAdjustFilterStyle(colorIntensity);
        if (id > -1) {
          forma.setFilterStyleID(id);
          crdColorFilter.applyColorFilter(forma, forma.paintFill);
        }
        else {
          crdColorFilter.applyColorFilter(forma, forma.paintFill, 0.0f, enumFilters.ColorFilterMode.NONE);
        }

        if (forma.getLayer() != null) {
          // Only shapes attached to a layer notify a redraw. Shapes with no layer are still
          // restyled.
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // An empty selection leaves previousChanges empty, so no undo entry is recorded.
      if (previousChanges.length() > 0) {
        // Undo reads this entry by position, in order: mode, edition kind, layerID, mask IDs,
        // shape IDs, previous values, id. push and add both append, so either keeps this order.
        // Reordering these lines breaks the reader of the entry.
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.FILTER_STYLE);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        changes.add(id);
        // The entry is handed to the document's edition store. No undo is recorded if the loop
        // throws partway, even though earlier shapes are already restyled.
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {

      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        // In group edit the shape is identified by groupID within the groups listed in parentIDs.
        formasIDs[i] = forma.groupID;

        // read previous style
        previousChanges.put(String.valueOf(i), crdSerialize.readFilterStyle(forma));

        // set style
        forma.setColorMatrixStyles(colorMatrix);
        forma.setAdjustFilterStyle(colorIntensity);
        if (id > -1) {
          forma.setFilterStyleID(id);
          crdColorFilter.applyColorFilter(forma, forma.paintFill);
        }
        else {
          crdColorFilter.applyColorFilter(forma, forma.paintFill, 0.0f, enumFilters.ColorFilterMode.NONE);
        }

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      // After updateAll, the selection is refreshed so its state matches the restyled group.
      formasSelected.update();

      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.FILTER_STYLE);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        changes.add(id);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
    else {
      // Plain entries record a layer per shape, because a selection can span layers.
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        // Example: two shapes on layer 3 with IDs 7 and 9 give layerIDs {3, 3} and formasIDs {7,
        // 9}. previousChanges then holds keys "0" and "1".
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous style
        previousChanges.put(String.valueOf(i), crdSerialize.readFilterStyle(forma));

        // set style
        forma.setColorMatrixStyles(colorMatrix);
        forma.setAdjustFilterStyle(colorIntensity);
        if (id > -1) {
          forma.setFilterStyleID(id);
          crdColorFilter.applyColorFilter(forma, forma.paintFill);
        }
        else {
          crdColorFilter.applyColorFilter(forma, forma.paintFill, 0.0f, enumFilters.ColorFilterMode.NONE);
        }

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // The plain layout has no mode marker: edition kind, layer IDs, shape IDs, previous
        // values, id. It has two fewer leading elements than the mask and group layouts.
        changes.add(enumEditions.FILTER_STYLE);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        changes.add(id);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
  }

  /**
   * Sets one color filter mode with the given value on every selected shape. filterMode is
   * recorded last in the entry, so undo knows which filter the saved values belong to.
   */
  public static void applyColorFilter(Documento doc, float filterColor, enumFilters.ColorFilterMode filterMode) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.maskID;

        // read previous color filter
        previousChanges.put(String.valueOf(i), crdSerialize.readColorFilter(forma, filterMode));

        // set color filter
        crdColorFilter.applyColorFilter(forma, forma.paintFill, filterColor, filterMode);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // Mask layout: EDIT_MASK, COLOR_FILTER, layerID, mask IDs, shape IDs, previous values,
        // filter mode.
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.COLOR_FILTER);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        // The mode is appended where applyFilterStyle appends the style id.
        changes.push(filterMode);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {

      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.groupID;

        // read previous color filter
        previousChanges.put(String.valueOf(i), crdSerialize.readColorFilter(forma, filterMode));

        // set color filter
        crdColorFilter.applyColorFilter(forma, forma.paintFill, filterColor, filterMode);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      // The same refresh order as in applyFilterStyle: group first, then selection, then the undo
      // entry.
      formasSelected.update();

      if (previousChanges.length() > 0) {
        // Group layout: EDIT_GROUP, COLOR_FILTER, layerID, parent IDs, shape IDs, previous values,
        // filter mode.
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.COLOR_FILTER);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        changes.push(filterMode);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else {
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous color filter
        previousChanges.put(String.valueOf(i), crdSerialize.readColorFilter(forma, filterMode));

        // set color filter
        crdColorFilter.applyColorFilter(forma, forma.paintFill, filterColor, filterMode);
        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // Plain layout: COLOR_FILTER, layer IDs, shape IDs, previous values, filter mode.
        changes.add(enumEditions.COLOR_FILTER);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        changes.add(filterMode);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
  }

  /**
   * Sets the stroke position on every selected shape. The entry has no trailing value after the
   * previous values.
   */
  public static void applyStrokePosition(Documento doc, int position) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.maskID;

        // read previous stroke position
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokePosition(forma));

        // set stroke position
        forma.setStrokePosition(position);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // Mask layout with nothing after the previous values. The position to restore comes from
        // previousChanges.
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.STROKE_POSITION);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {
      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.groupID;

        // read previous stroke position
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokePosition(forma));

        // set stroke position
        forma.setStrokePosition(position);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      formasSelected.update();

      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.STROKE_POSITION);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else {
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous stroke position
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokePosition(forma));

        // set stroke position
        forma.setStrokePosition(position);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        changes.add(enumEditions.STROKE_POSITION);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
  }

  /**
   * Sets the stroke join on every selected shape. A shape's shadow is rebuilt only when its shadow
   * paint has a mask filter.
   */
  public static void applyStrokeJoin(Documento doc, Paint.Join join) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.maskID;

        // read previous stroke join
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeJoin(forma));

        // set stroke join
        forma.paintStroke.setStrokeJoin(join);
        // Shadows without a mask filter are left as they are.
        if (forma.paintShadow.getMaskFilter() != null)
          forma.updateShadow();

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // Mask layout for joins: EDIT_MASK, STROKE_JOIN, layerID, mask IDs, shape IDs, previous
        // values.
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.STROKE_JOIN);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {
      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.groupID;

        // read previous stroke join
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeJoin(forma));

        // set stroke join
        forma.paintStroke.setStrokeJoin(join);
        if (forma.paintShadow.getMaskFilter() != null)
          forma.updateShadow();

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      formasSelected.update();

      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.STROKE_JOIN);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else {
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous stroke join
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeJoin(forma));

        // set stroke join
        forma.paintStroke.setStrokeJoin(join);
        if (forma.paintShadow.getMaskFilter() != null)
          forma.updateShadow();

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        changes.add(enumEditions.STROKE_JOIN);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
  }

  /**
   * This overload takes a Paint.Cap and records STROKE_CAP entries. Unlike the join overload, it
   * does not rebuild shadows.
   */
  public static void applyStrokeJoin(Documento doc, Paint.Cap cap) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.maskID;

        // read previous stroke cap
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeCap(forma));

        // set stroke cap
        forma.paintStroke.setStrokeCap(cap);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        // Mask layout for caps, in the same order as for joins.
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.STROKE_CAP);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {
      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.groupID;

        // read previous stroke cap
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeCap(forma));

        // set stroke cap
        forma.paintStroke.setStrokeCap(cap);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      formasSelected.update();

      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.STROKE_CAP);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else {
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous stroke cap
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeCap(forma));

        // set stroke cap
        forma.paintStroke.setStrokeCap(cap);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        changes.add(enumEditions.STROKE_CAP);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
  }

  /**
   * Sets the dash intervals on every selected shape. The same array is passed to each shape, and
   * the prior dash of each shape is saved for undo.
   */
  public static void applyStrokeDash(Documento doc, float[] dashStyle) throws JSONException {
    FormasSelected formasSelected = doc.getFormasSelected();
    Formas f = formasSelected.getFormas();
    Stack<Object> changes = new Stack<>();
    JSONObject previousChanges = new JSONObject();

    if (doc.isMaskEdit()) {

      // edit mask
      int[] maskIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.maskID;

        // read previous stroke dash
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeDash(forma));

        // set stroke dash
        forma.setIntervalDash(dashStyle);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // Mask layout for dashes, in the same order as for joins and caps.
      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_MASK);
        changes.push(enumEditions.STROKE_DASH);
        changes.push(layerID);
        changes.push(maskIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else if (doc.isGroupEdit()) {

      // edit group
      int[] parentIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
      int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        formasIDs[i] = forma.groupID;

        // read previous stroke dash
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeDash(forma));

        // set stroke dash
        forma.setIntervalDash(dashStyle);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      // update
      doc.getFormaGroup().updateAll();
      formasSelected.update();

      if (previousChanges.length() > 0) {
        changes.push(enumEditions.EDIT_GROUP);
        changes.push(enumEditions.STROKE_DASH);
        changes.push(layerID);
        changes.push(parentIDs);
        changes.push(formasIDs);
        changes.push(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }

    }
    else {
      int[] layerIDs = new int[f.size()];
      int[] formasIDs = new int[f.size()];

      for (int i = 0; i < f.size(); i++) {
        Forma forma = f.get(i);
        layerIDs[i] = forma.getLayer().ID;
        formasIDs[i] = forma.ID;

        // read previous stroke dash
        previousChanges.put(String.valueOf(i), crdSerialize.readStrokeDash(forma));

        // set stroke dash
        forma.setIntervalDash(dashStyle);

        if (forma.getLayer() != null) {
          forma.getLayer().notifyItemChanged(forma.ID);
        }
      }

      if (previousChanges.length() > 0) {
        changes.add(enumEditions.STROKE_DASH);
        changes.add(layerIDs);
        changes.add(formasIDs);
        changes.add(previousChanges);
        doc.getSaveEditions().addUndo(changes);
        doc.isEditionChange();
      }
    }
  }
}
