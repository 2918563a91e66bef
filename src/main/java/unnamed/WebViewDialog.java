/*
 * Shows a web page inside an alert with a title and an OK button that dismisses it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import mobi.evtalor.R;

public final class WebViewDialog {

    public Dialog dialog;

    //region Constructors

    public WebViewDialog(final Context context, final int titleResId, final String url) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_web_view, null);

        WebView webView = layout.findViewById(R.id.web_view);
        // Loading starts when the dialog is constructed, before it is shown, so the page may
        // already be loaded when show() is called.
        webView.loadUrl(url);

        dialog = new AlertDialog.Builder(context).setTitle(titleResId)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    //endregion

    //region Public

    public void show() {
        // Guarded against a null dialog because the field is public.
        if (dialog != null) {
            dialog.show();
        }
    }

    //endregion

}
