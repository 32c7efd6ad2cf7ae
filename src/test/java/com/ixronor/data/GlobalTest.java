/*
 * Checks Global's static helpers and its bookmark store under Robolectric, with each test getting
 * a fresh singleton from getInstance. The bookmark test adds three items, looks them up and
 * deletes them by id and by index, then rebuilds the singleton to show that the survivors are read
 * back. Other tests cover number and date formatting, string splitting and joining, the device
 * hash, and the rule that only one loading dialog shows at a time.
 */
package com.ixronor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zalvirix.searchtube.free.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    @Before
    public void setUp() {
        // getInstance builds a new Global when this is null, so one test's state never carries
        // into the next.
        Global.global = null;
    }

    @Test
    public void bookmarksAreFoundAndDeletedByIdAndIndexAndKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Global global = Global.getInstance(context);
        for (String id : new String[] {"a", "b", "c"}) {
            global.addBookMarkJson(new JSONObject().put("id", id));
        }
        assertTrue(global.checkBookMarkId("b"));
        assertEquals(2, global.getIndexBookMarkId("c"));
        assertEquals(-1, global.getIndexBookMarkId("x"));

        // The list goes [a,b,c] → [b,c]. Deleting the unknown "x" changes nothing, and deleting
        // index 1 then removes c, leaving [b].
        global.deleteBookMarkId("a");
        global.deleteBookMarkId("x");
        global.deleteBookMarkIndex(1);
        assertFalse(global.checkBookMarkId("a"));

        // Dropping the singleton forces getInstance to rebuild it, so the final check sees what
        // was stored rather than what was held in memory.
        Global.global = null;
        assertEquals("[{\"id\":\"b\"}]", Global.getInstance(context).getJsonBookMark().toString());
    }

    @Test
    public void numberDateAndStringHelpers() {
        // The fraction is rounded: 1234567.8 becomes 1,234,568.
        assertEquals("1,234,568", Global.numberComma("1234567.8"));
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date()), Global.getDate("yyyyMMdd"));
        assertEquals("2024/03/01", Global.dateChangeFormat("yyyy-MM-dd", "yyyy/MM/dd", "2024-03-01"));
        // Text that does not parse with the input pattern gives null rather than throwing.
        assertNull(Global.dateChangeFormat("yyyy-MM-dd", "yyyy/MM/dd", "March"));
        // 2024 is a leap year, so 2024-02-28 plus 2 days is 02-29 and then 03-01. The dashed input
        // shows the parser also takes a format other than the output pattern.
        assertEquals("20240301", Global.getDateSetDay("2024-02-28", "yyyyMMdd", 2));
        // Going back 3 days from 03-01 crosses 02-29 and 02-28 to reach 02-27.
        assertEquals("20240227", Global.getDateSetDay("20240301", "yyyyMMdd", -3));

        // The separator is a regex, so the pipe must be escaped.
        ArrayList<String> parts = Global.getArrayStringValue("a|b|c", "\\|");
        assertEquals(Arrays.asList("a", "b", "c"), parts);
        assertEquals("a, b, c", Global.componentsJoinedByString(parts, ", "));
    }

    @Test
    public void deviceMd5AndOneLoadingDialogAtATime() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("353918050000002");
        assertEquals("5ae7a87317317b842bec870718e9e974", Global.deviceMd5(activity));
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(null);
        // A null device id gives an empty string, not a hash.
        assertEquals("", Global.deviceMd5(activity));

        Global.showLoadingDialog(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Global.showLoadingDialog(activity);
        // A second show while one dialog is up creates no new dialog.
        assertSame(loading, ShadowDialog.getLatestDialog());

        Global.hiddenLoadingDialog();
        assertFalse(loading.isShowing());

        // The first dialog's ten-second timer must leave a later dialog alone.
        Thread.sleep(5000);
        Global.showLoadingDialog(activity);
        Dialog later = ShadowDialog.getLatestDialog();
        Thread.sleep(5500);
        // Idling the main looper runs every task that is due by now, including the expired timer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(later.isShowing());
    }
}
