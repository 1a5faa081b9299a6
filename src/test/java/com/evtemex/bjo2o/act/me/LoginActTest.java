/*
 * Checks LoginAct opened from the Me tab of MainTabAct. A correct mobile and password finish the
 * screen, and the Me tab then shows the user name and hides its login button, while empty or
 * malformed fields each give a toast. logIn types both fields and taps the button, so every case
 * in fieldChecks reuses the same open screen.
 */
package com.evtemex.bjo2o.act.me;

import static com.evtemex.bjo2o.TestSupport.await;
import static com.evtemex.bjo2o.TestSupport.click;
import static com.evtemex.bjo2o.TestSupport.follow;
import static com.evtemex.bjo2o.TestSupport.type;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.MainTabAct;
import com.evtemex.bjo2o.logicservice.UserInfoService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    private static final String MOBILE = "13800000601";

    private MainTabAct main;
    private LoginAct act;

    @Before
    public void setUp() {
        TestSupport.register(MOBILE, "secret1");
        main = TestSupport.clickOnMeTab(R.id.me_login_btn);
        act = follow(main, LoginAct.class);
    }

    private void logIn(String mobile, String password) {
        type(act, R.id.login_user_edit, mobile);
        type(act, R.id.login_pw_edit, password);
        click(act, R.id.login_login_Btn);
    }

    @Test
    public void logInLoadsTheAccountAndClosesTheScreen() {
        logIn(MOBILE, "secret1");
        await(act::isFinishing);
        assertEquals(MOBILE, UserInfoService.getInstance().getUserName());
        assertEquals(MOBILE, ((TextView) main.findViewById(R.id.me_username_tx)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.me_login_btn).getVisibility());
    }

    @Test
    public void fieldChecks() {
        // Each row holds a mobile, a password and the expected toast: an empty mobile, ten digits
        // instead of eleven, eleven digits starting with 2, then a valid mobile with no password.
        String[][] cases = {{"", "x", "请输入电话号码"}, {"1380000060", "x", "电话号码位数不正确"},
                {"23800000601", "x", "电话号码不正确"}, {MOBILE, "", "请输入密码"}};
        for (String[] c : cases) {
            logIn(c[0], c[1]);
            // The mobile is the assertion message, so a failure names its case.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
    }
}
