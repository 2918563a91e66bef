package unnamed;

/**
 * Gives access to the store of reel profiles.
 */
public interface ProviderHolder {
    ReelProfileStore getProvider();
}
