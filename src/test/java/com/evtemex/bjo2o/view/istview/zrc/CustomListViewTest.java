/*
 * Drives CustomListView with real touch events inside a bare Activity. It counts the refresh and
 * loadMore calls its listener receives. Sixty rows make the list longer than the screen, so there
 * is a top, a middle and an end to test from.
 */
package com.evtemex.bjo2o.view.istview.zrc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.evtemex.bjo2o.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The pull-to-refresh list calls refresh() on a pull past its header, loadMore() at its end. */
@RunWith(RobolectricTestRunner.class)
public class CustomListViewTest {

    private CustomListView list;
    private int refreshes;
    private int loads;

    @Before
    public void showList() {
        TestSupport.keepApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new CustomListView(activity);
        String[] rows = new String[60];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnEventListener(new CustomListView.OnEventListener() {
            @Override
            public void refresh() {
                refreshes++;
            }

            @Override
            public void loadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        layout();
    }

    private static void layout() {
        // Advancing the main looper by 100 ms lets pending layout and any timed return of the
        // header run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger drag from y 100 down by each step in turn, then lifted. */
    private void drag(int... steps) {
        // Each event is stamped 20 ms after the one before, so the list sees a steady drag instead
        // of jumps at one instant.
        long t = SystemClock.uptimeMillis();
        float y = 100;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step : steps) {
            y += step;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y, 0));
        layout();
    }

    @Test
    public void pullRefreshesAndEndLoadsMore() {
        int restTop = list.getPaddingTop();
        // A 340 px pull from the top passes the header and refreshes once. After release the top
        // padding returns to its resting value.
        drag(40, 300);
        assertEquals(1, refreshes);
        assertEquals(restTop, list.getPaddingTop());
        drag(40, 300);
        assertEquals(2, refreshes);
        assertEquals(0, loads);
        // Jumping to the last row is enough to trigger loadMore once; no touch is needed.
        list.setSelection(59);
        layout();
        assertEquals(1, loads);
    }

    /** A pull shorter than the header, or one away from the top, does not refresh. */
    @Test
    public void shortOrMidListPullDoesNotRefresh() {
        int restTop = list.getPaddingTop();
        // An 80 px pull is too short for the header, so there is no refresh and the padding still
        // returns.
        drag(40, 40);
        assertEquals(0, refreshes);
        assertEquals(restTop, list.getPaddingTop());
        list.setSelection(20);
        layout();
        drag(40, 300);
        assertEquals(0, refreshes);
        list.setSelection(0);
        layout();
        drag(40, 300);
        assertEquals(1, refreshes);
    }
}
