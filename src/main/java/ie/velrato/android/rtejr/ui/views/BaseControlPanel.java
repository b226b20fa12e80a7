/*
 * Control panel for downloads. It inflates its buttons and title, plays a narrator sound and goes
 * back on the back or logo button, and asks for confirmation before deleting all downloaded media
 * of the current video or audio mode. Sizes come from the screen width in setDimensions. After the
 * first layout a one-shot listener records the tallest child's height, which onMeasure then uses
 * as the panel's height. onLayout places the video, audio, remove and remove-all buttons by hand,
 * over the positions RelativeLayout gave them.
 */
package ie.velrato.android.rtejr.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bellezo.android.narrator.Narrator;

import hugo.weaving.DebugLog;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.ui.activities.DownloadActivity;
import ie.velrato.android.rtejr.utils.Constants;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.RTETextUtils;
import ie.velrato.android.rtejr.utils.UiUtils;

public class BaseControlPanel extends RelativeLayout {

	private static final String TAG = BaseControlPanel.class.getSimpleName();

	@InjectView(R.id.back)
	ImageButton btnBack;
	
	@InjectView(R.id.logo)
	ImageButton btnLogo;

	@InjectView(R.id.audio)
	Button btnAudio;

	@InjectView(R.id.video)
	Button btnVideo;

	@InjectView(R.id.remove)
	Button btnRemove;

	@InjectView(R.id.remove_all)
	Button btnRemoveAll;

	@InjectView(R.id.control_panel_title)
	TextView downloadTitle;

	private Narrator mNarrator;
	/**
	 * mHighestChild starts at 0, so the panel measures zero height until the layout listener in
	 * setDimensions has run.
	 */
	private int mButtonWidth, mButtonHeight, mPadding, mHighestChild;

	@DebugLog
	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.view_control_panel, this, true);
		// Besides filling the fields, this binds the remove-all click to removeDownloads.
		ButterKnife.inject(this, root);

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mNarrator is read at click time; the constructor sets it only after initView
				// returns, and never in edit mode.
				mNarrator.loadAndPlaySound(getResources().getString(
						R.string.back_button_sound));
				((Activity) getContext()).onBackPressed();
			}
		});
		
		// The logo acts exactly like the back button.
		btnLogo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNarrator.loadAndPlaySound(getResources().getString(
						R.string.back_button_sound));
				((Activity) getContext()).onBackPressed();
			}
		});

		
		downloadTitle.setTypeface(RTETextUtils.getFont("GothamRnd-Bold.otf"));
		// Lets a title longer than its view scroll.
		downloadTitle.setMovementMethod(new ScrollingMovementMethod());
		
		btnRemove.setTypeface(RTETextUtils.getFont("GothamRnd-Bold.otf"));
		btnRemoveAll.setTypeface(RTETextUtils.getFont("GothamRnd-Bold.otf"));

		setDimensions();
	}

	private void setDimensions() {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		
		BitmapFactory.decodeResource(getContext().getResources(), R.drawable.parental_button_video, options);
		// With a 1480 px wide screen the button width is 200 and the height 64 (200 / 3.1 = 64.5,
		// truncated).
		mButtonWidth = (int) (UiUtils.getScreenWidth(getContext()) / 7.4);
		mButtonHeight = (int) (mButtonWidth / 3.1);
		mPadding = (int) UiUtils.dpToPx(getContext(), 30);

		// Once laid out, the panel takes the height of its tallest child
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Removed on its first call, so the tallest child is found once.
						UiUtils.removeOnGlobalLayoutListener(
								BaseControlPanel.this, this);

						for (int i = 0; i < getChildCount(); i++) {
							if (getChildAt(i).getHeight() > mHighestChild) {
								mHighestChild = getChildAt(i).getHeight();
							}
							// Requesting layout makes onMeasure run again with the new
							// mHighestChild.
							requestLayout();
						}
					}
				});
	}

	/**
	 * Only the XML constructor exists, so the panel is built from layouts.
	 */
	public BaseControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

		if (!isInEditMode()) {
			mNarrator = new Narrator(context);
		}
	}

	/**
	 * Takes a resource id, unlike View.setBackground, which takes a Drawable.
	 */
	protected void setBackground(int resource) {
		setBackgroundResource(resource);
	}

	@OnClick(R.id.remove_all)
	public void removeDownloads() {

		Log.d(TAG, "About to remove all");
		boolean hasMoreThanOne = false;
		// The count covers all downloaded shows, whatever the media type. With none, no dialog
		// appears; with more than one, the wording is plural.
		int totalDownloads = RTEDatabaseHelper.getDownloadedShows().size();

		Log.d(TAG, "Num downloads: " + totalDownloads);

		if (totalDownloads > 0) {

			if (totalDownloads > 1) {
				hasMoreThanOne = true;
			}
			showAlertDialog(hasMoreThanOne);
		}
	}

	private void showAlertDialog(boolean hasMoreThanOne) {
		String title = "Are you sure you want to delete";

		if (hasMoreThanOne) {
			title += " these programmes?";
		} else {
			title += " this programme?";
		}

		// Shared by both buttons; only YES acts, and CANCEL just closes the dialog.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					Log.d(TAG, "About to delete");
					// The mode is read when YES is pressed, not when the dialog opens.
					IOUtils.deleteAllMedia(DownloadActivity.isVideoMode() ? Constants.Enums.MediaType.Video
							: Constants.Enums.MediaType.Audio);
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(title)
				.setPositiveButton("YES", dialogClickListener)
				.setNegativeButton("CANCEL", dialogClickListener).show();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super measures the children first, so they can be laid out and their heights read. The
		// panel then takes the full width from the spec and mHighestChild as its height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, mHighestChild);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		// The video button starts mPadding to the right of the back button and is half a button
		// wide. With back ending at 100, mPadding 60 and width 200, it spans 160 to 260 across and
		// 30 to 124 down.
		btnVideo.layout(btnBack.getRight() + mPadding, mPadding / 2,
				btnBack.getRight() + (mButtonWidth / 2) + mPadding, mPadding
						+ mButtonHeight);

		btnAudio.layout(btnVideo.getRight() + mPadding, mPadding / 2,
				btnVideo.getRight() + (mButtonWidth / 2) + mPadding, mPadding
						+ mButtonHeight);

		// Remove-all is anchored to the right edge; at 1480 wide it spans 1210 to 1420, 210 px.
		btnRemoveAll.layout(getWidth() - (mPadding / 2)
				- (int) (mButtonWidth * 1.2), mPadding / 2, getWidth()
				- mPadding, mPadding + mButtonHeight);

		// Remove sits mPadding to the left of remove-all and is 1.2 button widths wide, here 910
		// to 1150.
		btnRemove.layout(btnRemoveAll.getLeft() - (int) (mButtonWidth * 1.2)
				- mPadding, mPadding / 2, btnRemoveAll.getLeft() - mPadding,
				mPadding + mButtonHeight);
	}
}
