/*
 * Tests the QR scanner as DeviceNewAdd4Act starts it for a result. Each test opens the add screen,
 * taps its scan icon, keeps the captured request, and builds CaptureAct from that same intent.
 * show feeds a made-up camera frame and waits for the decoder. A decoded code finishes the scanner
 * with result 201, which goes back to the add screen and fills the UID field. Back or a denied
 * camera ends the scanner with no code.
 */
package com.evtemex.zf.jzxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.widget.EditText;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.me.DeviceNewAdd4Act;
import com.evtemex.bjo2o.common.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

/** The QR scanner, opened from DeviceNewAdd4Act's scan icon, fills in the UID. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActTest {

    private DeviceNewAdd4Act add;
    private EditText uid;
    private IntentForResult scanRequest;

    @Before
    public void openScanner() {
        TestSupport.keepApplication();
        // The add screen is opened with the same JUMP_FROM extra it gets when started from
        // DeviceNewAddAct.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DeviceNewAdd4Act.class)
                .putExtra(Constant.JUMP_FROM, "DeviceNewAddAct");
        add = Robolectric.buildActivity(DeviceNewAdd4Act.class, in).setup().get();
        uid = (EditText) add.findViewById(R.id.deviceNew4_uid_edit);
        add.findViewById(R.id.top_right_imgBtn).performClick();
        scanRequest = shadowOf(add).getNextStartedActivityForResult();
    }

    private CaptureAct scanner() {
        // Camera permission is granted first, so the scanner can open its camera during setup
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(CaptureAct.class, scanRequest.intent).setup().get();
    }

    /** Shows the camera a preview frame (NV21) holding the QR code of text, or a blank one. */
    private static void show(CaptureAct scanner, String text) throws Exception {
        // The scanner's camera is read by reflection from its mCamera field, so renaming that
        // field breaks this helper.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is a full luma plane plus half as many chroma bytes. For a 640x480 preview
        // that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Only the luma plane is drawn, one byte per pixel: dark for set modules,
                    // white elsewhere. A null text leaves a blank white frame.
                    frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
                }
            }
        }
        ThreadPoolExecutor decoder = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The pool's completed-task count is taken before the frame is sent, and the wait ends
        // when one more task has finished. This relies on the decode running on AsyncTask's shared
        // pool. Idling afterwards runs whatever the decode posted back.
        long done = decoder.getCompletedTaskCount();
        shadowOf(camera).invokePreviewCallback(frame);
        TestSupport.await(() -> decoder.getCompletedTaskCount() > done);
        TestSupport.idle();
    }

    @Test
    public void scannedCodeFillsUid() throws Exception {
        assertEquals(add.BARCODE_REQUEST, scanRequest.requestCode);
        CaptureAct scanner = scanner();
        show(scanner, null);
        // A blank frame decodes nothing and must leave the scanner open.
        assertFalse(scanner.isFinishing());
        show(scanner, "UID1234567890ABCDEF");
        assertTrue(scanner.isFinishing());
        assertEquals(201, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("UID1234567890ABCDEF", result.getStringExtra(CaptureAct.BARCODE_MSG));
        // The result is passed back by hand, because Robolectric does not route it to the add
        // screen on its own.
        shadowOf(add).receiveResult(scanRequest.intent, 201, result);
        assertEquals("UID1234567890ABCDEF", uid.getText().toString());
    }

    /** Back, or a refused camera, closes the scanner with no code; the UID field keeps its text. */
    @Test
    public void backOrNoCameraClosesWithoutCode() {
        uid.setText("typed");
        CaptureAct scanner = scanner();
        scanner.findViewById(R.id.scan_back).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertNull(shadowOf(scanner).getResultIntent());
        shadowOf(add).receiveResult(scanRequest.intent, Activity.RESULT_CANCELED, null);
        assertEquals("typed", uid.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        scanner = Robolectric.buildActivity(CaptureAct.class, scanRequest.intent).setup().get();
        PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED, so this replays the user refusing the camera
        // request.
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertTrue(scanner.isFinishing());
        assertEquals("无法使用相机", ShadowToast.getTextOfLatestToast());
    }
}
