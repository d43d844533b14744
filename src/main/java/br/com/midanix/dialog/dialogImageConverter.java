/*
 * Shows a small confirmation dialog with two options, a transparent background and deleting the
 * objects. The checkbox listeners copy each state into a field as it changes, so the values stay
 * readable after the view is gone. OK or cancel sets isOk and dismisses, then onDismiss forwards
 * to the caller's listener, where isOk, isTransparent and isDeleteObjects can be read.
 */
package br.com.midanix.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.midanix.R;

import java.util.Objects;

public class dialogImageConverter extends DialogFragment {

    private boolean isOk = false;
    /**
     * Both option flags stay false unless the user toggles the matching checkbox.
     */
    private boolean isTransparent = false;
    private boolean isDeleteObjects = false;
    private DialogInterface.OnDismissListener mOnDismiss;

    /**
     * Full screen width, with the height fitted to the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_image_converter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CheckBox cbTransparent = view.findViewById(R.id.cb_transparent_image_converter);
        CheckBox cbDeleteObjects = view.findViewById(R.id.cb_delete_objects_image_converter);
        cbTransparent.setOnCheckedChangeListener((b, aBoolean) -> isTransparent = aBoolean);

        cbDeleteObjects.setOnCheckedChangeListener((b, aBoolean) -> isDeleteObjects = aBoolean);

        ImageButton ibOK = view.findViewById(R.id.ib_apply_image_converter);
        ibOK.setOnClickListener(v -> {
            isOk = true;
            dismiss();
        });

        ImageButton ibCancel = view.findViewById(R.id.ib_cancel_image_converter);
        ibCancel.setOnClickListener(v -> {
            isOk = false;
            dismiss();
        });
    }

    /**
     * Calls the caller's listener after super, so the flags are final by then.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismiss != null) mOnDismiss.onDismiss(dialog);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mOnDismiss = listener;
    }

    public boolean isOk() {
        return isOk;
    }
    public boolean isTransparent() {
        return isTransparent;
    }
    public boolean isDeleteObjects() {
        return isDeleteObjects;
    }
}
