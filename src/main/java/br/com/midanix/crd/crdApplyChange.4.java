package br.com.midanix.crd;

import android.graphics.Path;
import android.widget.Toast;
import br.com.midanix.R;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormaReader;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasMask;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;
import java.util.Stack;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Boolean and stroke-width edits on the current selection. Each operation has three branches:
 * inside a mask edit, inside a group edit, or on ordinary layers. Mask and group branches address
 * shapes by maskID or groupID and push the mode tag first on the undo record. The layer branch
 * uses layer ID plus shape ID and has no mode tag, so its record is shorter.
 */
public class crdApplyChange {


    /**
     * Corta as formas selecionadas com o path da ultima forma selecionada, dentro ou fora do
     * isMaskEdit / isGroupEdit
     *
     * @param documento
     */
    public static void applyMatchCut(Documento documento) {
        // The last selected shape is the cutter and is never modified. Every other selected shape
        // that overlaps it loses the overlapping area. With A, B, then C selected, A and B are cut
        // by C and C stays whole. Nothing changes and no undo entry is made unless at least one
        // shape was cut.
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        Stack<Object> history = new Stack<Object>();
        if (documento.isMaskEdit()) {
            if (formas.size() <= 1)
                return;//menor que dois não há como ser cut

            // Copy so the DIFFERENCE ops below read the cutter's geometry without touching the
            // selected shape's own path.
            Path pathCutter = new Path(formas.lastElement().mPath);
            Formas addedFormas = new Formas();
            Formas removedFormas = new Formas();
            for (int i = 0; i < formas.size()-1; i++) {
                //elemento que corta
                //irá pegar somente a parte que contem o objeto atual
                //testar se possui intersect
                Path pathIntersect = new Path();
                pathIntersect.op(pathCutter,formas.get(i).mPath, Path.Op.INTERSECT);
                // Only shapes that overlap the cutter are copied and cut; the rest keep their
                // identity. The cut runs on a copy, so the original stays intact for undo, and a
                // failed op (false) skips the shape.
                if (!pathIntersect.isEmpty()){
                    //copiar forma
                    Forma form = FormaReader.copyFormaToVector(formas.get(i));
                    //cortar no path mais a direita
                    if (form.mPath.op(pathCutter, Path.Op.DIFFERENCE)) {
                        removedFormas.add(FormaReader.FormaToVetor(form, documento.mDipFactor));
                    }
                }
            }
            // Bail out before touching the document, so a cut with no effect leaves no undo entry.
            if (removedFormas.isEmpty()) {
                Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_objects_were_cut), Toast.LENGTH_LONG).show();
                return;
            }

