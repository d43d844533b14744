/*
 * Walks the app's launch chain from the launcher intent. Each activity is built and set up, and a
 * PNG of its screen is written under target/screens/. The walk then follows the next activity that
 * one started, stopping at StartActivity or when nothing further was started. The site address
 * preference is pointed at a local address first. At StartActivity, the screenshot is taken only
 * once its four lists show rows with images, waited for up to 30 s.
 */
package br.com.midanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app from its launcher to the start screen with its lists loaded,
 * a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is in place before the first activity reads
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("site_address", "http://127.0.0.1:8080").commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            if (activity instanceof StartActivity) waitForLists(activity);
            screenshot(activity, cls.getSimpleName());
            // StartActivity ends the walk; any other activity is followed to whatever it started,
            // and a null intent ends the loop.
            intent = activity instanceof StartActivity ? null : shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Idles the main looper until the four site lists show rows with their images (at most 30 s). */
    private static void waitForLists(Activity a) {
        if (!EditorTestSupport.idleUntil(() -> listsShown(a), 30000)) {
            throw new AssertionError("the start screen's lists did not load from the site");
        }
    }

    private static boolean listsShown(Activity a) {
        for (int id : new int[] {R.id.gv_guide_rapid, R.id.gv_mockups, R.id.gv_social_media, R.id.gv_marketing}) {
            RecyclerView rv = a.findViewById(id);
            // A list with no rows yet, or any shown row whose preview image is still unset, counts
            // as not loaded.
            if (rv.getChildCount() == 0) return false;
            for (int i = 0; i < rv.getChildCount(); i++) {
                ImageView iv = rv.getChildAt(i).findViewById(R.id.iv_preview_posts);
                if (iv.getDrawable() == null) return false;
            }
        }
        return true;
    }

    private static void screenshot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        // The decor view has its laid-out size after setup, and drawing it into an ARGB_8888
        // bitmap captures the whole window.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
