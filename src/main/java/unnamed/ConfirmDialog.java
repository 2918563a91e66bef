/*
 * Wraps an OK/Cancel alert that shows a message. OK notifies the listener and then dismisses,
 * while Cancel only dismisses.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class ConfirmDialog {

    public AlertDialog dialog;

    public interface ConfirmListener {
        void onConfirmed();
    }

    private String message;
    /**
     * Assigned by the caller after construction. It is read only when OK is pressed, so it must be
     * set before the dialog is shown.
     */
    public ConfirmListener listener;

    public ConfirmDialog(final Context context, final String message) {
        this.message = message;
        dialog = new AlertDialog.Builder(context).setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirmed();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Guarded against a null dialog because the field is public and can be reassigned.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
