/*
 * Animatable property that stores one alpha value in a view-group tag and pushes it to the group's
 * children, so the children fade together while the group keeps its own alpha.
 */
package unnamed;

import mobi.evtalor.R;

import android.util.Property;
import android.view.ViewGroup;

/** Property for children alpha values. */
public final class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
            new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(ViewGroup object) {
        Object value = object.getTag(R.id.mtrl_internal_children_alpha_tag);
        // Reads as 1, fully opaque, before any value has been set.
        return value != null ? (Float) value : 1f;
    }

    @Override
    public void set(ViewGroup object, Float value) {
        float alpha = value;
        object.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
        // Only children present at this moment are updated; children added later keep their own
        // alpha.
        for (int i = 0, count = object.getChildCount(); i < count; i++) {
            object.getChildAt(i).setAlpha(alpha);
        }
    }
}
