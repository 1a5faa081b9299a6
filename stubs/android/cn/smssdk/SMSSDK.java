/*
 * Stand-in for the Mob SMSSDK (an outside SMS verification service): no SMS is sent; asking for
 * a verification code reports "code sent" to the registered EventHandlers.
 */
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

    private static final int EVENT_GET_VERIFICATION_CODE = 2;
    private static final int RESULT_COMPLETE = -1;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

    private SMSSDK() {
    }

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    /**
     * Reports afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null) to every registered
     * handler, posted to the main thread. zone is the country code as Constant.PHONE_ZONE holds it.
     */
    public static void getVerificationCode(Object zone, String phone) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
                }
            }
        });
    }
}
