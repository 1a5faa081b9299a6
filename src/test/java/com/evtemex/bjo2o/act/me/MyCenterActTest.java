/*
 * Exercises MyCenterAct, reached by tapping the head picture on the Me tab of a logged-in user. It
 * covers editing the nickname, gender and email, changing the password, uploading a new avatar
 * from the camera or the album, and refusing bad input. Sub-screens are opened from the center's
 * rows and followed with TestSupport.follow, and choose picks an entry from the action sheet that
 * some rows open. The avatar test plays the camera and crop screens itself by answering the
 * started intents with receiveResult, then reads the uploaded picture back from the URL kept in
 * UserInfoService.
 */
package com.evtemex.bjo2o.act.me;

import static com.evtemex.bjo2o.TestSupport.await;
import static com.evtemex.bjo2o.TestSupport.click;
import static com.evtemex.bjo2o.TestSupport.follow;
import static com.evtemex.bjo2o.TestSupport.text;
import static com.evtemex.bjo2o.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.MainTabAct;
import com.evtemex.bjo2o.logicservice.UserInfoService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class MyCenterActTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    private static final String MOBILE = "13800000801";

    private MainTabAct main;
    private MyCenterAct center;

    @Before
    public void setUp() {
        TestSupport.registerAndLogin(MOBILE, "secret1");
        main = TestSupport.clickOnMeTab(R.id.me_headpic_imgBtn);
        center = follow(main, MyCenterAct.class);
    }

    /** Taps the option of the action sheet on screen. */
    private static void choose(String option) {
        // Only the latest dialog is searched, so the sheet must have been opened by the tap just
        // before. Every child of lLayout_content is cast to TextView, so a child of any other kind
        // would throw ClassCastException.
        LinearLayout options = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView t = (TextView) options.getChildAt(i);
            if (option.equals(t.getText().toString())) {
                t.performClick();
                TestSupport.idle();
                return;
            }
        }
        // An option missing from the sheet fails the test rather than leaving it to go on
        // silently.
        fail("no option " + option);
    }

    @Test
    public void setNickGenderAndEmail() {
        click(center, R.id.myCenter_nickName_rl);
        NicknameAct nick = follow(center, NicknameAct.class);
        type(nick, R.id.nickName__edit, "小明");
        click(nick, R.id.top_right_btn);
        await(nick::isFinishing);
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        // The new nickname must show on both the center and the Me tab of MainTabAct, so both
        // screens are refreshed after the change.
        assertEquals("小明", text(center.findViewById(R.id.myCenter_nickName_tx)));
        assertEquals("小明", text(main.findViewById(R.id.me_username_tx)));

        click(center, R.id.myCenter_gender_rl);
        choose("女");
        await(() -> "女".equals(text(center.findViewById(R.id.myCenter_gender_tx))));
        // Choosing 女 stores sex type 2 in UserInfoService.
        assertEquals(2, UserInfoService.getInstance().getSexType());

        click(center, R.id.myCenter_email_rl);
        EmailAct email = follow(center, EmailAct.class);
        type(email, R.id.email__edit, "xiaoming@example.com");
        click(email, R.id.top_right_btn);
        await(email::isFinishing);
        assertEquals("修改邮箱成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        click(center, R.id.myCenter_pwChange_rl);
        EditPwAct edit = follow(center, EditPwAct.class);
        // The first field takes the current password, "secret1" from setUp, and the second takes
        // the new one; badInputsAreRefused shows that a wrong first value is refused by the
        // server. Finishing then opens LoginAct, where the new password must log in.
        type(edit, R.id.findpw_edit_new_edit, "secret1");
        type(edit, R.id.findpw_edit_again_edit, "newpass1");
        click(edit, R.id.findpw_edit_done_btn);
        await(edit::isFinishing);
        LoginAct login = follow(edit, LoginAct.class);
        type(login, R.id.login_user_edit, MOBILE);
        type(login, R.id.login_pw_edit, "newpass1");
        click(login, R.id.login_login_Btn);
        await(login::isFinishing);
    }

    @Test
    public void avatarPhotoIsCroppedUploadedAndShownRound() throws Exception {
        // External storage is set as mounted before the tap that leads to the camera option.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(center, R.id.myCenter_headpic_imgBtn);
        choose("拍照");
        Intent camera = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is asked to write to the EXTRA_OUTPUT Uri, so the test writes a 400x300 red
        // JPEG there as the shot.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
        // Once the shot comes back, the activity starts a crop intent on the same Uri.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop result comes back as a 150x150 bitmap in the "data" extra.
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload runs in the background, and the test waits until UserInfoService holds a
        // non-empty head URL.
        await(() -> !TextUtils.isEmpty(UserInfoService.getInstance().getUserHeadUrl()));
        try (InputStream in = new URL(UserInfoService.getInstance().getUserHeadUrl()).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            // The stored picture keeps the cropped width, and its centre pixel (75, 75) is still
            // red: a red channel of 255 within 8, which leaves room for compression.
            assertEquals(150, stored.getWidth());
            assertEquals(255, Color.red(stored.getPixel(75, 75)), 8);
        }
        ImageButton head = center.findViewById(R.id.myCenter_headpic_imgBtn);
        // The button's drawable is replaced in the background, so the test waits for it to become
        // a BitmapDrawable.
        await(() -> head.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        assertEquals(150, shown.getWidth());
        assertEquals(150, shown.getHeight());
        // the round copy (ARGB_8888, with alpha), not the RGB_565 picture as downloaded
        assertEquals(Bitmap.Config.ARGB_8888, shown.getConfig());

        // from the album the picked picture goes to the crop too
        click(center, R.id.myCenter_headpic_imgBtn);
        choose("从相册中选取");
        Intent album = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The album answer carries the picked Uri as its data, and that same Uri must reach the
        // next crop intent.
        shadowOf(center).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, shadowOf(center).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void badInputsAreRefused() {
        click(center, R.id.myCenter_nickName_rl);
        NicknameAct nick = follow(center, NicknameAct.class);
        click(nick, R.id.top_right_btn);
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());

        click(center, R.id.myCenter_email_rl);
        EmailAct email = follow(center, EmailAct.class);
        click(email, R.id.top_right_btn);
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        // A non-empty address gets past the first check; this one is then refused by the format
        // check.
        type(email, R.id.email__edit, "xiaoming@example");
        click(email, R.id.top_right_btn);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());

        click(center, R.id.myCenter_pwChange_rl);
        EditPwAct edit = follow(center, EditPwAct.class);
        type(edit, R.id.findpw_edit_new_edit, "secret1");
        // "new1" is refused at once, with no await, while the wrong current password in the next
        // step needs an await for the server's answer.
        type(edit, R.id.findpw_edit_again_edit, "new1");
        click(edit, R.id.findpw_edit_done_btn);
        assertEquals("密码格式不符合规范", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.findpw_edit_new_edit, "wrong12");
        type(edit, R.id.findpw_edit_again_edit, "newpass1");
        click(edit, R.id.findpw_edit_done_btn);
        await(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // All three sub-screens stay open, because every submit was refused.
        assertFalse(nick.isFinishing() || email.isFinishing() || edit.isFinishing());
    }
}
