/*
 * Shows a dialog that asks for a name and a destination for a new document before it is saved.
 * Tapping the path text asks MainActivity to open its save-location picker, so setMainActivity
 * must be called first. The result comes back through setPathFile and setUri. OK or cancel sets
 * isOk and dismisses, and the caller's dismiss listener then reads getFileName, getUri and isOk.
 */
package br.com.midanix.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;

import java.util.Objects;

public class dialogSaveNewDoc extends DialogFragment {

    private boolean                             isOk = false;
    private DialogInterface.OnDismissListener   mOnDismiss;
    EditText    etFileName;
    TextView    tvPathFile;
    MainActivity mainActivity;
    String      pathFile;
    private Uri  mUri;
    /**
     * Sets the layout before super.onResume so the dialog spans the screen width and fits its
     * content height.
     */
    @Override
    public void onResume() {
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    /**
     * ADJUST_RESIZE lets the dialog resize when the keyboard opens for the name field.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        //redimensiona o dialogo quando o teclado abre
        Objects.requireNonNull(d.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return d;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_save_new_doc, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etFileName = view.findViewById(R.id.et_file_name);
        tvPathFile = view.findViewById(R.id.tv_path_file);
        tvPathFile.setText(pathFile);
        // Delegates choosing the location to MainActivity; mainActivity must already be set or
        // this tap fails.
        tvPathFile.setOnClickListener(view1 -> mainActivity.openLauncherSaveNewFile());

        ImageButton ib_apply_dialog =  view.findViewById(R.id.ib_save_new_doc);
        ib_apply_dialog.setOnClickListener(view12 -> {
            isOk = true;
            dismiss();
        });

        ImageButton ib_cancel_dialog =  view.findViewById(R.id.ib_cancel_save_new_doc);
        ib_cancel_dialog.setOnClickListener(view12 -> {
            isOk = false;
            dismiss();
        });
    }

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

    /**
     * An empty name falls back to the name_new_project string. It reads etFileName, so it only
     * works after onViewCreated.
     */
    public String getFileName() {
        return etFileName.getText().toString().isEmpty() ? getString(R.string.name_new_project) : etFileName.getText().toString();
    }

    /**
     * Can be called before or after the view exists. Before, the value is kept and shown by
     * onViewCreated; after, the label is updated at once.
     */
    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
        if (tvPathFile != null) tvPathFile.setText(pathFile);
    }

    /**
     * Holds whatever URI the caller set through setUri; the dialog does not change it.
     */
    public Uri getUri(){return mUri;}
    public void setUri(Uri uri){this.mUri = uri;}

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
