package br.com.midanix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.midanix.databinding.ActivityPostBinding;

/**
 * Shows one guide post: the "title" extra becomes the activity title and the "link" extra, the
 * post's rendered HTML, is shown in the WebView.
 */
public class PostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPostBinding binding = ActivityPostBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bundle = getIntent().getExtras();
        // Without extras the page stays empty.
        if (bundle != null) {
            String title = bundle.getString("title");
            if (title != null) setTitle(title);

            String html = bundle.getString("link");
            if (html != null) {
                // No base URL: the post's links and images carry full addresses.
                binding.wvPost.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        }
    }
}
