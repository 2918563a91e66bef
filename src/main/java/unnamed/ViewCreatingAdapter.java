/*
 * Base list adapter whose subclasses must supply newView to build an item view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ViewCreatingAdapter extends BaseAdapter {

    public abstract View newView(ViewGroup viewGroup);
}
