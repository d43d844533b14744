package br.com.midanix.crd;
import br.com.midanix.draw.Caminho;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.FormasSelected;
import br.com.midanix.draw.Ponto;
import br.com.midanix.draw.Pontos;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumEditions;
import br.com.midanix.views.Documento;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Static helpers that change selected points of vector paths between line, curve and free. Each
 * works in mask, group or plain layer mode and records one undo entry when something changed.
 */
public class crdApplyChange {
/**
 * Turns every selected curve point, and the segment it starts, into a line. On closed paths the
 * last-to-first segment counts too. Both ends of each changed segment are saved for undo.
 */
public static void applyPontosChangeToLine(Documento doc){
    FormasSelected formasSelected = doc.getFormasSelected();
    
    Formas formas = formasSelected.getFormas();
    
    // A raw Stack holding mixed types. The order of its add calls is the only layout of the undo
    // record.
    Stack st = new Stack();
    
    if(doc.isMaskEdit()){
        // firstElement() needs at least one form in the edition group while mask editing is on.
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        // The layer ID is taken from the first form of the edition group.
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        // The two lists are filled in lockstep: index k of the copies holds the state of index k
        // of the originals before the change.
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>maskIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;

        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        // On a closed path the last point starts the segment back to the first
                        // point. The loop below never reaches that segment, so it is handled here.
                        if(p.isSelected && p.isCurve){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            // The copies above are taken before setFree and updatePontosLine
                            // change the point, so they keep the pre-change state.
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }


                    // Each step edits the segment from i to i + 1, so the loop stops before the
                    // last point. An open path's last point starts no segment, so selecting only
                    // that point changes nothing.
                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isCurve) {
                            // p may already be recorded as the end of the previous segment. At
                            // index 0 of a closed path it may also have been recorded by the
                            // wrap-around branch.
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            // The last point may already be recorded by the closed-path branch
                            // above. It is checked before adding, otherwise the undo entry would
                            // hold it twice.
                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                // Here i + 1 is at most size() - 2. Only this segment records it,
                                // and the wrap-around branch records just the first and last
                                // points, so no duplicate check is needed.
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                // This runs once per changed Vetor, after all its paths, so each vetor adds its
                // mask ID once.
                if(updatePontos){
                    vetor.update();
                    maskIDtoUpdate.add(vetor.maskID);
                    vetor.setPontoInSegmentoSelect(false);
                    hasEdition = true;                    
                }                
            }
        }
        
        // Only a real change pushes an undo entry. With no matching selected point, the history
        // and UI are left untouched.
        if(hasEdition){
            formasSelected.update();
            doc.updateUI();
            // Mask-mode entry order: EDIT_MASK, PONTOS_CHANGE, layer ID, edition IDs, mask IDs,
            // originals, copies. All three conversions push this same shape in mask mode.
            st.add(enumEditions.EDIT_MASK);
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            // toArray gives the entry its own Integer[] array, so the list is not shared with the
            // history.
            st.add(maskIDtoUpdate.toArray(new Integer[0]));
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();
        }
    }    
    else if(doc.isGroupEdit()){
        // Same rule as mask mode: the edition group must not be empty while group editing is on.
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        
        ArrayList<Integer>groupIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;

        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        if(p.isSelected && p.isCurve){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }


                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isCurve) {
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                if(updatePontos){
                    vetor.update();
                    groupIDtoUpdate.add(vetor.groupID);
                    vetor.setPontoInSegmentoSelect(false);
                    hasEdition = true;                    
                }                
            }
        }
        
        if(hasEdition){
            formasSelected.update();
            // In group mode the whole form group is refreshed as well, after the selection.
            doc.getFormaGroup().updateAll();
            doc.updateUI();
            // Group-mode entry order matches mask mode, with EDIT_GROUP as the tag and group IDs
            // in place of mask IDs.
            st.add(enumEditions.EDIT_GROUP);
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            st.add(groupIDtoUpdate.toArray(new Integer[0]));
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();
        }
    }
    else{
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>layerIDtoUpdate = new ArrayList();
        ArrayList<Integer>vetorIDtoUpdate = new ArrayList();
        
        boolean isUpdated = false;
        
        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        if(p.isSelected && p.isCurve){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }


                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isCurve) {
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            p.setFree();
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setLine(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                if(updatePontos){
                    vetor.update();
                    // Layer and vetor IDs are added together, once per changed vetor, which keeps
                    // the two lists parallel.
                    layerIDtoUpdate.add(vetor.getLayer().ID);
                    vetorIDtoUpdate.add(vetor.ID);
                    vetor.setPontoInSegmentoSelect(false);
                    isUpdated = true;                    
                }                
            }
        }
        
        
        if(isUpdated){
            formasSelected.update();
            doc.updateUI();
            
            // Plain mode has no mode tag. The order is PONTOS_CHANGE, layer IDs, vetor IDs,
            // originals, copies.
            st.add(enumEditions.PONTOS_CHANGE);
            
            // The layer and vetor ID arrays are parallel: entry k gives the layer of the k-th
            // changed vetor.
            st.add(layerIDtoUpdate.toArray(new Integer[0]));
            st.add(vetorIDtoUpdate.toArray(new Integer[0]));
            
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos        
            
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();        
        }         
    }
}
/**
 * Turns every selected line point, and the segment it starts, into a curve. It uses the same
 * segment walk and duplicate rules as the line conversion, but the point is not freed first.
 */
