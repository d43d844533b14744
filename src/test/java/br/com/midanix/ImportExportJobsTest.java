/*
 * Drives the editor activity through its menus under Robolectric, as a person would, to check page
 * settings, image and project insertion, PNG, JPG and SVG export, convert to image, and the save
 * prompt on going home. Helpers open the main menu, answer the pickers the activity starts for a
 * result, find dialog fragments by tag, and wait for background work through the progress bar or
 * the isSaving flag. Each test gets a folder set up beforehand: inputs are written under "in/" and
 * exports are read back from "Export/". Exported bytes are decoded and checked against the
 * drawing, including the PNG and JPEG density fields and the first JPEG quantizer.
 */
package br.com.midanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.midanix.crd.crdMath;
import br.com.midanix.dialog.SideSheetMainMenu;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.Imagem;
import br.com.midanix.enums.enumDoc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Native graphics mode makes Bitmap drawing, compressing and decoding produce real pixels, which
 * the size, alpha and density checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportExportJobsTest extends EditorTestSupport {

    /**
     * Root for the test files: inputs go under "in/" and exports are expected under "Export/", the
     * same paths the FolderDocs URIs handed to the pickers name.
     */
    private File folder;

    @Before
    public void setUp() throws IOException {
        // Runs before each test, so every test has its own folder assigned before any picker is
        // answered.
        folder = FolderDocs.start("Export");
    }

    /**
     * Opens the main menu from the action bar as a person does (a bottom sheet in portrait, a side
     * sheet in landscape) and opens its project section.
     */
    private View openMainMenu() {
        // The same button opens a different container depending on orientation. In landscape the
        // project section is found in the latest dialog. In portrait it is found in the fragment
        // tagged with the main_menu string. Both paths then click the project chip, so callers can
        // use project items at once.
        activity.mainBinding.actionbar.icMainMenu.performClick();
        idle();
        View v;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof SideSheetMainMenu && d.isShowing());
            v = d.findViewById(R.id.layout_project_mainmenu).getRootView();
        } else {
            v = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.main_menu)).requireView();
        }
        v.findViewById(R.id.chip_project_mainmenu).performClick();
        idle();
        return v;
    }

    /** Answers the pending picker started for a result with the given data. */
    private void answerPicker(String action, Intent data) {
        // getNextStartedActivityForResult removes the pending request, so each picker is answered
        // once. The action check fails the test if the activity started a different picker than
        // the one expected.
        ShadowActivity sa = shadowOf(activity);
        Intent started = sa.getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        // idle lets the activity handle the result on the main looper before the caller checks its
        // effects.
        sa.receiveResult(started, Activity.RESULT_OK, data);
        idle();
    }

    /**
     * Dialogs are fragments found by tag. A missing one fails with the tag as its message, and
     * requireView throws if the fragment has no view yet.
     */
    private View dialogView(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.requireView();
    }

    /** Menu > Export; the folder picker is answered with Export/ the first time; the file dialog is filled. */
    private View startExport(int radio, String name) {
        // A picker is answered only if the export item started one, using the Export tree with
        // read and write grant flags. Later calls in the same test find no pending request and go
        // straight to the file dialog. Name and format are set but not applied, so callers can
        // still tick more options.
        openMainMenu().findViewById(R.id.tv_add_publish_main_menu).performClick();
        idle();
        if (shadowOf(activity).peekNextStartedActivityForResult() != null) {
            Intent data = new Intent();
            data.setData(FolderDocs.treeUri("Export"));
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            answerPicker(Intent.ACTION_OPEN_DOCUMENT_TREE, data);
        }
        View v = dialogView(activity.getString(R.string.exported));
        ((EditText) v.findViewById(R.id.et_name_file_export)).setText(name);
        ((RadioButton) v.findViewById(radio)).setChecked(true);
        return v;
    }

    /**
     * The returned path is where the typed name is expected to land, with no extension added. For
     * PNG and JPG the callers then find the format's own dialog. The SVG test waits for the export
     * with no further dialog.
     */
    private File finishExport(View fileDialog, String name) {
        fileDialog.findViewById(R.id.ib_apply_export_file).performClick();
        idle();
        return new File(folder, "Export/" + name);
    }

    /** Waits for the export thread: it hides the progress bar once the file is written. */
    private void waitExport() throws InterruptedException {
        waitFor("export", () -> activity.mProgressBar.getVisibility() == View.GONE);
    }

    private void type(EditText e, String text) {
        // Focusing before typing mimics a person, so the last typed field still has focus when
        // Apply is pressed, the case the JPG test names.
        e.requestFocus();
        e.setText(text);
    }

    private Circulo drawCircle(float x0, float y0, float x1, float y1) {
        // Selects the circle tool and drags its box. The new circle is taken as the last shape
        // across all layers, and the instanceof check makes any other result fail clearly instead
        // of at the cast.
        clickTool(R.id.tool_circle_toolbox);
        drag(x0, y0, x1, y1);
        Forma f = doc().getLayers().getFormasAllLayers().lastElement();
        assertTrue(f instanceof Circulo);
        return (Circulo) f;
    }

    private static int pngDensity(byte[] b) {
        // Walks the PNG chunks after the 8-byte signature. Each chunk is a 4-byte big-endian
        // length, a 4-byte type, the data and a 4-byte CRC, hence the step of 12 + len. The loop
        // bound keeps the length and type reads inside the array.
        for (int i = 8; i + 8 < b.length; ) {
            int len = ByteBuffer.wrap(b, i, 4).getInt();
            String type = new String(b, i + 4, 4, StandardCharsets.US_ASCII);
            // pHYs data is X and Y pixels per unit as 4-byte integers, then a unit byte. Offset 16
            // is that unit byte and must be 1 (metre). Only X is returned, and -1 means no pHYs
            // chunk was found.
            if (type.equals("pHYs")) {
                assertEquals(1, b[i + 16]);
                return ByteBuffer.wrap(b, i + 8, 4).getInt();
            }
            i += 12 + len;
        }
        return -1;
    }

    /**
     * Highest alpha along one row. It shows that a drawn outline crosses the row even when the
     * rest of the row is transparent.
     */
    private static int maxAlphaInRow(Bitmap b, int y) {
        int max = 0;
        for (int x = 0; x < b.getWidth(); x++) max = Math.max(max, Color.alpha(b.getPixel(x, y)));
        return max;
    }

    private void giveMemory() {
        // Sets the memory the shadow ActivityManager reports: 3L << 30 bytes (3 GiB) available out
        // of 4L << 30 (4 GiB) total. The image tests call it before picking any file.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 3L << 30;
        mi.totalMem = 4L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    /** Menu > Insert (or replace): the image picker is answered with the given files. */
    private void answerImagePick(String... paths) throws InterruptedException {
        Intent data = new Intent();
        // One path goes in the intent's data. Two or more go in ClipData, the first as the clip's
        // initial item and the rest appended, so a multi-selection must be read from the clip.
        if (paths.length == 1) {
            data.setData(FolderDocs.docUri(paths[0]));
        } else {
            ClipData clip = ClipData.newRawUri("images", FolderDocs.docUri(paths[0]));
            for (int i = 1; i < paths.length; i++) clip.addItem(new ClipData.Item(FolderDocs.docUri(paths[i])));
            data.setClipData(clip);
        }
        answerPicker(Intent.ACTION_PICK, data);
        // The picked files are handled after the result arrives. Waiting for isSaving to clear and
        // then idling lets the posted UI work finish before the shapes are counted.
        waitFor("imported", () -> !activity.isSaving);
        idle();
    }

    private File writeImage(String path, int w, int h, Bitmap.CompressFormat format) throws IOException {
        // A solid red ARGB bitmap is compressed at quality 90 into folder/path. The parent folders
        // are made first because the paths name a subfolder such as "in". PNG ignores the quality
        // value.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        File f = new File(folder, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(format, 90, out);
        }
        return f;
    }

    // F3: page settings from the menu change unit, model and size; undo brings them back
    @Test
    public void pageSettingsChangeTheDocumentAndUndoRestoresThem() {
        // A 500 x 400 px page. Unit and model are kept before the change so undo can be checked
        // against them.
        openNewProject(500, 400);
        enumDoc.Units unit0 = doc().getUnits();
        int model0 = doc().getModelPage();
        openMainMenu().findViewById(R.id.tv_project_config_mainmenu).performClick();
        idle();
        View v = dialogView(activity.getString(R.string.edit_project));
        // Dropdown positions index the adapters: 1 is cm and 5 is A5 (14.80 x 21.00 cm). The width
        // field therefore shows 14.80 before Apply.
        pick(v.findViewById(R.id.ac_unit_new_doc), 1);          // cm
        pick(v.findViewById(R.id.ac_page_new_doc), 5);          // A5: 14.80 x 21.00 cm
        assertEquals("14.80", ((EditText) v.findViewById(R.id.et_page_width)).getText().toString());
        v.findViewById(R.id.ib_create_new_doc).performClick();
        idle();
        assertEquals(enumDoc.Units.CM, doc().getUnits());
        assertEquals(5, doc().getModelPage());
        // A5 is 148 x 210 mm, so the page size in pixels must equal the unit conversion of those
        // millimetres within half a pixel.
        assertEquals(crdMath.convertUnit(enumDoc.Units.MM, enumDoc.Units.PX, 148), doc().getPageWidth(), 0.5f);
        assertEquals(crdMath.convertUnit(enumDoc.Units.MM, enumDoc.Units.PX, 210), doc().getPageHeight(), 0.5f);

        // One undo must restore unit, model and both sizes together, back to 500 x 400.
        activity.ibUndo.performClick();
        idle();
        assertEquals(unit0, doc().getUnits());
        assertEquals(model0, doc().getModelPage());
        assertEquals(500, doc().getPageWidth(), 0.01f);
        assertEquals(400, doc().getPageHeight(), 0.01f);
    }

    private void pick(AutoCompleteTextView ac, int position) {
        // Opens the dropdown and clicks the item through the AutoCompleteTextView's private popup,
        // read by reflection, so the item click listener fires as for a tap. performItemClick
        // returns false when the position could not be clicked, which fails the test.
        ac.showDropDown();
        idle();
        ListPopupWindow popup = ReflectionHelpers.getField(ac, "mPopup");
        assertTrue(popup.performItemClick(position));
        idle();
    }

    // F4: JPEG and PNG images picked from the menu land in the drawing, at their dpi
    @Test
    public void insertJpegAndPngImages() throws Exception {
        openNewProject(500, 400);
        giveMemory();
        writeImage("in/photo.jpg", 300, 200, Bitmap.CompressFormat.JPEG);
        // JFIF density 144 dpi: the image comes in at half its pixel size
        byte[] jpg = Files.readAllBytes(new File(folder, "in/photo.jpg").toPath());
        // Patches the JFIF APP0 header right after SOI. Byte 13 is the density unit (1 is dots per
        // inch). Bytes 14-15 and 16-17 are the big-endian X and Y densities, each set to 0x0090 =
        // 144.
        jpg[13] = 1; jpg[14] = 0; jpg[15] = (byte) 144; jpg[16] = 0; jpg[17] = (byte) 144;
        Files.write(new File(folder, "in/photo.jpg").toPath(), jpg);
        writeImage("in/icon.png", 120, 60, Bitmap.CompressFormat.PNG);

        openMainMenu().findViewById(R.id.tv_add_insert_main_menu).performClick();
        idle();
        // Both files come in one multi-selection. They become two images, both left selected, each
        // with its own bitmap.
        answerImagePick("in/photo.jpg", "in/icon.png");

        Formas all = doc().getLayers().getFormasAllLayers();
        assertEquals(2, all.size());
        RectF a = all.get(0).getBounds(), b = all.get(1).getBounds();
        assertTrue(all.get(0) instanceof Imagem && all.get(1) instanceof Imagem);
        // The 300 x 200 px JPEG at 144 dpi comes in at half size, 150 x 100. The PNG, whose
        // density was not patched, keeps 120 x 60.
        assertEquals(150, a.width(), 1);
        assertEquals(100, a.height(), 1);
        assertEquals(120, b.width(), 1);
        assertEquals(60, b.height(), 1);
        assertEquals(2, doc().getFormasSelected().getFormas().size());
        assertEquals(2, doc().mBitmaps.size());
    }

    // F4: a .crd picked from the menu adds its shapes to the drawing
    @Test
    public void insertAnotherProjectFile() throws Exception {
        openNewProject(500, 400);
        // The bounds are copied before undo removes the circle.
        RectF drawn = new RectF(drawCircle(100, 100, 300, 200).getBounds());
        File temp = new File(activity.getFilesDir(), "files_temp/project_temp.crd");
        // Waits until the autosave has written the temp project and finished, so the copy made
        // next holds the circle.
        waitFor("autosaved", () -> temp.length() > 0 && !activity.isSaving);
        File in = new File(folder, "in/circle.crd");
        in.getParentFile().mkdirs();
        Files.copy(temp.toPath(), in.toPath());
        // Undo empties the drawing, so any shape found afterwards can only come from the inserted
        // file.
        activity.ibUndo.performClick();
        idle();
        assertTrue(doc().getLayers().getFormasAllLayers().isEmpty());

        openMainMenu().findViewById(R.id.tv_add_insert_main_menu).performClick();
        idle();
        // The .crd goes through the same picker as images. Its circle must come back at the bounds
        // it was drawn with, within 0.01.
        answerImagePick("in/circle.crd");
        Formas all = doc().getLayers().getFormasAllLayers();
        assertEquals(1, all.size());
        assertTrue(all.get(0) instanceof Circulo);
        RectF got = all.get(0).getBounds();
        assertEquals(drawn.left, got.left, 0.01f);
        assertEquals(drawn.top, got.top, 0.01f);
        assertEquals(drawn.right, got.right, 0.01f);
        assertEquals(drawn.bottom, got.bottom, 0.01f);
    }

    // F4: a .crd holding two images, inserted into a drawing that has two: its images get the next
    // two IDs, each file copied under its ID
    @Test
    public void insertProjectFileWithTwoImages() throws Exception {
        openNewProject(500, 400);
        giveMemory();
        // The two images have different sizes, so their bitmap files differ.
        writeImage("in/a.png", 120, 60, Bitmap.CompressFormat.PNG);
        writeImage("in/b.png", 80, 40, Bitmap.CompressFormat.PNG);
        openMainMenu().findViewById(R.id.tv_add_insert_main_menu).performClick();
        idle();
        answerImagePick("in/a.png", "in/b.png");
        // Waits for the autosave, so the temp project copied next holds both images.
        awaitSaved();
        Files.copy(new File(activity.getFilesDir(), "files_temp/project_temp.crd").toPath(),
                new File(folder, "in/two.crd").toPath());

        openMainMenu().findViewById(R.id.tv_add_insert_main_menu).performClick();
        idle();
        // The project is inserted into a drawing that already uses bitmap IDs 0 and 1.
        answerImagePick("in/two.crd");
        assertEquals(4, doc().mBitmaps.size());
        File bitmaps = new File(activity.getFilesDir(), "files_temp/file/bitmaps");
        java.util.Set<String> old = new java.util.HashSet<>(), got = new java.util.HashSet<>();
        // Each bitmap's ID must equal its index, 0 to 3. Files 0 and 1 hold the originals and
        // files 2 and 3 the inserted copies. Comparing them as sets of byte strings checks that
        // the copies match the originals in any order.
        for (int i = 0; i < 4; i++) {
            assertEquals(i, doc().mBitmaps.get(i).ID);
            (i < 2 ? old : got).add(java.util.Arrays.toString(Files.readAllBytes(new File(bitmaps, "" + i).toPath())));
        }
        assertEquals(old, got);
    }

    // F4: replace the selection by an image file: the image takes the shape's width and centre
    @Test
    public void replaceSelectionByImageFile() throws Exception {
        openNewProject(500, 400);
        giveMemory();
        // Dragging from 100,100 to 300,200 gives a 200 x 100 box to replace.
        RectF old = new RectF(drawCircle(100, 100, 300, 200).getBounds());
        writeImage("in/icon.png", 120, 60, Bitmap.CompressFormat.PNG);
        View menu = openMainMenu();
        menu.findViewById(R.id.chip_object_mainmenu).performClick();
        // The object chip shows the replace action, which acts on the circle still selected after
        // drawing.
        menu.findViewById(R.id.btn_replace_from_file_mainmenu).performClick();
        idle();
        // Replace starts a picker without EXTRA_ALLOW_MULTIPLE, so only one file can be chosen.
        assertTrue(!shadowOf(activity).peekNextStartedActivityForResult().intent.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        answerImagePick("in/icon.png");
        Formas all = doc().getLayers().getFormasAllLayers();
        assertEquals(1, all.size());
        assertTrue(all.get(0) instanceof Imagem);
        RectF b = all.get(0).getBounds();
        // The 120 x 60 image keeps its 2:1 ratio at the old width, so it is about 200 wide and 100
        // high, centred where the circle was.
        assertEquals(old.width(), b.width(), 1);
        assertEquals(old.width() / 2, b.height(), 1);
        assertEquals(old.centerX(), b.centerX(), 1);
        assertEquals(old.centerY(), b.centerY(), 1);
    }

    // F5: PNG of the whole drawing with a new size, 144 dpi and a transparent background
    @Test
    public void exportPngSizeDpiTransparency() throws Exception {
        openNewProject(500, 400);
        drawCircle(100, 100, 300, 200);
        // Apply on the file dialog opens the PNG dialog, tagged exported + png_type.
        View fileDialog = startExport(R.id.rb_export_png, "drawing");
        File out = finishExport(fileDialog, "drawing");
        View v = dialogView(activity.getString(R.string.exported) + activity.getString(R.string.png_type));
        EditText w = v.findViewById(R.id.input_width_exportpng), h = v.findViewById(R.id.input_height_exportpng);
        // The fields are in millimetres; see the MM to PX conversion below. The halved values are
        // formatted with Locale.US so the text uses a decimal point.
        float w0 = Float.parseFloat(w.getText().toString()), h0 = Float.parseFloat(h.getText().toString());
        // These are the pixel sizes of the halved millimetres by the unit conversion. At 144 dpi
        // the export is expected to be twice these in each direction.
        int pxW = (int) crdMath.convertUnit(enumDoc.Units.MM, enumDoc.Units.PX, w0 / 2);
        int pxH = (int) crdMath.convertUnit(enumDoc.Units.MM, enumDoc.Units.PX, h0 / 2);
        type(w, String.format(Locale.US, "%.2f", w0 / 2));
        type(h, String.format(Locale.US, "%.2f", h0 / 2));
        type(v.findViewById(R.id.input_dpi_exportpng), "144");
        ((CheckBox) v.findViewById(R.id.cb_transparent_png)).setChecked(true);
        v.findViewById(R.id.ib_apply_export_png).performClick();
        idle();
        waitExport();

        byte[] bytes = Files.readAllBytes(out.toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Width and height must be within 2 px of twice the halved sizes.
        assertEquals(pxW * 2, png.getWidth(), 2);
        assertEquals(pxH * 2, png.getHeight(), 2);
        // 144 dpi in pixels per metre is 144 / 0.0254 = 5669.29, rounded to 5669, as stored in
        // pHYs.
        assertEquals(Math.round(144 / 0.0254f), pngDensity(bytes));
        // With transparency on, the corner pixel has alpha 0.
        assertEquals(0, Color.alpha(png.getPixel(1, 1)));
        assertTrue(maxAlphaInRow(png, png.getHeight() / 2) > 200);   // the circle's outline
    }

    /** First luminance quantizer of a JPEG: the IJG table's 16 scaled by the quality. */
    private static int firstQuantizer(byte[] bytes) {
        // Starts after the 2-byte SOI and scans for the DQT marker FF DB. The marker is followed
        // by a 2-byte length and a precision/table byte, so dqt + 5 is the first table value.
        int dqt = 2;
        while (!((bytes[dqt] & 0xFF) == 0xFF && (bytes[dqt + 1] & 0xFF) == 0xDB)) dqt++;
        return bytes[dqt + 5] & 0xFF;
    }

    // F5: JPG with quality and dpi, the field typed last still in focus at Apply
    @Test
    public void exportJpgQualityDpi() throws Exception {
        openNewProject(500, 400);
        // Stroked bounds, because the JPG is expected to cover the circle together with its
        // stroke.
        RectF c = drawCircle(100, 100, 300, 200).getBoundsWithStroke();
        String tag = activity.getString(R.string.exported) + activity.getString(R.string.jpg_type);
        File out = finishExport(startExport(R.id.rb_export_jpg, "photo"), "photo");
        View v = dialogView(tag);
        // Quality is typed first and dpi last, so the dpi field still has focus when Apply is
        // pressed.
        type(v.findViewById(R.id.input_quality_exportjpg), "40");
        type(v.findViewById(R.id.input_dpi_exportjpg), "144");
        v.findViewById(R.id.ib_apply_export_jpg).performClick();
        idle();
        waitExport();

        byte[] bytes = Files.readAllBytes(out.toPath());
        Bitmap jpg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Twice the stroked size, at 144 dpi.
        assertEquals((int) c.width() * 2, jpg.getWidth(), 2);
        assertEquals((int) c.height() * 2, jpg.getHeight(), 2);
        // JFIF density unit 1 (dots per inch) at byte 13, and the big-endian X density 144 at
        // bytes 14-15.
        assertEquals(1, bytes[13]);
        assertEquals(144, ((bytes[14] & 0xFF) << 8) | (bytes[15] & 0xFF));
        // The scale is 125, so the first value is 16 * 125 / 100 = 20.
        assertEquals(16 * 125 / 100, firstQuantizer(bytes));    // quality 40: scale 5000 / 40
        // OR with 0x0F0F0F ignores the low four bits of each colour. The corner must be white with
        // full alpha, allowing small JPEG noise.
        assertEquals(0xFFFFFFFF, jpg.getPixel(1, 1) | 0x0F0F0F);

        // A second export in the same test. No picker is pending this time, so startExport goes
        // straight to the file dialog, and dpi is left at its value.
        out = finishExport(startExport(R.id.rb_export_jpg, "photo30"), "photo30");
        v = dialogView(tag);
        type(v.findViewById(R.id.input_quality_exportjpg), "30");
        v.findViewById(R.id.ib_apply_export_jpg).performClick();
        idle();
        waitExport();
        // 5000 / 30 = 166 in integer division, and (16 * 166 + 50) / 100 = 2706 / 100 = 27.
        assertEquals((16 * 166 + 50) / 100, firstQuantizer(Files.readAllBytes(out.toPath())));   // scale 5000 / 30
    }

    // F5: SVG: the drawing's circles as ellipses where they are drawn, with their stroke (menu in
    // landscape: the side sheet)
    @Test
    @Config(qualifiers = "land")
    public void exportSvgCircles() throws Exception {
        openNewProject(500, 400);
        // Two circles; the second one is drawn last.
        Circulo c = drawCircle(100, 100, 300, 200);
        Circulo d = drawCircle(350, 250, 450, 350);
        // Opens the tool adjusts dialog from the toolbar, selects its second tab and rotates by 30
        // degrees. Next is sent on the angle field, as a keyboard would, before Apply.
        doc().getToolBox().getToolBar().requireView().findViewById(R.id.btn_adjusts_toolbar).performClick();
        idle();
        View adj = dialogView("ToolAdjusts");
        ((com.google.android.material.tabs.TabLayout) adj.findViewById(R.id.tablayout_tooladjusts)).getTabAt(1).select();
        idle();
        EditText angle = adj.findViewById(R.id.input_angle_toolrotate);
        angle.setText("30");
        angle.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        adj.findViewById(R.id.btn_apply_toolrotate).performClick();
        idle();
        // The union of both stroked bounds is used because the SVG's origin is expected at its
        // top-left. Drawing points are compared after subtracting all.left and all.top.
        RectF all = new RectF(c.getBoundsWithStroke());
        all.union(d.getBoundsWithStroke());
        File out = finishExport(startExport(R.id.rb_export_svg, "vector"), "vector");
        waitExport();
        String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // The file must carry the SVG 1.1 DOCTYPE. The parser is set not to load the external DTD,
        // so parsing does not fetch it.
        assertTrue(text, text.contains("-//W3C//DTD SVG 1.1//EN"));
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document svg = dbf.newDocumentBuilder().parse(out);
        Element root = svg.getDocumentElement();
        assertEquals("svg", root.getTagName());
        assertEquals("http://www.w3.org/2000/svg", root.getAttribute("xmlns"));
        // One ellipse per circle, in drawing order. The first is checked for its radii, its
        // colours as lowercase #rrggbb without alpha, and its stroke width.
        NodeList ellipses = root.getElementsByTagName("ellipse");
        assertEquals(2, ellipses.getLength());
        Element e = (Element) ellipses.item(0);
        assertEquals(c.getCircle().width() / 2, Float.parseFloat(e.getAttribute("rx")), 0.01f);
        assertEquals(c.getCircle().height() / 2, Float.parseFloat(e.getAttribute("ry")), 0.01f);
        int fill = c.getFillColorSolid();
        assertEquals(String.format("#%02x%02x%02x", Color.red(fill), Color.green(fill), Color.blue(fill)), e.getAttribute("fill"));
        int stroke = c.getStrokeColorSolid();
        assertEquals(String.format("#%02x%02x%02x", Color.red(stroke), Color.green(stroke), Color.blue(stroke)), e.getAttribute("stroke"));
        assertEquals(c.getStrokeWidth(), Float.parseFloat(e.getAttribute("stroke-width")), 0.01f);
        Circulo[] drawn = {c, d};
        for (int i = 0; i < 2; i++) {
            // the ellipse's centre and right end under its transform, against the drawing's
            e = (Element) ellipses.item(i);
            // The transform is "matrix(a b c d e f)". Stripping the wrapper and splitting on
            // spaces gives six values that map (x, y) to (a x + c y + e, b x + d y + f).
            String[] m = e.getAttribute("transform").replaceAll("matrix\\(|\\)", "").split(" ");
            float[] v = new float[6];
            for (int k = 0; k < 6; k++) v[k] = Float.parseFloat(m[k]);
            float cx = Float.parseFloat(e.getAttribute("cx")), cy = Float.parseFloat(e.getAttribute("cy"));
            RectF oval = drawn[i].getCircle();
            // The circle's centre and right end in its own coordinates, mapped through its main
            // matrix to where the drawing shows them.
            float[] want = {oval.centerX(), oval.centerY(), oval.right, oval.centerY()};
            drawn[i].matrixMain.mapPoints(want);
            // The same two points on the SVG ellipse before its transform: (cx, cy) and (cx + rx,
            // cy).
            float[] got = {cx, cy, cx + Float.parseFloat(e.getAttribute("rx")), cy};
            for (int k = 0; k < 4; k += 2) {
                // Each transformed SVG point must land within 0.05 of the drawing point shifted by
                // the union's top-left.
                assertEquals(want[k] - all.left, v[0] * got[k] + v[2] * got[k + 1] + v[4], 0.05f);
                assertEquals(want[k + 1] - all.top, v[1] * got[k] + v[3] * got[k + 1] + v[5], 0.05f);
            }
        }
    }

    // F5: "only selected" exports the selection's area alone
    @Test
    public void exportOnlySelected() throws Exception {
        openNewProject(500, 400);
        drawCircle(100, 100, 300, 200);
        // The second, smaller circle is the one selected after drawing, so its stroked bounds give
        // the expected image size.
        RectF small = drawCircle(350, 250, 450, 350).getBoundsWithStroke();
        View fileDialog = startExport(R.id.rb_export_png, "part");
        ((CheckBox) fileDialog.findViewById(R.id.cb_only_selected_export)).setChecked(true);
        File out = finishExport(fileDialog, "part");
        dialogView(activity.getString(R.string.exported) + activity.getString(R.string.png_type))
                .findViewById(R.id.ib_apply_export_png).performClick();
        idle();
        waitExport();
        Bitmap png = BitmapFactory.decodeFile(out.getPath());
        // At the dialog's defaults, the PNG is the selection's size in pixels, within 2.
        assertEquals((int) small.width(), png.getWidth(), 2);
        assertEquals((int) small.height(), png.getHeight(), 2);
    }

    // F5: a long thin line, whose preview is less than a pixel high
    @Test
    public void exportLongThinLine() throws Exception {
        // A 2100 px wide page, so a line from x = 50 to 2050 gives a preview that is under a pixel
        // high once scaled down.
        openNewProject(2100, 400);
        clickTool(R.id.tool_pen_toolbox);
        // Two pen taps make a straight path, which the end path button finishes.
        tap(50, 100);
        tap(2050, 100);
        activity.findViewById(R.id.btn_pen_end_path).performClick();
        idle();
        View fileDialog = startExport(R.id.rb_export_png, "line");
        File out = finishExport(fileDialog, "line");
        dialogView(activity.getString(R.string.exported) + activity.getString(R.string.png_type))
                .findViewById(R.id.ib_apply_export_png).performClick();
        idle();
        waitExport();
        // Only checks that some output was written.
        assertTrue(out.length() > 0);
    }

    // F5 messages: "only selected" with nothing selected; a PNG size past the limit
    @Test
    public void exportMessages() throws Exception {
        openNewProject(500, 400);
        drawCircle(100, 100, 300, 200);
        activity.getOnBackPressedDispatcher().onBackPressed();   // closes the circle tool
        idle();
        activity.getOnBackPressedDispatcher().onBackPressed();   // clears the selection
        idle();
        // The selection must be empty for the "only selected" message to appear.
        assertTrue(!doc().getFormasSelected().isSelected());
        View fileDialog = startExport(R.id.rb_export_png, "big");
        CheckBox only = fileDialog.findViewById(R.id.cb_only_selected_export);
        // Ticking "only selected" with nothing selected is refused: the box unchecks itself and
        // the dialog shows no_objects_selects.
        only.setChecked(true);
        assertTrue(!only.isChecked());
        TextView err = fileDialog.findViewById(R.id.tv_msg_error_export);
        assertEquals(View.VISIBLE, err.getVisibility());
        assertEquals(activity.getString(R.string.no_objects_selects), err.getText().toString());

        File out = finishExport(fileDialog, "big");
        String tag = activity.getString(R.string.exported) + activity.getString(R.string.png_type);
        View v = dialogView(tag);
        // A width of 6000 is past the PNG size limit. Apply shows msg_size_png, keeps the dialog
        // open and writes no file.
        type(v.findViewById(R.id.input_width_exportpng), "6000");
        v.findViewById(R.id.ib_apply_export_png).performClick();
        idle();
        TextView pngErr = v.findViewById(R.id.tv_msg_error_png);
        assertEquals(View.VISIBLE, pngErr.getVisibility());
        assertEquals(activity.getString(R.string.msg_size_png), pngErr.getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
        assertTrue(!out.exists());
    }

    /** Height 1 mm, then width 4000 mm (2 x 11338 px): the preview is fitted to 800 px wide. */
    private void assertThinPreview(View v, int width, int height, int cancel) {
        EditText w = v.findViewById(width), h = v.findViewById(height);
        // Height is typed first, then width, then focus returns to the height field so the width
        // field loses focus before the preview is read. At 4000:1, an 800 px wide preview would be
        // 800 / 4000 = 0.2 px high, yet it keeps one row.
        type(h, "1");
        type(w, "4000");
        h.requestFocus();
        idle();
        Bitmap preview = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.iv_preview_image)).getDrawable()).getBitmap();
        assertEquals(800, preview.getWidth(), 1);
        assertEquals(1, preview.getHeight());
        // Cancel, not Apply, so the dialog closes without writing anything.
        v.findViewById(cancel).performClick();
        idle();
    }

    // F5: a size whose short side falls below 1 px of the preview still shows one (PNG and JPG)
    @Test
    public void exportPreviewOfAThinSize() throws Exception {
        openNewProject(500, 400);
        drawCircle(100, 100, 300, 200);
        // PNG, then JPG, both named "thin". Each dialog is cancelled inside assertThinPreview.
        finishExport(startExport(R.id.rb_export_png, "thin"), "thin");
        assertThinPreview(dialogView(activity.getString(R.string.exported) + activity.getString(R.string.png_type)),
                R.id.input_width_exportpng, R.id.input_height_exportpng, R.id.ib_cancel_export_png);
        finishExport(startExport(R.id.rb_export_jpg, "thin"), "thin");
        assertThinPreview(dialogView(activity.getString(R.string.exported) + activity.getString(R.string.jpg_type)),
                R.id.input_width_exportjpg, R.id.input_height_exportjpg, R.id.ib_cancel_export_jpg);
    }

    // F5: the PNG and JPG dialogs, open when the activity is re-created, close instead of crashing
    @Test
    public void exportDialogsCloseWhenActivityIsRecreated() throws Exception {
        openNewProject(500, 400);
        drawCircle(100, 100, 300, 200);
        // Both format dialogs are opened and left open, and the loop confirms both exist before
        // the activity is re-created.
        finishExport(startExport(R.id.rb_export_png, "again"), "again");
        finishExport(startExport(R.id.rb_export_jpg, "again"), "again");
        String[] tags = {activity.getString(R.string.exported) + activity.getString(R.string.png_type),
                activity.getString(R.string.exported) + activity.getString(R.string.jpg_type)};
        for (String tag : tags) dialogView(tag);
        // Waits for the autosave so the re-creation happens after it.
        awaitSaved();
        // controller and activity belong to EditorTestSupport. The new instance replaces activity
        // before its fragment manager is checked.
        controller.recreate();
        activity = controller.get();
        frame();
        for (String tag : tags) assertTrue(tag, activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    private Imagem convert(boolean transparent, boolean delete) {
        // The tools chip shows convert to image, whose dialog is tagged "Convert". Both boxes are
        // set from the arguments before Apply, and the new image is taken as the last shape.
        View menu = openMainMenu();
        menu.findViewById(R.id.chip_tools_mainmenu).performClick();
        menu.findViewById(R.id.btn_convert_to_imagem_mainmenu).performClick();
        idle();
        View v = dialogView("Convert");
        ((CheckBox) v.findViewById(R.id.cb_transparent_image_converter)).setChecked(transparent);
        ((CheckBox) v.findViewById(R.id.cb_delete_objects_image_converter)).setChecked(delete);
        v.findViewById(R.id.ib_apply_image_converter).performClick();
        idle();
        return (Imagem) doc().getLayers().getFormasAllLayers().lastElement();
    }

    // F6: convert the selection to a transparent image, keeping the originals; undo removes the image
    @Test
    public void convertSelectionToImageKeepingOriginals() {
        openNewProject(500, 400);
        Circulo c = drawCircle(100, 100, 300, 200);
        Imagem img = convert(true, false);
        Formas all = doc().getLayers().getFormasAllLayers();
        assertEquals(2, all.size());
        // The circle stays next to the image. The image's width matches the circle's stroked width
        // within 2, its corner is transparent, and its middle row reaches full alpha on the
        // outline.
        assertTrue(all.contains(c));
        RectF b = img.getBounds();
        assertEquals(c.getBoundsWithStroke().width(), b.width(), 2);
        Bitmap bmp = img.mBitmapID.getBitmap();
        assertEquals(0, Color.alpha(bmp.getPixel(0, 0)));
        assertEquals(255, maxAlphaInRow(bmp, bmp.getHeight() / 2));
        // the autosave draws the image on its own thread; undo frees its bitmap
        awaitSaved();
        activity.ibUndo.performClick();
        idle();
        assertEquals(1, doc().getLayers().getFormasAllLayers().size());
    }

    // F6: convert deleting the originals, white background; one undo brings the shape back
    @Test
    public void convertSelectionToImageDeletingOriginals() {
        openNewProject(500, 400);
        Circulo c = drawCircle(100, 100, 300, 200);
        // White background with the originals deleted: the image is the only shape left, and its
        // corner is opaque white.
        Imagem img = convert(false, true);
        Formas all = doc().getLayers().getFormasAllLayers();
        assertEquals(1, all.size());
        assertTrue(all.get(0) == img);
        assertEquals(Color.WHITE, img.mBitmapID.getBitmap().getPixel(0, 0));
        awaitSaved();
        // One undo removes the image and restores the circle together.
        activity.ibUndo.performClick();
        idle();
        all = doc().getLayers().getFormasAllLayers();
        assertEquals(1, all.size());
        assertTrue(all.get(0) instanceof Circulo);
    }

    private AlertDialog goHome() throws InterruptedException {
        openMainMenu().findViewById(R.id.tv_home_main_menu).performClick();
        // The alert is not there right after the click, so waitFor polls until one exists. Its
        // title must be save_editions.
        waitFor("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.save_editions), shadowOf(d).getTitle().toString());
        return d;
    }

    // F6: going home with unsaved edits asks first: cancel stays, discard closes, save asks for a folder
    @Test
    public void goHomeAsksToSave() throws Exception {
        openNewProject(500, 400);
        drawCircle(100, 100, 300, 200);
        // Neutral: the activity stays open and keeps its document.
        goHome().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(!activity.isFinishing());
        assertNotNull(doc());

        // reset clears the latest alert, so the next goHome waits for a new dialog instead of
        // finding this one.
        ShadowAlertDialog.reset();
        // Positive starts an ACTION_OPEN_DOCUMENT_TREE picker to choose a folder, and the activity
        // stays open.
        goHome().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertTrue(!activity.isFinishing());

        ShadowAlertDialog.reset();
        // Negative finishes the activity and drops its document.
        goHome().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(activity.mDocumento == null);
    }
}
