package br.com.midanix.crd;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import br.com.midanix.MainActivity;
import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Caminhos;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Poligono;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.PontoControle;
import br.com.midanix.draw.Pontos;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.enums.enumFilters;
import br.com.midanix.enums.enumFormas;
import br.com.midanix.objects.ArcTextData;
import br.com.midanix.objects.arrayIDs;
import br.com.midanix.tools.ToolShadow;
import br.com.midanix.views.Documento;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Undo entries are Stacks with the EDIT_MASK tag at index 0, the action at 1, the group index at
 * 2, the group ids at 3, and the action's own data from 4 on. The returned entry starts with the
 * same four fields.
 */
public class crdApplyUndoRedo {

	/**
	 * Reverts an edit recorded inside a mask and returns the entries needed to redo it.
	 */
	public static Stack<Object> applyUndoEditMask(Documento documento, Stack<Object> object) {
    FormasSelected formasSelected = documento.getFormasSelected();
		MainActivity mainActivity = documento.getMainActivity();
		// Index 0 is not read here. A null action makes the switch throw NullPointerException.
		enumEditions typesActions = (enumEditions)object.get(1);
		Stack<Object> objectsReverse = new Stack<Object>();

	  switch (typesActions) {
			case ADD_FORMA:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      Forma forma = (Forma)object.get(4);
	      // Every case calls initGroupFormasEdition before reading documento.getFormaMask(). New
	      // cases should keep that order.
	      initGroupFormasEdition(documento, group_index, group_ids);
	      documento.getFormaMask().getFormasMask().removeForma(forma);
				formasSelected.reset();
	      // This is called with the removed shape, after it has left the mask list.
	      crdFormas.checkFormaImagemInUse(documento, forma);

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(forma);
				break;
			}

			case ADD_FORMAS:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      Formas formas = (Formas)object.get(4);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();

	      for (Forma forma : formas) {
		      mask.getFormasMask().remove(forma);
		      crdFormas.checkFormaImagemInUse(documento, forma);
	      }
	      // Plain remove is used inside the loop, so updateIDs runs once after all removals.
	      mask.getFormasMask().updateIDs();
				formasSelected.reset();

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(formas);
				break;
			}

			case TRANSLATE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      Matrix matrix = (Matrix)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Matrix invertMatrix = new Matrix();
	      // The stored matrix is the forward edit, so undo applies its inverse. A move of (10,-5)
	      // is undone by (-10,5), and a scale of 2 by 0.5. If the matrix cannot be inverted,
	      // invert returns false and leaves invertMatrix as the identity it was created as, so the
	      // shapes do not move. The redo entry keeps the original matrix, not the inverse.
	      matrix.invert(invertMatrix);

				formasSelected.reset();
	      for (int id : idsMask) {
		      Forma forma = mask.getFormasMask().get(id);
		      forma.setTranslate(invertMatrix);
					formasSelected.addForma( forma );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(matrix);
				break;
			}

			case SCALE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      Matrix matrix = (Matrix)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Matrix invertMatrix = new Matrix();
	      matrix.invert(invertMatrix);

				formasSelected.reset();
	      for (int id : idsMask) {
		      Forma forma = mask.getFormasMask().get(id);
		      forma.setScale(invertMatrix);
		      formasSelected.addForma( forma );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(matrix);
				break;
			}

			case ROTATE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      Matrix matrix = (Matrix)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Matrix invertMatrix = new Matrix();
	      matrix.invert(invertMatrix);

				formasSelected.reset();
	      for (int id : idsMask) {
		      Forma forma = mask.getFormasMask().get(id);
		      forma.setRotate(invertMatrix);
		      formasSelected.addForma( forma );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(matrix);
				break;
			}

			case SKEW:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      Matrix matrix = (Matrix)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Matrix invertMatrix = new Matrix();
	      matrix.invert(invertMatrix);

				formasSelected.reset();
	      for (int id : idsMask) {
		      Forma forma = mask.getFormasMask().get(id);
		      forma.setSkew(invertMatrix);
		      formasSelected.addForma( forma );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(matrix);
				break;
			}

