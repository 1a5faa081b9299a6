/*
 * Covers the message list and the invitation detail screen for user B after A invites B. setUp
 * registers B, logs in as A to send the invitation, then logs A out, so each test starts logged
 * out with one unread invitation waiting. The tests follow the unread count kept by
 * UserMessageService through MainTabAct's hint badge, the MyMessageAct list and
 * MyMessageDetailAct. They finish by checking A's family list for B's answer.
 */
package com.evtemex.bjo2o.act.me;

import static com.evtemex.bjo2o.TestSupport.A;
import static com.evtemex.bjo2o.TestSupport.B;
import static com.evtemex.bjo2o.TestSupport.PW;
import static com.evtemex.bjo2o.TestSupport.awaitToast;
import static com.evtemex.bjo2o.TestSupport.follow;
import static com.evtemex.bjo2o.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.TestSupport;
import com.evtemex.bjo2o.act.MainTabAct;
import com.evtemex.bjo2o.bean.FamilyAccountItem;
import com.evtemex.bjo2o.bean.MyMessageItem;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.logicservice.message.UserMessageService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** B, invited by A, sees the unread count, reads and answers the invitation. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActTest {

    @Rule
    public final TestRule app = TestSupport.freshApp();

    /**
     * This is the same singleton the activities use, so the counts read here are the ones the
     * screens update.
     */
    private final UserMessageService service = UserMessageService.getInstance();

    @Before
    public void setUp() {
        TestSupport.register(B, PW);
        TestSupport.registerAndLogin(A, PW);
        TestSupport.invite(B);
        UserInfoService.getInstance().userLogout();
    }

    @Test
    public void unreadCountShownOnLogin() {
        // MainTabAct is built directly and switched to the 我的 tab by its tag, so the hint view is
        // on screen before anyone logs in.
        MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
        TestSupport.idle();
        TextView hint = main.findViewById(R.id.me_message_hintTx);
        // While logged out the badge is hidden; once B logs in it shows the single unread
        // invitation as "1".
        assertEquals(View.GONE, hint.getVisibility());
        TestSupport.login(B, PW);
        TestSupport.await(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("1", hint.getText().toString());
        // Just opening MyMessageAct, without tapping any item, must clear the badge.
        Robolectric.buildActivity(MyMessageAct.class).setup();
        TestSupport.await(() -> hint.getVisibility() == View.GONE);
    }

    @Test
    public void listClearsUnreadAndInvitationIsAccepted() {
        TestSupport.login(B, PW);
        TestSupport.await(() -> service.getUnreadMessageCount() == 1);
        MyMessageDetailAct detail = answerLatestInvitation(R.id.my_message_detail_ac_agree_Btn, "已发送同意消息");
        TestSupport.await(() -> service.getUnreadMessageCount() == 0);
        assertEquals(A, text(detail.findViewById(R.id.my_message_detail_ac_name_Tv)));
        assertEquals("已接受", text(detail.findViewById(R.id.my_message_detail_ac_exist_Btn)));
        assertEquals(View.GONE, detail.findViewById(R.id.my_message_detail_ac_nonexist_ll).getVisibility());
    }

    @Test
    public void detailMarksReadAndRefusalIsSettled() {
        TestSupport.login(B, PW);
        TestSupport.await(() -> service.getUnreadMessageCount() == 1);
        // The first page of B's messages is fetched and parsed through the services, so the detail
        // screen can be opened with the item as an extra instead of from the list.
        List<MyMessageItem> got = HttpLogicService.getInstance().parseJson4PageData(
                TestSupport.call(service::getMyMessage).result, MyMessageItem.class);
        Intent intent = new Intent().putExtra(MyMessageDetailAct.EXT_MESSAGE_ITEM, got.get(0));
        MyMessageDetailAct detail = Robolectric.buildActivity(MyMessageDetailAct.class, intent).setup().get();
        // An unanswered invitation shows the answer buttons in nonexist_ll.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.my_message_detail_ac_nonexist_ll).getVisibility());
        detail.findViewById(R.id.my_message_detail_ac_refuse_Btn).performClick();
        awaitToast("已发送拒绝消息");
        assertEquals("已拒绝", text(detail.findViewById(R.id.my_message_detail_ac_exist_Btn)));
        service.refreshUnreadMessageCount(detail);
        TestSupport.await(() -> service.getUnreadMessageCount() == 0);

        // opened again from the list: settled, no answer buttons
        detail = answerLatestInvitation(0, null);
        assertEquals(View.GONE, detail.findViewById(R.id.my_message_detail_ac_nonexist_ll).getVisibility());
        assertEquals("已拒绝", text(detail.findViewById(R.id.my_message_detail_ac_exist_Btn)));

        // As A, the family list must reach three rows; the third is taken to be B's and must have
        // state "2" after the refusal.
        TestSupport.switchUser(A);
        FamilyAccountAct family = Robolectric.buildActivity(FamilyAccountAct.class).setup().get();
        ListView list = family.findViewById(R.id.family_ac_listV);
        TestSupport.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("2", ((FamilyAccountItem) list.getAdapter().getItem(2)).getState());
    }

    /** Opens the newest message from the list and, given a button, answers with it. */
    static MyMessageDetailAct answerLatestInvitation(int button, String toast) {
        // A newly built MyMessageAct loads the list again, so it also reflects answers given from
        // other screens.
        MyMessageAct messages = Robolectric.buildActivity(MyMessageAct.class).setup().get();
        ListView list = messages.findViewById(R.id.my_message_ac_listV);
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        MyMessageDetailAct detail = follow(messages, MyMessageDetailAct.class);
        // A button of 0 means the detail is only opened, not answered, and the toast argument is
        // then unused.
        if (button != 0) {
            detail.findViewById(button).performClick();
            awaitToast(toast);
        }
        return detail;
    }
}
