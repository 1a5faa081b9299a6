/*
 * Collects options in a list and turns them into full-width rows of a bottom-anchored Dialog.
 * builder() inflates the layout and creates mDialog, so it must run before setCancelable,
 * setCanceledOnTouchOutside or show, which all use mDialog. addSheetItem only records items, and
 * show() builds their rows from mSheetItems into mContentLayout before displaying the dialog.
 * Tapping an option or 取消 dismisses the same mDialog.
 */
package com.evtemex.bjo2o.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单 (action sheet): the options stacked above a 取消 button, sliding in from the
 * bottom of the screen. Built in chain form:
 * {@code new ActionSheetDialog(ctx).builder().setCancelable(true).addSheetItem(...).show()}.
 */
public class ActionSheetDialog {

    private final Context mContext;
    /**
     * Null until builder() runs.
     */
    private Dialog mDialog;
    /**
     * The container in the inflated layout that receives one row per option.
     */
    private LinearLayout mContentLayout;
    private final List<SheetItem> mSheetItems = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    /**
     * Builds the dialog; must come before the other calls.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.toast_view_actionsheet, null);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The sheet spans the whole width of the screen.
        view.setMinimumWidth(dm.widthPixels);
        mContentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        TextView cancelTx = (TextView) view.findViewById(R.id.txt_cancel);
        cancelTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // With zero x and y offsets the window sits flush in the bottom-left corner of the screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Adds one option, shown in the order added. A tap calls the listener with the option's
     * index (from 0) and closes the sheet.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        // Items are only stored here and their rows are created in show(), so every item added
        // before show() appears.
        mSheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Rows are built before the dialog is shown, so it opens with all of them in place.
        setSheetItems();
        mDialog.show();
    }

    /**
     * Fills the option rows: one option gets the round single background, else the first, the
     * middle ones and the last get the top, middle and bottom backgrounds.
     */
    private void setSheetItems() {
        int size = mSheetItems.size();
        float density = mContext.getResources().getDisplayMetrics().density;
        for (int i = 0; i < size; i++) {
            // Copied to a final local so that each row's click listener keeps its own index.
            final int index = i;
            final SheetItem item = mSheetItems.get(i);
            TextView textView = new TextView(mContext);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            // getColor(int) resolves the item's colour resource to an ARGB value.
            textView.setTextColor(mContext.getResources().getColor(item.color.getColorResId()));
            // With 3 options, index 0 gets the top background, 1 the middle and 2 the bottom; with
            // 2 options there is no middle row.
            if (size == 1) {
                textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
            } else if (i == 0) {
                textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
            } else if (i == size - 1) {
                textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
            } else {
                textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
            }
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (45 * density + 0.5f)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be non-null because it is called without a check, and it
                    // runs before the dismiss.
                    item.listener.onClick(index);
                    mDialog.dismiss();
                }
            });
            mContentLayout.addView(textView);
        }
    }

    /**
     * 选项点击回调; which is the option's index, from 0.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Immutable record of one option's text, colour and listener.
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * 选项文字颜色.
     */
    public enum SheetItemColor {
        /**
         * Blue is the only colour, and each constant holds a colour resource id.
         */
        Blue(R.color.actionsheet_blue);

        private final int colorResId;

        SheetItemColor(int colorResId) {
            this.colorResId = colorResId;
        }

        public int getColorResId() {
            return colorResId;
        }
    }
}
