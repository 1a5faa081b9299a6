/*
 * Robolectric tests of the family account screens: listing members, the help page, inviting by
 * phone number, cancelling an invitation and a member leaving. setUp registers B and then
 * registers and logs in A, so A is the current user. invite and switchUser from TestSupport act on
 * the stub server and swap the logged-in user. A member's state is read as a string code from the
 * list items.
 */
package com.evtemex.bjo2o.act.me;

import static com.evtemex.bjo2o.TestSupport.A;
import static com.evtemex.bjo2o.TestSupport.B;
import static com.evtemex.bjo2o.TestSupport.PW;
import static com.evtemex.bjo2o.TestSupport.awaitToast;
import static com.evtemex.bjo2o.TestSupport.follow;
import static com.evtemex.bjo2o.TestSupport.invite;
import static com.evtemex.bjo2o.TestSupport.switchUser;
import static com.evtemex.bjo2o.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.common.ShowHtmlTextAct;
import com.evtemex.bjo2o.bean.FamilyAccountItem;
import com.evtemex.bjo2o.logicservice.UserInfoService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Family members, help page, inviting by phone, member detail. */
@RunWith(RobolectricTestRunner.class)
public class FamilyAccountActTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    @Before
    public void setUp() {
        TestSupport.register(B, PW);
        TestSupport.registerAndLogin(A, PW);
    }

    @Test
    public void listsMembersOpensHelpAndInvites() {
        // A's id is read before the list opens, so it can later be matched against row 1.
        String selfId = UserInfoService.getInstance().getUserId();
        ActivityController<FamilyAccountAct> ctl = Robolectric.buildActivity(FamilyAccountAct.class).setup();
        FamilyAccountAct family = ctl.get();
        ListView list = family.findViewById(R.id.family_ac_listV);
        // Before any invitation, the list already has two rows.
        TestSupport.await(() -> list.getAdapter().getCount() == 2);

        View help = family.findViewById(R.id.top_right_imgBtn);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        ShowHtmlTextAct page = follow(family, ShowHtmlTextAct.class);
        assertEquals("家庭账户说明", text(page.findViewById(R.id.top_center_tx)));
        assertTrue(text(page.findViewById(R.id.show_html_text_content_Tv)).contains("家庭账户"));

        // The add entry is looked up by the fixed id 1000001 rather than by an R id.
        family.findViewById(1000001).performClick();
        AddFamilyAccountAct add = follow(family, AddFamilyAccountAct.class);
        ((EditText) add.findViewById(R.id.add_family_ac_tel_Etv)).setText(B);
        add.findViewById(R.id.add_family_ac_join_Btn).performClick();
        // The join tap first checks the number with the server, so the confirm screen starts later
        // and is awaited.
        TestSupport.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        AddFamilyAccountConfirmAct confirm = follow(add, AddFamilyAccountConfirmAct.class);
        assertEquals(B, text(confirm.findViewById(R.id.add_family_cfm_ac_tel_Tv)));
        confirm.findViewById(R.id.add_family_cfm_ac_join_Btn).performClick();
        awaitToast("已成功发送邀请");

        // Pausing and resuming makes the list load again, and it now has a third row for B.
        ctl.pause().resume();
        TestSupport.await(() -> list.getAdapter().getCount() == 3);
        assertEquals(selfId, item(list, 1).getId());
        assertEquals(B, item(list, 2).getUserName());
        // A new invitation shows the state "0".
        assertEquals("0", item(list, 2).getState());
    }

    @Test
    public void refusesInvalidUnregisteredAndRepeatedNumbers() {
        AddFamilyAccountAct add = Robolectric.buildActivity(AddFamilyAccountAct.class).setup().get();
        EditText tel = add.findViewById(R.id.add_family_ac_tel_Etv);
        // A seven-digit number is refused at once: its toast needs no await.
        tel.setText("1380000");
        add.findViewById(R.id.add_family_ac_join_Btn).performClick();
        assertEquals("无效的手机号码", ShadowToast.getTextOfLatestToast());
        tel.setText("13900000009");
        add.findViewById(R.id.add_family_ac_join_Btn).performClick();
        // A well-formed but unregistered number is refused after the server answers, and no
        // confirm screen starts.
        awaitToast("邀请失败，请先邀请对方注册");
        assertNull(shadowOf(add).getNextStartedActivity());

        invite(B);
        // A second invitation of the same number is refused.
        invite(B);
        awaitToast("该用户已经邀请过了");
    }

    @Test
    public void memberDetailCancelsInvitationAndMemberLeaves() {
        invite(B);
        ActivityController<FamilyAccountAct> ctl = Robolectric.buildActivity(FamilyAccountAct.class).setup();
        ListView list = ctl.get().findViewById(R.id.family_ac_listV);
        TestSupport.await(() -> list.getAdapter().getCount() == 3);
        Button exit = openDetail(ctl.get(), list, 2);
        assertEquals("取消邀请", exit.getText().toString());
        exit.performClick();
        awaitToast("取消邀请成功");
        ctl.pause().resume();
        // After the cancel, B's row stays in the list but its state becomes "4".
        TestSupport.await(() -> "4".equals(item(list, 2).getState()));

        // invited again, B accepts, then leaves from its own detail
        invite(B);
        // Signed in as B, the latest invitation is answered with agree, using MyMessageActTest's
        // helper.
        switchUser(B);
        MyMessageActTest.answerLatestInvitation(R.id.my_message_detail_ac_agree_Btn, "已发送同意消息");
        ctl = Robolectric.buildActivity(FamilyAccountAct.class).setup();
        ListView bList = ctl.get().findViewById(R.id.family_ac_listV);
        TestSupport.await(() -> bList.getAdapter().getCount() == 3);
        // In B's own list B is row 1, and its detail offers leaving instead of cancelling.
        assertEquals(B, item(bList, 1).getUserName());
        exit = openDetail(ctl.get(), bList, 1);
        assertEquals("退出家庭账户", exit.getText().toString());
        exit.performClick();
        awaitToast("退出家庭成功");

        switchUser(A);
        ctl = Robolectric.buildActivity(FamilyAccountAct.class).setup();
        ListView aList = ctl.get().findViewById(R.id.family_ac_listV);
        // Back as A, B's row is still there, now with the state "3" because B has left.
        TestSupport.await(() -> aList.getAdapter().getCount() == 3 && "3".equals(item(aList, 2).getState()));
    }

    private static FamilyAccountItem item(ListView list, int position) {
        return (FamilyAccountItem) list.getAdapter().getItem(position);
    }

    private static Button openDetail(FamilyAccountAct family, ListView list, int position) {
        // The item click is made with no view, only positions; the detail screen it starts is then
        // followed.
        list.performItemClick(null, position, position);
        FamilyAccountDetailAct detail = follow(family, FamilyAccountDetailAct.class);
        return detail.findViewById(R.id.family_detail_ac_exit_Btn);
    }
}
