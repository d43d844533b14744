package br.com.midanix.crd;

import android.graphics.Matrix;

import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Caminhos;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Pontos;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * Applies path merges and text edits and pushes a matching undo record onto the document's save
 * editions. In mask or group edit, each record starts with EDIT_MASK or EDIT_GROUP, then the
 * edition tag, the layer ID and the group IDs, then the payload. Outside those modes it holds only
 * the edition tag and the payload.
 */
public class crdApplyChange {

    /**
     * Works only on the Vetor shapes in the current selection; other shapes are skipped. Each
     * Vetor gets two passes. First, every open path with more than two points and both ends
     * selected is closed. If nothing was closed in that Vetor, exactly two open paths with a
     * selected end are joined into one.
     */
    public static void applyCaminhoMerger(Documento documento)
    {
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();

        Stack<Object> undo_stack = new Stack<>();

        // The three branches run the same merge. They differ only in the tags and IDs written to
        // the undo record.
        if (documento.isMaskEdit())
        {
            int[] id_group_selected = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            // The layer ID comes from the first shape of the group edition, so that edition must
            // hold at least one shape in mask or group edit.
            int id_layer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            boolean caminho_closed_foud = false;
            boolean caminho_open_foud = false;

            // Collects the path objects as they were before closing. The join pass also adds the
            // copies it joins.
            Caminhos caminhos_closed_undo;
            caminhos_closed_undo = new Caminhos();

            // One snapshot of the full path list for each Vetor that had a join.
            ArrayList<Caminhos> caminhos_open_undo = new ArrayList<>();

            for (Forma forma : formas)
            {
                if(forma instanceof Vetor)
                {
                    Vetor vetor = (Vetor) forma;
                    // Edits go into this separate list, so the loop below still walks the Vetor's
                    // own paths.
                    Caminhos caminhos_vetor = new Caminhos();
                    caminhos_vetor.addAll(vetor.getCaminhos());
                    boolean isVetorChanged = false;

                    // An open path with both ends selected is closed by joining its ends at their midpoint
                    for (Caminho caminho : vetor.getCaminhos())
                    {
                        if (!caminho.isPathClosed())
                        {
                            // More than two points are needed so that at least two remain once the
                            // first point is dropped below. A two-point open path with both ends
                            // selected is not closed here and can only take part in the join pass.
                            if (caminho.getPontos().size() > 2)
                            {
                                if(caminho.getPontos().firstElement().isSelected() && caminho.getPontos().lastElement().isSelected())
                                {
                                    // The original path object is kept for undo; only the copy is
                                    // edited.
                                    caminhos_closed_undo.add(caminho);
                                    Caminho caminho_copy = caminho.getCopy();
                                    caminho_copy.isPathClosed = true;

                                    Matrix matrix = new Matrix();
                                    float current_end_x = caminho_copy.getPontos().firstElement().getX();
                                    float current_end_y = caminho_copy.getPontos().firstElement().getY();
                                    float new_end_x = caminho_copy.getPontos().lastElement().getX();
                                    float new_end_y = caminho_copy.getPontos().lastElement().getY();
                                    // Midpoint of the two ends. First end at (0, 0) and last end
                                    // at (10, 4) give (5, 2).
                                    float centerX = (current_end_x + new_end_x) / 2.0F;
                                    float centerY = (current_end_y + new_end_y) / 2.0F;

                                    // Each end moves by its own offset to the midpoint, which was
                                    // computed before either end moved. With the example above,
                                    // the first end moves by (5, 2) and the last by (-5, -2).
                                    matrix.postTranslate(centerX - caminho_copy.getPontos().firstElement().getX(), centerY - caminho_copy.getPontos().firstElement().getY());
                                    caminho_copy.getPontos().firstElement().moveSelection(matrix);

                                    matrix.reset();
                                    matrix.postTranslate(centerX - caminho_copy.getPontos().lastElement().getX(), centerY - caminho_copy.getPontos().lastElement().getY());
                                    caminho_copy.getPontos().lastElement().moveSelection(matrix);
                                    // The merged point takes the first point's Control_Point1 and
                                    // curve flag, because the first point is removed next.
                                    caminho_copy.getPontos().lastElement().setControl_Point1(caminho_copy.getPontos().firstElement().getControl_Point1());
                                    caminho_copy.getPontos().lastElement().setCurve(caminho_copy.getPontos().firstElement().isCurve);

                                    // Dropping the first point and rotating by one puts the merged
                                    // point at the start. [p0, p1, p2, p3] becomes [p1, p2, p3],
                                    // then [p3, p1, p2].
                                    caminho_copy.getPontos().removeElementAt(0);
                                    Collections.rotate(caminho_copy.getPontos(), 1);

                                    // Replaces by index caminho.ID, so a path's ID must equal its
                                    // position in the Vetor's path list.
                                    caminhos_vetor.set(caminho.ID, caminho_copy);

                                    isVetorChanged = true;
                                    caminho_closed_foud = true;
                                }
                            }
                        }
                    }

                    // Closing takes precedence. A Vetor that had any path closed skips the join
                    // pass.
                    if(isVetorChanged)
                    {
                        vetor.setCaminhos(caminhos_vetor);
                        vetor.update();
                    }

                    if(!isVetorChanged)
                    {
                        // Works on copies, so the Vetor's current list stays as it is until the
                        // snapshot for undo is taken.
                        Caminhos caminhos_vetor_copy = vetor.getCaminhos().getCopy();
                        Caminhos caminhos_selected = new Caminhos();

                        // Candidates are open paths with at least one selected end. A path with
                        // both ends selected counts once. The join runs only when there are
                        // exactly two; one, three or more leave the Vetor unchanged. Paths in
                        // different Vetores are never joined.
                        for(Caminho caminho : caminhos_vetor_copy)
                        {
                            if(!caminho.isPathClosed())
                            if (caminho.getPontos().firstElement().isSelected() || caminho.getPontos().lastElement().isSelected())
                                caminhos_selected.add(caminho);
                        }

                        // Two open paths with a selected end are joined into one open path
                        if(caminhos_selected.size() == 2)
                        {
                            caminho_open_foud = true;
                            caminhos_closed_undo.addAll(caminhos_selected);

                            Pontos novo_pontos = new Pontos();
                            Caminho caminho_stack = caminhos_selected.firstElement().getCopy();

                            // The first path is reversed when its first point is selected, so that
                            // its selected end comes last, where the second path attaches.
                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                caminho_stack.invertPoints();
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }
                            else {
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }

                            caminho_stack = caminhos_selected.lastElement().getCopy();

                            // The second path must start with its selected end. If its first point
                            // is not selected, its last point is, and it is reversed before the
                            // ends are met.
                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                // Midpoint between the end of the first path and the start of the
                                // second. (2, 2) and (6, 0) give (4, 1), and both points are moved
                                // there.
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }
                            else {
                                caminho_stack.invertPoints();
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }

                            // The joining point keeps the first path's data and takes
                            // Control_Point2 from the second path's joining point.
                            novo_pontos.lastElement().setControl_Point2(caminho_stack.getPontos().firstElement().getControl_Point2());
                            // Starting at index 1 skips the second path's joining point, which now
                            // sits on the last point already added. [a0, a1, a2] ending in
                            // selected a2 and [b0, b1, b2] starting in selected b0 give [a0, a1,
                            // m, b1, b2], where m is the midpoint of a2 and b0.
                            novo_pontos.addAll(caminho_stack.getPontos().subList(1, caminho_stack.getPontos().size()));

                            Caminho novo_caminho = new Caminho();
                            novo_caminho.isPathClosed = false;
                            novo_caminho.setVetor(vetor);
                            novo_caminho.getPontos().addAll(novo_pontos);

                            // The joined path replaces both inputs and goes to the end of the
                            // list.
                            caminhos_vetor_copy.removeAll(caminhos_selected);
                            caminhos_vetor_copy.add(novo_caminho);

                            // The snapshot is taken before setCaminhos, so undo receives the path
                            // list as it was before the join.
                            Caminhos caminhos_undo = new Caminhos();
                            caminhos_undo.addAll(vetor.getCaminhos());
                            caminhos_open_undo.add(caminhos_undo);
                            vetor.setCaminhos(caminhos_vetor_copy);
                        }
                    }
                }
            }

