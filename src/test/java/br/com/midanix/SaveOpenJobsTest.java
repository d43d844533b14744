/*
 * Drives the editor through its UI to draw every shape type and style, then saves the drawing as a
 * .crd through the main menu and a simulated folder-picker result. It opens the file again in a
 * new MainActivity and compares each shape's readData line before and after. The .crd is read as a
 * zip whose data.dat holds a Project line, a Layer line and one line per shape, next to
 * preview.jpg and bitmaps entries. Helpers share the base class's activity and controller fields,
 * and reopen replaces both, so later calls act on the new editor. Other tests check autosave into
 * the opened file and that worker threads end with their editor.
 */
package br.com.midanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.GroupForma;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Poligono;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.draw.Texto;
import br.com.midanix.draw.Vetor;
import br.com.midanix.enums.enumFormas;

import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Jobs F1 (save / save as) and F2 (autosave): a drawing saved as .crd and opened again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveOpenJobsTest extends EditorTestSupport {

    /**
     * Root returned by FolderDocs.start("Projects"); saved files are resolved under its Projects/
     * subfolder.
     */
    private File folder;

    @Before
    public void setUp() throws IOException {
        folder = FolderDocs.start("Projects");
    }

    private View fragmentView(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as its message when no fragment carries it, instead of a bare
        // NullPointerException at requireView.
        assertNotNull(tag, f);
        return f.requireView();
    }

    /** Main menu > Save; the folder picker answered with Projects/; the name typed in the save dialog. */
    private File saveAs(String name) throws InterruptedException {
        activity.mainBinding.actionbar.icMainMenu.performClick();
        idle();
        fragmentView(activity.getString(R.string.main_menu)).findViewById(R.id.tv_save_main_menu).performClick();
        idle();
        ShadowActivity sa = shadowOf(activity);
        // Saving this project first launches a document-tree picker; the test answers it with the
        // Projects tree uri and read/write grant flags.
        Intent started = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.getAction());
        Intent data = new Intent();
        data.setData(FolderDocs.treeUri("Projects"));
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        sa.receiveResult(started, Activity.RESULT_OK, data);
        idle();
        // The save dialog is the fragment tagged with the new_project string.
        View dialog = fragmentView(activity.getString(R.string.new_project));
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText(name);
        dialog.findViewById(R.id.ib_save_new_doc).performClick();
        idle();
        // An empty name falls back to the default: "" becomes name_new_project + ".crd".
        String fileName = (name.isEmpty() ? activity.getString(R.string.name_new_project) : name) + ".crd";
        File saved = new File(folder, "Projects/" + fileName);
        File copy = new File(activity.getFilesDir(), "files_temp/project_copy.crd");
        // Besides the flags, the saved file must be nonempty and byte-equal to
        // files_temp/project_copy.crd, so the test doesn't pass on a file still being written.
        waitFor("saved " + saved, () -> activity.isFileSalved && !activity.isSaving && saved.length() > 0
                && Arrays.equals(bytes(saved), bytes(copy)));
        return saved;
    }

    /**
     * Returns an empty array on any read error so the polling predicate keeps waiting instead of
     * throwing; the length check in saveAs keeps two unreadable files from matching.
     */
    private static byte[] bytes(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** Opens the file as the recent list does: MainActivity with key 2 and the file's uri. */
    private MainActivity reopen(Uri uri) throws InterruptedException {
        // A fresh MainActivity replaces controller and activity. The wait covers the asynchronous
        // open, until the file counts as saved and the document is initialised.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Bundle b = new Bundle();
        b.putInt("key", 2);
        b.putParcelable("uri", uri);
        intent.putExtras(b);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitFor("opened " + uri, () -> activity.isFileSalved && activity.mDocumento != null && activity.mDocumento.isInit());
        return activity;
    }

    private Formas shapes() {
        return doc().getLayers().getFormasAllLayers();
    }

    private static List<String> lines(Formas formas) {
        List<String> l = new ArrayList<>();
        // readData gives each shape's line, the same form that the shape lines of data.dat hold.
        for (Forma f : formas) l.add(f.readData());
        return l;
    }

    private void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    private void clickBar(int id) {
        doc().getToolBox().getToolBar().requireView().findViewById(id).performClick();
        idle();
    }

    private void clickItem(RecyclerView rv, int position) {
        // RecyclerView creates view holders only during a layout pass, so without this
        // findViewHolderForAdapterPosition would return null; 2000 × 2000 px leaves room for the
        // early positions.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 2000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position, h);
        h.itemView.performClick();
        idle();
    }

    /** ToolEffects on the selection: a light style model (tab 0) or a filter preset (tab 1); then closed. */
    private void effect(int tab, int position) {
        clickBar(R.id.ib_effects_toolbar);
        View tool = fragmentView("ToolEffects");
        ((TabLayout) tool.findViewById(R.id.tablayout_tooleffects)).getTabAt(tab).select();
        idle();
        // Tab 0 shows the light style models and tab 1 the filter presets; position indexes into
        // the list of the chosen tab.
        clickItem(tool.findViewById(tab == 0 ? R.id.rv_light_toolmodelstyles : R.id.rv_styles_toolfilters), position);
        back();
        back();
    }

    /** Draws with a ToolBox tool by one drag and closes the tool; the shape stays selected. */
    private Forma draw(int tool, float x0, float y0, float x1, float y1) {
        clickTool(tool);
        drag(x0, y0, x1, y1);
        back();
        // The new shape is taken as the last one across all layers.
        return shapes().lastElement();
    }

    private Uri writePng(String path) throws IOException {
        // A 60 × 40 image, red in columns 0–29 and blue in columns 30–59, so assertSameImage's
        // sample points fall on both colours.
        Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        for (int y = 0; y < 40; y++) for (int x = 30; x < 60; x++) bmp.setPixel(x, y, Color.BLUE);
        File f = new File(folder, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor receives this document uri, never the file path.
        Uri uri = FolderDocs.docUri(path);
        FolderDocs.serve(uri, f);
        return uri;
    }

    /**
     * Every shape type, styled through the ToolBar: a rectangle with a corner and a gradient, an arc
     * with a dash, a polygon with a shadow, a pen path with a fill, a text, an imported image with
     * a filter, a group of two rectangles and a rectangle masking a circle.
     */
    private void drawEveryShape() throws Exception {
        draw(R.id.tool_rectangle_toolbox, 20, 300, 60, 340);
        draw(R.id.tool_rectangle_toolbox, 80, 300, 120, 340);
        // the first drag after the tool closes selects nothing in this test (see the report); the second does
        drag(5, 5, 495, 395);
        drag(5, 5, 495, 395);
        // Grouping needs both rectangles selected.
        assertEquals(2, doc().getFormasSelected().getFormas().size());
        doc().getToolBox().getToolBar().getToolBarAux().findViewById(R.id.btn_tool_group_formas).performClick();
        idle();
        back();

        draw(R.id.tool_rectangle_toolbox, 200, 300, 300, 380);
        back();
        draw(R.id.tool_circle_toolbox, 400, 300, 440, 340);
        clickBar(R.id.btn_insert_mask);
        tap(200, 340);   // lost, as the first drag above
        tap(200, 340);
        // The circle leaves the top-level list and becomes the mask of the tapped rectangle at
        // 200–300, which is then the last shape. That rectangle sits at index 1 in f1's list, and
        // the only Circulo listed there is the arc.
        assertEquals(1, shapes().lastElement().getFormasMask().size());
        back();
        back();

        clickTool(R.id.tool_rectangle_toolbox);
        EditText corner = activity.findViewById(R.id.et_rect_corner_left_top);
        // The corner radius is typed before the drag, so the new rectangle is created with it.
        type(corner, "15", EditorInfo.IME_ACTION_NEXT);
        drag(20, 20, 120, 80);
        back();
        effect(0, 2);

        clickTool(R.id.tool_circle_toolbox);
        // Arc mode is chosen before the sweep angle is typed, and both before the drag that draws
        // the circle.
        activity.findViewById(R.id.btn_arc_toolcircle).performClick();
        EditText sweep = activity.findViewById(R.id.input_sweep_angle_toolcircle);
        type(sweep, "200", EditorInfo.IME_ACTION_DONE);
        drag(150, 20, 250, 100);
        back();
        effect(0, 3);

        clickTool(R.id.tool_polygon_toolbox);
        EditText sides = activity.findViewById(R.id.et_polygon_sides);
        type(sides, "6", EditorInfo.IME_ACTION_DONE);
        drag(280, 20, 380, 120);
        back();
        effect(0, 4);

        clickTool(R.id.tool_pen_toolbox);
        tap(20, 150);
        tap(100, 150);
        tap(100, 220);
        tap(20, 150);
        back();
        effect(0, 1);

        clickTool(R.id.tool_text_toolbox);
        activity.findViewById(R.id.add_new_text_tooledittext).performClick();
        idle();
        // Only a down event; after it the ToolTextEditBlock fragment must exist, or fragmentView
        // fails.
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        idle();
        View block = fragmentView("ToolTextEditBlock");
        ((EditText) block.findViewById(R.id.edit_text_toolblock)).setText("Saved text");
        block.findViewById(R.id.apply_edit_text_toolblock).performClick();
        idle();
        back();
        back();

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 GiB available and 4L << 30 is 4 GiB total, reported through the activity's
        // ActivityManager before the image import.
        mi.availMem = 3L << 30;
        mi.totalMem = 4L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        Uri png = writePng("in/picture.png");
        activity.mainBinding.actionbar.icMainMenu.performClick();
        idle();
        View menu = fragmentView(activity.getString(R.string.main_menu));
        menu.findViewById(R.id.chip_project_mainmenu).performClick();
        menu.findViewById(R.id.tv_add_insert_main_menu).performClick();
        idle();
        // Insert launches an ACTION_PICK request, which is answered with the PNG's document uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png));
        // The import is asynchronous, so the wait lasts until saving has stopped and the last
        // shape is an Imagem; the filter preset at position 1 is then what f1 reads back as filter
        // style ID 1.
        waitFor("image imported", () -> !activity.isSaving && shapes().lastElement() instanceof Imagem);
        effect(1, 1);
    }

    private static void assertSameImage(Bitmap want, Bitmap got) {
        assertEquals(want.getWidth(), got.getWidth());
        assertEquals(want.getHeight(), got.getHeight());
        // For the 60 × 40 PNG the samples are (0,0) red, (59,39) blue and (15,20) red.
        for (int[] p : new int[][]{{0, 0}, {want.getWidth() - 1, want.getHeight() - 1}, {want.getWidth() / 4, want.getHeight() / 2}}) {
            assertEquals(want.getPixel(p[0], p[1]), got.getPixel(p[0], p[1]));
        }
    }

    // F1: a drawing of every shape type and style, saved as drawing.crd in the picked folder and opened again
    @Test
    public void f1SaveAsAndReopenEveryShape() throws Exception {
        openNewProject(500, 400);
        drawEveryShape();
        Formas drawn = shapes();
        List<String> before = lines(drawn);
        List<Class<?>> types = new ArrayList<>();
        for (Forma f : drawn) types.add(f.getClass());
        // The masked circle doesn't appear at top level, so indexes 2–4 are the corner rectangle,
        // the arc and the polygon.
        assertEquals(Arrays.asList(GroupForma.class, Retangulo.class, Retangulo.class, Circulo.class, Poligono.class,
                Vetor.class, Texto.class, Imagem.class), types);
        Imagem image = (Imagem) drawn.get(7);
        // The bitmap is taken before saving, so the reopened image can be compared pixel by pixel.
        Bitmap bitmap = image.mBitmapID.getBitmap();

        File saved = saveAs("drawing");
        assertEquals("drawing", doc().getTitle());
        try (ZipFile zip = new ZipFile(saved)) {
            List<String> names = new ArrayList<>();
            zip.stream().forEach(e -> names.add(e.getName()));
            assertTrue(names.toString(), names.contains("preview.jpg"));
            // Each imported bitmap is stored under bitmaps/ with its ID as the entry name.
            assertTrue(names.toString(), names.contains("bitmaps/" + image.mBitmapID.ID));
            try (BufferedReader r = new BufferedReader(new InputStreamReader(zip.getInputStream(zip.getEntry("data.dat"))))) {
                List<String> data = r.lines().collect(Collectors.toList());
                assertEquals(2 + drawn.size(), data.size());  // project, layer, one line a shape
                assertTrue(new JSONObject(data.get(0)).has("Project"));
                assertTrue(new JSONObject(data.get(1)).has("Layer"));
                // The shape lines in the file must equal the in-memory readData lines, in the same
                // order.
                assertEquals(before, data.subList(2, data.size()));
            }
        }

        // getUriOpenSave is the uri the save dialog wrote to, so reopening loads exactly that
        // file.
        reopen(activity.getUriOpenSave());
        Formas back = shapes();
        assertEquals(before, lines(back));
        assertEquals(500, doc().getPageWidth(), 0.01f);
        assertEquals(400, doc().getPageHeight(), 0.01f);
        assertEquals(2, ((GroupForma) back.get(0)).getFormas().size());
        // Index 1 is the rectangle holding the circle as its mask.
        assertEquals(1, back.get(1).getFormasMask().size());
        assertTrue(back.get(2).getPaintFill().getShader() instanceof LinearGradient);
        assertTrue(back.get(3).getPaintStroke().getPathEffect() instanceof DashPathEffect);
        assertEquals(enumFormas.CircleType.ARC, ((Circulo) back.get(3)).getCircleType());
        assertEquals(drawn.get(4).getShadowRadius(), back.get(4).getShadowRadius(), 0f);
        assertEquals("Saved text", ((Texto) back.get(6)).getText());
        assertSameImage(bitmap, ((Imagem) back.get(7)).mBitmapID.getBitmap());
        assertEquals(1, back.get(7).getFilterStyleID());
        assertArrayEquals(drawn.get(7).getColorMatrixStyles().getArray(), back.get(7).getColorMatrixStyles().getArray(), 0f);
    }

    /** data.dat of a .crd, or null while it can't be read whole. */
    private static List<String> dataLines(File crd) {
        // Any failure returns null, including a zip still being written or a missing data.dat
        // entry; the autosave wait treats null as not yet.
        try (ZipFile zip = new ZipFile(crd);
             BufferedReader r = new BufferedReader(new InputStreamReader(zip.getInputStream(zip.getEntry("data.dat"))))) {
            return r.lines().collect(Collectors.toList());
        } catch (Exception e) {
            return null;
        }
    }

    // F2: the editor's worker threads end with it, so a re-created editor leaves none behind
    @Test
    public void f2WorkerThreadsEndWithTheEditor() throws Exception {
        openNewProject(500, 400);
        MainActivity old = activity;
        controller.recreate();
        activity = controller.get();
        // Each of the old editor's three threads gets up to 5 s to end after recreate, and the
        // thread's class name identifies any that is still alive.
        for (Thread t : new Thread[]{old.openSaveThread, old.importExportThread, old.bitmapsThread}) {
            t.join(5000);
            assertFalse(t.getClass().getSimpleName(), t.isAlive());
        }
    }

    // F2: the preview request that a closed editor's last autosave ends with stays with that editor,
    // and does not reach the thread of the next one, whose page is not laid out yet
    @Test
    public void f2PreviewRequestOfAClosedEditorLeavesTheNextOneWorking() throws Exception {
        openNewProject(500, 400);
        MainActivity old = activity;
        // The first editor is fully destroyed; the next one is only created, not started or
        // resumed, so its page has no layout yet.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, old.getIntent()).create();
        activity = controller.get();
        Thread next = activity.bitmapsThread;
        // The new preview thread is waiting for work before the old editor's thread receives the
        // request.
        waitFor("preview thread looping", () -> next.getState() == Thread.State.WAITING || next.getState() == Thread.State.TIMED_WAITING);
        old.bitmapsThread.createBmpZoomPreview();
        // The 2 s join returns early only if the next thread ends; it must still be alive
        // afterwards.
        next.join(2000);
        assertTrue("next editor's preview thread", next.isAlive());
    }

    // F1 with no name typed (the default name), F2: an edit on the opened file is written back to it
    @Test
    public void f2EditsAreAutosavedIntoTheOpenFile() throws Exception {
        openNewProject(500, 400);
        draw(R.id.tool_circle_toolbox, 100, 100, 300, 200);
        File saved = saveAs("");
        // With no name typed, the file takes the default project name.
        assertEquals(activity.getString(R.string.name_new_project) + ".crd", saved.getName());
        Uri uri = activity.getUriOpenSave();

        reopen(uri);
        assertEquals(1, shapes().size());
        // The edit is made on the reopened file, so autosave must write to that file's uri.
        draw(R.id.tool_rectangle_toolbox, 50, 250, 200, 350);
        List<String> edited = lines(shapes());
        waitFor("autosaved", () -> {
            List<String> d = dataLines(saved);
            // Four lines: Project, Layer, the circle and the new rectangle, whose shape lines must
            // match the editor's.
            return d != null && d.size() == 4 && d.subList(2, 4).equals(edited);
        });

        // A second open shows that the rectangle came from the autosaved file, not from memory.
        reopen(uri);
        assertEquals(edited, lines(shapes()));
        assertTrue(shapes().get(1) instanceof Retangulo);
    }
}
