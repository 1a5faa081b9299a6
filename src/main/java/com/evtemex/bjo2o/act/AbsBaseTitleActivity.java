/*
 * Base activity whose content sits in a vertical LinearLayout root with a title bar at the top.
 * BaseActivity.onCreate calls the no-argument setContentView, which builds that root, adds the
 * title from buildCustomTitleWidget and installs the root through the superclass. The other
 * setContentView overloads then append the subclass's views below the title rather than replacing
 * the window content. Because the root exists only after that call, the overloads, setTitleWidget
 * and setRootViewBkg must run later, for example in initView.
 */
package com.evtemex.bjo2o.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.tools.UITools;
import com.lidroid.xutils.ViewUtils;

import java.lang.reflect.Field;

/**
 * 带自定义控件标题的，自定扩展性较强的的activity基类
 */
public abstract class AbsBaseTitleActivity extends BaseActivity {

    /**
     * Tag set on the title view so setTitleWidget can find and replace it.
     */
    private static final int TAG_TITLE_WIDGET = 10001;

    private LinearLayout layoutContent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * 改写setContentView给线性根布局添加 title
     */
    @Override
    @Deprecated
    public void setContentView() {
        ///1.创建内容，把传递过来的布局放到内部
        layoutContent = new LinearLayout(getContext());
        // 设置一个ID
        layoutContent.setId(1001);
        //设置布局方向为竖直方向
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        //2.创建Title
        View titleView = buildCustomTitleWidget();
        if (titleView != null) {
            titleView.setTag(TAG_TITLE_WIDGET);
            layoutContent.addView(titleView, buildTitleLayoutParams());
        }
        //3.实现 setContentView
        super.setContentView(layoutContent);
        //4.View注入框架一定要调用
        ViewUtils.inject(this);
    }

    /**
     * 自定义标题控件,要求height值使用xh(68)来获取
     *
     * @return 返回一个标题控件
     */
    protected View buildCustomTitleWidget() {
        // Inflated without a parent; a subclass can override this to supply another title, or
        // return null to have none.
        View view = LayoutInflater
                .from(getContext()).inflate(R.layout.include_top, null);
        return view;
    }

    /**
     * 设置自定标题控件
     *
     * @param view 自定标题控件
     */
    protected void setTitleWidget(View view) {

        ///1.从根布局中查找有没有TitleView ,如果有的话就移除
        View titleView = layoutContent.findViewWithTag(TAG_TITLE_WIDGET);
        if (titleView != null) {
            layoutContent.removeView(titleView);
        }
        //2 在索引为0处添加
        layoutContent.addView(view, 0, buildTitleLayoutParams());
    }

    /**
     * 获取标题控件的布局参数
     */
    protected LinearLayout.LayoutParams buildTitleLayoutParams() {
        //设置 标题栏的宽和高
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                UITools.XH(68));
    }

    /**
     * 获取内容区域控件的布局参数
     */
    protected LinearLayout.LayoutParams buildContentLayoutParams() {
        //设置 内容区域的宽和高
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 设置根视图的背景
     */
    protected void setRootViewBkg(Drawable background) {
        layoutContent.setBackgroundDrawable(background);
    }

    /**
     * 重写父类的 setContentView 方法
     */
    @Override
    public void setContentView(int layoutResID) {
        ///1.加载传递下来的布局
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        //2.将View对象传递过去
        setContentView(view);
    }

    /**
     * MATCH_PARENT params let the content take the height left below the title.
     */
    @Override
    public void setContentView(View view) {
        setContentView(view, buildContentLayoutParams());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // A null view fails fast with a RuntimeException instead of adding nothing.
        if (view != null) {
            layoutContent.addView(view, params);
        } else {
            throw new RuntimeException(
                    "空指针错误！请设置一个有效的内容区 view！");
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Reads the status_bar_height resource id from the platform's internal dimen class by
        // reflection; any failure is caught and leaves the result at 0.
        try {
            // 获取Class
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            // 通过反射机制获取一个名称的属性值
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return statusBarHeight;
    }

}
