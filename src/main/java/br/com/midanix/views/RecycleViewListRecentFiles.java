/*
 * Adapts two parallel lists for a RecyclerView: the bitmap at each index is the file preview, and
 * the Uri at the same index supplies its title. The item count comes from the bitmap list, so the
 * Uri list needs at least as many entries. Each row is inflated from a layout and bound with a
 * square preview of maxSize pixels. Clicks are forwarded with the row position to a listener the
 * caller registers.
 */
package br.com.midanix.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.R;

import java.util.ArrayList;
import java.util.Objects;

public class RecycleViewListRecentFiles extends RecyclerView.Adapter<RecycleViewListRecentFiles.ViewHolder>{

    private final ArrayList<Bitmap> mData;
    private final ArrayList<Uri> uris;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private final Context mContext;
    /**
     * Side length in pixels of every preview, read on each bind; it must be set before binding,
     * since the default 0 gives an empty image area.
     */
    public float maxSize;

    public RecycleViewListRecentFiles(Context mContext, ArrayList<Bitmap> mData, ArrayList<Uri> uris) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mData = mData;
        this.uris = uris;
    }

    @NonNull
    @Override
    public RecycleViewListRecentFiles.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.list_recent_files_picker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleViewListRecentFiles.ViewHolder holder, int position) {
        Bitmap bmp = mData.get(position);
        // A square of maxSize pixels centered through FrameLayout gravity; CENTER_INSIDE below
        // shrinks larger bitmaps to fit without cropping, and the white background fills the rest.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)maxSize, (int)maxSize);
        layoutParams.gravity = Gravity.CENTER;
        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setBackgroundColor(Color.WHITE);

        holder.imageView.setImageBitmap(bmp);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        String title = getFileName(uris.get(position));
        holder.textView.setText(title);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public Uri getItem(int id) { return uris.get(id); }

    /**
     * Returns the live list rather than a copy, so callers that change it must notify the adapter
     * themselves.
     */
    public ArrayList<Uri> getUriList(){
        return uris;
    }

    public ArrayList<Bitmap> getDataList(){
        return mData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_preview_file);
            textView = itemView.findViewById(R.id.tv_title_file);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter data is
            // changing, and that value is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @SuppressLint("Range")
    private String getFileName(Uri uri) {
        String result = null;
        if (Objects.equals(uri.getScheme(), "content")) {

            //noinspection resource,resource
            try (Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }

        }

        if (result == null) {
            result = uri.getPath();
            if (result != null) {
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        }

        return result;
    }
}
