/*
 * Displays a titled page whose body is an HTML string passed in the starting Intent. The caller
 * puts the title under EXT_TITLE and the markup under EXT_CONTENT. initView reads both and renders
 * the markup with Html.fromHtml into the content TextView, and the back button finishes the page.
 */
package com.evtemex.bjo2o.act.common;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.tools.UITools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * [功能说明：显示htmlText的页面]
 *
 *
 */
@ContentView(R.layout.act_show_html_text)
public class ShowHtmlTextAct extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys the caller must use; AddFamilyAccountAct passes a fixed title and a string
     * resource as the content.
     */
    public static final String EXT_TITLE = "title";
    public static final String EXT_CONTENT = "content";
    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;
    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;
    @ViewInject(R.id.top_right_imgBtn)
    private ImageButton top_right_imgBtn;
    @ViewInject(R.id.show_html_text_content_Tv)
    private TextView show_html_text_content_Tv;

    @Override
    public void setContentView() {
        // xUtils fills every @ViewInject field from the layout named in @ContentView, so the view
        // fields stay null until this has run.
        ViewUtils.inject(this);
    }

    @Override
    public void initView() {
        // 获取页面传来的值
         String title =
         getIntent().getStringExtra(ShowHtmlTextAct.EXT_TITLE);
        top_center_tx.setText(title);
        // 不显示右侧按钮
        top_right_imgBtn.setVisibility(View.INVISIBLE);

        show_html_text_content_Tv.setPadding(UITools.XW(20), UITools.XH(40),
                UITools.XW(20), UITools.XH(40));

        String content =
                getIntent().getStringExtra(ShowHtmlTextAct.EXT_CONTENT);
        // A null or empty extra skips parsing and passes null, which a TextView shows as empty
        // text.
        CharSequence contentShow =
                TextUtils.isEmpty(content) ? null : Html.fromHtml(content);
        show_html_text_content_Tv.setText(contentShow);
    }

    @Override
    public void setListener() {
        top_back_imgBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_imgBtn:// 返回按钮
                finish();
                break;
        }

    }
}
