/*
 * Robolectric tests of the settings reached from the player: renaming and deleting a camera,
 * changing its password, and leaving the wait for a camera that never answers. Each test adds a
 * camera through TestSupport and opens settings the way a user does: the device list's first row,
 * then the player, then its settings icon. The Camera.CAMERAS_PROPERTY system property decides
 * which cameras answer. tearDown clears it and releases the live video the player started, so the
 * next test starts clean.
 */
package com.evtemex.bjo2o.act.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.player.MPlayerAct;
import com.evtemex.bjo2o.bean.DeviceNeedInfoBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.player.MediaPlayerService;
import com.evtemex.bjo2o.server.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tutk.IOTC.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device settings reached from the player's settings icon. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    @Before
    public void setUp() {
        // Devices are added under this logged-in user, and later reads of the list go to the
        // server with its session.
        TestSupport.registerAndLogin("13800000018", "abc123");
    }

    @After
    public void tearDown() {
        System.clearProperty(Camera.CAMERAS_PROPERTY);
        MediaPlayerService.getInstance().releaseLiveVideo();
    }

    @Test
    public void renameAndDelete() {
        // The answering camera and the added device share the id S18A and the password pw1.
        System.setProperty(Camera.CAMERAS_PROPERTY, "S18A:pw1");
        TestSupport.addDevice("S18A", "客厅", "pw1");
        DeviceSettingAct settings = openSettings();
        TextView name = settings.findViewById(R.id.deviceSet_nickName_tx);
        assertEquals("客厅", name.getText().toString());

        settings.findViewById(R.id.deviceSet_nickName_rl).performClick();
        ShadowActivity.IntentForResult toNick = shadowOf(settings).getNextStartedActivityForResult();
        // startActivityForResult only records the intent, so the rename screen is built from the
        // captured intent.
        DeviceSetNickAct nick = Robolectric.buildActivity(DeviceSetNickAct.class, toNick.intent).setup().get();
        nick.findViewById(R.id.top_right_btn).performClick();
        // An empty nickname is toasted and leaves the rename screen open.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        TestSupport.type(nick, R.id.DeviceNick_edit, "卧室");
        nick.findViewById(R.id.top_right_btn).performClick();
        TestSupport.await(nick::isFinishing);
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        // The rename result is handed back by hand, and the settings screen updates its name label
        // from the returned intent.
        shadowOf(settings).receiveResult(toNick.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("卧室", name.getText().toString());
        // The device list shows the new name too, so the rename reached the server and not only
        // the screen.
        ListView rows = TestSupport.deviceList().findViewById(R.id.device_listV);
        TextView row = rows.getAdapter().getView(0, null, rows).findViewById(R.id.device_info_tx);
        assertEquals("卧室", row.getText().toString());

        settings.findViewById(R.id.deviceSet_delete_btn).performClick();
        assertFalse(settings.isFinishing()); // until the server has answered
        // The toast is awaited because the delete first waits for the server's answer.
        TestSupport.await(() -> "删除设备成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings.isFinishing());
        DeviceAct list = TestSupport.deviceList();
        // After the delete, the list shows its empty panel and has no rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.device_null_rl).getVisibility());
        assertEquals(0, ((ListView) list.findViewById(R.id.device_listV)).getAdapter().getCount());
    }

    /** The camera checks the old password first; only then is the server told the new one. */
    @Test
    public void changeCameraPassword() {
        System.setProperty(Camera.CAMERAS_PROPERTY, "S18PW:old1");
        TestSupport.addDevice("S18PW", "门口", "old1");
        // The confirm field differs from the new password, so the check fails locally before the
        // camera is asked.
        DeviceSetPwAct pw = passwordScreen("bad", "new1", "new2");
        pw.findViewById(R.id.devicePw_sure_btn).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        TestSupport.type(pw, R.id.devicePw_confirm_edit, "new1");
        pw.findViewById(R.id.devicePw_sure_btn).performClick();
        // The new passwords now match but the old one is wrong, so the camera refuses: the wait
        // dialog closes, the screen stays open and the server still holds old1.
        String refused = pw.getString(R.string.tips_modify_security_code_ng);
        TestSupport.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pw.isFinishing());
        assertEquals("old1", storedPassword());

        TestSupport.type(pw, R.id.devicePw_old_edit, "old1");
        pw.findViewById(R.id.devicePw_sure_btn).performClick();
        TestSupport.await(pw::isFinishing);
        assertEquals(pw.getString(R.string.tips_modify_security_code_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceSetPwAct.PW_RESULT, shadowOf(pw).getResultCode());
        // Only after the camera accepts is the server updated, so the list now hands the player
        // new1.
        assertEquals("new1", storedPassword());

        // again; the camera takes it but the server can't be reached: the user is told
        pw = passwordScreen("new1", "new2", "new2");
        // The running stub server is kept in the system properties; its root handler is replaced
        // with one that closes each exchange without replying, so the server call fails.
        HttpServer server = (HttpServer) System.getProperties().get("bjo2o.server.running");
        server.removeContext("/");
        server.createContext("/", HttpExchange::close);
        pw.findViewById(R.id.devicePw_sure_btn).performClick();
        TestSupport.awaitToast("网络不给力");
        assertFalse(pw.isFinishing());
        // Starts the stub server again after the closed-exchange handler was swapped in.
        StubServer.start();
    }

    /** A camera that never answers: the wait for its reply can be left with Back. */
    @Test
    public void waitForAnOfflineCameraCanBeLeft() {
        // No CAMERAS_PROPERTY is set, so no camera answers.
        TestSupport.addDevice("S18OFF", "阳台", "pw1");
        DeviceSetPwAct pw = passwordScreen("pw1", "new1", "new1");
        // settle lets the player and the settings screens finish their start-up work before the
        // tap.
        TestSupport.settle(300);
        pw.findViewById(R.id.devicePw_sure_btn).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        TestSupport.settle(300);
        assertTrue(wait.isShowing());
        // Back closes the wait dialog even though the camera never replied.
        wait.onBackPressed();
        assertFalse(wait.isShowing());
    }

    /** From the player's settings to the password screen, with its three fields typed. */
    private static DeviceSetPwAct passwordScreen(String old, String fresh, String confirm) {
        DeviceSettingAct settings = openSettings();
        settings.findViewById(R.id.deviceSet_pw_rl).performClick();
        DeviceSetPwAct pw = TestSupport.follow(settings, DeviceSetPwAct.class);
        TestSupport.type(pw, R.id.devicePw_old_edit, old);
        TestSupport.type(pw, R.id.devicePw_new_edit, fresh);
        TestSupport.type(pw, R.id.devicePw_confirm_edit, confirm);
        return pw;
    }

    /** List, first row, player, settings icon: as the user goes. */
    private static DeviceSettingAct openSettings() {
        // tapDevice gives the intent the list starts for the row, and the player is built from
        // that intent.
        ActivityController<MPlayerAct> player = Robolectric.buildActivity(MPlayerAct.class,
                TestSupport.tapDevice(TestSupport.deviceList(), 0)).setup();
        player.get().findViewById(R.id.mp_setting_img).performClick();
        // The player is paused before settings is followed, since the user has left it behind.
        player.pause();
        return TestSupport.follow(player.get(), DeviceSettingAct.class);
    }

    /** The password the device list hands to the player, i.e. the server's. */
    private static String storedPassword() {
        // Reading the password through the list gives the value the server holds, not the
        // camera's.
        return ((DeviceNeedInfoBean) TestSupport.tapDevice(TestSupport.deviceList(), 0)
                .getSerializableExtra(Constant.DEVICE_NEED_ITEM)).getDevicePw();
    }
}