            // Closing and joining can both happen in one call, in different Vetores. Each outcome
            // then calls addUndo with its own payload.
            if(caminho_closed_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                // Record: mode tag, CAMINHOS_MERGER, layer ID, group IDs, then the paths as they
                // were before closing.
                undo_stack.add(enumEditions.EDIT_MASK);
                undo_stack.add(enumEditions.CAMINHOS_MERGER);
                undo_stack.add(id_layer);
                undo_stack.add(id_group_selected);
                undo_stack.add(caminhos_closed_undo);
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }

            if(caminho_open_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                undo_stack.add(enumEditions.EDIT_MASK);
                undo_stack.add(enumEditions.CAMINHOS_MERGER);
                undo_stack.add(id_layer);
                undo_stack.add(id_group_selected);
                // The join payload is an array holding one full path list for each Vetor that had
                // a join.
                undo_stack.add(caminhos_open_undo.toArray(new Caminhos[0]));
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }
        }
        else if(documento.isGroupEdit())
        {
            // Same steps as the mask branch; only the mode tag in the undo records differs.
            int[] id_group_selected = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int id_layer = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            boolean caminho_closed_foud = false;
            boolean caminho_open_foud = false;

            Caminhos caminhos_closed_undo;
            caminhos_closed_undo = new Caminhos();

            ArrayList<Caminhos> caminhos_open_undo = new ArrayList<>();

            for (Forma forma : formas)
            {
                if(forma instanceof Vetor)
                {
                    Vetor vetor = (Vetor) forma;
                    Caminhos caminhos_vetor = new Caminhos();
                    caminhos_vetor.addAll(vetor.getCaminhos());
                    boolean isVetorChanged = false;

                    for (Caminho caminho : vetor.getCaminhos())
                    {
                        if (!caminho.isPathClosed())
                        {
                            if (caminho.getPontos().size() > 2)
                            {
                                if(caminho.getPontos().firstElement().isSelected() && caminho.getPontos().lastElement().isSelected())
                                {
                                    caminhos_closed_undo.add(caminho);
                                    Caminho caminho_copy = caminho.getCopy();
                                    caminho_copy.isPathClosed = true;

                                    Matrix matrix = new Matrix();
                                    float current_end_x = caminho_copy.getPontos().firstElement().getX();
                                    float current_end_y = caminho_copy.getPontos().firstElement().getY();
                                    float new_end_x = caminho_copy.getPontos().lastElement().getX();
                                    float new_end_y = caminho_copy.getPontos().lastElement().getY();
                                    float centerX = (current_end_x + new_end_x) / 2.0F;
                                    float centerY = (current_end_y + new_end_y) / 2.0F;

                                    matrix.postTranslate(centerX - caminho_copy.getPontos().firstElement().getX(), centerY - caminho_copy.getPontos().firstElement().getY());
                                    caminho_copy.getPontos().firstElement().moveSelection(matrix);

                                    matrix.reset();
                                    matrix.postTranslate(centerX - caminho_copy.getPontos().lastElement().getX(), centerY - caminho_copy.getPontos().lastElement().getY());
                                    caminho_copy.getPontos().lastElement().moveSelection(matrix);
                                    caminho_copy.getPontos().lastElement().setControl_Point1(caminho_copy.getPontos().firstElement().getControl_Point1());
                                    caminho_copy.getPontos().lastElement().setCurve(caminho_copy.getPontos().firstElement().isCurve);

                                    caminho_copy.getPontos().removeElementAt(0);
                                    Collections.rotate(caminho_copy.getPontos(), 1);

                                    caminhos_vetor.set(caminho.ID, caminho_copy);

                                    isVetorChanged = true;
                                    caminho_closed_foud = true;
                                }
                            }
                        }
                    }

                    if(isVetorChanged)
                    {
                        vetor.setCaminhos(caminhos_vetor);
                        vetor.update();
                    }

                    if(!isVetorChanged)
                    {
                        Caminhos caminhos_vetor_copy = vetor.getCaminhos().getCopy();
                        Caminhos caminhos_selected = new Caminhos();

                        for(Caminho caminho : caminhos_vetor_copy)
                        {
                            if(!caminho.isPathClosed())
                                if (caminho.getPontos().firstElement().isSelected() || caminho.getPontos().lastElement().isSelected())
                                    caminhos_selected.add(caminho);
                        }

                        if(caminhos_selected.size() == 2)
                        {
                            caminho_open_foud = true;
                            caminhos_closed_undo.addAll(caminhos_selected);

                            Pontos novo_pontos = new Pontos();
                            Caminho caminho_stack = caminhos_selected.firstElement().getCopy();

                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                caminho_stack.invertPoints();
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }
                            else {
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }

                            caminho_stack = caminhos_selected.lastElement().getCopy();

                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }
                            else {
                                caminho_stack.invertPoints();
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }

                            novo_pontos.lastElement().setControl_Point2(caminho_stack.getPontos().firstElement().getControl_Point2());
                            novo_pontos.addAll(caminho_stack.getPontos().subList(1, caminho_stack.getPontos().size()));

                            Caminho novo_caminho = new Caminho();
                            novo_caminho.isPathClosed = false;
                            novo_caminho.setVetor(vetor);
                            novo_caminho.getPontos().addAll(novo_pontos);

                            caminhos_vetor_copy.removeAll(caminhos_selected);
                            caminhos_vetor_copy.add(novo_caminho);

                            Caminhos caminhos_undo = new Caminhos();
                            caminhos_undo.addAll(vetor.getCaminhos());
                            caminhos_open_undo.add(caminhos_undo);
                            vetor.setCaminhos(caminhos_vetor_copy);
                        }
                    }
                }
            }

            if(caminho_closed_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                undo_stack.add(enumEditions.EDIT_GROUP);
                undo_stack.add(enumEditions.CAMINHOS_MERGER);
                undo_stack.add(id_layer);
                undo_stack.add(id_group_selected);
                undo_stack.add(caminhos_closed_undo);
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }

            if(caminho_open_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                undo_stack.add(enumEditions.EDIT_GROUP);
                undo_stack.add(enumEditions.CAMINHOS_MERGER);
                undo_stack.add(id_layer);
                undo_stack.add(id_group_selected);
                undo_stack.add(caminhos_open_undo.toArray(new Caminhos[0]));
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }
        }
        else {
            // Outside mask and group edit, the records carry no layer or group IDs.
            boolean caminho_closed_foud = false;
            boolean caminho_open_foud = false;

            Caminhos caminhos_closed_undo;
            caminhos_closed_undo = new Caminhos();

            ArrayList<Caminhos> caminhos_open_undo = new ArrayList<>();

            for (Forma forma : formas)
            {
                if(forma instanceof Vetor)
                {
                    Vetor vetor = (Vetor) forma;
                    Caminhos caminhos_vetor = new Caminhos();
                    caminhos_vetor.addAll(vetor.getCaminhos());
                    boolean isVetorChanged = false;

                    for (Caminho caminho : vetor.getCaminhos())
                    {
                        if (!caminho.isPathClosed())
                        {
                            if (caminho.getPontos().size() > 2)
                            {
                                if(caminho.getPontos().firstElement().isSelected() && caminho.getPontos().lastElement().isSelected())
                                {
                                    caminhos_closed_undo.add(caminho);
                                    Caminho caminho_copy = caminho.getCopy();
                                    caminho_copy.isPathClosed = true;

                                    Matrix matrix = new Matrix();
                                    float current_end_x = caminho_copy.getPontos().firstElement().getX();
                                    float current_end_y = caminho_copy.getPontos().firstElement().getY();
                                    float new_end_x = caminho_copy.getPontos().lastElement().getX();
                                    float new_end_y = caminho_copy.getPontos().lastElement().getY();
                                    float centerX = (current_end_x + new_end_x) / 2.0F;
                                    float centerY = (current_end_y + new_end_y) / 2.0F;

                                    matrix.postTranslate(centerX - caminho_copy.getPontos().firstElement().getX(), centerY - caminho_copy.getPontos().firstElement().getY());
                                    caminho_copy.getPontos().firstElement().moveSelection(matrix);

                                    matrix.reset();
                                    matrix.postTranslate(centerX - caminho_copy.getPontos().lastElement().getX(), centerY - caminho_copy.getPontos().lastElement().getY());
                                    caminho_copy.getPontos().lastElement().moveSelection(matrix);
                                    caminho_copy.getPontos().lastElement().setControl_Point1(caminho_copy.getPontos().firstElement().getControl_Point1());
                                    caminho_copy.getPontos().lastElement().setCurve(caminho_copy.getPontos().firstElement().isCurve);

                                    caminho_copy.getPontos().removeElementAt(0);
                                    Collections.rotate(caminho_copy.getPontos(), 1);

                                    caminhos_vetor.set(caminho.ID, caminho_copy);

                                    isVetorChanged = true;
                                    caminho_closed_foud = true;
                                }
                            }
                        }
                    }

                    if(isVetorChanged)
                    {
                        vetor.setCaminhos(caminhos_vetor);
                        vetor.update();
                    }

                    if(!isVetorChanged)
                    {
                        Caminhos caminhos_vetor_copy = vetor.getCaminhos().getCopy();
                        Caminhos caminhos_selected = new Caminhos();

                        for(Caminho caminho : caminhos_vetor_copy)
                        {
                            if(!caminho.isPathClosed())
                                if (caminho.getPontos().firstElement().isSelected() || caminho.getPontos().lastElement().isSelected())
                                    caminhos_selected.add(caminho);
                        }

                        if(caminhos_selected.size() == 2)
                        {
                            caminho_open_foud = true;
                            caminhos_closed_undo.addAll(caminhos_selected);

                            Pontos novo_pontos = new Pontos();
                            Caminho caminho_stack = caminhos_selected.firstElement().getCopy();

                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                caminho_stack.invertPoints();
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }
                            else {
                                novo_pontos.addAll(caminho_stack.getPontos());
                            }

                            caminho_stack = caminhos_selected.lastElement().getCopy();

                            if(caminho_stack.getPontos().firstElement().isSelected())
                            {
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }
                            else {
                                caminho_stack.invertPoints();
                                Matrix matrix = new Matrix();
                                float current_end_x = novo_pontos.lastElement().getX();
                                float current_end_y = novo_pontos.lastElement().getY();
                                float new_end_x = caminho_stack.getPontos().firstElement().getX();
                                float new_end_y = caminho_stack.getPontos().firstElement().getY();
                                float centerX = (current_end_x + new_end_x) / 2.0F;
                                float centerY = (current_end_y + new_end_y) / 2.0F;

                                matrix.reset();
                                matrix.postTranslate(centerX - novo_pontos.lastElement().getX(), centerY - novo_pontos.lastElement().getY());
                                novo_pontos.lastElement().moveSelection(matrix);

                                matrix.reset();
                                matrix.postTranslate(centerX - caminho_stack.getPontos().firstElement().getX(), centerY - caminho_stack.getPontos().firstElement().getY());
                                caminho_stack.getPontos().firstElement().moveSelection(matrix);
                            }

                            novo_pontos.lastElement().setControl_Point2(caminho_stack.getPontos().firstElement().getControl_Point2());
                            novo_pontos.addAll(caminho_stack.getPontos().subList(1, caminho_stack.getPontos().size()));

                            Caminho novo_caminho = new Caminho();
                            novo_caminho.isPathClosed = false;
                            novo_caminho.setVetor(vetor);
                            novo_caminho.getPontos().addAll(novo_pontos);

                            caminhos_vetor_copy.removeAll(caminhos_selected);
                            caminhos_vetor_copy.add(novo_caminho);

                            Caminhos caminhos_undo = new Caminhos();
                            caminhos_undo.addAll(vetor.getCaminhos());
                            caminhos_open_undo.add(caminhos_undo);
                            vetor.setCaminhos(caminhos_vetor_copy);
                        }
                    }
                }
            }

            if(caminho_closed_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                undo_stack.add(enumEditions.CAMINHOS_MERGER);
                undo_stack.add(caminhos_closed_undo);
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }

            if(caminho_open_foud)
            {
                formasSelected.updatePontosSelected();
                formasSelected.update();
                documento.getMainLayer().setDrawFormasSelected(true);
                documento.updateUI();

                // In this branch a join is recorded under CAMINHOS_BREAK rather than
                // CAMINHOS_MERGER, followed by one path list for each Vetor that had a join.
                undo_stack.add(enumEditions.CAMINHOS_BREAK);
                undo_stack.add(caminhos_open_undo.toArray(new Caminhos[0]));
                documento.getSaveEditions().addUndo(undo_stack);
                documento.isEditionChange();
            }
        }
    }

    /**
     * Refreshes the text's gradient and records the edit for undo, with the given text as the last
     * entry of the record. The Texto's content is not changed here.
     */
    public static void applyEditText(Documento documento, Texto editText, String text)
    {
        Stack<Object> stack = new Stack<>();
        crdFormas.updateGradientTexto(editText);

        if(documento.isMaskEdit())
        {
            int[] id_group_selected = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int id_layer = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            stack.add(enumEditions.EDIT_MASK);
            stack.add(enumEditions.EDIT_TEXT);
            stack.add(id_layer);
            stack.add(id_group_selected);
            // In mask edit the text is identified by maskID, in group edit by groupID, and
            // otherwise by its layer ID and its own ID.
            stack.add(editText.maskID);
            stack.add(text);
        }
        else if(documento.isGroupEdit())
        {
            int[] id_group_selected = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int id_layer = documento.getGroupFormasEdition().firstElement().getLayer().ID;

            // Only group edit refreshes the enclosing group before the record is built.
            documento.getFormaGroup().updateAll();

            stack.add(enumEditions.EDIT_GROUP);
            stack.add(enumEditions.EDIT_TEXT);
            stack.add(id_layer);
            stack.add(id_group_selected);
            stack.add(editText.groupID);
            stack.add(text);
        }
        else
        {
            stack.add(enumEditions.EDIT_TEXT);
            stack.add(editText.getLayer().ID);
            stack.add(editText.ID);
            stack.add(text);
        }

        documento.getSaveEditions().addUndo(stack);
        documento.isEditionChange();
    }

}
