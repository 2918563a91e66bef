/*
 * Shows a grid of every smiley. Tapping one passes its code to listener and closes the dialog,
 * while Cancel only closes it. The dialog is built in the constructor and shown through the public
 * dialog field.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import mobi.evtalor.R;

public final class SmileyDialog {
    public interface OnSmileySelectedListener {
        void onSmileySelected(String text);
    }
    public Dialog dialog;
    public OnSmileySelectedListener listener;

    public SmileyDialog(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_smiley, null, false);
        GridView grid = rootView.findViewById(R.id.smile_grid_view);
        final SmileyAdapter adapter = new SmileyAdapter(context);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            final public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listener is read only at tap time and is not set by the constructor, so it must
                // be assigned before the user taps.
                listener.onSmileySelected(adapter.getEntry(position).code);
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.smiley)
                .setView(rootView)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
