package br.com.midanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.crd.crdMath;
import br.com.midanix.dialog.ModelPreview;
import br.com.midanix.draw.Circulo;
import br.com.midanix.draw.Forma;
import br.com.midanix.draw.Formas;
import br.com.midanix.draw.Imagem;
import br.com.midanix.draw.Retangulo;
import br.com.midanix.enums.enumDoc;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs S1..S12: the app from its launcher, the start screen's lists (local site), its menu and the
 * editor's start-up paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenJobsTest extends EditorTestSupport {
    private static final String SITE = "http://127.0.0.1:8080";

    private Context app;
    private File folder;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        prefs().edit().putString("site_address", SITE).commit();
        folder = FolderDocs.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The start screen loads its lists on threads of its own: their posts are to run in this
        // test, not in the next one's start (at most 10 s each).
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(StartActivity.class.getName())) {
                    t.join(10000);
                    break;
                }
            }
        }
        idle();
        // Glide keeps one instance for the JVM; the next test's application needs a new one.
        Glide.tearDown();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Launcher icon: the manifest's launcher activity, then the activity it starts. */
    private StartActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        StartActivity start = follow(splash, StartActivity.class);
        // back on the start screen leaves the app, not a splash left behind it
        assertTrue("splash left open", splash.isFinishing());
        return start;
    }

    /** The activity `from` started last, created as the system would. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return a;
    }

    /** A list on screen once it shows n rows. */
    private static RecyclerView rows(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        waitFor("rows of " + a.getResources().getResourceEntryName(id), () -> rv.getChildCount() == n);
        return rv;
    }

    private static View fragmentView(FragmentActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.requireView();
    }

    /** Picks an entry of a drop-down field: its text goes in and the field's item listener runs. */
    private static void pick(AutoCompleteTextView ac, int position) {
        ac.showDropDown();
        idle();
        ac.setText(ac.getAdapter().getItem(position).toString(), false);
        ac.getOnItemClickListener().onItemClick(null, null, position, position);
        ac.dismissDropDown();
        idle();
    }

    private static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static JSONArray posts(int category) throws Exception {
        return new JSONArray(new String(get(SITE + "/wp-json/wp/v2/posts?_embed=&categories=" + category), StandardCharsets.UTF_8));
    }

    /** The site's first mockup model file (a rectangle and a circle on a 350 x 500 page), written to f. */
    private static File siteModel(File f) throws Exception {
        String content = posts(48).getJSONObject(0).getJSONObject("content").getString("rendered");
        int start = content.indexOf("href=\"") + 6;
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), get(content.substring(start, content.indexOf('"', start))));
        return f;
    }

    /** The editor has loaded the site's model: its page and its two shapes. */
    private void assertModelLoaded(MainActivity main) {
        activity = main;
        waitFor("document loaded", () -> main.mDocumento != null && main.mDocumento.isInit()
                && main.mDocumento.getLayers().getFormasAllLayers().size() == 2);
        assertEquals(350, doc().getPageWidth(), 0.01f);
        assertEquals(500, doc().getPageHeight(), 0.01f);
        Formas all = doc().getLayers().getFormasAllLayers();
        assertTrue(all.get(0) instanceof Retangulo);
        assertTrue(all.get(1) instanceof Circulo);
    }

    /** Answers the picker `a` started for a result (possibly from a worker thread). */
    private static void answerPicker(Activity a, String action, Uri uri) {
        waitFor("picker " + action, () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        Intent data = new Intent().setData(uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
        idle();
    }

    private static Uri tree(String dir) {
        new File(FolderDocs.root, dir).mkdirs();
        return FolderDocs.treeUri(dir);
    }

    private static AlertDialog latestAlert(String title) {
        waitFor("alert " + title, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle().toString());
        return d;
    }

    // S1: launcher -> splash -> start screen; fonts from every R.font; the ad banner is the stand-in
    @Test
    public void s1_launcherShowsStartScreenWithFontList() throws Exception {
        StartActivity start = launch();
        assertTrue(start.findViewById(R.id.bnv_menu_start).isShown());
        int fonts = R.font.class.getFields().length;
        assertTrue(fonts > 0);
        assertEquals(fonts, ((MyApplication) start.getApplication()).getFonts().getItemCount());
        ViewGroup ad = start.findViewById(R.id.admob_start);
        assertTrue(ad.getChildAt(0) instanceof AdView);
        assertEquals(R.style.Theme_App_Starting,
                app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, SplashActivity.class), 0).theme);
    }

    // S2: new project sheet (cm, A5) -> editor with an empty page of that size
    @Test
    public void s2_newProjectOpensEditorWithChosenPage() {
        StartActivity start = launch();
        start.findViewById(R.id.mi_new_doc_start).performClick();
        idle();
        View sheet = fragmentView(start, start.getString(R.string.new_project));
        pick(sheet.findViewById(R.id.ac_unit_new_doc), 1);
        pick(sheet.findViewById(R.id.ac_page_new_doc), 5);
        assertEquals("14.80", ((EditText) sheet.findViewById(R.id.et_page_width)).getText().toString());
        sheet.findViewById(R.id.ib_create_new_doc).performClick();
        idle();
        MainActivity main = follow(start, MainActivity.class);
        assertEquals(1, main.getIntent().getExtras().getInt("key"));
        activity = main;
        assertEquals(enumDoc.Units.CM, doc().getUnits());
        assertEquals(5, doc().getModelPage());
        assertEquals(crdMath.convertUnit(enumDoc.Units.MM, enumDoc.Units.PX, 148), doc().getPageWidth(), 0.5f);
        assertEquals(crdMath.convertUnit(enumDoc.Units.MM, enumDoc.Units.PX, 210), doc().getPageHeight(), 0.5f);
        assertTrue(doc().getLayers().getFormasAllLayers().isEmpty());
    }

    // S2: a size typed in cm that is a model's (A5) selects that model for the new page
    @Test
    public void s2_typedSizeSelectsItsModel() {
        StartActivity start = launch();
        start.findViewById(R.id.mi_new_doc_start).performClick();
        idle();
        View sheet = fragmentView(start, start.getString(R.string.new_project));
        pick(sheet.findViewById(R.id.ac_unit_new_doc), 1);
        type(sheet.findViewById(R.id.et_page_width), "14.80", EditorInfo.IME_ACTION_NEXT);
        type(sheet.findViewById(R.id.et_page_height), "21.00", EditorInfo.IME_ACTION_DONE);
        assertEquals("A5", ((AutoCompleteTextView) sheet.findViewById(R.id.ac_page_new_doc)).getText().toString());
        sheet.findViewById(R.id.ib_create_new_doc).performClick();
        idle();
        activity = follow(start, MainActivity.class);
        assertEquals(5, doc().getModelPage());
        assertEquals(crdMath.convertUnit(enumDoc.Units.MM, enumDoc.Units.PX, 148), doc().getPageWidth(), 0.5f);
    }

    /** Waits for the document picker: Robolectric lists every start, the editor's own before it. */
    private static void awaitPicker(Activity a) {
        waitFor("document picker", () -> shadowOf(a).peekNextStartedActivityForResult() != null
                && Intent.ACTION_OPEN_DOCUMENT.equals(shadowOf(a).peekNextStartedActivityForResult().intent.getAction()));
    }

    // S3: open -> document picker: cancelled, back to the start screen; a .crd picked is loaded,
    // and the recent list, holding it under the address a save gives (tree), keeps it once
    @Test
    public void s3_openByPickerLoadsProject() throws Exception {
        siteModel(new File(folder, "docs/alpha.crd"));
        siteModel(new File(folder, "docs/beta.crd"));
        File recent = new File(app.getCacheDir(), "list_recent_files.dat");
        Uri saved = DocumentsContract.buildDocumentUriUsingTree(tree("docs"), "primary:docs/beta.crd");
        Files.write(recent.toPath(), (FolderDocs.docUri("docs/alpha.crd") + "\n" + saved + "\n").getBytes());
        StartActivity start = launch();
        start.findViewById(R.id.mi_open_start).performClick();
        MainActivity cancelled = follow(start, MainActivity.class);
        awaitPicker(cancelled);
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor("back to the start screen", cancelled::isFinishing);

        start.findViewById(R.id.mi_open_start).performClick();
        MainActivity main = follow(start, MainActivity.class);
        awaitPicker(main);
        answerPicker(main, Intent.ACTION_OPEN_DOCUMENT, FolderDocs.docUri("docs/beta.crd"));
        assertModelLoaded(main);
        assertEquals(java.util.Arrays.asList(FolderDocs.docUri("docs/beta.crd").toString(), FolderDocs.docUri("docs/alpha.crd").toString()),
                Files.readAllLines(recent.toPath()));
    }

    // S4: recent files with previews; a file gone since -> alert; an existing one -> editor (key 2)
    @Test
    public void s4_recentFilesOpenOrReportMissing() throws Exception {
        siteModel(new File(folder, "docs/a.crd"));
        File b = siteModel(new File(folder, "docs/b.crd"));
        Files.write(new File(app.getCacheDir(), "list_recent_files.dat").toPath(),
                (FolderDocs.docUri("docs/a.crd") + "\n" + FolderDocs.docUri("docs/b.crd") + "\n").getBytes());
        StartActivity start = launch();
        RecyclerView rv = rows(start, R.id.gv_recent_files, 2);
        ImageView preview = rv.getChildAt(0).findViewById(R.id.iv_preview_file);
        assertNotNull(preview.getDrawable());

        assertTrue(b.delete());
        rv.getChildAt(1).performClick();
        AlertDialog alert = latestAlert(start.getString(R.string.error_file));
        assertEquals(start.getString(R.string.file_no_longer_exists), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(start, R.id.gv_recent_files, 1);

        rv.getChildAt(0).performClick();
        MainActivity main = follow(start, MainActivity.class);
        assertEquals(2, main.getIntent().getExtras().getInt("key"));
        assertModelLoaded(main);
    }

    // S4: back on the start screen, a recent file whose preview can no longer be read leaves the
    // list; the last one leaving hides it
    @Test
    public void s4_recentFileWithoutPreviewLeavesList() throws Exception {
        File a = siteModel(new File(folder, "docs/a.crd"));
        File recent = new File(app.getCacheDir(), "list_recent_files.dat");
        Files.write(recent.toPath(), (FolderDocs.docUri("docs/a.crd") + "\n").getBytes());
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        rows(c.get(), R.id.gv_recent_files, 1);
        Files.write(a.toPath(), "not a project".getBytes());
        c.pause().stop().restart().resume();
        View list = c.get().findViewById(R.id.layout_list_recent_projects);
        waitFor("file left the list", () -> recent.length() == 0 && list.getVisibility() == View.GONE);
    }

    /** An editor session with a drawn circle that was never saved, as a crash leaves it. */
    private void leaveUnsavedProject() {
        openNewProject(500, 400);
        clickTool(R.id.tool_circle_toolbox);
        drag(100, 100, 300, 200);
        awaitSaved();
        assertEquals(0, prefs().getInt("files_temp/file", 1));
    }

    // S5: unsaved temp project on start -> Save -> folder and name -> the project file is written
    @Test
    public void s5_recoverTempProjectSave() throws Exception {
        leaveUnsavedProject();
        StartActivity start = launch();
        latestAlert(start.getString(R.string.project_temp)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity main = follow(start, MainActivity.class);
        answerPicker(main, Intent.ACTION_OPEN_DOCUMENT_TREE, tree("Saved"));
        View dialog = fragmentView(main, main.getString(R.string.new_project));
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText("recovered");
        dialog.findViewById(R.id.ib_save_new_doc).performClick();
        File saved = new File(folder, "Saved/recovered.crd");
        waitFor("project saved", () -> prefs().getInt("files_temp/file", 0) == 1 && saved.length() > 0);
        try (ZipFile zip = new ZipFile(saved)) {
            String data = new String(zip.getInputStream(zip.getEntry("data.dat")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(data, data.contains("\"Circle\""));
        }
    }

    // S5: Save under the name of a recent file deleted meanwhile -> the recent list holds the new file once
    @Test
    public void s5_recoverSaveReplacesRecentOfSameName() throws Exception {
        File old = siteModel(new File(folder, "Saved/recovered.crd"));
        File recent = new File(app.getCacheDir(), "list_recent_files.dat");
        Files.write(recent.toPath(), (FolderDocs.docUri("Saved/recovered.crd") + "\n").getBytes());
        leaveUnsavedProject();
        StartActivity start = launch();
        latestAlert(start.getString(R.string.project_temp)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity main = follow(start, MainActivity.class);
        answerPicker(main, Intent.ACTION_OPEN_DOCUMENT_TREE, tree("Saved"));
        assertTrue(old.delete());
        View dialog = fragmentView(main, main.getString(R.string.new_project));
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText("recovered");
        dialog.findViewById(R.id.ib_save_new_doc).performClick();
        waitFor("project saved", () -> prefs().getInt("files_temp/file", 0) == 1 && old.length() > 0);
        Uri saved = DocumentsContract.buildDocumentUriUsingTree(tree("Saved"), "primary:Saved/recovered.crd");
        assertEquals(java.util.Collections.singletonList(saved.toString()), Files.readAllLines(recent.toPath()));
    }

    // S5: Discard clears the pending temp project; the next start asks nothing
    @Test
    public void s5_recoverTempProjectDiscard() {
        leaveUnsavedProject();
        StartActivity start = launch();
        latestAlert(start.getString(R.string.project_temp)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, prefs().getInt("files_temp/file", 0));
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // S5: the interrupted save's document cannot be written -> an error message, and the spinner
    // goes once the recent list is built
    @Test
    public void s5_recoverCopyFailureReportsError() throws Exception {
        File temp = new File(app.getFilesDir(), "files_temp");
        siteModel(new File(temp, "project_copy.crd"));
        Files.write(new File(temp, "project_copy_uri.txt").toPath(), (FolderDocs.docUri("gone/lost.crd") + "\n").getBytes());
        prefs().edit().putInt("file_saved", 0).commit();
        StartActivity start = launch();
        // The site lists hide the shared spinner as they load; they are all in before the recovery.
        for (int id : new int[] {R.id.gv_guide_rapid, R.id.gv_mockups, R.id.gv_social_media, R.id.gv_marketing}) {
            RecyclerView rv = start.findViewById(id);
            waitFor("site list", () -> rv.getChildCount() > 0);
        }
        latestAlert(start.getString(R.string.corrupted_project)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("error message", () -> start.getString(R.string.error_file).equals(ShadowToast.getTextOfLatestToast()));
        View spinner = start.findViewById(R.id.fl_progress_list_files);
        waitFor("spinner gone", () -> spinner.getVisibility() == View.GONE);
    }

    // S6: a guide post -> PostActivity with its title on the action bar and its HTML
    @Test
    public void s6_guidePostShowsItsHtml() throws Exception {
        StartActivity start = launch();
        JSONArray guides = posts(1);
        RecyclerView rv = rows(start, R.id.gv_guide_rapid, guides.length());
        String title = ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title_file)).getText().toString();
        rv.getChildAt(0).performClick();
        PostActivity post = follow(start, PostActivity.class);
        androidx.appcompat.widget.Toolbar bar = post.findViewById(androidx.appcompat.R.id.action_bar);
        assertNotNull("no action bar", bar);
        assertTrue(bar.isShown());
        assertEquals(title, bar.getTitle().toString());
        String html = null;
        for (int i = 0; i < guides.length(); i++) {
            if (guides.getJSONObject(i).getJSONObject("title").getString("rendered").equals(title))
                html = guides.getJSONObject(i).getJSONObject("content").getString("rendered");
        }
        WebView wv = post.findViewById(R.id.wv_post);
        assertEquals(html, shadowOf(wv).getLastLoadDataWithBaseURL().data);
    }

    /** Taps the first model of a start-screen list and waits for the preview's featured image. */
    private ModelPreview preview(FragmentActivity a, int list, String tag) {
        rows(a, list, 1).getChildAt(0).performClick();
        idle();
        ModelPreview p = (ModelPreview) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, p);
        ImageView image = p.requireView().findViewById(R.id.iv_model_preview_image);
        waitFor("featured image", () -> image.getDrawable() != null);
        return p;
    }

    // S7: each model list -> ModelPreview with the featured image
    @Test
    public void s7_modelListsOpenPreview() {
        StartActivity start = launch();
        int[] lists = {R.id.gv_mockups, R.id.gv_social_media, R.id.gv_marketing};
        String[] tags = {"Mockups", "SocialMedia", "Marketing"};
        for (int i = 0; i < 3; i++) {
            ModelPreview p = preview(start, lists[i], tags[i]);
            p.requireView().findViewById(R.id.ib_back_model_preview).performClick();
            idle();
            assertNull(start.getSupportFragmentManager().findFragmentByTag(tags[i]));
        }
    }

    // S7: a card has its list's shape: social media cards are 1.7 times as wide as tall
    @Test
    public void s7_modelCardHasItsListsShape() {
        StartActivity start = launch();
        View image = rows(start, R.id.gv_social_media, 1).getChildAt(0).findViewById(R.id.iv_preview_posts);
        float height = start.getResources().getDimension(R.dimen.post_social_media);
        assertEquals((int) (height * 1.7f), image.getLayoutParams().width);
        assertEquals((int) height, image.getLayoutParams().height);
    }

    // S7, S8: a model post whose content has no download link is still listed, on the start
    // screen and in the grid of its category (a site of its own serves that post)
    @Test
    public void s7_modelWithoutLinkIsListed() throws Exception {
        byte[] feed = "[{\"title\":{\"rendered\":\"Soon\"},\"content\":{\"rendered\":\"<p>Coming soon</p>\"},\"featured_media\":0}]"
                .getBytes(StandardCharsets.UTF_8);
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", x -> {
            x.sendResponseHeaders(200, feed.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(feed);
            }
        });
        site.start();
        try {
            prefs().edit().putString("site_address", "http://127.0.0.1:" + site.getAddress().getPort()).commit();
            StartActivity start = launch();
            rows(start, R.id.gv_mockups, 1);
            start.findViewById(R.id.tv_open_more_mockups).performClick();
            rows(follow(start, ModelsDownloadActivity.class), R.id.rv_models, 1);
        } finally {
            site.stop(0);
        }
    }

    // S8: "more" -> ModelsDownloadActivity's grid of the whole category
    @Test
    public void s8_moreOpensModelsGrid() throws Exception {
        StartActivity start = launch();
        rows(start, R.id.gv_mockups, 1);
        start.findViewById(R.id.tv_open_more_mockups).performClick();
        ModelsDownloadActivity models = follow(start, ModelsDownloadActivity.class);
        assertTrue(models.getIntent().getStringExtra("link").endsWith("categories=48&per_page=100"));
        preview(models, R.id.rv_models, "Models");
    }

    // S9: preview's download -> folder picker -> the model saved in that folder and opened
    @Test
    public void s9_downloadModelIntoFolderAndOpen() throws Exception {
        StartActivity start = launch();
        ModelPreview p = preview(start, R.id.gv_mockups, "Mockups");
        p.requireView().findViewById(R.id.btn_download_model_preview).performClick();
        MainActivity main = follow(start, MainActivity.class);
        assertEquals(4, main.getIntent().getExtras().getInt("key"));
        answerPicker(main, Intent.ACTION_OPEN_DOCUMENT_TREE, tree("Models"));
        assertModelLoaded(main);
        File expected = siteModel(new File(folder, "expected.crd"));
        File[] got = new File(folder, "Models").listFiles();
        assertEquals(1, got.length);
        assertTrue(got[0].getName().endsWith(".crd"));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(got[0].toPath())));
    }

    // S7, S9: a preview re-created with its screen (rotation) still shows its model and downloads it
    @Test
    public void s9_recreatedPreviewKeepsItsModel() {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        preview(c.get(), R.id.gv_mockups, "Mockups");
        c.recreate();
        idle();
        ModelPreview p = (ModelPreview) c.get().getSupportFragmentManager().findFragmentByTag("Mockups");
        ImageView image = p.requireView().findViewById(R.id.iv_model_preview_image);
        waitFor("featured image", () -> image.getDrawable() != null);
        p.requireView().findViewById(R.id.btn_download_model_preview).performClick();
        String uri = follow(c.get(), MainActivity.class).getIntent().getExtras().getString("uri");
        assertTrue(uri, uri.endsWith(".crd"));
    }

    // S9: a model link that cannot be fetched hides the progress bar and says so
    @Test
    public void s9_failedDownloadIsReported() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("key", 4).putExtra("uri", SITE + "/missing.crd");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        answerPicker(main, Intent.ACTION_OPEN_DOCUMENT_TREE, tree("Models"));
        String message = main.getString(R.string.error_file) + "! " + main.getString(R.string.unable_open_file);
        waitFor("error message", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.mProgressBar.getVisibility());
    }

    /** Presses DPAD right on the seek bar of the settings row with this title; returns the stored int. */
    private int stepUp(PreferenceFragmentCompat f, int title, String key) {
        RecyclerView list = f.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(android.R.id.title);
            if (t != null && t.getText().toString().equals(f.getString(title))) {
                SeekBar bar = row.findViewById(androidx.preference.R.id.seekbar);
                bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                idle();
                return prefs().getInt(key, -1);
            }
        }
        throw new AssertionError("no row " + f.getString(title));
    }

    // S10: settings change undo steps and stroke width; the editor reads them as ints
    @Test
    public void s10_settingsReachTheEditor() {
        StartActivity start = launch();
        start.findViewById(R.id.mi_settings_start).performClick();
        SettingsActivity settings = follow(start, SettingsActivity.class);
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        int undo = stepUp(f, R.string.undo_steps, "undo_steps");
        int stroke = stepUp(f, R.string.initial_thickness, "stroke_width");
        assertTrue(undo > 50);
        assertEquals(2, stroke);

        openNewProject(500, 400);
        assertEquals(undo, doc().undo_steps);
        clickTool(R.id.tool_rectangle_toolbox);
        drag(100, 100, 300, 200);
        Forma r = doc().getLayers().getFormasAllLayers().lastElement();
        assertEquals(stroke, r.getStrokeWidth(), 0.001f);
    }

    // S11: help opens the site's help page in a browser
    @Test
    public void s11_helpOpensBrowser() {
        StartActivity start = launch();
        start.findViewById(R.id.mi_help_start).performClick();
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(SITE + "/ajuda/"), view.getData());
    }

    /** The activity the system picks for an intent from another app, started with it. */
    private MainActivity openFromOtherApp(Intent intent) {
        android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), ri.activityInfo.name);
        intent.setClassName(app, ri.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    // S12: VIEW of a .crd from another app opens it in the editor
    @Test
    public void s12_viewProjectOpens() throws Exception {
        siteModel(new File(folder, "Inbox/shared.crd"));
        MainActivity main = openFromOtherApp(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FolderDocs.docUri("Inbox/shared.crd"), "application/octet-stream")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertModelLoaded(main);
        assertEquals(FolderDocs.docUri("Inbox/shared.crd"), main.getUriOpenSave());
    }

    /** The device's answer for a file shared to be read only: this app may not write it. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ReadOnlyShares extends ShadowContextImpl {
        @Implementation
        protected int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
            return (modeFlags & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0 ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
    }

    // S12: VIEW of a read-only .crd -> yes to a copy -> folder -> the copy keeps the file's name and opens
    @Test
    @Config(shadows = ReadOnlyShares.class)
    public void s12_readOnlyProjectOpensAsCopy() throws Exception {
        siteModel(new File(folder, "Inbox/shared.crd"));
        MainActivity main = openFromOtherApp(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FolderDocs.docUri("Inbox/shared.crd"), "application/octet-stream")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        latestAlert(main.getString(R.string.access_denied)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerPicker(main, Intent.ACTION_OPEN_DOCUMENT_TREE, tree("Copies"));
        assertModelLoaded(main);
        assertEquals("[shared.crd]", java.util.Arrays.toString(new File(folder, "Copies").list()));
    }

    // S12: SEND_MULTIPLE of two images -> a new 500 x 500 project holding both
    @Test
    public void s12_sendImagesMakesNewProject() throws Exception {
        ArrayList<Uri> images = new ArrayList<>();
        for (String name : new String[] {"a.png", "b.png"}) {
            Bitmap bmp = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.BLUE);
            new File(folder, "Pictures").mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(folder, "Pictures/" + name))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(FolderDocs.docUri("Pictures/" + name));
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 3L << 30;
        mi.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        MainActivity main = openFromOtherApp(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images));
        waitFor("import", () -> !main.isSaving);
        activity = main;
        assertEquals(500, doc().getPageWidth(), 0.01f);
        assertEquals(500, doc().getPageHeight(), 0.01f);
        Formas all = doc().getLayers().getFormasAllLayers();
        assertEquals(2, all.size());
        assertTrue(all.get(0) instanceof Imagem && all.get(1) instanceof Imagem);
    }
}
