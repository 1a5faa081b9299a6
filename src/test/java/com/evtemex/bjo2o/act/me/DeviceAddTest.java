/*
 * Robolectric tests of adding a camera: by number from the device list, through the three Wi-Fi
 * steps, and by a scanned UID. They also cover the toasts for empty fields, a refused add, a
 * missing Wi-Fi connection and a search that finds nothing. Each test starts from a fresh app with
 * a registered, logged-in user. The cameras that answer a search come from the
 * Camera.CAMERAS_PROPERTY system property, which a test sets and tearDown clears. The wifi helper
 * fakes the connection and one scan result, and player reads the camera handed to the player
 * activity.
 */
package com.evtemex.bjo2o.act.me;

import static com.evtemex.bjo2o.TestSupport.follow;
import static com.evtemex.bjo2o.TestSupport.text;
import static com.evtemex.bjo2o.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.player.MPlayerAct;
import com.evtemex.bjo2o.bean.DeviceNeedInfoBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.wifi.WiFiLogicService;
import com.evtemex.bjo2o.server.StubServer;
import com.evtemex.zf.jzxing.CaptureAct;
import com.tutk.IOTC.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;

/** The device list, adding a camera by number, over Wi-Fi, by UID or QR code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    @Before
    public void setUp() {
        // Every test runs as this logged-in user, because the list and the adds go to the stub
        // server under its session.
        TestSupport.registerAndLogin("13900000009", "abc123");
    }

    @After
    public void tearDown() {
        // Clearing the property after each test keeps one test's cameras from answering the
        // searches of the next.
        System.clearProperty(Camera.CAMERAS_PROPERTY);
    }

    @Test
    public void listAddByNumberAndOpen() {
        ActivityController<DeviceAct> ctrl = Robolectric.buildActivity(DeviceAct.class).setup();
        DeviceAct list = ctrl.get();
        assertNull(list.parseDeviceListArray("")); // an empty 200 body: the empty panel, no crash
        View empty = list.findViewById(R.id.device_null_rl);
        // The list loads asynchronously, so the empty panel is awaited rather than checked at
        // once.
        TestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
        View choice = list.findViewById(R.id.device_choice_ll);
        assertEquals(View.VISIBLE, choice.getVisibility());
        // Picking the by-number entry hides the choice panel before the add screen opens.
        list.findViewById(R.id.device_id_tx).performClick();
        assertEquals(View.GONE, choice.getVisibility());

        DeviceIDAct add = follow(list, DeviceIDAct.class);
        type(add, R.id.deviceID_id_edit, "CAM13");
        type(add, R.id.deviceID_nick_edit, "客厅");
        type(add, R.id.deviceID_name_edit, "admin");
        type(add, R.id.deviceID_pw_edit, "888888");
        add.findViewById(R.id.deviceID_done_btn).performClick();
        // Finishing is awaited because the done button first sends the add to the server; the
        // result code then tells the list that a device was added.
        TestSupport.await(add::isFinishing);
        assertEquals(DeviceIDAct.DEVICE_ID_RESULT_CODE, shadowOf(add).getResultCode());

        // Pausing and resuming the list makes it load again, and the server now holds the one
        // camera.
        ctrl.pause().resume();
        ListView lv = list.findViewById(R.id.device_listV);
        TestSupport.await(() -> lv.getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("客厅", text(row.findViewById(R.id.device_info_tx)));
        // Tapping the row starts the player with the row's camera bean, which player reads back
        // from the started intent.
        lv.performItemClick(row, 0, 0);
        DeviceNeedInfoBean dev = player(list);
        assertEquals("CAM13", dev.getUid());
        assertEquals("admin", dev.getDeviceName());
        assertEquals("888888", dev.getDevicePw());
        assertEquals("客厅", dev.getNickName());
        // The user never types an id, so a non-null id shows the bean came from the server's list.
        assertNotNull(dev.getId());
    }

    @Test
    public void addOverWifi() {
        // Makes CAM14 answer the search in step four; without this property no camera is found, as
        // in noCameraAnswersThenRetryFindsIt.
        System.setProperty(Camera.CAMERAS_PROPERTY, "CAM14:123456");
        wifi("home", "[WPA2-PSK-CCMP][ESS]");
        DeviceNewAddAct add = Robolectric.buildActivity(DeviceNewAddAct.class).setup().get();
        // The top button takes the Wi-Fi route through steps two to four, while the bottom button
        // (see addByScannedUid) goes straight to step four.
        add.findViewById(R.id.deviceNew_top_btn).performClick();
        DeviceNewAdd2Act add2 = follow(add, DeviceNewAdd2Act.class);
        add2.findViewById(R.id.deviceNew2_next_btn).performClick();
        DeviceNewAdd3Act add3 = follow(add2, DeviceNewAdd3Act.class);
        EditText ssid = add3.findViewById(R.id.deviceNew3_wifi_edit);
        assertEquals("home", ssid.getText().toString());
        // The SSID field is filled from the connection info and locked, so only the password is
        // typed.
        assertFalse(ssid.isEnabled());
        type(add3, R.id.deviceNew3_pw_edit, "wifipw");
        add3.findViewById(R.id.deviceNew3_next_btn).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        // After 59 s the wait dialog still shows its countdown text and step three is still open;
        // two more seconds pass the 60-s mark, which closes the dialog, finishes step three and
        // opens step four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(text(wait.findViewById(R.id.device_wifiWait_tx)).startsWith("配置中,请等待"));
        assertFalse(add3.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(wait.isShowing());
        assertTrue(add3.isFinishing());

        DeviceNewAdd4Act add4 = follow(add3, DeviceNewAdd4Act.class);
        // The Wi-Fi password travels to step four in the intent, and step four then starts its
        // search.
        assertEquals("wifipw", add4.getIntent().getStringExtra(Constant.WIFI_PW));
        Dialog search = ShadowDialog.getLatestDialog();
        assertEquals("正在搜索设备", text(search.findViewById(R.id.device_wifiWait_tx)));
        EditText uid = add4.findViewById(R.id.deviceNew4_uid_edit);
        // The search fills the UID field with the camera it found and closes the search dialog.
        TestSupport.await(() -> "CAM14".equals(uid.getText().toString()));
        assertFalse(search.isShowing());
        type(add4, R.id.deviceNew4_pw_edit, "123456");
        type(add4, R.id.deviceNew4_name_edit, "门口");
        add4.findViewById(R.id.deviceNew4_next_btn).performClick();
        TestSupport.await(add4::isFinishing);
        DeviceNeedInfoBean dev = player(add4);
        assertEquals("CAM14", dev.getUid());
        // This route asks for no device user name, so the bean carries Constant.DEVICE_USERNAME.
        assertEquals(Constant.DEVICE_USERNAME, dev.getDeviceName());
        assertEquals("123456", dev.getDevicePw());
        assertEquals("门口", dev.getNickName());
    }

    @Test
    public void addByScannedUid() {
        DeviceNewAddAct add = Robolectric.buildActivity(DeviceNewAddAct.class).setup().get();
        add.findViewById(R.id.deviceNew_bottom_btn).performClick();
        DeviceNewAdd4Act add4 = follow(add, DeviceNewAdd4Act.class);
        // The top-right image button starts the scanner for a result.
        add4.findViewById(R.id.top_right_imgBtn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(add4).getNextStartedActivityForResult();
        assertEquals(CaptureAct.class.getName(), scan.intent.getComponent().getClassName());
        // Delivering the scanner's result with code 201 and the BARCODE_MSG extra fills the UID
        // field with CAM15.
        shadowOf(add4).receiveResult(scan.intent, 201, new Intent().putExtra(CaptureAct.BARCODE_MSG, "CAM15"));
        assertEquals("CAM15", text(add4.findViewById(R.id.deviceNew4_uid_edit)));
        type(add4, R.id.deviceNew4_pw_edit, "654321");
        type(add4, R.id.deviceNew4_name_edit, "卧室");
        add4.findViewById(R.id.deviceNew4_next_btn).performClick();
        TestSupport.await(add4::isFinishing);
        assertEquals("CAM15", player(add4).getUid());
    }

    /**
     * The grey buttons still take taps (setListener runs after initView): each empty field is
     * toasted; a refused add is toasted and keeps the screen.
     */
    @Test
    public void emptyFieldsAndRefusalAreToasted() {
        DeviceIDAct id = Robolectric.buildActivity(DeviceIDAct.class).setup().get();
        id.findViewById(R.id.deviceID_done_btn).performClick();
        assertEquals("设备号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(id.isFinishing());

        DeviceNewAdd4Act add4 = Robolectric.buildActivity(DeviceNewAdd4Act.class,
                new Intent().putExtra(Constant.JUMP_FROM, "DeviceNewAddAct")).setup().get();
        View next4 = add4.findViewById(R.id.deviceNew4_next_btn);
        // The checks run in the order UID, password, name, and each tap reports only the first
        // empty field, so the fields are filled one at a time.
        next4.performClick();
        assertEquals("请输入UID名称", ShadowToast.getTextOfLatestToast());
        type(add4, R.id.deviceNew4_uid_edit, "CAM");
        next4.performClick();
        assertEquals("请输入UID密码", ShadowToast.getTextOfLatestToast());
        type(add4, R.id.deviceNew4_pw_edit, "1");
        next4.performClick();
        assertEquals("请命名设备", ShadowToast.getTextOfLatestToast());
        type(add4, R.id.deviceNew4_name_edit, "书房");
        StubServer.reset(); // the session is gone: the server refuses
        next4.performClick();
        TestSupport.await(() -> "添加设备出错,请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A refused add keeps step four open, so the user can try again.
        assertFalse(add4.isFinishing());
    }

    /** Not on Wi-Fi: the tips dialog opens the settings; back on Wi-Fi, the name is read. */
    @Test
    public void wifiStepWithoutWifi() {
        // No wifi call was made here, so no Wi-Fi connection is faked and step three opens its
        // tips dialog at once.
        ActivityController<DeviceNewAdd3Act> ctrl = Robolectric.buildActivity(DeviceNewAdd3Act.class).setup();
        DeviceNewAdd3Act add3 = ctrl.get();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("移动数据已关闭", text(tips.findViewById(R.id.dialog_title_tx)));
        View next3 = add3.findViewById(R.id.deviceNew3_next_btn);
        next3.performClick();
        // The field checks still run without Wi-Fi: the SSID first, then the password.
        assertEquals("请输入WiFi名称", ShadowToast.getTextOfLatestToast());
        type(add3, R.id.deviceNew3_wifi_edit, "typed");
        next3.performClick();
        assertEquals("请输入WiFi密码", ShadowToast.getTextOfLatestToast());
        // The dialog's submit button closes the dialog and starts the wireless settings screen.
        tips.findViewById(R.id.dialog_sumit_btn).performClick();
        assertFalse(tips.isShowing());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(add3).getNextStartedActivity().getAction());

        wifi("home", "[WPA2-PSK-CCMP]");
        // Stopping and restarting runs the screen's restart path, which reads the now-connected
        // SSID and locks the field.
        ctrl.pause().stop().restart();
        EditText ssid = add3.findViewById(R.id.deviceNew3_wifi_edit);
        assertEquals("home", ssid.getText().toString());
        assertFalse(ssid.isEnabled());

        // leaving during the 60-s countdown: nothing opens later
        type(add3, R.id.deviceNew3_pw_edit, "wifipw");
        next3.performClick();
        // Destroying the screen during the countdown has to stop it: idling past 60 s afterwards
        // starts nothing.
        ctrl.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(shadowOf(add3).getNextStartedActivity());
    }

    @Test
    public void noCameraAnswersThenRetryFindsIt() {
        wifi("home", "[WPA2-PSK-CCMP]");
        Intent from3 = new Intent().putExtra(Constant.JUMP_FROM, "DeviceNewAdd3Act")
                .putExtra(Constant.WIFI_SSID, "home").putExtra(Constant.WIFI_PW, "wifipw");
        // Arriving from step three with an SSID and a password, step four opens its search dialog
        // at once.
        DeviceNewAdd4Act add4 = Robolectric.buildActivity(DeviceNewAdd4Act.class, from3).setup().get();
        Dialog search = ShadowDialog.getLatestDialog();
        // Four searches of 1 s, each miss followed by 2 s: about 12 s in all.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != search, 30000);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertFalse(search.isShowing());
        assertEquals("未搜索到摄像机", text(retry.findViewById(R.id.dialog_title_tx)));

        // The camera is set only now, so the first searches miss and the retry finds it.
        System.setProperty(Camera.CAMERAS_PROPERTY, "CAM16:1");
        // Submitting the retry dialog closes it and opens a new search dialog, which fills the UID
        // once the camera is found.
        retry.findViewById(R.id.dialog_sumit_btn).performClick();
        assertFalse(retry.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        EditText uid = add4.findViewById(R.id.deviceNew4_uid_edit);
        TestSupport.await(() -> "CAM16".equals(uid.getText().toString()));
        assertFalse(again.isShowing());
    }

    /** The smart-config auth mode comes from the scan result of the connected network. */
    @Test
    public void authModeFromScanResults() {
        // WiFiLogicService is a singleton, so every case reuses one instance and each wifiSetting
        // call overwrites its auth mode.
        WiFiLogicService wifi = WiFiLogicService.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        Object[][] cases = {
                {"[WEP][WPA2-PSK-CCMP]", 1},
                {"[WPA-PSK-TKIP+CCMP][WPA2-PSK-TKIP+CCMP][ESS]", 14},
                {"[WPA2-PSK-CCMP][ESS]", 9},
                {"[WPA-PSK-CCMP]", 6},
                {"[WPA2-EAP-CCMP]", 4},
                {"[ESS]", 0},
        };
        for (Object[] c : cases) {
            wifi("home", (String) c[0]);
            wifi.wifiSetting(app);
            // The capabilities string is the failure message, so a failing row is named in the
            // report.
            assertEquals((String) c[0], (int) (Integer) c[1], wifi.getmAuthMode());
        }
        assertEquals("home", wifi.getmConnectedSsid());
        // Another network's result is not used: the mode stays.
        wifi("other", "[WEP]");
        wifi.wifiSetting(app);
        assertEquals(0, wifi.getmAuthMode());
    }

    /** The phone is on Wi-Fi "home"; the scan shows one network ssid with capabilities caps. */
    private static void wifi(String ssid, String caps) {
        Application app = RuntimeEnvironment.getApplication();
        // An active, connected Wi-Fi network info makes the app see a Wi-Fi connection; the
        // connection's SSID is always "home", and only the scan entry uses ssid.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = app.getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(wm).setConnectionInfo(info);
        // One scan result with the given SSID and capabilities; the BSSID, signal level and
        // frequency are fixed.
        shadowOf(wm).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", caps, -40, 2412)));
    }

    /** The camera of the player that {@code from} started last (not started here). */
    private static DeviceNeedInfoBean player(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each start can be read by
        // player only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MPlayerAct.class.getName(), intent.getComponent().getClassName());
        // The camera travels as a serializable extra under DEVICE_NEED_ITEM.
        return (DeviceNeedInfoBean) intent.getSerializableExtra(Constant.DEVICE_NEED_ITEM);
    }
}
