package br.com.midanix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.R;
import br.com.midanix.objects.Post;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * List of posts, each showing its image and title.
 */
public class AdapterPosts extends RecyclerView.Adapter<AdapterPosts.ViewHolder> {
    /**
     * Both sizes default to 0 and must be set before rows are bound.
     */
    public float maxWidth;
    public float maxHeight;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final ArrayList<Post> mData;

    private ItemClickListener mClickListener;

    // constructor
    public AdapterPosts(Context context, ArrayList<Post> data) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_posts, parent, false);
        return new ViewHolder(view);
    }

    // binds the data for that row in the RecyclerView
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // FrameLayout.LayoutParams takes width then height, so width comes from maxWidth and
        // height from maxHeight; left at 0 the image gets zero size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) maxWidth, (int) maxHeight);
        params.gravity = Gravity.CENTER;
        // New params on every bind replace whatever the row layout defined.
        holder.imageView.setLayoutParams(params);
        holder.imageView.setBackgroundColor(Color.WHITE);
        // Loading into the same ImageView lets Glide drop the previous holder's pending request.
        Glide.with(mContext).load(mData.get(position).getImage()).into(holder.imageView);
        String title = mData.get(position).getTitle();
        holder.textView.setText(title);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_preview_posts);
            textView = itemView.findViewById(R.id.tv_title_file);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be NO_POSITION (-1) while the holder is being rebound or removed.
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
