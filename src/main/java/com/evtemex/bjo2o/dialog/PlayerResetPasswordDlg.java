/*
 * A password-entry dialog on the AbsDialogInformation frame. buildContentView inflates a
 * description label and an input field, and setInfo and setInputEnable adjust them. The done
 * button hands the typed text to this class's own OnEventListener, while cancel only dismisses.
 */
package com.evtemex.bjo2o.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.tools.UITools;

/**
 * 修改playere的user密码
* */
public class PlayerResetPasswordDlg extends AbsDialogInformation {
    public PlayerResetPasswordDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PlayerResetPasswordDlg(Context context, int theme) {
        super(context, theme);
    }

    public PlayerResetPasswordDlg(Context context) {
        super(context);
    }

    /**
     * Runs inside the superclass constructor; the two view fields below keep these assignments
     * only because they carry no initialisers that would overwrite them.
     */
    @Override
    public View buildContentView(RelativeLayout rootView) {
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.widget_dialog_content_input_edit_text,null);
        descTxtView     = (TextView) view.findViewById(R.id.dlg_content_desc_Tv);
        inputEditText   = (EditText) view.findViewById(R.id.dlg_content_input_Etv);

        return view;
    }

    @Override
    protected int getMarginWidth() {
        return UITools.XW(220);
    }

    private EditText inputEditText;       // 输入
    private TextView descTxtView;       // 提示信息

    /**
     * Only hides the field; passing true leaves it as it is, so a hidden field is not shown again.
     */
    public  void    setInputEnable(boolean enable){
        // 设置是否可以输入，默认可以输入
        if(!enable)
        {
           inputEditText.setVisibility(View.GONE);
        }
    }

    public  void    setInfo(String info){
        descTxtView.setText(info);
    }

    @Override
    protected void onClickCancel() {
        dismiss();
    }

    @Override
    protected void onClickDone() {
        dismiss();
        if(null != mOnEventListener)
            mOnEventListener.done(inputEditText.getText().toString());
    }

    /**
     * Separate from the parent's private listener, which this class never triggers because both
     * click handlers are overridden; setOnEventListener is overloaded by listener type.
     */
    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener l){
        mOnEventListener = l;
    }

    public interface OnEventListener{
        void done(String info);
    }
}
