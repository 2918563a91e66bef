package mobi.evtalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import mobi.evtalor.profile.model.ReelProfile;
import mobi.evtalor.view.Grid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher shows the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    @Test
    public void withoutProfilesShowsCreateAndRestore() {
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        View create = activity.findViewById(R.id.create_profile_view);
        View restore = activity.findViewById(R.id.restore_profile_view);
        assertTrue(create.isShown() && create.isEnabled());
        assertTrue(restore.isShown() && restore.isEnabled());
        Grid grid = activity.findViewById(R.id.profiles_grid_layout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertNull(grid.getChildAt(i).findViewById(R.id.name_view));
        }
    }

    @Test
    public void listsStoredProfile() {
        ChatApplication app = (ChatApplication) RuntimeEnvironment.getApplication();
        ReelProfile profile = new ReelProfile();
        profile.setName("Ann");
        app.profileStore.addProfile(profile);
        app.profileStore.save();

        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        Grid grid = activity.findViewById(R.id.profiles_grid_layout);
        assertEquals(1, grid.getChildCount());
        assertEquals("Ann", ((TextView) grid.getChildAt(0).findViewById(R.id.name_view)).getText().toString());
    }
}
