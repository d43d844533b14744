/*
 * Runs MainActivity's file opening, saving, closing and finishing on a dedicated background thread
 * with its own Looper. Each public request method posts a string-tagged message to a static
 * Handler created in run(), and handleMessage dispatches it to a private worker, so requests run
 * one at a time in the order sent. Workers may block this thread, polling the file picker result
 * or the activity's isSaving flag, and hand view changes to the main thread through View.post.
 * Opening extracts a .crd zip into files_temp/file, decodes its bitmaps and rebuilds the document
 * line by line from data.dat. Saving creates a new document under the parent URI given to
 * saveNewDesign and writes either the project copy or the open document into it.
 */
package br.com.midanix.threads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import br.com.midanix.MainActivity;
import br.com.midanix.MyApplication;
import br.com.midanix.R;
import br.com.midanix.crd.crdBitmap;
import br.com.midanix.crd.crdDeserialize;
import br.com.midanix.crd.crdFiles;
import br.com.midanix.crd.crdReadDataFile;
import br.com.midanix.crd.crdString;
import br.com.midanix.draw.BitmapID;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

/**
 * Construct it while the activity can still register result callbacks, since
 * registerForActivityResult must be called before the activity is started, then call start()
 * before any request method.
 */
public class OpenSaveThread extends Thread{
    private final MainActivity mainActivity;
    /**
     * Registered once in the constructor; its callback runs on the main thread and reports back to
     * open() only through the isResultOpen* fields.
     */
    private final ActivityResultLauncher<Intent> launcherOpenFile;
    /**
     * Static, so all instances share one Handler; each run() replaces it with one bound to that
     * thread's Looper.
     */
    private static Handler handler;
    /** This thread's own Looper, set in run(); quit() ends it. */
    private Looper looper;
    /**
     * Set by saveNewDesign on the caller's thread and read later by save() on this thread; a
     * second saveNewDesign before the first save runs overwrites both values.
     */
    private String fileName;
    private Uri uriDoc;
    private Intent intentResultOpen;
    /**
     * isResultOpenReturn stays true while the picker is showing and open() polls it;
     * isResultOpenOk holds the outcome open() reads afterwards; isDownload selects which
     * MyApplication show method the next successful open calls.
     */
    private boolean isResultOpenReturn = false,
                    isResultOpenOk = false,
                    isDownload = false;

