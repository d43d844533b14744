package br.com.midanix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;

import br.com.midanix.views.Documento;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Common editor setup for tests: MainActivity opened on a new project as BottomSheetProject opens it
 * (bundle key 1), and touches on the Documento given in page coordinates.
 */
public abstract class EditorTestSupport {

    /**
     * A picker's answer: a provider over a plain temp folder, doc ids "primary:<path>", with the
     * create / rename calls of DocumentsContract. (Robolectric's resolver sends queries to the old
     * query form, which a DocumentsProvider refuses, so this is a plain ContentProvider.)
     */
    public static class FolderDocs extends ContentProvider {
        static final String AUTHORITY = "br.com.midanix.test.folderdocs";
        static File root;

        /** A new temp folder with the given sub-folders, served from now on. */
        static File start(String... dirs) throws IOException {
            root = Files.createTempDirectory("jobs").toFile();
            for (String dir : dirs) new File(root, dir).mkdirs();
            ProviderInfo info = new ProviderInfo();
            info.authority = AUTHORITY;
            info.exported = true;
            info.grantUriPermissions = true;
            Robolectric.buildContentProvider(FolderDocs.class).create(info);
            return root;
        }

        static File file(String id) {
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        private static File file(Uri uri) {
            return file(DocumentsContract.getDocumentId(uri));
        }

        static Uri docUri(String path) {
            return DocumentsContract.buildDocumentUri(AUTHORITY, "primary:" + path);
        }

        static Uri treeUri(String dir) {
            return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:" + dir);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable("uri");
            String id = DocumentsContract.getDocumentId(uri);
            String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            String newId;
            try {
                if (method.equals("android:createDocument")) {
                    newId = id + "/" + name;
                    if (!file(newId).createNewFile()) throw new IOException(newId);
                } else if (method.equals("android:renameDocument")) {
                    newId = id.substring(0, id.lastIndexOf('/') + 1) + name;
                    if (!file(id).renameTo(file(newId))) throw new IOException(newId);
                } else {
                    return null;
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Uri newUri = DocumentsContract.isTreeUri(uri)
                    ? DocumentsContract.buildDocumentUriUsingTree(uri, newId) : docUri(newId.substring(8));
            serve(newUri, file(newId));
            Bundle out = new Bundle();
            out.putParcelable("uri", newUri);
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File f = file(uri);
            MatrixCursor c = new MatrixCursor(new String[] {DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    OpenableColumns.DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE, OpenableColumns.SIZE});
            c.addRow(new Object[] {DocumentsContract.getDocumentId(uri), f.getName(), getType(uri), f.length()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (!file(uri).exists()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The uri's streams are the file's. (Robolectric can't close a ParcelFileDescriptor on
         * Java 17 after a write, so streams are handed to its resolver directly.)
         */
        static void serve(Uri uri, File f) {
            ShadowContentResolver r = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
            r.registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(f);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            r.registerOutputStreamSupplier(uri, () -> {
                try {
                    return new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        @Override
        public String getType(Uri uri) {
            File f = file(uri);
            String n = f.getName();
            if (f.isDirectory()) return DocumentsContract.Document.MIME_TYPE_DIR;
            if (n.endsWith(".png")) return "image/png";
            if (n.endsWith(".jpg")) return "image/jpeg";
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * Lets the last autosave and its preview finish (at most 10 s) before the next test, so that
     * none of their posts to the main looper runs in that test's start, before its application
     * exists.
     */
    @After
    public void finishAutosave() {
        if (activity != null) idleUntil(() -> !activity.isSaving, 10000);
    }

    /** Opens MainActivity on a new px project of w x h, laid out and idle. */
    protected MainActivity openNewProject(float w, float h) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Bundle b = new Bundle();
        b.putInt("key", 1);
        b.putInt("unit", 0);
        b.putInt("page", 4);
        b.putFloat("width", w);
        b.putFloat("height", h);
        intent.putExtras(b);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        frame();
        return activity;
    }

    protected Documento doc() {
        return activity.mDocumento;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs posted work, then draws one frame of the window as the device would (Robolectric lays
     * views out but never draws them; the layers note in onDraw which shapes are on screen, and
     * taps only find those).
     */
    protected void frame() {
        idle();
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Clicks a button of the ToolBox (e.g. R.id.tool_rectangle_toolbox) and lets the tool start. */
    protected void clickTool(int id) {
        View v = doc().getToolBox().requireView().findViewById(id);
        v.performClick();
        frame();
    }

    /** Page point -> Documento view point, through the current zoom matrix. */
    protected float[] toView(float x, float y) {
        float[] p = {x, y};
        Matrix m = doc().getMatrixCanvas();
        m.mapPoints(p);
        return p;
    }

    protected void touch(int action, float x, float y) {
        float[] p = toView(x, y);
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, p[0], p[1], 0);
        doc().dispatchTouchEvent(e);
        e.recycle();
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** Drag from (x0, y0) to (x1, y1) in page coordinates, in the given number of MOVE steps. */
    protected void drag(float x0, float y0, float x1, float y1, int steps) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        frame();
    }

    protected void drag(float x0, float y0, float x1, float y1) {
        drag(x0, y0, x1, y1, 5);
    }

    /**
     * Two-finger gesture in view pixels: fingers start at (cx -/+ d0, cy) and end at (cx + dx -/+ d1,
     * cy + dy); d1 > d0 zooms in, dx / dy pan.
     */
    protected void pinch(float cx, float cy, float d0, float d1, float dx, float dy, int steps) {
        long t0 = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = cx - d0; pc[0].y = cy; pc[0].pressure = 1; pc[0].size = 1;
        pc[1].x = cx + d0; pc[1].y = cy; pc[1].pressure = 1; pc[1].size = 1;
        long t = t0;
        send(MotionEvent.obtain(t0, t, MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        send(MotionEvent.obtain(t0, t += 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int i = 1; i <= steps; i++) {
            float d = d0 + (d1 - d0) * i / steps;
            float ox = dx * i / steps, oy = dy * i / steps;
            pc[0].x = cx + ox - d; pc[0].y = cy + oy;
            pc[1].x = cx + ox + d; pc[1].y = cy + oy;
            send(MotionEvent.obtain(t0, t += 20, MotionEvent.ACTION_MOVE, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        send(MotionEvent.obtain(t0, t += 10, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        send(MotionEvent.obtain(t0, t + 10, MotionEvent.ACTION_UP, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        frame();
    }

    /** Waits (bounded) until the autosave started by the last edit has finished. */
    protected void awaitSaved() {
        waitFor("autosave", () -> !activity.isSaving);
        frame();
    }

    /** The lines of data.dat in the autosaved temp project (files_temp/project_temp.crd). */
    protected List<String> savedDataLines() throws IOException {
        awaitSaved();
        File crd = new File(activity.getFilesDir(), "files_temp/project_temp.crd");
        try (ZipFile zip = new ZipFile(crd)) {
            ZipEntry e = zip.stream().filter(z -> z.getName().endsWith("data.dat")).findFirst().orElseThrow();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(zip.getInputStream(e)))) {
                List<String> lines = new ArrayList<>();
                for (String l = r.readLine(); l != null; l = r.readLine()) lines.add(l);
                return lines;
            }
        }
    }

    /** Runs posted work until done holds (at most 20 s), then asserts it. */
    protected static void waitFor(String what, BooleanSupplier done) {
        assertTrue("timed out: " + what, idleUntil(done, 20000));
    }

    /** Runs posted work until done holds or the given time has passed; tells whether it holds. */
    static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        return done.getAsBoolean();
    }

    /** Types text into e and presses the keyboard's action key. */
    protected static void type(android.widget.EditText e, String text, int action) {
        e.setText(text);
        e.onEditorAction(action);
        idle();
    }

    protected void undo() {
        activity.ibUndo.performClick();
        frame();
    }

    protected void redo() {
        activity.ibRedo.performClick();
        frame();
    }

    private void send(MotionEvent e) {
        doc().dispatchTouchEvent(e);
        e.recycle();
    }
}
