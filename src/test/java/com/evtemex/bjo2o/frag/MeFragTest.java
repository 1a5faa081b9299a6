/*
 * Checks the Me tab in three states: logged out, logged in as ME, then logged out again. Server
 * data is set up first through real calls made while logged in as each account. The user is then
 * logged out, so the app starts with no session. After the login, the tab must show ME's nick name
 * and one unread message, and each row must open its own screen instead of the login screen.
 */
package com.evtemex.bjo2o.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.MainTabAct;
import com.evtemex.bjo2o.act.me.DeviceAct;
import com.evtemex.bjo2o.act.me.FamilyAccountAct;
import com.evtemex.bjo2o.act.me.LoginAct;
import com.evtemex.bjo2o.act.me.MyCenterAct;
import com.evtemex.bjo2o.act.me.MyMessageAct;
import com.evtemex.bjo2o.act.me.SettingAct;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.logicservice.UserInfoService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeFragTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    private static final String ME = "13800000001";
    private static final String INVITER = "13800000002";
    private static final String PW = "abc123";

    private MainTabAct main;

    @Test
    public void loginStateUnreadCountAndRows() {
        // On the server: ME has a nick name, and INVITER invites ME to a family (one unread message).
        TestSupport.registerAndLogin(ME, PW);
        // TestSupport.call turns the callback into a returned reply, whose status code is checked
        // here.
        assertEquals(200, TestSupport.call(cb -> HttpInterImpl.getInstance().putNick(cb, "小明")).statusCode);
        UserInfoService.getInstance().userLogout();
        TestSupport.registerAndLogin(INVITER, PW);
        assertEquals(200,
                TestSupport.call(cb -> HttpInterImpl.getInstance().familyAccount2AddMember(cb, ME)).statusCode);
        UserInfoService.getInstance().userLogout();

        main = TestSupport.startApp();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
        // Idling runs the work queued by the tab switch before the views are read.
        TestSupport.idle();
        TextView name = main.findViewById(R.id.me_username_tx);
        TextView unread = main.findViewById(R.id.me_message_hintTx);
        assertEquals(main.getString(R.string.me_loginHint), name.getText().toString());
        assertTrue(main.findViewById(R.id.me_login_btn).isShown());
        assertFalse(unread.isShown());
        assertOpens(R.id.me_setting_imgBtn, SettingAct.class);
        assertOpens(R.id.me_headpic_imgBtn, LoginAct.class);
        assertOpens(R.id.me_login_btn, LoginAct.class);
        assertOpens(R.id.me_message_rl, LoginAct.class);
        assertOpens(R.id.me_familyAccount_rl, LoginAct.class);
        assertOpens(R.id.me_homeGuard_rl, LoginAct.class);

        TestSupport.login(ME, PW);
        // The unread count arrives from the server after the login, so the test waits for the
        // badge instead of checking at once.
        TestSupport.await(unread::isShown);
        assertEquals("1", unread.getText().toString());
        assertEquals("小明", name.getText().toString());
        assertFalse(main.findViewById(R.id.me_login_btn).isShown());
        assertOpens(R.id.me_setting_imgBtn, SettingAct.class);
        assertOpens(R.id.me_headpic_imgBtn, MyCenterAct.class);
        assertOpens(R.id.me_message_rl, MyMessageAct.class);
        assertOpens(R.id.me_familyAccount_rl, FamilyAccountAct.class);
        assertOpens(R.id.me_homeGuard_rl, DeviceAct.class);

        UserInfoService.getInstance().userLogout();
        TestSupport.idle();
        // A logout through the service alone, with no touch on the screen, must reset the name and
        // hide the badge.
        assertEquals(main.getString(R.string.me_loginHint), name.getText().toString());
        assertFalse(unread.isShown());
    }

    /**
     * Clicks a view and checks the screen it started. getNextStartedActivity takes that intent off
     * the queue, so calls in a row do not see each other's starts.
     */
    private void assertOpens(int id, Class<?> screen) {
        TestSupport.click(main, id);
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
