/*
 * Edits a friend's photo and audio permissions with two switches preset from the friend's current
 * values. OK hands both switch states to the listener, changed or not, and dismisses; Cancel
 * dismisses without calling it. The dialog itself leaves the friend object untouched.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;

import mobi.evtalor.R;
import mobi.evtalor.friend.model.Friend;

public final class PermissionsDialog {

    public Dialog dialog;

    public interface PermissionsListener {
        /**
         * Receives photo first, then voice; the voice value comes from the audio switch.
         */
        void onPermissionsChanged(boolean allowPhoto, boolean allowVoice);
    }

    //region Constructors

    public PermissionsDialog(final Context context,
                             final Friend friend,
                             final PermissionsListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_permissions, null);
        final SwitchCompat photoSwitch = view.findViewById(R.id.change_permission_photo);
        final SwitchCompat audioSwitch = view.findViewById(R.id.change_permission_audio);
        // The initial state reflects the friend at construction time; later changes to the friend
        // are not picked up.
        photoSwitch.setChecked(friend.isPermitImage());
        audioSwitch.setChecked(friend.isPermitAudio());
        dialog = new AlertDialog.Builder(context).setTitle(R.string.permissions)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Persisting the choice is left to the listener, because this dialog
                        // stores nothing.
                        listener.onPermissionsChanged(photoSwitch.isChecked(), audioSwitch.isChecked());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    //endregion
}
