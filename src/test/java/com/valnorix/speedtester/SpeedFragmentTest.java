/*
 * Runs MainActivity on its default speed tab against the test server, starting each test with no
 * stored records. One test checks that the tab's creation registers the device. Another checks
 * that a run disables the button, saves one record, posts it and opens the result screen. The last
 * checks that no run happens while offline.
 */
package com.valnorix.speedtester;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.Button;

import com.valnorix.speedtester.bean.SpeedData;
import com.valnorix.speedtester.utils.SavaSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedFragmentTest {
    private MainActivity activity;
    private SavaSharedPreferences saved;

    @Before
    public void setUp() throws Exception {
        Harness.useServer();
        Harness.phone("Lab");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        saved = SavaSharedPreferences.init(activity);
        // Clearing stored records makes the count after one run exactly 1.
        saved.cleanKey(SavaSharedPreferences.SPEED_DATA);
    }

    @Test
    public void creatingTheTabRegistersTheDevice() throws Exception {
        // The expected log line is built from Build fields in the server's order, so a change to
        // the posted fields changes this string.
        assertTrue(Harness.waitFor(() -> Harness.printed("device {android_sdk_version=" + Build.VERSION.SDK_INT
                + ", phone_id=" + Build.SERIAL + ", phone_brand=" + Build.BRAND + ", phone_model=" + Build.MODEL)));
    }

    @Test
    public void runMeasuresSavesAndOpensTheResult() throws Exception {
        Button start = activity.findViewById(R.id.startButton);
        start.performClick();
        // Disabled straight away on the main thread, before the measuring thread finishes.
        assertFalse(start.isEnabled());
        // ResultActivity starts only after the save step, so waiting for it waits for the whole
        // run.
        assertTrue(Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isWifi", false));
        assertEquals("Lab", result.getStringExtra("netName"));
        double[] pings = result.getDoubleArrayExtra("ping");
        double[] downloads = result.getDoubleArrayExtra("download");
        double[] uploads = result.getDoubleArrayExtra("upload");
        // Checks the last entry of each array, the averages over all samples.
        assertTrue(pings[pings.length - 1] > 0 && downloads[downloads.length - 1] > 0 && uploads[uploads.length - 1] > 0);
        List<SpeedData> list = saved.getSaveSpeedData(SavaSharedPreferences.SPEED_DATA);
        assertEquals(1, list.size());
        // The stored record must hold the same download array the intent carried.
        assertArrayEquals(downloads, list.get(0).getDownloadDatas(), 0);
        assertTrue(start.isEnabled());
        // The server must log the record with the device serial, the network name and Wi-Fi set to
        // true.
        assertTrue(Harness.waitFor(() -> Harness.printed("record {phoneId=" + Build.SERIAL + ", netName=Lab, isWifi=true")));
    }

    @Test
    public void withoutNetworkNothingIsMeasured() throws Exception {
        // A null active network puts the phone offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.startButton).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        // Still enabled because the click returns before the line that disables the button.
        assertTrue(activity.findViewById(R.id.startButton).isEnabled());
        // The pause and the looper idle give any stray run time to show itself before asserting
        // that nothing started or was saved.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(saved.getSaveSpeedData(SavaSharedPreferences.SPEED_DATA).isEmpty());
    }
}