			case FILL_COLOR:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      // The current value is read into dataUndo before the stored value is applied;
			      // reading it afterwards would capture the restored value and make redo a no-op.
			      // Keys are "0","1",… in idsMask order, so with idsMask {4,7} shape 4 uses "0"
			      // and shape 7 uses "1". On a JSONException the loop stops: earlier shapes are
			      // already changed, later ones are not, and dataUndo also holds the entry for the
			      // shape whose apply failed. The partial dataUndo is still pushed.
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readFillColor(forma) );
			      crdReadDataFile.applyFillColorRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILL_COLOR.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_COLOR:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokeColor(forma) );
			      crdReadDataFile.applyStrokeColorRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_COLOR.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_WIDTH:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokeWidth(forma) );
			      crdReadDataFile.applyStrokeWidthRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_WIDTH.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_POSITION:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokePosition(forma) );
			      crdReadDataFile.applyStrokePositionRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_POSITION.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_JOIN:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokeJoin(forma) );
			      crdReadDataFile.applyStrokeJoinRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_JOIN.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_CAP:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokeCap(forma) );
			      crdReadDataFile.applyStrokeCapRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_CAP.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case STROKE_DASH:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

				formasSelected.reset();
	      int cont = 0;
	      try {
		      for (int id : idsMask) {
			      Forma forma = mask.getFormasMask().get(id);
			      dataUndo.put(String.valueOf( cont ), crdSerialize.readStrokeDash(forma) );
			      crdReadDataFile.applyStrokeDashRead( forma, data.getJSONObject(String.valueOf( cont )) );
			      formasSelected.addForma( forma );
			      cont++;
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.STROKE_DASH.name(), er.getMessage() );
	      }

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(dataUndo);
				break;
			}

			case ORDER_FRONT:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				int[] idsOriginalOrder = (int[])object.get(5);
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(idsOriginalOrder);
			  initGroupFormasEdition(documento, group_index, group_ids);
			  Forma mask = documento.getFormaMask();

			  formasSelected.reset();
			  Formas formasChange = new Formas();
			  for (int idChange : idsOriginalOrder) {
				  formasChange.add( mask.getFormasMask().get(idChange) );
			  }
			  mask.getFormasMask().removeAll(formasChange);

			  // Each shape goes back to the index stored at the same position in idsMask, and
			  // lower indices are filled first. For example, if [A,B] remain, X's target is 0 and
			  // Y's is 2, then inserting X gives [X,A,B] and inserting Y gives [X,A,Y,B]. Each
			  // shape lands on its own index only when idsMask is ascending in this walk.
			  for (int c = 0; c < idsMask.length; c++) {
				  Forma forma = formasChange.get(c);
				  mask.getFormasMask().insertElementAt(forma, idsMask[c]);
					formasSelected.addForma( forma );
			  }

			  mask.getFormasMask().updateIDs();
				break;
			}

			case ORDER_BACK:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				int[] idsOriginalOrder = (int[])object.get(5);
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(idsOriginalOrder);
			  initGroupFormasEdition(documento, group_index, group_ids);
			  Forma mask = documento.getFormaMask();

			  formasSelected.reset();
			  Formas formasChange = new Formas();
			  for (int idChange : idsOriginalOrder) {
				  formasChange.add( mask.getFormasMask().get(idChange) );
			  }
			  mask.getFormasMask().removeAll(formasChange);

				// This loop walks from the last pair to the first, unlike ORDER_FRONT.
				// formasChange.get(c) is still paired with idsMask[c], so idsMask and
				// idsOriginalOrder must have the same length and matching order. If idsMask is
				// longer, get(c) runs past formasChange.
				for (int c = idsMask.length -1; c >= 0; c--) {
					Forma forma = formasChange.get(c);
					mask.getFormasMask().insertElementAt(forma, idsMask[c]);
					formasSelected.addForma( forma );
				}

			  mask.getFormasMask().updateIDs();
				break;
			}

			case ORDER_UP:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsMask = (int[])object.get(4);
				int[] idsOriginalOrder = (int[])object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();

				formasSelected.reset();
	      Formas formaSwap = new Formas();
	      // All shapes are fetched before any swap. updateIDs runs only after the loop, so
	      // forma.maskID inside the loop is still the value from before this undo.
	      for (int idChange : idsOriginalOrder) {
		      formaSwap.add( mask.getFormasMask().get(idChange) );
	      }

	      // Swaps run from the last pair to the first. formaSwap.get(c) is paired with idsMask[c],
	      // so both arrays need the same length.
	      for(int c=idsMask.length-1; c>=0; c--) {
		      Forma forma = formaSwap.get(c);
		      Collections.swap(mask.getFormasMask(), forma.maskID, idsMask[c]);
					formasSelected.addForma( forma );
	      }

	      mask.getFormasMask().updateIDs();
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(idsOriginalOrder);
				break;
			}

			case ORDER_DOWN:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsMask = (int[])object.get(4);
				int[] idsOriginalOrder = (int[])object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();

				formasSelected.reset();
	      Formas formaSwap = new Formas();
	      for (int idChange : idsOriginalOrder) {
		      formaSwap.add( mask.getFormasMask().get(idChange) );
	      }

	      for(int c=idsMask.length-1; c>=0; c--) {
		      Forma forma = formaSwap.get(c);
		      Collections.swap(mask.getFormasMask(), forma.maskID, idsMask[c]);
		      formasSelected.addForma( forma );
	      }

	      mask.getFormasMask().updateIDs();
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(idsOriginalOrder);
				break;
			}

			case ORDER_CHANGE:{
	      int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();

				formasSelected.reset();
				// A swap is its own inverse, so the same idsMask is pushed for redo. idsMask must
				// hold exactly two indices. After the swap, idsMask[0] holds the shape that was at
				// idsMask[1], and that shape is the one selected.
				Collections.swap(mask.getFormasMask(), idsMask[1], idsMask[0]);
				mask.getFormasMask().updateIDs();
				formasSelected.addForma( mask.getFormasMask().get(idsMask[0]) );

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				break;
			}

			case ALIGN_FORMAS:{
	      int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				Matrix[] matrixs = (Matrix[])object.get(5);
	      initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();

				for ( int c = 0; c < idsMask.length; c++ ) {
					// matrixs[c] is the move applied to the shape at idsMask[c], so matrixs must
					// be at least as long as idsMask. A matrix that cannot be inverted leaves the
					// shape where it is.
					Forma forma = mask.getFormasMask().get( idsMask[c] );
					Matrix matrix = new Matrix();
					matrixs[c].invert( matrix );
					forma.setTranslate( matrix );
					formasSelected.addForma( forma );
				}

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(matrixs);
				break;
			}

			case GROUP_FORMS:{
	      int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idGroup = (int)object.get(4);
				int[] idsMask = (int[])object.get(5);
	      initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Forma forma = mask.getFormasMask().get( idGroup );
				// If the shape at idGroup is not a GroupForma, nothing is changed and nothing is
				// pushed. This case then returns an empty stack.
				if (forma instanceof GroupForma) {
					GroupForma groupForma = (GroupForma) forma;
					for ( int c = 0; c < groupForma.mFormas.size(); c++ ) {
						Forma forma1 = groupForma.mFormas.get( c );
						mask.getFormasMask().insertFormaAt( forma1, idsMask[c] );
					}
					mask.getFormasMask().removeForma( groupForma );

					formasSelected.reset();
					formasSelected.addFormas( groupForma.mFormas );

					objectsReverse.push(enumEditions.EDIT_MASK);
					objectsReverse.push(typesActions);
					objectsReverse.push(group_index);
					objectsReverse.push(group_ids);
					objectsReverse.push(idsMask);
				}
        break;
			}

	    case UNGROUP_FORMS:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				GroupForma groupForma = new GroupForma();
				// group_index also indexes documento.getLayers().
				groupForma.setLayer( documento.getLayers().get( group_index ) );
				for (int idMask : idsMask ) {
					Forma forma = mask.getFormasMask().get( idMask );
					groupForma.addForma( forma );
				}

				// The group is inserted at the last member's index before the members are removed,
				// and removeAll then shifts it down by the members in front of it. For example,
				// with members at {2,3,5}, the group goes in at 5, the members end up at 2, 3 and
				// 6, and after removeAll the group sits at 3. idsMask must not be empty, or the
				// length - 1 index is -1.
				mask.getFormasMask().insertElementAt( groupForma, idsMask[ idsMask.length - 1 ] );
				mask.getFormasMask().removeAll( groupForma.getFormas() );
				mask.getFormasMask().updateIDs();
				formasSelected.reset();
				formasSelected.addForma( groupForma );

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				// groupForma.maskID is read after updateIDs, so it reflects the group's index
				// after the members were removed.
				objectsReverse.push(groupForma.maskID);
				break;
			}

	    case MATCH_CUT:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				Formas formas = (Formas) object.get(5);
				Formas formasUndo = new Formas();
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();

		    for (Forma forma : formas ) {
			    // List.set returns the shape that was at that index, so the variable now holds the
			    // shape being replaced, which is what redo needs to put back. Reassigning the loop
			    // variable does not affect the iteration.
			    forma = mask.getFormasMask().set( forma.maskID, forma );
			    formasUndo.add( forma );
		    }

				formasSelected.reset();
				for (int idMask : idsMask) {
					formasSelected.addForma( mask.getFormasMask().get( idMask ) );
				}

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(formasUndo);
				break;
			}

			case MATCH_UNION:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idUnion = (int)object.get(4);
				Formas formas = (Formas) object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Forma forma = mask.getFormasMask().get( idUnion );

		    for (Forma forma1 : formas) {
			    if (forma1 instanceof Imagem) {
				    // These shapes return to the document here, so recycled bitmaps are restored
				    // before insertion.
				    Imagem imagem = (Imagem) forma1;
				    if ( imagem.getBitmap().isRecycled() ) {
					    restoreBitmapTempFile( documento, imagem );
				    }

			    } else if (forma1 instanceof Vetor) {
				    Vetor vetor = (Vetor) forma1;
				    if (vetor.mImagem != null)
					    if ( vetor.mImagem.getBitmap().isRecycled() ) {
						    restoreBitmapTempFile( documento, vetor.mImagem );
					    }
			    }

			    // Shapes are reinserted in the order of formas, which is not sorted here. Each one
			    // lands on its stored maskID only if formas is already in ascending maskID order.
			    mask.getFormasMask().insertElementAt( forma1, forma1.maskID );
		    }

		    // The union shape is removed by reference after the sources are reinserted, so the
		    // index shifts from those insertions do not affect which shape is removed.
		    mask.getFormasMask().remove( forma );
		    mask.getFormasMask().updateIDs();
				formasSelected.reset();
				formasSelected.addFormas( formas );

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(forma);
				objectsReverse.push(formas);
				break;
			}

			case MATCH_INTERSECT:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				Forma formaIntersect = (Forma) object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				mask.getFormasMask().remove( formaIntersect );
				formasSelected.reset();
		    for (int idMask: idsMask) {
			    formasSelected.addForma( mask.getFormasMask().get( idMask ) );
		    }
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsMask);
				objectsReverse.push(formaIntersect);
				break;
			}

			case COMBINE_FORMS:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Forma formaCombine = (Forma) object.get(4);
				Formas formas = (Formas) object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				mask.getFormasMask().remove( formaCombine );
				// The shapes are sorted before reinsertion so that each insertElementAt at its
				// maskID lands on that exact index; see the worked example at ORDER_FRONT.
				crdList.setFormasInOrderCrescent( formas );
		    for (Forma forma : formas) {
			    mask.getFormasMask().insertElementAt( forma, forma.maskID );
		    }
				mask.getFormasMask().updateIDs();
				formasSelected.reset();
				formasSelected.addFormas( formas );

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(formaCombine);
				objectsReverse.push(formas);
				break;
			}

			case SEPARATE_FORMS:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
				Forma formaOwner = (Forma) object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Formas formas = new Formas();
				for (int idMask: idsMask ) {
					formas.add( mask.getFormasMask().get( idMask ) );
				}
				mask.getFormasMask().removeAll( formas );
				mask.getFormasMask().insertElementAt( formaOwner, formaOwner.maskID );
				mask.getFormasMask().updateIDs();
				formasSelected.reset();
				formasSelected.addForma( formaOwner );

				// On a Stack, add and push both append to the end, so cases that mix them still
				// produce entries in the same order.
				objectsReverse.add(enumEditions.EDIT_MASK);
				objectsReverse.add(typesActions);
				objectsReverse.add(group_index);
				objectsReverse.add(group_ids);
				objectsReverse.add(formaOwner);
				break;
			}

	    case TO_VECTOR:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Formas formas = (Formas) object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Formas formasUndo = new Formas();
				for (Forma forma : formas) {
					forma = mask.getFormasMask().set( forma.maskID, forma );
					formasUndo.add( forma );
				}

				documento.getToolBox().selectedToolForm = false;
				formasSelected.reset();
				formasSelected.addFormas( formas );

				objectsReverse.add(enumEditions.EDIT_MASK);
				objectsReverse.add(typesActions);
				objectsReverse.add(group_index);
				objectsReverse.add(group_ids);
				objectsReverse.add(formasUndo);

				break;
			}

			case PONTOS_CHANGE:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Integer[] idVetors = (Integer[])object.get(4);
				Pontos pontosRestores = (Pontos)object.get(5);
				Pontos pontosOld = (Pontos)object.get(6);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Pontos pontosUndos = new Pontos();

				for (int c = 0; c < pontosRestores.size(); c++) {
					Ponto pontoRestore = pontosRestores.get( c );
					Ponto pontoOld = pontosOld.get( c );
					// A copy of the live point is taken before updatePonto changes it; copying
					// afterwards would record the restored state. Redo receives the same live
					// points at index 5 and these copies at index 6, which matches the layout of
					// this entry.
					pontosUndos.add( pontoRestore.getCopy() );
					updatePonto(pontoRestore, pontoOld);
				}

				formasSelected.reset();
				for ( Integer idVetor : idVetors ) {
					Forma forma = mask.getFormasMask().get( idVetor );
					// Every id must refer to a Vetor, or the cast throws. The contains check keeps
					// a vector listed under several ids from being selected twice.
					Vetor vetor = (Vetor) forma;
					vetor.update();
					if ( !formasSelected.getFormas().contains( vetor ) )
						formasSelected.addForma( forma );
				}
				formasSelected.updatePathVetor();
				formasSelected.updatePontosSelected();

				objectsReverse.add(enumEditions.EDIT_MASK);
				objectsReverse.add(typesActions);
				objectsReverse.add(group_index);
				objectsReverse.add(group_ids);
				objectsReverse.add(idVetors);
				objectsReverse.push(pontosRestores);
				objectsReverse.push(pontosUndos);
				break;
			}

			case PONTOS_MOVE:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Integer[] idVetors = (Integer[])object.get(4);
				Pontos pontos = (Pontos)object.get(5);
				Matrix matrixLast = (Matrix) object.get(6);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Matrix matrixUndo = new Matrix();
				matrixLast.invert( matrixUndo );

				for ( Ponto ponto : pontos ) {
					ponto.moveSelection( matrixUndo );
				}

				formasSelected.reset();
				for ( Integer idVetor : idVetors ) {
					Forma forma = mask.getFormasMask().get( idVetor );
					Vetor vetor = (Vetor) forma;
					vetor.update();
					if ( !formasSelected.getFormas().contains( vetor ) )
						formasSelected.addForma( forma );
				}
				formasSelected.updatePontosSelected();
				formasSelected.updatePathVetor();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idVetors );
				objectsReverse.add( pontos );
				objectsReverse.add( matrixLast );
				break;
			}

			case CONTROL_POINT_MOVE:{
				int group_index = (int) object.get( 2 );
				int[] group_ids = (int[]) object.get( 3 );
				int idVetor = (int) object.get( 4 );
				PontoControle pontoControle = (PontoControle) object.get( 5 );
				Matrix matrixLast = (Matrix) object.get( 6 );
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Matrix matrixUndo = new Matrix();
				matrixLast.invert( matrixUndo );

				Ponto ponto = pontoControle.getPonto();
				// The control point is matched by equals against both handles. If it matches
				// neither, no point moves, but the vector is still updated and selected.
				if ( ponto.getControl_Point1().equals( pontoControle ) ) {
					ponto.moveControlPoint1( matrixUndo );
				} else if ( ponto.getControl_Point2().equals( pontoControle ) ) {
					ponto.moveControlPoint2( matrixUndo );
				}

				formasSelected.reset();
				Forma forma = mask.getFormasMask().get( idVetor );
				Vetor vetor = (Vetor) forma;
				vetor.update();
				formasSelected.addForma( forma );
				formasSelected.updatePathVetor();
				formasSelected.updatePontosSelected();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idVetor );
				objectsReverse.add( pontoControle );
				objectsReverse.add( matrixLast );
				break;
			}

			case PONTOS_ADD:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idVetor = (int)object.get(4);
				int idCaminho = (int)object.get(5);
				Ponto pontoAdd = (Ponto)object.get(6);
				Pontos pontosRestores = (Pontos)object.get(7);
				Pontos pontosOld = (Pontos)object.get(8);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Pontos pontosUndos = new Pontos();
				for (Ponto ponto1 : pontosRestores) {
					pontosUndos.add( ponto1.getCopy() );
				}

				formasSelected.reset();
				Vetor vetor = (Vetor) ( mask.getFormasMask().get( idVetor ) );
				// The added point is removed before its neighbours are restored. pontosRestores
				// and pontosOld are parallel and must have the same length.
				vetor.getCaminhos().get( idCaminho ).getPontos().removePonto( pontoAdd );
				for (int c = 0; c < pontosRestores.size(); c++)
					updatePonto( pontosRestores.get( c ), pontosOld.get( c ) );

				vetor.update();
				formasSelected.addForma( vetor );

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idVetor );
				objectsReverse.push( idCaminho );
				objectsReverse.push( pontoAdd );
				objectsReverse.push( pontosRestores );
				objectsReverse.push( pontosUndos );
				break;
			}

			case PONTOS_DELETE:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Caminhos caminhosRestores = (Caminhos)object.get(4);
				Caminhos caminhosDelete = (Caminhos)object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				formasSelected.reset();

				for (int c = 0; c < caminhosRestores.size(); c++) {
					Caminho caminho = caminhosRestores.get( c );
					Caminho caminhoDelete = caminhosDelete.get( c );
					caminho.clearSelectionsAll();

					for (Ponto ponto : caminhoDelete.getPontos()) {
						ponto.setSelected( true );
						// Deleted points are reinserted at their stored ID in the order of
						// caminhoDelete, so that list must be in ascending ID order. They are
						// marked selected so the restored points show as the current point
						// selection.
						caminho.getPontos().insertElementAt( ponto, ponto.ID );
					}

					caminho.getPontos().updateIDs();
					if ( !formasSelected.getFormas().contains( caminho.mVetor ) ) {
						caminho.mVetor.update();
						formasSelected.addForma( caminho.mVetor );
					}
				}

				formasSelected.updatePathVetor();
				formasSelected.updatePontosSelected();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( caminhosRestores );
				objectsReverse.add( caminhosDelete );
				break;
			}

			case CAMINHOS_CLOSED:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				arrayIDs caminhosIDs = (arrayIDs) object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				formasSelected.reset();

				// getKey() and getValues() are parallel lists. Entry c pairs a vector id with the
				// Integer[] of path ids to reopen in that vector.
				for (int c = 0; c < caminhosIDs.getKey().size(); c++) {
					Integer idVetor = (Integer) caminhosIDs.getKey().get( c );
					Vetor vetor = (Vetor) mask.getFormasMask().get( idVetor );

					for (Integer idCaminho : (Integer[]) caminhosIDs.getValues().get( c )) {
						Caminho caminho = vetor.getCaminhos().get( idCaminho );
						caminho.setPathClosed( false );
					}

					vetor.update();
					formasSelected.addForma( vetor );
				}
				formasSelected.updatePontosSelected();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( caminhosIDs );
				break;
			}

			case CAMINHOS_BREAK:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Caminhos[] pathsRestore = (Caminhos[])object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				ArrayList<Caminhos> pathsUndo = new ArrayList<Caminhos>();
				formasSelected.reset();

				for (Caminhos paths1 : pathsRestore) {
					// The first path's mVetor identifies the vector, so every Caminhos in
					// pathsRestore must be non-empty.
					Caminho caminho = paths1.get( 0 );
					Vetor vetorOld = caminho.mVetor;
					Caminhos newPaths = new Caminhos();
					// addAll copies the vector's current path references into a new list. The
					// snapshot is therefore not altered when setCaminhos replaces the vector's
					// list below.
					newPaths.addAll( vetorOld.getCaminhos() );
					pathsUndo.add( newPaths );
					vetorOld.setCaminhos( paths1 );

					if ( !formasSelected.getFormas().contains( vetorOld ) )
						formasSelected.addForma( vetorOld );
				}
				formasSelected.updatePontosSelected();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( pathsUndo.toArray( new Caminhos[0] ) );
				break;
			}

			case CAMINHOS_MERGER:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Caminhos pathsRestore = (Caminhos)object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Caminhos pathsUndo = new Caminhos();
				formasSelected.reset();

				for (Caminho caminho : pathsRestore) {
					Vetor vetor = caminho.mVetor;
					// caminho.ID is used as the path's index in its vector's list. The path
					// currently at that index is saved for redo before the stored one takes its
					// place.
					pathsUndo.add( vetor.getCaminhos().get( caminho.ID ) );
					vetor.getCaminhos().set( caminho.ID, caminho );

					if ( !formasSelected.getFormas().contains( vetor ) ) {
						vetor.update();
						formasSelected.addForma( vetor );
					}
				}
				// The point-selection flag is set before updatePontosSelected runs.
				formasSelected.isPontoSelected = true;
				formasSelected.updatePontosSelected();

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( pathsUndo );
				break;
			}

			case PEN_ADD_PONTO:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idVetor = (int)object.get(4);
				int idCaminho = (int)object.get(5);
				Ponto ponto = (Ponto)object.get(6);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.push( idVetor );
				objectsReverse.push( idCaminho );
				objectsReverse.push( ponto );

				formasSelected.reset();
				Vetor vetor = (Vetor) ( mask.getFormasMask().get( idVetor ) );
				vetor.getCaminhos().get( idCaminho ).getPontos().remove( ponto );
				vetor.update();
				formasSelected.addForma( vetor );
				break;
			}

			case EDIT_TEXT:{
				int group_index = (int) object.get( 2 );
				int[] group_ids = (int[]) object.get( 3 );
				int idVetor = (int) object.get( 4 );
				// The value at index 5 is the text to write back. The text it replaces goes into
				// the redo entry.
				String newText = (String) object.get( 5 );
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();

				Forma forma = mask.getFormasMask().get( idVetor );
				Texto texto = (Texto) forma;
				String oldText = texto.getText();

				formasSelected.reset();
				texto.setText( newText );
				formasSelected.addForma( texto );

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.push( idVetor );
				objectsReverse.push( oldText );
				break;
			}

			case REPLACE_FORMAS:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Formas formasRest = (Formas) object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				Formas formasUndo = new Formas();
				for (Forma forma : formasRest) {
					// Recycled bitmaps are restored before the shape goes back into the list.
					if (forma instanceof Imagem) {
						Imagem imagem = (Imagem) forma;
						if ( imagem.getBitmap().isRecycled() ) {
							restoreBitmapTempFile( documento, imagem );
						}
					} else if (forma instanceof Vetor) {
						Vetor vetor = (Vetor) forma;
						if(vetor.mImagem != null)
							if ( vetor.mImagem.getBitmap().isRecycled() ) {
								restoreBitmapTempFile( documento, vetor.mImagem );
							}
					}

					forma = mask.getFormasMask().set( forma.maskID, forma );
					formasUndo.add( forma );
				}
				// The check on the replaced shapes runs only after every replacement is done, so
				// each check sees the final list.
				for (int c = 0; c < formasUndo.size(); c++) {
					Forma forma = formasUndo.get( c );
					crdFormas.checkFormaImagemInUse( documento, forma );
				}
				formasSelected.reset();
				formasSelected.addFormas( formasRest );

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.push( formasUndo );
				break;
			}

			case REMOVE_FORMAS:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				Formas formasUndo = (Formas) object.get(4);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();

				for (Forma forma : formasUndo) {
					if (forma instanceof Imagem) {
						Imagem imagem = (Imagem) forma;
						if ( imagem.getBitmap().isRecycled() ) {
							restoreBitmapTempFile( documento, imagem );
						}
					} else if (forma instanceof Vetor) {
						Vetor vetor = (Vetor) forma;
						if(vetor.mImagem != null)
							if ( vetor.mImagem.getBitmap().isRecycled() ) {
								restoreBitmapTempFile( documento, vetor.mImagem );
							}
					}
					// As with MATCH_UNION, formasUndo must be in ascending maskID order for every
					// shape to return to its stored index. updateIDs runs once, after all
					// insertions.
					mask.getFormasMask().insertElementAt( forma, forma.maskID );
				}
				mask.getFormasMask().updateIDs();
				formasSelected.reset();
				formasSelected.addFormas( formasUndo );

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.push( formasUndo );
				break;
			}

			case CORNER_RETANG:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsForma = (int[])object.get(4);
				JSONArray cornersRest = (JSONArray) object.get(5);
				JSONArray cornersOld = new JSONArray();
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      formasSelected.reset();
				try {
	        for (int c=0; c < idsForma.length; c++) {
	          Forma forma = mask.getFormasMask().get( idsForma[c] );
	          // Each entry is a float[] of four corner values, passed to applyRoudedCorner in
	          // index order 0..3.
	          float[] corners = (float[]) cornersRest.get( c );

	          if (forma instanceof Retangulo) {
		          Retangulo retangulo = (Retangulo) forma;
		          // JSONArray.put(index, value) writes by position and pads any skipped slots with
		          // null. This keeps cornersOld[c] paired with idsForma[c]. A shape that is
		          // neither Retangulo nor Imagem leaves its slot unset but is still selected.
		          cornersOld.put( c, retangulo.getCorners() );
		          retangulo.applyRoudedCorner( corners[0], corners[1], corners[2], corners[3] );

	          } else if (forma instanceof Imagem) {
		          Imagem imagem = (Imagem) forma;
		          cornersOld.put( c, imagem.getCorners() );
		          imagem.applyRoudedCorner( corners[0], corners[1], corners[2], corners[3] );
	          }

	          formasSelected.addForma( forma );
	        }

        } catch (JSONException er) {
          crdErrors.fatalErrorUndo(mainActivity, enumEditions.CORNER_RETANG.name(), er.getMessage());
        }

        objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( cornersOld );
				break;
			}

			case CIRCLE_ARC:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idCircle = (int) object.get(4);
				float[] realValues = (float[])object.get(5);
				enumFormas.CircleType circleTypeNew = (enumFormas.CircleType) object.get(6);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				Forma forma = mask.getFormasMask().get( idCircle );
				Circulo circulo = (Circulo) forma;

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idCircle );
				// The current angles and type are captured before the update, in the same layout
				// as entries 5 and 6 of this record. This lets the redo read them back the same
				// way.
				objectsReverse.push( new float[]{circulo.mStartAngle, circulo.mSweepAngle} );
				objectsReverse.push( circulo.getCircleType() );

				if ( circleTypeNew == enumFormas.CircleType.CIRCLE ) {
					circulo.updateCircle();
				} else {
					// Only PIZZA draws the arc in center mode; every other non-CIRCLE type passes
					// false. realValues is read only on this branch and needs at least two
					// elements.
					boolean inCenter = circleTypeNew == enumFormas.CircleType.PIZZA;
					circulo.updateArc( realValues[0], realValues[1], inCenter );
				}

				formasSelected.reset();
				formasSelected.addForma( circulo );
				break;
			}

			case POLYGON_SIDES:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int idPolygon = (int) object.get(4);
				int numSides = (int) object.get(5);

				initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				Forma forma = mask.getFormasMask().get( idPolygon );
				Poligono poligono = (Poligono) forma;

				objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idPolygon );
				objectsReverse.push( poligono.mSides );

				// The current side count is pushed before updatePoligono replaces it.
				poligono.updatePoligono( numSides );
				formasSelected.reset();
				formasSelected.addForma( poligono );
				break;
			}

			case TEXT_CHANGE_FONT:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				Typeface[] oldFace = (Typeface[])object.get(5);
				String[] oldName = (String[])object.get(6);
				int[] oldId = (int[])object.get(7);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				// The new arrays are sized from the old arrays and indexed like idsForma. An id
				// that is not a Texto leaves a null or 0 in its slot of the redo arrays.
				Typeface[] newFace = new Typeface[oldFace.length];
				String[] newName = new String[oldName.length];
				int[] newId = new int[oldId.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
						newFace[c] = texto.mTypeFace;
						newName[c] = texto.nameFont;
						newId[c] = texto.mIdFont;

						texto.setTypeFace( oldFace[c], oldName[c], oldId[c] );
		        formasSelected.addForma( texto );
	        }
        }

        objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newFace );
				objectsReverse.add( newName );
				objectsReverse.add( newId );
				break;
			}

			case TEXT_CHANGE_SIZE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				float[] oldSize = (float[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				float[] newSize = new float[oldSize.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newSize[c] = texto.getFontSize();
			      texto.setFontSize( oldSize[c] );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newSize );
				break;
			}

			case TEXT_CHANGE_BOLD:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] oldBoldValue = (int[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				int[] newBoldValue = new int[oldBoldValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newBoldValue[c] = texto.getFontBold() ? 1 : 0;
			      // Booleans are stored as 1 or 0. Any value other than 1 is treated as false.
			      texto.setFontBold( oldBoldValue[c] == 1 );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newBoldValue );
				break;
			}

			case TEXT_CHANGE_ITALIC:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] oldItalicValue = (int[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				int[] newItalicValue = new int[oldItalicValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newItalicValue[c] = texto.getFontItalic() ? 1 : 0;
			      texto.setFontItalic( oldItalicValue[c] == 1 );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newItalicValue );
				break;
			}

			case TEXT_CHANGE_UNDERLINE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] oldUnderLineValue = (int[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				int[] newUnderLineValue = new int[oldUnderLineValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newUnderLineValue[c] = texto.getFontUnderLine() ? 1 : 0;
			      texto.setFontUnderLine( oldUnderLineValue[c] == 1 );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newUnderLineValue );
				break;
			}

			case TEXT_CHANGE_ALIGN:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] oldAlignValue = (int[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				int[] newAlignValue = new int[oldAlignValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      // Alignment is encoded as ordinal + 1. With Paint.Align's order LEFT, CENTER,
			      // RIGHT, that gives 1, 2 and 3, so RIGHT is stored as 3. A stored value outside
			      // 1..3 leaves the text's alignment as it is, but its current value is still
			      // recorded for redo.
			      newAlignValue[c] = texto.getAlignTexto().ordinal() +1;
			      int align = oldAlignValue[c];
			      if ( align == 1 )
				      texto.setAlingText( Paint.Align.LEFT );
			      else if ( align == 2 )
				      texto.setAlingText( Paint.Align.CENTER );
			      else if ( align == 3 )
				      texto.setAlingText( Paint.Align.RIGHT );

			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newAlignValue );
				break;
			}

			case TEXT_LETTER_SPACE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				float[] oldLetterValue = (float[])object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				float[] newLetterValue = new float[oldLetterValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newLetterValue[c] = texto.getPaintFill().getLetterSpacing();
			      texto.setLetterSpacing( oldLetterValue[c] );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newLetterValue );
				break;
			}

			case TEXT_LINE_SPACE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				float[] oldLineValue = (float[]) object.get(5);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
				float[] newLineValue = new float[oldLineValue.length];

	      formasSelected.reset();
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      if (forma instanceof Texto) {
			      Texto texto = (Texto) forma;
			      newLineValue[c] = texto.getLineSpacing();
			      texto.setLineSpacing( oldLineValue[c] );
			      formasSelected.addForma( texto );
		      }
	      }

	      objectsReverse.add( enumEditions.EDIT_MASK );
				objectsReverse.add( typesActions );
				objectsReverse.add( group_index );
				objectsReverse.add( group_ids );
				objectsReverse.add( idsForma );
				objectsReverse.add( newLineValue );
				break;
			}

			case FILL_ALFA:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] alfaValues = (int[]) object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				formasSelected.reset();
				int[] oldAlfa = new int[alfaValues.length];

	      // alfaValues[c] and oldAlfa[c] pair with idsForma[c], so alfaValues must be at least as
	      // long as idsForma.
	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      oldAlfa[c] = forma.getFillAlfa();
		      forma.setFillAlfa( alfaValues[c] );
		      formasSelected.addForma( forma );
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(oldAlfa);
				break;
			}

			case STROKE_ALFA:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] alfaValues = (int[]) object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				formasSelected.reset();
				int[] oldAlfa = new int[alfaValues.length];

	      for (int c=0; c < idsForma.length; c++) {
		      Forma forma = mask.getFormasMask().get( idsForma[c] );
		      oldAlfa[c] = forma.getStrokeAlfa();
		      forma.setStrokeAlfa( alfaValues[c] );
		      formasSelected.addForma( forma );
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(oldAlfa);
				break;
			}

			case FILL_MERGE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] mergeValues = (int[]) object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				formasSelected.reset();
				int[] oldMerge = new int[mergeValues.length];

				for (int c=0; c < idsForma.length; c++) {
					Forma forma = mask.getFormasMask().get( idsForma[c] );
					oldMerge[c] = forma.getFillMergeMode();
					forma.applyFillMerge( mergeValues[c] );
					formasSelected.addForma( forma );
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(oldMerge);
				break;
			}

			case STROKE_MERGE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
				int[] mergeValues = (int[]) object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				formasSelected.reset();
				int[] oldMerge = new int[mergeValues.length];

				for (int c=0; c < idsForma.length; c++) {
					Forma forma = mask.getFormasMask().get( idsForma[c] );
					oldMerge[c] = forma.getStrokeMergeMode();
					forma.applyStrokeMerge( mergeValues[c] );
					formasSelected.addForma( forma );
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(oldMerge);
				break;
			}

	    case SHADOWN:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int[] idsMask = (int[])object.get(4);
	      JSONObject data = (JSONObject) object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
				Forma mask = documento.getFormaMask();
				JSONObject dataUndo = new JSONObject();
				formasSelected.reset();

				try {
					for (int c=0; c < idsMask.length; c++) {
						Forma forma = mask.getFormasMask().get( idsMask[c] );
						dataUndo.put( String.valueOf( c ), crdSerialize.readShadow(forma) );
						crdReadDataFile.applyShadowRead( forma, data.getJSONObject( String.valueOf( c ) ) );
						formasSelected.addForma( forma );
	        }

        } catch (JSONException er) {
          crdErrors.fatalErrorUndo(mainActivity, enumEditions.SHADOWN.name(), er.getMessage());
        }

	      ToolShadow toolShadow = documento.getToolShadow();
	      // The shadow tool is refreshed only when getToolShadow returns an instance.
	      if (toolShadow != null) {
		      toolShadow.updateFormaSelect();
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.add(idsMask);
				objectsReverse.add(dataUndo);
				break;
			}

			case INSERT_MASK:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int idMaster = (int)object.get(4);
	      int[] idsInsert = (int[])object.get(5);
	      int[] idsOriginalOrder = (int[])object.get(6);
	      Matrix matrixLast = (Matrix) object.get(7);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Forma formaMaster = mask.getFormasMask().get( idMaster );
				Matrix matrixUndo = new Matrix();
				matrixLast.invert( matrixUndo );
				formasSelected.reset();
				Formas formasMaster = new Formas();

		    for (int c=0; c < idsInsert.length; c++) {
			    Forma forma1 = formaMaster.getFormasMask().get( idsInsert[c] );
			    forma1.setTranslate( matrixUndo );
			    mask.getFormasMask().insertFormaAt( forma1, idsOriginalOrder[c] );
			    formasMaster.add( forma1 );
			    formasSelected.addForma( forma1 );
		    }

		    mask.getFormasMask().updateIDs();
		    // The moved shapes are removed from the master only after the loop. Removing them one
		    // by one would shift the master's list and make the later get(idsInsert[c]) calls read
		    // the wrong shape.
		    formaMaster.getFormasMask().removeFormas( formasMaster );

		    objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				// maskID is read after updateIDs and after the insertions above, so redo gets the
				// master's current index. The redo entry drops idsInsert, so it is one element
				// shorter than this one.
				objectsReverse.push(formaMaster.maskID);
				objectsReverse.push(idsOriginalOrder);
				objectsReverse.push(matrixLast);
				break;
			}

			case EXTRACT_MASK:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
				int maskExtract = (int)object.get(4);
	      int[] idsExtract = (int[])object.get(5);
	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      Forma formaExtract = mask.getFormasMask().get( maskExtract );

				formasSelected.reset();
				formasSelected.addForma( formaExtract );
				Formas formasExtract = new Formas();

				// All shapes are collected by index before any removal. Removing inside this loop
				// would shift the list under the remaining idsExtract values.
				for (int idMask : idsExtract) {
					formasExtract.add( mask.getFormasMask().get( idMask ) );
				}

				mask.getFormasMask().removeFormas( formasExtract );
				formaExtract.addFormasInMask( formasExtract );

				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(formaExtract.maskID);
				break;
			}

			case COLOR_FILTER:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
				enumFilters.ColorFilterMode colorFilterMode = (enumFilters.ColorFilterMode) object.get(6);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

	      formasSelected.reset();
	      try {
		      for (int c=0; c < idsForma.length; c++) {
			      Forma forma = mask.getFormasMask().get( idsForma[c] );
			      dataUndo.put( String.valueOf( c ), crdSerialize.readColorFilter(forma, colorFilterMode) );
			      crdReadDataFile.applyColorFilter( forma, data.getJSONObject( String.valueOf( c ) ), colorFilterMode );
			      formasSelected.addForma( forma );
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.COLOR_FILTER.name(), er.getMessage());
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(dataUndo);
				// The filter mode is passed through unchanged so redo reads and applies the same
				// mode.
				objectsReverse.push(colorFilterMode);
				break;
			}

			case FILTER_STYLE:{
	      int group_index = (int)object.get(2);
	      int[] group_ids = (int[])object.get(3);
	      int[] idsForma = (int[])object.get(4);
	      JSONObject data = (JSONObject)object.get(5);
				int styleModeIndex = (int) object.get(6);

	      initGroupFormasEdition(documento, group_index, group_ids);
	      Forma mask = documento.getFormaMask();
	      JSONObject dataUndo = new JSONObject();

	      formasSelected.reset();
	      try {
		      for (int c=0; c < idsForma.length; c++) {
			      Forma forma = mask.getFormasMask().get( idsForma[c] );
			      dataUndo.put( String.valueOf( c ), crdSerialize.readFilterStyle(forma) );
			      crdReadDataFile.applyFilterStyle( forma, data.getJSONObject( String.valueOf( c ) ), styleModeIndex );
			      formasSelected.addForma( forma );
		      }

	      } catch (JSONException er) {
		      crdErrors.fatalErrorUndo(mainActivity, enumEditions.FILTER_STYLE.name(), er.getMessage());
	      }

	      objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(idsForma);
				objectsReverse.push(dataUndo);
				objectsReverse.push(styleModeIndex);
				break;
			}

			case ARC_TEXT:{
				int group_index = (int)object.get(2);
				int[] group_ids = (int[])object.get(3);
				int maskId = (int)object.get(4);
				ArcTextData newArc = (ArcTextData) object.get(5);
				initGroupFormasEdition( documento, group_index, group_ids );
				Forma mask = documento.getFormaMask();
				formasSelected.reset();

				Texto texto = (Texto) mask.getFormasMask().get( maskId );
				// The current arc data is read before the new data is set; otherwise redo would
				// get the restored values. updatePath follows so the text is laid out on the
				// restored arc.
				ArcTextData oldArc = getArcTextData(texto);
				setArcTextData(texto, newArc);
				texto.updatePath();

				formasSelected.addForma( texto );
				objectsReverse.push(enumEditions.EDIT_MASK);
				objectsReverse.push(typesActions);
				objectsReverse.push(group_index);
				objectsReverse.push(group_ids);
				objectsReverse.push(texto.maskID);
				objectsReverse.push(oldArc);
				break;
			}
		}

		// This runs after every case, including an action no case handles.
		crdFormas.setFormaSelection( documento );
		return objectsReverse;
	}

}
