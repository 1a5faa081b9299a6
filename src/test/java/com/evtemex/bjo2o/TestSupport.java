/*
 * Helpers the Robolectric tests share. The usual order is freshApp (or freshStart) to reset the
 * stub server and log out, then register and login to create users, then screen helpers such as
 * startApp, follow, deviceList and tapDevice. After each test, finishRequests drains the HTTP
 * work. All waiting goes through await, which sleeps in real time and then runs the main looper,
 * because the HTTP client works on its own threads while the main looper runs only when idle is
 * called. State lives in the app's singletons and the stub server, not here.
 */
package com.evtemex.bjo2o;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtemex.bjo2o.act.MainTabAct;
import com.evtemex.bjo2o.act.StartAct;
import com.evtemex.bjo2o.act.me.AddFamilyAccountConfirmAct;
import com.evtemex.bjo2o.act.me.DeviceAct;

import com.evtemex.bjo2o.bean.RegistBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.logicservice.device.DeviceLogicService;
import com.evtemex.bjo2o.security.MD5;
import com.evtemex.bjo2o.server.StubServer;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Shared by the tests: the server replacement in-process, waiting for HTTP callbacks and worker
 * threads, and a registered, logged-in user made through the app's own services.
 */
public final class TestSupport {

    /**
     * Every test's application, kept reachable: BaseApplication.finalize() destroys the shared
     * ImageLoader and finishes all activities, which would hit a later test when the old one is
     * collected. On a phone the application lives as long as the process.
     */
    private static final List<Application> APPLICATIONS = new ArrayList<>();

    /** Two accounts for the family tests: A invites B. */
    public static final String A = "13800000001", B = "13800000002", PW = "abc123";

    private TestSupport() {
    }

    /** Keeps this test's application from being collected. Call from @Before. */
    public static void keepApplication() {
        // Adds one application per call and never removes any, so each one stays reachable while
        // the class is loaded.
        APPLICATIONS.add(RuntimeEnvironment.getApplication());
    }

    /**
     * The rule of every test that talks to the server: freshStart before it, finishRequests after
     * it, so that no request of one test answers into the next.
     */
    public static TestRule freshApp() {
        return new ExternalResource() {
            @Override
            protected void before() {
                freshStart();
            }

            @Override
            protected void after() {
                finishRequests();
            }
        };
    }

