package unnamed;

/**
 * Supplies the shared profile pager adapter.
 */
public interface ProfilePagerAdapterProvider {
	ProfilePagerAdapter2 getProfilePagerAdapter();
}
