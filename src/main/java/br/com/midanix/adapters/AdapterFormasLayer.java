/*
 * Lists each Forma of a Formas collection as a layer row, with a preview bitmap from crdBitmap and
 * a label, and highlights rows whose forma reports isSelected. Touches on a row are not turned
 * into clicks: the raw MotionEvent goes, with the row position, to the ItemClickListener, whose
 * return value decides whether the touch is consumed. The RecyclerView given to the constructor is
 * kept so scrollToPosition can move it.
 */
package br.com.midanix.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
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

public class AdapterFormasLayer extends RecyclerView.Adapter<AdapterFormasLayer.ViewHolderForma> {

    private final Formas mFormas;
    private final MainActivity mainActivity;
    private ItemClickListener mClickListener;
    private final RecyclerView mRecyclerViewFormas;

    // data is passed into the constructor
    public AdapterFormasLayer(MainActivity mainActivity, Formas formas, RecyclerView recyclerView) {
        this.mFormas = formas;
        this.mainActivity = mainActivity;
        this.mRecyclerViewFormas = recyclerView;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolderForma onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
        View view = layoutInflater.inflate(R.layout.list_formas_layer_picker, parent, false);
        return new ViewHolderForma(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolderForma holder, int position) {
        // A forma with any mask formas is labelled with the mask string; any other forma shows the
        // simple name of its runtime class.
        if(!mFormas.get(position).getFormasMask().isEmpty()) {
            holder.textView.setText(mainActivity.getResources().getText(R.string.mask));
        } else {
            holder.textView.setText(mFormas.get(position).getClass().getSimpleName());
        }

        Bitmap bitmap = crdBitmap.getBitmapLayerPreview(mFormas.get(position));
        holder.imagePreview.setImageBitmap(bitmap);
        // Keeps the bound forma on the holder, so the holder's forma matches the row currently
        // shown.
        holder.forma = mFormas.get(position);

        // The highlight is read from the forma itself, so it changes on screen only when this row
        // is rebound after isSelected changes.
        if(holder.forma.isSelected()) {
            holder.itemView.setBackgroundColor(Color.rgb(60, 180, 110));
        } else {
            holder.itemView.setBackgroundColor(Color.BLACK);
        }
    }

    public void scrollToPosition(int posForma) {
        // Scrolls the RecyclerView passed to the constructor so that the given row comes into
        // view.
        mRecyclerViewFormas.scrollToPosition(posForma);
    }

    @Override
    public int getItemCount() {
        return mFormas.size();
    }

    public class ViewHolderForma extends RecyclerView.ViewHolder implements View.OnTouchListener {
        ImageView imagePreview;
        TextView textView;
        Forma forma;

        public ViewHolderForma(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.iv_preview_forma_layer);
            textView = itemView.findViewById(R.id.tv_title_forma_layer);
            itemView.setOnTouchListener(this);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning the listener's result lets it consume the gesture. With no listener, false
            // is returned and the view handles the touch normally.
            if (mClickListener != null) return mClickListener.onItemTouch(view, motionEvent, getBindingAdapterPosition());
            return false;
        }
    }

    // allows touch events to be caught
    public void setOnTouchListener(ItemClickListener itemTouchListener) {
        this.mClickListener = itemTouchListener;
    }

    // implement this method to respond to touch events
    public interface ItemClickListener {
        boolean onItemTouch(View view, MotionEvent motionEvent, int position);

    }
}