            // IDs and layer are read before the selection is reset. firstElement requires the
            // group edition list to be non-empty in this mode.
            int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            //linkar formas e registro anterior
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            // IDs of every selected shape, cutter included, in selection order.
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                formasIDs[i] = formas.get(i).maskID;
            }
            FormasMask    formasMask = documento.getFormaMask().getFormasMask();
            // In this branch removedFormas holds the new cut shapes, and addedFormas collects what
            // set() returns for each slot, the originals being replaced. The layer branch uses the
            // two names the other way round. Each cut shape takes the slot of its source by
            // maskID.
            for (Forma forma: removedFormas) {
                addedFormas.add(((Forma)formasMask.set(forma.maskID,forma)));
            }
            formasSelected.reset();
            formasSelected.addFormas(removedFormas);
            documento.updateUI();//dados modificados atualizar ui
            //criar registro anterior
            Stack<Object> undo = new Stack<Object>();
            // Undo reads this record in reverse of the push order: mode, operation, layerID,
            // edition IDs, mask IDs, replaced originals. Reordering breaks restoring.
            undo.push(enumEditions.EDIT_MASK);
            undo.push(enumEditions.MATCH_CUT);
            undo.push(layerID);
            undo.push(formasEditionIDs);
            undo.push(formasIDs);
            undo.push(addedFormas);
            history = undo;


        }else if (documento.isGroupEdit()) {

            if (formas.size() <= 1)
                return;//menor que dois não há como ser cut

            Path pathCutter = new Path(formas.lastElement().mPath);
            Formas addedFormas = new Formas();
            Formas removedFormas = new Formas();
            for (int i = 0; i < formas.size()-1; i++) {
                //elemento que corta
                //irá pegar somente a parte que contem o objeto atual
                //testar se possui intersect
                Path pathIntersect = new Path();
                pathIntersect.op(pathCutter,formas.get(i).mPath, Path.Op.INTERSECT);
                if (!pathIntersect.isEmpty()){
                    //copiar forma
                    Forma form = FormaReader.copyFormaToVector(formas.get(i));
                    //cortar no path mais a direita
                    if (form.mPath.op(pathCutter, Path.Op.DIFFERENCE)) {
                        removedFormas.add(FormaReader.FormaToVetor(form, documento.mDipFactor));
                    }
                }
            }
            if (removedFormas.isEmpty()) {
                Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_objects_were_cut), Toast.LENGTH_LONG).show();
                return;
            }

            int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            //linkar formas e registro anterior
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                formasIDs[i] = formas.get(i).groupID;
            }
            Formas    formasMask = documento.getFormaGroup().getFormas();
            for (Forma forma: removedFormas) {
                // Same slot replacement as in mask mode, keyed by groupID. The variable formasMask
                // here holds the group's shapes.
                addedFormas.add(((Forma)formasMask.set(forma.groupID,forma)));
            }
            formasSelected.reset();
            formasSelected.addFormas(removedFormas);
            documento.updateUI();//dados modificados atualizar ui
            //criar registro anterior
            Stack<Object> undo = new Stack<Object>();
            // Same layout as the mask record, with groupID values instead of maskID.
            undo.push(enumEditions.EDIT_GROUP);
            undo.push(enumEditions.MATCH_CUT);
            undo.push(layerID);
            undo.push(formasEditionIDs);
            undo.push(formasIDs);
            undo.push(addedFormas);
            history = undo;


        } else {//está fora do isMaskEdit isGroupEdit
            if (formas.size() <= 1)
                return;//menor que dois não há como ser cut

            Path pathCutter = new Path(formas.lastElement().mPath);
            Formas addedFormas = new Formas();
            Formas removedFormas = new Formas();
            for (int i = 0; i < formas.size()-1; i++) {
                //elemento que corta
                //irá pegar somente a parte que contem o objeto atual
                //testar se possui intersect
                Path pathIntersect = new Path();
                pathIntersect.op(pathCutter,formas.get(i).mPath, Path.Op.INTERSECT);
                if (!pathIntersect.isEmpty()){
                    //copiar forma
                    Forma form = FormaReader.copyFormaToVector(formas.get(i));
                    //cortar no path mais a direita
                    if (form.mPath.op(pathCutter, Path.Op.DIFFERENCE)) {
                        // Here addedFormas holds the new cut shapes.
                        addedFormas.add(FormaReader.FormaToVetor(form, documento.mDipFactor));
                    }
                }
            }
            if (addedFormas.isEmpty()) {
                Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_objects_were_cut), Toast.LENGTH_LONG).show();
                return;
            }
            //linkar formas e registro anterior
            int[] layersIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                layersIDs[i] = formas.get(i).getLayer().ID;
                formasIDs[i] = formas.get(i).ID;
            }
            for (Forma forma: addedFormas) {//adicionar na layer
                // The value returned by the layer's setElementAt goes into removedFormas and
                // becomes the undo data for that slot.
                removedFormas.add(forma.getLayer().setElementAt(forma, forma.ID));//adicionar e remove ref
            }


            documento.getFormasSelected().reset();
            documento.getFormasSelected().addFormas(addedFormas);
            documento.updateUI();//dados modificados atualizar ui
            //criar registro anterior
            Stack<Object> undo = new Stack<Object>();
            // No mode tag. Push and add both append, so the order is MATCH_CUT, layer IDs, shape
            // IDs, replaced shapes.
            undo.add(enumEditions.MATCH_CUT);
            undo.add(layersIDs);
            undo.add(formasIDs);
            undo.add(removedFormas);
            history = undo;

        }

        //linkar
        crdFormas.setFormaSelection(documento);
        // Reached only after a successful branch; every early return above skips the undo entry.
        documento.getSaveEditions().addUndo(history);
        documento.isEditionChange();

    }

    /**
     * Aplica o processo de uniao de todos os objetos dentro e fora do isMaskEdit
     * @param documento
     */
    public static void applyMatchUnion(Documento documento) {
        // Merges all selected shapes into one path held by a copy of the last selected shape,
        // which keeps that shape's slot; the others are removed. With one or zero shapes, or an
        // empty union, it falls through to the "no objects were changed" toast, unlike cut and
        // intersection, which return silently.
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        Stack<Object> history = new Stack<Object>();
        if (documento.isMaskEdit()) {
            if (formas.size() > 1) {
                int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
                int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
                Formas f = new Formas(formas);
                // Copy so the original last shape is still in lastElements, unmodified, for undo.
                Forma firstForm = f.lastElement().copy();
                //criar path com tudo
                Path path = new Path(firstForm.mPath);
                // Stops before the last element because the path already starts from it.
                for (int i = 0; i < f.size()-1; i++) {
                    path.op(f.get(i).mPath, Path.Op.UNION);
                }
                if (!path.isEmpty()){
                    //obter mLayer layer que esta sendo utilizado os objetos da lista
                    Formas lastElements = new Formas(formas);// pegar elementos originais da layer
                    // Sorted into their order inside the mask list, the order the undo record
                    // keeps.
                    crdList.setMaskFormasInOrderCrescent(lastElements);//ordenar como estao na layer
                    //pegar forma mais a direita e alterar o path
                    firstForm.mPath.set(path);
                    //pegar a forma mais ao alto para representa-lo
                    Vetor addedForm = FormaReader.FormaToVetor(firstForm, documento.mDipFactor);
                    //alterar na layer
                    documento.getFormaMask().getFormasMask().setElementAt(addedForm, addedForm.maskID);
                    //remover outros demais da mesma layer
                    for (int i = lastElements.size()-1; i >= 0; i--) {
                        Forma removed = lastElements.get(i);

                        //remover outras referencias relacionadas do imagem launch
                        documento.getFormaMask().getFormasMask().remove(removed);
                        // Runs for every shape in lastElements, including the original whose slot
                        // the merged shape took.
                        crdFormas.checkFormaImagemInUse(documento,removed);

                    }
                    //atualizar maskID
                    documento.getFormaMask().getFormasMask().updateIDs();
                    //senlecionar objeto
                    formasSelected.reset();
                    formasSelected.addForma(addedForm);
                    documento.updateUI();//dados modificados atualizar ui
                    //adicionar undo
                    //criar registro anterior
                    Stack<Object> undo = new Stack<Object>();
                    undo.push(enumEditions.EDIT_MASK);
                    undo.push(enumEditions.MATCH_UNION);
                    undo.push(layerID);
                    undo.push(formasEditionIDs);
                    // Read after updateIDs, so this is the merged shape's index once the other
                    // shapes are gone.
                    undo.push(addedForm.maskID);
                    undo.push(lastElements);
                    history = undo;

                    //linkar
                    crdFormas.setFormaSelection(documento);
                    documento.getSaveEditions().addUndo(history);
                    documento.isEditionChange();
                    // Success returns early, so the closing toast only shows when nothing was
                    // merged.
                    return;
                }
            }


        }else if (documento.isGroupEdit()) {

            if (formas.size() > 1) {

                int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
                int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
                Formas f = new Formas(formas);
                Forma firstForm = f.lastElement().copy();
                //criar path com tudo
                Path path = new Path(firstForm.mPath);
                for (int i = 0; i < f.size()-1; i++) {
                    path.op(f.get(i).mPath, Path.Op.UNION);
                }
                if (!path.isEmpty()){
                    //obter mLayer layer que esta sendo utilizado os objetos da lista
                    Formas lastElements = new Formas(formas);// pegar elementos originais da layer
                    crdList.setGroupFormasInOrderCrescent(lastElements);//ordenar como estao na layer
                    //pegar forma mais a direita e alterar o path
                    firstForm.mPath.set(path);
                    //pegar a forma mais ao alto para representa-lo
                    Vetor addedForm = FormaReader.FormaToVetor(firstForm, documento.mDipFactor);
                    //alterar na layer
                    documento.getFormaGroup().getFormas().setElementAt(addedForm, addedForm.groupID);
                    //remover outros demais da mesma layer
                    for (int i = lastElements.size()-1; i >= 0; i--) {
                        Forma removed = lastElements.get(i);

                        //remover outras referencias relacionadas do imagem launch
                        documento.getFormaGroup().getFormas().remove(removed);
                        crdFormas.checkFormaImagemInUse(documento,removed);

                    }
                    //atualizar groupID
                    documento.getFormaGroup().updateGroupIDs();
                    //senlecionar objeto
                    formasSelected.reset();
                    formasSelected.addForma(addedForm);
                    documento.updateUI();//dados modificados atualizar ui
                    //adicionar undo
                    //criar registro anterior
                    Stack<Object> undo = new Stack<Object>();
                    undo.push(enumEditions.EDIT_GROUP);
                    undo.push(enumEditions.MATCH_UNION);
                    undo.push(layerID);
                    undo.push(formasEditionIDs);
                    // Likewise read after updateGroupIDs.
                    undo.push(addedForm.groupID);
                    undo.push(lastElements);
                    history = undo;

                    //linkar
                    crdFormas.setFormaSelection(documento);
                    documento.getSaveEditions().addUndo(history);
                    documento.isEditionChange();
                    return;
                }
            }


        } else {//fora do isMaskEdit

            if (formas.size() > 1) {


                Formas f = new Formas(formas);
                Forma firstForm = f.lastElement().copy();
                //criar path com tudo
                Path path = new Path(firstForm.mPath);
                for (int i = 0; i < f.size()-1; i++) {
                    path.op(f.get(i).mPath, Path.Op.UNION);
                }
                if (!path.isEmpty()){
                    //obter mLayer layer que esta sendo utilizado os objetos da lista
                    Formas lastElements = new Formas(formas);// pegar elementos originais da layer
                    // Shapes can sit on several layers here, so ordering uses the document's layer
                    // list.
                    crdList.setFormasLayersInOrderCrescent(lastElements, documento.getLayers());//ordenar como estao na layer
                    //pegar forma mais a direita e alterar o path
                    firstForm.mPath.set(path);
                    //pegar a forma mais ao alto para representa-lo
                    Vetor addedForm = FormaReader.FormaToVetor(firstForm, documento.mDipFactor);
                    //alterar na layer
                    addedForm.getLayer().setElementAt(addedForm, addedForm.ID);
                    //remover outros demais da mesma layer
                    for (int i = lastElements.size()-1; i >= 0; i--) {
                        Forma removed = lastElements.get(i);
                        // Removed from its own layer, which need not be the merged shape's layer.
                        removed.getLayer().removeForma(removed);
                        //remover outras referencias relacionadas do imagem launch
                        crdFormas.checkFormaImagemInUse(documento,removed);
                    }
                    //senlecionar objeto
                    formasSelected.reset();
                    formasSelected.addForma(addedForm);
                    documento.updateUI();//dados modificados atualizar ui
                    //adicionar undo
                    //criar registro anterior
                    Stack<Object> undo = new Stack<Object>();
                    // No mode tag. Order is MATCH_UNION, layer ID, shape ID, original shapes.
                    undo.add(enumEditions.MATCH_UNION);
                    undo.add(addedForm.getLayer().ID);
                    undo.add(addedForm.ID);
                    undo.add(lastElements);
                    history = undo;
                    //linkar
                    crdFormas.setFormaSelection(documento);
                    documento.getSaveEditions().addUndo(history);
                    documento.isEditionChange();
                    return;
                }
            }

        }
        // Reached when fewer than two shapes are selected or the union is empty.
        Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_objects_were_changed), Toast.LENGTH_LONG).show();


    }

    /**
     * Aplica a operação Intersect fora ou dentro do isMaskEdit
     * @param documento
     */
    public static void applyMatchIntersection(Documento documento) {
        // The result is the last selected shape intersected with each other shape, with all pieces
        // unioned. With A, B, C selected and C last, it is (C∩A) ∪ (C∩B). Unlike cut and union,
        // the sources stay and the result is added as a new shape. With fewer than two shapes it
        // returns without a message.
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        Stack<Object> history = new Stack<Object>();
        if (documento.isMaskEdit()) {
            if (formas.size() > 1) {
                int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
                int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
                //definir ultimo item / criar copia para n alterar original
                Forma formaMask = documento.getFormaMask();
                //obter objeto mais alto da fila
                int[] SelectedFormatIDs = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    SelectedFormatIDs[i] = formas.get(i).maskID;
                }
                // Copy gives the new shape the last shape's other properties without changing the
                // original.
                Forma parente = formas.lastElement().copy();
                // Starts empty, so the first UNION leaves just the first overlapping piece.
                Path addedForm = new Path();
                boolean noIntersect =  true;

                for (int i = 0; i < formas.size()-1; i++) {
                    Path pathIntersect = new Path();
                    // Each pass intersects against a fresh copy of the last shape's path, which
                    // stays unchanged until the loop ends.
                    pathIntersect.op(new Path(parente.mPath), formas.get(i).mPath, Path.Op.INTERSECT);
                    if (!pathIntersect.isEmpty()){
                        addedForm.op(pathIntersect, Path.Op.UNION);
                        noIntersect =  false;
                    }
                }
                // No overlaps: toast and return before anything is added or recorded.
                if (noIntersect) {

                    Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_intersections_were_created), Toast.LENGTH_LONG).show();
                    return;
                }

                //alterar path do maior
                parente.mPath.set(addedForm);
                Vetor SelectedForm = FormaReader.FormaToVetor(parente, documento.mDipFactor);
                // Added, not replacing, so the sources remain in the mask.
                formaMask.getFormasMask().addForma(SelectedForm);
                //alterar elemento
                formasSelected.reset();
                formasSelected.addForma(SelectedForm);//somente a forma edicao
                documento.updateUI();//dados modificados atualizar ui
                //criar registro anterior
                Stack<Object> undo = new Stack<Object>();
                undo.push(enumEditions.EDIT_MASK);
                // Push and add both append. Record is mode, operation, layerID, edition IDs,
                // selected mask IDs, new shape.
                undo.add(enumEditions.MATCH_INTERSECT);
                undo.push(layerID);
                undo.push(formasEditionIDs);
                undo.add(SelectedFormatIDs);
                undo.add(SelectedForm);
                history = undo;
            } else {
                return;//nao possui forma suficiente
            }
        }else if (documento.isGroupEdit()) {
            if (formas.size() > 1) {
                int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
                int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
                //definir ultimo item / criar copia para n alterar original
                GroupForma formaGroup = documento.getFormaGroup();
                //obter objeto mais alto da fila
                int[] SelectedFormatIDs = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    SelectedFormatIDs[i] = formas.get(i).groupID;
                }
                Forma parente = formas.lastElement().copy();
                Path addedForm = new Path();
                boolean noIntersect =  true;

                for (int i = 0; i < formas.size()-1; i++) {
                    Path pathIntersect = new Path();
                    pathIntersect.op(new Path(parente.mPath), formas.get(i).mPath, Path.Op.INTERSECT);
                    if (!pathIntersect.isEmpty()){
                        addedForm.op(pathIntersect, Path.Op.UNION);
                        noIntersect =  false;
                    }
                }
                if (noIntersect) {

                    Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_intersections_were_created), Toast.LENGTH_LONG).show();
                    return;
                }

                //alterar path do maior
                parente.mPath.set(addedForm);
                Vetor SelectedForm = FormaReader.FormaToVetor(parente, documento.mDipFactor);
                formaGroup.addForma(SelectedForm);
                //alterar elemento
                formasSelected.reset();
                formasSelected.addForma(SelectedForm);//somente a forma edicao
                documento.updateUI();//dados modificados atualizar ui
                //criar registro anterior
                Stack<Object> undo = new Stack<Object>();
                undo.push(enumEditions.EDIT_GROUP);
                undo.add(enumEditions.MATCH_INTERSECT);
                undo.push(layerID);
                undo.push(formasEditionIDs);
                undo.add(SelectedFormatIDs);
                undo.add(SelectedForm);
                history = undo;
            } else {
                return;
            }
        } else {//fora group
            if (formas.size() > 1) {
                //linkar formas e registro anterior
                int[] layersIDs = new int[formas.size()];
                int[] formasIDs = new int[formas.size()];
                for (int i = 0; i < formas.size(); i++) {
                    layersIDs[i] = formas.get(i).getLayer().ID;
                    formasIDs[i] = formas.get(i).ID;
                }
                //definir ultimo item / criar copia para n alterar original
                Forma parente = formas.lastElement().copy();
                Path addedForm = new Path();
                boolean noIntersect =  true;

                for (int i = 0; i < formas.size()-1; i++) {
                    Path pathIntersect = new Path();
                    pathIntersect.op(new Path(parente.mPath), formas.get(i).mPath, Path.Op.INTERSECT);
                    if (!pathIntersect.isEmpty()){
                        addedForm.op(pathIntersect, Path.Op.UNION);
                        noIntersect =  false;
                    }
                }
                if (noIntersect) {

                    Toast.makeText(documento.getContext(), documento.getMainActivity().getString(R.string.no_intersections_were_created), Toast.LENGTH_LONG).show();
                    return;
                }

                //alterar path do maior
                parente.mPath.set(addedForm);
                Vetor SelectedForm = FormaReader.FormaToVetor(parente, documento.mDipFactor);
                //adicionar na layer
                SelectedForm.getLayer().addForma(SelectedForm);
                //alterar elemento
                formasSelected.reset();
                formasSelected.addForma(SelectedForm);//somente a forma edicao
                documento.updateUI();//dados modificados atualizar ui
                //criar registro anterior
                Stack<Object> undo = new Stack<Object>();
                // No mode tag. Record is operation, layer IDs, shape IDs, new shape.
                undo.add(enumEditions.MATCH_INTERSECT);
                undo.add(layersIDs);
                undo.add(formasIDs);
                undo.add(SelectedForm);
                history = undo;
            } else {
                return;
            }
        }
        //linkar
        crdFormas.setFormaSelection(documento);
        documento.getSaveEditions().addUndo(history);
        documento.isEditionChange();

    }


    /**
     * Sets one stroke width on every selected shape and records the previous widths for undo. An
     * empty selection changes nothing and adds no undo entry. JSONException comes from putting
     * values into the JSON record.
     */
    public static void applyStrokeWidth(Documento documento, float strokeWidth) throws JSONException {
        FormasSelected formasSelected = documento.getFormasSelected();
        Formas formas = formasSelected.getFormas();
        Stack<Object> history = new Stack<Object>();
        JSONObject formasSerialized = new JSONObject();
        if (documento.isMaskEdit()) {
            int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                formasIDs[i] = forma.maskID;
                // The old width is read before setStrokeWidth. It is keyed by the loop index as a
                // string ("0", "1", ...), matching the same position in formasIDs.
                formasSerialized.put(String.valueOf(i), crdSerialize.readStrokeWidth(forma));
                forma.setStrokeWidth(strokeWidth);
                if (forma.getLayer() != null) {
                    // Refreshes the layer's row for this shape only when it belongs to a layer.
                    forma.getLayer().notifyItemChanged(forma.ID);
                }
            }
            // Non-zero only when at least one shape was selected.
            if (formasSerialized.length() > 0) {
                history = new Stack<>();
                history.push(enumEditions.EDIT_MASK);
                history.push(enumEditions.STROKE_WIDTH);
                history.push(layerID);
                history.push(formasEditionIDs);
                history.push(formasIDs);
                history.push(formasSerialized);
                //linkar formas e registro anterior
                documento.getSaveEditions().addUndo(history);
                documento.isEditionChange();
            }

        } else if (documento.isGroupEdit()) {
            int[] formasEditionIDs = crdApplyChange.getGroupFormasEditionIDs(documento.getGroupFormasEdition());
            int layerID = documento.getGroupFormasEdition().firstElement().getLayer().ID;
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                formasIDs[i] = forma.groupID;
                formasSerialized.put(String.valueOf(i), crdSerialize.readStrokeWidth(forma));
                forma.setStrokeWidth(strokeWidth);
                if (forma.getLayer() != null) {
                    forma.getLayer().notifyItemChanged(forma.ID);
                }
            }
            // In group mode the group and the selection are refreshed after the widths change.
            documento.getFormaGroup().updateAll();
            formasSelected.update();

            if (formasSerialized.length() > 0) {
                history = new Stack<>();
                history.push(enumEditions.EDIT_GROUP);
                history.push(enumEditions.STROKE_WIDTH);
                history.push(layerID);
                history.push(formasEditionIDs);
                history.push(formasIDs);
                history.push(formasSerialized);
                //linkar formas e registro anterior
                documento.getSaveEditions().addUndo(history);
                documento.isEditionChange();
            }


        } else {
            //linkar formas e registro anterior
            int[] layersIDs = new int[formas.size()];
            int[] formasIDs = new int[formas.size()];
            for (int i = 0; i < formas.size(); i++) {
                Forma forma = formas.get(i);
                layersIDs[i] = forma.getLayer().ID;
                formasIDs[i] = forma.ID;
                formasSerialized.put(String.valueOf(i), crdSerialize.readStrokeWidth(forma));
                forma.setStrokeWidth(strokeWidth);
                if (forma.getLayer() != null) {
                    forma.getLayer().notifyItemChanged(forma.ID);
                }
            }
            if (formasSerialized.length() > 0) {
                history = new Stack<>();
                // No mode tag. Order is STROKE_WIDTH, layer IDs, shape IDs, old widths by index.
                history.add(enumEditions.STROKE_WIDTH);
                history.add(layersIDs);
                history.add(formasIDs);
                history.add(formasSerialized);
                //linkar formas e registro anterior
                documento.getSaveEditions().addUndo(history);
                documento.isEditionChange();
            }
        }
    }


}
