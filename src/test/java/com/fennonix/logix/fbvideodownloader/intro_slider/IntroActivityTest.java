/*
 * Robolectric tests of IntroActivity. They check five slides, each with a row of five dots, and
 * that the next button reads Start on the last slide, where skip is hidden. Both ways out, Start
 * and skip, must open MainActivity, finish the intro and store IsFirstTimeLaunch as false, so that
 * a later launch goes straight on.
 */
package com.fennonix.logix.fbvideodownloader.intro_slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonix.logix.fbvideodownloader.R;
import com.fennonix.logix.fbvideodownloader.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * Dot colours depend on the page. On page 2, dot 2 must show array_dot_active[2] and dots 0,
     * 1, 3 and 4 must show array_dot_inactive[2].
     */
    private static void assertPage(IntroActivity activity, int page, String next, int skipVisibility) {
        LinearLayout dots = activity.findViewById(R.id.layoutDots);
        assertEquals(5, dots.getChildCount());
        for (int i = 0; i < 5; i++) {
            int[] colors = activity.getResources().getIntArray(i == page ? R.array.array_dot_active : R.array.array_dot_inactive);
            assertEquals(colors[page], ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
        assertEquals(next, ((Button) activity.findViewById(R.id.btn_next)).getText().toString());
        assertEquals(skipVisibility, activity.findViewById(R.id.btn_skip).getVisibility());
        assertFalse(activity.isFinishing());
    }

    private static void assertLeftToMain(IntroActivity activity) {
        // getNextStartedActivity consumes the recorded intent. The preference read defaults to
        // true, so a missing key fails as surely as a true one.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("IsFirstTimeLaunch", true));
    }

    @Test
    public void nextPagesThroughFiveSlidesAndStartLeaves() {
        IntroActivity activity = Robolectric.setupActivity(IntroActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertPage(activity, 0, "Next", View.VISIBLE);
        // Four clicks move from page 0 to page 4.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.btn_next).performClick();
        }
        assertPage(activity, 4, "Start", View.GONE);
        // Jumping back with setCurrentItem checks that the labels follow any page change, not only
        // clicks. The two clicks below then go 3 to 4, and Start on 4 leaves.
        pager.setCurrentItem(3);
        assertPage(activity, 3, "Next", View.VISIBLE);
        activity.findViewById(R.id.btn_next).performClick();
        activity.findViewById(R.id.btn_next).performClick();
        assertLeftToMain(activity);
    }

    @Test
    public void skipLeavesAndLaterLaunchesGoStraightToMain() {
        IntroActivity first = Robolectric.setupActivity(IntroActivity.class);
        first.findViewById(R.id.btn_skip).performClick();
        assertLeftToMain(first);
        // A second instance, created after the first stored the flag, must leave for MainActivity
        // with no click at all.
        assertLeftToMain(Robolectric.setupActivity(IntroActivity.class));
    }
}
