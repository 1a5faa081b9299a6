package com.evtemex.bjo2o;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtemex.bjo2o.bean.RegistBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.security.MD5;
import com.evtemex.bjo2o.server.StubServer;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the server replacement in-process, waiting for HTTP callbacks and worker
 * threads, and a registered, logged-in user made through the app's own services.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server with empty state and leaves the app logged out. Call from @Before. */
    public static void freshStart() {
        StubServer.start();
        StubServer.reset();
        if (UserInfoService.getInstance().isUserLogin()) {
            UserInfoService.getInstance().userLogout();
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sleeps briefly and runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            sleep(20);
            idle();
        }
    }

    /** Lets real time pass (worker threads, HTTP), then runs the main looper. */
    public static void settle(long millis) {
        sleep(millis);
        idle();
    }

    /** Registers mobile/password with a verify code from the server, as the sign-up screen does. */
    public static void register(String mobile, String password) {
        final ResponseInfo<?>[] reply = new ResponseInfo<?>[1];
        HttpInterImpl.getInstance().postCode(new Keep(reply),
                HttpLogicService.getInstance().createCheckCodeJson(mobile, Constant.CODE_TYPE_REGIST));
        await(() -> reply[0] != null);
        reply[0] = null;
        RegistBean bean = new RegistBean(mobile, StubServer.lastCode(mobile), Constant.REGIST_TYPE_ANDROID,
                MD5.MD5Encode(password), Constant.PHONE_ZONE);
        HttpInterImpl.getInstance().postRegister(new Keep(reply), HttpLogicService.getInstance().createJson(bean));
        await(() -> reply[0] != null);
        if (reply[0].statusCode != 200) {
            throw new AssertionError("register " + mobile + ": " + reply[0].result);
        }
    }

    /** Logs in through UserInfoService and waits until the account is loaded. */
    public static void login(String mobile, String password) {
        UserInfoService.getInstance().userLogin(mobile, password);
        await(() -> UserInfoService.getInstance().isUserLogin());
    }

    public static void registerAndLogin(String mobile, String password) {
        register(mobile, password);
        login(mobile, password);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static class Keep extends RequestCallBack<String> {
        private final ResponseInfo<?>[] reply;

        Keep(ResponseInfo<?>[] reply) {
            this.reply = reply;
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            reply[0] = info;
        }

        @Override
        public void onFailure(HttpException e, String msg) {
            throw new AssertionError("no response: " + msg);
        }
    }
}
