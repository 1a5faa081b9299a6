/*
 * Shows one message passed in through the EXT_MESSAGE_ITEM intent extra, asks UserMessageService
 * to mark it read if it is unread, and for family invitations lets the user accept or refuse.
 * initView fills the sender, date and body views, then hands the family member's state to
 * refreshAgreeState. That method picks between the agree/refuse pair and a single status button.
 * Tapping agree or refuse sends familyAccount2memberAgree with the saved mFamilyId. The
 * MemberAgreeCallback carries the chosen state, so a 200 reply redraws the buttons through the
 * same refreshAgreeState.
 */
package com.evtemex.bjo2o.act.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.bean.MyMessageItem;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.logicservice.message.UserMessageService;
import com.evtemex.bjo2o.tools.DrawableTools;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.ToastUtils;
import com.evtemex.bjo2o.tools.UITools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_mymessage_detail)
public class MyMessageDetailAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Key for the serialized MyMessageItem that callers put into the intent; initView reads it
	 * back with getSerializableExtra.
	 */
	public static final String EXT_MESSAGE_ITEM = "mitem";

	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;
	
	@ViewInject(R.id.my_message_detail_ac_header_imgV)
	private ImageView my_message_detail_ac_header_imgV;
	@ViewInject(R.id.my_message_detail_ac_name_Tv)
	private TextView my_message_detail_ac_name_Tv;
	@ViewInject(R.id.my_message_detail_ac_date_Tv)
	private TextView my_message_detail_ac_date_Tv;
	@ViewInject(R.id.my_message_detail_ac_desc_Tv)
	private TextView my_message_detail_ac_desc_Tv;
	
	@ViewInject(R.id.my_message_detail_ac_nonexist_ll)
	private LinearLayout my_message_detail_ac_nonexist_ll;
	@ViewInject(R.id.my_message_detail_ac_agree_Btn)
	private Button my_message_detail_ac_agree_Btn;
	@ViewInject(R.id.my_message_detail_ac_refuse_Btn)
	private Button my_message_detail_ac_refuse_Btn;
	@ViewInject(R.id.my_message_detail_ac_exist_Btn)
	private Button my_message_detail_ac_exist_Btn;

	/**
	 * Family id taken from the message's family member; it stays "" when the message has no family
	 * member, and agree or refuse would then send that empty string.
	 */
	private String mFamilyId = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		// ViewUtils.inject fills every @ViewInject field from the @ContentView layout; initView
		// and setListener dereference those fields, so they depend on this having run first.
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		top_center_tx.setText("消息详情");
		top_right_imgBtn.setVisibility(View.INVISIBLE);
		
		// 设置子控件大小和边距
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) my_message_detail_ac_header_imgV
				.getLayoutParams();
		// The avatar is sized in UITools.XW units so 118 scales with screen width, while vertical
		// margins use XH so they scale with screen height.
		lp1.width = UITools.XW(118);
		lp1.height = UITools.XW(118);
		lp1.setMargins(0, UITools.XH(40), 0, UITools.XH(20));

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) my_message_detail_ac_date_Tv
				.getLayoutParams();
		lp2.setMargins(0, UITools.XH(40), 0, UITools.XH(20));
		
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) my_message_detail_ac_nonexist_ll
				.getLayoutParams();
		lp3.setMargins(UITools.XW(20), UITools.XH(60), UITools.XW(20), UITools.XH(20));
		
		// Each action button gets a rounded-rectangle background with corner radius XW(10); the
		// three buttons differ only in fill color.
		UITools.setBackgroundDrawable(my_message_detail_ac_agree_Btn, DrawableTools.buildRoundRectDrawable(UITools.XW(10), 0xff00bf6f));
		LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) my_message_detail_ac_agree_Btn
				.getLayoutParams();
		lp4.setMargins(UITools.XW(10), 0, 0, 0);
		
		UITools.setBackgroundDrawable(my_message_detail_ac_refuse_Btn, DrawableTools.buildRoundRectDrawable(UITools.XW(10), 0xff999999));
		LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) my_message_detail_ac_refuse_Btn
				.getLayoutParams();
		lp5.setMargins(0, 0, UITools.XW(10), 0);
		
		UITools.setBackgroundDrawable(my_message_detail_ac_exist_Btn, DrawableTools.buildRoundRectDrawable(UITools.XW(10), 0xffbcbcbc));
		LinearLayout.LayoutParams lp6= (LinearLayout.LayoutParams) my_message_detail_ac_exist_Btn
				.getLayoutParams();
		lp6.setMargins(UITools.XW(20), UITools.XH(60), UITools.XW(20), UITools.XH(20));
		
		MyMessageItem mItem = (MyMessageItem) getIntent().getSerializableExtra(EXT_MESSAGE_ITEM);
		LogsTool.i("--->UN messageDetail : " + mItem);
		// When the extra is absent, refreshAgreeState is never called, so agree and refuse never
		// receive click listeners.
		if(mItem != null) {
			// 0 表示未读
			if(mItem.getState() == 0) {
				// Only unread (state 0) messages trigger the mark-as-read call, so reopening an
				// already read message sends no request.
				UserMessageService.getInstance().updateStateMsg(getContext(), mItem.getId());
			}
			mFamilyId = (mItem.getFamilyMember() == null )? "" : mItem.getFamilyMember().getFamily();
			my_message_detail_ac_name_Tv.setText(mItem.getSender() == null ? null : mItem.getSender().getUserName());
			my_message_detail_ac_date_Tv.setText(mItem.getCreateDate());
			my_message_detail_ac_desc_Tv.setText(mItem.getContent());
			// A message without a family member passes -1, which falls to the default branch and
			// hides both the button row and the status button.
			refreshAgreeState((mItem.getFamilyMember() == null) ? -1 : mItem.getFamilyMember().getState());
		}
	}
	
	/**
	 * 按处理状态刷新按钮显示
	 */
	private void refreshAgreeState(int state) {
		// State 0 is the only case that attaches listeners to agree and refuse; states 1 to 4
		// detach them and show the status button with fixed text, so an answered invitation cannot
		// be answered again.
		switch (state) {
		case 0: // 尚未处理过
			 my_message_detail_ac_nonexist_ll.setVisibility(View.VISIBLE);
			 my_message_detail_ac_exist_Btn.setVisibility(View.GONE);
			 my_message_detail_ac_agree_Btn.setOnClickListener(this);
			 my_message_detail_ac_refuse_Btn.setOnClickListener(this);
			 break;
		case 1: // 已同意
			 my_message_detail_ac_nonexist_ll.setVisibility(View.GONE);
			 my_message_detail_ac_exist_Btn.setVisibility(View.VISIBLE);
			 my_message_detail_ac_exist_Btn.setText("已接受");
			 my_message_detail_ac_agree_Btn.setOnClickListener(null);
			 my_message_detail_ac_refuse_Btn.setOnClickListener(null);
			 break;
		case 2: // 已拒绝
			 my_message_detail_ac_nonexist_ll.setVisibility(View.GONE);
			 my_message_detail_ac_exist_Btn.setVisibility(View.VISIBLE);
			 my_message_detail_ac_exist_Btn.setText("已拒绝");
			 my_message_detail_ac_agree_Btn.setOnClickListener(null);
			 my_message_detail_ac_refuse_Btn.setOnClickListener(null);
			 break;
		case 3: // 已离开家庭组
			 my_message_detail_ac_nonexist_ll.setVisibility(View.GONE);
			 my_message_detail_ac_exist_Btn.setVisibility(View.VISIBLE);
			 my_message_detail_ac_exist_Btn.setText("您已离开家庭组");
			 my_message_detail_ac_agree_Btn.setOnClickListener(null);
			 my_message_detail_ac_refuse_Btn.setOnClickListener(null);
			 break;
		case 4: // 对方已取消邀请
			 my_message_detail_ac_nonexist_ll.setVisibility(View.GONE);
			 my_message_detail_ac_exist_Btn.setVisibility(View.VISIBLE);
			 my_message_detail_ac_exist_Btn.setText("对方已取消邀请");
			 my_message_detail_ac_agree_Btn.setOnClickListener(null);
			 my_message_detail_ac_refuse_Btn.setOnClickListener(null);
			 break;
		default:
			 my_message_detail_ac_nonexist_ll.setVisibility(View.GONE);
			 my_message_detail_ac_exist_Btn.setVisibility(View.GONE);
			 break;
		}		
	}

	@Override
	public void setListener() {
		// Only the back button is wired here; agree and refuse get this listener from
		// refreshAgreeState(0) instead.
		top_back_imgBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_imgBtn:
			hiddenSoftKeyBoard(v);
			finish();
			break;
		case R.id.my_message_detail_ac_refuse_Btn: // 拒绝事件
			LogsTool.i("--->UN 拒绝事件！");
			// The code sent is the same one refreshAgreeState uses for the refused state, so the
			// callback can pass it straight back: refuse sends 2, and on success
			// refreshAgreeState(2) shows the refused text.
			int state_refuse = 2;
			HttpInterImpl.getInstance().familyAccount2memberAgree(new MemberAgreeCallback(state_refuse), mFamilyId, state_refuse);
			break;
		case R.id.my_message_detail_ac_agree_Btn: // 同意事件
			LogsTool.i("--->UN 同意事件！");
			int state_agree = 1;
			HttpInterImpl.getInstance().familyAccount2memberAgree(new MemberAgreeCallback(state_agree), mFamilyId, state_agree);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求反馈回调
	 */
	private class MemberAgreeCallback extends RequestCallBack<String> {

		/**
		 * Records whether this request was an agree (1) or a refuse (2), because the reply is
		 * checked only for its status code.
		 */
		private int state;

		public MemberAgreeCallback(int state) {
			this.state = state; // 标识是拒绝还是接受
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Any status other than 200 only shows a retry toast and leaves the buttons active, so
			// the user can try again.
			if(responseInfo.statusCode != 200) {
				ToastUtils.showCenterToast("操作失败,请稍后重试.", getContext());
			} else {
				if(state == 1) { // 接受
					ToastUtils.showCenterToast("已发送同意消息", getContext());
					// Redrawing with state 1 hides the agree/refuse row and removes their
					// listeners.
					refreshAgreeState(1);
				} else if(state == 2) { // 拒绝
					ToastUtils.showCenterToast("已发送拒绝消息", getContext());
					refreshAgreeState(2);
				}
			}
		}
	}


}
