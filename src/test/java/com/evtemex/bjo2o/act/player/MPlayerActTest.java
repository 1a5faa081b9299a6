/*
 * Drives MPlayerAct, the live view of a camera opened from the device list. Which cameras answer,
 * and with which password, is set in the Camera.CAMERAS_PROPERTY system property as an ID and a
 * password joined by a colon. Tests add devices through TestSupport, open a row as an
 * ActivityController so that pause and resume can be driven, and read the session and showing
 * state by reflection from MediaPlayerService's adapter. tearDown clears the property and releases
 * the live video, so the next test starts with no session.
 */
package com.evtemex.bjo2o.act.player;

import static com.evtemex.bjo2o.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.me.DeviceAct;
import com.evtemex.bjo2o.act.me.DeviceSettingAct;
import com.evtemex.bjo2o.act.player.view.CaptureView;
import com.evtemex.bjo2o.act.player.view.VoiceReceiverView;
import com.evtemex.bjo2o.act.player.view.VoiceSenderView;
import com.evtemex.bjo2o.act.player.widget.PlayerQualityWidget;
import com.evtemex.bjo2o.tools.UITools;
import com.evtemex.bjo2o.common.GlobalVariable;
import com.evtemex.bjo2o.logicservice.player.MediaPlayerService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Live view of a camera opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class MPlayerActTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    @Before
    public void setUp() {
        TestSupport.registerAndLogin("13800000017", "abc123");
    }

    @After
    public void tearDown() {
        System.clearProperty(Camera.CAMERAS_PROPERTY);
        MediaPlayerService.getInstance().releaseLiveVideo();
    }

    @Test
    public void liveViewControls() {
        System.setProperty(Camera.CAMERAS_PROPERTY, "P17CAM:pw1");
        // A recording inserts into the media store, so MediaStoreProvider is registered under
        // MediaStore.AUTHORITY to accept that insert and keep it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        TestSupport.addDevice("P17CAM", "客厅", "pw1");
        ActivityController<MPlayerAct> player = open(TestSupport.deviceList(), 0);
        MPlayerAct act = player.get();
        // The picture is already requested before the session connects, so showing is true right
        // after setup.
        assertTrue(showing()); // asked for while the session is still being made
        assertConnects();
        // the connected camera's picture stops on pause and starts again on resume
        player.pause();
        assertFalse(showing());
        player.resume();
        assertTrue(showing());

        // The bars start hidden; a tap on the picture shows them, another hides them.
        View title = act.findViewById(R.id.mp_cl_title_rl);
        View bottom = act.findViewById(R.id.mp_cl_bottom_rl);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, title.getVisibility());
        View surface = act.findViewById(R.id.mp_surface_view);
        touch(surface, 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertTrue(title.getVisibility() == View.VISIBLE && bottom.getVisibility() == View.VISIBLE);
        touch(surface, 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, bottom.getVisibility());

        // A double tap zooms in (3 screens wide), a drag then pans, a second double tap zooms back.
        int width = surface.getWidth();
        // The four events fall 50 ms apart, so the two taps form one double tap; each touch call
        // ends with 600 ms of idle, so separate calls never join into one gesture.
        touch(surface, 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(3 * UITools.SCREEN_WIDTH, surface.getWidth());
        // A drag of -40 on both axes moves the zoomed surface's left and top to -40 and leaves the
        // bars hidden.
        touch(surface, -40, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertTrue(surface.getLeft() == -40 && surface.getTop() == -40 && bottom.getVisibility() == View.GONE);
        touch(surface, 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // The second double tap restores the original width and puts the left edge back at 0.
        assertTrue(surface.getWidth() == width && surface.getLeft() == 0);

        // A snapshot: the camera's JPEG is kept under the app's name.
        File pics = new File(GlobalVariable.getInstance().getPicCachePath());
        find(bottom, CaptureView.class).performClick();
        // The snapshot is written in the background, so the test waits for exactly one file in the
        // picture cache.
        TestSupport.await(() -> pics.list().length == 1);
        assertTrue(pics.list()[0].matches("BJJ_SS_\\d{12}\\.jpg"));

        TextView quality = act.findViewById(R.id.mp_cl_quality_btn);
        quality.performClick();
        ViewGroup picker = find(act.findViewById(R.id.mp_controll_widget), PlayerQualityWidget.class);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The third child of the picker selects 流畅, which relabels the quality button and hides
        // the picker.
        picker.getChildAt(2).performClick();
        assertEquals("流畅", quality.getText().toString());
        assertEquals(View.GONE, picker.getVisibility());
        // Built in code with null attributes, the widget must still have its three children.
        assertEquals(3, new PlayerQualityWidget(act, null).getChildCount()); // as a layout inflates it

        // Recording: the timer runs (real seconds) until the second tap; the file is kept.
        View record = act.findViewById(R.id.mp_cl_video_record_Btn);
        // The recording timer is the third child of mp_controll_widget.
        TextView timer = (TextView) ((ViewGroup) act.findViewById(R.id.mp_controll_widget)).getChildAt(2);
        record.performClick();
        TestSupport.await(() -> {
            // The timer needs real seconds to pass, but its ticks also need the main looper to
            // run, so each poll idles it for 100 ms; the label must then show 1 to 9 seconds.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the timer's ticks are 1 s apart
            return text(timer).matches("● 00:00:0[1-9]");
        });
        assertEquals(View.VISIBLE, timer.getVisibility());
        record.performClick();
        assertEquals(View.INVISIBLE, timer.getVisibility());
        // The recording stays in the video cache under a BJJ_RC_ name with twelve digits, and its
        // media store row has the type video/mp4.
        assertTrue(new File(GlobalVariable.getInstance().getVideoCachePath()).list()[0].matches("BJJ_RC_\\d{12}\\.mp4"));
        assertEquals("video/mp4", MediaStoreProvider.inserted.getAsString(MediaStore.Video.Media.MIME_TYPE));

        // Each toggle swaps its left drawable from the first resource to the second on one click
        // and back again on the next.
        assertToggles(find(bottom, VoiceReceiverView.class), R.drawable.mp_voice_off, R.drawable.mp_voice_on);
        assertToggles(find(bottom, VoiceSenderView.class), R.drawable.mp_micro_n, R.drawable.mp_micro_c);

        act.findViewById(R.id.mp_setting_img).performClick();
        DeviceSettingAct settings = TestSupport.follow(act, DeviceSettingAct.class);
        assertEquals("客厅", text(settings.findViewById(R.id.deviceSet_nickName_tx)));
    }

    /** Wrong password: the reset dialog, the typed one connects. No answer: the timeout dialog retries. */
    @Test
    public void connectFailuresOfferRetry() {
        System.setProperty(Camera.CAMERAS_PROPERTY, "P17PW:right");
        TestSupport.addDevice("P17PW", "门口", "wrong");
        TestSupport.addDevice("P17OFF", "车库", "1");
        ActivityController<MPlayerAct> first = open(TestSupport.deviceList(), 0);
        // The device was added with "wrong" while the property accepts "right", so the first
        // dialog is the reset dialog, which has an input field.
        Dialog reset = dialogAfter(null);
        assertEquals("连接失败,请重设密码", text(reset.findViewById(R.id.dlg_content_desc_Tv)));
        EditText input = reset.findViewById(R.id.dlg_content_input_Etv);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("right");
        // Typing the right password and confirming closes the dialog, and the camera must then
        // connect with no further dialog.
        reset.findViewById(R.id.dialog_done).performClick();
        assertFalse(reset.isShowing());
        assertConnects();
        // The first player goes through pause, stop and destroy before the second row is opened.
        first.pause().stop().destroy();

        // P17OFF is not in the property yet, so it never answers and the timeout dialog appears
        // without an input field.
        MPlayerAct act = open(TestSupport.deviceList(), 1).get();
        Dialog timeout = dialogAfter(reset);
        assertEquals("连接超时，请点击确定重试", text(timeout.findViewById(R.id.dlg_content_desc_Tv)));
        assertEquals(View.GONE, timeout.findViewById(R.id.dlg_content_input_Etv).getVisibility());
        timeout.findViewById(R.id.dialog_done).performClick();
        // Confirming retries, and while P17OFF is still unlisted another timeout dialog follows;
        // listing it before the next confirm lets that retry connect.
        Dialog again = dialogAfter(timeout);
        System.setProperty(Camera.CAMERAS_PROPERTY, "P17OFF:1");
        again.findViewById(R.id.dialog_done).performClick();
        assertConnects();
    }

    private static ActivityController<MPlayerAct> open(DeviceAct list, int row) {
        return Robolectric.buildActivity(MPlayerAct.class, TestSupport.tapDevice(list, row)).setup();
    }

    /** The camera the player's adapter holds gets its session, and no dialog comes. */
    private static void assertConnects() {
        // The dialogs shown so far are counted, so the check can prove that no new dialog appeared
        // while connecting.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The camera is read through the private fields mPlayerAdapter and mCamera, so renaming
        // either one breaks these helpers.
        Camera camera = ReflectionHelpers.getField(
                ReflectionHelpers.getField(MediaPlayerService.getInstance(), "mPlayerAdapter"), "mCamera");
        TestSupport.await(camera::isSessionConnected);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** The media store, as far as a recording needs it: it keeps what was inserted last. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the test can read what the activity inserted; it keeps only the latest values
         * and is never cleared between tests.
         */
        static ContentValues inserted;

        /**
         * insert returns the given Uri unchanged; every other operation returns null or 0.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { inserted = values; return uri; }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Whether the camera the player's adapter holds is showing its picture. */
    private static boolean showing() {
        return ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(MediaPlayerService.getInstance(), "mPlayerAdapter"), "mCamera"), "mShowing");
    }

    /** Waits for a dialog shown after {@code previous}. */
    private static Dialog dialogAfter(Dialog previous) {
        // Dialogs are compared by identity, so a dialog already seen does not count; a null
        // previous waits for the first dialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != previous);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void assertToggles(TextView button, int before, int after) {
        assertEquals(before, shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());
        button.performClick();
        assertEquals(after, shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());
        button.performClick();
        assertEquals(before, shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /**
     * One finger on the view, 50 ms apart: the actions at (100, 100), a move shifted by {@code d} on
     * both axes; then the double-tap wait.
     */
    private static void touch(View v, int d, int... actions) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // Only ACTION_DOWN lands at (100, 100); every other action lands at 100 + d, so with d
            // = -40 the move and the up land at (60, 60), while with d = 0 all events share one
            // point and make a tap.
            int at = actions[i] == MotionEvent.ACTION_DOWN ? 100 : 100 + d;
            // Event times run t, t + 50, t + 100 and so on, with the down time fixed at t for the
            // whole gesture.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], at, at, 0));
        }
        // 600 ms of idle lets the double-tap wait expire and any posted UI work run before the
        // caller asserts.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /**
     * Depth-first search that checks the root itself first and returns the first view of the
     * class, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
