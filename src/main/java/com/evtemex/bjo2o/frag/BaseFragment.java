/*
 * Base for the app's fragments: subclasses supply setContentView, initView and setListener. The
 * helpers start activities with a left-slide transition, optionally routing to a login screen, or
 * show a not-yet-open tips dialog.
 */
package com.evtemex.bjo2o.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.view.CryTipsDialog;

public abstract  class BaseFragment extends AbsBaseReceiverFragment{
    /**
     * 设置视图
     */
    public abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化视图
     */
    public abstract void initView();

    /**
     * 设置监听器
     */
    public abstract void setListener();

    public void jump2Act(Context packageContext, Class<?> cls){
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Only the extras of copyIntentDatas are copied into a new intent aimed at cls; its action and
     * target are ignored.
     */
    public void jump2Act(Class<? extends Context> cls,Intent copyIntentDatas){
        Intent intent = new Intent(this.getActivity(), cls);
        if(copyIntentDatas != null){
            intent.putExtras(copyIntentDatas);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * The login check happens at call time; a logged-out user goes to loginCls, and nothing
     * records the requested cls.
     */
    public void jump2Act4LoginJudge(Context packageContext, Class<?> cls, Class<?> loginCls){
        Intent intent;
        if(UserInfoService.getInstance().isUserLogin())
            intent = new Intent(packageContext, cls);
        else
            intent = new Intent(packageContext, loginCls);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * 未开放对话框
     */
    public void createCryTipsDialog(Context context) {
        // The view is inflated from the fragment's activity, while the dialog itself uses the
        // passed context.
        View dlgView = getActivity().getLayoutInflater().inflate(R.layout.dialog_view_cry, null);
        CryTipsDialog builder = new CryTipsDialog(context, 10, 0, dlgView, R.style.dialog);
        builder.show();
    }
}
