/*
 * Single-line input dialog. OK passes the field's text to the listener and Cancel dismisses. The
 * OK button stays disabled while the field is empty. The dialog is created in the constructor,
 * setText can prefill it, and show() wires up the empty-text check.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import mobi.evtalor.R;

public final class TextInputDialog {

    public AlertDialog dialog;
    public EditText input;

    public interface TextInputListener {
        void onTextEntered(String text);
    }

    private TextView messageView;
    private boolean watcherAdded;
    /**
     * Must be assigned before OK is pressed; it is read only inside the OK handler.
     */
    public TextInputListener listener;

    public TextInputDialog(final Context context, final int titleResId) {
        this(context, context.getString(titleResId));
    }

    private TextInputDialog(final Context context, final String title) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_one_value_edit, null);

        messageView = layout.findViewById(R.id.text_view);
        // The layout's message text is hidden, so only the edit field is used.
        messageView.setVisibility(View.GONE);
        input = layout.findViewById(R.id.edit_view);

        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        listener.onTextEntered(input.getText().toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    public TextInputDialog setText(String text) {
        input.setText(text);
        // Places the cursor after the prefilled text; with null the selection is left alone.
        if (text != null) {
            input.setSelection(text.length());
        }
        return this;
    }

    public void show() {
        dialog.show();
        if (!watcherAdded) {
            // Fetched after show() because AlertDialog sets up its buttons when the dialog is
            // first shown.
            final Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Sets the starting state, for example disabled when nothing was prefilled. The
            // watcher then enables OK once a character is typed and disables it again when the
            // field is emptied.
            positive.setEnabled(input.length() > 0);
            input.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(final Editable s) {
                    positive.setEnabled(s.length() > 0);
                }
            });
        }
    }
}
