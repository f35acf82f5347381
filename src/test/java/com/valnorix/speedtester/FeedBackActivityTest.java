/*
 * Drives FeedBackActivity under Robolectric against the local test server. send fills the form and
 * clicks submit, and each test waits for the resulting toast. Accepted text closes the screen and
 * the server logs a feedback line; empty text keeps the screen open.
 */
package com.valnorix.speedtester;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Before
    public void setUp() throws Exception {
        Harness.useServer();
        Harness.phone("Lab");
    }

    private static FeedBackActivity send(String content) {
        // setup() creates, starts and resumes a new activity for each call.
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.contentEditText)).setText(content);
        ((EditText) activity.findViewById(R.id.emailEditText)).setText("tester@mail.example");
        activity.findViewById(R.id.commitBtn).performClick();
        return activity;
    }

    @Test
    public void acceptedFeedbackClosesTheScreen() throws Exception {
        FeedBackActivity activity = send("测速很快");
        // waitFor keeps idling the main looper, because the reply's toast is posted to it.
        assertTrue(Harness.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(activity.isFinishing());
        assertTrue(Harness.printed("feedback {phone_id="));
    }

    @Test
    public void refusedFeedbackKeepsTheScreen() throws Exception {
        FeedBackActivity activity = send("");
        assertTrue(Harness.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyRetryIsAnswered() throws Exception {
        FeedBackActivity activity = send("");
        // Five more clicks after send's first make six submissions, and six toasts show that none
        // was dropped.
        for (int i = 1; i < 6; i++) {
            activity.findViewById(R.id.commitBtn).performClick();
        }
        assertTrue(Harness.waitFor(() -> ShadowToast.shownToastCount() == 6));
    }
}