public static void applyPontosChangeToCurve(Documento doc){
    FormasSelected formasSelected = doc.getFormasSelected();
    
    Formas formas = formasSelected.getFormas();
    
    Stack st = new Stack();
    
    if(doc.isMaskEdit()){
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>maskIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;

        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        // Only points marked as lines are converted here. Curve points are
                        // skipped.
                        if(p.isSelected && p.isLine){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }


                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isLine) {
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                if(updatePontos){
                    vetor.update();
                    maskIDtoUpdate.add(vetor.maskID);
                    vetor.setPontoInSegmentoSelect(false);
                    hasEdition = true;                    
                }                
            }
        }
        
        if(hasEdition){
            formasSelected.update();
            doc.updateUI();
            st.add(enumEditions.EDIT_MASK);
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            st.add(maskIDtoUpdate.toArray(new Integer[0]));
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();
        }
    }    
    else if(doc.isGroupEdit()){
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        
        ArrayList<Integer>groupIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;

        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        if(p.isSelected && p.isLine){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }


                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isLine) {
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                if(updatePontos){
                    vetor.update();
                    groupIDtoUpdate.add(vetor.groupID);
                    vetor.setPontoInSegmentoSelect(false);
                    hasEdition = true;                    
                }                
            }
        }
        
        if(hasEdition){
            formasSelected.update();
            doc.updateUI();
            st.add(enumEditions.EDIT_GROUP);
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            st.add(groupIDtoUpdate.toArray(new Integer[0]));
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();
        }
    }
    else{
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>layerIDtoUpdate = new ArrayList();
        ArrayList<Integer>vetorIDtoUpdate = new ArrayList();
        
        boolean isUpdated = false;
        
        for(Forma forma : formas){
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;
                boolean updatePontos = false;

                for (Caminho caminho : vetor.getCaminhos()) {

                    // caso especial.. ou seja, valido para segmentos de pontos que estão fechados.
                    if(caminho.isPathClosed){
                        // testar se o ultimo ponto está selecionado.
                        Ponto p = caminho.getPontos().lastElement();
                        if(p.isSelected && p.isLine){
                            pontost_selecteds.add(p.getCopy());
                            pontost_selecteds.add(caminho.getPontos().firstElement().getCopy());
                            
                            pontos_selecteds.add(p);
                            pontos_selecteds.add(caminho.getPontos().firstElement());
                            
                            updatePontosLine(p, caminho.getPontos().firstElement());
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }


                    for (int i = 0; i < caminho.getPontos().size() - 1; i++) {
                        Ponto p = caminho.getPontos().get(i);
                        
                        if (p.isSelected && p.isLine) {
                            if(!pontos_selecteds.contains(p)){
                                pontost_selecteds.add(p.getCopy());
                                pontos_selecteds.add(p);                                
                            }

                            if(i == caminho.getPontos().size() -2){
                                //testar ultimos pontos.
                                if(!pontos_selecteds.contains(caminho.getPontos().get(i + 1))){
                                    pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                    pontos_selecteds.add(caminho.getPontos().get(i + 1));
                                }                                
                            }
                            else{
                                pontost_selecteds.add(caminho.getPontos().get(i + 1).getCopy());
                                pontos_selecteds.add(caminho.getPontos().get(i + 1));                                
                            }
                            

                            
                            updatePontosLine(p, caminho.getPontos().get(i + 1));
                            p.setCurve(true);
                            
                            updatePontos = true;
                        }
                    }
                }
                
                if(updatePontos){
                    vetor.update();
                    layerIDtoUpdate.add(vetor.getLayer().ID);
                    vetorIDtoUpdate.add(vetor.ID);
                    vetor.setPontoInSegmentoSelect(false);
                    isUpdated = true;                    
                }                
            }
        }
        
        
        if(isUpdated){
            // Plain-mode curve conversion refreshes only the UI here; formasSelected.update() is
            // not called on this path.
            doc.updateUI();
            
            st.add(enumEditions.PONTOS_CHANGE);
            
            st.add(layerIDtoUpdate.toArray(new Integer[0]));
            st.add(vetorIDtoUpdate.toArray(new Integer[0]));
            
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos        
            
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange();        
        }         
    }
}
/**
 * Frees every selected point whatever its type. Only the point itself is recorded, not the next
 * point of its segment.
 */
