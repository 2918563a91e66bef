/*
 * Gives OnActionsChangeListener empty callbacks, so subclasses override only what they need, and
 * fixes the disposable flag when the listener is created. The no-argument form makes a lasting
 * listener, while true makes the manager drop it on its first notification.
 */
package unnamed;

/**
 * Базовый слушатель изменения событий.
 */
public abstract class BaseActionsChangeListener implements OnActionsChangeListener {

    /**
     * Признак, что слушатель одноразовый.
     */
    private boolean disposable;

    protected BaseActionsChangeListener() {
        this(false);
    }

    protected BaseActionsChangeListener(boolean disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onDataSetChanged() {

    }

    @Override
    public void onDataRowChanged(String messageId) {

    }

    @Override
    public final boolean isDisposable() {
        return this.disposable;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseOnActionsChangeListener{");
        sb.append("disposable=").append(disposable);
        sb.append('}');
        return sb.toString();
    }
}
