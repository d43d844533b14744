/*
 * Collects export options in a dialog: a file name, a MIME type chosen by four radio buttons (each
 * also shows its matching extension), and whether only the selected shapes are exported. Callers
 * must call setMainActivity and setPathFile before the view is created, because onViewCreated
 * reads both. Tapping the shown path launches the activity's folder-tree picker through
 * arlExportFile and closes the dialog. After any dismissal, the listener passed to
 * setOnDismissListener runs and can read isOk, getFileType, getFileName and getSelectedType.
 */
package br.com.midanix.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;

import java.util.Objects;

public class dialogExportFile extends DialogFragment {
    EditText etFileName;
    private MainActivity mainActivity;
    private DialogInterface.OnDismissListener mOnDismiss;
    private String pathFile;
    /**
     * Starts as PNG; each radio button's checked listener replaces it only when that button
     * becomes checked.
     */
    private String fileType = "image/png";
    /**
     * Becomes true only through the OK button, so closing from the path tap, Cancel or outside the
     * dialog leaves it false.
     */
    private boolean isOk = false;
    /**
     * Set to 1 only when the checkbox is checked and the document has a selection; otherwise it is
     * 0.
     */
    private int selectedType;

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window span the full width and only as tall as its content; requireNonNull
        // throws if the dialog or its window is absent.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_export_file, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etFileName = view.findViewById(R.id.et_name_file_export);
        TextView tvExtension = view.findViewById(R.id.tv_extension_export);
        TextView tvMsgError = view.findViewById(R.id.tv_msg_error_export);

        TextView tvPathFile = view.findViewById(R.id.tv_path_file_export);
        // Shows null text if setPathFile was not called first.
        tvPathFile.setText( this.pathFile );
        tvPathFile.setOnClickListener( v -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // Needs mainActivity set beforehand; dismissing right after launch leaves isOk false,
            // so the dismiss listener sees the export as not confirmed.
            mainActivity.arlExportFile.launch(intent);
            dismiss();
        });

        RadioButton rbExpPNG = view.findViewById(R.id.rb_export_png);
        rbExpPNG.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                fileType = "image/png";
                tvExtension.setText(".png");
            }
        });

        RadioButton rbExpJPG = view.findViewById(R.id.rb_export_jpg);
        rbExpJPG.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                fileType = "image/jpeg";
                tvExtension.setText(".jpg");
            }
        });

        RadioButton rbExpPDF = view.findViewById(R.id.rb_export_pdf);
        rbExpPDF.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                fileType = "application/pdf";
                tvExtension.setText(".pdf");
            }
        });

        RadioButton rbExpSVG = view.findViewById(R.id.rb_export_svg);
        rbExpSVG.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                fileType = "image/svg+xml";
                tvExtension.setText(".svg");
            }
        });

        CheckBox cbOnlySelected = view.findViewById(R.id.cb_only_selected_export);
        cbOnlySelected.setOnCheckedChangeListener( (compoundButton, isChecked) -> {
                if (isChecked) {
                    // With nothing selected the box is unchecked again; that setChecked(false)
                    // re-enters this listener with isChecked false, which resets selectedType to
                    // 0.
                    if (mainActivity.mDocumento.getFormasSelected().isSelected()) {
                        selectedType = 1;
                    } else {
                        cbOnlySelected.setChecked(false);
                        tvMsgError.setText(R.string.no_objects_selects);
                        tvMsgError.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    selectedType = 0;
                }
        });

        ImageButton ibOk = view.findViewById(R.id.ib_apply_export_file);
        ibOk.setOnClickListener(view1 -> {
            // Set before dismiss because onDismiss forwards to the caller's listener, which reads
            // isOk.
            isOk = true;
            dismiss();
        });

        ImageButton ibCancel = view.findViewById(R.id.ib_cancel_export_file);
        ibCancel.setOnClickListener(view1 -> {
            isOk = false;
            dismiss();
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        // Runs for every way the dialog closes, so the forwarded listener must check isOk to tell
        // confirm from cancel.
        super.onDismiss(dialogInterface);
        if (mOnDismiss != null) {
            mOnDismiss.onDismiss(dialogInterface);
        }
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismiss = onDismissListener;
    }

    public boolean isOk(){
        return isOk;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileName() {
        // Reads the EditText, so it works only after onViewCreated; the result has no extension,
        // since the extension is shown in a separate TextView.
        return etFileName.getText().toString();
    }

    public int getSelectedType(){
        return selectedType;
    }

    public void setPathFile( String file ) {
        this.pathFile = file;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
