/*
 * Drives the home tab inside a started MainTabAct. Scrolling tints the title bar, and taps on the
 * tiles, the banner and the video tile lead to the right screen or tip dialog. The freshApp rule
 * gives each test a new app, and setUp starts MainTabAct again, so a test begins logged out unless
 * it logs in itself.
 */
package com.evtemex.bjo2o.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.MainTabAct;
import com.evtemex.bjo2o.act.common.ShowWebViewAct;
import com.evtemex.bjo2o.act.me.DeviceAct;
import com.evtemex.bjo2o.act.me.LoginAct;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.view.CryTipsDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    private MainTabAct main;

    @Before
    public void setUp() {
        main = TestSupport.startApp();
    }

    @Test
    public void titleBarFadesInWithScrolling() {
        ScrollView scroll = main.findViewById(R.id.home_scroll);
        View bar = main.findViewById(R.id.home_titlebar_rl);
        View shade = main.findViewById(R.id.home_titlebar_Grad_fl);
        // At the top the bar's orange is fully transparent and the gradient shade is visible.
        // After a scroll of 60 the alpha is 60 and the shade is hidden, so alpha tracks the scroll
        // offset.
        assertEquals(Color.argb(0, 238, 120, 24), color(bar));
        assertTrue(shade.isShown());

        scroll.scrollTo(0, 60);
        assertEquals(60, scroll.getScrollY());
        assertEquals(Color.argb(60, 238, 120, 24), color(bar));
        assertFalse(shade.isShown());

        scroll.scrollTo(0, 5000);
        // A scroll to 5000 stops at the bottom of the content, so the expected alpha uses the real
        // offset, capped at 255 because alpha is one byte. An offset of 900, for example, gives
        // 255.
        assertEquals(Color.argb(Math.min(255, scroll.getScrollY()), 238, 120, 24), color(bar));

        scroll.scrollTo(0, 0);
        assertEquals(Color.argb(0, 238, 120, 24), color(bar));
        assertTrue(shade.isShown());
    }

    @Test
    public void tilesAndBannerOpenTheirScreens() {
        // Logged out, the video tile sends the user to log in.
        TestSupport.click(main, R.id.home_big_video_rl);
        assertEquals(LoginAct.class.getName(), next());

        int[] closed = {R.id.home_big_jiazhuang_rl, R.id.home_big_love_rl, R.id.home_zhaofang_rl,
                R.id.home_zhuangxiu_rl, R.id.home_anzhuang_rl, R.id.home_flower_rl, R.id.home_shop_rl,
                R.id.home_houseKeep_rl, R.id.home_songshui_rl, R.id.home_more_rl};
        for (int id : closed) {
            TestSupport.click(main, id);
            // Each dialog is dismissed before the next click, so getLatestDialog returns the one
            // that click just opened.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CryTipsDialog && dialog.isShowing());
            assertEquals(main.getString(R.string.home_cry_tips),
                    ((TextView) dialog.findViewById(R.id.home_cry_tx)).getText().toString());
            dialog.dismiss();
        }

        TestSupport.click(main, R.id.home_banner_img);
        ShowWebViewAct web = TestSupport.follow(main, ShowWebViewAct.class);
        assertEquals(main.getString(R.string.home_jiazhuang_jianli_txt),
                ((TextView) web.findViewById(R.id.top_center_tx)).getText().toString());
        assertEquals(Constant.Home_Http, shadowOf((android.webkit.WebView) web.findViewById(R.id.ShowWeb_webview))
                .getLastLoadedUrl());

        // After a login the same tile opens the device screen instead.
        TestSupport.registerAndLogin("13800000001", "abc123");
        TestSupport.click(main, R.id.home_big_video_rl);
        assertEquals(DeviceAct.class.getName(), next());
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the next
     * start after the previous check.
     */
    private String next() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
