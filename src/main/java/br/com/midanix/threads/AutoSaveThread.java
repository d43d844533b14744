/*
 * Serialises the open drawing to disk on a dedicated Looper thread, so callers only post a request
 * and the writing happens off their own thread. save() allows at most two requests at a time
 * through the handler, and each handled message runs saveProject() and then frees one slot of the
 * counter. saveProject() writes the document, its layers and their shapes as line-separated text
 * into data.dat, writes a preview image beside it, and zips that folder into a .crd file. A
 * temporary project is zipped to project_temp.crd and then copied to project_copy.crd; a project
 * opened from a URI is zipped to project_copy.crd and then copied out to that URI. After a
 * successful zip, both paths record a URI in project_copy_uri.txt, and every attempt ends by
 * asking the activity's BitmapsThread to rebuild the zoom preview.
 */
package br.com.midanix.threads;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import br.com.midanix.MainActivity;
import br.com.midanix.R;
import br.com.midanix.crd.crdBitmap;
import br.com.midanix.crd.crdFiles;
import br.com.midanix.crd.crdSerialize;
import br.com.midanix.draw.Forma;
import br.com.midanix.views.Documento;
import br.com.midanix.views.Layer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;

public class AutoSaveThread extends Thread {

    private final MainActivity mainActivity;
    /**
     * Static, so it is shared by every AutoSaveThread and points at the thread whose run() set it
     * last; save() needs the thread to have been started and to have reached that assignment.
     */
    private static Handler handler;
    /** This thread's own Looper, set in run(); quit() ends it. */
    private Looper looper;

    /**
     * Counts save requests that are queued or running: 0 when idle and never above 2. It is read
     * and changed only under this object's monitor, in save() and in the handler.
     */
    private int MESSAGE_SAVE_WHAT = 0;

