/*
 * Runs UploadingRunning on its own thread against the avatar route and checks both the callback
 * order and the server's reply. The first upload must report start, some percentages below 100,
 * exactly 100 and then end, and return the first avatar version. The second upload lists a missing
 * file ahead of a real one and must still succeed with the next version.
 */
package com.evtemex.bjo2o.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.UserInfoService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** A multipart upload with progress, to the avatar route. */
@RunWith(RobolectricTestRunner.class)
public class UploadingRunningTest {

    @Test
    public void uploadReportsStartProgressEndAndTheReply() throws Exception {
        // freshStart is called directly because this class has no freshApp rule.
        TestSupport.freshStart();
        TestSupport.registerAndLogin("13800000001", "abc123");
        String userId = UserInfoService.getInstance().getUserId();
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        // The route needs a real file on disk; its 5000 bytes are all zero.
        Files.write(pic.toPath(), new byte[5000]);

        // Synchronized because the callbacks add to the list from the upload thread, and the test
        // thread later joins it.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final AtomicReference<String> reply = new AtomicReference<>(); // set on the upload's thread
        UploadingRunning running = new UploadingRunning(String.format(Constant.AVATAR_URL, userId),
                Collections.singletonMap("userId", userId), Collections.singletonMap("file", pic.getPath()),
                new UploadCallback() {
                    public void start() { events.add("start"); }
                    public void progress(int filePercent) { events.add(String.valueOf(filePercent)); }
                    public void end() { events.add("end"); }
                    public void success(String result) { reply.set(result); }
                    public void error() { reply.set("error"); }
                });
        new Thread(running).start(); // as HttpInterImpl.upLoadHeadpic2 runs it
        TestSupport.await(() -> reply.get() != null);

        String seq = String.join(",", events);
        // The pattern allows only one- or two-digit steps, so a percentage of 100 or more before
        // the final 100 fails, as does a missing start or end. The sequence itself is used as the
        // failure message.
        assertTrue(seq, seq.matches("start(,\\d{1,2})+,100,end"));
        assertEquals(Constant.SERVER + "/api/users/" + userId + "/avatar?v=1",
                new JSONObject(reply.get()).getString("headUrl"));

        // a path whose file is missing sends no part, so the body stays well formed
        Map<String, String> files = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the missing file comes before the real one.
        files.put("gone", new File(pic.getParent(), "gone.jpg").getPath());
        files.put("file", pic.getPath());
        // Cleared so the wait below sees only the second upload's reply.
        reply.set(null);
        new Thread(new UploadingRunning(String.format(Constant.AVATAR_URL, userId), Collections.singletonMap("userId", userId),
                files, new UploadCallback() {
                    public void start() { }
                    public void progress(int filePercent) { }
                    public void end() { }
                    public void success(String result) { reply.set(result); }
                    public void error() { reply.set("error"); }
                })).start();
        TestSupport.await(() -> reply.get() != null);
        assertTrue(reply.get(), reply.get().contains("avatar?v=2"));
    }
}
