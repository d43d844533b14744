package br.com.midanix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;

import java.util.Stack;

public class AdapterColorsGradientBar
        extends RecyclerView.Adapter<AdapterColorsGradientBar.ViewHolderColors> {

    /**
     * The stack is kept by reference, not copied, so pushes made through getListCores() or by the
     * caller change what the rows show once a notify call runs.
     */
    private final Stack<Integer> mListCores;
    private ItemClickListener mClickListener;
    private final MainActivity mMainActivity;

    // data is passed into the constructor
    public AdapterColorsGradientBar(MainActivity activity,
                                    Stack<Integer> listCores) {
        this.mMainActivity = activity;
        this.mListCores = listCores;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolderColors onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mMainActivity);
        View view = inflater.inflate(R.layout.list_color_picker, parent, false);
        return new ViewHolderColors(view);
    }

    // binds the color to the preview in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolderColors holder, int position) {
        // Stack indexes from the bottom, so row 0 shows the first color pushed, not the top of the
        // stack.
        holder.imagePreview.setBackgroundColor(mListCores.get(position));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mListCores.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolderColors extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imagePreview;

        public ViewHolderColors(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.preview_color_picker);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) if the row is being removed or
            // rebound, and it is passed on unchanged.
            if (mClickListener != null) mClickListener.onClick(v, getBindingAdapterPosition());
        }
    }

    /**
     * Returns the same stack the adapter reads from, not a copy.
     */
    public Stack<Integer> getListCores() {
        return mListCores;
    }

    // allows clicks events to be caught
    public void setOnClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implement this method to respond to click events
    public interface ItemClickListener {
        void onClick(View view, int position);
    }

}
