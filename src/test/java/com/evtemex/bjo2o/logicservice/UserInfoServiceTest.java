/*
 * Logs in through UserInfoService against the stub server and checks the loaded session: the user
 * name, the token and the id the server holds for that mobile. Two accounts are registered before
 * each test. This lets a wrong password and an unknown number be told apart by the toasts they
 * raise.
 */
package com.evtemex.bjo2o.logicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.common.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Logging in through UserInfoService against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoServiceTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    private final UserInfoService users = UserInfoService.getInstance();

    @Before
    public void setUp() {
        TestSupport.register("13800000001", "abc123");
        TestSupport.register("13800000002", "xyz789");
    }

    @Test
    public void loginLoadsTheAccountTheServerHolds() throws Exception {
        users.userLogin("13800000002", "xyz789");
        // userLogin returns before the reply arrives, so the test polls isUserLogin.
        TestSupport.await(users::isUserLogin);

        assertEquals("13800000002", users.getUserName());
        // The id the server gives that mobile, asked with the token the log-in brought.
        HttpURLConnection conn = (HttpURLConnection) new URL(
                String.format(Constant.QUERY_TEL_USER, "13800000002")).openConnection();
        // The lookup uses the session's own token, so it also shows the server accepts the token
        // the login brought.
        conn.setRequestProperty(Constant.AUTHORIZATION, Constant.BEARER_TOKEN + users.getUserToken());
        JSONObject held = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(held.getString("id"), users.getUserId());

        users.userLogout(); // the token goes with the user
        assertTrue(TextUtils.isEmpty(users.getUserToken()));
    }

    @Test
    public void refusedLoginsStayLoggedOutAndToastTheServersReason() {
        users.userLogin("13800000002", "abc123");
        // The refusal arrives later, so the test waits on the toast count instead of reading the
        // text at once. The second attempt waits for a count of two.
        TestSupport.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast()); // 1007
        assertFalse(users.isUserLogin());

        // This mobile was never registered, so the server refuses it for a different reason.
        users.userLogin("13900000000", "xyz789");
        TestSupport.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("用户不存在，请先注册", ShadowToast.getTextOfLatestToast()); // 1006
        assertFalse(users.isUserLogin());
    }
}
