/*
 * Builds the main screen as a FragmentTabHost with four tabs. initView pairs the fragment class,
 * the icon selector and the text that share an index in the three parallel arrays, so the arrays
 * must keep the same length and order. setContentView only runs ViewUtils.inject, which applies
 * the ContentView layout and fills the annotated fields; it has to run before initView.
 */
package com.evtemex.bjo2o.act;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.frag.CategoryFrag;
import com.evtemex.bjo2o.frag.HomePageFrag;
import com.evtemex.bjo2o.frag.LoveFrag;
import com.evtemex.bjo2o.frag.MeFrag;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主界面：底部四个标签（首页、分类、公益、我的），每个标签一个 Fragment。
 */
@ContentView(R.layout.act_maintab)
public class MainTabAct extends BaseActivity {

    /**
     * Filled by ViewUtils.inject and null until setContentView has run, so initView fails if it is
     * called first.
     */
    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    /**
     * 标签页内容，顺序即标签顺序
     */
    private final Class<?>[] mFragments = {HomePageFrag.class, CategoryFrag.class,
            LoveFrag.class, MeFrag.class};

    /**
     * 标签图标（选中/未选中）
     */
    private final int[] mTabIcons = {R.drawable.selector_frag_home_radio,
            R.drawable.selector_frag_fenlei_radio, R.drawable.selector_frag_gy_radio,
            R.drawable.selector_frag_mine_radio};

    /**
     * 标签文字，同时作为标签的 tag
     */
    private final String[] mTabTexts = {"首页", "分类", "公益", "我的"};

    @Override
    public void setContentView() {
        ViewUtils.inject(this);
    }

    @Override
    public void initView() {
        // Fragments go into realtabcontent; android:id/tabcontent stays an empty placeholder.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < mFragments.length; i++) {
            // The text doubles as the tab's tag, so two tabs with equal texts would get clashing
            // tags.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabTexts[i])
                    .setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, mFragments[i], null);
        }
    }

    @Override
    public void setListener() {

    }

    /**
     * 构建标签的视图（图标 + 文字）
     */
    private View getTabItemView(int index) {
        // Inflated with no parent, so the root layout parameters of tab_item_view are dropped and
        // the tab host sizes the indicator.
        View view = getLayoutInflater().inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mTabIcons[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTabTexts[index]);
        return view;
    }
}
