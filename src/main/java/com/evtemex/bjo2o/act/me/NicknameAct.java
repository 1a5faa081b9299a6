/*
 * Lets the user change their nickname. The top-right button reads the edit box, rejects empty
 * input with a toast, and sends anything else through HttpInterImpl.putNick. On a 200 reply the
 * returned account JSON is parsed into AccountSuccessBean and stored through UserInfoService
 * before the screen closes. On other status codes, the body's code field is turned into a message
 * by ShowMsgStatus.
 */
package com.evtemex.bjo2o.act.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.bean.AccountSuccessBean;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.http.ShowMsgStatus;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
@ContentView(R.layout.act_nickname)
public class NicknameAct extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_right_btn)
	private Button top_right_btn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.nickName__edit)
	private EditText nickName__edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		// Fills the @ViewInject fields; initView and setListener use those fields and need this to
		// have run first.
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		top_center_tx.setText("修改昵称");
		// The top-right button acts as the save action on this screen, so it is made visible.
		top_right_btn.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_imgBtn:
			hiddenSoftKeyBoard(v);
			finish();
			break;
		case R.id.top_right_btn: 
			setNickClick();
			break;
		}
	}

	private void setNickClick() {
		String nick = nickName__edit.getText().toString();
		// TextUtils.isEmpty rejects only an empty string; a nickname made of spaces passes and is
		// sent unchanged.
		if (TextUtils.isEmpty(nick)) {
			showToast("请输入昵称！");
		} else {
			httpPutNick(nick);
		}
	}

	private void httpPutNick(String nick) {
		HttpInterImpl.getInstance().putNick(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failures are only logged, so the screen stays open with the typed nickname still
				// in place.
				LogsTool.e("httpPutNick>>>>Failure" + error.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogsTool.e("httpPutNick>>>>"+ responseInfo.result);
				if (responseInfo.statusCode == 200) {
					// 成功，更新本地存储的数据
					AccountSuccessBean userBean = HttpLogicService.getInstance().parseJson(responseInfo.result, AccountSuccessBean.class);
					UserInfoService.getInstance().updateUserDetail(userBean);
					hiddenSoftKeyBoard(nickName__edit);
					showCenterToast("修改昵称成功");
					finish();
				} else {
					try {
						JSONObject json = new JSONObject(
								responseInfo.result);
						// optInt yields 0 when the body has no "code" field, so ShowMsgStatus then
						// receives 0; a body that is not JSON throws JSONException, and no toast
						// appears.
						String msg = ShowMsgStatus.show(json.optInt("code"));
						showCenterToast(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, nick);
	}
}
