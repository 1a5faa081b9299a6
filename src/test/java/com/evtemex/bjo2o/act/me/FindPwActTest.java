/*
 * Drives the forgotten-password flow from the Me tab through LoginAct to FindPwAct and then
 * FindPwAct2, covering both the successful path and the refusals. setUp registers MOBILE and
 * follows the taps, so every test starts on FindPwAct with a known account. checkCode fills in the
 * phone and a code, using the code StubServer recorded for MOBILE unless one is passed in. A
 * successful check finishes FindPwAct and opens FindPwAct2, whose done button, given matching
 * valid passwords, finishes the screen and passes the mobile on.
 */
package com.evtemex.bjo2o.act.me;

import static com.evtemex.bjo2o.TestSupport.await;
import static com.evtemex.bjo2o.TestSupport.click;
import static com.evtemex.bjo2o.TestSupport.follow;
import static com.evtemex.bjo2o.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.server.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPwActTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    private static final String MOBILE = "13800000701";

    private FindPwAct act;

    @Before
    public void setUp() {
        TestSupport.register(MOBILE, "secret1");
        LoginAct login = follow(TestSupport.clickOnMeTab(R.id.me_login_btn), LoginAct.class);
        click(login, R.id.login_forgetPW_tx);
        act = follow(login, FindPwAct.class);
    }

    /**
     * Asks for a code (unless the button is counting down, when a user cannot tap it) and checks
     * it: the code the server sent, or {@code code} when given.
     */
    private void checkCode(String code) {
        type(act, R.id.findPw_phones_edit, MOBILE);
        // The tap is skipped while the button is not clickable, so a second call inside the same
        // countdown reuses the code already sent instead of making a tap that does nothing.
        if (act.findViewById(R.id.findPw_verify_btn).isClickable()) {
            click(act, R.id.findPw_verify_btn);
        }
        // Waits until the server side holds a code for MOBILE; reading it before then would type
        // null.
        await(() -> StubServer.lastCode(MOBILE) != null);
        type(act, R.id.findPw_verify_edit, code != null ? code : StubServer.lastCode(MOBILE));
        click(act, R.id.findPw_sure_btn);
    }

    @Test
    public void recoverPasswordWithTheTextedCode() {
        checkCode(null);
        await(act::isFinishing);
        FindPwAct2 change = follow(act, FindPwAct2.class);
        type(change, R.id.findpw_change_new_edit, "newpass1");
        type(change, R.id.findpw_change_again_edit, "newpass1");
        click(change, R.id.findpw_change_done_btn);
        await(change::isFinishing);
        // The screen started after the change carries MOBILE in the Constant.MOBILE extra, and the
        // login that follows proves the new password reached the server.
        assertEquals(MOBILE, shadowOf(change).getNextStartedActivity().getStringExtra(Constant.MOBILE));
        TestSupport.login(MOBILE, "newpass1");
    }

    @Test
    public void wrongCodeAndBadPasswordsAreRefused() {
        click(act, R.id.findPw_sure_btn);
        assertEquals("请输入电话号码！", ShadowToast.getTextOfLatestToast());
        type(act, R.id.findPw_phones_edit, MOBILE);
        click(act, R.id.findPw_sure_btn);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        // "000000" is not the code the server sent, so the check is refused with a toast and
        // FindPwAct stays open for the second, correct try.
        checkCode("000000");
        TestSupport.awaitToast("验证码错误");
        checkCode(null);
        await(act::isFinishing);
        FindPwAct2 change = follow(act, FindPwAct2.class);
        assertNull(shadowOf(act).getNextStartedActivity()); // none for the wrong code
        type(change, R.id.findpw_change_new_edit, "newpass1");
        type(change, R.id.findpw_change_again_edit, "newpass2");
        click(change, R.id.findpw_change_done_btn);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // "new1" is the same in both fields, so only the format rule can refuse it, and the screen
        // must stay open.
        type(change, R.id.findpw_change_new_edit, "new1");
        type(change, R.id.findpw_change_again_edit, "new1");
        click(change, R.id.findpw_change_done_btn);
        assertEquals("密码格式不符合规范", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }
}
