package unnamed;

/**
 * Supplies the shared profile pager adapter.
 */
public interface ProfilePagerAdapterProvider {
	ProfileItemPagerAdapter getProfilePagerAdapter();
}
