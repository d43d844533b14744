/*
 * A stack of Layer views that is mirrored child for child in a FrameLayout, so list order equals
 * view order and later layers draw over earlier ones. The active flag marks the selected layer,
 * and each lookup takes the first active layer by index. updateIDs keeps every layer's ID equal to
 * its index after inserts, swaps and deletes.
 */
package br.com.midanix.views;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import br.com.midanix.R;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.tools.ToolLayers;

import java.util.Collections;
import java.util.Stack;

public class Layers extends Stack<Layer> {

    private final FrameLayout frameLayoutLayers;
    /**
     * A counter appended to new layer names. It only grows, so deleting a layer never reuses a
     * suffix. For example, the third layer added gets suffix 2.
     */
    private int numLayerName = 0;



    public Layers(Context context) {
        frameLayoutLayers = new FrameLayout(context);
    }

    public int addLayer(Layer newLayer) {
        // Taking size() before add makes the ID equal to the layer's final index.
        newLayer.ID = size();
        newLayer.setName(newLayer.getDocumento().getContext().getString(R.string.layer) + " " + numLayerName);
        // Deactivates the first active layer and returns its index, or -1 if there is none, so the
        // caller knows the previous selection.
        int layerOld = clearSelection();
        newLayer.setActive(true);
        add(newLayer);
        frameLayoutLayers.addView(newLayer);
        numLayerName++;
        return layerOld;
    }

    /**
     * Unlike addLayer, this sets no name and clears no other active flag. It inserts at pos in
     * both the list and the frame, then renumbers.
     */
    public void addLayerAt(Layer newLayer, int pos){
        newLayer.setActive(true);
        add(pos, newLayer);
        frameLayoutLayers.addView(newLayer, pos);
        updateIDs();
        numLayerName++;
    }

    public void addFormaLayerActive(Forma forma) {
        for (int i = 0; i < this.size(); i++) {
            Layer l = this.get(i);
            if (l.isActive()) {
                // If no layer is active, the shape is added nowhere.
                l.addForma(forma);
                break;
            }
        }
    }

    public Formas getFormasAllLayers() {
        Formas formas = new Formas();
        for (int i = 0; i < this.size(); i++) {
            formas.addAll(this.get(i).getFormas());
        }
        return formas;
    }

    /**
     * Locked layers are skipped, matching Layer.getFormaInTouch. The lists come from each layer's
     * last draw.
     */
    public Formas getFormasInClipeAllLayers() {
        Formas formas = new Formas();
        for (int i = 0; i < this.size(); i++) {
            if (!this.get(i).isLocked()) {
                formas.addAll(this.get(i).getFormasInClip());
            }
        }
        return formas;
    }

    public void removeForma(Forma forma) {
        for (int i = 0; i < this.size(); i++) {
            // Removes straight from the shape list, so the adapter is not notified and IDs are not
            // renumbered here.
            if (this.get(i).getFormas().remove(forma)) {
                break;
            }
        }
    }

    public FrameLayout getLayoutLayers(){
        return frameLayoutLayers;
    }

    public void swapLayers(int x, int y) {
        Collections.swap(this, x, y);
        // Rebuilding the children in list order keeps the drawing order in step with the swapped
        // list.
        frameLayoutLayers.removeAllViews();
        for (int i = 0; i < this.size(); i++) {
            frameLayoutLayers.addView(this.get(i));
        }
        updateIDs();
    }

    public int clearSelection() {
        int idOld = -1;
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).isActive()) {
                idOld = i;
                this.get(i).setActive(false);
                break;
            }
        }
        return idOld;
    }

    public void updateLayerSelected() {
        for (int lay = 0; lay < this.size(); lay++) {
            if (this.get(lay).isActive()) {
                this.get(lay).invalidate();
                break;
            }
        }
    }

    public Layer deleteLayerSelected() {
        Layer layer = null;
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).isActive()) {
                layer = this.remove(i);
                // The same index works for both because the frame's children mirror the list. If
                // no layer is active, null is returned and IDs are still renumbered.
                frameLayoutLayers.removeViewAt(i);
                break;
            }
        }
        updateIDs();
        return layer;
    }

    public int setLayerSelect(int idNew) {
        int idOld = -1;
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).isActive()) {
                idOld = i;
                this.get(i).setActive(false);
                break;
            }
        }
        // idNew must be a valid index, or get throws after the old layer has already been
        // deactivated.
        this.get(idNew).setActive(true);
        return idOld;
    }


    public int getIndexLayerSelect(){
        int idLayer = -1;
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).isActive()) {
                idLayer = i;
                break;
            }
        }
        return idLayer;
    }

    public Layer getLayerSelect() {
        Layer layerSel = null;
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).isActive()) {
                layerSel = this.get(i);
                break;
            }
        }
        return layerSel;
    }

    public void removeAllFormas(Formas formasSelected){
        // The ToolLayers fragment is looked up through the last selected shape's layer to decide
        // whether per-item notifications are needed. formasSelected must not be empty, because
        // lastElement throws on an empty list.
        Fragment fragmentRunning  = formasSelected.lastElement().getLayer().getDocumento().getMainActivity().getSupportFragmentManager().findFragmentByTag("ToolLayers");

        if ((ToolLayers) fragmentRunning == null){
            for (int i = formasSelected.size() - 1; i >= 0; i--) {
                formasSelected.get(i).getLayer().getFormas().remove(formasSelected.get(i));
            }
        } else {
            // Shapes are removed from the end backwards. Each notification uses the shape's ID
            // from before removal, because renumbering happens only once, in updateLayersAllIDs
            // after the loop.
            for (int i = formasSelected.size() - 1; i >= 0; i--) {
                formasSelected.get(i).getLayer().getFormas().remove(formasSelected.get(i));
                formasSelected.get(i).getLayer().notifyItemRemoved(formasSelected.get(i).ID);
            }
        }
        updateLayersAllIDs();
    }

    public void updateIDs(){
        for (Layer layer: this){
            layer.ID = this.indexOf(layer);
        }
    }

    private void updateLayersAllIDs(){
        for(Layer layer: this){
            layer.getFormas().updateIDs();
        }
    }

}
