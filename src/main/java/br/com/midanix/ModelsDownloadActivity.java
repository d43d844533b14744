/*
 * Shows a grid of downloadable models read from a JSON link passed in the launching intent, with a
 * banner ad underneath. onCreate starts the Mobile Ads SDK, finds the views, and registers a
 * layout listener that loads the banner after the first layout pass. It then reads the "link" and
 * "height_prop" extras and hands the link to initList. initList sizes the grid from the screen
 * width and attaches an adapter over an empty list. A background thread then parses the posts and
 * appends each one on the UI thread. Tapping an item opens a ModelPreview dialog with that post's
 * image and download link.
 */
package br.com.midanix;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.midanix.adapters.AdapterModelsDownload;
import br.com.midanix.adapters.ItemOffsetDecoration;
import br.com.midanix.crd.crdFiles;
import br.com.midanix.dialog.ModelPreview;
import br.com.midanix.objects.Post;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelsDownloadActivity extends AppCompatActivity {

    private FrameLayout adMobModels;

    /**
     * Height-to-width ratio of a grid cell, taken from the "height_prop" extra and applied in
     * initList.
     */
    private float mHeightProp;

    private RecyclerView rvModels;

    /**
     * getAndSet(true) returns the previous value, so these flags let only the first caller
     * through: one SDK initialization and one banner load per activity.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private final AtomicBoolean initialLayoutComplete = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_models);

        initializeMobileAdsSdk();
        rvModels = findViewById(R.id.rv_models);
        adMobModels = findViewById(R.id.admob_models);

        ViewTreeObserver vto = adMobModels.getViewTreeObserver();
        // The banner size depends on the window width, so loading waits for the first layout;
        // later layout passes return early.
        vto.addOnGlobalLayoutListener(() -> {
            if (initialLayoutComplete.getAndSet(true)) {
                return;
            }
            MyApplication app = (MyApplication) getApplication();
            app.loadBanner(ModelsDownloadActivity.this, adMobModels, MyApplication.AD_MODELS_ID);
        });

        Bundle bundle = getIntent().getExtras();
        // Without extras the grid gets no layout manager or adapter and stays empty.
        if (bundle != null) {
            String link = bundle.getString("link");
            mHeightProp = bundle.getFloat("height_prop");

            initList(link);
        }
    }

    private void initList(String link) {
        ArrayList<Post> arrayList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        float width = (float) getResources().getDisplayMetrics().widthPixels;
        int columns = (int) (width / getResources().getDimension(R.dimen.models));
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_2);
        // Cell width is the screen width minus column+1 margins, split across columns, then scaled
        // by the ratio; for example 1080 px, 300 px per model and 4 px margins give 3 columns, and
        // (1080 - 16) / 3 × 1.5 gives 532 px.
        int sizeItem = (int) (((width - ((columns + 1) * margin)) / columns) * mHeightProp);

        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.dp_2);
        rvModels.addItemDecoration(itemOffsetDecoration);
        StaggeredGridLayoutManager staggeredGrid = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        staggeredGrid.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvModels.setLayoutManager(staggeredGrid);
        final AdapterModelsDownload adapter = new AdapterModelsDownload(this, arrayList, sizeItem);
        rvModels.setAdapter(adapter);
        rvModels.setItemAnimator(new DefaultItemAnimator());
        // Reading and parsing run off the main thread.
        new Thread(() -> {
            try {
                Scanner scanner = crdFiles.getScanner(link);
                // Tokens are rejoined with single spaces, so line breaks in the response collapse
                // before parsing.
                while (scanner.hasNext()) {
                    sb.append(scanner.next()).append(" ");
                }
                scanner.close();
                JSONArray jsonArray = new JSONArray(sb.toString());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Post post = new Post();
                    String content = object.getJSONObject("content").getString("rendered");
                    // Download link is the quoted value of the first href in the rendered content
                    int start = content.indexOf("href=") + 6;
                    int end = content.indexOf("\"", start);
                    if (content.contains("href=") && end >= 0) post.setLinkDown(content.substring(start, end));
                    // The image is read from the embedded media only when the post has a featured
                    // media id; otherwise the post keeps no image.
                    if (object.getInt("featured_media") > 0) {
                        JSONArray media = object.getJSONObject("_embedded").getJSONArray("wp:featuredmedia");
                        JSONObject mediaObject = media.getJSONObject(0);
                        post.setImage(mediaObject.getString("source_url"));
                    }
                    // The adapter's backing list is only changed on the UI thread, and each append
                    // notifies just the new last position.
                    rvModels.post(() -> {
                        arrayList.add(post);
                        adapter.notifyItemInserted(arrayList.size() - 1);
                    });
                }
                // The click listener is set only after every post parses; a failure part-way
                // leaves the posted items but no listener.
                adapter.setClickListener((view, position) -> {
                    ModelPreview modelPreview = new ModelPreview();
                    modelPreview.setImageUri(arrayList.get(position).getImage());
                    modelPreview.setFileUri(arrayList.get(position).getLinkDown());
                    modelPreview.show(getSupportFragmentManager(), "Models");
                });
            } catch (IOException | JSONException e) {
                // Read and parse failures are recorded to Crashlytics and nothing is shown to the
                // user.
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.recordException(e);
            }
        }).start();
    }

    /**
     * Initialize the Mobile Ads SDK.
     */
    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(this, initializationStatus -> { });
        // onCreate calls this before the layout listener exists, so this branch only loads the
        // banner on a call made after the first layout.
        if (initialLayoutComplete.get()) {
            MyApplication app = (MyApplication) getApplication();
            app.loadBanner(this, adMobModels, MyApplication.AD_MODELS_ID);
        }
    }
}
