/*
 * Lists the merge modes named in the list_merge string array and highlights one selected row. Each
 * row previews the same two sample bitmaps combined according to that row's position. Both bitmaps
 * are decoded once in the constructor and shared by every row. Taps go to the registered
 * ItemClickListener with the row position. The caller reports the chosen row back through
 * setHolderSelection, which redraws the old and new rows.
 */
package br.com.midanix.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.views.ImageMerger;

public class AdapterMerge extends RecyclerView.Adapter<AdapterMerge.ViewHolderForma> {
    private final MainActivity mMainActivity;
    private final String[] mergeNames;
    private final Bitmap bmpBackground;
    private final Bitmap bmpPreview;
    private ItemClickListener mClickListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first mode shows as selected before any
     * tap.
     */
    private int holderSelection = 0;

    public AdapterMerge(MainActivity mainActivity) {
        mMainActivity = mainActivity;
        bmpBackground = BitmapFactory.decodeResource(mMainActivity.getResources(), R.drawable.filtro1a);
        bmpPreview = BitmapFactory.decodeResource(mMainActivity.getResources(), R.drawable.filtro1b);
        mergeNames = mMainActivity.getResources().getStringArray(R.array.list_merge);
    }

    @Override
    public ViewHolderForma onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mMainActivity);
        View view = mInflater.inflate(R.layout.list_merges_picker, parent, false);
        return new ViewHolderForma(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderForma holder, int position) {
        holder.textView.setText(mergeNames[position]);
        holder.imagePreview.setBitmapDown(bmpBackground);
        holder.imagePreview.setBitmapUp(bmpPreview);

        // Rows are recycled, so the background is set in both branches; otherwise a reused view
        // could keep the green highlight of another row.
        if (position == holderSelection) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mMainActivity, R.color.SeaGreen));
        } else {
            holder.itemView.setBackgroundColor(Color.BLACK);
        }

        // The row position is handed to ImageMerger as its filter index, which ties each preview
        // to its row number.
        holder.imagePreview.setColorFilter(position);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mergeNames.length;
    }

    public class ViewHolderForma extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageMerger imagePreview;

        TextView textView;

        public ViewHolderForma(View view) {
            super(view);
            imagePreview = view.findViewById(R.id.iv_preview_merge);
            textView = view.findViewById(R.id.tv_title_merge);

            view.setOnClickListener(this);
        }

        public void onClick(View view) {
            if (mClickListener != null) {
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                // being removed, and that value is passed on unchanged.
                mClickListener.onItemClick(view, getBindingAdapterPosition());
            }

        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setHolderSelection(int holderSelection) {
        int holderSelectionPrevious = this.holderSelection;
        this.holderSelection = holderSelection;
        // The new index is always stored, but the rows are redrawn only when it is inside the
        // list. Example: moving from 0 to 3 in a ten-name list redraws rows 0 and 3. An index of
        // 10 or more becomes the selection without any redraw.
        if (holderSelection < getItemCount()) {
            notifyItemChanged(holderSelectionPrevious);
            notifyItemChanged(holderSelection);
        }
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
