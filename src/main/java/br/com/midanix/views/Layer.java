/*
 * A view for one drawing layer that holds an ordered list of shapes belonging to a Documento.
 * onDraw applies the document's canvas matrix, draws only the shapes whose bounds meet the clip,
 * and records them in FormasInClip. getFormaInTouch later searches that list from the top down.
 * Each mutation renumbers shape IDs or notifies at them. When an adapter is attached, it also
 * notifies the adapter and rebuilds the preview bitmap.
 */
package br.com.midanix.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import br.com.midanix.adapters.AdapterFormasLayer;
import br.com.midanix.adapters.AdapterGroupFormasLayer;
import br.com.midanix.crd.crdBitmap;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;

import java.util.Collections;

public class Layer extends View {

    /**
     * This layer's position in its Layers stack. Layers.updateIDs rewrites it after inserts, swaps
     * and deletes.
     */
    public int ID;
    private final Formas mFormas = new Formas();
    private final Documento mDocumento;
    /**
     * Refilled on each draw with the clip bounds in document coordinates.
     */
    public final Rect boundClip = new Rect();
    private boolean isActive = false;
    private String mName;
    /**
     * Holds the shapes that passed the clip test on the last draw, in drawing order. It is empty
     * until the layer has drawn once.
     */
    private final Formas FormasInClip = new Formas();
    private AdapterFormasLayer mAdapterFormas;
    private AdapterGroupFormasLayer mAdapterGroupFormasLayer;
    private boolean isCollapse = false;
    private ImageView mImagePreview;
    private boolean isLocked = false;

    public Layer(Documento documento) {
        super(documento.getContext());
        mDocumento = documento;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The matrix is applied before the clip is read so that boundClip is in the same
        // coordinates as the shape bounds. For example, with a 2x zoom a 1000x800 view yields clip
        // bounds of 500x400.
        canvas.concat(mDocumento.getMatrixCanvas());
        canvas.getClipBounds(boundClip);
        FormasInClip.clear();
        for (Forma forma : mFormas) {
            if (Rect.intersects(boundClip, forma.getBoundsFullRect())) {
                forma.draw(canvas);
                FormasInClip.add(forma);
            }
        }
    }

    public void addForma(Forma forma) {
        forma.setLayer(this);
        mFormas.addForma(forma);
        // The adapter is told the ID as it stands after mFormas.addForma.
        notifyItemInserted(forma.ID);
    }

    public void addFormas(Formas formas) {
        for (Forma forma : formas) {
            addForma(forma);
        }
    }

    public void removeForma(Forma forma) {
        // The adapter is notified only when the shape was found and removed.
        if (mFormas.removeForma(forma))
            notifyItemRemoved(forma.ID);
    }

    public void removeFormas(Formas formas) {
        for (Forma forma : formas) {
            mFormas.remove(forma);
            notifyItemRemoved(forma.ID);
            mFormas.updateIDs();
        }
        // IDs are renumbered after each removal, so every notification above uses current positions.
        mFormas.updateIDs();
    }

    public Forma removeFormaAt(int position) {
        Forma forma = mFormas.get(position);
        // The removal is reported at the old position, and the remaining shapes are then
        // renumbered. For example, removing index 1 of three shapes leaves IDs 0 and 1.
        mFormas.removeElementAt(position);
        notifyItemRemoved(position);
        mFormas.updateIDs();
        return forma;
    }

    public void insertFormaAt(Forma forma, int position) {
        // A position equal to size() appends. Anything outside 0..size() is ignored, and no
        // notification is sent.
        if (position < 0 || position > mFormas.size()) return;
        forma.setLayer(this);
        mFormas.insertElementAt(forma, position);
        // IDs are renumbered before the notification, so the adapter and the preview see indices
        // that match.
        mFormas.updateIDs();
        notifyItemInserted(position);
    }

    public Forma setElementAt(Forma forma, int index) {
        forma.setLayer(this);
        // set returns the shape it replaced. That shape's layer reference and ID are left
        // untouched.
        Forma f = mFormas.set(index, forma);
        forma.ID = index;
        notifyItemChanged(index);
        return f;
    }

    public void swapFormas(int i, int j) {
        Collections.swap(mFormas, i, j);
        // Only the two swapped shapes change position, so only their IDs need rewriting.
        mFormas.get(i).ID = i;
        mFormas.get(j).ID = j;
        notifyItemMoved(i, j);
    }

    public Formas getFormas() {
        return mFormas;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Documento getDocumento() {
        return mDocumento;
    }

    public Formas getFormasInClip() {
        return FormasInClip;
    }

    public void setCollapse(boolean collapse) {
        isCollapse = collapse;
    }

    public boolean getIsCollapse() {
        return isCollapse;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public Forma getFormaInTouch(float x, float y, float regionTouch) {
        // Locked layers and layers set to GONE are never hit-tested.
        if (isLocked || this.getVisibility() == View.GONE) return null;
        // Searching backwards means the shape drawn last, which is visually on top, wins when
        // several contain the point.
        for (int i = FormasInClip.size() - 1; i >= 0; i--) {
            if (FormasInClip.get(i).containForma(x, y, regionTouch)) {
                return FormasInClip.get(i);
            }
        }
        return null;
    }

    public void notifyItemInserted(int pos) {
        // When an adapter is attached, mImagePreview is used without a check, so the preview view
        // must be set along with the adapter.
        if (mAdapterFormas != null){
            mAdapterFormas.notifyItemInserted(pos);
            mImagePreview.setImageBitmap(crdBitmap.getBitmapLayerPreview(mFormas));
        }
    }

    public void notifyItemRemoved(int pos) {
        if (mAdapterFormas != null){
            mAdapterFormas.notifyItemRemoved(pos);
            mImagePreview.setImageBitmap(crdBitmap.getBitmapLayerPreview(mFormas));
        }
    }

    public void notifyItemChanged(int pos) {
        if (mAdapterFormas != null){
            mAdapterFormas.notifyItemChanged(pos);
            mImagePreview.setImageBitmap(crdBitmap.getBitmapLayerPreview(mFormas));
        }
    }

    public void notifyItemMoved(int i, int j) {
        if (mAdapterFormas != null){
            mAdapterFormas.notifyItemMoved(i, j);
            mImagePreview.setImageBitmap(crdBitmap.getBitmapLayerPreview(mFormas));
        }
    }

    public void updateImagePreview(){
        // Unlike the notify methods, this checks only the preview view, so it works even without
        // an adapter.
        if(mImagePreview != null){
            mImagePreview.setImageBitmap(crdBitmap.getBitmapLayerPreview(mFormas));
        }
    }

    public AdapterFormasLayer getAdapterFormas() {
        return mAdapterFormas;
    }

    public void setAdapterFormasLayer(AdapterFormasLayer adapterFormasLayer) {
        mAdapterFormas = adapterFormasLayer;
    }

    public AdapterGroupFormasLayer getAdapterGroupFormasLayer() {
        return mAdapterGroupFormasLayer;
    }

    public void setAdapterGroupFormasLayer(AdapterGroupFormasLayer adapterGroupFormasLayer) {
        mAdapterGroupFormasLayer = adapterGroupFormasLayer;
    }

    public void setImagePreview(ImageView imagePreview) {
        mImagePreview = imagePreview;
    }
}
