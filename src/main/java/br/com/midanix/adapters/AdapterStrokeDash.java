/*
 * Lists stroke dash patterns as numbered rows with a shared icon and reports taps by position to
 * an ItemClickListener. Each pattern is stored as a two-element Float array of dash length and
 * gap. The stack passed in is kept and returned by reference, so addNewDash and the caller work on
 * the same list.
 */
package br.com.midanix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;

import java.util.Stack;

public class AdapterStrokeDash extends RecyclerView.Adapter<AdapterStrokeDash.ViewHolderForma> {

    private final MainActivity mMainActivity;
    /**
     * Each entry holds {value, space} in the order addNewDash writes it.
     */
    private final Stack<Float[]> mDashList;
    private ItemClickListener mClickListener;

    public class ViewHolderForma extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imagePreview;

        TextView textView;

        public ViewHolderForma(View view) {
            super(view);
            imagePreview = view.findViewById(R.id.imageview_dashpicker);
            textView = view.findViewById(R.id.tv_title_dashpicker);

            view.setOnClickListener(this);
        }

        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getBindingAdapterPosition());
        }
    }

    // constructor
    public AdapterStrokeDash(MainActivity mainActivity, Stack<Float[]> dashList) {
        mMainActivity = mainActivity;
        mDashList = dashList;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolderForma onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mMainActivity);
        View view = mInflater.inflate(R.layout.list_dash_picker, parent, false);
        return new ViewHolderForma(view);
    }

    // binds the data for that row in the RecyclerView
    @Override
    public void onBindViewHolder(ViewHolderForma holder, int position) {
        // Each row's title is the trace string followed by its index, so labels follow position
        // rather than the dash values.
        String title = (mMainActivity.getText(R.string.trace)) + " " + position;
        holder.textView.setText(title);
        holder.imagePreview.setImageResource(R.drawable.ic_adjust);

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
     * Returns the live stack, not a copy; changes made through it are not announced to the
     * RecyclerView.
     */
    public Stack<Float[]> getDashList() {
        return mDashList;
    }

    public void addNewDash(float value, float space) {
        Float[] r ={value, space};
        mDashList.add(r);
        // The new entry is last, so its index is size - 1. Example: a list of 3 grows to 4, and
        // row 3 is announced as inserted.
        notifyItemInserted(mDashList.size() - 1);
    }
}
