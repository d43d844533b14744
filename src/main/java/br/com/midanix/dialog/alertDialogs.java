/*
 * Static helpers that build and show an alert dialog with a warning icon and one "Ok" button,
 * using the given context. One uses a fixed title about blocked imports, and the other takes the
 * title from the caller.
 */
package br.com.midanix.dialog;

import android.app.AlertDialog;
import android.content.Context;

import br.com.midanix.R;

public class alertDialogs {

    public static void alertDialogImport(final Context context,
                                         String msg) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        alerta.setTitle(context.getString(R.string.import_forms_layer_blocked));
        alerta.setMessage(msg);
        //define um botão como positivo
        alerta.setPositiveButton("Ok", (arg0, arg1) -> {});

        alerta.setIcon(android.R.drawable.ic_dialog_alert);
        //cria o AlertDialog
        AlertDialog alert = alerta.create();
        //Exibe
        alert.show();
    }

    /**
     * Same as alertDialogImport except that the caller supplies the title.
     */
    public static void alertDialogFormas(final Context context, String title, String msg) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        alerta.setTitle(title);
        alerta.setMessage(msg);
        //define um botão como positivo
        alerta.setPositiveButton("Ok", (arg0, arg1) -> {});

        alerta.setIcon(android.R.drawable.ic_dialog_alert);
        //cria o AlertDialog
        AlertDialog alert = alerta.create();
        //Exibe
        alert.show();
    }
}
