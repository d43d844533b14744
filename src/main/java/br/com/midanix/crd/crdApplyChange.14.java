package br.com.midanix.crd;
import android.graphics.Matrix;
import android.graphics.Paint;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Texto;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;
import java.util.Stack;

/**
 * Records undoable edits to the selected formas. Each record is a Stack whose first entry is the
 * edit type. In mask or group editing that type comes after an EDIT_MASK or EDIT_GROUP tag and is
 * followed by the layer ID and the edition IDs. push and add both append, so element order is the
 * record layout.
 */
public class crdApplyChange {
    /**
     * Sets italic on every selected Texto and ignores other formas. If no Texto is selected
     * nothing changes and no undo record is added.
     */
    public static void applyChangeFontItalic(Documento doc, boolean italic) {
        FormasSelected fs = doc.getFormasSelected();
        Stack<Object> save = new Stack<>();
        Formas selectedText = new Formas();
        boolean isText = false;
        for (Forma forma : fs.getFormas()) {
            if (forma instanceof Texto) {
                selectedText.add(forma);
                isText = true;
            }
        }
        // One slot per selected Texto, aligned by index with formID, layer and forma. Booleans are
        // stored as 1 for true and 0 for false.
        int[] old = new int[selectedText.size()];

        // Mask editing is tested before group editing, so if both flags are set the record is
        // tagged EDIT_MASK and formas are identified by maskID.
        if (doc.isMaskEdit() == true) {
            // This runs before the isText check, so in mask or group editing the group edition
            // must hold at least one forma even when no text is selected.
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.maskID;
                    // The old value is read before the setter runs. Swapping these two lines would
                    // record the new state and make undo a no-op.
                    old[i] = (f.getFontItalic()) ? 1 : 0;
                    f.setFontItalic(italic);
                }
                // Runs only after every text has changed, then the selection drawing and UI are
                // refreshed before the undo record is stored.
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.EDIT_MASK);
                save.add(enumEditions.TEXT_CHANGE_ITALIC);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.groupID;
                    old[i] = (f.getFontItalic()) ? 1 : 0;
                    f.setFontItalic(italic);
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                // Only group editing refreshes the forma group. This also happens before updateUI,
                // so the redraw sees the updated group.
                doc.getFormaGroup().updateAll();
                doc.updateUI();
                save.add(enumEditions.EDIT_GROUP);
                save.add(enumEditions.TEXT_CHANGE_ITALIC);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else {
            if (isText) {
                // Outside mask or group editing each text is addressed by its own layer ID and
                // forma ID, so a selection spanning layers can be restored.
                int[] layer = new int[selectedText.size()];
                int[] forma = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    layer[i] = f.getLayer().ID;
                    forma[i] = f.ID;
                    old[i] = (f.getFontItalic()) ? 1 : 0;
                    f.setFontItalic(italic);
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.TEXT_CHANGE_ITALIC);
                save.add(layer);
                save.add(forma);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        }
    }

    /**
     * Same flow and record layout as applyChangeFontItalic, storing underline as 1 or 0.
     */
    public static void applyChangeFontUnderline(Documento doc, boolean underLine) {
        FormasSelected fs = doc.getFormasSelected();
        Stack<Object> save = new Stack<>();
        Formas selectedText = new Formas();
        boolean isText = false;
        for (Forma forma : fs.getFormas()) {
            if (forma instanceof Texto) {
                selectedText.add(forma);
                isText = true;
            }
        }
        int[] old = new int[selectedText.size()];
        if (doc.isMaskEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.maskID;
                    old[i] = (f.getFontUnderLine()) ? 1 : 0;
                    f.setFontUnderLine(underLine);
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.EDIT_MASK);
                save.add(enumEditions.TEXT_CHANGE_UNDERLINE);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.groupID;
                    old[i] = (f.getFontUnderLine()) ? 1 : 0;
                    f.setFontUnderLine(underLine);
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.getFormaGroup().updateAll();
                doc.updateUI();
                save.add(enumEditions.EDIT_GROUP);
                save.add(enumEditions.TEXT_CHANGE_UNDERLINE);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else {
            if (isText) {
                int[] layer = new int[selectedText.size()];
                int[] forma = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    layer[i] = f.getLayer().ID;
                    forma[i] = f.ID;
                    old[i] = (f.getFontUnderLine()) ? 1 : 0;
                    f.setFontUnderLine(underLine);
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.TEXT_CHANGE_UNDERLINE);
                save.add(layer);
                save.add(forma);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        }
    }

    // align: 1 or less = left, 2 = center, 3 = right; the saved old values use the same encoding
    public static void applyChangeAlignText(Documento doc, int align) {
        FormasSelected fs = doc.getFormasSelected();
        Stack<Object> save = new Stack<>();
        Formas selectedText = new Formas();
        boolean isText = false;
        for (Forma forma : fs.getFormas()) {
            if (forma instanceof Texto) {
                selectedText.add(forma);
                isText = true;
            }
        }
        int[] old = new int[selectedText.size()];
        if (doc.isMaskEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.maskID;
                    // Paint.Align declares LEFT, CENTER, RIGHT, so ordinal()+1 gives 1, 2, 3, the
                    // same encoding as the align argument. For example, CENTER has ordinal 1 and
                    // is saved as 2.
                    old[i] = f.getAlignTexto().ordinal() + 1;
                    // Values of 0 or below also mean left. A value above 3 leaves each text's
                    // alignment unchanged, yet an undo record is still added.
                    if (align <= 1) {
                        f.setAlingText(Paint.Align.LEFT);
                    } else if (align == 2) {
                        f.setAlingText(Paint.Align.CENTER);
                    } else if (align == 3) {
                        f.setAlingText(Paint.Align.RIGHT);
                    }
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.EDIT_MASK);
                save.add(enumEditions.TEXT_CHANGE_ALIGN);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            if (isText) {
                int[] formID = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    formID[i] = f.groupID;
                    old[i] = f.getAlignTexto().ordinal() + 1;
                    if (align <= 1) {
                        f.setAlingText(Paint.Align.LEFT);
                    } else if (align == 2) {
                        f.setAlingText(Paint.Align.CENTER);
                    } else if (align == 3) {
                        f.setAlingText(Paint.Align.RIGHT);
                    }
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.getFormaGroup().updateAll();
                doc.updateUI();
                save.add(enumEditions.EDIT_GROUP);
                save.add(enumEditions.TEXT_CHANGE_ALIGN);
                save.add(layerID);
                save.add(edID);
                save.add(formID);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        } else {
            if (isText) {
                int[] layer = new int[selectedText.size()];
                int[] forma = new int[selectedText.size()];
                for (int i = 0; i < selectedText.size(); i++) {
                    Texto f = (Texto) selectedText.get(i);
                    layer[i] = f.getLayer().ID;
                    forma[i] = f.ID;
                    old[i] = f.getAlignTexto().ordinal() + 1;
                    if (align <= 1) {
                        f.setAlingText(Paint.Align.LEFT);
                    } else if (align == 2) {
                        f.setAlingText(Paint.Align.CENTER);
                    } else if (align == 3) {
                        f.setAlingText(Paint.Align.RIGHT);
                    }
                }
                fs.updateFormas();
                doc.getMainLayer().setDrawFormasSelected(doc.getFormasSelected().isSelected());
                doc.updateUI();
                save.add(enumEditions.TEXT_CHANGE_ALIGN);
                save.add(layer);
                save.add(forma);
                save.add(old);
                doc.getSaveEditions().addUndo(save);
                doc.isEditionChange();
            }
        }
    }

    /**
     * Records a font size change that the caller has already applied. old[i] must hold the
     * previous size of textList.get(i), and every element must be a Texto or the cast throws. A
     * record is added even if no size actually changed. An empty textList still adds one holding
     * empty arrays.
     */
    public static void applyChangeFontSize(Documento doc, Formas textList, float[] old) {
        Stack<Object> save = new Stack<>();
        if (doc.isMaskEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.maskID;
            }
            save.add(enumEditions.EDIT_MASK);
            save.add(enumEditions.TEXT_CHANGE_SIZE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            // The caller's array goes into the record as is, so the caller must not reuse or
            // modify it afterwards.
            save.add(old);
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.groupID;
            }
            // Group editing refreshes the forma group before the shared selection update and
            // redraw below.
            doc.getFormaGroup().updateAll();
            save.add(enumEditions.EDIT_GROUP);
            save.add(enumEditions.TEXT_CHANGE_SIZE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            save.add(old);
        } else {
            int[] layer = new int[textList.size()];
            int[] forma = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                layer[i] = f.getLayer().ID;
                forma[i] = f.ID;
            }
            save.add(enumEditions.TEXT_CHANGE_SIZE);
            save.add(layer);
            save.add(forma);
            save.add(old);
        }
        // Runs for all three modes, after the record is built and before it is added to undo.
        doc.getFormasSelected().update();
        doc.updateUI();
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Records a letter spacing change already applied by the caller. Same preconditions and layout
     * as applyChangeFontSize, tagged TEXT_LETTER_SPACE.
     */
    public static void applyChangeLetterSpacing(Documento doc, Formas textList, float[] old) {
        Stack<Object> save = new Stack<>();
        if (doc.isMaskEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.maskID;
            }
            save.add(enumEditions.EDIT_MASK);
            save.add(enumEditions.TEXT_LETTER_SPACE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            save.add(old);
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.groupID;
            }
            doc.getFormaGroup().updateAll();
            save.add(enumEditions.EDIT_GROUP);
            save.add(enumEditions.TEXT_LETTER_SPACE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            save.add(old);
        } else {
            int[] layer = new int[textList.size()];
            int[] forma = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                layer[i] = f.getLayer().ID;
                forma[i] = f.ID;
            }
            save.add(enumEditions.TEXT_LETTER_SPACE);
            save.add(layer);
            save.add(forma);
            save.add(old);
        }
        doc.getFormasSelected().update();
        doc.updateUI();
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Records a line spacing change already applied by the caller. Same preconditions and layout
     * as applyChangeFontSize, tagged TEXT_LINE_SPACE.
     */
    public static void applyChangeLineSpacing(Documento doc, Formas textList, float[] old) {
        Stack<Object> save = new Stack<>();
        if (doc.isMaskEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.maskID;
            }
            save.add(enumEditions.EDIT_MASK);
            save.add(enumEditions.TEXT_LINE_SPACE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            save.add(old);
        } else if (doc.isGroupEdit() == true) {
            int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formID = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                formID[i] = f.groupID;
            }
            doc.getFormaGroup().updateAll();
            save.add(enumEditions.EDIT_GROUP);
            save.add(enumEditions.TEXT_LINE_SPACE);
            save.add(layerID);
            save.add(edID);
            save.add(formID);
            save.add(old);
        } else {
            int[] layer = new int[textList.size()];
            int[] forma = new int[textList.size()];
            for (int i = 0; i < textList.size(); i++) {
                Texto f = (Texto) textList.get(i);
                layer[i] = f.getLayer().ID;
                forma[i] = f.ID;
            }
            save.add(enumEditions.TEXT_LINE_SPACE);
            save.add(layer);
            save.add(forma);
            save.add(old);
        }
        doc.getFormasSelected().update();
        doc.updateUI();
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Records inserting a mask outside mask or group editing. order and the matrix state describe
     * the arrangement to restore.
     */
    public static void applyInsertMask(Documento doc, int layerID, int formID, int[] order, Matrix matrix) {
        Stack<Object> save = new Stack<>();
        save.push(enumEditions.INSERT_MASK);
        save.push(layerID);
        save.push(formID);
        save.push(order);
        // The matrix is copied so later changes to the caller's Matrix do not alter the stored
        // state. The order array is stored without a copy.
        save.push(new Matrix(matrix));
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Records extracting masks from a forma. Unlike insert, no matrix is stored.
     */
    public static void applyExtractMask(Documento doc, int layerID, int formID, int[] maskID, int[] order) {
        Stack<Object> save = new Stack<>();
        save.push(enumEditions.EXTRACT_MASK);
        save.push(layerID);
        save.push(formID);
        save.push(maskID);
        save.push(order);
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Mask insertion while in group edition mode. The record carries the EDIT_MASK tag, layer ID
     * and edition IDs ahead of the insert data.
     */
    public static void applyEditInsertMask(Documento doc, int formID, int[] maskID, int[] order, Matrix matrix) {
        // The group edition must be non-empty here, since its first element supplies the layer ID.
        int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        Stack<Object> save = new Stack<>();
        save.push(enumEditions.EDIT_MASK);
        save.push(enumEditions.INSERT_MASK);
        save.push(layerID);
        save.push(edID);
        save.push(formID);
        save.push(maskID);
        save.push(order);
        save.push(new Matrix(matrix));
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Same prefix as applyEditInsertMask, but only the forma ID and mask IDs follow. No order or
     * matrix is stored.
     */
    public static void applyEditExtractMask(Documento doc, int formID, int[] maskID) {
        int[] edID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int layerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        Stack<Object> save = new Stack<>();
        save.push(enumEditions.EDIT_MASK);
        save.push(enumEditions.EXTRACT_MASK);
        save.push(layerID);
        save.push(edID);
        save.push(formID);
        save.push(maskID);
        doc.getSaveEditions().addUndo(save);
        doc.isEditionChange();
    }

    /**
     * Applies a fill merge mode to every selected forma, not only texts. Undo is recorded only if
     * at least one forma's mode differs from the requested one, so repeating the same mode adds
     * nothing.
     */
    public static void applyFillMerge(Documento doc, int mode) {
        Formas fa = doc.getFormasSelected().getFormas();
        Stack<Object> save = new Stack<>();
        boolean needChang = false;
        if (doc.isMaskEdit() == true) {
            int[] groupEditionFormasID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int groupEditionFormasLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] forms = new int[fa.size()];
            int[] mod = new int[fa.size()];
            for (int i = 0; i < fa.size(); i++) {
                Forma f = fa.get(i);
                forms[i] = f.maskID;
                // The previous mode is saved for every forma, including ones already at the
                // requested mode, so mod stays index-aligned with forms.
                mod[i] = f.getFillMergeMode();
                if (f.getFillMergeMode() != mode) {
                    f.applyFillMerge(mode);
                    needChang = true;
                }
            }
            save.push(enumEditions.EDIT_MASK);
            save.push(enumEditions.FILL_MERGE);
            save.push(groupEditionFormasLayer);
            save.push(groupEditionFormasID);
            save.push(forms);
            save.push(mod);
        } else if (doc.isGroupEdit() == true) {
            int[] groupEditionFormasID = crdApplyChange.getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int groupEditionFormasLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] forms = new int[fa.size()];
            int[] mod = new int[fa.size()];

            for (int i = 0; i < fa.size(); i++) {
                Forma f = fa.get(i);
                forms[i] = f.groupID;
                mod[i] = f.getFillMergeMode();
                if (f.getFillMergeMode() != mode) {
                    f.applyFillMerge(mode);
                    needChang = true;
                }
            }
            save.push(enumEditions.EDIT_GROUP);
            save.push(enumEditions.FILL_MERGE);
            save.push(groupEditionFormasLayer);
            save.push(groupEditionFormasID);
            save.push(forms);
            save.push(mod);
        } else {
            int[] layer = new int[fa.size()];
            int[] forms = new int[fa.size()];
            int[] mod = new int[fa.size()];
            for (int i = 0; i < fa.size(); i++) {
                Forma f = fa.get(i);
                layer[i] = f.getLayer().ID;
                forms[i] = f.ID;
                mod[i] = f.getFillMergeMode();
                if (f.getFillMergeMode() != mode) {
                    f.applyFillMerge(mode);
                    needChang = true;
                }
            }
            save.push(enumEditions.FILL_MERGE);
            save.push(layer);
            save.push(forms);
            save.push(mod);
        }
        // With an empty selection or no change, the record built above is discarded and the UI is
        // not redrawn.
        if (needChang == true) {
            doc.updateUI();
            doc.getSaveEditions().addUndo(save);
            doc.isEditionChange();
        }
    }

}
