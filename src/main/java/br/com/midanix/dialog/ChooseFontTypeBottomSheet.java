/*
 * Shows a bottom sheet where the user picks a font for the selected text shapes, using the
 * application's shared font adapter. onViewCreated sizes the sheet and binds the adapter. It marks
 * the current font when the last selected shape is a Texto. It then installs a click listener that
 * applies the chosen font to the document's selection through crdApplyChange and calls
 * setUndoX(1). The sheet needs the MainActivity passed to its constructor; without one, or after
 * any configuration change, it dismisses itself.
 */
package br.com.midanix.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.MainActivity;
import br.com.midanix.MyApplication;
import br.com.midanix.R;
import br.com.midanix.adapters.AdapterListFonts;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Texto;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ChooseFontTypeBottomSheet extends BottomSheetDialogFragment {
    /**
     * Null when the fragment is built through the no-arg constructor, which the fragment framework
     * uses when it re-creates the sheet.
     */
    private final MainActivity mMainActivity;

    public ChooseFontTypeBottomSheet() {
        this(null);
    }

    public ChooseFontTypeBottomSheet(MainActivity activity) {
        this.mMainActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choose_font_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A re-created sheet has no activity reference, so it closes before any of the lookups
        // below can fail.
        if (mMainActivity == null) {
            dismiss();
            return;
        }

        View parent = (View) view.getParent();
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parent);

        // Heights follow the screen: on a 2000-pixel-tall display the sheet opens at 400 pixels
        // and can expand to 1000.
        int windowHeight = requireActivity().getResources().getDisplayMetrics().heightPixels;
        bottomSheetBehavior.setMaxHeight((int) (windowHeight * .5));
        bottomSheetBehavior.setPeekHeight((int) (windowHeight * .2));

        AdapterListFonts adapterListFonts = ((MyApplication) mMainActivity.getApplication()).getFonts();

        RecyclerView recyclerView = view.findViewById(R.id.rv_list_fonts);
        recyclerView.setAdapter(adapterListFonts);
        recyclerView.setLayoutManager(new LinearLayoutManager(mMainActivity, LinearLayoutManager.VERTICAL, false));

        Forma forma = mMainActivity.mDocumento.getFormasSelected().getFormas().lastElement();
        if (forma instanceof Texto)
            adapterListFonts.setItemSelect(((Texto) forma).getNameFont());

        adapterListFonts.setClickListener((v, fontsList, position) -> {
            // The old row is redrawn before the selection index moves, so its highlight clears;
            // the newly chosen row is redrawn at the end.
            adapterListFonts.notifyItemChanged(adapterListFonts.getItemSelect());
            adapterListFonts.setItemSelect(position);
            TextView textView = fontsList.get(position);
            // The font's name is taken from the row's hint, not from its visible text.
            String nameFont = textView.getHint().toString();

            if (mMainActivity.mDocumento != null && mMainActivity.mDocumento.getFormasSelected().isSelected()) {
                crdApplyChange.applyChangeFont(mMainActivity.mDocumento, textView.getTypeface(), nameFont, textView.getId());
                mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
            }
            adapterListFonts.notifyItemChanged(position);
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as rotation, closes the sheet, so it never keeps heights
        // computed for the old screen.
        dismiss();
    }
}
