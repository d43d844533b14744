/*
 * Panel view that flips the current selection about the center of its bounds, horizontally or
 * vertically. A checkbox decides whether the shapes are flipped in place through applyResize, or
 * duplicated first with applyDuplicateFormas, after which the shapes in the selection are scaled
 * directly. Building the panel also hands touches to the select tool and sets the toolbox icon.
 */
package br.com.midanix.tools;

import android.content.Context;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdApplyChange;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.FormasSelected;

public class ToolMirror extends LinearLayout {

    private final MainActivity mMainActivity;
    /**
     * Mirrors the checkbox and is read each time a flip button is clicked.
     */
    private boolean isDuplicate = false;

    public ToolMirror(MainActivity mainActivity) {
        super(mainActivity);

        mMainActivity = mainActivity;
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tool_mirror, this, true);

        Button btnFlipHorizontal = findViewById(R.id.btn_horizontal_toolmirror);
        Button btnFlipVertical = findViewById(R.id.btn_vertical_toolmirror);
        CheckBox cbDuplicate = findViewById(R.id.cb_duplicate_toolmirror);
        cbDuplicate.setOnCheckedChangeListener((compoundButton, bool) -> isDuplicate = bool);

        btnFlipHorizontal.setOnClickListener(view -> {

            FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
            if (formasSelected.isSelected()) {
                Matrix matrix = new Matrix();
                // Scale of -1 on x about the bounds center: with center x 50, a point at x 80
                // lands at 20 while y is unchanged.
                matrix.postScale(-1, 1, formasSelected.getBounds().centerX(), formasSelected.getBounds().centerY());

                // The matrix is built from the bounds before duplication, and setScale then
                // applies it to whatever the selection holds after applyDuplicateFormas.
                if (isDuplicate) {
                    crdApplyChange.applyDuplicateFormas(mMainActivity.mDocumento);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                    for (Forma f : formasSelected.getFormas()) f.setScale(matrix);
                } else {
                    crdApplyChange.applyResize(mMainActivity.mDocumento, matrix);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                }

                // Updates the selection after its shapes changed, then redraws.
                formasSelected.update();
                mMainActivity.mDocumento.updateUI();
            }
        });

        btnFlipVertical.setOnClickListener(view -> {
            FormasSelected formasSelected = mMainActivity.mDocumento.getFormasSelected();
            if (formasSelected.isSelected()) {
                Matrix matrix = new Matrix();
                // Same as the horizontal case with the sign on y: with center y 50, y 80 goes to
                // 20.
                matrix.postScale(1, -1, formasSelected.getBounds().centerX(), formasSelected.getBounds().centerY());

                if (isDuplicate) {
                    crdApplyChange.applyDuplicateFormas(mMainActivity.mDocumento);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                    for (Forma f : mMainActivity.mDocumento.getFormasSelected().getFormas()) f.setScale(matrix);
                } else {
                    crdApplyChange.applyResize(mMainActivity.mDocumento, matrix);
                    mMainActivity.mDocumento.getSaveEditions().setUndoX(1);
                }
                formasSelected.update();
                mMainActivity.mDocumento.updateUI();
            }
        });

        mainActivity.mDocumento.getToolSelect().registerTouch();
        mainActivity.mainBinding.actionbar.ibActionbarIconToolbox.setImageResource(R.drawable.ic_flip_horizontal);
    }
}
