/*
 * Builds an OK/Cancel dialog with three radio buttons for choosing a Tag; each button is
 * identified by the string in its view tag. The constructor preselects the button whose view tag
 * equals the current tag's filter value, then creates the dialog, and show displays it. On OK, the
 * checked button's view tag is turned back into a Tag with Tag.of and handed to the listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import mobi.evtalor.R;
import mobi.evtalor.friend.model.Tag;

public final class ChangeTagDialog {
    public interface OnTagSelectedListener {
        void onTagSelected(Tag tag);
    }

    public Dialog dialog;

    public ChangeTagDialog(Context context, Tag tag, final OnTagSelectedListener listener) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_change_tag, null, false);
        final RadioGroup group = rootView.findViewById(R.id.tags);
        RadioButton favorites = group.findViewById(R.id.tagged_favorites);
        RadioButton common = group.findViewById(R.id.tagged_common);
        RadioButton ignored = group.findViewById(R.id.tagged_ignored);
        // A null tag leaves the buttons as the layout sets them, and a value matching no button
        // unchecks all three. Each button needs a non-null view tag, or toString throws.
        if (tag != null) {
            favorites.setChecked(favorites.getTag().toString().equals(tag.getFilterValue()));
            common.setChecked(common.getTag().toString().equals(tag.getFilterValue()));
            ignored.setChecked(ignored.getTag().toString().equals(tag.getFilterValue()));
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.change_tag)
                .setView(rootView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        // If nothing is checked, the lookup finds no button, so the listener is
                        // not called but the dialog still closes.
                        RadioButton selectedButton = group.findViewById(group.getCheckedRadioButtonId());
                        if (selectedButton != null) {
                            Tag tag = Tag.of(selectedButton.getTag().toString());
                            listener.onTagSelected(tag);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public final void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
