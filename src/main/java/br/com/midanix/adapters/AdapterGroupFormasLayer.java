/*
 * Lists the formas being edited in the document as layer rows, each with a preview bitmap, a mask
 * or class-name label and a highlight for selected formas. The Formas collection is fetched from
 * mMainActivity.mDocumento.getFormasInEdit() once in the constructor. The adapter therefore keeps
 * showing that collection even if the document later returns another one. Each bind also registers
 * this adapter on the forma's layer. Raw touches on rows go with their position to the
 * ItemClickListener.
 */
package br.com.midanix.adapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdBitmap;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;

public class AdapterGroupFormasLayer extends RecyclerView.Adapter<AdapterGroupFormasLayer.ViewHolderForma> {

    private final Formas mFormas;
    private final MainActivity mMainActivity;
    private AdapterListGroupFormasLayer mAdapterListGroupFormasLayer;
    /**
     * Holds this same instance, assigned first in the constructor, so it can be handed to each
     * forma's layer during binding.
     */
    private final AdapterGroupFormasLayer mAdapterGroupFormasLayer;
    private ItemClickListener mClickListener;
    private final RecyclerView mRecyclerVierGroupLayers;

    // data is passed into the constructor
    public AdapterGroupFormasLayer(MainActivity mainActivity, RecyclerView rvGLayers) {
        mAdapterGroupFormasLayer = this;
        this.mMainActivity = mainActivity;
        // Must run after mMainActivity is assigned on the line above, since mFormas is read
        // through it.
        this.mFormas = mAdapterGroupFormasLayer.mMainActivity.mDocumento.getFormasInEdit();
        this.mRecyclerVierGroupLayers = rvGLayers;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolderForma onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mMainActivity);
        View view = layoutInflater.inflate(R.layout.list_formas_layer_picker, parent, false);
        return new ViewHolderForma(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolderForma holder, int position) {
        // A position past the last index returns before any view is touched, so the holder keeps
        // its previous content.
        if(position > mFormas.size()-1) { return; }
        Forma forma = mFormas.get(position);

        // Lets each shown forma's layer reach this adapter. This runs on every bind, so formas
        // added later get the reference too.
        forma.getLayer().setAdapterGroupFormasLayer(mAdapterGroupFormasLayer);

        if(!mFormas.get(position).getFormasMask().isEmpty()) {
            holder.textView.setText(mMainActivity.getResources().getText(R.string.mask));
        } else {
            holder.textView.setText(forma.getClass().getSimpleName());
        }

        // The preview is rendered anew from the forma on every bind.
        holder.imagePreview.setImageBitmap(crdBitmap.getBitmapLayerPreview(forma));

        if(forma.isSelected()) {
            holder.itemView.setBackgroundColor(Color.rgb(60, 180, 110));
        } else {
            holder.itemView.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return mFormas.size();
    }

    public void scrollToPosition(int posForma) {
        // Scrolls the RecyclerView passed to the constructor so that the given row comes into
        // view.
        mRecyclerVierGroupLayers.scrollToPosition(posForma);
    }

    public class ViewHolderForma extends RecyclerView.ViewHolder implements View.OnTouchListener {
        public ImageView imagePreview;
        TextView textView;

        public ViewHolderForma(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.iv_preview_forma_layer);
            textView = itemView.findViewById(R.id.tv_title_forma_layer);
            itemView.setOnTouchListener(this);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The listener's result decides whether the touch is consumed; false is returned when
            // no listener is set.
            if (mClickListener != null) return mClickListener.onItemTouch(view, motionEvent, getBindingAdapterPosition());
            return false;
        }
    }

    public void setAdapterListGroupFormasLayer(AdapterListGroupFormasLayer adapterListGroupFormasLayer) {
        // Stored so other code can read it back through getAdapterListGroupFormasLayer; this
        // adapter does not call it itself.
        mAdapterListGroupFormasLayer = adapterListGroupFormasLayer;
    }

    public AdapterListGroupFormasLayer getAdapterListGroupFormasLayer() {
        return mAdapterListGroupFormasLayer;
    }

    // allows touch events to be caught
    public void setOnTouchListener(ItemClickListener itemTouchListener) {
        this.mClickListener = itemTouchListener;
    }

    public Formas getFormas() { return mFormas; }

    // implement this method to respond to touch events
    public interface ItemClickListener {
        boolean onItemTouch(View view, MotionEvent motionEvent, int position);

    }
}