    /** Starts the server with empty state and leaves the app logged out. */
    public static void freshStart() {
        keepApplication();
        StubServer.start();
        StubServer.reset();
        // Logs out only when logged in; either way UserInfoService ends up logged out.
        if (UserInfoService.getInstance().isUserLogin()) {
            UserInfoService.getInstance().userLogout();
        }
        // Runs what the reset or logout posted before the test begins.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the requests still under way answer and runs their callbacks, so that none reaches the
     * next test: its setup runs the main looper before its application exists.
     */
    public static void finishRequests() {
        // A callback run by idle may start a new request, so the check repeats until an idle
        // leaves no HTTP worker alive.
        do {
            await(() -> !requestUnderWay());
            idle();
        } while (requestUnderWay());
    }

    /** Whether a worker of the HTTP client (its threads are named "HttpUtils …") is still running. */
    private static boolean requestUnderWay() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Checks every live thread in the JVM by its name prefix.
            if (thread.getName().startsWith("HttpUtils") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Sleeps briefly and runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        await(condition, 10000);
    }

    /** Sleeps briefly and runs the main looper until the condition holds, for at most limitMillis. */
    public static void await(BooleanSupplier condition, long limitMillis) {
        // Example: with the default 10000 ms, the condition is polled about every 20 ms, some 500
        // times, before AssertionError is thrown. The deadline is checked only after a failed
        // poll, so a condition that holds at the final poll still passes.
        long end = System.currentTimeMillis() + limitMillis;
        // An idle first lets a condition that needs only posted work pass without sleeping.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + limitMillis + " ms");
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
        // First requests a verify code by the sign-up path, so the server holds one for this
        // mobile.
        call(cb -> HttpInterImpl.getInstance().postCode(cb,
                HttpLogicService.getInstance().createCheckCodeJson(mobile, Constant.CODE_TYPE_REGIST)));
        // The code is read back from the stub server, and the password is sent as its MD5 hash
        // with the Android register type and phone zone.
        RegistBean bean = new RegistBean(mobile, StubServer.lastCode(mobile), Constant.REGIST_TYPE_ANDROID,
                MD5.MD5Encode(password), Constant.PHONE_ZONE);
        ResponseInfo<String> reply = call(cb -> HttpInterImpl.getInstance().postRegister(cb,
                HttpLogicService.getInstance().createJson(bean)));
        // Any status other than 200 fails the test and shows the server's reply.
        if (reply.statusCode != 200) {
            throw new AssertionError("register " + mobile + ": " + reply.result);
        }
    }

    /** Logs in through UserInfoService and waits until the account is loaded. */
    public static void login(String mobile, String password) {
        UserInfoService.getInstance().userLogin(mobile, password);
        // userLogin returns before the server answers; this waits up to 10 s until the service
        // reports a logged-in user.
        await(() -> UserInfoService.getInstance().isUserLogin());
    }

    public static void registerAndLogin(String mobile, String password) {
        register(mobile, password);
        login(mobile, password);
    }

    /** Logs the current user out and {@code mobile} (password PW) in. */
    public static void switchUser(String mobile) {
        UserInfoService.getInstance().userLogout();
        // Every account here uses PW, so switching needs only the mobile.
        login(mobile, PW);
    }

    /** Invites tel to the logged-in user's family through the confirm screen and waits for its toast. */
    public static void invite(String tel) {
        // Cleared first, so the await below waits for this click's toast rather than an older one.
        ShadowToast.reset();
        Intent intent = new Intent().putExtra(AddFamilyAccountConfirmAct.EXTR_TEL, tel);
        Activity confirm = Robolectric.buildActivity(AddFamilyAccountConfirmAct.class, intent).setup().get();
        confirm.findViewById(R.id.add_family_cfm_ac_join_Btn).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    public static void awaitToast(String text) {
        // Passes as soon as the latest toast equals text, even if that toast was shown before this
        // call.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text the view (a TextView) shows. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Types text into the field with the id, as the user does. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view with the id and runs what the click posted. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper; work on HTTP threads still needs await.
        idle();
    }

    /** Opens the main screen on the Me tab, as after the splash, and clicks the view with the id there. */
    public static MainTabAct clickOnMeTab(int id) {
        MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
        // Runs what the tab switch posted before the view is looked up.
        idle();
        // Unlike click, no idle follows, so the caller waits for whatever the click starts.
        main.findViewById(id).performClick();
        return main;
    }

    /** Starts the app as the launcher does: StartAct, its real 2-s splash, then the MainTabAct it opens. */
    public static MainTabAct startApp() {
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        // Real time passes here: the splash finishes after its 2-s delay, well inside await's 10
        // s.
        await(start::isFinishing);
        // Builds MainTabAct from the Intent that StartAct started, so its extras arrive as they
        // would on a device.
        return follow(start, MainTabAct.class);
    }

    /** Starts, as the system does, the screen that {@code from} started last; it must be a {@code cls}. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when the last started screen is of another class.
        Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Adds a camera (user name admin) for the logged-in user, as DeviceIDAct does. */
    public static void addDevice(String uid, String nick, String password) {
        // The type "test", the state DEVICE_OFF and the user name admin are fixed; any status
        // other than 200 fails the test.
        Assert.assertEquals(200, call(cb -> DeviceLogicService.getInstance().addDevice(cb, uid, "test", nick,
                Constant.DEVICE_OFF, "admin", password)).statusCode);
    }

    /** Opens the device list and waits until it has loaded (rows or the empty panel). */
    public static DeviceAct deviceList() {
        DeviceAct list = Robolectric.buildActivity(DeviceAct.class).setup().get();
        ListView rows = list.findViewById(R.id.device_listV);
        View empty = list.findViewById(R.id.device_null_rl);
        // Either outcome ends the wait, and the caller checks which one occurred.
        await(() -> rows.getAdapter().getCount() > 0 || empty.getVisibility() == View.VISIBLE);
        return list;
    }

    /** Taps row {@code position} of a loaded device list; returns the Intent it starts (for MPlayerAct). */
    public static Intent tapDevice(DeviceAct list, int position) {
        ListView rows = list.findViewById(R.id.device_listV);
        // A fresh row view is built from the adapter just for the click, and the row id is given
        // as 0.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
        // Null when the tap started nothing.
        return shadowOf(list).getNextStartedActivity();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns early, so the caller goes on polling.
            Thread.currentThread().interrupt();
        }
    }

    /** Makes one request with the app's client (given the callback) and waits for the answer. */
    public static ResponseInfo<String> call(Consumer<RequestCallBack<String>> request) {
        // A list the anonymous callback can fill, since it can capture only effectively final
        // locals.
        final List<ResponseInfo<String>> reply = new ArrayList<>();
        request.accept(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                reply.add(info);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // A failure adds no reply, so the test stops on this error instead of waiting for
                // a reply that never comes.
                throw new AssertionError("no response: " + msg);
            }
        });
        await(() -> !reply.isEmpty());
        // Only the first reply is returned.
        return reply.get(0);
    }
}
