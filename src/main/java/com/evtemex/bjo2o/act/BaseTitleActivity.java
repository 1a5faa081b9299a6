/*
 * Activity on the act_email layout whose setContentView has xUtils apply the layout named by
 * @ContentView and fill the three title-bar fields; initView and setListener do nothing.
 */
package com.evtemex.bjo2o.act;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_email)
public class BaseTitleActivity extends BaseActivity {

    @ViewInject(R.id.top_right_btn)
    private Button top_right_btn;

    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;

    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;





    @Override
    public void setContentView() {
        ViewUtils.inject(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }




}
