/*
 * Shows a vertical, centered column of three tappable quality labels (HD at the top, then SD, then
 * LOW) and reports which one the user picks. Every label routes its clicks to this widget's single
 * onClick. That method keeps at most one label checked and passes the newly picked MediaQuality to
 * the optional listener. No label is checked at start, so the first tap on any label always
 * reaches the listener.
 */
package com.evtemex.bjo2o.act.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.logicservice.player.MediaQuality;
import com.evtemex.bjo2o.tools.UITools;

public class PlayerQualityWidget extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "playerQualityWidget";
	private Context mContext;
	private QualityText btnLOW;
	private QualityText btnSTD;
	private QualityText btnHD;
	/**
	 * The currently checked label and the only selection state; it stays null until the first tap.
	 */
	private QualityText mCheckedBtn;

	private OnChangeQualityListener mOnChangeQualityListener = null;

	public PlayerQualityWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}

	public PlayerQualityWidget(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}

	private void initViews() {
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		
		btnHD = new QualityText(mContext);
		btnHD.setQuality(MediaQuality.HD);
		addView(btnHD, UITools.XW(125), UITools.XH(66));
		btnHD.setOnClickListener(this);
		
		btnSTD = new QualityText(mContext);
		btnSTD.setQuality(MediaQuality.SD);
		addView(btnSTD, UITools.XW(125), UITools.XH(66));
		btnSTD.setOnClickListener(this);
		
		btnLOW = new QualityText(mContext);
		btnLOW.setQuality(MediaQuality.LOW);
		addView(btnLOW, UITools.XW(125), UITools.XH(66));
		btnLOW.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view instanceof QualityText){
			QualityText button = (QualityText) view;
			// Tapping the label that is already checked returns early, so the listener is never
			// told twice in a row about the same quality.
			if(mCheckedBtn==button){
				return;
			}
			// The previous label is unchecked before the new one is checked, so only one label is
			// highlighted at a time.
			if(mCheckedBtn!=null){
				mCheckedBtn.setChecked(false);
			}
			mCheckedBtn = button;
			mCheckedBtn.setChecked(true);
			if (mOnChangeQualityListener != null) {
				mOnChangeQualityListener.onChange(button.getQuality());
			}
		}
	}

	public interface OnChangeQualityListener {
		public void onChange(MediaQuality quality);
	}

	public void setOnChangeQualityListener(OnChangeQualityListener listener) {
		this.mOnChangeQualityListener = listener;
	}

	/**
	 * A centered white label that stores a MediaQuality and shows its name. Its checked state only
	 * switches between two translucent background colors; it starts unchecked.
	 */
	private class QualityText extends TextView {
		private boolean isChecked;
		private MediaQuality quality;

		public QualityText(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, UITools.XW(26));
			setTextColor(Color.WHITE);
			setChecked(false);
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
			if (isChecked) {
				this.setBackgroundColor(0x6FEE7818);
			} else {
				this.setBackgroundColor(0x6f000000);
			}
		}

		public MediaQuality getQuality() {
			return quality;
		}

		/**
		 * The quality must be non-null, since its getName result becomes the label text.
		 */
		public void setQuality(MediaQuality quality) {
			this.quality = quality;
			setText(quality.getName());
		}		
	}
}
