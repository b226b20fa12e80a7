/*
 * Shows the privacy policy page in a WebView with JavaScript enabled, and restores the page after
 * recreation. The back button plays a sound through Narrator and then goes back.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bellezo.android.narrator.Narrator;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.utils.IOUtils;

public class PrivacyInfoActivity extends AppCompatActivity {

    private static final String TAG = PrivacyInfoActivity.class.getSimpleName();
    @InjectView(R.id.back) ImageButton btnBack;
    @InjectView(R.id.web_view) WebView mWebView;

    private Narrator narrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_info);
        ButterKnife.inject(this);

        narrator = new Narrator(this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound is requested before onBackPressed, while the activity is still in
                // front.
                narrator.loadAndPlaySound(getResources().getString
                        (R.string.back_button_sound));
                onBackPressed();
            }
        });

        // Loads on first creation. A recreated activity restores the page saved in
        // onSaveInstanceState, and loads it again when nothing was saved.
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (savedInstanceState == null || mWebView.restoreState(savedInstanceState) == null) {
            // The page URL is the value IOUtils.spGetString returns for the "privacy_policy" key.
            mWebView.loadUrl(IOUtils.spGetString("privacy_policy"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the WebView state here is what lets onCreate restore the page instead of
        // reloading it.
        mWebView.saveState(outState);
    }
}
