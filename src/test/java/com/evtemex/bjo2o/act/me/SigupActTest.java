/*
 * Tests SigupAct reached from the Me tab through LoginAct. It covers signing up with the code
 * StubServer records, the 60-second countdown on the code button, the field checks and the
 * server's refusals, and the service agreement link. open repeats a user's taps each time, and
 * askCodeAndRegister requests a code, waits for it, fills in every field and submits.
 * fieldChecksAndRefusals registers MOBILE itself to trigger the final refusal.
 */
package com.evtemex.bjo2o.act.me;

import static com.evtemex.bjo2o.TestSupport.await;
import static com.evtemex.bjo2o.TestSupport.click;
import static com.evtemex.bjo2o.TestSupport.follow;
import static com.evtemex.bjo2o.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.common.ShowWebViewAct;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SigupActTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    private static final String MOBILE = "13800000501";

    /** Me tab → log in → sign up, as a new user reaches it. */
    private static SigupAct open() {
        LoginAct login = follow(TestSupport.clickOnMeTab(R.id.me_login_btn), LoginAct.class);
        click(login, R.id.login_sigup_tx);
        return follow(login, SigupAct.class);
    }

    private static void askCodeAndRegister(SigupAct act, String password) {
        type(act, R.id.sigup_phones_edit, MOBILE);
        click(act, R.id.sigup_verify_btn);
        // The code must exist on the server before it is read and typed.
        await(() -> StubServer.lastCode(MOBILE) != null);
        type(act, R.id.sigup_verify_edit, StubServer.lastCode(MOBILE));
        type(act, R.id.sigup_pw_edit, password);
        click(act, R.id.signup_signOk_btn);
    }

    @Test
    public void signUpWithTheTextedCodeThenLogIn() {
        SigupAct act = open();
        askCodeAndRegister(act, "secret1");
        await(act::isFinishing);
        TestSupport.login(MOBILE, "secret1");
    }

    @Test
    public void codeButtonCountsDownSixtySeconds() {
        SigupAct act = open();
        Button btn = act.findViewById(R.id.sigup_verify_btn);
        type(act, R.id.sigup_phones_edit, MOBILE);
        click(act, R.id.sigup_verify_btn);
        // The countdown runs on the main looper, so idling it by simulated time moves the label
        // forward without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后可重新发送", btn.getText().toString().trim());
        assertFalse(btn.isClickable());
        // After 1 + 58 seconds the label reads 1 second left, and the last second restores the
        // original text and makes the button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("1秒后可重新发送", btn.getText().toString().trim());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取验证码", btn.getText().toString());
        assertTrue(btn.isClickable());
    }

    @Test
    public void fieldChecksAndRefusals() {
        SigupAct act = open();
        // The same phone rules as at login: empty, ten digits, and eleven digits starting with 2,
        // each refused by a toast when the code button is tapped.
        String[][] phones = {{"", "请输入电话号码"}, {"1380000050", "电话号码位数不正确"},
                {"23800000501", "电话号码不正确"}};
        for (String[] p : phones) {
            type(act, R.id.sigup_phones_edit, p[0]);
            click(act, R.id.sigup_verify_btn);
            assertEquals(p[0], p[1], ShadowToast.getTextOfLatestToast());
        }
        // The checks run in order, phone then code then password length, so "12345" is refused
        // only after a code has been typed.
        type(act, R.id.sigup_pw_edit, "12345");
        type(act, R.id.sigup_phones_edit, MOBILE);
        click(act, R.id.signup_signOk_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(act, R.id.sigup_verify_edit, "000000");
        click(act, R.id.signup_signOk_btn);
        assertEquals("密码位数不正确", ShadowToast.getTextOfLatestToast());
        // no code sent yet, a wrong code, then a mobile already registered
        type(act, R.id.sigup_pw_edit, "secret1");
        // The form is now complete, but because no code was ever requested, the refusal comes from
        // the server.
        click(act, R.id.signup_signOk_btn);
        await(() -> "注册码未发送，请重新发送".equals(ShadowToast.getTextOfLatestToast()));
        click(act, R.id.sigup_verify_btn);
        await(() -> StubServer.lastCode(MOBILE) != null);
        // "000000" is still in the code field instead of the code just sent, so the server reports
        // a wrong code.
        click(act, R.id.signup_signOk_btn);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Registering MOBILE separately makes the next, otherwise correct, submission fail as
        // already registered.
        TestSupport.register(MOBILE, "other12");
        askCodeAndRegister(act, "secret1");
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
    }

    @Test
    public void serviceAgreementOpensTheProtocolPage() {
        SigupAct act = open();
        click(act, R.id.signup_service_btn);
        ShowWebViewAct page = follow(act, ShowWebViewAct.class);
        assertEquals(act.getString(R.string.user_service_protocol_Title),
                ((TextView) page.findViewById(R.id.top_center_tx)).getText().toString());
        assertEquals(Constant.UserProtocol_Http,
                shadowOf((android.webkit.WebView) page.findViewById(R.id.ShowWeb_webview)).getLastLoadedUrl());
    }
}
