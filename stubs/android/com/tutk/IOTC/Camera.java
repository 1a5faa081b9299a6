// Stand-in for the TUTK IOTC camera SDK (a device; no video): simulated cameras, sessions and IO control.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One P2P camera session. The cameras on the "network" are simulated: the system property
 * {@value #CAMERAS_PROPERTY} lists them as {@code UID:password[,UID:password...]} and is read each
 * time it is needed. A password changed through IO control 818 is kept in memory per UID for the
 * rest of the process. Session info and IO control answers reach the registered
 * {@link IRegisterIOTCListener}s from this camera's worker thread, in the order the calls were
 * made. There is no video.
 */
public class Camera
{
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    public static final int CONNECTION_STATE_TIMEOUT = 6;

    /** System property listing the simulated cameras. */
    public static final String CAMERAS_PROPERTY = "tutk.cameras";
    /** How long a LAN search listens for answers. */
    static final long SEARCH_WINDOW_MS = 1000;

    /** Passwords changed on the simulated cameras, by UID. */
    private static final Map<String, String> sChangedPasswords = new ConcurrentHashMap<String, String>();
    /** Last stream quality (IO control 800) set on each simulated camera, by UID. */
    private static final Map<String, Integer> sStreamQuality = new ConcurrentHashMap<String, Integer>();

    public int LastAudioMode;
    public boolean mEnableDither;

    private final List<IRegisterIOTCListener> mIOTCListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "IOTC-Camera");
        t.setDaemon(true);
        return t;
    });
    private CameraListener mCameraListener;

    private volatile String mUID;
    private volatile boolean mConnected;
    /** Bumped by disconnect(), so work queued for an older session is dropped. */
    private volatile int mSession;

    private boolean mShowing;
    private boolean mListening;
    private boolean mSpeaking;
    private FileOutputStream mRecording;

    public static int init()
    {
        return 0;
    }

    public static int uninit()
    {
        return 0;
    }

    /**
     * Listens for the search window, then returns every simulated camera.
     */
    public static st_LanSearchInfo[] SearchLAN()
    {
        try
        {
            Thread.sleep(SEARCH_WINDOW_MS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        Map<String, String> cameras = simulatedCameras();
        st_LanSearchInfo[] result = new st_LanSearchInfo[cameras.size()];
        int i = 0;
        for (String uid : cameras.keySet())
        {
            result[i++] = new st_LanSearchInfo(uid);
        }
        return result;
    }

    /** UID to current password of every simulated camera. */
    private static Map<String, String> simulatedCameras()
    {
        Map<String, String> cameras = new LinkedHashMap<String, String>();
        for (String entry : System.getProperty(CAMERAS_PROPERTY, "").split(","))
        {
            entry = entry.trim();
            if (entry.length() == 0)
            {
                continue;
            }
            int colon = entry.indexOf(':');
            String uid = colon < 0 ? entry : entry.substring(0, colon);
            String password = colon < 0 ? "" : entry.substring(colon + 1);
            String changed = sChangedPasswords.get(uid);
            cameras.put(uid, changed != null ? changed : password);
        }
        return cameras;
    }

    public boolean registerIOTCListener(IRegisterIOTCListener listener)
    {
        if (mIOTCListeners.contains(listener))
        {
            return false;
        }
        return mIOTCListeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener)
    {
        return mIOTCListeners.remove(listener);
    }

    public void SetCameraListener(CameraListener listener)
    {
        mCameraListener = listener;
    }

    public boolean isSessionConnected()
    {
        return mConnected;
    }

    public void connect(String uid)
    {
        mUID = uid;
    }

    /**
     * Logs in with the password; the outcome comes as receiveSessionInfo: 6 when no simulated
     * camera has the UID, 5 for a wrong password, else 2.
     */
    public void start(int avChannel, String viewAccount, final String viewPassword)
    {
        final int session = mSession;
        final String uid = mUID;
        mWorker.execute(() -> {
            if (session != mSession)
            {
                return;
            }
            String password = simulatedCameras().get(uid);
            int state;
            if (password == null)
            {
                state = CONNECTION_STATE_TIMEOUT;
            }
            else if (!password.equals(viewPassword))
            {
                state = CONNECTION_STATE_WRONG_PASSWORD;
            }
            else
            {
                mConnected = true;
                state = CONNECTION_STATE_CONNECTED;
            }
            for (IRegisterIOTCListener listener : mIOTCListeners)
            {
                listener.receiveSessionInfo(this, state);
            }
        });
    }

    public void disconnect()
    {
        mSession++;
        mConnected = false;
        mUID = null;
        mShowing = false;
        mListening = false;
        mSpeaking = false;
    }

    /**
     * Handled while the session is connected: 818 (set password) answers 819 with data[0] 0 and
     * changes the password when the old one matches, else 1; 800 (stream quality) is kept.
     * Other types get no answer.
     */
    public void sendIOCtrl(final int avChannel, final int type, final byte[] data)
    {
        final int session = mSession;
        final String uid = mUID;
        mWorker.execute(() -> {
            if (session != mSession || !mConnected)
            {
                return;
            }
            if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ)
            {
                String oldPwd = AVIOCTRLDEFs.getString(data, 0, AVIOCTRLDEFs.PASSWORD_FIELD);
                String newPwd = AVIOCTRLDEFs.getString(data, AVIOCTRLDEFs.PASSWORD_FIELD,
                        AVIOCTRLDEFs.PASSWORD_FIELD);
                byte[] resp = new byte[4];
                if (oldPwd.equals(simulatedCameras().get(uid)))
                {
                    sChangedPasswords.put(uid, newPwd);
                }
                else
                {
                    resp[0] = 1;
                }
                for (IRegisterIOTCListener listener : mIOTCListeners)
                {
                    listener.receiveIOCtrlData(this, avChannel,
                            AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP, resp);
                }
            }
            else if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ)
            {
                sStreamQuality.put(uid, (int) data[4]);
            }
        });
    }

    public void startShow(int avChannel, boolean avNoClearBuf, boolean runSoftwareDecode)
    {
        mShowing = true;
    }

    public void stopShow(int avChannel)
    {
        mShowing = false;
    }

    public void startListening(int avChannel, boolean recordAudio)
    {
        mListening = true;
    }

    public void stopListening(int avChannel)
    {
        mListening = false;
    }

    public void startSpeaking(int avChannel)
    {
        mSpeaking = true;
    }

    public void stopSpeaking(int avChannel)
    {
        mSpeaking = false;
    }

    /**
     * Writes a small dark JPEG to path on the worker thread, then tells the CameraListener.
     */
    public void setSnapshot(Context context, final String path)
    {
        final CameraListener listener = mCameraListener;
        mWorker.execute(() -> {
            Bitmap bmp = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.DKGRAY);
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file))
            {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return;
            }
            if (listener != null)
            {
                listener.OnSnapshotComplete();
            }
        });
    }

    /**
     * Starts a recording file at path (an MP4 header only: there is no video); stopRecording
     * closes it.
     */
    public void startRecording(String path)
    {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try
        {
            mRecording = new FileOutputStream(file);
            mRecording.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
                    0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void stopRecording()
    {
        if (mRecording != null)
        {
            try
            {
                mRecording.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            mRecording = null;
        }
    }
}
