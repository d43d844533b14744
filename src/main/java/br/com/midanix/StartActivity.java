/*
 * Builds the app's start screen: three background threads each fetch one or two rows of posts from
 * the site's wp/v2 JSON endpoint and post a horizontal adapter to the UI thread, and each "see
 * more" link opens a fuller listing. Every time the screen becomes visible, onStart reads two
 * integer preference flags and either offers to save a temporary project, offers to recover an
 * interrupted save, or goes straight to building the recent-projects row. That row comes from URIs
 * cached in list_recent_files.dat, with previews read from each project's "preview.jpg" zip entry.
 * Ads are initialised once, and a banner loads after the banner container's first layout.
 */
package br.com.midanix;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.midanix.adapters.AdapterPosts;
import br.com.midanix.crd.crdFiles;
import br.com.midanix.crd.crdMath;
import br.com.midanix.dialog.BottomSheetProject;
import br.com.midanix.dialog.ModelPreview;
import br.com.midanix.objects.Post;
import br.com.midanix.threads.threadGetListFilesRecents;
import br.com.midanix.views.RecycleViewListRecentFiles;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {
    /**
     * Makes initializeMobileAdsSdk idempotent: getAndSet returns true on every call after the
     * first, so MobileAds.initialize runs only once per activity instance.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private FrameLayout adMobStart;
    /**
     * Flipped to true by the first global layout of adMobStart. The layout listener loads the
     * banner on that first pass, and initializeMobileAdsSdk loads one only if this is already true
     * when it runs.
     */
    private final AtomicBoolean initialLayoutComplete = new AtomicBoolean(false);

    private LinearLayout layoutListRecentProjects;
    /**
     * Stays null until updateListRecentFiles first posts its result. createListRecentFiles uses
     * null to choose a full rebuild over an in-place update of the head item.
     */
    private RecycleViewListRecentFiles mListRecentFilesAdapter;
    /**
     * One overlay is shared by all loaders. Each loader shows it before starting and hides it when
     * its own result is posted, so it disappears as soon as the first of the concurrent loads
     * finishes.
     */
    private FrameLayout mProgressBar;
    private RecyclerView rvListRecentFiles;
    private RecyclerView rvGuideRapid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The site's address is a setting; runs here point it at a local server.
        final String site = PreferenceManager.getDefaultSharedPreferences(this).getString("site_address", "https://app-site.example");

        initializeMobileAdsSdk();

        // Phones are locked to portrait, while tablets keep whatever orientation the manifest or
        // the system allows.
        if (!crdMath.isTablet(this)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        layoutListRecentProjects = findViewById(R.id.layout_list_recent_projects);
        LinearLayout layoutGuideRapid = findViewById(R.id.layout_guide_rapid);
        LinearLayout layoutMockups = findViewById(R.id.layout_mockups);
        LinearLayout layoutSocialMedia = findViewById(R.id.layout_social_media);
        LinearLayout layoutMarketing = findViewById(R.id.layout_marketing);

        rvListRecentFiles = findViewById(R.id.gv_recent_files);
        rvGuideRapid = findViewById(R.id.gv_guide_rapid);
        RecyclerView rvMockups = findViewById(R.id.gv_mockups);
        RecyclerView rvSocialMedia = findViewById(R.id.gv_social_media);
        RecyclerView rvMarketing = findViewById(R.id.gv_marketing);
        mProgressBar = findViewById(R.id.fl_progress_list_files);
        BottomNavigationView menu = findViewById(R.id.bnv_menu_start);
        TextView tvOpenMoreProjects = findViewById(R.id.tv_open_more_projects);
        TextView tvOpenMoreMockups = findViewById(R.id.tv_open_more_mockups);
        TextView tvOpenMoreSocialMedia = findViewById(R.id.tv_open_more_socialmedia);
        TextView tvOpenMoreMarketing = findViewById(R.id.tv_open_more_marketing);
        adMobStart = findViewById(R.id.admob_start);

        // Returning false from the listener means the tapped item is not shown as selected, so the
        // bar acts as a row of buttons and never keeps a selection.
        menu.setOnItemSelectedListener(item -> {
            int idItemMenu = item.getItemId();

            if (idItemMenu == R.id.mi_open_start) {
                Intent i = new Intent(this, MainActivity.class);

                Bundle b = new Bundle();
                // MainActivity reads the int "key" extra. This class sends 0 here, 3 from the
                // temporary-project dialog, and 2 together with a "uri" parcelable when opening a
                // recent file.
                b.putInt("key", 0);
                i.putExtras(b);
                startActivity(i);
            } else if (idItemMenu == R.id.mi_new_doc_start){
                new BottomSheetProject(this, true).show(getSupportFragmentManager(), getString(R.string.new_project));
            } else if (idItemMenu == R.id.mi_help_start){
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(site + "/ajuda/"));
                startActivity(i);
            } else if (idItemMenu == R.id.mi_settings_start){
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
            }
            return false;
        });
        tvOpenMoreProjects.setOnClickListener(v -> {
            Intent i = new Intent(this, MainActivity.class);

            Bundle b = new Bundle();
            b.putInt("key", 0);
            i.putExtras(b);
            startActivity(i);
        });

        // The start rows fetch these categories without per_page, so they get the server's default
        // page size, while the full listing asks for up to 100 posts. height_prop is 0.75 here and
        // 0 for the other two listings.
        tvOpenMoreMockups.setOnClickListener(v -> {
            Intent i = new Intent(this, ModelsDownloadActivity.class);
            i.putExtra("title", "Mockups");
            i.putExtra("link", site + "/wp-json/wp/v2/posts?_embed=&categories=48&per_page=100");
            i.putExtra("height_prop", 0.75f);
            startActivity(i);
        });

        tvOpenMoreSocialMedia.setOnClickListener(v -> {
            Intent i = new Intent(this, ModelsDownloadActivity.class);
            i.putExtra("title", "Social Media");
            i.putExtra("link", site + "/wp-json/wp/v2/posts?_embed=&categories=68&per_page=100");
            i.putExtra("height_prop", 0f);
            startActivity(i);
        });

        tvOpenMoreMarketing.setOnClickListener(v -> {
            Intent i = new Intent(this, ModelsDownloadActivity.class);
            i.putExtra("title", "Marketing");
            i.putExtra("link", site + "/wp-json/wp/v2/posts?_embed=&categories=50&per_page=100");
            i.putExtra("height_prop", 0f);
            startActivity(i);
        });

        // Back navigation is ignored on the start screen
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

            }
        });

        // Global layout callbacks fire on every layout pass. getAndSet lets only the first one
        // load the banner, and the listener itself is never removed.
        adMobStart.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (!initialLayoutComplete.getAndSet(true)) {
                ((MyApplication)getApplication()).loadBanner(this, adMobStart, "YOUR_AD_UNIT_ID");
            }
        });

        mProgressBar.setVisibility(View.VISIBLE);
        // Guides row. The body is read token by token and rejoined with single spaces, which
        // collapses any whitespace run: "a\n\n  b" becomes "a b", even inside JSON string values.
        // Structural JSON is unaffected.
        new Thread(() -> {
            ArrayList<Post> list = new ArrayList<>();
            StringBuilder json = new StringBuilder();
            final String urlGuides = site + "/wp-json/wp/v2/posts?_embed=&categories=1";

            try {
                Scanner scanner = crdFiles.getScanner(urlGuides);
                while (scanner.hasNext()) {
                    json.append(scanner.next()).append(" ");
                }
                scanner.close();

                // A post missing title.rendered or content.rendered throws JSONException and
                // aborts the whole row. The crash report is then the only trace, and the row is
                // never populated.
                JSONArray posts = new JSONArray(json.toString());
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject post = posts.getJSONObject(i);

                    Post myPost = new Post();
                    myPost.setTitle(post.getJSONObject("title").getString("rendered"));
                    myPost.setContent(post.getJSONObject("content").getString("rendered"));
                    // The image is taken only when featured_media is positive, from the first
                    // embedded media's source_url. Posts without one keep whatever default Post
                    // has.
                    if (post.getInt("featured_media") > 0) myPost.setImage(post.getJSONObject("_embedded").getJSONArray("wp:featuredmedia").getJSONObject(0).getString("source_url"));

                    list.add(myPost);
                }
                // Adapters and views must be touched on the main thread, so the finished list is
                // handed over through View.post. The list is not modified after this point, and
                // the click lambda reads it later.
                rvGuideRapid.post(() -> {
                    layoutGuideRapid.setVisibility(View.VISIBLE);
                    AdapterPosts adapterPosts = new AdapterPosts(this, list);
                    adapterPosts.maxHeight = getResources().getDimension(R.dimen.post_guide_rapid);
                    // Guide cards are portrait: the width is 0.7 of the height dimension, so a
                    // 200px height gives 140px.
                    adapterPosts.maxWidth = adapterPosts.maxHeight * 0.7f;
                    rvGuideRapid.setAdapter(adapterPosts);
                    rvGuideRapid.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                    mProgressBar.setVisibility(View.GONE);
                    adapterPosts.setClickListener((view, position) -> {
                        Intent i = new Intent(StartActivity.this, PostActivity.class);
                        i.putExtra("title", list.get(position).getTitle());
                        // The "link" extra carries the post's rendered HTML content rather than a
                        // URL.
                        i.putExtra("link", list.get(position).getContent());
                        startActivity(i);
                    });
                });
            } catch (IOException | JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }).start();

        // Runs the mockups fetch and then the social-media fetch one after the other on this
        // thread. Each has its own try block, so a failure in the first still lets the second run.
        new Thread(() -> {
            ArrayList<Post> list = new ArrayList<>();
            StringBuilder json = new StringBuilder();
            final String urlMockups = site + "/wp-json/wp/v2/posts?_embed=&categories=48";

            try {
                Scanner scanner = crdFiles.getScanner(urlMockups);
                while (scanner.hasNext()) {
                    json.append(scanner.next()).append(" ");
                }
                scanner.close();

                JSONArray posts = new JSONArray(json.toString());
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject post = posts.getJSONObject(i);

                    Post myPost = new Post();
                    String urlFile = post.getJSONObject("content").getString("rendered");
                    // Skip past href=" to the start of the link
                    int posIni = urlFile.indexOf("href=") + 6;
                    // Trace for content `<a href="x.zip">`: indexOf("href=") is 3, and adding 6
                    // skips `href="` to give 9. The next quote is at 14, so substring(9, 14) is
                    // "x.zip".
                    int posEnd = urlFile.indexOf("\"", posIni);

                    // Only the first href is used, and it must be double-quoted. Posts whose
                    // content has no href get no download link.
                    if (urlFile.contains("href=") && posEnd >= 0) myPost.setLinkDown(urlFile.substring(posIni, posEnd));
                    if (post.getInt("featured_media") > 0) myPost.setImage(post.getJSONObject("_embedded").getJSONArray("wp:featuredmedia").getJSONObject(0).getString("source_url"));

                    list.add(myPost);
                }

                rvMockups.post(() -> {
                    layoutMockups.setVisibility(View.VISIBLE);
                    AdapterPosts adapterPosts = new AdapterPosts(this, list);
                    adapterPosts.maxHeight = getResources().getDimension(R.dimen.post_mockup);
                    // Mockup cards use the same 0.7 width-to-height ratio as the guides, but with
                    // their own height dimension.
                    adapterPosts.maxWidth = adapterPosts.maxHeight * 0.7f;
                    rvMockups.setAdapter(adapterPosts);
                    rvMockups.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                    mProgressBar.setVisibility(View.GONE);
                    adapterPosts.setClickListener((view, position) -> {
                        ModelPreview modelPreview = new ModelPreview();
                        // Tapping a card opens a preview dialog with the card's image and the
                        // download link parsed from its content. The link may be unset when the
                        // post had no href.
                        modelPreview.setImageUri(list.get(position).getImage());
                        modelPreview.setFileUri(list.get(position).getLinkDown());
                        modelPreview.show(getSupportFragmentManager(), "Mockups");
                    });
                });
            } catch (IOException | JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // Separate list and buffer, so the social-media row does not depend on the mockups
            // result.
            ArrayList<Post> listMedia = new ArrayList<>();
            StringBuilder jsonMedia = new StringBuilder();
            final String urlSocialMedia = site + "/wp-json/wp/v2/posts?_embed=&categories=68";

            try {
                Scanner scanner = crdFiles.getScanner(urlSocialMedia);
                while (scanner.hasNext()) {
                    jsonMedia.append(scanner.next()).append(" ");
                }
                scanner.close();

                JSONArray posts = new JSONArray(jsonMedia.toString());
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject post = posts.getJSONObject(i);

                    Post myPost = new Post();
                    String urlFile = post.getJSONObject("content").getString("rendered");
                    // Skip past href=" to the start of the link
                    int posIni = urlFile.indexOf("href=") + 6;
                    int posEnd = urlFile.indexOf("\"", posIni);

                    if (urlFile.contains("href=") && posEnd >= 0) myPost.setLinkDown(urlFile.substring(posIni, posEnd));
                    if (post.getInt("featured_media") > 0) myPost.setImage(post.getJSONObject("_embedded").getJSONArray("wp:featuredmedia").getJSONObject(0).getString("source_url"));

                    listMedia.add(myPost);
                }

                rvSocialMedia.post(() -> {
                    layoutSocialMedia.setVisibility(View.VISIBLE);
                    AdapterPosts adapterPosts = new AdapterPosts(this, listMedia);
                    adapterPosts.maxHeight = getResources().getDimension(R.dimen.post_social_media);
                    // Social-media cards are landscape: the width is 1.7 times the height, so
                    // 100px tall gives 170px wide.
                    adapterPosts.maxWidth = adapterPosts.maxHeight * 1.7f;
                    rvSocialMedia.setAdapter(adapterPosts);
                    rvSocialMedia.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                    mProgressBar.setVisibility(View.GONE);
                    adapterPosts.setClickListener((view, position) -> {
                        ModelPreview modelPreview = new ModelPreview();
                        modelPreview.setImageUri(listMedia.get(position).getImage());
                        modelPreview.setFileUri(listMedia.get(position).getLinkDown());
                        modelPreview.show(getSupportFragmentManager(), "SocialMedia");
                    });
                });
            } catch (IOException | JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }).start();

        // Marketing row, loaded on its own thread and in parallel with the other two loaders.
        new Thread(() -> {
            ArrayList<Post> listMarketing = new ArrayList<>();
            StringBuilder jsonMarketing = new StringBuilder();
            final String urlMarketing = site + "/wp-json/wp/v2/posts?_embed=&categories=50";

            try {
                Scanner scanner = crdFiles.getScanner(urlMarketing);
                while (scanner.hasNext()) {
                    jsonMarketing.append(scanner.next()).append(" ");
                }
                scanner.close();

                JSONArray posts = new JSONArray(jsonMarketing.toString());
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject post = posts.getJSONObject(i);

                    Post myPost = new Post();
                    String urlFile = post.getJSONObject("content").getString("rendered");
                    // Skip past href=" to the start of the link
                    int posIni = urlFile.indexOf("href=") + 6;
                    int posEnd = urlFile.indexOf("\"", posIni);

                    if (urlFile.contains("href=") && posEnd >= 0) myPost.setLinkDown(urlFile.substring(posIni, posEnd));
                    if (post.getInt("featured_media") > 0) myPost.setImage(post.getJSONObject("_embedded").getJSONArray("wp:featuredmedia").getJSONObject(0).getString("source_url"));

                    listMarketing.add(myPost);
                }

                rvMarketing.post(() -> {
                    layoutMarketing.setVisibility(View.VISIBLE);
                    AdapterPosts adapterPosts = new AdapterPosts(this, listMarketing);
                    adapterPosts.maxHeight = getResources().getDimension(R.dimen.post_size);
                    // The 1.0 factor makes marketing cards square at the post_size dimension.
                    adapterPosts.maxWidth = adapterPosts.maxHeight * 1.0f;
                    rvMarketing.setAdapter(adapterPosts);
                    rvMarketing.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                    mProgressBar.setVisibility(View.GONE);
                    adapterPosts.setClickListener((view, position) -> {
                        ModelPreview modelPreview = new ModelPreview();
                        modelPreview.setImageUri(listMarketing.get(position).getImage());
                        modelPreview.setFileUri(listMarketing.get(position).getLinkDown());
                        modelPreview.show(getSupportFragmentManager(), "Marketing");
                    });
                });
            } catch (IOException | JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }).start();
    }
    /**
     * Runs on every return to this screen, so the recent list is refreshed after MainActivity
     * closes. The temporary-project flag is checked first, and a stored 0 there takes priority
     * over the save-failure flag. Only when both read as nonzero is the list built directly.
     */
    protected void onStart() {
        super.onStart();

        if (getProjectTemp() == 0) {
            openProjectTempDialog();
        } else {
            if (getSavedCorrect() == 0){
                openSaveProjectCopyDialog();
            } else {
                createListRecentFiles();
            }
        }
    }

    /**
     * Neither button rebuilds the list until a choice is made. Save hands off to MainActivity with
     * key 3 without changing the flag here. Discard sets the flag to 1 so the dialog does not
     * return, then builds the list.
     */
    private void openProjectTempDialog() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle(this.getString(R.string.project_temp));
        alerta.setMessage(
                this.getString(R.string.the_last_project_not_saved_correctly) + "\n\n"
                        + this.getString(R.string.want_save_the_project));
        alerta.setPositiveButton(this.getString(R.string.save), (dialogInterface, i) -> {
            Intent iSaveProjectTemp = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("key", 3);
            iSaveProjectTemp.putExtras(bundle);
            startActivity(iSaveProjectTemp);
        });
        alerta.setNegativeButton(getString(R.string.discard), (dialogInterface, i) -> {
            setProjectTemp(1);

            createListRecentFiles();
        });
        alerta.setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog dialog = alerta.create();
        // Touches outside the dialog don't dismiss it, so a tap outside cannot skip the choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void openSaveProjectCopyDialog() {
        // The first line of this internal file holds the URI the interrupted save targeted. If the
        // file can't be opened or read, the exception is recorded, no dialog appears, and the
        // recent list is not built on this start.
        File fileUri = new File(this.getFilesDir(), "files_temp/project_copy_uri.txt");
        try {
            BufferedReader inProjectTemp =
                    new BufferedReader(
                            new InputStreamReader(Files.newInputStream(fileUri.toPath()), StandardCharsets.UTF_8));
            Uri uri = Uri.parse(inProjectTemp.readLine());
            inProjectTemp.close();

            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle(this.getString(R.string.corrupted_project));
            alerta.setMessage(
                    this.getString(R.string.the_last_project_not_saved_correctly) + "\n\n"
                            + this.getString(R.string.recover_project) + "\n" + uri.getLastPathSegment());
            alerta.setPositiveButton("Sim", (dialogInterface, i) -> {
                mProgressBar.setVisibility(View.VISIBLE);
                new Thread(() -> {
                    try {
                        // Recovery copies the internal backup copy over the target URI. Mode "wt"
                        // truncates the target before writing, so no bytes of the broken file
                        // remain past the new end.
                        File entry = new File(this.getFilesDir(), "files_temp/project_copy.crd");

                        crdFiles.copyFile(
                                Files.newInputStream(entry.toPath()),
                                this.getContentResolver().openOutputStream(uri, "wt"));

                        // The flag is cleared and the temporary files deleted only after the copy
                        // returns. On an IOException both are left in place, so the recovery
                        // dialog comes back on the next start.
                        setSavedCorrect(1);

                        crdFiles.deleteFilesTemp(this);

                        // The list rebuild also handles the progress overlay:
                        // createListRecentFiles shows it, and its loader hides it.
                        mProgressBar.post(() -> {
                            createListRecentFiles();
                            Toast.makeText(
                                    this,
                                    this.getString(R.string.project_successfully_recovered),
                                    Toast.LENGTH_LONG)
                                    .show();
                        });
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        mProgressBar.post(() -> {
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(this, this.getString(R.string.error_file), Toast.LENGTH_LONG).show();
                            createListRecentFiles();
                        });
                    }
                }).start();
            });
            // Discard clears the flag and deletes the temporary files without copying anything, so
            // the backup is lost.
            alerta.setNegativeButton(getString(R.string.discard), (dialogInterface, i) -> {
                setSavedCorrect(1);
                crdFiles.deleteFilesTemp(this);
                createListRecentFiles();
            });
            alerta.setIcon(android.R.drawable.ic_dialog_alert);
            AlertDialog dialog = alerta.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads the "file_saved" flag. An absent value, or one stored under another type (which raises
     * ClassCastException), reads as 1, so only an explicitly stored 0 triggers the recovery
     * dialog.
     */
    private int getSavedCorrect() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int defaultValue = 1;
        try {
            return prefs.getInt("file_saved", defaultValue);
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return defaultValue;
        }
    }

    public void setSavedCorrect(int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEdit = prefs.edit();
        prefsEdit.putInt("file_saved", value);
        // apply() persists asynchronously, but it updates the in-memory preferences at once, so
        // the next getSavedCorrect in this process already sees the new value.
        prefsEdit.apply();
    }

    /**
     * Same contract as getSavedCorrect but on the "files_temp/file" key. Only a stored int 0
     * counts as a pending temporary project.
     */
    private int getProjectTemp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int defaultValue = 1;
        try {
            return prefs.getInt("files_temp/file", defaultValue);
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return defaultValue;
        }
    }

    public void setProjectTemp (int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEdit = prefs.edit();
        prefsEdit.putInt("files_temp/file", value);
        prefsEdit.apply();
    }

    /**
     * With no adapter yet, the list is fully built in the background. Otherwise the URIs freshly
     * read from the cache file are compared with the adapter's. If they differ, the head is either
     * moved or the list rebuilt. If they match and are non-empty, only the head's preview is
     * reloaded. If they match and are empty, nothing happens.
     */
    private void createListRecentFiles() {
        if (mListRecentFilesAdapter == null) {
            mProgressBar.setVisibility(View.VISIBLE);

            new Thread(this::updateListRecentFiles).start();
        } else {
            ArrayList<Uri> listAux = getUriList();
            if (!listAux.equals(mListRecentFilesAdapter.getUriList())) {
                mProgressBar.setVisibility(View.VISIBLE);

                // Only the new head is checked. When it is already listed and no file left the
                // list, it is moved to the front and its preview reloaded instead of rebuilding.
                if (!mListRecentFilesAdapter.getUriList().isEmpty() && !listAux.isEmpty()) {
                    if (mListRecentFilesAdapter.getUriList().contains(listAux.get(0))
                            && mListRecentFilesAdapter.getUriList().size() == listAux.size()) {
                        // Example: adapter [A, B, C] and cache [B, A, C]. B is already listed and
                        // the sizes match, so B is moved to the front and its preview re-decoded,
                        // giving [B, A, C] without reloading A or C.
                        new Thread(() -> {
                            Uri uri = listAux.get(0);
                            Bitmap bitmapHead = getBitmap(uri);

                            rvListRecentFiles.post(() -> {
                                // uriList and dataList are index-aligned, one bitmap per URI. The
                                // old position is captured before the URI is moved, so the
                                // matching bitmap is removed from the same slot.
                                int pos = mListRecentFilesAdapter.getUriList().indexOf(uri);

                                mListRecentFilesAdapter.getUriList().remove(uri);
                                mListRecentFilesAdapter.getUriList().add(0, uri);
                                mListRecentFilesAdapter.getDataList().remove(pos);
                                mListRecentFilesAdapter.getDataList().add(0, bitmapHead);

                                // Resetting the adapter rebinds every item instead of notifying a
                                // single move. The click listener is installed again right after.
                                rvListRecentFiles.setAdapter(mListRecentFilesAdapter);
                                mProgressBar.setVisibility(View.GONE);
                                mListRecentFilesAdapter.setClickListener((view, position) -> {
                                    // Opening the file read-write proves it is still reachable
                                    // before MainActivity is launched. Any failure shows an error
                                    // dialog, and both OK and cancel rebuild the list so the dead
                                    // entry disappears.
                                    Uri uriFile = mListRecentFilesAdapter.getItem(position);

                                    try {
                                        ParcelFileDescriptor parcelFileDescriptor =
                                                getContentResolver().openFileDescriptor(uriFile, "rw");
                                        parcelFileDescriptor.close();
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        new AlertDialog.Builder(this)
                                                .setTitle(this.getString(R.string.error_file))
                                                .setMessage(this.getString(R.string.file_no_longer_exists))
                                                .setPositiveButton(
                                                        android.R.string.ok, (dialog, id) -> createListRecentFiles())
                                                .setOnCancelListener(dialog -> createListRecentFiles())
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .show();
                                        return;
                                    }

                                    Intent iOpenProject = new Intent(this, MainActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key", 2);
                                    // Key 2 tells MainActivity to open the project at the "uri"
                                    // extra.
                                    bundle.putParcelable("uri", uriFile);
                                    iOpenProject.putExtras(bundle);
                                    startActivity(iOpenProject);
                                });
                            });
                        }).start();
                    } else
                        new Thread(this::updateListRecentFiles).start();
                } else
                    new Thread(this::updateListRecentFiles).start();
            } else if (!listAux.isEmpty()) {
                // The lists match, so the head's preview is re-decoded. A null preview means the
                // head could not be read as a project, so it is dropped from both the cache file
                // and the adapter.
                new Thread(() -> {
                    Uri uri = listAux.get(0);
                    Bitmap bitmap = getBitmap(uri);

                    if (bitmap == null) {
                        listAux.remove(uri);

                        File listFiles = new File(this.getCacheDir(), "list_recent_files.dat");
                        try {
                            // FileWriter with append false overwrites the cache, leaving the
                            // remaining URIs one per line in their original order.
                            BufferedWriter out = new BufferedWriter(new FileWriter(listFiles, false));
                            for (Uri uriAux: listAux) {
                                out.write(uriAux.toString());
                                out.newLine();
                            }
                            out.close();
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    rvListRecentFiles.post(() -> {
                        int pos = mListRecentFilesAdapter.getUriList().indexOf(uri);

                        // The head is removed before branching. When its preview loaded, it is
                        // re-inserted at index 0 together with the new bitmap at the same index.
                        mListRecentFilesAdapter.getUriList().remove(uri);

                        if (bitmap != null) {
                            mListRecentFilesAdapter.getUriList().add(0, uri);
                            mListRecentFilesAdapter.getDataList().remove(pos);
                            mListRecentFilesAdapter.getDataList().add(0, bitmap);
                        } else {
                            mListRecentFilesAdapter.getDataList().remove(pos);
                            // When dropping the head leaves no items, the whole recent-projects
                            // section is hidden instead of showing an empty row.
                            if (mListRecentFilesAdapter.getUriList().isEmpty())
                                layoutListRecentProjects.setVisibility(View.GONE);
                            else
                                layoutListRecentProjects.setVisibility(View.VISIBLE);
                        }

                        rvListRecentFiles.setAdapter(mListRecentFilesAdapter);
                        mProgressBar.setVisibility(View.GONE);
                        mListRecentFilesAdapter.setClickListener((view, position) -> {
                            Uri uriFile = mListRecentFilesAdapter.getItem(position);

                            try {
                                ParcelFileDescriptor parcelFileDescriptor =
                                        getContentResolver().openFileDescriptor(uriFile, "rw");
                                parcelFileDescriptor.close();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                new AlertDialog.Builder(this)
                                        .setTitle(this.getString(R.string.error_file))
                                        .setMessage(this.getString(R.string.file_no_longer_exists))
                                        .setPositiveButton(
                                                android.R.string.ok, (dialog, id) -> createListRecentFiles())
                                        .setOnCancelListener(dialog -> createListRecentFiles())
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();
                                return;
                            }

                            Intent iOpenProject = new Intent(this, MainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", 2);
                            bundle.putParcelable("uri", uriFile);
                            iOpenProject.putExtras(bundle);
                            startActivity(iOpenProject);
                        });
                    });
                }).start();
            }
        }
    }

    /**
     * Reads the cache line by line and keeps at most 10 URIs. A URI is kept only if it opens
     * read-write and is not already present. For example, 12 valid distinct lines yield the first
     * 10, and unreachable entries are skipped but left in the file.
     */
    private ArrayList<Uri> getUriList() {
        ArrayList<Uri> listAux = new ArrayList<>();

        File files = new File(this.getCacheDir(), "list_recent_files.dat");

        if (files.exists()) {
            try {
                Scanner in = new Scanner(files);
                while (in.hasNextLine()) {
                    String filename = in.nextLine();
                    // The cap is checked before parsing, so lines past the tenth accepted URI are
                    // still read but ignored, and no resolver call is made for them.
                    if (listAux.size() < 10) {
                        Uri uri = Uri.parse(filename);
                        try {
                            ParcelFileDescriptor parcelFileDescriptor =
                                    this.getContentResolver().openFileDescriptor(uri, "rw");

                            parcelFileDescriptor.close();

                            if (!listAux.contains(uri)) listAux.add(uri);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }

                in.close();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return listAux;
    }

    /**
     * Runs on a background thread. The recent-files task executes in a fresh ForkJoinPool while
     * this thread polls isDone every 100ms. An interrupt is recorded and the polling continues.
     */
    private void updateListRecentFiles() {
        threadGetListFilesRecents task = new threadGetListFilesRecents(this);
        ForkJoinPool pool = new ForkJoinPool();
        pool.execute(task);

        while (!task.isDone()) {
            try {
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        pool.shutdown();

        rvListRecentFiles.post(() -> {
            // join() returns at once here because isDone was already true. Its adapter replaces
            // mListRecentFilesAdapter, which switches later createListRecentFiles calls to the
            // incremental path.
            mListRecentFilesAdapter = task.join();
            // maxSize is set before setAdapter, so the first binding already uses the preview
            // size.
            mListRecentFilesAdapter.maxSize = getResources().getDimension(R.dimen.preview_size);
            rvListRecentFiles.setAdapter(mListRecentFilesAdapter);
            rvListRecentFiles.setLayoutManager(
                    new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            mProgressBar.setVisibility(View.GONE);
            if (mListRecentFilesAdapter.getUriList().isEmpty())
                layoutListRecentProjects.setVisibility(View.GONE);
            else
                layoutListRecentProjects.setVisibility(View.VISIBLE);
            mListRecentFilesAdapter.setClickListener((view, position) -> {
                Uri uriFile = mListRecentFilesAdapter.getItem(position);

                try {
                    ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(uriFile, "rw");
                    parcelFileDescriptor.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    new AlertDialog.Builder(this)
                            .setTitle(this.getString(R.string.error_file))
                            .setMessage(this.getString(R.string.file_no_longer_exists))
                            .setPositiveButton(
                                    android.R.string.ok, (dialog, id) -> createListRecentFiles())
                            .setOnCancelListener(dialog -> createListRecentFiles())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    return;
                }

                Intent iOpenProject = new Intent(this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key", 2);
                bundle.putParcelable("uri", uriFile);
                iOpenProject.putExtras(bundle);
                startActivity(iOpenProject);
            });
        });
    }

    /**
     * Treats the project as a zip and decodes the first entry named exactly "preview.jpg" straight
     * from the stream positioned at that entry's data. Setting entry to null ends the scan.
     * Returns null when there is no such entry, the decode fails, or the URI can't be opened, and
     * try-with-resources closes the stream in every case.
     */
    private Bitmap getBitmap(Uri uri) {
        Bitmap bitmap = null;

        try (ZipInputStream zis =
                    new ZipInputStream(getContentResolver().openInputStream(uri))) {
            ZipEntry entry = zis.getNextEntry();
            while (entry != null) {
                if (entry.getName().equals("preview.jpg")) {
                    bitmap = BitmapFactory.decodeStream(zis);

                    entry = null;
                } else
                    entry = zis.getNextEntry();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return bitmap;
    }

    /**
     * Called from onCreate before the layout listener is registered. It therefore loads the banner
     * itself only when initialLayoutComplete is already true, and otherwise leaves loading to that
     * listener.
     */
    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(this, initializationStatus -> {});

        if (initialLayoutComplete.get()) ((MyApplication)getApplication()).loadBanner(this, adMobStart, "YOUR_AD_UNIT_ID");
    }
}
