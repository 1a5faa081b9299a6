/*
 * Builds one row of a message list: a white RelativeLayout, inflated from
 * widget_my_message_item_view, with the sender's head image, name, content, date and a small
 * unread dot. initViews sets sizes and margins once. setData then fills the row from a
 * MyMessageItem and calls refreshHeadView for the image. The item's state decides whether the dot
 * shows.
 */
package com.evtemex.bjo2o.act.me.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.bean.MyMessageItem;
import com.evtemex.bjo2o.common.config.ImageLoaderOptions;
import com.evtemex.bjo2o.tools.DrawableTools;
import com.evtemex.bjo2o.tools.UITools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyMessageItemView extends RelativeLayout {

    private ImageView my_message_item_header_imgV;
    private TextView my_message_item_name_Tv;
    private TextView my_message_item_content_Tv;
    private TextView my_message_item_date_Tv;
    private View my_message_item_unread_v;

    public MyMessageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public MyMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyMessageItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        setBackgroundResource(R.color.white);

        LayoutInflater.from(getContext()).inflate(R.layout.widget_my_message_item_view, this);

        my_message_item_header_imgV = (ImageView) findViewById(R.id.my_message_item_header_imgV);
        my_message_item_name_Tv = (TextView) findViewById(R.id.my_message_item_name_Tv);
        my_message_item_content_Tv = (TextView) findViewById(R.id.my_message_item_content_Tv);
        my_message_item_date_Tv = (TextView) findViewById(R.id.my_message_item_date_Tv);
        my_message_item_unread_v = findViewById(R.id.my_message_item_unread_v);

        RelativeLayout.LayoutParams headerLp = (LayoutParams) my_message_item_header_imgV.getLayoutParams();
        // The header gets a 20 margin on every side and a square size of UITools.XW(88).
        headerLp.setMargins(UITools.XW(20), UITools.XH(20), UITools.XW(20), UITools.XH(20));
        headerLp.width = UITools.XW(88);
        headerLp.height = UITools.XW(88);

        RelativeLayout.LayoutParams dateLp = (LayoutParams) my_message_item_date_Tv.getLayoutParams();
        dateLp.setMargins(0, 0, UITools.XW(20), 0);

        // The dot is a red rounded rectangle whose corner value, XW(9), is half of its XW(18)
        // side. Its position comes only from the left and top margins set below.
        UITools.setBackgroundDrawable(my_message_item_unread_v, DrawableTools.buildRoundRectDrawable(UITools.XW(9), 0xffff0000));
        RelativeLayout.LayoutParams unreadLp = (LayoutParams) my_message_item_unread_v.getLayoutParams();
        unreadLp.setMargins(UITools.XW(89), UITools.XH(31), 0, 0);
        unreadLp.width = UITools.XW(18);
        unreadLp.height = UITools.XW(18);

    }

    /**
     * item must be non-null, because refreshHeadView and the calls below read it without a check.
     * A null sender gives a null name and a null head URL instead.
     */
    public void setData(MyMessageItem item) {
        refreshHeadView(item);
        my_message_item_name_Tv.setText(item.getSender() == null ? null : item.getSender().getUserName());
        my_message_item_content_Tv.setText(item.getContent());

        try {
            // The stored date text is parsed with date and time and then written back with the
            // date part only, so a value with a time of day shows just its day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(item.getCreateDate());
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            my_message_item_date_Tv.setText(sdf.format(date));
        } catch (Exception e) {
            my_message_item_date_Tv.setText(item.getCreateDate());
        }

        // State 0 shows the dot and 1 hides it. Any other value leaves the dot as it was, so a
        // reused row keeps its earlier dot visibility.
        if (item.getState() == 0) {
            my_message_item_unread_v.setVisibility(View.VISIBLE);
        } else if (item.getState() == 1) {
            my_message_item_unread_v.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshHeadView(MyMessageItem item) {

        String url = item.getSender() == null ? null : item.getSender().getHeadUrl();
        // The options take the default user resource id and UITools.XW(59) from
        // ImageLoaderOptions.
        DisplayImageOptions options = ImageLoaderOptions.buildDisplayImageOptions(ImageLoaderOptions._DEF_USER_RES_ID, UITools.XW(59));
        ImageLoader.getInstance().displayImage(url, my_message_item_header_imgV, options);

        // The tag is set to the URL just requested, which may be null when there is no sender.
        setTag(url);
    }

}
