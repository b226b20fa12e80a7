/*
 * Collects a name, age and county plus an agreement flag, and stores them through the IOUtils
 * shared preference helpers. On first creation, onCreate fills the text fields from stored values
 * and shows the stored sharing terms in a scrolling text view. The agree button checks the three
 * fields in order. Only when all are filled does it save them with the agreed flag and return to
 * the previous screen. The back button hides the keyboard before leaving, and onResume and onPause
 * report entering and leaving the view for analytics.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bellezo.android.narrator.Narrator;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.NavigationUtils;
import ie.velrato.android.rtejr.utils.RTETextUtils;

public class SettingsPictureActivity extends AppCompatActivity {

	private static final String TAG = SettingsPictureActivity.class.getSimpleName();

	@InjectView(R.id.back) ImageButton btnBack;
	@InjectView(R.id.nameEditText) EditText editTextName;
	@InjectView(R.id.ageEditText) EditText editTextAge;
	@InjectView(R.id.countyEditText) EditText editTextCounty;
	@InjectView(R.id.privacyTextView) TextView textViewPrivacy;
	@InjectView(R.id.agreeButton) Button btnAgree;
	@InjectView(R.id.infoButton) Button btnInfo;

	private Narrator narrator;

    /**
     * These preference keys are shared between the initial fill in onCreate and the save in the
     * agree handler, so renaming one loses access to values saved under the old key.
     */
    private static final String KEY_CHILD_NAME = "key_child_name";
    private static final String KEY_CHILD_AGE = "key_child_age";
    private static final String KEY_CHILD_COUNTY = "key_child_county";
    private static final String KEY_CHILD_AGREED = "key_child_agreed";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_picture);
		ButterKnife.inject(this);
		narrator = new Narrator(this);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				narrator.loadAndPlaySound(getResources().getString(R.string.back_button_sound));
				// Hides the soft keyboard before leaving so it does not stay open over the
				// previous screen.
				hideKeyboard();
				onBackPressed();
			}
		});

		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NavigationUtils.navigateTo(SettingsPictureActivity.this, PrivacyInfoActivity.class);
			}
		});

        // Runs only on a fresh start. After recreation the EditTexts restore their own text from
        // saved state, which a fill here would overwrite.
        if (savedInstanceState == null) {

            // Initially populate user upload information from shared preferences
            if (!IOUtils.spGetString(KEY_CHILD_NAME).isEmpty()) {
                editTextName.setText(IOUtils.spGetString(KEY_CHILD_NAME));
            }

            if (!IOUtils.spGetString(KEY_CHILD_AGE).isEmpty()) {
                editTextAge.setText(IOUtils.spGetString(KEY_CHILD_AGE));
            }

            if (!IOUtils.spGetString(KEY_CHILD_COUNTY).isEmpty()) {
                editTextCounty.setText(IOUtils.spGetString(KEY_CHILD_COUNTY));
            }

            Log.d("SettingsPictureActivity", "Parent has agreed to upload terms? " + (IOUtils.spGetBoolean(KEY_CHILD_AGREED) ? "YES" : "NO" ));
        }

		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
                // Checks run in the order name, age, county, and the first empty field shows its
                // toast and stops. Whitespace counts as entered text.
                if (editTextName.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Please enter a name", Toast.LENGTH_SHORT).show();
                } else if (editTextAge.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Please enter an age", Toast.LENGTH_SHORT).show();
                } else if (editTextCounty.getText().length() == 0) {
                    Toast.makeText(getBaseContext(), "Please enter a county", Toast.LENGTH_SHORT).show();
                } else {
                    // Save upload user information to shared preferences
                    IOUtils.spSaveString(KEY_CHILD_NAME, editTextName.getText().toString());
                    IOUtils.spSaveString(KEY_CHILD_AGE, editTextAge.getText().toString());
                    IOUtils.spSaveString(KEY_CHILD_COUNTY, editTextCounty.getText().toString());
                    // This screen only ever sets the agreed flag to true and never clears it.
                    IOUtils.spSaveBool(KEY_CHILD_AGREED, true);

                    narrator.loadAndPlaySound(getResources().getString(R.string.back_button_sound));
                    onBackPressed();
                }
			}
		});

		// Carriage returns in the stored terms become the platform line separator, so text saved
		// with \r breaks lines on screen. The movement method lets the TextView scroll its own
		// content.
		textViewPrivacy.setText(IOUtils.spGetString("share-terms").replace("\r", System.getProperty("line.separator")));
		textViewPrivacy.setMovementMethod(new ScrollingMovementMethod());

		setupTypefaces();
	}

	@Override protected void onPause() {
		super.onPause();
		AnalyticsReporter.getInstance().exitView();
	}

	@Override protected void onResume() {
		super.onResume();
		AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.parental.settings.picture-setup");
	}


	  private void hideKeyboard() {
	        // Check if no view has focus:
	        View view = this.getCurrentFocus();
	        if (view != null) {
	            InputMethodManager inputManager = (InputMethodManager) this
	                    .getSystemService(Context.INPUT_METHOD_SERVICE);
	            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    }
	

	private void setupTypefaces() {
		
		// The bold face goes to the two buttons, and the medium face goes to the text fields and
		// the privacy terms.
		Typeface gothamRndBld = RTETextUtils.getFont("GothamRnd-Bold.otf");
		Typeface gothamRndMdm = RTETextUtils.getFont("GothamRnd-Medium.otf");

		editTextName.setTypeface(gothamRndMdm);
		editTextAge.setTypeface(gothamRndMdm);
		editTextCounty.setTypeface(gothamRndMdm);
		textViewPrivacy.setTypeface(gothamRndMdm);
		btnAgree.setTypeface(gothamRndBld);
		btnInfo.setTypeface(gothamRndBld);
	}
}
