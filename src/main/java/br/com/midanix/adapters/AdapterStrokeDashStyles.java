package br.com.midanix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.databinding.ListDashStylesPickerBinding;
import br.com.midanix.objects.StrokeStyle;
import br.com.midanix.views.PreviewPicker;

import java.util.Stack;

/**
 * Lists stroke presets; every row draws a line with the preset's width, dash and cap.
 */
public class AdapterStrokeDashStyles extends RecyclerView.Adapter<AdapterStrokeDashStyles.ViewHolderForma> {

    private final MainActivity mMainActivity;
    private final Stack<StrokeStyle> mDashList;
    private ItemClickListener mClickListener;

    public class ViewHolderForma extends RecyclerView.ViewHolder implements View.OnClickListener {
        public PreviewPicker imagePreview;

        public ViewHolderForma(ListDashStylesPickerBinding binding) {
            super(binding.getRoot());
            imagePreview = binding.previewPicker;

            binding.getRoot().setOnClickListener(this);
        }

        public void onClick(View view) {
            // The position can be NO_POSITION (-1) while the holder is being rebound or removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getBindingAdapterPosition());
        }
    }

    // constructor
    public AdapterStrokeDashStyles(MainActivity mainActivity, Stack<StrokeStyle> dashList) {
        mMainActivity = mainActivity;
        mDashList = dashList;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolderForma onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mMainActivity);
        return new ViewHolderForma(ListDashStylesPickerBinding.inflate(mInflater, parent, false));
    }

    // binds the data for that row in the RecyclerView
    @Override
    public void onBindViewHolder(ViewHolderForma holder, int position) {
        StrokeStyle strokeStyle = mDashList.get(position);
        // The width goes first, because setDash scales the intervals by it.
        holder.imagePreview.setStrokeWidth(strokeStyle.getStrokeWidth());
        holder.imagePreview.setDash(strokeStyle.getDash());
        holder.imagePreview.setCap(strokeStyle.getCap());
        holder.imagePreview.invalidate();
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mDashList.size();
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns the stack itself, so outside changes need a notify call.
     */
    public Stack<StrokeStyle> getDashList() {
        return mDashList;
    }
}
