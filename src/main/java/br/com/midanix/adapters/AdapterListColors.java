/*
 * Shows a colour palette from a Stack of ints. Item 0 shows a hue background with the adjust icon,
 * item 1 a transparent tile with the remove icon, and every other item is filled with its own
 * colour. A click passes the whole stack and the position to the registered ItemClickListener; a
 * JSONException from it is logged and recorded with Crashlytics.
 */
package br.com.midanix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;
import java.util.Stack;

import org.json.JSONException;

public class AdapterListColors extends RecyclerView.Adapter<AdapterListColors.ViewHolder> {

    private final Drawable mIconAdjust;
    private final Stack<Integer> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    // data is passed into the constructor
    public AdapterListColors(Context context, Stack<Integer> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        // Loaded once and reused as the foreground of item 0 on every bind.
        this.mIconAdjust = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_adjust, context.getTheme());
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.list_color_picker, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final int cor = mData.get(position);
        // Each branch resets the background, image and foreground that the other branches set,
        // because a recycled view may still carry them.
        if (position == 0) {
            holder.imageView.setBackgroundResource(R.drawable.colors_hue_background);
            holder.imageView.setForeground(this.mIconAdjust);
            holder.imageView.setForegroundGravity(Gravity.CENTER);
            holder.imageView.setImageResource(0);
        }else if (position == 1) {
            holder.imageView.setBackgroundResource(R.drawable.tile_background_transparent);
            holder.imageView.setImageResource(R.drawable.ic_remove_bar);
            holder.imageView.setForeground(null);
        } else {
            holder.imageView.setBackground(null);
            holder.imageView.setBackgroundColor(cor);
            holder.imageView.setImageResource(0);
            holder.imageView.setForeground(null);
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.preview_color_picker);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, a click does nothing; an exception is recorded, not rethrown.
            if (mClickListener != null){
                try {
                    mClickListener.onItemClick(view, mData, getBindingAdapterPosition());
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, Stack<Integer> mData, int position) throws JSONException;
    }
}
