/*
 * Shows the members of the user's family account as a list and links to screens for adding members
 * and for member details. Each onResume fetches the members again through
 * FamilyAccountLogicService. The callback parses the response into a FamilyAccount, keeps its id
 * in mFamilyId, and hands the invitees to the adapter with the current user moved to the front. A
 * fixed header row opens AddFamilyAccountAct, and tapping a list row passes mFamilyId and that
 * row's item to FamilyAccountDetailAct. The top-right icon opens an explanation page in
 * ShowHtmlTextAct.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.act.common.ShowHtmlTextAct;
import com.evtemex.bjo2o.act.me.widget.FamilyAccountItemView;
import com.evtemex.bjo2o.adapter.FamilyAccountAdapter;
import com.evtemex.bjo2o.bean.FamilyAccount;
import com.evtemex.bjo2o.bean.FamilyAccountItem;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.logicservice.familyaccount.FamilyAccountLogicService;
import com.evtemex.bjo2o.tools.DrawableTools;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.UITools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

@ContentView(R.layout.act_familyaccount)
public class FamilyAccountAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * View id given to the add-member header so onClick can tell it apart from the toolbar
     * buttons, which use resource ids. It must not equal any R.id value that onClick switches on.
     */
    private static final int ADD_FAMILY_ACC_ITEM_ID = 1000001;
    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;
    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;
    @ViewInject(R.id.top_right_imgBtn)
    private ImageButton top_right_imgBtn;
    @ViewInject(R.id.family_ac_content_ll)
    private LinearLayout family_ac_content_ll;
    @ViewInject(R.id.family_ac_listV)
    private ListView family_ac_listV;
    private FamilyAccountAdapter mFamilyAccountAdapter;
    /**
     * Header row built in code, so it is not one of the adapter's items.
     */
    private FamilyAccountItemView mAddItemView;

    /**
     * Family id from the last parsed member response; it stays null until then and is passed to
     * the detail screen with each row click.
     */
    private String mFamilyId;

    @Override
    public void setContentView() {
        ViewUtils.inject(this);
    }

    @Override
    public void initView() {
        top_center_tx.setText("家庭账户");
        top_right_imgBtn.setImageResource(R.drawable.me_about_family_account);
        top_right_imgBtn.setVisibility(View.VISIBLE);
        // The background bitmap is loaded synchronously from assets on the calling thread before
        // being wrapped as a drawable.
        Bitmap bmp = ImageLoader.getInstance().loadImageSync("assets://me_family_account_bkg.png");
        UITools.setBackgroundDrawable(family_ac_content_ll, DrawableTools.createDrawable(bmp));
        LinearLayout.LayoutParams listLp = (LinearLayout.LayoutParams) family_ac_listV.getLayoutParams();
        listLp.setMargins(UITools.XW(55), UITools.XH(140), UITools.XW(55), UITools.XH(20));
        family_ac_listV.setDividerHeight(UITools.XH(30));
        mFamilyAccountAdapter = new FamilyAccountAdapter(getContext());
        mAddItemView = new FamilyAccountItemView(getContext());
        // On Android versions before 4.4, ListView accepts header views only before setAdapter, so
        // this call must stay above setAdapter. The header also shifts every adapter row's list
        // position by one.
        family_ac_listV.addHeaderView(mAddItemView);
        family_ac_listV.setAdapter(mFamilyAccountAdapter);
        mAddItemView.setData(new FamilyAccountItem("添加家庭用户"));
        // This custom id routes the header's clicks to the ADD_FAMILY_ACC_ITEM_ID case in onClick.
        mAddItemView.setId(ADD_FAMILY_ACC_ITEM_ID);
        mAddItemView.setIcon(DrawableTools.buildLayerDrawable());
    }

    @Override
    public void setListener() {
        top_back_imgBtn.setOnClickListener(this);
        top_right_imgBtn.setOnClickListener(this);
        // The header gets its own click listener, so its taps go through onClick rather than
        // onItemClick.
        mAddItemView.setOnClickListener(this);
        family_ac_listV.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after returning from the add or detail
        // screens.
        FamilyAccountLogicService.getInstance().getMyMembers(mMembersCallback);
    }

    private RequestCallBack<String> mMembersCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> result) {
            LogsTool.i("--->UN 获取家庭账号列表：" + result.result);
            FamilyAccount data = HttpLogicService.getInstance().parseJson4Object(result.result, FamilyAccount.class);
            // When parsing gives null, the list is cleared and mFamilyId keeps its previous value.
            if (data == null) {
                mFamilyAccountAdapter.setItems(null);
            } else {
                mFamilyId = data.getId();
                if (data.getInvitees() != null && data.getInvitees().size() != 0) {
                    //将自己移动到列表最前
                    List<FamilyAccountItem> invitees = data.getInvitees();
                    FamilyAccountItem myAccountItem = null;
                    // The scan runs from the end and stops at the first match, so if the user's id
                    // occurs twice, only the later entry moves. Example: invitees [A, Me, B]
                    // become [Me, A, B].
                    for (int i = invitees.size() - 1; i >= 0; i--) {
                        if (UserInfoService.getInstance().getUserId().equals(invitees.get(i).getId())) {
                            LogsTool.i("--->UN 发现自己");
                            myAccountItem = invitees.remove(i);
                            break;
                        }
                    }
                    // When the user is not among the invitees, the order is left as the server
                    // sent it.
                    if (myAccountItem != null) {
                        invitees.add(0, myAccountItem);
                    }
                    // The adapter receives the bean's own list, reordered in place.
                    mFamilyAccountAdapter.setItems(invitees);
                } else {
                    // A missing or empty invitee list is passed as null, the same as a failed
                    // parse.
                    mFamilyAccountAdapter.setItems(null);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.top_back_imgBtn:
                hiddenSoftKeyBoard(v);
                finish();
                break;
            case R.id.top_right_imgBtn:
                Intent intent = new Intent();
                intent.putExtra(ShowHtmlTextAct.EXT_TITLE, "家庭账户说明");
                intent.putExtra(ShowHtmlTextAct.EXT_CONTENT, getResources().getString(R.string.about_family_account));
                jump2Act(ShowHtmlTextAct.class, intent);
                break;
            // Reached only through the header view, whose id initView set to this constant.
            case ADD_FAMILY_ACC_ITEM_ID:
                jump2Act(getContext(), AddFamilyAccountAct.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header attached, parent.getAdapter() is the ListView's header-wrapping adapter.
        // Its position and count both include the header row, and the bounds check keeps getItem
        // inside that range.
        if (parent != null && parent.getAdapter() != null && position >= 0 && position < parent.getAdapter().getCount()) {
            Intent intent = new Intent();
            intent.putExtra(FamilyAccountDetailAct.EXT_FAMILY_ACC_ID, mFamilyId);
            // The item is cast to Serializable because the detail screen reads it back with
            // getSerializableExtra.
            intent.putExtra(FamilyAccountDetailAct.EXT_FAMILY_ACC_ITEM, (Serializable) parent.getAdapter().getItem(position));
            jump2Act(FamilyAccountDetailAct.class, intent);
        }
    }
}
