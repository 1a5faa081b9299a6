/*
 * Runs the account settings screen: it shows the user's nickname, gender and avatar from
 * UserInfoService and lets the user change them. An avatar change goes from the camera or the
 * gallery to the system crop activity. saveBitmap then writes the cropped image to the picture
 * cache and uploads it, and the returned URL is stored back into the user info. Display runs the
 * other way: setHeadShowPic starts a background thread that downloads the image into mBitmap and
 * posts to connectHanlder, which rounds it and shows it on the main thread. reFreshUI runs on
 * every resume and on the user-info update hook, so each of those starts a fresh download.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.bean.AccountSuccessBean;
import com.evtemex.bjo2o.bean.UpPicSuccessBean;
import com.evtemex.bjo2o.common.GlobalVariable;
import com.evtemex.bjo2o.common.config.BroadcatStateConfig;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.RoundImagUtil;
import com.evtemex.bjo2o.tools.Utils;
import com.evtemex.bjo2o.view.ActionSheetDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 个人中心首页
 * 
 */

@ContentView(R.layout.act_mycenter)
public class MyCenterAct extends BaseActivity implements View.OnClickListener {

	/**
	 * The request codes 0, 2 and 10 route results through the switch in onActivityResult, so they
	 * must stay distinct from each other.
	 */
	private static final int CAMERA_REQUEST_CODE = 10; // 拍照请求码
	private static final String IMAGE_FILE_NAME = "faceImage.jpg"; // 拍照回来的头像的名称

	/**
	 * Gallery pick request; its result URI goes straight into the crop step.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Crop request; its result carries the cropped bitmap in the extras under "data".
	 */
	private static final int RESULT_REQUEST_CODE = 2;

	private static final int PHOTO_OK = 5;

	@ViewInject(R.id.myCenter_headpic_imgBtn)
	private ImageButton myCenter_headpic_imgBtn;
	@ViewInject(R.id.myCenter_nickName_rl)
	private RelativeLayout myCenter_nickName_rl;
	@ViewInject(R.id.myCenter_gender_rl)
	private RelativeLayout myCenter_gender_rl;
	@ViewInject(R.id.myCenter_email_rl)
	private RelativeLayout myCenter_email_rl;
	@ViewInject(R.id.myCenter_addrManger_rl)
	private RelativeLayout myCenter_addrManger_rl;
	@ViewInject(R.id.myCenter_pwChange_rl)
	private RelativeLayout myCenter_pwChange_rl;
	@ViewInject(R.id.myCenter_nickName_tx)
	private TextView myCenter_nickName_tx;
	@ViewInject(R.id.myCenter_gender_tx)
	private TextView myCenter_gender_tx;
	@ViewInject(R.id.myCenter_addrManger_tx)
	private TextView myCenter_addrManger_tx;
	@ViewInject(R.id.myCenter_pwChange_tx)
	private TextView myCenter_pwChange_tx;

	@ViewInject(R.id.top_back_imgBtn)
	private ImageButton top_back_imgBtn;
	@ViewInject(R.id.top_center_tx)
	private TextView top_center_tx;