    public OpenSaveThread(MainActivity activity){
        mainActivity = activity;
        launcherOpenFile = mainActivity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK){
                        isResultOpenOk = true;
                        intentResultOpen = result.getData();
                        // The picked URI becomes the activity's current open/save target, which
                        // open() reads when it copies the file.
                        mainActivity.setUriOpenSave(intentResultOpen.getData());
                        // Masks the result's flags down to the read and write grant bits, the only
                        // ones takePersistableUriPermission accepts, so the URI stays usable after
                        // restarts and open() can reopen it later without the picker.
                        int takeFlags= intentResultOpen.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        mainActivity.getContentResolver().takePersistableUriPermission(mainActivity.getUriOpenSave(), takeFlags);
                    }else {
                        isResultOpenOk = false;
                    }
                    // Cleared in both branches, after isResultOpenOk is set, so open()'s wait loop
                    // always ends and finds the outcome already in place.
                    isResultOpenReturn = false;
                });
    }

    @Override
    public void run(){
        // Looper.prepare must come before the Handler is built on this thread; Looper.loop below
        // blocks until quit() ends it.
        Looper.prepare();
        looper = Looper.myLooper();

        handler = new Handler(Objects.requireNonNull(Looper.myLooper())) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Dispatch relies only on the string in msg.obj; a tag matching none of the four
                // is ignored.
                if (msg.obj.equals("open")){
                    open();
                }else if(msg.obj.equals("save")){
                    save();
                }else if(msg.obj.equals("close")) {
                    close();
                }else if(msg.obj.equals("finish")) {
                    finish();
                }
            }
        };
        Looper.loop();
    }

    /**
     * Ends this thread's loop once the messages already queued are handled. MainActivity calls it
     * when it is destroyed, so the thread does not keep the old activity alive.
     */
    public void quit() {
        looper.quitSafely();
    }

    /**
     * handler is assigned inside run(), so this and the other request methods work only after the
     * thread has been started and run() has created it.
     */
    public void openProject(){
        var msg = handler.obtainMessage(0, "open");
        handler.sendMessage(msg);
    }

    public void openDownloadProject(){
        // Read and reset later on the main thread, inside the lambda open() posts after a
        // successful pick.
        isDownload = true;
        var msg = handler.obtainMessage(0, "open");
        handler.sendMessage(msg);
    }

    private void open(){
        boolean temProjeto = false;
        // temProjeto is true only when an initialized document exists and is already saved.
        if(mainActivity.mDocumento != null && mainActivity.mDocumento.isInit()) temProjeto = mainActivity.mDocumento.isSaved();
        // With a stored URI and no saved document, the stored URI is reopened directly and the
        // picker is skipped.
        if(mainActivity.getUriOpenSave() != null && !temProjeto){
            isResultOpenOk = true;
        }else{
            Intent intentOpen = new Intent();
            intentOpen.setType("application/*");
            intentOpen.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intentOpen.setFlags((Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));

            // Set before launch so the wait loop cannot exit before the callback has run.
            isResultOpenReturn = true;
            launcherOpenFile.launch(intentOpen);
            // wait until the file picker returns its result
            while(isResultOpenReturn) {
                try {
                    // Only this thread sleeps; the main thread stays free to deliver the picker
                    // result. Any messages queued meanwhile wait until open() returns.
                    TimeUnit.MILLISECONDS.sleep(300);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps polling until the callback
                    // clears the flag.
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        // On failure with no open document (onCreate's empty, not initialized one counts as none)
        // the screen is left through back navigation; with one only the progress bar is hidden.
        if(isResultOpenOk) {
            // Temporary files are cleared on this thread before the UI work is posted.
            crdFiles.deleteFilesTemp(mainActivity);
            // Everything below changes views and the activity's document, so it runs on the main
            // thread via the progress bar's queue.
            mainActivity.mProgressBar.post(() ->{
                if(isDownload){
                    isDownload = false;
                    ((MyApplication) mainActivity.getApplication()).showPremierFull(mainActivity);
                }else {
                    ((MyApplication) mainActivity.getApplication()).showInterstitialFull(mainActivity);
                }

                mainActivity.clearFramesDesign();
                mainActivity.ibSave.setVisibility(View.GONE);
                mainActivity.mDocumento = null;

                Objects.requireNonNull(mainActivity.getSupportActionBar()).setDisplayShowTitleEnabled(true);
                mainActivity.mainBinding.actionbar.actionbarLeft.setVisibility(View.GONE);
                mainActivity.mainBinding.actionbar.actionbarRight.setVisibility(View.GONE);

                File temp = new File(mainActivity.getFilesDir(), "files_temp/file.crd");
                try {
                    crdFiles.copyFile(Objects.requireNonNull(mainActivity.getContentResolver().openInputStream(mainActivity.getUriOpenSave())), Files.newOutputStream(temp.toPath()));
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                openFormUri(Uri.fromFile(temp));

                try {
                    Files.deleteIfExists(temp.toPath());
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }else if(mainActivity.mDocumento == null || !mainActivity.mDocumento.isInit()){
            // With nothing to show, the activity leaves the screen through its back handling,
            // posted to the main thread.
            mainActivity.mProgressBar.post(mainActivity::superOnBackPressed);
        }else{
            mainActivity.mProgressBar.post(() ->mainActivity.mProgressBar.setVisibility(View.GONE));
        }
    }

    /**
     * Called from open() on the main thread; every failure path ends in a Toast rather than an
     * exception, except errors that are not IOException.
     */
    public void openFormUri(Uri uri){
        try {
            File path_temp = new File(mainActivity.getFilesDir(), "files_temp/file/");
            if(!path_temp.exists()){
                try{
                    // createDirectory creates only the last path level, so files_temp must already
                    // exist; otherwise the resulting IOException is caught below and reported with
                    // a Toast.
                    Files.createDirectory(Paths.get(path_temp.getPath()));
                } catch (SecurityException e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            InputStream newProject = mainActivity.getContentResolver().openInputStream(uri);
            boolean zipFailed;
            try {
                // openZipFile's result is treated as a failure flag: true means extraction failed.
                // The stream is closed in finally either way.
                zipFailed = crdFiles.openZipFile(newProject, path_temp.getCanonicalPath());
            } finally {
                if (newProject != null) newProject.close();
            }
            if(!zipFailed) {
                InputStream is;
                File path = new File(path_temp, "bitmaps");
                Stack<BitmapID> bitmaps = new Stack<>();
                if (path.exists()) {
                    File[] bmps = path.listFiles();
                    if (bmps != null) {
                        for (File bmp : bmps) {
                            // Two-pass decode: the first pass reads only the dimensions, and these
                            // choose a sample size aimed at about 800x800 pixels, so the full-size
                            // image is never loaded into memory.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(bmp.getPath(), options);
                            options.inSampleSize = crdBitmap.calculateInSampleSize(options, 800, 800);
                            options.inJustDecodeBounds = false;
                            Bitmap bitmap = BitmapFactory.decodeFile(bmp.getPath(), options);
                            BitmapID b = new BitmapID(bitmap);
                            // The sample size is stored on the BitmapID alongside the reduced
                            // bitmap.
                            b.setScaleOrigBmp(options.inSampleSize);
                            // Each file name must be a decimal integer and becomes the bitmap's
                            // ID; a non-numeric name throws NumberFormatException, which the
                            // IOException handler below does not catch.
                            b.ID = Integer.parseInt(bmp.getName());
                            bitmaps.add(b);
                        }
                        // Registered with crdReadDataFile before data.dat is parsed; skipped when
                        // listFiles returns null.
                        crdReadDataFile.setBitmapsIDs(bitmaps);
                    }
                }

                File dataFile = new File(path_temp, "data.dat");
                is = Files.newInputStream(dataFile.toPath());
                InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(isr);
                boolean dataRead;
                try {
                    // The first line decides the format: a line starting with "doc" selects the
                    // tagged-line reader, anything else the crdReadDataFile reader. An empty
                    // data.dat gives null here and fails in startsWith.
                    String line = br.readLine();
                    dataRead = readOpenDataFile(line, br);
                } finally {
                    br.close();
                }
                if(dataRead) {

                    // Bitmaps join the project only after data.dat was read successfully.
                    mainActivity.getProject().mBitmaps.addAll(bitmaps);
                    mainActivity.isProjectTemp = false;
                    // The title comes from the user's document URI, not from the temporary file
                    // actually read.
                    mainActivity.getProject().setTitle(crdString.getFileName(mainActivity, mainActivity.getUriOpenSave()));
                    mainActivity.getProject().setSaved(true);
                    mainActivity.isFileSalved = true;
                    mainActivity.getProject().updateUI();
                    mainActivity.mProgressBar.setVisibility(View.GONE);
                }else {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.error_file) + "! " + mainActivity.getString(R.string.unable_open_file), Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(mainActivity, mainActivity.getString(R.string.error_file) + "! " + mainActivity.getString(R.string.unable_open_file), Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.error_file) + "! " + mainActivity.getString(R.string.unable_save_file) + "\n" + e, Toast.LENGTH_LONG).show();
        }
    }

    //
    // region **** Save file ****
    //

    public void saveNewDesign(Uri uriDoc, String fileName){
        // Stored in fields because save() runs later on this thread and takes no arguments.
        this.uriDoc = uriDoc;
        this.fileName = fileName;
        var msg = handler.obtainMessage(1, "save");
        handler.sendMessage(msg);
    }

    private void save(){
        // With no open document, the project is saved from files_temp/project_copy.crd after it is
        // validated; otherwise the open document is saved. onCreate always makes an empty, not
        // initialized Documento, which counts as no open document.
        if(mainActivity.mDocumento == null || !mainActivity.mDocumento.isInit()){
            // isProjectValid also loads project_copy.crd into the activity and copies it to
            // project_temp.crd before the new document is written.
            if(isProjectValid()){
                try {
                    mainActivity.isProjectTemp = false;

                    // The new document is created with fileName, then renamed to the name
                    // crdString.getFileName reads for it plus ".crd"; for example a name of plan
                    // becomes plan.crd. renameDocument can return a different URI, so the result
                    // replaces uriNewDoc.
                    Uri uriNewDoc = DocumentsContract.createDocument(mainActivity.getContentResolver(), uriDoc, "unknown/unknown", fileName);
                    uriNewDoc = DocumentsContract.renameDocument(mainActivity.getContentResolver(), uriNewDoc, crdString.getFileName(mainActivity, uriNewDoc) + ".crd");
                    mainActivity.setUriOpenSave(uriNewDoc);

                    boolean found = false;
                    // Recent entries match by last path segment. A match is removed and the new
                    // URI inserted at the front; for example [A, B, C] with C matching becomes
                    // [C', A, B]. The break right after modifying the list stops the for-each
                    // before its iterator sees the change and throws
                    // ConcurrentModificationException.
                    for(Uri f : mainActivity.mListUriFilesRecents){
                        if(Objects.equals(f.getLastPathSegment(), mainActivity.getUriOpenSave().getLastPathSegment())){
                            mainActivity.mListUriFilesRecents.remove(f);
                            mainActivity.mListUriFilesRecents.add(0, mainActivity.getUriOpenSave());
                            found = true;
                            break;
                        }
                    }
                    if(!found){
                        mainActivity.mListUriFilesRecents.add(0, mainActivity.getUriOpenSave());
                    }
                    mainActivity.updateListFilesRecentes();

                    File tempCopy = new File(mainActivity.getFilesDir(), "files_temp/project_copy.crd");
                    // Mode "wt" truncates the target, so the copied project bytes fully replace
                    // any existing content.
                    crdFiles.copyFile(Files.newInputStream(tempCopy.toPath()), mainActivity.getContentResolver().openOutputStream(mainActivity.getUriOpenSave(), "wt"));

                    mainActivity.setProjectTemp(1);
                    mainActivity.setSavedCorrect(1);
                    crdFiles.deleteFilesTemp(mainActivity);
                    // The temporary files are already deleted at this point; closing the document
                    // is posted to the main thread.
                    mainActivity.mProgressBar.post(mainActivity::closeDocumento);
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }else{
                Toast.makeText(mainActivity, mainActivity.getString(R.string.error_file) + "! " + mainActivity.getString(R.string.unable_save_file), Toast.LENGTH_LONG).show();
            }
        }else {
            try {
                // The MyApplication call is posted to the main thread; the save itself continues
                // here without waiting for it.
                mainActivity.mProgressBar.post(() ->((MyApplication) mainActivity.getApplication()).showInterstitialFull(mainActivity));
                mainActivity.getProject().setSaved(false);

                Uri uriNewDoc = DocumentsContract.createDocument(mainActivity.getContentResolver(), uriDoc, "unknown/unknown", fileName);
                uriNewDoc = DocumentsContract.renameDocument(mainActivity.getContentResolver(), uriNewDoc, crdString.getFileName(mainActivity, uriNewDoc) + ".crd");
                mainActivity.setUriOpenSave(uriNewDoc);

                // The recent-files list in the cache dir is rewritten with the new URI first,
                // followed by the earlier lines unchanged, so an older entry for the same URI is
                // not removed. FileWriter's false flag overwrites the file.
                File file = new File(mainActivity.getCacheDir(), "list_recent_files.dat");
                List<String> recentesString = new ArrayList<>();
                recentesString.add(mainActivity.getUriOpenSave().toString());
                if (file.exists()) {
                    try {
                        Scanner scan = new Scanner(file);
                        while (scan.hasNextLine()) {
                            recentesString.add(scan.nextLine());
                        }
                        scan.close();
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                BufferedWriter bw = new BufferedWriter(new FileWriter(file, false));
                for (String r : recentesString) {
                    bw.write(r);
                    bw.newLine();
                }
                bw.close();

                mainActivity.isProjectTemp = false;
                mainActivity.getProject().setTitle(crdString.getFileName(mainActivity, mainActivity.getUriOpenSave()));
                mainActivity.getProject().setSaved(true);
                // Title and saved state are set before saveDocument runs.
                mainActivity.saveDocument();
                mainActivity.isFileSalved = true;
                mainActivity.setProjectTemp(1);
                mainActivity.mProgressBar.post(() ->mainActivity.mProgressBar.setVisibility(View.GONE));
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    //
    // region ***** Close or finish design ******
    //

    public void closeDesign(){
        var msg = handler.obtainMessage(2, "close");
        handler.sendMessage(msg);
    }

    private void close(){
        // Polls every 300 ms until the activity finishes its save, blocking this thread and any
        // queued requests meanwhile.
        while(mainActivity.isSaving){
            try {
                TimeUnit.MILLISECONDS.sleep(300);
            } catch (InterruptedException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // Posted to the project's view so the dialog or close runs on the main thread. An unsaved
        // project sets isClosedDoc before the save dialog is shown.
        mainActivity.getProject().post(() ->{
            if(mainActivity.getProject().isSaved())
                mainActivity.closeDocumento();
            else {
                mainActivity.isClosedDoc = true;
                mainActivity.alertDialogSalvarDocumento();
            }
            mainActivity.mProgressBar.setVisibility(View.GONE);
        });
    }

    public void finishDesign(){
        var msg = handler.obtainMessage(2, "finish");
        handler.sendMessage(msg);
    }

    private void finish(){
        while(mainActivity.isSaving){
            try {
                TimeUnit.MILLISECONDS.sleep(300);
            } catch (InterruptedException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // Assumes mDocumento is non-null; it is used as the view that posts finish to the main
        // thread.
        mainActivity.mDocumento.post(mainActivity::finish);
    }

    /**
     * True only if project_copy.crd was loaded and then copied to project_temp.crd; any
     * IOException in the copy is logged and yields false.
     */
    public boolean isProjectValid(){
        if(isProjectCurrentValid()){
            try{
                File path = new File(mainActivity.getFilesDir(), "files_temp/project_copy.crd");
                File save = new File(mainActivity.getFilesDir(), "files_temp/project_temp.crd");
                crdFiles.copyFile(Files.newInputStream(path.toPath()), Files.newOutputStream(save.toPath()));
                return true;
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return false;
    }

    /**
     * Extracts files_temp/project_copy.crd into files_temp/file and loads it into the activity;
     * true means extraction succeeded and no IOException occurred.
     */
    public boolean isProjectCurrentValid(){
        try {
            File path_temp = new File(mainActivity.getFilesDir(), "files_temp/file/");
            if(!path_temp.exists()){
                try{
                    Files.createDirectory(Paths.get(path_temp.getPath()));
                } catch (SecurityException e) {
                    FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            File pathFile = new File(mainActivity.getFilesDir(), "files_temp/project_copy.crd");
            // Unlike openFormUri, this reads the app's own project copy directly from internal
            // storage rather than through a content URI.
            InputStream prjInputStream = new FileInputStream(pathFile);

            InputStream is;
            boolean zipFailed;
            try {
                zipFailed = crdFiles.openZipFile(prjInputStream, path_temp.getCanonicalPath());
            } finally {
                prjInputStream.close();
            }
            if (zipFailed) {
                Toast.makeText(mainActivity, mainActivity.getString(R.string.error_file) + "! " + mainActivity.getString(R.string.unable_open_file), Toast.LENGTH_LONG).show();
                return false;
            }

            File path = new File(path_temp, "bitmaps");
            if (path.exists()) {
                File[] bmps = path.listFiles();
                if (bmps != null) {
                    for (File bmp : bmps) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(bmp.getPath(), options);
                        options.inSampleSize = crdBitmap.calculateInSampleSize(options, 800, 800);
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeFile(bmp.getPath(), options);
                        BitmapID b = new BitmapID(bitmap);
                        // IDs continue from the activity's current list size: with two bitmaps
                        // already present, the first new one gets ID 2, the next 3. listFiles
                        // gives no fixed order, so which file receives which ID is not fixed, and
                        // no sample size is stored here.
                        b.ID = mainActivity.mBitmaps.size();
                        mainActivity.mBitmaps.add(b);
                    }
                }
            }

            File dataFile = new File(path_temp, "data.dat");
            is = Files.newInputStream(dataFile.toPath());
            InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
            BufferedReader br = new BufferedReader(isr);

            try {
                String line = br.readLine();
                // Uses this class's recreateDesign for tagged lines, whereas openFormUri goes
                // through the activity's recreateDocument.
                readDataFile(line, br);
            } finally {
                br.close();
            }

            return true;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * "doc" must come first, because every other tag uses mainActivity.mDocumento. Shapes are
     * added to whichever layer is last at that moment, so the line order in data.dat decides which
     * layer holds each shape. Unknown tags are ignored.
     */
    private void recreateDesign(String serial, String serDesign){
        switch (serial) {
            case "doc":
                crdDeserialize.createDocumento(serDesign, mainActivity);
                // The new document takes the activity's bitmap list only when it is non-empty.
                if(!mainActivity.mBitmaps.isEmpty()) mainActivity.mDocumento.mBitmaps = mainActivity.mBitmaps;
                break;
            case "poli":
                mainActivity.mDocumento.getLayers().lastElement().addForma(crdDeserialize.createPoligono(serDesign));
                break;
            case "text":
                mainActivity.mDocumento.getLayers().lastElement().addForma(crdDeserialize.createTexto(serDesign, mainActivity.mDocumento));
                break;
            case "imag":
                mainActivity.mDocumento.getLayers().lastElement().addForma(crdDeserialize.createImagem(serDesign, mainActivity.mDocumento));
                break;
            case "rect":
                mainActivity.mDocumento.getLayers().lastElement().addForma(crdDeserialize.createRetangulo(serDesign));
                break;
            case "circ":
                mainActivity.mDocumento.getLayers().lastElement().addForma(crdDeserialize.createCirculo(serDesign));
                break;
            case "veto":
                mainActivity.mDocumento.getLayers().lastElement().addForma(crdDeserialize.createVetor(mainActivity.mDocumento, serDesign, mainActivity.mDocumento.mDipFactor));
                break;
            case "gpfm":
                mainActivity.mDocumento.getLayers().lastElement().addForma(crdDeserialize.createGroupForma(serDesign, 1, mainActivity.mDocumento));
                break;
            case "layer":
                crdDeserialize.createLayer(mainActivity.mDocumento, serDesign);
                break;
        }
    }

    /**
     * Returns false only when a read fails partway; each line is handed to
     * mainActivity.recreateDocument in file order.
     */
    private boolean readOpenDataFile(String serial, BufferedReader br){
        if(serial.startsWith("doc")) {
            // Each line is split at its first "[": a line of the form tag[rest gives serialDoc
            // "tag" and serDesign "rest". A line without "[" makes indexOf return -1 and substring
            // throw, which is not caught here.
            int posIn = serial.indexOf("[");
            String serialDoc = serial.substring(0, posIn);
            String serDesign = serial.substring(posIn+1);

            mainActivity.recreateDocument(serialDoc, serDesign);

            try {
                serial = br.readLine();
            } catch (IOException e) {
                return false;
            }
            while (serial != null) {
                posIn = serial.indexOf("[");
                serialDoc = serial.substring(0, posIn);
                serDesign = serial.substring(posIn + 1);

                mainActivity.recreateDocument(serialDoc, serDesign);

                try {
                    serial = br.readLine();
                } catch (IOException e) {
                    return false;
                }
            }
            return true;
        }else {
            // The true flag is passed for this opening path; isProjectCurrentValid's reader passes
            // false.
            return crdReadDataFile.readDataFile(mainActivity, serial, br, true);
        }
    }

    /**
     * Same line format as readOpenDataFile, but read errors propagate to the caller as
     * IOException.
     */
    private void readDataFile(String serial, BufferedReader br) throws IOException {
        if(serial.startsWith("doc")) {
            int posIn = serial.indexOf("[");
            String serialDoc = serial.substring(0, posIn);
            String serDesign = serial.substring(posIn+1);
            recreateDesign(serialDoc, serDesign);

            while ((serial = br.readLine()) != null) {
                posIn = serial.indexOf("[");
                serialDoc = serial.substring(0, posIn);
                serDesign = serial.substring(posIn + 1);
                recreateDesign(serialDoc, serDesign);
            }
        }else {
            // The other format is first given the activity's bitmap list, the one
            // isProjectCurrentValid filled, before parsing.
            crdReadDataFile.setBitmapsIDs(mainActivity.mBitmaps);
            crdReadDataFile.readDataFile(mainActivity, serial, br, false);
        }
    }
}
