package br.com.midanix.crd;

import android.graphics.Matrix;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;
import java.util.Stack;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies an edit to the selected shapes and stores it as one undo entry through
 * doc.getSaveEditions(). Each entry is a Stack read in insertion order. Inside mask or group
 * edition it holds EDIT_MASK or EDIT_GROUP, the edit kind, the layer ID of the first edition
 * element, the edition IDs, then the maskID or groupID of each shape. Outside edition it holds the
 * kind, then the layer ID and shape ID of each shape. Any payload, such as old values, old colors
 * or a matrix, comes last. On a Stack, push and add both append, so mixing them leaves the order
 * unchanged.
 */
public class crdApplyChange {
    //# -------------------------------------------------------------------- #
    //# Transformation.
    //# -------------------------------------------------------------------- #
    public static boolean applyUngroupFormas(Documento doc) {
        boolean isChange = false;
        FormasSelected fss = doc.getFormasSelected();
        GroupForma group = null;

        // The loop stops at the first group, so the selection order decides which group is split.
        for (Forma forma : fss.getFormas()) {
            if (forma instanceof GroupForma) {
                group = (GroupForma) forma;
                break;
            }
        }

        if (group != null) {
            int i;
            Stack<Object> elements = new Stack<>();
            //# ---------------------------------------------------------- #
            //# Edit group.
            //# ---------------------------------------------------------- #
            if (doc.isMaskEdit()) {
                // In mask or group edition, getGroupFormasEdition() must not be empty, because
                // firstElement() throws NoSuchElementException on an empty Stack.
                int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
                int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

                Forma maskEdit = doc.getFormaMask();
                maskEdit.getFormasMask().remove(group);
                maskEdit.getFormasMask().addAll(group.getFormas());
                // maskIDs below is read after updateIDs(), so the entry holds the IDs the children
                // carry once they sit in the mask list.
                maskEdit.getFormasMask().updateIDs();

                int[] maskIDs = new int[group.getFormas().size()];
                for (i = 0; i < group.getFormas().size(); i++) {
                    maskIDs[i] = group.getFormas().get(i).maskID;
                }

                elements.push(enumEditions.EDIT_MASK);
                elements.push(enumEditions.UNGROUP_FORMS);
                elements.push(indexLayer);
                elements.push(formasEditionIDs);
                elements.push(maskIDs);
            } else if (doc.isGroupEdit()) {
                int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
                int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

                GroupForma groupEdit = doc.getFormaGroup();
                groupEdit.getFormas().remove(group);
                // groupIDs below is read after the children join the edited group, so it holds the
                // values they have there.
                groupEdit.addFormas(group.getFormas());

                int[] groupIDs = new int[group.getFormas().size()];
                for (i = 0; i < group.getFormas().size(); i++) {
                    groupIDs[i] = group.getFormas().get(i).groupID;
                }

                elements.push(enumEditions.EDIT_GROUP);
                elements.push(enumEditions.UNGROUP_FORMS);
                elements.push(indexLayer);
                elements.push(formasEditionIDs);
                elements.push(groupIDs);
            }
            //# ---------------------------------------------------------- #
            //# NOT EDIT group.
            //# ---------------------------------------------------------- #
            else {
                // Layer and shape IDs are taken from the children before the group leaves its
                // layer. The entry holds only the children's IDs and nothing of the group itself.
                int[] layerIDs = new int[group.getFormas().size()];
                int[] formasIDs = new int[group.getFormas().size()];
                for (i = 0; i < group.getFormas().size(); i++) {
                    Forma forma = group.getFormas().get(i);
                    layerIDs[i] = forma.getLayer().ID;
                    formasIDs[i] = forma.ID;
                }

                //# Remove group.
                group.getLayer().removeForma(group);

                //# Insert the items of group.
                group.getLayer().addFormas(group.getFormas());

                elements.add(enumEditions.UNGROUP_FORMS);
                elements.add(layerIDs);
                elements.add(formasIDs);
            }

            // The selection is replaced by the former children, so they stay selected after the
            // group is gone.
            fss.reset();
            fss.addFormas(group.getFormas());
            group.getLayer().invalidate();

            crdFormas.setFormaSelection(doc);

            // Save edition change.
            doc.getSaveEditions().addUndo(elements);

            isChange = true;
            doc.isEditionChange();
        }
        return isChange;
    }

    /**
     * Sets the fill alpha of every selected shape to value. alfas keeps the previous values in the
     * same order as the ID arrays so undo can restore each one. No entry is saved when the
     * selection is empty or every shape already has value. In edition, the edition IDs are still
     * read first, so an empty edition stack throws even then.
     */
    public static void applyFillAlfa(Documento doc, int value) {
        Formas formas = doc.getFormasSelected().getFormas();

        Stack<Object> elements = new Stack<>();
        boolean isChange = false;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                maskIDs[i] = forma.maskID;
                alfas[i] = forma.getFillAlfa();

                // Only a real difference marks the edit as a change. Equal values still go into
                // alfas, so index i always matches index i of the ID arrays. For example, with old
                // values 255 and 128 and value 128, alfas is {255, 128} and only the first shape
                // changes.
                if (forma.getFillAlfa() != value) {
                    forma.setFillAlfa(value);
                    isChange = true;
                }
            }

