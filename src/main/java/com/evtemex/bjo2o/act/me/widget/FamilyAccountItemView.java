/*
 * Builds one row of a family account list: a RelativeLayout with a white rounded background, which
 * inflates widget_forward_item and styles its header image and its two texts. setData shows the
 * member's head image, a display name and a join state. The state text is hidden when it formats
 * to nothing. setIcon can then replace the head image and hides the state text.
 */
package com.evtemex.bjo2o.act.me.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.bean.FamilyAccountItem;
import com.evtemex.bjo2o.common.config.ImageLoaderOptions;
import com.evtemex.bjo2o.tools.DrawableTools;
import com.evtemex.bjo2o.tools.TextTools;
import com.evtemex.bjo2o.tools.UITools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FamilyAccountItemView extends RelativeLayout {
	private ImageView	forward_header_imgV;
	private TextView	forward_key_Tv;
	private TextView	forward_value_Tv;

	public FamilyAccountItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public FamilyAccountItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public FamilyAccountItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {

		int roc = UITools.XW(44);
		UITools.setBackgroundDrawable(this, DrawableTools.buildRoundRectDrawable(roc, getResources().getColor(R.color.white)));
		
		setPadding(0, 0, UITools.XW(20), 0);
		
		LayoutInflater.from(getContext()).inflate(R.layout.widget_forward_item, this);

		forward_header_imgV = (ImageView) findViewById(R.id.forward_header_imgV);
		forward_key_Tv = (TextView) findViewById(R.id.forward_key_Tv);
		forward_value_Tv = (TextView) findViewById(R.id.forward_value_Tv);

		// #### 对控件布局进行调整
		RelativeLayout.LayoutParams headerLp = (RelativeLayout.LayoutParams) forward_header_imgV.getLayoutParams();
		int headerWidth = 88;
		headerLp.width = UITools.XW(headerWidth);
		headerLp.height = UITools.XW(headerWidth);
		
		forward_key_Tv.setTextColor(getResources().getColor(R.color.black));
		// Sizes are given in raw pixels (COMPLEX_UNIT_PX), so the value from UITools.XH(35) is
		// used as is, with no sp scaling.
		forward_key_Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(35));
		RelativeLayout.LayoutParams keyLp = (RelativeLayout.LayoutParams) forward_key_Tv.getLayoutParams();
		keyLp.setMargins(UITools.XW(20) , 0, UITools.XW(20), 0);
		
		// The state text uses a fixed ARGB colour with full alpha rather than a colour resource.
		forward_value_Tv.setTextColor(0xffff9933);
		forward_value_Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XH(30));

	}

	public void setData(FamilyAccountItem item) {
		{
			if (item == null) {
				return;
			}
			// The head URL becomes the tag, so the row can be matched to the image it asked for.
			setTag(item.getHeadUrl());

			// 头像
			ImageLoader.getInstance().displayImage(item.getHeadUrl(), forward_header_imgV, ImageLoaderOptions.optionsUserHeader);

			// 名称
			String key = item.getUserName();
			// The user name is passed through phoneNoEncode with "****" only when it is non-empty.
			// An empty or null name is kept as it is.
			key = TextUtils.isEmpty(key) ? key : TextTools.phoneNoEncode(key, "****");
			// A non-empty nick wins over the masked user name. With an empty nick and a non-empty
			// user name, the masked name is shown. With both empty, the empty user name is shown.
			key = TextUtils.isEmpty(item.getNick()) ? key: item.getNick();
			forward_key_Tv.setText(key);

			// 状态
			String value = item.getState();
			value = TextTools.formatFamilyJoinState(value);
			// A null or empty formatted state makes the text GONE, so it takes no room in the
			// layout. Any other value sets the text and makes it visible again, which undoes an
			// earlier hide.
			if (null == value
					|| value.length() == 0) {
				forward_value_Tv.setVisibility(View.GONE);
			} else {
				forward_value_Tv.setText(value);
				// 显示
				forward_value_Tv.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Unlike the device row, this uses GONE, which removes the state text's space as well.
	 */
	public void setIcon(Drawable drawable){
		forward_value_Tv.setVisibility(View.GONE);
		forward_header_imgV.setImageDrawable(drawable);
	}

}
