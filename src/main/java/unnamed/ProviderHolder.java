package unnamed;

/**
 * Gives access to a ReelProfileStore.
 */
public interface ProviderHolder {
    ReelProfileStore getProvider();
}
