/*
 * A full-screen dialog shell that subclasses fill in. Every constructor runs initViews, which
 * inflates dialog_info, stretches the window over the screen on a translucent black backdrop,
 * insets the root by getMarginWidth and places the view returned by buildContentView inside
 * dialog_content. The done and cancel buttons share one click listener that dismisses the dialog
 * and reports true or false to the OnEventListener. Subclasses change that reply by overriding
 * onClickDone and onClickCancel.
 */
package com.evtemex.bjo2o.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.tools.UITools;

public abstract class AbsDialogInformation extends Dialog {
    private OnEventListener mOnEventListener;

    private RelativeLayout layoutContent;

    public AbsDialogInformation(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    public AbsDialogInformation(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    public AbsDialogInformation(Context context) {
        this(context, R.style.DialogFullScreen);
    }

    /**
     * Called from the superclass constructors, so buildContentView and getMarginWidth run before
     * any subclass field initialisers. A subclass field assigned in buildContentView must have no
     * initialiser in its declaration, or it is reset afterwards.
     */
    private void initViews() {
        setContentView(R.layout.dialog_info);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x44000000));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Side margins come from the overridable getMarginWidth, so subclasses can narrow the
        // panel; the bottom margin is zero.
        lp.setMargins(getMarginWidth(), UITools.XH(160),getMarginWidth(),0);
        View root = findViewById(R.id.dialog_root);
        root.setLayoutParams(lp);

        layoutContent = (RelativeLayout) findViewById(R.id.dialog_content);
        layoutContent.addView(buildContentView(layoutContent));

        findViewById(R.id.dialog_cancel).setOnClickListener(mClickListener);
        findViewById(R.id.dialog_done).setOnClickListener(mClickListener);
    }

    protected int getMarginWidth() {
        return UITools.XW(40);
    }

    /**
     * Dismisses first, then the listener, if set, receives false; onClickDone does the same with
     * true.
     */
    protected void onClickCancel(){
    	dismiss();
        if(null != mOnEventListener)
            mOnEventListener.result(false);
    }

    protected void onClickDone(){
        dismiss();
        if(null != mOnEventListener)
            mOnEventListener.result(true);
    }

    public void setOnEventListener(OnEventListener l){
        mOnEventListener = l;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Back press and outside touch end up here: the cancel listener is told and the dialog is
     * dismissed, but no result is reported to the OnEventListener.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Routes by view id; ids other than the two buttons are ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_done:
                    onClickDone();
                    break;

                case R.id.dialog_cancel:
                    onClickCancel();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 构建显示内容
     * @param rootView 显示内容的根容器
     * */
    public abstract View buildContentView(RelativeLayout rootView);

    public interface OnEventListener{
        void result(boolean ok);
    }

}