    public AutoSaveThread(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        looper = Looper.myLooper();
        // Bound to this thread's Looper, so handleMessage and the whole save run here and never on
        // the caller's thread.
        handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            @Override
            public void handleMessage(Message msg) {
                saveProject();
                synchronized (AutoSaveThread.this) {
                    // The slot is released only after the save has finished, so a save() that
                    // arrives during a running save can still queue exactly one more.
                    MESSAGE_SAVE_WHAT--;
                }
            }
        };
        // Blocks here, handling messages in order, until quit() stops the Looper.
        Looper.loop();

    }

    /**
     * Ends this thread's loop once the messages already queued are handled. MainActivity calls it
     * when it is destroyed, so the thread does not keep the old activity alive.
     */
    public void quit() {
        looper.quitSafely();
    }

    public synchronized void save(){
        // Example: idle count 0 becomes 1 and queues a save; a call while it runs makes 2 and
        // queues a second; a third call sees 2 and is dropped; the two finished saves bring the
        // count back to 1 and then 0.
        if(MESSAGE_SAVE_WHAT==0 || MESSAGE_SAVE_WHAT==1) {
            MESSAGE_SAVE_WHAT++;
            // The what value is the new count, 1 or 2, but handleMessage ignores it, so every
            // message triggers the same full save.
            handler.sendEmptyMessage(MESSAGE_SAVE_WHAT);
        }
    }

    private void saveProject(){
        if(mainActivity != null) {
            // A NullPointerException anywhere in here ends the save silently through the catch
            // below; the handler still decrements the counter afterwards.
            try {
                File dirFilesTemp = mainActivity.getFilesDir();
                // Working folder that collects data.dat and preview.jpg before they are zipped
                // together.
                File fldProjectTemp = new File(dirFilesTemp, "files_temp/file/");
                if (mainActivity.isProjectTemp) {
                    // With no shapes in any layer nothing is written; the only effect is hiding
                    // the save button.
                    if (!mainActivity.mDocumento.getLayers().getFormasAllLayers().isEmpty()) {
                        // The saved-correct flag stays 0 from here until the zip succeeds, so a
                        // save that fails or stops midway leaves it at 0.
                        mainActivity.setSavedCorrect(0);
                        File fileProjectTemp = new File(dirFilesTemp, "files_temp/project_temp.crd");
                        // Files.createDirectory makes only the last folder, so files_temp must
                        // already exist; a failure is logged and opening data.dat below then
                        // throws, which ends this save through the IOException catch.
                        if(!fldProjectTemp.exists()) {
                            try {
                                Files.createDirectory(Paths.get(fldProjectTemp.getPath()));
                            } catch (IOException e) {
                                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        boolean projectSaved = false;
                        FileOutputStream clProject = null;
                        try {
                            File arquivoProjeto = new File(fldProjectTemp, "data.dat");
                            // Opening the stream truncates data.dat, so each save rewrites it in
                            // full.
                            clProject = new FileOutputStream(arquivoProjeto);
                            Documento documento = mainActivity.getProject();
                            // A null result means the document could not be serialised, and only
                            // the error toast is shown.
                            String strDocumento = crdSerialize.readDocumento(documento);
                            if (strDocumento != null) {
                                // Grava Documento
                                clProject.write(strDocumento.getBytes());
                                // Layout: the document text, then for each layer a separator and
                                // its text followed by a separator and the text of each of its
                                // shapes. Example: two layers holding 3 and 0 shapes give 1 + 2 +
                                // 3 = 6 lines and no trailing separator.
                                for (int k = 0; k < documento.getLayers().size(); k++) {
                                    Layer layer = documento.getLayers().get(k);
                                    String strLayer = crdSerialize.readLayer(layer);
                                    // Grava Layer
                                    clProject.write(System.lineSeparator().getBytes());
                                    clProject.write(strLayer.getBytes());
                                    for (int i = 0; i < layer.getFormas().size(); i++) {
                                        Forma forma = layer.getFormas().get(i);
                                        String strForma = forma.readData();
                                        // Grava Forma
                                        clProject.write(System.lineSeparator().getBytes());
                                        clProject.write(strForma.getBytes());
                                    }
                                }
                                // data.dat must be complete on disk before it is zipped; the
                                // variable is then reused for the preview stream.
                                clProject.close();
                                // Preview
                                File preview = new File(fldProjectTemp, "preview.jpg");
                                clProject = new FileOutputStream(preview);
                                Bitmap bitmapPreview = crdBitmap.saveFilePreview(mainActivity.getProject().getLayers().getFormasAllLayers(),documento.getLayers());
                                if(bitmapPreview != null) {
                                    // The bitmap is encoded as PNG, which ignores the quality
                                    // value; a null bitmap leaves the preview file empty.
                                    bitmapPreview.compress(Bitmap.CompressFormat.PNG, 100, clProject);
                                }
                                clProject.close();
                                // Criando projeto temp .crd
                                if (!crdFiles.saveZipFile(fldProjectTemp,fileProjectTemp,fldProjectTemp.getAbsolutePath().length())) {
                                    Toast.makeText(mainActivity, mainActivity.getString(R.string.error_file) + "! " + mainActivity.getString(R.string.unable_save_file), Toast.LENGTH_LONG).show();
                                } else {
                                    mainActivity.setSavedCorrect(1);
                                    // Views may only be touched on their own thread, so the button
                                    // change is posted to the document view.
                                    mainActivity.getProject().post(() -> mainActivity.ibSave.setVisibility(View.GONE));
                                    projectSaved = true;
                                }
                            } else {
                                Toast.makeText(mainActivity, mainActivity.getString(R.string.error_file) + "! " + mainActivity.getString(R.string.unable_save_file), Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } finally {
                            closeQuietly(clProject);
                        }
                        // The copy is made only after a successful zip, so a failed zip never
                        // replaces project_copy.crd.
                        if (projectSaved) {
                            try {
                                File newfileProjectTempCopy = new File(dirFilesTemp,"files_temp/project_copy.crd");
                                File newfileProjectTempUri = new File(dirFilesTemp,"files_temp/project_copy_uri.txt");
                                // Mirrors the temp project into project_copy.crd and records its
                                // file: URI, so both branches leave the same two files behind.
                                crdFiles.copyFile(Files.newInputStream(fileProjectTemp.toPath()),Files.newOutputStream(newfileProjectTempCopy.toPath() ));
                                try (FileOutputStream clCopyUri = new FileOutputStream(newfileProjectTempUri)) {
                                    clCopyUri.write(Uri.fromFile(fileProjectTemp).toString().getBytes());
                                }
                            } catch (IOException e) {
                                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        } else {
                            // When the save failed, the button is hidden as well.
                            mainActivity.getProject().post(() -> mainActivity.ibSave.setVisibility(View.GONE));
                        }
                    } else {
                        mainActivity.getProject().post(() -> mainActivity.ibSave.setVisibility(View.GONE));
                    }
                } else {
                    // An opened project is written back to the URI it came from, obtained through
                    // the activity's content resolver.
                    ContentResolver contentResolver = mainActivity.getContentResolver();
                    Uri uriOpenProject = mainActivity.getUriOpenSave();
                    // The zip lands in project_copy.crd first and is copied to the user's URI only
                    // afterwards, so a failed zip leaves the user's file untouched.
                    File newfileProjectTempCopy = new File(dirFilesTemp,"files_temp/project_copy.crd");
                    boolean projectCopySaved = false;
                    FileOutputStream clProject = null;
                    try {
                        if(!fldProjectTemp.exists()){
                            try {
                                Files.createDirectory(Paths.get(fldProjectTemp.getPath()));
                            } catch (IOException e) {
                                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        File arquivoProjeto = new File(fldProjectTemp,"data.dat");
                        clProject = new FileOutputStream(arquivoProjeto);
                        Documento documento = mainActivity.getProject();
                        String strDocumento = crdSerialize.readDocumento(documento);
                        if(strDocumento != null) {
                            // Grava Documento
                            clProject.write(strDocumento.getBytes());
                            for (Layer layer : documento.getLayers()) {
                                String strLayer = crdSerialize.readLayer(layer);
                                // Grava Layer
                                clProject.write(System.lineSeparator().getBytes());
                                clProject.write(strLayer.getBytes());
                                for (int i = 0; i < layer.getFormas().size(); i++) {
                                    Forma forma = layer.getFormas().get(i);
                                    String strForma = forma.readData();
                                    // Grava Forma
                                    clProject.write(System.lineSeparator().getBytes());
                                    clProject.write(strForma.getBytes());
                                }
                            }
                            clProject.close();
                            // Preview
                            File preview = new File(fldProjectTemp, "preview.jpg");
                            clProject = new FileOutputStream(preview);
                            Bitmap bitmapPreview = crdBitmap.saveFilePreview(mainActivity.mDocumento.getLayers().getFormasAllLayers(),documento.getLayers());
                            if(bitmapPreview != null) {
                                bitmapPreview.compress(Bitmap.CompressFormat.PNG, 100, clProject);
                            }
                            clProject.close();
                            // Criando copia do projeto .crd
                            if (!crdFiles.saveZipFile(fldProjectTemp,newfileProjectTempCopy,fldProjectTemp.getAbsolutePath().length())) {
                                if(mainActivity.getProject() != null) {
                                    Toast.makeText(mainActivity, mainActivity.getString(R.string.error_file) + "! " + mainActivity.getString(R.string.unable_save_file), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if(mainActivity.getProject() != null) {
                                    // Once the zip is complete, the button, the document's saved
                                    // flag, isSaving and the saved-correct flag all change
                                    // together on the view's thread.
                                    mainActivity.getProject().post(() -> {
                                        mainActivity.ibSave.setVisibility(View.GONE);
                                        mainActivity.getProject().setSaved(true);
                                        mainActivity.isSaving = false;
                                        mainActivity.setSavedCorrect(1);
                                    });
                                }
                                projectCopySaved = true;
                            }

                        } else {
                            if(mainActivity.getProject() != null) {
                                Toast.makeText(mainActivity, mainActivity.getString(R.string.error_file) + "! " + mainActivity.getString(R.string.unable_save_file), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (FileNotFoundException e){
                        if(mainActivity.getProject() != null) {
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.error_file) + "! " + mainActivity.getString(R.string.unable_save_file), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } finally {
                        closeQuietly(clProject);
                    }
                    if (projectCopySaved) {
                        File newfileProjectTempUri = new File(dirFilesTemp,"files_temp/project_copy_uri.txt");
                        try {
                            // Mode "rwt" opens the target for writing and truncates it, so the new
                            // zip replaces the old content instead of overwriting only its start.
                            OutputStream clProjectTemp = contentResolver.openOutputStream(uriOpenProject, "rwt");
                            crdFiles.copyFile(Files.newInputStream(newfileProjectTempCopy.toPath()),clProjectTemp);
                            try (FileOutputStream clCopyUri = new FileOutputStream(newfileProjectTempUri)) {
                                // Records the content URI string, whereas the temp branch records
                                // a file: URI of project_temp.crd.
                                clCopyUri.write(uriOpenProject.toString().getBytes());
                            }
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
                // The zoom preview is rebuilt after every save attempt while a document exists,
                // including attempts that wrote nothing.
                if(mainActivity.getProject() != null) {
                    mainActivity.bitmapsThread.createBmpZoomPreview();
                }
            } catch (NullPointerException ignored) {}
        }
    }

    /**
     * Closes the stream left open when an exception interrupts the writing; it is null if opening
     * failed, and a second close after the normal path has no effect. Close errors are recorded
     * and not rethrown.
     */
    private static void closeQuietly(OutputStream out) {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
