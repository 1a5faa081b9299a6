/*
 * Checks SettingAct opened from the Me tab. It covers the about screen's protocol page and its
 * JavaScript bridge, the feedback screen, logging out, and the version check against a release set
 * on StubServer. The first test logs in, so the logout button is shown; the second stays logged
 * out, where the button is hidden. The update test runs three rounds against the same SettingAct:
 * an equal version, a newer one that is ignored, and a newer one that is downloaded to external
 * storage.
 */
package com.evtemex.bjo2o.act.me;

import static com.evtemex.bjo2o.TestSupport.await;
import static com.evtemex.bjo2o.TestSupport.click;
import static com.evtemex.bjo2o.TestSupport.follow;
import static com.evtemex.bjo2o.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.MainTabAct;
import com.evtemex.bjo2o.act.common.ShowWebViewAct;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingActTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    @Test
    public void aboutProtocolFeedbackAndLogOut() throws Exception {
        TestSupport.registerAndLogin("13800000901", "secret1");
        MainTabAct main = TestSupport.clickOnMeTab(R.id.me_setting_imgBtn);
        SettingAct act = follow(main, SettingAct.class);
        click(act, R.id.setting_about_rl);
        AboutAct about = follow(act, AboutAct.class);
        click(about, R.id.about_userProtocol_rl);
        ShowWebViewAct page = follow(about, ShowWebViewAct.class);
        assertEquals(act.getString(R.string.user_service_protocol_Title),
                text(page.findViewById(R.id.top_center_tx)));
        // The protocol page must load Constant.UserProtocol_Http into ShowWeb_webview.
        assertEquals(Constant.UserProtocol_Http,
                shadowOf((WebView) page.findViewById(R.id.ShowWeb_webview)).getLastLoadedUrl());
        // the page's script closes the screen through the "demo" bridge; only annotated methods reach it
        Object bridge = shadowOf((WebView) page.findViewById(R.id.ShowWeb_webview)).getJavascriptInterface("demo");
        // The bridge method is reached by reflection, the way the page's script would call it, and
        // invoking it with an empty string must finish the page.
        Method close = bridge.getClass().getMethod("clickOnAndroid", String.class);
        assertTrue(close.isAnnotationPresent(JavascriptInterface.class));
        close.invoke(bridge, "");
        assertTrue(page.isFinishing());

        click(act, R.id.setting_adviceFeedback_rl);
        AdviceFeedbackAct feedback = follow(act, AdviceFeedbackAct.class);
        assertEquals("意见反馈", text(feedback.findViewById(R.id.top_center_tx)));

        click(act, R.id.setting_logout_btn);
        // Logging out finishes SettingAct at once and puts the login hint and the login button
        // back on the Me tab.
        assertTrue(act.isFinishing());
        assertFalse(UserInfoService.getInstance().isUserLogin());
        assertEquals(main.getString(R.string.me_loginHint), text(main.findViewById(R.id.me_username_tx)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_login_btn).getVisibility());
    }

    @Test
    public void versionCheckAndUpdateDialog() throws Exception {
        SettingAct act = follow(TestSupport.clickOnMeTab(R.id.me_setting_imgBtn), SettingAct.class);
        assertEquals(View.GONE, act.findViewById(R.id.setting_logout_btn).getVisibility());
        // A release with version code 1 counts as current: only a toast appears, and no dialog is
        // ever shown.
        StubServer.setRelease(1, "1.0", "当前版本", new byte[] {1});
        click(act, R.id.setting_versionUpdate_rl);
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        // Begins with the ZIP local-header signature, as an APK file does, and the test checks
        // that these exact bytes are written to disk.
        byte[] apk = {'P', 'K', 3, 4, 0};
        StubServer.setRelease(2, "1.1", "修复已知问题", apk);
        click(act, R.id.setting_versionUpdate_rl);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.1", text(dialog.findViewById(R.id.dialog_title_tx)));
        assertEquals("修复已知问题", text(dialog.findViewById(R.id.dialog_info_tx)));
        // Cancel closes the dialog with a toast and starts no download.
        dialog.findViewById(R.id.dialog_cancel_btn).performClick();
        assertEquals("忽略", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // update: the package is downloaded, but one not signed like the app is not installed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(act, R.id.setting_versionUpdate_rl);
        // Every check shows a new dialog, so the test waits for one that is not the ignored
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sumit_btn).performClick();
        assertEquals("更新", ShadowToast.getTextOfLatestToast());
        await(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        // The whole package must land in update.apk at the top of external storage.
        assertArrayEquals(apk, Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "update.apk").toPath()));
        // No activity is started to install the file, in line with the failure toast.
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
