/*
 * Scans a QR code with the back camera. onResume checks the camera permission and opens the
 * camera. The preview starts once both the camera and the surface exist, from openCamera or from
 * surfaceCreated, whichever comes second. onPreviewFrame hands one frame at a time to a DecodeTask
 * on the AsyncTask thread pool. The task's result returns on the main thread, where the first text
 * found becomes the result and the screen closes.
 */
package com.evtemex.zf.jzxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.evtemex.bjo2o.R;
import com.evtemex.zf.jzxing.camera.open.OpenCameraInterface;
import com.evtemex.zf.jzxing.common.executor.AsyncTaskExecInterface;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * 二维码扫描: shows the back camera's preview and decodes its frames (NV21) as QR codes, one at a
 * time in the background. The first code read goes back to the caller under BARCODE_MSG with
 * result code 201; back (key or title bar) closes the screen with no result.
 */
public class CaptureAct extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        View.OnClickListener {

    /** Result Intent key of the scanned text. */
    public static final String BARCODE_MSG = "BARCODE_MSG";
    /** Result code that carries a scanned code. */
    public static final int RESULT_BARCODE = 201;
    /**
     * The request code that onRequestPermissionsResult matches.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;

    private SurfaceHolder mHolder;
    private boolean mHasSurface;
    private Camera mCamera;
    /**
     * Set only after startPreview succeeds, so releaseCamera stops only a running preview.
     */
    private boolean mPreviewing;
    /**
     * The frame size, read in openCamera; each DecodeTask receives these values when its frame
     * arrives.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /** True while a frame is being decoded; frames arriving meanwhile are skipped. */
    private boolean mDecoding;
    /** True once a code was read; later frames are ignored. */
    private boolean mDone;

    private final AsyncTaskExecInterface mTaskExec = new AsyncTaskExecInterface() {
        @Override
        public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
            // Runs on the shared thread pool rather than AsyncTask's default serial executor, so a
            // decode does not wait behind the app's other tasks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
        findViewById(R.id.scan_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permissions exist from API 23; below that, the install-time grant is enough and
        // the camera opens directly.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The screen resumes again after the permission question and then opens the camera.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            return;
        }
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the question was interrupted and is treated as a refusal. A grant
        // needs no action here, because onResume follows and opens the camera.
        if (requestCode == CAMERA_PERMISSION_REQUEST
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "无法使用相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Released before super.onPause, so the camera is free while this screen is hidden;
        // onResume opens it again.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Returns at once when onPause has already released the camera.
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_back) {
            finish();
        }
    }

    /**
     * Opens the camera, reads its preview size and starts taking frames; the preview itself starts
     * once the surface exists.
     */
    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = newOpenCameraInterface().open();
        } catch (RuntimeException e) {
            // Camera.open throws when the camera is in use or not allowed.
            mCamera = null;
        }
        if (mCamera == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Focus is changed only when the mode is listed, since setParameters throws on values the
        // camera does not support.
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        // This is the camera's current preview size, which fixes the frame layout that decode
        // expects.
        Camera.Size size = parameters.getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        // The sensor is landscape; turn the picture for a portrait screen.
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // This only turns what the screen shows; frames passed to onPreviewFrame stay in sensor
        // orientation.
        mCamera.setDisplayOrientation(portrait ? 90 : 0);
        mCamera.setPreviewCallback(this);
        // Without a surface yet, surfaceCreated starts the preview later.
        if (mHasSurface) {
            startPreview();
        }
    }

    /**
     * DefaultOpenCameraInterface is package-private, as in zxing, where the camera package picks
     * the implementation by name; it is made the same way here.
     */
    private static OpenCameraInterface newOpenCameraInterface() {
        try {
            Constructor<?> constructor = Class.forName(
                    "com.evtemex.zf.jzxing.camera.open.DefaultOpenCameraInterface").getDeclaredConstructor();
            constructor.setAccessible(true);
            // A missing class or no-argument constructor ends in IllegalStateException, which is
            // not caught in openCamera.
            return (OpenCameraInterface) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            // mPreviewing stays false here, so releaseCamera will not call stopPreview on a
            // preview that never started.
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mCamera.startPreview();
        mPreviewing = true;
    }

    private void releaseCamera() {
        if (mCamera == null) {
            return;
        }
        // The callback is removed first, so no frame reaches onPreviewFrame while the camera stops
        // and is released.
        mCamera.setPreviewCallback(null);
        if (mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        // Covers the camera opening before the surface existed; the mPreviewing check prevents a
        // second start.
        if (mCamera != null && !mPreviewing) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; releaseCamera in onPause stops the preview.
        mHasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // At most one decode runs at a time. Frames arriving during it, and all frames after a
        // result, are dropped, so work never piles up.
        if (mDecoding || mDone) {
            return;
        }
        mDecoding = true;
        // The frame size is copied into the task now, so the worker thread never reads the
        // activity's fields.
        mTaskExec.execute(new DecodeTask(mPreviewWidth, mPreviewHeight), data);
    }

    /**
     * Decodes one preview frame: its Y plane (the first width * height bytes of NV21) is the
     * luminance zxing reads. Returns null when the frame holds no readable QR code.
     */
    static String decode(byte[] data, int width, int height) {
        // The crop is the whole frame, unmirrored. Only the first width * height luminance bytes
        // are read, so the NV21 colour data after them is ignored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // ReaderException covers both no code found and a code that fails its checksum or
            // format checks; both return null.
            return new QRCodeReader().decode(bitmap).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * Decodes a frame off the main thread; the result is handled on the main thread.
     */
    private class DecodeTask extends AsyncTask<byte[], Void, String> {
        private final int width;
        private final int height;

        DecodeTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected String doInBackground(byte[]... frames) {
            return decode(frames[0], width, height);
        }

        @Override
        protected void onPostExecute(String text) {
            // Cleared on the main thread whatever the result, so the next frame can start a new
            // decode.
            mDecoding = false;
            // A second result, or one arriving while the screen is closing, is dropped, so
            // setResult and finish run only once.
            if (text == null || mDone || isFinishing()) {
                return;
            }
            mDone = true;
            Intent data = new Intent();
            data.putExtra(BARCODE_MSG, text);
            setResult(RESULT_BARCODE, data);
            finish();
        }
    }
}
