/*
 * Opens ResultActivity with fixed two-sample arrays and checks the figures, charts, estimates,
 * title bar, restart button and advert. open varies only Wi-Fi and the last download value. ad()
 * reads the advert straight from the test server, so the on-screen text and the click count can be
 * compared with what the server holds.
 */
package com.valnorix.speedtester;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.speedtester.network.NetWorkManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    @Before
    public void setUp() throws Exception {
        Harness.useServer();
        Harness.phone("Lab");
    }

    private static ResultActivity open(boolean isWifi, double download) {
        // Every array has two samples; the screen is expected to show each array's last one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("isWifi", isWifi)
                .putExtra("netName", "Lab")
                .putExtra("ping", new double[]{20, 12.5})
                .putExtra("download", new double[]{10, download})
                .putExtra("upload", new double[]{4, 8.25});
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLastValuesChartsAndEstimates() {
        ResultActivity activity = open(true, 30.5);
        // A Wi-Fi title gets the WIFI: prefix; the non-Wi-Fi case below shows the name alone.
        assertEquals("WIFI:Lab", text(activity, R.id.tv_title));
        assertEquals("12.5ms", text(activity, R.id.pingTextView));
        assertEquals("30.5Mbps", text(activity, R.id.downloadTextView));
        assertEquals("8.25Mbps", text(activity, R.id.uploadTextView));
        // Exactly one chart view is added to each container.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.chartPing)).getChildCount());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.chartDownload)).getChildCount());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.chartUpload)).getChildCount());
        // Estimates expected when the last download value is 30.5.
        assertEquals("50.00%", text(activity, R.id.jieguoView));
        assertEquals("0.3s", text(activity, R.id.jieguoView2));
        assertEquals("5.4s", text(activity, R.id.jieguoView3));

        activity = open(false, 0);
        assertEquals("Lab", text(activity, R.id.tv_title));
        // With a last download of 0 the estimates still come out as finite text: 0.10% and
        // 9999.9s.
        assertEquals("0.10%", text(activity, R.id.jieguoView));
        assertEquals("9999.9s", text(activity, R.id.jieguoView2));
        assertEquals("9999.9s", text(activity, R.id.jieguoView3));

        activity.findViewById(R.id.startButton).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags());
    }

    @Test
    public void titleBarSharesAndGoesBack() {
        ResultActivity activity = open(true, 30.5);
        activity.findViewById(R.id.btnEdit).performClick();
        // The title-bar share carries a different link than MyFragment's share.
        MyFragmentTest.assertShared(activity, "http://www.speedapp.example/");

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheAdAndRecordsItsClicks() throws Exception {
        JsonObject ad = ad();
        ResultActivity activity = open(true, 30.5);
        View block = activity.findViewById(R.id.advertisementLayout);
        // The advert arrives after the screen opens; the block turns visible once it has loaded.
        assertTrue(Harness.waitFor(() -> block.getVisibility() == View.VISIBLE));
        assertEquals(ad.get("advertisementTitle").getAsString(), text(activity, R.id.advertisementTitle));
        assertEquals(ad.get("advertisementMsg").getAsString(), text(activity, R.id.advertisementMsg));
        assertNotNull(((ImageView) activity.findViewById(R.id.titleImage)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.advertisementImage)).getDrawable());

        // Both the button and the block must open the advert's link and count a click.
        activity.findViewById(R.id.chakan).performClick();
        block.performClick();
        // The two clicks queue two ACTION_VIEW intents, read back in order.
        for (int i = 0; i < 2; i++) {
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(ad.get("advertisementUrl").getAsString(), view.getDataString());
        }
        // Read before the clicks, so the server's count must rise by exactly two; each waitFor
        // step fetches the advert again.
        int clicks = ad.get("clickNum").getAsInt();
        assertTrue(Harness.waitFor(() -> ad().get("clickNum").getAsInt() == clicks + 2));
    }

    /** The ad as the stand-in serves it now, asked for directly. */
    private static JsonObject ad() throws Exception {
        // Posts adsense_id 1 without going through the app and returns the data object of the JSON
        // reply.
        Request request = new Request.Builder().url(System.getProperty("speedtester.server") + NetWorkManger.GET_ADVERTISEMENT_INFO)
                .post(new FormBody.Builder().add("adsense_id", "1").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
