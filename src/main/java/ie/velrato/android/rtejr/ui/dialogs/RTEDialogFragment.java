/*
 * Shows an alert telling the user that media is unavailable, with a choice to try again or cancel.
 * It reports the choice to other components by posting a RetryDownloadMediaEvent on the default
 * EventBus. The button handlers are attached when the dialog is shown rather than through the
 * builder, so a retry tap without a network connection can leave the dialog open.
 */
package ie.velrato.android.rtejr.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.api.RTEApiUtil;
import ie.velrato.android.rtejr.events.RetryDownloadMediaEvent;
import ie.velrato.android.rtejr.utils.NetworkUtils;
import ie.velrato.android.rtejr.utils.UiUtils;

/**
 * Custom dialog fragment for retrying media download.
 */
public class RTEDialogFragment extends DialogFragment {

    // newInstance constructor for creating fragment with arguments
    public static RTEDialogFragment newInstance() {
        // Create new instance of this fragment
        RTEDialogFragment d = new RTEDialogFragment();

        // The fragment takes no parameters, but it still gets an empty arguments bundle attached.
        Bundle b = new Bundle();
        d.setArguments(b);
        return d;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create the dialog
        // Use a Builder class for convenience
        AlertDialog d = new AlertDialog.Builder(getActivity())
                .setIcon(null)
                .setTitle(App.getString(App.getAppContext(), R.string.no_media_title))
                .setMessage(App.getString(App.getAppContext(), R.string.no_media_body))
                .setPositiveButton("Try again", null)
                .setNegativeButton("Cancel", null)
                .create();

        // Touching outside the dialog does not close it, so the user has to pick one of the two
        // buttons to leave it that way.
        d.setCanceledOnTouchOutside(false);

        // AlertDialog buttons dismiss the dialog after any click. getButton returns a button only
        // once the dialog is shown, so replacing each button's click listener here takes over that
        // behaviour.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a connection, this refreshes the main config, posts true and closes
                        // the dialog. Without one, only a toast appears and the dialog stays up
                        // for another try.
                        if (NetworkUtils.isConnectionAvailable(getContext())) {
                            // Attempt to refresh the configuration from the API
                            RTEApiUtil.updateMainConfig(null);
                            EventBus.getDefault().post(new RetryDownloadMediaEvent(true));
                            dismiss();
                        } else {
                            UiUtils.showToast("Check network settings.");
                        }
                    }
                });
                Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes the dialog and then posts false, so subscribers learn that
                        // the user declined the retry.
                        dismiss();
                        EventBus.getDefault().post(new RetryDownloadMediaEvent(false));
                    }
                });
            }
        });

        return d;
    }
}
