/*
 * Shows the feedback screen, with a text field for the advice and one for a phone number. initView
 * titles the page and turns the title bar's right button into a visible submit button in its own
 * color. setListener wires back and submit to onClick, and back hides the soft keyboard before
 * finishing.
 */
package com.evtemex.bjo2o.act.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * [功能说明：意见反馈]
 * 
 * 
 */
@ContentView(R.layout.act_advice_feedback)
public class AdviceFeedbackAct extends BaseActivity implements View.OnClickListener{


	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	
	@ViewInject(R.id.top_right_btn)
	private Button top_right_btn;//右侧「提交按钮」
	
	@ViewInject(R.id.adviceFeedback__edit)
	private EditText adviceFeedback__edit;
	@ViewInject(R.id.adviceFeedback__phone_edit)
	private EditText adviceFeedback__phone_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		ViewUtils.inject(this);
	}
	

	@Override
	public void initView() {
		top_center_tx.setText("意见反馈");
		
		top_right_btn.setVisibility(View.VISIBLE);
		top_right_btn.setText("提交");
		top_right_btn.setTextColor(getResources().getColor(R.color.adviceFeedback_submit_color));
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
		case R.id.top_back_imgBtn:// 返回按钮
			hiddenSoftKeyBoard(v);
			finish();
			break;
		case R.id.top_right_btn:// 提交按钮
			hiddenSoftKeyBoard(v);
			break;
		}
	}
}
