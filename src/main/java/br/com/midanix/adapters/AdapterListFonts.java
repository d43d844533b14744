/*
 * Lists font samples, each row copying the text, hint and typeface of one TextView in a Stack. The
 * row at mItemSelect gets an Aqua background and all other rows a transparent one. The selection
 * is set by index or by finding the first hint equal to a given string. A click only forwards the
 * stack and position to the listener and does not change the selection.
 */
package br.com.midanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;
import java.util.Stack;

import org.json.JSONException;

public class AdapterListFonts extends RecyclerView.Adapter<AdapterListFonts.ViewHolder> {

    private final Stack<TextView> mData;
    private final Context mContext;
    private ItemClickListener mClickListener;
    /**
     * Starts at 0 and changes only through the setters; neither setter notifies the adapter, so
     * the highlight moves on the next bind.
     */
    private int mItemSelect = 0;

    // data is passed into the constructor
    public AdapterListFonts(Context context, Stack<TextView> data) {
        this.mContext = context;
        this.mData = data;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.custom_font_list, parent,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView.setText(mData.get(position).getText());
        holder.textView.setHint(mData.get(position).getHint());
        holder.textView.setTypeface(mData.get(position).getTypeface());
        if(mItemSelect == position){
            holder.itemView.setBackgroundColor(mContext.getColor(R.color.Aqua));
        }else{
            // A colour of 0 is fully transparent, clearing a highlight left on a recycled row.
            holder.itemView.setBackgroundColor(0);
        }
    }



    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_font_list);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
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

    public TextView getTextViewSelect() {
        // Returns the source TextView at the selected index, not the row view.
        return mData.get(mItemSelect);
    }

    public int getItemSelect() {
        return mItemSelect;
    }

    public void setItemSelect(int index) {
        this.mItemSelect = index;
    }

    /**
     * Picks the first item whose hint text equals uuid; when none matches, the selection stays as
     * it was.
     */
    public void setItemSelect(String uuid) {
        for (int i = 0; i < mData.size(); i++) {
            if(mData.get(i).getHint().toString().equals(uuid)){
                this.mItemSelect = i;
                break;
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, Stack<TextView> mData, int position) throws JSONException;
    }

}
