/*
 * Reports a failed undo to Crashlytics, logging the size details as a breadcrumb and recording the
 * message as a non-fatal exception, and then finishes the current design.
 */
package br.com.midanix.crd;

import androidx.annotation.NonNull;

import br.com.midanix.MainActivity;
import br.com.midanix.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class crdErrors {

    public static void fatalErrorUndo(@NonNull MainActivity mainActivity, String msgError, String extraMsgError) {
        String mMessage = mainActivity.getString(R.string.error_undo) + msgError;
        String mExtraMessage = mainActivity.getString(R.string.error_undo_size) + extraMsgError;

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(mExtraMessage);
        crashlytics.recordException(new Exception(mMessage));

        // Runs after reporting, so the log and exception are recorded first.
        mainActivity.openSaveThread.finishDesign();
    }

}
