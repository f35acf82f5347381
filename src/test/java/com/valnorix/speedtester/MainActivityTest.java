/*
 * Checks that the bottom bar keeps exactly one fragment visible and that it matches the selected
 * item. Selecting an item twice, returning to home, and choosing an item added at runtime are
 * covered. shown fails if more than one fragment is visible.
 */
package com.valnorix.speedtester;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        Harness.useServer();
        Harness.phone("Lab");
    }

    @Test
    public void bottomBarShowsEachTabAndRefusesUnknownItems() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(SpeedFragment.class, shown(fragments));

        navigation.setSelectedItemId(R.id.navigation_dashboard);
        // Idling lets the fragment transaction commit before the visibility check.
        ShadowLooper.idleMainLooper();
        assertEquals(RecordFragment.class, shown(fragments));
        navigation.setSelectedItemId(R.id.navigation_notifications);
        // Selecting the current item again must not leave a second visible fragment.
        navigation.setSelectedItemId(R.id.navigation_notifications);
        ShadowLooper.idleMainLooper();
        assertEquals(MyFragment.class, shown(fragments));
        navigation.setSelectedItemId(R.id.navigation_home);
        ShadowLooper.idleMainLooper();
        assertEquals(SpeedFragment.class, shown(fragments));

        // Item 4242 has no tab, so the selection staying on home means the bar refused it.
        navigation.getMenu().add(0, 4242, 0, "?");
        navigation.setSelectedItemId(4242);
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
    }

    private static Class<?> shown(FragmentManager fragments) {
        // Returns null when no fragment is visible, and asserts that at most one is.
        Class<?> shown = null;
        for (Fragment fragment : fragments.getFragments()) {
            if (!fragment.isHidden()) {
                assertEquals(null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }
}