public static void applyPontosChangeToFree(Documento doc){
    
    Formas formas = doc.getFormasSelected().getFormas();
    
    Stack st = new Stack();
    
    if(doc.isMaskEdit()){
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>maskIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;
        
        
        for(Forma forma : formas){
            if(forma instanceof Vetor){
                Vetor vetor = (Vetor)forma;
                for(Caminho cn : vetor.getCaminhos()){
                    // All points are visited, the last one included, since no segment is walked
                    // here.
                    for(Ponto p : cn.getPontos()){
                        if(p.isSelected){                            
                            pontost_selecteds.add(p.getCopy());
                            pontos_selecteds.add(p);
                            
                            p.setFree();
                            
                            // This is added once per selected point, not per vetor, so a mask ID
                            // repeats when a vetor has several selected points.
                            maskIDtoUpdate.add(vetor.maskID);
                            
                            hasEdition = true;                            
                        }
                    }
                }
            }
        }
        if(hasEdition){            
            doc.updateUI();
            
            st.add(enumEditions.EDIT_MASK);
            
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            st.add(maskIDtoUpdate.toArray(new Integer[0]));
            
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange(); 
        }
         
    }
    else if(doc.isGroupEdit()){
        int[] formasEditionIDs = getGroupFormasEditionIDs(doc.getGroupFormasEdition());
        int m_LayerID = doc.getGroupFormasEdition().firstElement().getLayer().ID;
        
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>groupIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;
        
        
        for(Forma forma : formas){
            if(forma instanceof Vetor){
                Vetor vetor = (Vetor)forma;
                for(Caminho cn : vetor.getCaminhos()){
                    for(Ponto p : cn.getPontos()){
                        if(p.isSelected){                            
                            pontost_selecteds.add(p.getCopy());
                            pontos_selecteds.add(p);
                            
                            p.setFree();
                            
                            // Once per selected point, so the same group ID can repeat within one
                            // entry.
                            groupIDtoUpdate.add(vetor.groupID);
                            
                            hasEdition = true;                            
                        }
                    }
                }
            }
        }
        if(hasEdition){            
            doc.updateUI();
            st.add(enumEditions.EDIT_GROUP);
            
            st.add(enumEditions.PONTOS_CHANGE);
            st.add(m_LayerID);
            st.add(formasEditionIDs);
            
            st.add(groupIDtoUpdate.toArray(new Integer[0]));
            
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange(); 
        }
    }
    else {
        Pontos pontost_selecteds = new Pontos(); //Copias dos pontos antes da mudança
        Pontos pontos_selecteds = new Pontos(); // Pontos originais que mudarão
        
        ArrayList<Integer>layerIDtoUpdate = new ArrayList();
        ArrayList<Integer>vetorIDtoUpdate = new ArrayList();
        
        boolean hasEdition = false;  
        for (Forma forma : formas) {
            if (forma instanceof Vetor) {
                Vetor vetor = (Vetor) forma;

                for (Caminho cn : vetor.getCaminhos()) {
                    for (Ponto p : cn.getPontos()) {
                        if (p.isSelected) {
                            pontost_selecteds.add(p.getCopy());
                            pontos_selecteds.add(p);
                            
                            p.setFree();
                            
                            // Layer and vetor IDs are added per selected point. They stay
                            // parallel, but a vetor with several selected points appears several
                            // times.
                            layerIDtoUpdate.add(vetor.getLayer().ID);
                            
                            vetorIDtoUpdate.add(vetor.ID);                            
                            
                            hasEdition = true;
                        }
                    }
                }
            }
        }
        if(hasEdition){
            doc.updateUI();            
            st.add(enumEditions.PONTOS_CHANGE);
            
            st.add(layerIDtoUpdate.toArray(new Integer[0]));
            st.add(vetorIDtoUpdate.toArray(new Integer[0]));
            st.add(pontos_selecteds);//armazena pontos -> Pontos
            st.add(pontost_selecteds);//armazena copias dos pontos antes da mudança -> Pontos
            doc.getSaveEditions().addUndo(st);
            doc.isEditionChange(); 
        }        
    }
}

}
