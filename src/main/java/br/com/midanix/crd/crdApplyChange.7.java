package br.com.midanix.crd;

import android.widget.Toast;
import br.com.midanix.R;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormaReader;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;
import java.util.Iterator;
import java.util.Stack;

/**
 * Static actions for combining, separating and converting shapes. Each works in one of three
 * contexts (a mask being edited, a group being edited, or the document layers) and pushes an undo
 * record only when something changed.
 */
public class crdApplyChange {

	// Texts are only merged into one text when every selected shape is a text;
	// otherwise all shapes are combined into one vector, unless a group is selected.
	@SuppressWarnings("unchecked")
	public static void applyCombineFormas(Documento activity){
		
		if(activity.isMaskEdit()){

			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;
			// Taken before any change, so the undo record names the edited shape and its layer as
			// they were.
			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;

			if(formasSelected.size() > 1){
				Forma edit = activity.getFormaMask();
				boolean allTexto = true;
				for(Forma formaSelected : formasSelected)
					if(!(formaSelected instanceof Texto)){
						allTexto = false;
						break;
					}
				if(allTexto){
					// Copied before the selection is reset below, so the undo record still holds
					// the original texts.
					Formas olds = new Formas(formasSelected);
					// The result is a copy, so the first original stays untouched in olds.
					Texto texto = (Texto)formasSelected.firstElement().copy();
					// x stays at the first text's left edge. Each later text that starts left of
					// it moves the result to that text's left edge, keeping the top.
					float x = texto.getBounds().left;
					for(int i = 1; i < formasSelected.size(); i++){
						Texto formaSelected1 = (Texto)formasSelected.get(i);
						texto.insertText(formaSelected1.getText());
						if(formaSelected1.getBounds().left < x)
							texto.moveTo(formaSelected1.mBounds.left, texto.mBounds.top);
						// The selection has more than one shape, so this loop always runs and
						// change is set.
						change = true;
					}
					if(change){
						// crdList reorders olds before they go into the undo record.
						crdList.setFormasInOrderCrescent(olds);
			    		// The combined copy replaces the first text in its own mask slot, so it
			    		// keeps that place in the stacking order. This must come before removeAll:
			    		// the remaining originals are then dropped, and the first one is already
			    		// gone.
			    		edit.getFormasMask().setElementAt(texto, texto.maskID);
			    		edit.getFormasMask().removeAll(olds);
			    		// Removal shifts later shapes, so the IDs are renumbered to match their
			    		// new indices.
			    		edit.getFormasMask().updateIDs();
						formasSelecteds.reset();
						formasSelecteds.addForma(texto);
						activity.updateUI();
						// Push order is the record layout: context marker, edition, layer ID,
						// edited-shape IDs, result, originals. Keep it the same in every branch.
						stack.add(enumEditions.EDIT_MASK);
						stack.add(enumEditions.COMBINE_FORMS);
						stack.add(layerID);
						stack.add(formasIDs);
			    		stack.add(texto);
			    		stack.add(olds);
			    		activity.getSaveEditions().addUndo(stack);
			    		activity.isEditionChange();
					}
					// Merged texts never reach the grouped-shape check or the vector merge below.
					return;
				}
				// A single group in the selection refuses the whole combine with a toast, before
				// anything is changed.
				for(Forma formaSelected : formasSelected)
					if(formaSelected instanceof GroupForma){
						Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.is_not_possible_to_combine_grouped_objects), Toast.LENGTH_LONG).show();
						return;
					}
				Forma old = formasSelected.firstElement();
				Formas olds = new Formas(formasSelected);
				Vetor vector;
				// Only the first shape is copied or converted; it becomes the base that every
				// later shape is merged into.
				if(old instanceof Vetor)
					vector = (Vetor)old.copy();
				else
					vector = FormaReader.FormaToVetor(old, activity.mDipFactor);
				for(int i = 1; i < formasSelected.size(); i++){
					Forma formaSelected1 = formasSelected.get(i);
					if(formaSelected1 instanceof Vetor)
						vector.combineVector((Vetor)formaSelected1);
					else
						vector.combineVector(FormaReader.FormaToVetor(formaSelected1, activity.mDipFactor));
					change = true;
				}
				if(change){
					crdList.setFormasInOrderCrescent(olds);
					vector.update();
		    		edit.getFormasMask().setElementAt(vector, vector.maskID);
		    		edit.getFormasMask().removeAll(olds);
		    		edit.getFormasMask().updateIDs();
					formasSelecteds.reset();
					formasSelecteds.addForma(vector);				
					activity.updateUI();
					stack.add(enumEditions.EDIT_MASK);
					stack.add(enumEditions.COMBINE_FORMS);
					stack.add(layerID);
					stack.add(formasIDs);
		    		stack.add(vector);
		    		stack.add(olds);
		    		activity.getSaveEditions().addUndo(stack);
		    		activity.isEditionChange();
				}
			}

		} else if(activity.isGroupEdit()){

			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;
			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;

			if(formasSelected.size() > 1){
				GroupForma edit = activity.getFormaGroup();
				boolean allTexto = true;
				for(Forma formaSelected : formasSelected)
					if(!(formaSelected instanceof Texto)){
						allTexto = false;
						break;
					}
				if(allTexto){
					Formas olds = new Formas(formasSelected);
					Texto texto = (Texto)formasSelected.firstElement().copy();
					float x = texto.getBounds().left;
					for(int i = 1; i < formasSelected.size(); i++){
						Texto formaSelected1 = (Texto)formasSelected.get(i);
						texto.insertText(formaSelected1.getText());
						if(formaSelected1.getBounds().left < x)
							texto.moveTo(formaSelected1.mBounds.left, texto.mBounds.top);
						change = true;
					}
					if(change){
						crdList.setFormasInOrderCrescent(olds);
			    		// This branch uses groupID as the slot and renumbers only through
			    		// edit.updateAll() below.
			    		edit.getFormas().setElementAt(texto, texto.groupID);
			    		edit.getFormas().removeAll(olds);
						formasSelecteds.reset();
						formasSelecteds.addForma(texto);
						activity.updateUI();
						stack.add(enumEditions.EDIT_GROUP);
						stack.add(enumEditions.COMBINE_FORMS);
						stack.add(layerID);
						stack.add(formasIDs);
			    		stack.add(texto);
			    		stack.add(olds);
			    		activity.getSaveEditions().addUndo(stack);
			    		activity.isEditionChange();
					}
				} else {
					// No early return here, so edit.updateAll() still runs when the combine is
					// refused.
					boolean grouped = false;
					for(Forma formaSelected : formasSelected)
						if(formaSelected instanceof GroupForma){
							Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.is_not_possible_to_combine_grouped_objects), Toast.LENGTH_LONG).show();
							grouped = true;
							break;
						}
					if(!grouped){
						Forma old = formasSelected.firstElement();
						Formas olds = new Formas(formasSelected);
						Vetor vector;
						if(old instanceof Vetor)
							vector = (Vetor)old.copy();
						else
							vector = FormaReader.FormaToVetor(old, activity.mDipFactor);
						for(int i = 1; i < formasSelected.size(); i++){
							Forma formaSelected1 = formasSelected.get(i);
							if(formaSelected1 instanceof Vetor)
								vector.combineVector((Vetor)formaSelected1);
							else
								vector.combineVector(FormaReader.FormaToVetor(formaSelected1, activity.mDipFactor));
							change = true;
						}
						if(change){
							crdList.setFormasInOrderCrescent(olds);
							vector.update();
				    		edit.getFormas().setElementAt(vector, vector.groupID);
				    		edit.getFormas().removeAll(olds);
							formasSelecteds.reset();
							formasSelecteds.addForma(vector);				
							activity.updateUI();
							stack.add(enumEditions.EDIT_GROUP);
							stack.add(enumEditions.COMBINE_FORMS);
							stack.add(layerID);
							stack.add(formasIDs);
				    		stack.add(vector);
				    		stack.add(olds);
				    		activity.getSaveEditions().addUndo(stack);
				    		activity.isEditionChange();
						}
					}
				}
				// Runs whenever more than one shape was selected, whichever branch was taken.
				edit.updateAll();
			}

		} else {

			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;

			if(formasSelected.size() > 1){
				boolean allTexto = true;
				for(Forma formaSelected : formasSelected)
					if(!(formaSelected instanceof Texto)){
						allTexto = false;
						break;
					}
				if(allTexto){
					Formas olds = new Formas(formasSelected);
					Texto texto = (Texto)formasSelected.firstElement().copy();
					float x = texto.getBounds().left;
					for(int i = 1; i < formasSelected.size(); i++){
						Texto formaSelected1 = (Texto)formasSelected.get(i);
						texto.insertText(formaSelected1.getText());
						if(formaSelected1.getBounds().left < x)
							texto.moveTo(formaSelected1.mBounds.left, texto.mBounds.top);
						change = true;
					}
					if(change){
						// The selection may span layers, so the originals are removed from all
						// layers. The result takes the first text's slot in its own layer.
						crdList.setFormasLayersInOrderCrescent(olds, activity.getLayers());
			    		texto.getLayer().setElementAt(texto, texto.ID);
			    		activity.getLayers().removeAllFormas(olds);
						formasSelecteds.reset();
						formasSelecteds.addForma(texto);
						activity.updateUI();
						// The layer-level record has no context marker, layer ID or edited-shape
						// IDs.
						stack.add(enumEditions.COMBINE_FORMS);
			    		stack.add(texto);
			    		stack.add(olds);
			    		activity.getSaveEditions().addUndo(stack);
			    		activity.isEditionChange();
					}
					return;
				}
				for(Forma formaSelected : formasSelected)
					if(formaSelected instanceof GroupForma){
						Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.is_not_possible_to_combine_grouped_objects), Toast.LENGTH_LONG).show();
						return;
					}
				Forma old = formasSelected.firstElement();
				Formas olds = new Formas(formasSelected);
				Vetor vector;
				if(old instanceof Vetor)
					vector = (Vetor)old.copy();
				else
					vector = FormaReader.FormaToVetor(old, activity.mDipFactor);
				for(int i = 1; i < formasSelected.size(); i++){
					Forma formaSelected1 = formasSelected.get(i);
					if(formaSelected1 instanceof Vetor)
						vector.combineVector((Vetor)formaSelected1);
					else
						vector.combineVector(FormaReader.FormaToVetor(formaSelected1, activity.mDipFactor));
					change = true;
				}
				if(change){
					crdList.setFormasLayersInOrderCrescent(olds, activity.getLayers());
					vector.update();
		    		vector.getLayer().setElementAt(vector, vector.ID);
		    		activity.getLayers().removeAllFormas(olds);
					formasSelecteds.reset();
					formasSelecteds.addForma(vector);				
					activity.updateUI();
					stack.add(enumEditions.COMBINE_FORMS);
		    		stack.add(vector);
		    		stack.add(olds);
		    		activity.getSaveEditions().addUndo(stack);
		    		activity.isEditionChange();
				}
			}
		}
	}
	
	/**
	 * Only the first selected shape is split, and only vectors and texts can be split. Any other
	 * type leaves formas empty, so nothing changes and no undo is recorded.
	 */
	public static void applySeparateFormas(Documento activity){

		FormasSelected formasSelecteds = activity.getFormasSelected();
		Formas formasSelected = formasSelecteds.getFormas();
		Stack<Object> stack = new Stack<Object>();
		Formas formas = new Formas();

		Forma forma = formasSelected.firstElement(); 
		if(forma instanceof Vetor)
			formas = ((Vetor)forma).separateVector();
		else if(forma instanceof Texto)
			formas = ((Texto)forma).separateTexto();

		if(activity.isMaskEdit()){

			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;
			Forma edit = activity.getFormaMask();

			// Only a split into two or more pieces counts as a change.
			if(formas.size() > 1){
	    		// The original is removed first, then the pieces are inserted from its old slot
	    		// on. Example: maskID 3 with three pieces fills slots 3, 4 and 5.
	    		edit.getFormasMask().remove(forma);
	    		for(int i = 0; i < formas.size(); i++)
	    			edit.getFormasMask().insertElementAt(formas.get(i), forma.maskID + i);
	    		edit.getFormasMask().updateIDs();
	        	// Read after updateIDs, so the recorded indices are the pieces' final positions.
	        	int[] formasIndex = new int[formas.size()];
	    		for(int i = 0; i < formas.size(); i++)
	    			formasIndex[i] = formas.get(i).maskID;
				formasSelecteds.reset();
				formasSelecteds.addFormas(formas);
	    		activity.updateUI();
				stack.add(enumEditions.EDIT_MASK);
				stack.add(enumEditions.SEPARATE_FORMS);
				stack.add(layerID);
				stack.add(formasIDs);
	    		stack.add(formasIndex);
	    		stack.add(forma);
	    		activity.getSaveEditions().addUndo(stack);
	    		activity.isEditionChange();
			}

		} else if(activity.isGroupEdit()){

			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;
			GroupForma edit = activity.getFormaGroup();

			if(formas.size() > 1){
	    		edit.getFormas().remove(forma);
	    		for(int i = 0; i < formas.size(); i++)
	    			edit.getFormas().insertElementAt(formas.get(i), forma.groupID + i);
	    		// Group members are renumbered by groupID instead of maskID.
	    		edit.updateGroupIDs();
	        	int[] formasIndex = new int[formas.size()];
	    		for(int i = 0; i < formas.size(); i++)
	    			formasIndex[i] = formas.get(i).groupID;
				formasSelecteds.reset();
				formasSelecteds.addFormas(formas);
	    		activity.updateUI();
				stack.add(enumEditions.EDIT_GROUP);
				stack.add(enumEditions.SEPARATE_FORMS);
				stack.add(layerID);
				stack.add(formasIDs);
	    		stack.add(formasIndex);
	    		stack.add(forma);
	    		activity.getSaveEditions().addUndo(stack);
	    		activity.isEditionChange();
			}

		} else {

			if(formas.size() > 1){
				forma.getLayer().removeForma(forma);
	    		for(int i = 0; i < formas.size(); i++)
	    			forma.getLayer().insertFormaAt(formas.get(i), forma.ID + i);
				formasSelecteds.reset();
				formasSelecteds.addFormas(formas);
				activity.updateUI();
				int layerID = forma.getLayer().ID;
	        	int[] formasIndex = new int[formas.size()];
	    		for(int i = 0; i < formas.size(); i++)
	    			formasIndex[i] = formas.get(i).ID;
				stack.add(enumEditions.SEPARATE_FORMS);
				stack.add(layerID);
				stack.add(formasIndex);
	    		stack.add(forma);
	    		activity.getSaveEditions().addUndo(stack);
	    		activity.isEditionChange();
			}
		}
	}
	
	/**
	 * Converts every selected shape that is neither a group nor already a vector. Groups and
	 * vectors are left as they are.
	 */
	@SuppressWarnings("unchecked")
	public static void applyConvertFormaToVetor(Documento activity){
		if(activity.isMaskEdit()){
			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;
			Formas olds;
			Forma edit;
			olds = new Formas();
			Formas news = new Formas();
			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;
			edit = activity.getFormaMask();
			for(Forma formaSelected : formasSelected)
				if(!(formaSelected instanceof GroupForma)){
					if(!(formaSelected instanceof Vetor)){
						Vetor vetor = FormaReader.FormaToVetor(formaSelected, activity.mDipFactor);
						// The vector replaces the shape at the slot given by vetor.maskID. set
						// hands back the replaced shape, which is kept for undo.
						olds.add(edit.getFormasMask().set(vetor.maskID, vetor));
		    			news.add(vetor);
		    			change = true;
					}
				}
				// Runs once after the loop, even when nothing was converted.
				edit.getFormasMask().updateIDs();
				if(change){
					// The converted vectors become the selection, and the form tool is
					// re-initialised after the UI update.
					activity.getToolBox().selectedToolForm = true;
					formasSelecteds.reset();
					formasSelecteds.addFormas(news);
					activity.updateUI();
					activity.getToolBox().initToolForm();
					stack.add(enumEditions.EDIT_MASK);
					stack.add(enumEditions.TO_VECTOR);
					stack.add(layerID);
					stack.add(formasIDs);
					stack.add(olds);
					activity.getSaveEditions().addUndo(stack);
					activity.isEditionChange();
				} else
					Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.no_objects_have_been_changed), Toast.LENGTH_LONG).show();

		} else if(activity.isGroupEdit()){

			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;
			Formas olds;
			GroupForma edit;
			olds = new Formas();
			Formas news = new Formas();
			int[] formasIDs = getGroupFormasEditionIDs(activity.getGroupFormasEdition());
			int layerID = ((Forma)activity.getGroupFormasEdition().firstElement()).getLayer().ID;
			edit = activity.getFormaGroup();
			for(Forma formaSelected : formasSelected)
				if(!(formaSelected instanceof GroupForma)){
					if(!(formaSelected instanceof Vetor)){
						Vetor vetor = FormaReader.FormaToVetor(formaSelected, activity.mDipFactor);
						olds.add(edit.getFormas().set(vetor.groupID, vetor));
		    			news.add(vetor);
		    			change = true;
					}
				}
				edit.updateGroupIDs();
				if(change){
					activity.getToolBox().selectedToolForm = true;
					formasSelecteds.reset();
					formasSelecteds.addFormas(news);
					activity.updateUI();
					activity.getToolBox().initToolForm();
					stack.add(enumEditions.EDIT_GROUP);
					stack.add(enumEditions.TO_VECTOR);
					stack.add(layerID);
					stack.add(formasIDs);
					stack.add(olds);
					activity.getSaveEditions().addUndo(stack);
					activity.isEditionChange();
				} else
					Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.no_objects_have_been_changed), Toast.LENGTH_LONG).show();

		} else {

			FormasSelected formasSelecteds = activity.getFormasSelected();
			Formas formasSelected = formasSelecteds.getFormas();
			Stack<Object> stack = new Stack<Object>();
			boolean change = false;
			Formas olds = new Formas();
			Formas news = new Formas();
			// Both arrays cover the whole selection, including groups and vectors that stay
			// unchanged. They are filled before any replacement, and index i refers to the same
			// shape in both.
			int[] layersIDs = new int[formasSelected.size()];
			int[] formasIDs = new int[formasSelected.size()];
			for(int i = 0; i < formasSelected.size(); i++){
				layersIDs[i] = formasSelected.get(i).getLayer().ID;
				formasIDs[i] = formasSelected.get(i).ID;
			}
			for(Forma formaSelected : formasSelected)
				if(!(formaSelected instanceof GroupForma)){
					if(!(formaSelected instanceof Vetor)){
						Vetor vetor = FormaReader.FormaToVetor(formaSelected, activity.mDipFactor);
		    			// The vector goes back into its own layer at vetor.ID, and the shape it
		    			// replaced is kept for undo.
		    			olds.add(vetor.getLayer().setElementAt(vetor, vetor.ID));
		    			news.add(vetor);
		    			change = true;
					}
				}
			if(change){
				activity.getToolBox().selectedToolForm = true;
				formasSelecteds.reset();
				formasSelecteds.addFormas(news);
				activity.updateUI();
				activity.getToolBox().initToolForm();
				stack.add(enumEditions.TO_VECTOR);
				stack.add(layersIDs);
				stack.add(formasIDs);
				stack.add(olds);
				activity.getSaveEditions().addUndo(stack);
				activity.isEditionChange();
			} else
				Toast.makeText(activity.getContext(), activity.getContext().getText(R.string.no_objects_have_been_changed), Toast.LENGTH_LONG).show();

		}
	}
	
}
