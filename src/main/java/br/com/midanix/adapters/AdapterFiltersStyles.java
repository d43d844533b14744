/*
 * Shows each color filter style of enumFilters.ColorFilterStyles as a row: one shared sample
 * bitmap tinted through that style's color matrix, labelled with the enum name. The row at
 * holderSelection gets a SeaGreen background and every other row black. setHolderSelection moves
 * that highlight by rebinding the old and new rows. Row clicks are forwarded with their position
 * to the ItemClickListener set through setClickListener.
 */
package br.com.midanix.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.enums.enumFilters;
import br.com.midanix.views.PreviewPicker;

public class AdapterFiltersStyles extends RecyclerView.Adapter<AdapterFiltersStyles.ViewHolderForma> {

    /**
     * Decoded once in the constructor and given to every row, so all rows preview the same image
     * under different matrices.
     */
    private final Bitmap bmpPreview;
    private final MainActivity mMainActivity;
    private ItemClickListener mClickListener;
    /**
     * Index of the highlighted row; it starts at 0, so the first style shows as selected before
     * any call to setHolderSelection.
     */
    private int holderSelection = 0;

    /**
     * Row order and count follow the enum's declaration order: position n maps to values()[n].
     */
    private final enumFilters.ColorFilterStyles[] mColorFiltersStyles = enumFilters.ColorFilterStyles.values();

    // data is passed into the constructor
    public AdapterFiltersStyles(MainActivity activity) {
        super();
        this.mMainActivity = activity;
        bmpPreview = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bmp_filter_estyle);
        activity.getResources().getStringArray(R.array.list_filters);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolderForma onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mMainActivity);
        View view = layoutInflater.inflate(R.layout.list_image_picker, parent, false);
        ViewHolderForma viewHolderForma = new ViewHolderForma(view);
        return viewHolderForma;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolderForma holder, @SuppressLint("RecyclerView") int position) {
        holder.imagePreview.setBmpPreview(bmpPreview);
        
        // The style's value becomes the ColorMatrix array, so it must hold the 20 floats a
        // ColorMatrix is built from.
        ColorMatrix colorMatrix = new ColorMatrix(mColorFiltersStyles[position].getValue());
        holder.imagePreview.setColorMatrix(colorMatrix);
        holder.textView.setText(mColorFiltersStyles[position].name());

        if (position == holderSelection) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.SeaGreen));
        } else {
            holder.itemView.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return mColorFiltersStyles.length;
    }

    public class ViewHolderForma extends RecyclerView.ViewHolder implements View.OnClickListener {

        public PreviewPicker imagePreview;
        private final TextView textView;

        public ViewHolderForma(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.preview_image_picker);
            textView = itemView.findViewById(R.id.title_image_picker);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getBindingAdapterPosition can be RecyclerView.NO_POSITION when the holder is not
            // bound at click time, and that value is passed on as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getBindingAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setHolderSelection(int holderSelection) {
        // Example: moving from 2 to 5 rebinds row 2 (back to black) and row 5 (SeaGreen). The new
        // index is stored even when it is not below getItemCount, and in that case no row is
        // refreshed.
        int oldPosition = this.holderSelection;
        this.holderSelection = holderSelection;
        if(holderSelection < this.getItemCount()) {
            notifyItemChanged(oldPosition);
            notifyItemChanged(holderSelection);
        }
    }
}
