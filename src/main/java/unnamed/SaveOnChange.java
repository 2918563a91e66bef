/*
 * A change listener that saves the given profile store every time a change is reported.
 */
package unnamed;

public final class SaveOnChange implements ChangeListener {
    final ProfileStore store;

    public SaveOnChange(ProfileStore store) {
        this.store = store;
    }

    @Override
    public void onChanged() {
        store.save();
    }
}
