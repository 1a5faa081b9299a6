/*
 * Robolectric tests of the app's first screens. The first test starts the splash activity on a
 * fresh app and waits for it to finish. It then follows the main-tab activity the splash started
 * and checks the tab indicators, the current tab and the home page. The second test starts from
 * the main screen through TestSupport and switches tabs to check their pages. The rule gives each
 * test new app state, which is why the first test can assert that no one is logged in.
 */
package com.evtemex.bjo2o.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import com.evtemex.bjo2o.BaseApplication;
import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabActTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    /** The splash stays 2 s, then the main screen opens with four tabs and the home page. */
    @Test
    public void splashThenFourTabsWithHomePage() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isLogin(app)); // fresh install: nothing stored yet
        // The time is taken before the splash is built, so the later check covers everything from
        // setup to finishing, which must take at least 2000 ms.
        long t0 = System.currentTimeMillis();
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        assertFalse(start.isFinishing());
        // Right after setup nothing has been started, so the splash never jumps straight to the
        // main screen.
        assertNull(shadowOf(start).getNextStartedActivity());
        TestSupport.await(start::isFinishing);
        assertTrue(System.currentTimeMillis() - t0 >= 2000);
        MainTabAct main = TestSupport.follow(start, MainTabAct.class);

        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Each tag must also be the text of its indicator's textview, so one loop checks both the
        // tag and the label.
        for (String tag : new String[]{"首页", "分类", "公益", "我的"}) {
            TextView label = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView()
                    .findViewById(R.id.textview);
            assertEquals(tag, label.getText().toString());
        }
        assertEquals("首页", tabs.getCurrentTabTag());
        assertTrue(main.findViewById(R.id.home_scroll).isShown());
    }

    /** The category and love tabs show their placeholder pages. */
    @Test
    public void categoryAndLoveTabsShowPlaceholders() {
        MainTabAct main = TestSupport.startApp();
        TabHost tabs = main.findViewById(android.R.id.tabhost);

        tabs.setCurrentTabByTag("分类");
        // Switching tabs leaves work queued on the main looper; idling runs it so the new page's
        // views exist before they are looked up.
        TestSupport.idle();
        TextView hold = main.findViewById(R.id.frag_category_holdTx);
        assertTrue(hold.isShown());
        assertEquals(main.getString(R.string.frag_category_hold_tips), hold.getText().toString());
        // A null lookup shows the home page's views are out of the hierarchy once another tab is
        // picked, not merely hidden.
        assertNull(main.findViewById(R.id.home_scroll));

        tabs.setCurrentTabByTag("公益");
        TestSupport.idle();
        hold = main.findViewById(R.id.frag_love_holdTx);
        assertTrue(hold.isShown());
        assertEquals(main.getString(R.string.frag_hold_tips), hold.getText().toString());
    }
}
