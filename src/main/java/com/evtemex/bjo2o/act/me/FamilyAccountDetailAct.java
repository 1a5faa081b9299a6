/*
 * Shows one family member's avatar, name and join state, taken from the item and family id that
 * FamilyAccountAct puts into the launching intent. initView also sets up the single action button
 * from that item. The current user gets an exit button, a member whose state is "0" gets a
 * cancel-invitation button, and for anyone else the button is hidden. The button's tag records its
 * action, and onClick reads the tag to call exit or cancelRequest on FamilyAccountLogicService.
 * The callbacks of those calls toast the outcome.
 */
package com.evtemex.bjo2o.act.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.bean.FamilyAccountItem;
import com.evtemex.bjo2o.common.config.ImageLoaderOptions;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.logicservice.familyaccount.FamilyAccountLogicService;
import com.evtemex.bjo2o.tools.DrawableTools;
import com.evtemex.bjo2o.tools.TextTools;
import com.evtemex.bjo2o.tools.ToastUtils;
import com.evtemex.bjo2o.tools.UITools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 家庭成员账户详情
 */
@ContentView(R.layout.act_familyaccount_detail)
public class FamilyAccountDetailAct extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; FamilyAccountAct fills both when it opens this screen.
     */
    public static final String EXT_FAMILY_ACC_ITEM = "fitem", EXT_FAMILY_ACC_ID = "fid";
    /**
     * Tag values stored on the action button so that one click handler can tell exiting from
     * cancelling.
     */
    private static final int BTN_TAG_EXIT_FALIMY = 1, BTN_TAG_CANCEL_REQUEST = 2;
    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;
    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;
    @ViewInject(R.id.top_right_imgBtn)
    private ImageButton top_right_imgBtn;
    @ViewInject(R.id.family_detail_ac_header_imgV)
    private ImageView family_detail_ac_header_imgV;
    @ViewInject(R.id.family_detail_ac_name_Tv)
    private TextView family_detail_ac_name_Tv;
    @ViewInject(R.id.family_detail_ac_integral_Tv)
    private TextView family_detail_ac_integral_Tv;
    @ViewInject(R.id.family_detail_ac_exit_Btn)
    private Button family_detail_ac_exit_Btn;
    private FamilyAccountItem mFamilyAccountItem;
    private String mFamilyId;

    @Override
    public void setContentView() {
        ViewUtils.inject(this);
    }

    @Override
    public void initView() {
        top_center_tx.setText("账户详情");
        top_right_imgBtn.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams cacheLp = (LinearLayout.LayoutParams) family_detail_ac_header_imgV.getLayoutParams();
        // Width and height both use XW, so the avatar stays square.
        cacheLp.width = UITools.XW(118);
        cacheLp.height = UITools.XW(118);
        cacheLp.setMargins(0, UITools.XH(40), 0, UITools.XH(20));

        LinearLayout.LayoutParams cacheLp1 = (LinearLayout.LayoutParams) family_detail_ac_integral_Tv.getLayoutParams();
        cacheLp1.setMargins(0, UITools.XH(40), 0, 0);
        UITools.setBackgroundDrawable(family_detail_ac_exit_Btn, DrawableTools.buildRoundRectDrawable(UITools.XW(10), 0xFFBCBCBC));
        LinearLayout.LayoutParams cacheLp2 = (LinearLayout.LayoutParams) family_detail_ac_exit_Btn.getLayoutParams();
        cacheLp2.setMargins(UITools.XW(20), UITools.XH(60), UITools.XW(20), UITools.XH(20));

        // Both extras are read here. If the item is missing, the views keep their layout defaults
        // and the action button never gets a click listener.
        mFamilyId = getIntent().getStringExtra(EXT_FAMILY_ACC_ID);
        mFamilyAccountItem = (FamilyAccountItem) getIntent().getSerializableExtra(EXT_FAMILY_ACC_ITEM);
        if (mFamilyAccountItem != null) {
            ImageLoader.getInstance().displayImage(mFamilyAccountItem.getHeadUrl(), family_detail_ac_header_imgV, ImageLoaderOptions.buildDisplayImageOptions(ImageLoaderOptions._DEF_USER_RES_ID, UITools.XW(59)));
            String userName = mFamilyAccountItem.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                // Non-empty names pass through TextTools.phoneNoEncode with the "****" mask before
                // display; null or empty names are set as they are.
                userName = TextTools.phoneNoEncode(userName, "****");
            }
            family_detail_ac_name_Tv.setText(userName);
            String displayState = TextTools.formatFamilyJoinState(mFamilyAccountItem.getState());
            // When formatFamilyJoinState gives no text, the state view is set to GONE, which also
            // removes the space it would take.
            if (displayState == null || displayState.length() == 0) {
                family_detail_ac_integral_Tv.setVisibility(View.GONE);
            } else {
                family_detail_ac_integral_Tv.setVisibility(View.VISIBLE);
                family_detail_ac_integral_Tv.setText(displayState);
            }

            // 自己可退出家庭，未接受的邀请可取消
            if (UserInfoService.getInstance().getUserId().equals(String.valueOf(mFamilyAccountItem.getId()))) {
                family_detail_ac_exit_Btn.setVisibility(View.VISIBLE);
                family_detail_ac_exit_Btn.setText("退出家庭账户");
                family_detail_ac_exit_Btn.setTag(BTN_TAG_EXIT_FALIMY);
                family_detail_ac_exit_Btn.setOnClickListener(this);

            } else if ("0".equals(mFamilyAccountItem.getState())) {
                family_detail_ac_exit_Btn.setVisibility(View.VISIBLE);
                family_detail_ac_exit_Btn.setText("取消邀请");
                family_detail_ac_exit_Btn.setTag(BTN_TAG_CANCEL_REQUEST);
                family_detail_ac_exit_Btn.setOnClickListener(this);
            } else {
                // INVISIBLE, unlike GONE, keeps the button's space in the layout. The listener is
                // cleared so the button carries no action.
                family_detail_ac_exit_Btn.setVisibility(View.INVISIBLE);
                family_detail_ac_exit_Btn.setOnClickListener(null);
            }
        }

    }

    @Override
    public void setListener() {
        // The action button is not wired here; initView attaches its listener only when it has an
        // action.
        top_back_imgBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.top_back_imgBtn:
                hiddenSoftKeyBoard(v);
                finish();
                break;
            case R.id.family_detail_ac_exit_Btn:
                // The tag is the Integer that initView set; the null check covers a button that
                // never received a tag.
                Integer btnTag = (Integer) v.getTag();
                if (mFamilyAccountItem == null || btnTag == null) {
                    ToastUtils.showCenterToast("数据异常", getContext());
                } else {
                    if (btnTag.intValue() == BTN_TAG_EXIT_FALIMY) {
                        // Both requests send the family id from the intent together with the shown
                        // member's id. A tag matching neither constant does nothing.
                        FamilyAccountLogicService.getInstance().exit(new MemberExitCallback(), mFamilyId, mFamilyAccountItem.getId());
                    } else if (btnTag.intValue() == BTN_TAG_CANCEL_REQUEST) {
                        FamilyAccountLogicService.getInstance().cancelRequest(new MemberCancelRequestCallback(), mFamilyId, mFamilyAccountItem.getId());
                    }
                }
                break;
        }
    }

    /**
     * Callback for the exit request. Transport failures are ignored, and a completed request only
     * shows a toast, without closing the screen or changing the button.
     */
    private class MemberExitCallback extends RequestCallBack<String> {
        @Override
        public void onFailure(HttpException error, String msg) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Any status other than 200 is reported as a failure, and the toast asks the user to
            // try again.
            if (responseInfo.statusCode == 200) {
                ToastUtils.showCenterToast("退出家庭成功", getContext());
            } else {
                ToastUtils.showCenterToast("退出家庭失败,请重新尝试.", getContext());
            }
        }
    }

    /**
     * Callback for cancelling an invitation. It reports the outcome the same way as
     * MemberExitCallback and leaves the screen unchanged.
     */
    private class MemberCancelRequestCallback extends RequestCallBack<String> {
        @Override
        public void onFailure(HttpException error, String msg) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (responseInfo.statusCode == 200) {
                ToastUtils.showCenterToast("取消邀请成功", getContext());
            } else {
                ToastUtils.showCenterToast("取消邀请失败,请重新尝试.", getContext());
            }

        }
    }
}
