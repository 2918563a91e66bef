/*
 * Shows a list of text items with no title, each item bound to an action. Items are collected in a
 * ListBuilder and turned into the dialog's labels in the constructor. A tap runs the action at the
 * same position and then dismisses.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ListDialog {

    public static final class ListBuilder {

        /**
         * Insertion order is kept so a label's index matches its action's index. Adding the same
         * text twice replaces the earlier action but keeps the first position.
         */
        Map<String, ItemAction> items = new LinkedHashMap<String, ItemAction>();

        //region Methods

        public ListBuilder addItem(String text, ItemAction action) {
            items.put(text, action);
            return this;
        }

        //endregion

        public interface ItemAction {
            void run();
        }
    }

    public AlertDialog dialog;

    //region Constructors

    public ListDialog(final Context context, final ListBuilder listBuilder) {
        dialog = new AlertDialog.Builder(context).setTitle(null)
                .setItems(listBuilder.items.keySet().toArray(new String[listBuilder.items.size()]),
                        new DialogInterface.OnClickListener() {

                            // Copied when the dialog is built, so items added to the builder
                            // afterwards are not part of this dialog. A null action only
                            // dismisses.
                            final List<ListBuilder.ItemAction> items =
                                    new ArrayList<ListBuilder.ItemAction>(listBuilder.items.values());

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                ListBuilder.ItemAction action = items.get(which);
                                if (action != null) {
                                    action.run();
                                }
                                dialog.dismiss();
                            }
                        }
                )
                .create();
    }

    //endregion

}
