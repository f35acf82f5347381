/*
 * Opens MainActivity on the notifications tab and checks that MyFragment's share, about and
 * feedback entries start the expected activities. assertShared is also used by ResultActivityTest
 * with that screen's own link.
 */
package com.valnorix.speedtester;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.useServer();
        Harness.phone("Lab");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shareHandsTheTextToTheShareSheet() {
        activity.findViewById(R.id.shareBtn).performClick();
        assertShared(activity, "http://www.sample-app.example/");
    }

    /** The activity's last start was the share chooser, with the app's title, text and this link. */
    static void assertShared(Activity activity, String url) {
        // Takes the oldest started intent not yet consumed, so nothing else may have been started
        // before the share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("极光测速大师（国际版）", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is a fixed message, a newline, and the caller's link.
        assertEquals("你的网络怎么样？来测一下网速吧！\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheVersionName() {
        activity.findViewById(R.id.about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Built from the captured intent, so whatever that intent carries reaches AboutActivity;
        // its version label must read 1.0.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.versionTextView)).getText().toString());
    }

    @Test
    public void feedbackEntryOpensTheForm() {
        activity.findViewById(R.id.fackBackText).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
