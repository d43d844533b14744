/*
 * Shows downloadable model posts as image tiles in a staggered grid, loading each post's image
 * with Glide and reporting taps by position to an ItemClickListener. The list is held by
 * reference, so whoever changes it must notify the adapter.
 */
package br.com.midanix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.midanix.R;
import br.com.midanix.objects.Post;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterModelsDownload extends RecyclerView.Adapter<AdapterModelsDownload.ViewHolder> {
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final ArrayList<Post> mData;
    /**
     * Fixed tile height in pixels; a value of 0 or less keeps the height from the row layout.
     */
    private final int mHeight;

    private ItemClickListener mClickListener;

    // constructor
    public AdapterModelsDownload(Context context, ArrayList<Post> data, int height) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = data;
        mHeight = height;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_models_download, parent, false);
        if (mHeight > 0) {
            // The cast holds only when the RecyclerView uses a StaggeredGridLayoutManager, because
            // inflating with the parent takes the layout params from its layout manager.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            params.height = mHeight;
        }
        return new ViewHolder(view);
    }

    // binds the data for that row in the RecyclerView
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // White shows behind the tile until Glide finishes loading, and under any transparent
        // pixels of the image.
        holder.imageView.setBackgroundColor(Color.WHITE);
        // Glide is tied to the constructor's context, so loads follow that context's lifecycle. A
        // recycled view gets the new request, which replaces any pending one on that view.
        Glide.with(mContext).load(mData.get(position).getImage()).into(holder.imageView);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_preview_models);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(view, getBindingAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
      this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
