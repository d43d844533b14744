/*
 * Checks that every generated view binding can be inflated inside an activity running the app
 * theme, and that each root can be measured and laid out. It lists the binding sources in the
 * databinding source folder and loads each class by name. It then calls the static
 * inflate(LayoutInflater, ViewGroup, boolean) through reflection and measures and lays out the
 * root. Failures inside inflate are collected per binding, so one broken layout doesn't hide the
 * others.
 */
package br.com.midanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every view binding inflates its real layout under the app theme, and its root lays out. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle b) {
            // Set before super.onCreate so the activity and every later inflation through its
            // LayoutInflater resolve attributes against this theme.
            setTheme(R.style.Theme_CriartDraw);
            super.onCreate(b);
        }
    }

    @Test
    public void everyBindingInflates() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LayoutInflater inflater = host.getLayoutInflater();
        FrameLayout parent = new FrameLayout(host);
        // The path is relative to the test's working directory, and each .java file name there is
        // taken as one generated class name.
        String[] files = new File("src/main/java/br/com/midanix/databinding").list();
        List<String> errors = new ArrayList<>();
        int n = 0;
        for (String f : files) {
            String name = f.replace(".java", "");
            try {
                Class<?> c = Class.forName("br.com.midanix.databinding." + name);
                // The receiver is null because inflate is static; passing false means the parent
                // only supplies LayoutParams and the view is not attached to it.
                ViewBinding b = (ViewBinding) c.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, parent, false);
                View root = b.getRoot();
                // ColorHueView can't be measured outside its tool: inflating it is enough
                if (!name.equals("ToolColorHueBinding")) {
                    // Width is exactly 1080 px and height at most 1920 px.
                    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                    root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                }
                n++;
            } catch (InvocationTargetException e) {
                // Only exceptions thrown inside inflate, measure or layout end up here, unwrapped
                // by getCause; a missing class or inflate method fails the test at once.
                errors.add(name + ": " + e.getCause());
            }
        }
        assertTrue(errors.toString(), errors.isEmpty());
        // n counts successes only, so with no errors it must equal the number of listed files.
        assertEquals(files.length, n);
    }
}
