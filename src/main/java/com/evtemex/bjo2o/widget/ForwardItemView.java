/*
 * Compound row view that inflates a layout with an icon and two text fields into itself and offers
 * a setter for each. Every constructor inflates the layout and looks up the children, so the
 * setters work right after construction. setData fills the row from a family account item. It
 * clears the icon and the value text and shows a name as the key.
 */
package com.evtemex.bjo2o.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.bean.FamilyAccountItem;

public class ForwardItemView extends RelativeLayout {

    private ImageView forward_header_imgV;
    private TextView forward_key_Tv;
    private TextView forward_value_Tv;

    public ForwardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ForwardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ForwardItemView(Context context) {
        super(context);
        initViews();
    }
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.widget_forward_item,this);
        forward_header_imgV = (ImageView)findViewById(R.id.forward_header_imgV);
        forward_key_Tv = (TextView)findViewById(R.id.forward_key_Tv);
        forward_value_Tv = (TextView)findViewById(R.id.forward_value_Tv);
    }


    public void setData(FamilyAccountItem item){
        // A null item leaves the row's current content unchanged.
        if (item!=null){
            setIcon(null);
            // TextUtils.isEmpty treats null and "" alike, so a nick of either kind shows
            // getUserName() instead.
            forward_key_Tv.setText(((TextUtils.isEmpty(item.getNick())) ? item.getUserName(): item.getNick()));
            forward_value_Tv.setText(null);
        }
    }

    public void setIcon(Drawable drawable){
        forward_header_imgV.setImageDrawable(drawable);
    }

    public void setKey(String str){
        forward_key_Tv.setText(str);
    }

    public void setValue(String str){
        forward_value_Tv.setText(str);
    }
}
