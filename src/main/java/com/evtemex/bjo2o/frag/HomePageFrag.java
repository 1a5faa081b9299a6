/*
 * Home tab that turns tile taps into navigation and fades the title bar as the page scrolls.
 * ViewUtils.inject fills the annotated views in setContentView, then setListener attaches this
 * fragment as the click and scroll listener. onClick sends the video tile through the login check,
 * the banner to a web page and every other tile to the not-open dialog. Each scroll stores its
 * offset in mScrollTop so onResume can redraw the bar in the same state.
 */
package com.evtemex.bjo2o.frag;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.common.ShowWebViewAct;
import com.evtemex.bjo2o.act.me.DeviceAct;
import com.evtemex.bjo2o.act.me.LoginAct;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.view.ObservableScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HomePageFrag extends BaseFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    @ViewInject(R.id.home_scroll)
    private ObservableScrollView home_scroll;

    @ViewInject(R.id.home_titlebar_Grad_fl)
    private FrameLayout home_titlebar_Grad_fl;

    @ViewInject(R.id.home_titlebar_rl)
    private RelativeLayout home_titlebar_rl;

    @ViewInject(R.id.home_banner_img)
    private ImageView home_banner_img;


    @ViewInject(R.id.home_big_video_rl)
    private RelativeLayout home_big_video_rl;

    @ViewInject(R.id.home_big_video_img)
    private ImageView home_big_video_img;

    @ViewInject(R.id.home_big_video_tx)
    private TextView home_big_video_tx;


    @ViewInject(R.id.home_big_jiazhuang_rl)
    private RelativeLayout home_big_jiazhuang_rl;

    @ViewInject(R.id.home_big_jiazhuang_img)
    private ImageView home_big_jiazhuang_img;

    @ViewInject(R.id.home_big_jiazhuang_tx)
    private TextView home_big_jiazhuang_tx;

    

    @ViewInject(R.id.home_big_love_rl)
    private RelativeLayout home_big_love_rl;

    @ViewInject(R.id.home_big_love_img)
    private ImageView home_big_love_img;

    @ViewInject(R.id.home_big_love_tx)
    private TextView home_big_love_tx;


    

    @ViewInject(R.id.home_zhaofang_rl)
    private RelativeLayout home_zhaofang_rl;

    @ViewInject(R.id.home_zhaofang_img)
    private ImageView home_zhaofang_img;

    @ViewInject(R.id.home_zhaofang_tx)
    private TextView home_zhaofang_tx;


    @ViewInject(R.id.home_zhuangxiu_rl)
    private RelativeLayout home_zhuangxiu_rl;

    @ViewInject(R.id.home_zhuangxiu_img)
    private ImageView home_zhuangxiu_img;

    @ViewInject(R.id.home_zhuangxiu_tx)
    private TextView home_zhuangxiu_tx;


    

    @ViewInject(R.id.home_anzhuang_rl)
    private RelativeLayout home_anzhuang_rl;

    @ViewInject(R.id.home_anzhuang_img)
    private ImageView home_anzhuang_img;

    @ViewInject(R.id.home_anzhuang_tx)
    private TextView home_anzhuang_tx;


    @ViewInject(R.id.home_flower_rl)
    private RelativeLayout home_flower_rl;

    @ViewInject(R.id.home_flower_img)
    private ImageView home_flower_img;

    @ViewInject(R.id.home_flower_tx)
    private TextView home_flower_tx;

    

    @ViewInject(R.id.home_shop_rl)
    private RelativeLayout home_shop_rl;

    @ViewInject(R.id.home_shop_img)
    private ImageView home_shop_img;

    @ViewInject(R.id.home_shop_tx)
    private TextView home_shop_tx;


    @ViewInject(R.id.home_houseKeep_rl)
    private RelativeLayout home_houseKeep_rl;

    @ViewInject(R.id.home_houseKeep_img)
    private ImageView home_houseKeep_img;

    @ViewInject(R.id.home_houseKeep_tx)
    private TextView home_houseKeep_tx;


    

    @ViewInject(R.id.home_songshui_rl)
    private RelativeLayout home_songshui_rl;

    @ViewInject(R.id.home_songshui_img)
    private ImageView home_songshui_img;

    @ViewInject(R.id.home_songshui_tx)
    private TextView home_songshui_tx;


    @ViewInject(R.id.home_more_rl)
    private RelativeLayout home_more_rl;

    @ViewInject(R.id.home_more_img)
    private ImageView home_more_img;

    @ViewInject(R.id.home_more_tx)
    private TextView home_more_tx;

    /**
     * Last vertical scroll offset seen; it is zero until the first scroll, which gives a
     * transparent bar with the gradient shown on the first resume.
     */
    private int mScrollTop=0 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater, container,savedInstanceState);

        initView();
        setListener();
        return view;
    }

    /**
     * Re-applies the bar state from the last recorded offset, so the bar matches the scroll
     * position when the fragment resumes without a new scroll event.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogsTool.w("homeScrollTop="+mScrollTop);
        judgeTopBgColorShow(mScrollTop,home_titlebar_rl);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the view once onCreateView returns it.
        View view = inflater.inflate(R.layout.frag_home, container, false);
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void initView() {

    }

    /**
     * Every tile container and the banner share this fragment as click listener, and onClick tells
     * them apart by id.
     */
    @Override
    public void setListener() {
        home_big_video_rl.setOnClickListener(this);
        home_big_jiazhuang_rl.setOnClickListener(this);
        home_big_love_rl.setOnClickListener(this);
        home_zhaofang_rl.setOnClickListener(this);
        home_zhuangxiu_rl.setOnClickListener(this);
        home_anzhuang_rl.setOnClickListener(this);
        home_flower_rl.setOnClickListener(this);
        home_shop_rl.setOnClickListener(this);
        home_houseKeep_rl.setOnClickListener(this);
        home_songshui_rl.setOnClickListener(this);
        home_more_rl.setOnClickListener(this);
        home_scroll.setScrollViewListener(this);
        home_banner_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this tile is gated by login: it opens DeviceAct if the user is logged in,
            // otherwise LoginAct.
            case R.id.home_big_video_rl:
                jump2Act4LoginJudge(this.getActivity(), DeviceAct.class,LoginAct.class);
                break;
            // All remaining tiles show the same not-open tips dialog.
            case R.id.home_big_jiazhuang_rl:
                createCryTipsDialog(getActivity());
                break;
            case R.id.home_big_love_rl:
                createCryTipsDialog(getActivity());
                break;
            case R.id.home_zhaofang_rl:
                createCryTipsDialog(getActivity());
                break;
            case R.id.home_zhuangxiu_rl:
                createCryTipsDialog(getActivity());
                break;

            case R.id.home_anzhuang_rl:
                createCryTipsDialog(getActivity());
                break;
            case R.id.home_flower_rl:
                createCryTipsDialog(getActivity());
                break;
            case R.id.home_shop_rl:
                createCryTipsDialog(getActivity());
                break;
            case R.id.home_houseKeep_rl:
                createCryTipsDialog(getActivity());
                break;
            case R.id.home_songshui_rl:
                createCryTipsDialog(getActivity());
                break;
            case R.id.home_more_rl:
                createCryTipsDialog(getActivity());
                break;
            case R.id.home_banner_img:
                // The intent only carries extras; jump2Act copies them into a new intent aimed at
                // ShowWebViewAct.
                Intent intent = new Intent();
                intent.putExtra(ShowWebViewAct.EXT_TITLE, getResources().getString(R.string.home_jiazhuang_jianli_txt));
                intent.putExtra(ShowWebViewAct.EXT_URL, Constant.Home_Http);
                jump2Act(ShowWebViewAct.class, intent);
                break;
            default:
                break;
        }
    }

    /**
     * 监听滚动视图滚动
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
           judgeTopBgColorShow(y,home_titlebar_rl);
           mScrollTop=y;
    }

    /**
     * 判断显示渐变视图 或显示固定色
     */
     void judgeTopBgColorShow(int y, RelativeLayout mTopBarLayout) {
        // Example: y = 2 keeps the overlay visible with a nearly transparent bar (alpha 2); y = 3
        // hides it.
        if (y >= 0 && y <= 255) {
            if (y >= 0 && y < 3) {
                home_titlebar_Grad_fl.setVisibility(View.VISIBLE);
            } else {
                // isShown is true only when the overlay and all its ancestors are visible, so
                // setVisibility is called only when the overlay is actually on screen.
                if (home_titlebar_Grad_fl.isShown()) {
                    home_titlebar_Grad_fl.setVisibility(View.GONE);
                }
            }
            mTopBarLayout.setBackgroundColor(Color.argb(y,238,120,24));
        } else if (y > 255) {
            if (home_titlebar_Grad_fl.isShown()) {
                home_titlebar_Grad_fl.setVisibility(View.GONE);
            }
            // Beyond 255 the bar stays fully opaque, and the overlay is hidden if it was still
            // shown.
            mTopBarLayout.setBackgroundColor(Color.argb(255,238,120,24));
        }
    }

}