            // The push order is the entry layout; alfas must stay last, after the ID arrays.
            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.FILL_ALFA);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            elements.push(alfas);
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                groupIDs[i] = forma.groupID;
                alfas[i] = forma.getFillAlfa();

                if (forma.getFillAlfa() != value) {
                    forma.setFillAlfa(value);
                    isChange = true;
                }
            }

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.FILL_ALFA);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(alfas);
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
                alfas[i] = forma.getFillAlfa();

                if (forma.getFillAlfa() != value) {
                    forma.setFillAlfa(value);
                    isChange = true;
                }
            }

            elements.push(enumEditions.FILL_ALFA);
            elements.push(layerIDs);
            elements.push(formasIDs);
            elements.push(alfas);
        }

        // Save edition change.
        if (isChange) {
            doc.getSaveEditions().addUndo(elements);
            doc.isEditionChange();
        }
    }
    /**
     * Same rules as applyFillAlfa, applied to stroke alpha with STROKE_ALFA as the kind. An entry
     * is saved only if at least one shape differed from value.
     */
    public static void applyStrokeAlfa(Documento doc, int value) {
        Formas formas = doc.getFormasSelected().getFormas();

        Stack<Object> elements = new Stack<>();
        boolean isChange = false;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                maskIDs[i] = forma.maskID;
                alfas[i] = forma.getStrokeAlfa();

                if (forma.getStrokeAlfa() != value) {
                    forma.setStrokeAlfa(value);
                    isChange = true;
                }
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.STROKE_ALFA);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            elements.push(alfas);
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                groupIDs[i] = forma.groupID;
                alfas[i] = forma.getStrokeAlfa();

                if (forma.getStrokeAlfa() != value) {
                    forma.setStrokeAlfa(value);
                    isChange = true;
                }
            }

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.STROKE_ALFA);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(alfas);
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            int[] alfas = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
                alfas[i] = forma.getStrokeAlfa();

                if (forma.getStrokeAlfa() != value) {
                    forma.setStrokeAlfa(value);
                    isChange = true;
                }

                forma.setStrokeAlfa(value);
            }

            elements.push(enumEditions.STROKE_ALFA);
            elements.push(layerIDs);
            elements.push(formasIDs);
            elements.push(alfas);
        }

        // Save edition change.
        if (isChange) {
            doc.getSaveEditions().addUndo(elements);
            doc.isEditionChange();
        }
    }

    /**
     * Applies matrixMove to every selected shape. An undo entry is always saved, even for an empty
     * selection, because there is no change check here.
     */
    public static void applyTranslate(Documento doc, Matrix matrixMove) {
        FormasSelected fss = doc.getFormasSelected();
        Formas formas = fss.getFormas();
        fss.isDrawPath = false;

        Stack<Object> elements = new Stack<>();

        Forma forma;
        int i;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setTranslate(matrixMove);
                maskIDs[i] = forma.maskID;
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.TRANSLATE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            // The matrix is copied, so later changes to the caller's instance do not alter the
            // stored entry.
            elements.push(new Matrix(matrixMove));
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setTranslate(matrixMove);
                groupIDs[i] = forma.groupID;
            }
            // Only group edition refreshes the edited group and the selection inside this branch;
            // mask edition does not call either here.
            doc.getFormaGroup().updateAll();
            fss.update();

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.TRANSLATE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(new Matrix(matrixMove));
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setTranslate(matrixMove);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
            }

            elements.add(enumEditions.TRANSLATE);
            elements.add(layerIDs);
            elements.add(formasIDs);
            elements.add(new Matrix(matrixMove));
        }

        // Save edition change.
        doc.getSaveEditions().addUndo(elements);
        doc.isEditionChange();
    }

    /**
     * Same layout as applyTranslate, using setScale and SCALE. The matrix is stored as a copy, and
     * an entry is saved even when nothing is selected.
     */
    public static void applyResize(Documento doc, Matrix matrixResize) {
        FormasSelected fss = doc.getFormasSelected();
        Formas formas = fss.getFormas();
        fss.isDrawPath = false;

        Stack<Object> elements = new Stack<>();

        Forma forma;
        int i;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setScale(matrixResize);
                maskIDs[i] = forma.maskID;
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.SCALE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            elements.push(new Matrix(matrixResize));
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setScale(matrixResize);
                groupIDs[i] = forma.groupID;
            }
            doc.getFormaGroup().updateAll();
            fss.update();

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.SCALE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(new Matrix(matrixResize));
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setScale(matrixResize);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
            }

            elements.add(enumEditions.SCALE);
            elements.add(layerIDs);
            elements.add(formasIDs);
            elements.add(new Matrix(matrixResize));
        }

        // Save edition change.
        doc.getSaveEditions().addUndo(elements);
        doc.isEditionChange();
    }

    /**
     * Same layout as applyTranslate, using setRotate and ROTATE. Here fss.update() runs once after
     * whichever branch was taken, not only in group edition.
     */
    public static void applyRotate(Documento doc, Matrix matrixRotation) {
        FormasSelected fss = doc.getFormasSelected();
        Formas formas = fss.getFormas();
        fss.isDrawPath = false;

        Stack<Object> elements = new Stack<>();

        Forma forma;
        int i;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setRotate(matrixRotation);
                maskIDs[i] = forma.maskID;
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.ROTATE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            elements.push(new Matrix(matrixRotation));
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setRotate(matrixRotation);
                groupIDs[i] = forma.groupID;
            }
            doc.getFormaGroup().updateAll();

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.ROTATE);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(new Matrix(matrixRotation));
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setRotate(matrixRotation);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
            }

            elements.add(enumEditions.ROTATE);
            elements.add(layerIDs);
            elements.add(formasIDs);
            elements.add(new Matrix(matrixRotation));
        }
        fss.update();

        // Save edition change.
        doc.getSaveEditions().addUndo(elements);
        doc.isEditionChange();
    }

    /**
     * Same layout as applyRotate, using setSkew and SKEW, with fss.update() run after every
     * branch.
     */
    public static void applySkew(Documento doc, Matrix matrixSkew) {
        FormasSelected fss = doc.getFormasSelected();
        Formas formas = fss.getFormas();
        fss.isDrawPath = false;

        Stack<Object> elements = new Stack<>();

        Forma forma;
        int i;
        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setSkew(matrixSkew);
                maskIDs[i] = forma.maskID;
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.SKEW);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            elements.push(new Matrix(matrixSkew));
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setSkew(matrixSkew);
                groupIDs[i] = forma.groupID;
            }
            doc.getFormaGroup().updateAll();

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.SKEW);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.push(new Matrix(matrixSkew));
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (i = 0; i < formas.size(); i++) {
                forma = formas.get(i);
                forma.setSkew(matrixSkew);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
            }

            elements.add(enumEditions.SKEW);
            elements.add(layerIDs);
            elements.add(formasIDs);
            elements.add(new Matrix(matrixSkew));
        }
        fss.update();

        // Save edition change.
        doc.getSaveEditions().addUndo(elements);
        doc.isEditionChange();
    }

    //# -------------------------------------------------------------------- #
    //# Fill Style
    //# -------------------------------------------------------------------- #
    public static void applyFillColorSolid(Documento doc, int newColor) throws JSONException {
        FormasSelected fss = doc.getFormasSelected();
        Formas formas = fss.getFormas();

        Stack<Object> elements = new Stack<>();

        // Serialized old colors.
        JSONObject oldColors = new JSONObject();

        if (doc.isMaskEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] maskIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                // The old fill is read before setFillColorSolid overwrites it. If put throws
                // JSONException partway through, the shapes before it are already recolored and no
                // undo entry is saved.
                oldColors.put(String.valueOf(i), crdSerialize.readFillColor(forma));
                forma.setFillColorSolid(newColor);
                maskIDs[i] = forma.maskID;
            }

            elements.push(enumEditions.EDIT_MASK);
            elements.push(enumEditions.FILL_COLOR);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(maskIDs);
            // oldColors takes the last slot, where other edits keep their old values or their
            // matrix.
            elements.add(oldColors);
        } else if (doc.isGroupEdit()) {
            int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
            int indexLayer = doc.getGroupFormasEdition().firstElement().getLayer().ID;

            int[] groupIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                oldColors.put(String.valueOf(i), crdSerialize.readFillColor(forma));
                forma.setFillColorSolid(newColor);
                groupIDs[i] = forma.groupID;
            }
            doc.getFormaGroup().updateAll();
            fss.update();

            elements.push(enumEditions.EDIT_GROUP);
            elements.push(enumEditions.FILL_COLOR);
            elements.push(indexLayer);
            elements.push(formasEditionIDs);
            elements.push(groupIDs);
            elements.add(oldColors);
        } else {
            int[] layerIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                oldColors.put(String.valueOf(i), crdSerialize.readFillColor(forma));
                forma.setFillColorSolid(newColor);
                layerIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
            }

            elements.add(enumEditions.FILL_COLOR);
            elements.add(layerIDs);
            elements.add(formasIDs);
            elements.add(oldColors);
        }
        // The UI is refreshed once, after all shapes in any branch have been recolored.
        doc.updateUI();

        // Save edition change.
        doc.getSaveEditions().addUndo(elements);
        doc.isEditionChange();
    }

}
