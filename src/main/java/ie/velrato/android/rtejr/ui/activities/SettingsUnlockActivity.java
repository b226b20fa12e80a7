/*
 * Gates the settings screen behind an addition sum that is drawn at random when the views are set
 * up. The sum's two operands are kept in num1 and num2, and the answer field compares against
 * them. A correct answer, confirmed with the keyboard's Go action, opens SettingsActivity and
 * closes this screen. Pausing hides the keyboard and ends the analytics view that resuming starts.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellezo.android.narrator.Narrator;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.utils.RTETextUtils;

import java.util.Random;

/**
 * Activity to unlock actual Settings UI.
 */
public class SettingsUnlockActivity extends AppCompatActivity {

	private EditText answerEditText;

	/**
	 * First operand, from 5 to 9; set by makeSimpleSum and read by isAnswerCorrect.
	 */
	private int num1;
	/**
	 * Second operand, a multiple of 5 from 25 to 95.
	 */
	private int num2;
	private Narrator narrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_settings_unlock);

		this.setupTextViews();
		
		this.setupBackButton();
		
		this.setupAnswerEditText();
		
		// Initialize narrator
		narrator = new Narrator(this);
	}

	private void setupTextViews() {
		
		Typeface gothamRndBold = RTETextUtils.getFont("GothamRnd-Bold.otf");
		
		TextView parentalTitle = (TextView) this.findViewById(R.id.parentalTextView);
		parentalTitle.setTypeface(gothamRndBold);

		TextView sumTextView = (TextView) this.findViewById(R.id.sumTextView);
		sumTextView.setTypeface(gothamRndBold);

		sumTextView.setText(this.makeSimpleSum());
		
		setupAnswerEditText();
	}

    @Override
    protected void onPause() {
        super.onPause();
        dismissKeypad();
        AnalyticsReporter.getInstance().exitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.parental");
    }

    private void dismissKeypad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

	private void setupBackButton() {
		ImageButton backButton = (ImageButton) this.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The narrator is created later in onCreate, but it is only used on a click, so it
				// is set by then.
				narrator.loadAndPlaySound(getResources().getString(R.string.back_button_sound));
				onBackPressed();
			}
		});		
			 
	}

	private void setupAnswerEditText() {
		answerEditText = (EditText) this.findViewById(R.id.answerEditText);
		answerEditText.setTypeface(RTETextUtils
				.getFont("GothamRnd-Medium.otf"));

		answerEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						boolean handled = false;
						// Any Go action is consumed, so a wrong answer just leaves the screen as
						// it is.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							String sumTotal = answerEditText.getText()
									.toString();
							boolean isAnswerCorrect = SettingsUnlockActivity.this
									.isAnswerCorrect(sumTotal);
							if (isAnswerCorrect) {
								// correct answer
								goToSettings();
							}
							handled = true;
						}
						return handled;
					}
				});
	}

	private void goToSettings() {
		Intent settings = new Intent(this, SettingsActivity.class);
		startActivity(settings);
		// Finishing removes this screen from the back stack, so Back from settings does not return
		// to the sum.
		finish();
	}


	private String makeSimpleSum() {
		Random random = new Random();
		
		// Example: nextInt(5)=2 gives 7, and nextInt(15)=3 gives (3+5)*5=40, so the expected
		// answer is "47".
		num1 = random.nextInt(5) + 5;
		num2 = (random.nextInt(15) + 5) * 5;
		
		String text = num1 + " + "
				+ num2 + " = ";
		return text;
	}


	private boolean isAnswerCorrect(String answer) {
		// This is an exact string match, so " 47", "047" or an empty entry all fail.
		return answer.equals(Integer.toString(num1 + num2));
	}

}
