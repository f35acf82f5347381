/*
 * Seeds two records in stored order, older then newer, opens the record tab and checks that the
 * list shows them newest first. Each row shows the last entry of each array. Tapping a row must
 * start ResultActivity with that record's full arrays and network fields.
 */
package com.valnorix.speedtester;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnorix.speedtester.bean.SpeedData;
import com.valnorix.speedtester.utils.SavaSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {
    @Test
    public void listsNewestFirstAndOpensTheTappedRow() throws Exception {
        Harness.useServer();
        Harness.phone("Lab");
        SpeedData older = new SpeedData(true, "Old", new double[]{9, 8}, new double[]{1, 2}, new double[]{3, 4});
        SpeedData newer = new SpeedData(false, "New", new double[]{7, 6}, new double[]{5, 30.5}, new double[]{2, 1.5});
        SavaSharedPreferences saved = SavaSharedPreferences.init(RuntimeEnvironment.getApplication());
        // Saved in the same append order SpeedFragment uses, so the newer record is last in
        // storage.
        saved.save(SavaSharedPreferences.SPEED_DATA, new Gson().toJson(Arrays.asList(older, newer)));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.record_view);
        // Asks the adapter for a row directly, so no layout pass is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("New", ((TextView) row.findViewById(R.id.netNameTextView)).getText().toString());
        assertEquals(newer.getDate(), ((TextView) row.findViewById(R.id.dateTextView)).getText().toString());
        // The row shows last entries: ping {7, 6} gives 6.0, download {5, 30.5} gives 30.5, upload
        // {2, 1.5} gives 1.5.
        assertEquals("6.0", ((TextView) row.findViewById(R.id.pingTextView)).getText().toString());
        assertEquals("30.5", ((TextView) row.findViewById(R.id.downloadTextView)).getText().toString());
        assertEquals("1.5", ((TextView) row.findViewById(R.id.uploadTextView)).getText().toString());
        // Position 1 holds the older record, the reverse of the stored order.
        assertEquals("Old", ((SpeedData) list.getAdapter().getItem(1)).getNetName());

        // The tap opens the older record, whose extras must carry whole arrays, not just the last
        // values.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        // The older record was Wi-Fi, the newer one was not, so true shows that the tapped row's
        // data was sent.
        assertEquals(true, intent.getBooleanExtra("isWifi", false));
        assertEquals("Old", intent.getStringExtra("netName"));
        assertArrayEquals(new double[]{9, 8}, intent.getDoubleArrayExtra("ping"), 0);
        assertArrayEquals(new double[]{1, 2}, intent.getDoubleArrayExtra("download"), 0);
        assertArrayEquals(new double[]{3, 4}, intent.getDoubleArrayExtra("upload"), 0);
    }
}
