/*
 * Application-wide setup plus shared ad and font helpers used by the activities. onCreate makes
 * sure a "files_temp" directory exists in internal storage and then builds the font list once. The
 * list comes from reflection over the generated font resource ids and is exposed through getFonts.
 * Interstitial and rewarded ads are loaded into fields and shown later from an activity. Each
 * field is cleared when its load fails, or after the ad is shown, dismissed or fails to show, so
 * show calls do nothing until the next load completes. Banners are built fresh per call and sized
 * to the activity's window width.
 */
package br.com.midanix;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import br.com.midanix.adapters.AdapterListFonts;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyApplication extends Application {

    public static final String AD_START_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String AD_DOWNLOAD_ID = "ca-app-pub-0000000000000000/0000000002";
    public static final String AD_EDIT_PROJECT_ID = "ca-app-pub-0000000000000000/0000000003";
    public static final String AD_IMPORT_EXPORT_ID = "ca-app-pub-0000000000000000/0000000004";
    public static final String AD_MODELS_ID = "ca-app-pub-0000000000000000/0000000005";
    /**
     * Both hold at most one loaded ad and are null when none is ready.
     */
    private InterstitialAd interstitialFull = null;
    private RewardedAd rewardedAd = null;
    private Field[] fontesFields;
    private AdapterListFonts mFonts;

    @Override
    public void onCreate() {
        super.onCreate();

        // A failure to create the directory is only logged to Crashlytics and startup continues.
        File file = new File(getFilesDir(), "files_temp");
        if (!file.exists()) {
            try {
                Files.createDirectory(Paths.get(file.getPath()));
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
            }
        }

        loadFonts();
    }

    private void loadFonts() {
        // Every public static field of the font resource class is one font id; reflection returns
        // them in no guaranteed order.
        fontesFields = R.font.class.getFields();
        Stack<TextView> listFonts = new Stack<>();

        boolean err = false;
        int fontId;
        for (Field font : fontesFields) {
            try {
                // The fields are static, so the instance argument is null.
                fontId = font.getInt(null);
                TextView textView = new TextView(this);
                textView.setTypeface(getResources().getFont(fontId));
                // The field name becomes a display name, for example "open_sans" becomes "Open
                // Sans".
                String name = toUpperCaseString(font.getName().replace("_", " "));
                textView.setId(fontId);
                textView.setText(name);
                // The hint keeps the raw resource name next to the display text.
                textView.setHint(font.getName());
                listFonts.add(textView);
            } catch (IllegalAccessException ignored) {
                err = true;
            }
        }
        // One toast is shown however many fields failed, and a second one follows if none loaded.
        if (err) {
            Toast.makeText(this, R.string.error_loading_font_list, Toast.LENGTH_LONG).show();
        }
        // With no fonts loaded mFonts stays null and getFonts returns null.
        if (!listFonts.isEmpty()) {
            mFonts = new AdapterListFonts(this, listFonts);
        } else {
            Toast.makeText(this, R.string.error_loading_font_list, Toast.LENGTH_LONG).show();
        }
    }

    // Capitalizes the first letter of each word and lowercases the rest
    private String toUpperCaseString(String text) {
        StringBuffer result = new StringBuffer();
        String regex = "([a-z])([a-z]*)";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // Both groups hold only letters, so the replacement never contains the characters that
            // appendReplacement treats specially.
            matcher.appendReplacement(result, Objects.requireNonNull(matcher.group(1)).toUpperCase()
                    + Objects.requireNonNull(matcher.group(2)).toLowerCase());
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Loads a rewarded ad for the given unit id; a new load replaces any ad already held.
     */
    public void loadPremierFull(String Id) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The loaded ad is kept in rewardedAd; a load failure or showing it clears it.
        RewardedAd.load(this, Id,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        rewardedAd = null;
                    }
                });
    }

    /**
     * The reward callback is empty, and the field is cleared right after showing, so each loaded
     * ad is shown at most once.
     */
    public void showPremierFull(Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.show(activity, rewardItem -> {
            });
            rewardedAd = null;
        }
    }

    /**
     * The content callback is attached before any show, so dismissal or a show failure clears the
     * field.
     */
    public void loadInterstitialFull(String Id) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, Id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialFull = ad;
                interstitialFull.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialFull = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(final AdError adError) {
                        interstitialFull = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialFull = null;
            }
        });
    }

    /**
     * This does not clear the field; the callback set in loadInterstitialFull does that once the
     * ad closes or fails.
     */
    public void showInterstitialFull(Activity activity) {
        if (interstitialFull != null) {
            interstitialFull.show(activity);
        }
    }

    /**
     * Clearing the container first keeps repeated calls from stacking several banners.
     */
    public void loadBanner(Activity activity, ViewGroup adViewContainer, String Id) {
        // Create a new ad view.
        AdView adView = new AdView(this);
        adView.setAdUnitId(Id);
        adView.setAdSize(getAdSize(activity));

        // Replace ad container with new ad view.
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the window width from pixels to dp for an anchored adaptive banner. On Android 11
     * and later the current window bounds are used, which can be narrower than the display in
     * multi-window mode. Density still comes from the display metrics, so 1080 px at 2.75 gives
     * 392 dp.
     */
    private AdSize getAdSize(Activity activity) {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float widthPixels = outMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            widthPixels = bounds.width();
        }

        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public AdapterListFonts getFonts() {
        return mFonts;
    }

    public Field[] getFontesFields() {
        return fontesFields;
    }
}
