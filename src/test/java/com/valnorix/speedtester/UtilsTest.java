package com.valnorix.speedtester;

import android.app.Activity;
import android.content.res.TypedArray;

import com.google.gson.Gson;
import com.valnorix.speedtester.bean.SpeedData;
import com.valnorix.speedtester.utils.CustomImageDialog;
import com.valnorix.speedtester.utils.SavaSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void imageDialogClosesOnlyFromItsDeleteImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomImageDialog dialog = new CustomImageDialog(activity);
        dialog.show();
        TypedArray style = dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(style.getBoolean(0, false));
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.image_delete).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedDataRoundTripsAndCleanKeyEmptiesTheFile() {
        SavaSharedPreferences saved = SavaSharedPreferences.init(RuntimeEnvironment.getApplication());
        saved.cleanKey(SavaSharedPreferences.SPEED_DATA);
        assertTrue(saved.getSaveSpeedData(SavaSharedPreferences.SPEED_DATA).isEmpty());

        String json = new Gson().toJson(Collections.singletonList(
                new SpeedData(true, "Lab", new double[]{1}, new double[]{2, 3}, new double[]{4})));
        saved.save(SavaSharedPreferences.SPEED_DATA, json);
        saved.save("other", "kept");
        assertEquals(json, saved.getSaveString(SavaSharedPreferences.SPEED_DATA));
        List<SpeedData> list = saved.getSaveSpeedData(SavaSharedPreferences.SPEED_DATA);
        assertEquals("Lab", list.get(0).getNetName());
        assertArrayEquals(new double[]{2, 3}, list.get(0).getDownloadDatas(), 0);

        saved.cleanKey(SavaSharedPreferences.SPEED_DATA);
        assertEquals("", saved.getSaveString(SavaSharedPreferences.SPEED_DATA));
        assertEquals("", saved.getSaveString("other"));
    }
}
