/*
 * Builds the "me" tab. onCreateView inflates the layout and injects the views, fills the name and
 * unread count, and then wires the clicks. onCreate registers the four broadcast flags, and each
 * broadcast callback reruns the matching refresh, so the tab follows login, logout, profile
 * changes and new messages without being recreated. The account entries open their page only for a
 * logged-in user and send others to LoginAct, while settings open in any case.
 */
package com.evtemex.bjo2o.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.me.DeviceAct;
import com.evtemex.bjo2o.act.me.FamilyAccountAct;
import com.evtemex.bjo2o.act.me.LoginAct;
import com.evtemex.bjo2o.act.me.MyCenterAct;
import com.evtemex.bjo2o.act.me.MyMessageAct;
import com.evtemex.bjo2o.act.me.SettingAct;
import com.evtemex.bjo2o.common.config.BroadcatStateConfig;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.logicservice.message.UserMessageService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * “我的”页：登录状态、未读消息数，以及通往账户各页面的入口。
 * Listens to the login, logout, user-update and unread-count broadcasts and refreshes on each.
 */
public class MeFrag extends BaseFragment implements View.OnClickListener {

    /**
     * The injected view fields stay null until setContentView has injected them.
     */
    @ViewInject(R.id.me_setting_imgBtn)
    private ImageButton me_setting_imgBtn;

    @ViewInject(R.id.me_headpic_imgBtn)
    private ImageButton me_headpic_imgBtn;

    @ViewInject(R.id.me_username_tx)
    private TextView me_username_tx;

    @ViewInject(R.id.me_login_btn)
    private Button me_login_btn;

    @ViewInject(R.id.me_homeGuard_rl)
    private RelativeLayout me_homeGuard_rl;

    @ViewInject(R.id.me_message_rl)
    private RelativeLayout me_message_rl;

    @ViewInject(R.id.me_message_hintTx)
    private TextView me_message_hintTx;

    @ViewInject(R.id.me_familyAccount_rl)
    private RelativeLayout me_familyAccount_rl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags must be set before super.onCreate, which registers the receivers.
        addRecevierState(BroadcatStateConfig.RECEVIER_SATE_USER_LOGIN);
        addRecevierState(BroadcatStateConfig.RECEVIER_SATE_USER_LOGOUT);
        addRecevierState(BroadcatStateConfig.RECEVIER_SATE_USERINFO_UPDATE);
        addRecevierState(BroadcatStateConfig.RECEVIER_SATE_USER_UNREAD_MSG);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the views must be injected before initView reads them and before
        // setListener attaches the clicks.
        View view = setContentView(inflater, container, savedInstanceState);
        initView();
        setListener();
        return view;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_me, container, false);
        // inject with the root view fills the ViewInject fields by finding each id inside that
        // view.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initView() {
        // The same two refreshes run again from the broadcast callbacks, so the first display and
        // later updates share one code path.
        refreshUserInfo();
        refreshUnreadCount();
    }

    @Override
    public void setListener() {
        // One listener serves every entry; onClick tells them apart by view id.
        me_setting_imgBtn.setOnClickListener(this);
        me_headpic_imgBtn.setOnClickListener(this);
        me_login_btn.setOnClickListener(this);
        me_homeGuard_rl.setOnClickListener(this);
        me_message_rl.setOnClickListener(this);
        me_familyAccount_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every account page needs a logged-in user; otherwise LoginAct opens instead.
        switch (v.getId()) {
            case R.id.me_setting_imgBtn:
                jump2Act(getActivity(), SettingAct.class);
                break;
            // The avatar and the login button share one case and both lead to MyCenterAct or the
            // login page.
            case R.id.me_headpic_imgBtn:
            case R.id.me_login_btn:
                jump2Act4LoginJudge(getActivity(), MyCenterAct.class, LoginAct.class);
                break;
            case R.id.me_homeGuard_rl:
                jump2Act4LoginJudge(getActivity(), DeviceAct.class, LoginAct.class);
                break;
            case R.id.me_message_rl:
                jump2Act4LoginJudge(getActivity(), MyMessageAct.class, LoginAct.class);
                break;
            case R.id.me_familyAccount_rl:
                jump2Act4LoginJudge(getActivity(), FamilyAccountAct.class, LoginAct.class);
                break;
            default:
                break;
        }
    }

    /**
     * 用户名：登录时显示昵称（无昵称时显示账号），未登录时显示登录提示
     */
    private void refreshUserInfo() {
        // Reads the account state each time rather than caching it, so every refresh shows the
        // current login.
        UserInfoService userInfo = UserInfoService.getInstance();
        if (userInfo.isUserLogin()) {
            String nick = userInfo.getNickName();
            // An empty or null nick falls back to the account name. For example, a nick of ""
            // shows the user name, while a nick of "Tom" shows "Tom".
            me_username_tx.setText(TextUtils.isEmpty(nick) ? userInfo.getUserName() : nick);
            // The login button is hidden while someone is logged in and shown again on logout.
            me_login_btn.setVisibility(View.GONE);
        } else {
            me_username_tx.setText(R.string.me_loginHint);
            me_login_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 未读消息数，为 0 时不显示
     */
    private void refreshUnreadCount() {
        // A count of 3 shows "3". Zero or any negative count hides the badge.
        int count = UserMessageService.getInstance().getUnreadMessageCount();
        if (count > 0) {
            me_message_hintTx.setText(String.valueOf(count));
            me_message_hintTx.setVisibility(View.VISIBLE);
        } else {
            me_message_hintTx.setVisibility(View.GONE);
        }
    }

    /************************* 广播回调：刷新界面 **************************/
    // The receivers live from onCreate to onDestroy, so a callback can come while the tab is
    // detached; the fields then still hold the last views, which are simply updated.

    @Override
    public void onRcUserLogin() {
        // Login also refreshes the unread count, because the count belongs to the account that
        // just logged in.
        refreshUserInfo();
        refreshUnreadCount();
    }

    @Override
    public void onRcUserLogout() {
        // Logout refreshes both parts, so the name returns to the login hint and the badge follows
        // the new count.
        refreshUserInfo();
        refreshUnreadCount();
    }

    @Override
    public void onRcUserUpadte() {
        // A profile change touches only the name, so the count is not reloaded.
        refreshUserInfo();
    }

    @Override
    public void onRcUpdateUnreadMsgCount() {
        // Only the badge changes; the name stays as it is.
        refreshUnreadCount();
    }
}
