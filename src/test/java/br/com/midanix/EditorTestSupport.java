package br.com.midanix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import br.com.midanix.views.Documento;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Common editor setup for tests: MainActivity opened on a new project as BottomSheetProject opens it
 * (bundle key 1), and touches on the Documento given in page coordinates.
 */
public abstract class EditorTestSupport {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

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
        long end = System.currentTimeMillis() + 10000;
        while (activity.isSaving && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        frame();
        if (activity.isSaving) throw new AssertionError("autosave did not finish");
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

    protected void undo() {
        activity.ibUndo.performClick();
        frame();
    }

    private void send(MotionEvent e) {
        doc().dispatchTouchEvent(e);
        e.recycle();
    }
}
