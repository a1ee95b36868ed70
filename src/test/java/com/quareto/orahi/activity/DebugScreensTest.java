package com.quareto.orahi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quareto.orahi.AppRun;
import com.quareto.orahi.R;
import com.quareto.orahi.models.pom.GeoFenceDetails;
import com.quareto.orahi.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Debug and crash screens, each opened the way the start command's link step opens it. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        // Brings the backend up once, before any screen opens.
        AppRun.server();
    }

    private void open(Class<?> screen) {
        // Every screen gets the same link data; setClass alone picks which activity handles it.
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("orahi://debug"))
                .setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Returns a TableRow's cells as strings in column order; each cell is cast to TextView.
     */
    private static List<String> texts(View row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((TableRow) row).getChildCount(); i++) {
            texts.add(((TextView) ((TableRow) row).getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void debugScreens_dbTablesListsTheRowsOfTheChosenTable() {
        GeoFenceDetails fence = new GeoFenceDetails();
        fence.setPlace_id("p1");
        fence.setPlace_id_unique("p1_place_entry");
        // Saving a single row means the viewer shows exactly two rows: the header and this one.
        fence.save();
        open(DBTables.class);
        app.tap("GeoFenceDetails");
        TableLayout table = (TableLayout) app.view("tableLayout");
        assertEquals(TableDetails.class, app.current().getClass());
        assertEquals(2, table.getChildCount());
        List<String> header = texts(table.getChildAt(0)), row = texts(table.getChildAt(1));
        // Columns are looked up by header name, so the assertions don't depend on column order.
        assertEquals("p1_place_entry", row.get(header.indexOf("place_id_unique")));
        assertEquals(fence.getId().toString(), row.get(header.indexOf("Id")));

        app.back();
        app.tap("GeoPlace");
        // an empty table shows no header either
        assertEquals(0, ((TableLayout) app.view("tableLayout")).getChildCount());
    }

    @Test
    public void debugScreens_groupInfoExplainsGroups() {
        open(GroupInfo.class);
        assertNotNull(app.text("About groups"));
    }

    private static void touch(View list, int action, float x, float y) {
        // A single-pointer event at (x, y), stamped with the current uptime; it is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Swipes the first row to the right, then taps the half of it named by the fraction. */
    private void swipeFirstRowThenTap(RecyclerView list, float at) {
        View row = list.getChildAt(0);
        // The drag runs along the row's vertical middle; with a list 1000 px wide it goes from 100
        // to 400 to 800.
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, w * 0.1f, y);
        touch(list, MotionEvent.ACTION_MOVE, w * 0.4f, y);
        touch(list, MotionEvent.ACTION_MOVE, w * 0.8f, y);
        touch(list, MotionEvent.ACTION_UP, w * 0.8f, y);
        // Lets the swipe finish before the tap lands on the revealed row.
        app.settle(1000);
        touch(list, MotionEvent.ACTION_DOWN, w * at, y);
        touch(list, MotionEvent.ACTION_UP, w * at, y);
        app.settle(1000);
    }

    private static String firstRow(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.txt_data)).getText().toString();
    }

    @Test
    public void debugScreens_swipedRowWaitsForUndoOrDelete() {
        open(RecyclerViewActivity.class);
        RecyclerView list = (RecyclerView) app.view("recycler_view");
        // A tap at 75% of the width, in the right half, undoes the swipe: all 100 rows stay and
        // the row's offset is back to 0.
        swipeFirstRowThenTap(list, 0.75f);
        assertEquals(100, list.getAdapter().getItemCount());
        assertEquals(0f, list.getChildAt(0).findViewById(R.id.txt_data).getTranslationX(), 0f);

        swipeFirstRowThenTap(list, 0.25f);
        // A tap at 25% deletes the row, so 99 remain and the former second row, "row number 1", is
        // now first.
        assertEquals(99, list.getAdapter().getItemCount());
        assertEquals("This is row number 1", firstRow(list));
    }

    @Test
    public void crashScreen_callsUsOrRestartsTheApp() {
        open(Error.class);
        app.tap("Call us");
        // The dial intent leaves the app, so it is found in app.outside with a tel: number taken
        // from Constants.customerCareNumber.
        assertEquals(Uri.parse("tel:" + Constants.customerCareNumber), app.outside.get(0).getData());
        app.tap("Restart");
        // Restart leaves a single activity on the stack, the intro screen.
        assertEquals(1, app.stack.size());
        assertEquals(HelpersScreen.class, app.current().getClass());
    }
}
