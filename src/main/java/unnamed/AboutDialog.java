/*
 * Builds an About dialog from a layout whose version field shows the app's version name, formatted
 * through a string resource. The dialog is created once in the constructor and shown on demand
 * through show().
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import mobi.evtalor.R;

public final class AboutDialog {

    public Dialog dialog;

    //region Public

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    //endregion

    //region Constructors

    public AboutDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);

        final TextView versionTextView = view.findViewById(R.id.version);
        // Reads the version name of this app's own package. If that lookup fails, the stack trace
        // is printed and the version view keeps whatever text the layout gave it.
        try {
            versionTextView.setText(versionTextView.getContext().
                    getString(R.string.version, versionTextView.getContext().getPackageManager().
                            getPackageInfo(versionTextView.getContext().getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        dialog = new AlertDialog.Builder(context).setTitle(R.string.about)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    //endregion

}
