/*
 * Shows the preset colors from the colors array resource in a grid and forwards each tapped item
 * to the listener set through setClickListener. The colors are copied into a Stack in array order
 * and given to AdapterListColors. The adapter's clicks are passed on unchanged, and while no
 * listener is set they are ignored. The column count comes from the screen width divided by the
 * size of one color item.
 */
package br.com.midanix.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterListColors;

import java.util.Stack;

public class ToolColorPalette extends Fragment {

    /**
     * Optional receiver of tapped colors; it may be set before or after the view is created,
     * because the adapter's callback reads it at click time.
     */
    private ItemClickListener mClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.tool_color_palette,container,false);

        MainActivity main = (MainActivity) getActivity();
        if(main == null)
            return mView;

        // PALETA PADRAO DE CORES
        int[] colorsArray = getResources().getIntArray(R.array.colors);
        Stack<Integer> colorsIn = new Stack<>();

        for (int c: colorsArray)
            colorsIn.add(c);

        AdapterListColors adapter = new AdapterListColors(main, colorsIn);
        adapter.setClickListener((view, list, index) -> {

            if(mClickListener !=null)
                mClickListener.onItemClick(view,list,index);

        });

        int width = main.getResources().getDisplayMetrics().widthPixels;
        float colorItemSize = getResources().getDimension(R.dimen.color_picker);
        // Rounds to the nearest whole column: 1080 px / 120 px gives 9.0 + 0.5, so 9 columns, and
        // 1080 / 130 gives about 8.31 + 0.5, so 8.
        int columns = (int)(width / colorItemSize + 0.5f);
        GridLayoutManager mGLManager = new GridLayoutManager(main, columns);

        RecyclerView recyclerView = mView.findViewById(R.id.bar_fill_colors_list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mGLManager);

        return mView;
    }

    public interface ItemClickListener{
        /**
         * Passes the tapped view, the whole color stack and the index of the tapped color in it.
         */
        void onItemClick(View view, Stack<Integer> stack, int index);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }
}
