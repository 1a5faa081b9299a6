/*
 * Checks two paths through HttpInterImpl against the stub server. A typed callback turns the
 * version-update reply into a VersionUpdateBean. A device update changes the nick name, and the
 * new name shows up when the device list is fetched again.
 */
package com.evtemex.bjo2o.http;

import static org.junit.Assert.assertEquals;

import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.bean.DeviceListBean;
import com.evtemex.bjo2o.bean.VersionUpdateBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.device.DeviceLogicService;
import com.evtemex.bjo2o.server.StubServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The HTTP layer the screens rest on: typed replies and the device update body. */
@RunWith(RobolectricTestRunner.class)
public class HttpInterImplTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    @Test
    public void customerCallBackParsesTheReplyIntoItsBean() {
        StubServer.setRelease(7, "1.7", "新版本", new byte[] {1});
        AtomicReference<VersionUpdateBean> got = new AtomicReference<>();
        // CustomerRequestCallBack parses the reply into the bean class it is given. The
        // AtomicReference carries the bean from onSuccess to the wait below.
        HttpInterImpl.getInstance().getUpdateVersion(new CustomerRequestCallBack<VersionUpdateBean>(VersionUpdateBean.class) {
            @Override
            public void onSuccess(VersionUpdateBean data) {
                got.set(data);
            }
        }, Constant.VER_UPDATE_TYPE_ANDROID);
        TestSupport.await(() -> got.get() != null);
        // The release registered as 7 comes back as the string "7".
        assertEquals("7", got.get().getVersionumber());
    }

    @Test
    public void deviceUpdateWithNickAndOneCredentialIsSent() {
        TestSupport.registerAndLogin("13800000001", "abc123");
        TestSupport.addDevice("UID-1", "客厅", "pw1");
        String id = devices().get(0).getId();

        // The update sends the new nick "卧室", one non-empty credential and an empty one, for the
        // device id read just above.
        assertEquals(200, TestSupport.call(cb -> DeviceLogicService.getInstance().updateDevice(cb, "卧室",
                Constant.DEVICE_OFF, "admin", "", id, 0)).statusCode);
        assertEquals("卧室", devices().get(0).getNickName());
    }

    /**
     * Fetches the device list and parses it with a TypeToken, because a generic List type can't be
     * named with a plain class literal.
     */
    private static List<DeviceListBean> devices() {
        return new Gson().fromJson(TestSupport.call(HttpInterImpl.getInstance()::getListEqumients).result,
                new TypeToken<List<DeviceListBean>>() {}.getType());
    }
}
