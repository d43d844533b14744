package br.com.midanix.crd;
import android.graphics.Matrix;
import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.PontoControle;
import br.com.midanix.draw.Pontos;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Turns finished point edits on the selected shapes into undo entries. Each public method has
 * three branches: mask editing, group editing and normal editing. Each branch pushes a differently
 * laid out argument stack, so the order of the adds is part of the entry's format.
 */
public class crdApplyChange {

	//Change
	/**
	* Change the edition to reflect changes to a shape's points to softs (only if selected)
	* 
	* @param doc an instance of the Document
	*/
	public static void applyPontosChangeToSoft(Documento doc)
	{
		// Only Vetor shapes are touched, and other selected shapes are skipped. A point turns soft
		// only if it is selected, is a curve, is not already soft and its previous point is also a
		// curve. No undo entry is recorded when no point qualifies.
		FormasSelected formasSelected 	= doc.getFormasSelected();
		Formas formas 					= formasSelected.getFormas();
		
		
		Stack<Object> args 				= new Stack<>();
		
		
		// MASK EDITION
		if (doc.isMaskEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			// Mask editing requires the edited group to be non-empty, since firstElement throws on
			// an empty one. The layer of its first entry stands for the whole entry.
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
				    
			
			// Points to Undo
			Pontos pontosBefore 		= new Pontos();
			Pontos pontosNow			= new Pontos();
			
			ArrayList<Integer> maskIDs 	= new ArrayList<>();
			
			// Change
			boolean isShapeChanged 		= false;
			
			
			// isThisShapeChanged makes each changed shape add its ID once, however many of its
			// points change.
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							// The loop covers index 1 to size minus 2, so the first and last
							// points are left to the closed-path step below. In an open path they
							// are never changed, and a path with fewer than three points gets no
							// pass here.
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{ 		
								// The copy must be taken before chagePontoToSoft changes the
								// point, or the undo entry would hold the new state. pontosNow
								// keeps the live point, so both lists line up by position: entry n
								// of each is the same point.
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								chagePontoToSoft(ponto);
								
								// Set the point that has changed to soft
								ponto.setSoft	(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							// In a closed path the first point's previous point wraps around to
							// the last one.
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							// The last point's previous point is looked up by the point's ID. This
							// relies on the ID matching its index in the path's list.
							ponto = caminho.getPontos().lastElement();
							
							if (ponto.isSelected && ponto.isCurve 		&& 
									!ponto.isSoft 		&& caminho.getPontos().get(ponto.ID - 1).isCurve	)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow	.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					// Only shapes that changed are updated. This happens before the selection and
					// UI refresh below, which depend on the shapes' new state.
					if (isThisShapeChanged)
					{
						vetor.update();
						
						maskIDs.add(vetor.maskID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			// Layout of a mask-edit point change: mode, edition type, layer ID, edition group IDs,
			// mask IDs, current points, then points before.
			if (isShapeChanged)
			{
				formasSelected.update();
				doc	.updateUI	();
				
				// Create the stack
				args.add(enumEditions.EDIT_MASK);					
				args.add(enumEditions.PONTOS_CHANGE);		
				args.add(layerID);
				args.add(groupFormasEditonIDs);
				// One mask ID per changed shape, in the order the shapes were visited.
				args.add(maskIDs.toArray(new Integer[0]));
				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
		
		// GROUP EDITION
		else if (doc.isGroupEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			// Group editing also requires a non-empty edited group, for the same reason as in mask
			// editing.
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			
			
			// Points to Undo
			ArrayList<Integer> groupIDs = new ArrayList<>();
			
			Pontos pontosBefore = new Pontos();
			Pontos pontosNow	= new Pontos();
			
			// Change
			boolean isShapeChanged = false;
			
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{ 		
								// As in the mask branch, the copy comes before the change so undo
								// keeps the old state.
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								chagePontoToSoft(ponto);
								
								// Set the point that has changed to soft
								ponto.setSoft	(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							ponto = caminho.getPontos().lastElement();
							
							// Previous point found by ID, which must equal its index in the list.
							if (ponto.isSelected && ponto.isCurve 		&& 
									!ponto.isSoft 		&& caminho.getPontos().get(ponto.ID - 1).isCurve	)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					if (isThisShapeChanged)
					{	
						vetor.update();
						
						// One group ID per changed shape, in visiting order.
						groupIDs.add(vetor.groupID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			
			if (isShapeChanged)
			{
				formasSelected.update();
				
				// Only group editing refreshes the shape group. It runs after the selection is
				// updated so the group sees the changed points.
				doc.getFormaGroup().updateAll();
				doc.updateUI		();
				
				// Create the stack
				args.add(enumEditions.EDIT_GROUP);					
				args.add(enumEditions.PONTOS_CHANGE);		
				args.add(layerID);
				args.add(groupFormasEditonIDs);
				args.add(groupIDs.toArray(new Integer[0]));
				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
		
		
		// NORMAL EDITION
		else
		{
			// Points to Undo
			Pontos pontosBefore 		= new Pontos();
			Pontos pontosNow			= new Pontos();
			
			ArrayList<Integer> layerIDs = new ArrayList<>();
			// layerIDs and shapeIDs are parallel: entry n of each belongs to the same shape.
			ArrayList<Integer> shapeIDs = new ArrayList<>();
			
			// Change
			boolean isShapeChanged 		= false;
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{ 		
								// Copy taken before the change, as in the other branches.
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								chagePontoToSoft(ponto);
								
								// Set the point that has changed to soft
								ponto.setSoft	(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSoft 		&& pontoPrev.isCurve		)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							ponto = caminho.getPontos().lastElement();
							
							// Previous point found by ID, which must equal its index in the list.
							if (ponto.isSelected && ponto.isCurve 		&& 
									!ponto.isSoft 		&& caminho.getPontos().get(ponto.ID - 1).isCurve	)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								chagePontoToSoft(ponto);
								
								// Change
								ponto.setSoft(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					if (isThisShapeChanged)
					{
						vetor.update();
						
						layerIDs.add(vetor.getLayer().ID);
						shapeIDs.add(vetor.ID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			if (isShapeChanged)
			{		
				formasSelected.update();
				doc	.updateUI	();
				
				// Create the stack
				args.add(enumEditions.PONTOS_CHANGE);	
				args.add(layerIDs.toArray(new Integer[0]));
				args.add(shapeIDs.toArray(new Integer[0]));

				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
	}

	
	
	/**
	* Change the edition to reflect changes to a shape's points to symmetric (only if selected)
	* 
	* @param doc an instance of the Document
	*/
	public static void applyPontosChangeToSymmetric(Documento doc)
	{
		// Same rules as the soft change, with isSymmetric in place of isSoft. Only selected curve
		// points whose previous point is a curve and that are not yet symmetric change. No undo
		// entry is recorded if none does.
		FormasSelected formasSelected 	= doc.getFormasSelected();
		Formas formas 					= formasSelected.getFormas();
		
		
		Stack<Object> args 				= new Stack<>();
		
		
		// MASK EDITION
		if (doc.isMaskEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
				    
			
			// Points to Undo
			Pontos pontosBefore 		= new Pontos();
			Pontos pontosNow			= new Pontos();
			
			ArrayList<Integer> maskIDs 	= new ArrayList<>();
			
			// Change
			boolean isShapeChanged 		= false;
			
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve		)
							{ 		
								// The copy must come before changePontoToSymmetric, or undo would
								// restore the new handles.
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								changePontoToSymmetric(ponto);
								
								// Set the point that has changed to symmetric
								ponto.setSymmetric(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve				)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							ponto = caminho.getPontos().lastElement();
							
							// Previous point found by ID, which must equal its index in the list.
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& caminho.getPontos().get(ponto.ID - 1).isCurve				)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					if (isThisShapeChanged)
					{
						vetor.update();
						
						maskIDs.add(vetor.maskID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			if (isShapeChanged)
			{	
				
				formasSelected	.update();
				doc				.updateUI();
				
				// Create the stack
				args.add(enumEditions.EDIT_MASK);					
				args.add(enumEditions.PONTOS_CHANGE);		
				args.add(layerID);
				args.add(groupFormasEditonIDs);
				args.add(maskIDs.toArray(new Integer[0]));
				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
		
		
		// GROUP EDITION
		else if (doc.isGroupEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			
			
			// Points to Undo
			ArrayList<Integer> groupIDs = new ArrayList<>();
			
			Pontos pontosBefore = new Pontos();
			Pontos pontosNow	= new Pontos();
			
			// Change
			boolean isShapeChanged = false;
			
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve		)
							{ 		
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								changePontoToSymmetric(ponto);
								
								// Set the point that has changed to symmetric
								ponto.setSymmetric(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve				)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							ponto = caminho.getPontos().lastElement();
							
							// Previous point found by ID, which must equal its index in the list.
							if (ponto.isSelected 	&& ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& caminho.getPontos().get(ponto.ID - 1).isCurve				)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					if (isThisShapeChanged)
					{
						vetor.update();
						
						groupIDs.add(vetor.groupID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			
			if (isShapeChanged)
			{
				formasSelected.update();
				
				// The shape group is refreshed only in group editing, after the selection update.
				doc.getFormaGroup().updateAll();
				
				doc.updateUI();
				
				// Create the stack
				args.add(enumEditions.EDIT_GROUP);					
				args.add(enumEditions.PONTOS_CHANGE);		
				args.add(layerID);
				args.add(groupFormasEditonIDs);
				args.add(groupIDs.toArray(new Integer[0]));
				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
		
		
		// NORMAL EDITION
		else
		{
			// Points to Undo
			Pontos pontosBefore 		= new Pontos();
			Pontos pontosNow			= new Pontos();
			
			ArrayList<Integer> layerIDs = new ArrayList<>();
			ArrayList<Integer> shapeIDs = new ArrayList<>();
			
			// Change
			boolean isShapeChanged 		= false;
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					// Data
					Vetor vetor 				= (Vetor) forma;
					boolean isThisShapeChanged 	= false;
					
					for(Caminho caminho : vetor.getCaminhos())
					{
						//For that not are in half point (not encorporating those in the half, so when closing the line there is no repetition)
						for(int i = 1; i < caminho.getPontos().size()-1; i++)
						{
							Ponto ponto 	= caminho.getPontos().get(i);
							Ponto pontoPrev = caminho.getPontos().get(i-1);
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve		)
							{ 		
								pontosBefore.add(ponto.getCopy()); 		// To be saved in the "undo"
								pontosNow.add(ponto);
								
								changePontoToSymmetric(ponto);
								
								// Set the point that has changed to symmetric
								ponto.setSymmetric(true); 
								
								
								// Mark this shape as changed
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
						
						//Half point
						if (caminho.isPathClosed)
						{
							Ponto ponto 	= caminho.getPontos().firstElement();
							
							Ponto pontoPrev = caminho.getPontos().lastElement();
							
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& pontoPrev.isCurve		)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
							
							ponto = caminho.getPontos().lastElement();
							
							// Previous point found by ID, which must equal its index in the list.
							if (ponto.isSelected && ponto.isCurve 		&& 
								!ponto.isSymmetric 	&& caminho.getPontos().get(ponto.ID - 1).isCurve		)
							{					
								// To save
								pontosBefore.add(ponto.getCopy());
								pontosNow.add(ponto);
									
								changePontoToSymmetric(ponto);
								
								// Change
								ponto.setSymmetric(true);
								
								if (!isThisShapeChanged) { isThisShapeChanged = true; }
							}
						}
					}
					
					if (isThisShapeChanged)
					{
						vetor.update();
						
						layerIDs.add(vetor.getLayer().ID);
						shapeIDs.add(vetor.ID);
						
						if (!isShapeChanged) { isShapeChanged = true; }
					}
				}
			}
			
			if (isShapeChanged)
			{		
				formasSelected.update();
				doc	.updateUI	();
				
				// Create the stack
				args.add(enumEditions.PONTOS_CHANGE);	
				// Parallel arrays: entry n of layer IDs and shape IDs name the same shape.
				args.add(layerIDs.toArray(new Integer[0]));
				args.add(shapeIDs.toArray(new Integer[0]));

				args.add(pontosNow);
				args.add(pontosBefore);
				
				doc.getSaveEditions().addUndo(args);
				
				doc.isEditionChange();
			}
		}
	}
	
	
	
	//Move
	/**
	* Change the edition to reflect "Pontos Move" edition 
	* 
	* @param doc an instance of the Document
	* @param matrix Matrix with the information of the move
	*/
	public static void applyPontosMove(Documento doc, Matrix matrix)
	{
		// Unlike the point changes, a move always records an undo entry, even when no Vetor is
		// selected. In that case the ID lists are empty. Every selected Vetor is updated and
		// reported, whether or not any of its points moved.
		FormasSelected 				  	formasSelected = doc.getFormasSelected();
		Formas 						  	formas 		   = formasSelected.getFormas();
		
		Stack<Object> 					args 		   = new Stack<>();
		
		
		if (doc.isMaskEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition());
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			                         
			ArrayList<Integer> maskIDs 	= new ArrayList<>();
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					Vetor vetor = (Vetor) forma;
					
					vetor.update();
					
					vetor.setPontoInSegmentoSelect(false);
					
					// Get the IDs 
					maskIDs.add(vetor.maskID);
				}
			}
			
			// The selection is updated before its selected points are read, so the stored list
			// reflects the shapes after the move.
			formasSelected.update();
			
			// To be saved
			Pontos pontosSelected = new Pontos();
			// The selected points go into a new list so later selection changes do not alter the
			// stored entry. The points themselves are shared, not copied.
			pontosSelected.addAll(formasSelected.pontosSelected);
			
			// Create the stack
			args.add(enumEditions.EDIT_MASK);
			args.add(enumEditions.PONTOS_MOVE);
			args.add(layerID);
			args.add(groupFormasEditonIDs);
			args.add(maskIDs.toArray(new Integer[0]));
			args.add(pontosSelected);
			// The matrix is copied so that later changes to the caller's instance do not reach the
			// stored entry.
			args.add(new Matrix(matrix));
		}
		
		else if (doc.isGroupEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition());
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			                         
			ArrayList<Integer> groupIDs = new ArrayList<>();
			                         
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					Vetor vetor = (Vetor) forma;
					
					vetor.update();
					
					vetor.setPontoInSegmentoSelect(false);
					
					// Get the IDs
					groupIDs.add(vetor.groupID);
				}
			}
			
			formasSelected.update();
			
			// To be saved
			Pontos pontosSelected = new Pontos();
			pontosSelected.addAll(formasSelected.pontosSelected);
			
			// Runs after the selected points are captured and before the entry is built.
			doc.getFormaGroup().updateAll();
			
			// Create the stack
			args.add(enumEditions.EDIT_GROUP);
			args.add(enumEditions.PONTOS_MOVE);
			args.add(layerID);
			args.add(groupFormasEditonIDs);
			args.add(groupIDs.toArray(new Integer[0]));
			args.add(pontosSelected);
			args.add(new Matrix(matrix));
		}
		
		else
		{
			ArrayList<Integer> layerIDs = new ArrayList<>();
			ArrayList<Integer> shapeIDs = new ArrayList<>();
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					Vetor vetor = (Vetor) forma;
					
					vetor.update();
					
					vetor.setPontoInSegmentoSelect(false);
					
					// Get the IDs 
					layerIDs.add(vetor.getLayer().ID);
					shapeIDs.add(vetor.ID);
				}
			}
			
			formasSelected.update();
			
			// To be saved
			Pontos pontosSelected = new Pontos();
			pontosSelected.addAll(formasSelected.pontosSelected);
			
			// Create the stack
			args.add(enumEditions.PONTOS_MOVE);	
			args.add(layerIDs.toArray(new Integer[0]));
			args.add(shapeIDs.toArray(new Integer[0]));

			args.add(pontosSelected);
			args.add(new Matrix(matrix));
		}
		
		doc.getSaveEditions().addUndo(args);
		
		doc.isEditionChange();
	}
	
	
	/**
	* Change the edition to reflect "PontoControle Move" edition 
	* 
	* @param doc an instance of the Document
	* @param pontoControle Ponto that contains information about what make this moviment
	* @param matrix matrix with the information of the move
	*/
	public static void applyControlPointMove(Documento doc, PontoControle pontoControle, Matrix matrix)
	{
		// Only one mask, group or shape ID is stored. Each loop keeps the ID of the last Vetor
		// visited, so these branches assume a single Vetor is being edited.
		FormasSelected 				  	formasSelected = doc.getFormasSelected();
		Formas 						  	formas 		   = formasSelected.getFormas();
		
		Stack<Object> 				  	args 		   = new Stack<>();
		
		
		if(doc.isMaskEdit())
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			                         
			// Stays 0 when no Vetor is selected.
			int 	maskID 				= 0;
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					Vetor vetor = ((Vetor) forma);
					
					vetor.update();
					vetor.setPontoInSegmentoSelect(false);
					
					//Get the IDs
					maskID = vetor.maskID;
				}
			}
			
			formasSelected.update();
			
			// Create the stack
			args.add(enumEditions.EDIT_MASK);
			args.add(enumEditions.CONTROL_POINT_MOVE);
			args.add(layerID);
			args.add(groupFormasEditonIDs);
			args.add(maskID);
			// The control point is stored as given, while the matrix is copied.
			args.add(pontoControle);
			args.add(new Matrix(matrix));
		}
		
		else if (doc.isGroupEdit()) 
		{
			// Data
			int[] groupFormasEditonIDs 	= getGroupFormasEditionIDs(doc.getGroupFormasEdition()); 
			int 	layerID				= doc.getGroupFormasEdition().firstElement().getLayer().ID;
			                         
			// Stays 0 when no Vetor is selected.
			int 	groupID 			= 0;
					                         
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					
					Vetor vetor = ((Vetor) forma);
					vetor.update();
					vetor.setPontoInSegmentoSelect(false);
					
					groupID = vetor.groupID;
				}
			}
			
			formasSelected.update();
			
			// Shape group refreshed only in group editing, after the selection update.
			doc.getFormaGroup().updateAll();
			
			// Create the stack
			args.add(enumEditions.EDIT_GROUP);
			args.add(enumEditions.CONTROL_POINT_MOVE);
			args.add(layerID);
			args.add(groupFormasEditonIDs);
			args.add(groupID);
			args.add(pontoControle);
			args.add(new Matrix(matrix));
		}
		
		else
		{
			// Both IDs come from the same shape, the last Vetor visited. Both stay 0 if there is
			// none.
			int layerID = 0;
			int shapeID = 0;
			
			for(Forma forma : formas)
			{
				if (forma instanceof Vetor) 
				{
					Vetor vetor = ((Vetor) forma);
					vetor.update();
					vetor.setPontoInSegmentoSelect(false);
					
					layerID = vetor.getLayer().ID;
					shapeID = vetor.ID;
				}
			}
			
			formasSelected.update();
			
			// Create the stack
			args.add(enumEditions.CONTROL_POINT_MOVE);	
			// Normal-edit control point layout: edition type, layer ID, shape ID, control point,
			// matrix, with single IDs rather than arrays.
			args.add(layerID);
			args.add(shapeID);
			
			args.add(pontoControle);
			args.add(new Matrix(matrix));
		}
		
		// Add the last "undo" - the stack
		doc.getSaveEditions().addUndo(args);		
		
		doc.isEditionChange();
	}
	
}