	/**
	 * The decoded download: written on the worker thread in connectNet, read on the main thread in
	 * connectHanlder, and recycled in onDestroy.
	 */
	private Bitmap mBitmap;
	/**
	 * The rounded copy that the avatar button shows; it is also recycled in onDestroy.
	 */
	private Bitmap mRoundBitmap;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added before super.onCreate so the state is already recorded when the base class's
		// creation steps run.
		addRecevierState(BroadcatStateConfig.RECEVIER_SATE_USERINFO_UPDATE);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from UserInfoService each time the screen returns, so a nickname changed in
		// NicknameAct shows up here.
		reFreshUI();
	}

	public void setContentView() {
		// Fills the @ViewInject fields from the @ContentView layout; the views are null until this
		// runs.
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		top_center_tx.setText("账户设置");
		// reFreshUI in onResume also calls setHeadShowPic, so the avatar can be fetched more than
		// once when the screen opens.
		setHeadShowPic(UserInfoService.getInstance().getUserHeadUrl());
	}

	@Override
	public void setListener() {
		top_back_imgBtn.setOnClickListener(this);
		myCenter_headpic_imgBtn.setOnClickListener(this);
		myCenter_nickName_rl.setOnClickListener(this);
		myCenter_gender_rl.setOnClickListener(this);
		myCenter_addrManger_rl.setOnClickListener(this);
		myCenter_email_rl.setOnClickListener(this);
		myCenter_pwChange_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The address row gets this listener but has no case, so its taps fall through to default
		// and do nothing.
		switch (v.getId()) {
		// 头像
		case R.id.myCenter_headpic_imgBtn:
			setHeadPic();
			break;
		// 昵称
		case R.id.myCenter_nickName_rl:
			jump2Act(this, NicknameAct.class);
			break;
		// 性别
		case R.id.myCenter_gender_rl:
			setGender();
			break;
		// 邮箱
		case R.id.myCenter_email_rl:
			jump2Act(this, EmailAct.class);
			break;
		// 密码
		case R.id.myCenter_pwChange_rl:
			jump2Act(this, EditPwAct.class);
			break;
		// /返回
		case R.id.top_back_imgBtn:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 修改头像
	 */
	public void setHeadPic() {
		 // Two-item sheet: the first item starts the camera flow and the second the gallery flow,
		 // and both end in onActivityResult.
		 new ActionSheetDialog(this).builder()
			.setCancelable(true).setCanceledOnTouchOutside(true)
			.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
		  new ActionSheetDialog.OnSheetItemClickListener() {
			     @Override
			     public void onClick(int which) {
			      // 动作
			     	showCenterToast("相机");
			     	//跳转到照相和裁剪
			     	takePhoto();
			     }
			    })
			    .addSheetItem("从相册中选取", ActionSheetDialog.SheetItemColor.Blue,
			     new ActionSheetDialog.OnSheetItemClickListener() {
			     	@Override
				     public void onClick(int which) {
				      // 调用相册和裁剪
				    	getAlbum();
			     	}
			})
			.show();
	}

	
	//调用专用拍照，并存储在根据曾经设定的路径的默认名称的文件中
	protected void takePhoto() {
			//跳转到调用系统相机
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (Utils.hasSdcard()) {

				// With external storage, the camera writes its full image to faceImage.jpg in the
				// picture cache, which the CAMERA_REQUEST_CODE branch reads back for cropping.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(GlobalVariable.getInstance().getPicCachePath(),
								IMAGE_FILE_NAME)));

			} else {
				String fileDir = getCacheDir().getPath();
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(fileDir
						+ File.separator + System.currentTimeMillis() + ".jpg"));
			}

			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	// 调用相册和裁剪
		protected void getAlbum() {
			showCenterToast("相册");
			// 跳转到相册
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
		}


	/**
	 * 设置性别
	 * */
	public void setGender() {
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Sends the request and toasts at once, before the server replies;
								// the success toast comes later from httpSetSex.
								httpSetSex(1);
								
								LogsTool.Toast("男", MyCenterAct.this);
								// 1."男"，2."女"
							}
						})
				.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								httpSetSex(2);
								LogsTool.Toast("女", MyCenterAct.this);
							}
						}).show();

	}
	
	/**
	 * 设置性别传入值给服务器，并更新本地用户信息
	 * @param sexType
	 */
	public void httpSetSex(int sexType){
		// sexType is passed as the last argument to putSex, and local user info changes only after
		// the server answers.
		HttpInterImpl.getInstance().putSex(new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogsTool.e("httpSetSex>>>>" + responseInfo.result+",="+responseInfo.statusCode);
				// Only HTTP 200 parses the body into AccountSuccessBean and stores it through
				// updateUserDetail; other codes and failures leave the local data as it was.
				if (responseInfo.statusCode == 200) {

					AccountSuccessBean userBean = HttpLogicService.getInstance().parseJson(
							responseInfo.result, 
							AccountSuccessBean.class);
					UserInfoService.getInstance().updateUserDetail(userBean);
					LogsTool.Toast("设置性别成功", MyCenterAct.this);
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogsTool.e("httpSetSex>>>>Failure" + error.getMessage());
				
			}
		}, sexType);
	}
	
	

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public Intent startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a square 150x150 JPEG that comes back as a bitmap
		// inside the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("scale", true);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		LogsTool.v("getPath:" + getCacheDir().getPath());
		LogsTool.v("startPhotoZoom:" + uri.getPath());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出图片格式
        intent.putExtra("noFaceDetection", true);

		intent.putExtra("return-data", true); // 裁剪结果通过data回传
		startActivityForResult(intent, RESULT_REQUEST_CODE);
		// The returned intent is the one already started; the callers here ignore it.
		return intent;
	}

	// 将剪裁后的图片保存并上传为头像
	private void getImageToView(Intent data) {
		// Null extras mean no cropped bitmap came back, so nothing is saved or uploaded.
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The bitmap is under "data" because startPhotoZoom set return-data.
			Bitmap photo = extras.getParcelable("data");
			String cropPath=saveBitmap(photo);
			LogsTool.v("cropPath:"+cropPath);
			// Uploads the saved file as the form field "file"; on a 200 reply the returned head
			// URL replaces the one in the current user info.
			HttpInterImpl.getInstance().upLoadHeadpic(new RequestCallBack<String>() {

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					
					LogsTool.e("upLoadHeadpic>>>>onLoading"
							+ "reply: " + current + "/" + total);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					LogsTool.e("upLoadHeadpic>>>>" + responseInfo.result+",="+responseInfo.statusCode);
					if (responseInfo.statusCode == 200) {

						UpPicSuccessBean ucBean = HttpLogicService.getInstance().parseJson(
								responseInfo.result, 
								UpPicSuccessBean.class);
						// Copies the new URL into the existing user info instead of replacing the
						// bean, so the other fields keep their values.
						AccountSuccessBean tempBean=UserInfoService.getInstance().getUserInfo();
						tempBean.setHeadUrl(ucBean.getHeadUrl());
						UserInfoService.getInstance().updateUserDetail(tempBean);
					}
					
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					LogsTool.e("upLoadHeadpic>>>>Failure:"
							+ error.getMessage()+",error=="+error.getExceptionCode());
					
				}
			}, "file",cropPath);
			
		}
	}

	public String saveBitmap(Bitmap bitmap){
		// The name is the current time in milliseconds plus .jpg, so each crop gets its own file
		// in the picture cache.
		String cropPath=GlobalVariable.getInstance().getPicCachePath()+System.currentTimeMillis()+".jpg";
	
		File file = new File(GlobalVariable.getInstance().getPicCachePath());
		LogsTool.v("saveBitmap:"+cropPath);
		// Creates the folder first, because FileOutputStream fails when the parent directory is
		// missing.
		if (!file.exists()) {
			file.mkdirs();// 创建文件夹
		}
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(cropPath);
			if (fileOutputStream != null) {// 把位图的压缩信息写入到磁盘中
				/**格式为 JPEG
				 * quality：70 质量
				 */
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
			}
			System.out.println("saveBmp is here");
		} catch (Exception e) {
			// Errors are only printed, and cropPath is returned either way, so callers cannot tell
			// whether the file was written.
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		return cropPath;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			// The gallery result goes to crop, the crop result goes to save and upload, and the
			// camera result crops faceImage.jpg; only RESULT_CANCELED is skipped.
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// data.getData() is the picked image's URI and becomes the crop input.
				startPhotoZoom(data.getData());
				break;
			case RESULT_REQUEST_CODE:
				// A crop result without an intent is only logged.
				if(data!=null)
					getImageToView(data);
				else
					LogsTool.v("data=null");
				break;

			case CAMERA_REQUEST_CODE:

				// 判断存储卡是否可以用，可用进行存储
				if (Utils.hasSdcard()) {
					// Rebuilds the camera output path from the picture cache and IMAGE_FILE_NAME
					// so the photo just taken can be cropped.
					String img_path = GlobalVariable.getInstance().getPicCachePath()
							+IMAGE_FILE_NAME;
					File tempFile = new File(img_path);

					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
	}

	
	
	/**
	 * 头像加载完成后显示圆形头像，失败时提示
	 */
	 private Handler connectHanlder = new Handler() {
	    // Runs on the main thread, because the Handler was created with the activity on that
	    // thread's looper, so view changes are allowed here while connectNet runs elsewhere.
	    public void handleMessage(Message msg) {
	      switch (msg.what) {
	      case 0:
				LogsTool.d("display image");
	      	  // The isRecycled check stops use of a bitmap that onDestroy has already recycled.
	      	  if (mBitmap != null && !mBitmap.isRecycled()) {
	      		  mRoundBitmap = RoundImagUtil.toRoundBitmap(mBitmap);
	      		  myCenter_headpic_imgBtn.setImageBitmap(mRoundBitmap);
	      		  myCenter_headpic_imgBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
	      	  }
	        break;

	      // Sent when any exception occurs while downloading or decoding.
	      case 1:
	        showCenterToast("网络不给力");
	        break;

	      default:
	        break;
	      }
	    }
	  };

	private Runnable connectNet = new Runnable() {
		public void run() {
			try {
				String filePath = UserInfoService.getInstance().getUserHeadUrl();
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel instead of 4, halving avatar memory: a 300x300
				// image takes 180,000 bytes rather than 360,000.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				// 获取资源图片
				InputStream is = getImageStream(filePath);
				mBitmap = BitmapFactory.decodeStream(is, null, opt);
				if (is != null) {
					is.close();
				}
				// Posts to the main thread instead of touching views from this worker thread.
				connectHanlder.sendEmptyMessage(0);
				LogsTool.d("set image ...");
			} catch (Exception e) {
				connectHanlder.sendEmptyMessage(1);
				e.printStackTrace();
			}
		}
	};

	/**
	 * 设置头像显示，无地址时使用默认头像
	 * @param url
	 */
	public void setHeadShowPic(String url){
		LogsTool.v("mImageUrl:"+url);
		// An empty or null URL shows the default picture instead of starting a download.
		if (!TextUtils.isEmpty(url)) {
			// Each call starts its own thread, and all of them write the same mBitmap field.
			new Thread(connectNet).start();
		} else {
			myCenter_headpic_imgBtn
					.setImageResource(R.drawable.selector_defaultpic_radio);
		}
	}
 
	/** 
	 * 获取网络图片 
	 *  
	 * @param path 
	 * @return 
	 * @throws Exception 
	 */  
	public InputStream getImageStream(String path) throws Exception {  
	  URL url = new URL(path);  
	  HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	  // A connect timeout of 5 seconds; a timeout or a malformed URL throws, and connectNet turns
	  // that into message 1.
	  conn.setConnectTimeout(5 * 1000);  
	  conn.setRequestMethod("GET");  
	  // Only status 200 returns a stream; any other status returns null.
	  if (conn.getResponseCode() == 200) {  
	   return conn.getInputStream();  
	  }  
	  return null;  
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//显式的调用recycle()方法回收Bitmap空间
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		if (mRoundBitmap != null) {
			mRoundBitmap.recycle();
		}
	}
	
	 
	 /************************* 消息反馈刷新UI调用方法 **************************/
	 /** 用户信息发生改变 (刷新界面信息和数据)* */
	@Override
	public void onRcUserUpadte() {
		LogsTool.v("onRcUserUpadte  >>>>>>>>>>>>>>>>>");
			// The same refresh as onResume, run when the base class reports a user-info change.
			reFreshUI();
	}

	//根据接口获取的个人详细信息——展示相关数据
	public void reFreshUI(){
		// An empty nickname leaves whatever the label already shows.
		if (!TextUtils.isEmpty(UserInfoService.getInstance().getNickName())){
			LogsTool.v("reFreshUI  >>>>>>>>>>>>>>>>>" +UserInfoService.getInstance().getNickName());
			myCenter_nickName_tx.setText(UserInfoService.getInstance().getNickName());
		}
		//1."男"，2."女"
		if(UserInfoService.getInstance().getSexType()!=0){
			switch (UserInfoService.getInstance().getSexType()) {
			case 1:
				myCenter_gender_tx.setText("男");		
				break;
			case 2:
				myCenter_gender_tx.setText("女");		
				break;
			}
		}
		//更新头像的展示
		setHeadShowPic(UserInfoService.getInstance().getUserHeadUrl());
	}
}
