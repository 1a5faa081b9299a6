/*
 * Checks that UseedAdapter recycles its row views. A first call with no convertView builds a row
 * and tags it, and handing that row back returns the very same object.
 */
package com.evtemex.bjo2o.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;

import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UseedAdapterTest {

    /** The first row has no view to reuse: one is made, and it comes back as the recycled row. */
    @Test
    public void firstRowIsInflatedAndReused() {
        TestSupport.keepApplication();
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        UseedAdapter adapter = new UseedAdapter(Collections.singletonList(new UserBean()), RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        assertNotNull(row.getTag());
        // assertSame rather than assertEquals, so the test fails if the adapter builds a fresh
        // view even when given one to reuse.
        assertSame(row, adapter.getView(0, row, parent));
    }
}
