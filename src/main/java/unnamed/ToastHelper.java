/*
 * Shows toasts using a custom layout, placed bottom-centre and raised by a dimension resource. The
 * public methods resolve the text and duration and return quietly on a null context, and makeToast
 * builds and shows the toast.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import mobi.evtalor.R;

public final class ToastHelper {

    //region Public

    public static void showLongToast(final Context context, final int resId) {
        if (context == null) {
            return;
        }
        // Same as the resource-id showToast, but with Toast.LENGTH_LONG.
        makeToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showToast(final Context context, final int resId) {
        if (context == null) {
            return;
        }
        makeToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String text) {
        if (context == null) {
            return;
        }
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    //endregion

    //region Private

    private static void makeToast(final Context context, final String text, final int duration) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater service available, nothing is shown and no error is raised.
        if (layoutInflater != null) {
            View layout = layoutInflater.inflate(R.layout.toast, null);
            ((TextView) layout.findViewById(R.id.message)).setText(text);
            Toast toast = new Toast(context);
            // The y offset is read in pixels from the toast_y_offset dimension and truncated to an
            // int.
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                    0, (int) context.getResources().getDimension(R.dimen.toast_y_offset));
            toast.setView(layout);
            toast.setDuration(duration);
            toast.show();
        }
    }

    //endregion

}
