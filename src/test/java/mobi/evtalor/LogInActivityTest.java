package mobi.evtalor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import mobi.evtalor.view.Grid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher shows the log-in screen (AccountJobsTest lists stored profiles on it). */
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
}
