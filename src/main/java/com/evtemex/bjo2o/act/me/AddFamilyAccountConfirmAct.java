/*
 * Second step of inviting a family member: shows the user found in the first step and sends the
 * invitation. initView reads the CacheUserDetail extra, loads its avatar and shows its nickname.
 * The join button reads the phone extra and calls FamilyAccountLogicService.addMember with
 * mAddMemberCallback. That callback treats only HTTP 200 as success and routes any other status to
 * onFailure, which shows a toast chosen by ShowMsgStatus from the code in the response body.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.act.common.ShowHtmlTextAct;
import com.evtemex.bjo2o.bean.AddFamilyAccountMember;
import com.evtemex.bjo2o.bean.CacheUserDetail;
import com.evtemex.bjo2o.common.config.ImageLoaderOptions;
import com.evtemex.bjo2o.http.ShowMsgStatus;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.familyaccount.FamilyAccountLogicService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.ToastUtils;
import com.evtemex.bjo2o.tools.UITools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [功能说明： 添加家庭账户确认窗口]
 * 
 * 
 */
@ContentView(R.layout.act_add_familyaccount_confirm)
public class AddFamilyAccountConfirmAct extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys filled by AddFamilyAccountAct: the phone number that was checked and the user
     * parsed from the server reply.
     */
    public static final String EXTR_USER = "user";
    public static final String EXTR_TEL = "tel";

	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;//右侧帮助按钮

	@ViewInject(R.id.add_family_cfm_ac_header_imgV)
	private ImageView add_family_cfm_ac_header_imgV;
    @ViewInject(R.id.add_family_cfm_ac_tel_Tv)
    private TextView add_family_cfm_ac_tel_Tv;
    @ViewInject(R.id.add_family_cfm_ac_desc_Tv)
    private TextView add_family_cfm_ac_desc_Tv;
    @ViewInject(R.id.add_family_cfm_ac_join_Btn)
    private Button add_family_cfm_ac_join_Btn;
	
    /**
     * Stays null when the extra is missing, and then the avatar and name keep what the layout
     * gives them.
     */
    private CacheUserDetail mCacheUserDetail;
	@Override
	public void setContentView() {
		ViewUtils.inject(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	@Override
	public void initView() {
		top_center_tx.setText("家庭账户");
		
		top_right_imgBtn.setImageResource(R.drawable.me_setting);
		top_right_imgBtn.setVisibility(View.VISIBLE);

        // 图片大小
        LinearLayout.LayoutParams cacheLp = (LinearLayout.LayoutParams) add_family_cfm_ac_header_imgV.getLayoutParams();
        cacheLp.width = UITools.XW(118);
        cacheLp.height = UITools.XW(118);
        cacheLp.setMargins(0, UITools.XH(40), 0, UITools.XH(20));

        // Unlike the first step, this button takes its background from a drawable resource rather
        // than one built in code.
        add_family_cfm_ac_join_Btn.setBackgroundResource(R.drawable.selector_logout_btn);
        add_family_cfm_ac_join_Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(35));
        LinearLayout.LayoutParams cacheLp1 = (LinearLayout.LayoutParams) add_family_cfm_ac_join_Btn.getLayoutParams();
        cacheLp1.setMargins(UITools.XW(20), UITools.XH(60), UITools.XW(20), UITools.XH(20));
        
        mCacheUserDetail = (CacheUserDetail) getIntent().getSerializableExtra(EXTR_USER);
        if(mCacheUserDetail != null){
            ImageLoader.getInstance().displayImage(mCacheUserDetail.getHeadUrl(), add_family_cfm_ac_header_imgV,
                    ImageLoaderOptions.buildDisplayImageOptions(ImageLoaderOptions._DEF_USER_RES_ID,UITools.XW(59)));
            // The user name is the fallback for an empty nickname; a nickname "" with a user name
            // "u1" shows "u1".
            String s = TextUtils.isEmpty(mCacheUserDetail.getNickName()) ? mCacheUserDetail.getUserName() : mCacheUserDetail.getNickName();
            add_family_cfm_ac_tel_Tv.setText(s);
        }
	}


	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		top_right_imgBtn.setOnClickListener(this);

        add_family_cfm_ac_join_Btn.setOnClickListener(this);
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
		case R.id.add_family_cfm_ac_join_Btn:
            String tel = getIntent().getStringExtra(EXTR_TEL);
            // Without a number there is nothing to invite, so a data-error toast is shown and no
            // request is sent; returning here ends onClick just as break would.
            if(tel == null){
                ToastUtils.showToast("数据异常", getContext());
                return;
            }
            // Each tap sends a new request through the same callback field.
            FamilyAccountLogicService.getInstance().addMember(mAddMemberCallback, tel);
			break;
		}
	}
	
    private RequestCallBack<String> mAddMemberCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            try {
                // The body is expected to be JSON with a numeric code; optInt gives 0 when the
                // code is absent. A body that is not JSON, such as a connection error, is told as
                // a network failure.
                JSONObject jsonObject = new JSONObject(msg);
                int code = jsonObject.optInt("code");
                String msgCode = ShowMsgStatus.show(code);
                showCenterToast(msgCode);

            } catch (JSONException e) {
                e.printStackTrace();
                showCenterToast("网络不给力");
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> result) {
            // On status 200 the body is parsed as AddFamilyAccountMember, and the success toast
            // appears only when parsing gives an object; otherwise nothing is shown.
            if (result.statusCode == 200) {
                AddFamilyAccountMember member = HttpLogicService.getInstance().parseJson4Object(result.result,AddFamilyAccountMember.class);
                LogsTool.i("--->UN 查看member："+member);
                if(member != null){
                    ToastUtils.showCenterToast("已成功发送邀请", getContext());
                }
                return;
            }
            // Any other status is passed to onFailure with the body as its message, so a JSON body
            // with a code is shown through ShowMsgStatus just like a real failure.
            onFailure(new HttpException(result.statusCode, result.result),result.result);
        }
    };
    
}
