/*
 * Base of the app's activities; it fixes the order in which a screen is built and keeps the
 * activity list in AppManager up to date. onCreate calls the subclass hooks setContentView,
 * initView and setListener in that order. It then records the device id and, if isLogin returns
 * true, the user id from getUserId. Helpers cover page jumps with a slide animation, toasts,
 * screen size, text with fallbacks and the soft keyboard.
 */
package com.evtemex.bjo2o.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.bjo2o.AppManager;
import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.tools.UITools;
import com.evtemex.bjo2o.tools.Utils;

/**
 * APP中所有activity的基类！<br>
 */
public abstract class BaseActivity extends AbsBaseReceiverActivity {

    /**
     * 设置主要内容布局
     */
    public abstract void setContentView();

    /**
     * 初始化View控件
     */
    public abstract void initView();

    /**
     * 设置监听器
     */
    public abstract void setListener();


    /**
     * Set in onCreate from isLogin, which returns false here unless a subclass overrides it.
     */
    private boolean isLogin = false;

    private String uuid;
    /**
     * Stays empty unless isLogin is overridden to return true, in which case getUserId fills it.
     */
    private String userId = "";

    private String skinType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化UI
        UITools.onChangeFrame(getResources().getConfiguration().orientation);
        // Runs after UITools.onChangeFrame so scaling uses the current orientation; receivers and
        // observers are registered in here, so receiver flags must be set before this call.
        super.onCreate(savedInstanceState);

        //将当前Activity添加到管理器中
        AppManager.getAppManager().addActivity(this);
        //设置内容样式
        setContentView();
        //去除冗余背景
        getWindow().setBackgroundDrawable(null);
        // 初始化View控件
        initView();
        // 设置监听器
        setListener();
        //设置系统状态
        uuid = Utils.getImieStatus(this);
        //是否登录
        isLogin = isLogin(this);
        //更新用户id
        if (isLogin) {
            // uuid and userId are set only after initView and setListener, so inside those hooks
            // getUuid returns null and getLoginUserId returns "".
            userId = getUserId(this);

        }
    }

    public Context getContext() {
        return this;
    }


    /**
     * 页面跳转.
     *
     * @param cls       目标类
     */
    public void jump2Act(Context packageContext, Class<? extends Context> cls) {
        // The slide animation is set right after starting so it applies to this transition.
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
    }

    public void jump2Act4Result(Context packageContext, Class<? extends Context> cls, int requestCode) {
        Intent intent = new Intent(packageContext, cls);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);

    }

    public void jump2Act(Class<? extends Context> cls, Intent copyIntentDatas) {
        Intent intent = new Intent(getContext(), cls);
        // Only the extras of copyIntentDatas are copied, not its action, data or flags; with null
        // the target starts with no extras.
        if (copyIntentDatas != null) {
            intent.putExtras(copyIntentDatas);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);

    }

    public void jump2Act4Result(Class<? extends Context> cls, Intent copyIntentDatas, int requestCode) {
        Intent intent = new Intent(getContext(), cls);
        if (copyIntentDatas != null) {
            intent.putExtras(copyIntentDatas);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);

    }



    @Override
    protected void onDestroy() {
        // The activity leaves AppManager after the superclass has unregistered its receivers and
        // observers.
        super.onDestroy();
        //从管理器中清除
        AppManager.getAppManager().delActivity(this);
    }

    /**
     * 显示Toast消息
     */
    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示居中显示Toast消息
     */
    protected void showCenterToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * 获取当前设备屏幕的宽度
     */
    public int getWindowWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * 获取当前设备屏幕的高度
     */
    public int getWindowHeight() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Always false here; a subclass overrides it and getUserId to turn on the login path in
     * onCreate.
     */
    public boolean isLogin(Context context) {
        return false;
    }

    protected String getUserId(Context context) {
        return "";
    }

    public String getUuid() {
        return uuid;
    }

    public String getLoginUserId() {
        return userId;
    }


    public void judgeNull(String text, TextView view) {
        // Null or empty text leaves whatever the view already shows.
        if(!TextUtils.isEmpty(text)){
            view.setText(text);
        }
    }

    /**
     * Same behaviour as judgeNull(String, String, TextView): null or empty text shows the fallback
     * str instead.
     */
    public void judgeNullName(String text, TextView view, String str) {
        if(!TextUtils.isEmpty(text)){
            view.setText(text);
        }else{
            view.setText(str);
        }
    }


    public void judgeNull(String text, String str, TextView view) {
        if(!TextUtils.isEmpty(text)){
            view.setText(text);
        }else{
            view.setText(str);
        }
    }

    public void judgeZero(int count, TextView view) {
        // Writes the number as is, 0 included, e.g. 0 becomes "0".
        view.setText(count+"");
    }



    /**
     * 隐藏键盘
     */
    public void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method is active and a focused view with a window token
        // exists.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示键盘
     */
    public void showKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                // toggleSoftInput flips the keyboard's current state, so it hides a keyboard that
                // is already showing.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * 隐藏软键盘
     */
    public void hiddenSoftKeyBoard(View v) {
        // Uses the given view's window token, so it works without a focused view.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

}
