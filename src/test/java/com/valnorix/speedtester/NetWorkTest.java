/*
 * Exercises NetWorkUtils and NetWorkManger against the test server. One test saves a record and
 * polls getRecord until it comes back with the same values. The other shows that a post with no
 * active network only raises a toast: neither callback runs, and the server logs nothing for it.
 */
package com.valnorix.speedtester;

import android.content.Context;
import android.net.ConnectivityManager;

import com.valnorix.speedtester.bean.SpeedData;
import com.valnorix.speedtester.network.NetWorkManger;
import com.valnorix.speedtester.network.NetWorkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Harness.useServer();
        Harness.phone("Lab");
    }

    @Test
    public void getRecordReturnsWhatWasSaved() throws Exception {
        // nanoTime makes the name unique, so records left on the shared server by other runs don't
        // match.
        String name = "net-" + System.nanoTime();
        NetWorkUtils.saveRecord(context, new SpeedData(false, name, new double[]{3, 2}, new double[]{4, 5}, new double[]{6, 7}));
        SpeedData found = null;
        // Up to 50 polls 100 ms apart, about five seconds, because this test does not wait on
        // saveRecord.
        for (int i = 0; i < 50 && found == null; i++) {
            // getRecord runs on a single-thread executor and get() blocks the test until it
            // returns.
            List<SpeedData> records = Executors.newSingleThreadExecutor().submit(() -> NetWorkUtils.getRecord(context)).get();
            for (SpeedData record : records) {
                // Keeps the last matching record in the list.
                found = name.equals(record.getNetName()) ? record : found;
            }
            Thread.sleep(100);
        }
        // 5 is the last entry of the download array {4, 5}, the value that getDownload returns
        // here.
        assertEquals(5, found.getDownload(), 0);
        assertArrayEquals(new double[]{3, 2}, found.getPingDatas(), 0);
        assertArrayEquals(new double[]{6, 7}, found.getUploadDatas(), 0);
    }

    @Test
    public void postWithoutNetworkToastsAndSendsNothing() throws Exception {
        // A null active network is how the offline state is set up.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AtomicBoolean answered = new AtomicBoolean();
        NetWorkManger.post(context, new FormBody.Builder().add("content", "offline"), NetWorkManger.SAVE_FEEDBACK, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answered.set(true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                answered.set(true);
            }
        });
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        // The pause gives any stray callback time to arrive before asserting that none did.
        Thread.sleep(500);
        assertFalse(answered.get());
        // The server must have no feedback line carrying this content.
        assertFalse(Harness.printed("feedback {content=offline"));
    }
}
