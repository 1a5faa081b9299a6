/*
 * First step of inviting a family member. The user types a phone number, which is checked locally
 * with Utils.isMobileNO and then sent to FamilyAccountLogicService.checkUserState.
 * CheckUserCallback parses the reply into a CacheUserDetail. When the user exists, it opens
 * AddFamilyAccountConfirmAct with the number and the parsed user; otherwise it shows a toast. The
 * title-bar help button opens ShowHtmlTextAct with a fixed explanation text.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.act.common.ShowHtmlTextAct;
import com.evtemex.bjo2o.bean.CacheUserDetail;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.familyaccount.FamilyAccountLogicService;
import com.evtemex.bjo2o.tools.DrawableTools;
import com.evtemex.bjo2o.tools.ToastUtils;
import com.evtemex.bjo2o.tools.UITools;
import com.evtemex.bjo2o.tools.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * [功能说明： 添加家庭账户]
 * 
 * 
 */
@ContentView(R.layout.act_add_familyaccount)
public class AddFamilyAccountAct extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;//右侧帮助按钮

	@ViewInject(R.id.add_family_ac_header_imgV)
	private ImageView add_family_ac_header_imgV;
    @ViewInject(R.id.add_family_ac_tel_Etv)
    private EditText add_family_ac_tel_Etv;
    @ViewInject(R.id.add_family_ac_desc_Tv)
    private TextView add_family_ac_desc_Tv;
    @ViewInject(R.id.add_family_ac_join_Btn)
    private Button add_family_ac_join_Btn;
	
	@Override
	public void setContentView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		top_center_tx.setText("家庭账户");
		
		top_right_imgBtn.setImageResource(R.drawable.me_setting);
		top_right_imgBtn.setVisibility(View.VISIBLE);

        // 图片大小
        LinearLayout.LayoutParams cacheLp = (LinearLayout.LayoutParams) add_family_ac_header_imgV.getLayoutParams();
        // The cast requires the image's parent to be a LinearLayout; both sides get the same XW
        // value, so the avatar stays square.
        cacheLp.width = UITools.XW(118);
        cacheLp.height = UITools.XW(118);
        cacheLp.setMargins(0, UITools.XH(40), 0, UITools.XH(40));

        // The join button gets a rounded rectangle built in code, in the logout color.
        UITools.setBackgroundDrawable(add_family_ac_join_Btn,
                DrawableTools.buildRoundRectDrawable(UITools.XW(10), getResources().getColor(R.color.setting_logout_color)));
        // COMPLEX_UNIT_PX makes the size a raw pixel count instead of scaled sp.
        add_family_ac_join_Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(35));
        LinearLayout.LayoutParams cacheLp1 = (LinearLayout.LayoutParams) add_family_ac_join_Btn.getLayoutParams();
        cacheLp1.setMargins(UITools.XW(20), UITools.XH(60), UITools.XW(20), UITools.XH(20));
	}


	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		top_right_imgBtn.setOnClickListener(this);

        add_family_ac_join_Btn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_imgBtn:// 返回按钮
			hiddenSoftKeyBoard(v);
			finish();
			break;
		case R.id.top_right_imgBtn:// 小问号点击，跳转到说明
            Intent intent = new Intent();
            intent.putExtra(ShowHtmlTextAct.EXT_TITLE, "家庭账户说明");
            intent.putExtra(ShowHtmlTextAct.EXT_CONTENT, getResources().getString(R.string.about_family_account));
            jump2Act(ShowHtmlTextAct.class, intent);
			break;
		case R.id.add_family_ac_join_Btn:
		    // The number is taken exactly as typed, with no trimming; only a number that passes
		    // Utils.isMobileNO reaches the server.
		    String tel = add_family_ac_tel_Etv.getText().toString();
		    if(Utils.isMobileNO(tel)){
		        // Each tap creates a new callback holding this number, so the confirm page gets
		        // the number that was checked even if the field is edited while the request runs.
		        FamilyAccountLogicService.getInstance().checkUserState(new CheckUserCallback(tel), tel);
		    }
		    else{
		        ToastUtils.showToast("无效的手机号码", getContext());
		    }
			break;
		}
	}
	
	private class CheckUserCallback extends RequestCallBack<String> {

	    private String tel;
        
        public CheckUserCallback(String tel){
            this.tel = tel;
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            CacheUserDetail user = HttpLogicService.getInstance().parseJson4Object(responseInfo.result, CacheUserDetail.class);
            // A null parse result and a user without an id both count as not registered, and the
            // toast asks for the other person to register first.
            if(user != null && !TextUtils.isEmpty(user.getId())){
                Intent intent = new Intent();
                // The user object travels as an extra, and the confirm page reads it back with
                // getSerializableExtra.
                intent.putExtra(AddFamilyAccountConfirmAct.EXTR_TEL, tel);
                intent.putExtra(AddFamilyAccountConfirmAct.EXTR_USER, user);
                jump2Act(AddFamilyAccountConfirmAct.class, intent);
            }
            else{
                ToastUtils.showCenterToast("邀请失败，请先邀请对方注册", getContext());
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Every HTTP failure gets the same network toast; the error and message are dropped.
            ToastUtils.showCenterToast("网络不给力", getContext());
        }
    }
}
