package br.com.midanix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launches() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        Intent i = new Intent(start, MainActivity.class);
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("key", 1);
        i.putExtras(b);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        System.out.println("main ok " + main.getClass());
    }
}
