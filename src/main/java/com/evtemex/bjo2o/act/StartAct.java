/*
 * Splash screen that waits two seconds on a background thread, then opens MainTabAct and finishes
 * itself. JumpThread sleeps and then posts jump2Main to mHandler, which performs the jump on the
 * main thread. onDestroy interrupts the thread and drops any posted message.
 */
package com.evtemex.bjo2o.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtemex.bjo2o.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_start)
public class StartAct extends BaseActivity {

    private final int jump2Main = 1;
    private static long SLEEP_TIME = 2000;
    private JumpThread mJumpThread;
    /**
     * Created with the activity, so messages are handled on the main thread, where activities can
     * be started.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case jump2Main:
                    jump2Act(getContext(), MainTabAct.class);
                    StartAct.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJumpThread = new JumpThread();
        mJumpThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the splash cancels the jump to the main screen.
        mJumpThread.interrupt();
        // Covers a message the thread already sent before the interrupt.
        mHandler.removeMessages(jump2Main);
    }

    @Override
    public void setContentView() {
        ViewUtils.inject(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    public class JumpThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // An interrupt during the sleep goes to the catch, so no message is sent.
                sleep(SLEEP_TIME);
                mHandler.sendEmptyMessage(jump2Main);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
