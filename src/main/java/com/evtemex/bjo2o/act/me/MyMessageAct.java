/*
 * Shows the user's message list. Opening the screen clears the unread count, every resume fetches
 * the messages again and hands them to the list adapter, and tapping a row opens
 * MyMessageDetailAct with that row's item.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.adapter.MyMessageAdapter;
import com.evtemex.bjo2o.bean.MyMessageItem;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.message.UserMessageService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

/**
 * 我的消息页
 * 
 */

@ContentView(R.layout.act_mymessage)
public class MyMessageAct extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;
	@ViewInject(R.id.top_right_imgBtn)
	private ImageButton top_right_imgBtn;
	@ViewInject(R.id.my_message_ac_listV)
	private ListView my_message_ac_listV;
	

	private MyMessageAdapter mMessageAdapter;

	@Override
	public void setContentView() {
		// Fills the @ViewInject fields from the @ContentView layout; they are null before this
		// runs.
		ViewUtils.inject(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cleared once at creation, not on each resume.
		UserMessageService.getInstance().clearUnreadMsg(getContext());
	}

	public void onResume() {
		super.onResume();


		//获取数据，刷新页面
		UserMessageService.getInstance().getMyMessage(new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// Parses the paged response into MyMessageItem rows that replace the adapter's
				// items.
				List<MyMessageItem> subBeans = HttpLogicService.getInstance().parseJson4PageData(responseInfo.result, 
						MyMessageItem.class);
				// Guards against a response arriving before initView has built the adapter.
				if (mMessageAdapter != null) {
					mMessageAdapter.setItems(subBeans);
				}
				
			}
			
			// Failures are ignored, so the list keeps its previous items, or stays empty on the
			// first load.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	public void initView() {
		top_center_tx.setText("我的消息");
		// INVISIBLE rather than GONE hides the right button but keeps its space in the title bar.
		top_right_imgBtn.setVisibility(View.INVISIBLE);
		mMessageAdapter=new MyMessageAdapter(getContext());
		my_message_ac_listV.setAdapter(mMessageAdapter);
		
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		my_message_ac_listV.setOnItemClickListener(this);
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.top_back_imgBtn:
			this.hiddenSoftKeyBoard(v);
			this.finish();
			break;
		default:
			break;
		}
	}


	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		if (parent != null && parent.getAdapter() != null) {
			// Drops positions outside the adapter's range, so getItem is only called with a valid
			// index.
			if (pos >= 0 && pos < parent.getAdapter().getCount()) {
				Intent intent=new Intent();
				// The item must be Serializable to travel in the Intent. It is passed under the
				// key EXT_MESSAGE_ITEM.
				intent.putExtra(MyMessageDetailAct.EXT_MESSAGE_ITEM,(Serializable) parent.getAdapter().getItem(pos));
				// jump2Act takes the prepared intent, extra included, to the detail screen.
				this.jump2Act(MyMessageDetailAct.class,intent);
			}
		}
		
	}

}
