/*
 * Shows the about page with a back button and a user protocol row. Tapping the row builds an
 * Intent that carries a title from the string resources and the URL held in
 * Constant.UserProtocol_Http, and opens ShowWebViewAct with it. The back button hides the soft
 * keyboard and then finishes.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.act.common.ShowWebViewAct;
import com.evtemex.bjo2o.common.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * [功能说明：关于我们]
 * 
 * 
 */
@ContentView(R.layout.act_about)
public class AboutAct extends BaseActivity implements View.OnClickListener{


	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	
	@ViewInject(R.id.top_right_btn)
	private Button top_right_btn;

	@ViewInject(R.id.about_userProtocol_arrow_tX)
	private TextView about_userProtocol_arrow_tX;
	@ViewInject(R.id.about_userProtocol_rl)
	private RelativeLayout about_userProtocol_rl;
	@ViewInject(R.id.about_companyWX_rl)
	private RelativeLayout about_companyWX_rl;
	@ViewInject(R.id.about_companyWX__info_tX)
	private TextView about_companyWX__info_tX;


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
		top_center_tx.setText("关于我们");
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);

		// The protocol row is the only content row given this listener; the other rows and text
		// views do not react to taps.
		about_userProtocol_rl.setOnClickListener(this);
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
		case R.id.about_userProtocol_rl:
		    Intent data = new Intent();
		    // The keys are taken from ShowWebViewAct so they match what its initView reads; any
		    // other key would leave the title or the URL null there.
		    data.putExtra(ShowWebViewAct.EXT_TITLE, getResources().getString(R.string.user_service_protocol_Title));
		    String userProtocol = Constant.UserProtocol_Http;
		    data.putExtra(ShowWebViewAct.EXT_URL, userProtocol);
            // The Intent only carries the extras; the target class is passed to jump2Act
            // separately.
            jump2Act(ShowWebViewAct.class, data);
			break;
		}
	}
}
