/*
 * Settings screen that shows the logout button only for a logged-in user, opens the feedback and
 * about screens, and updates the app itself. A version check runs asynchronously, and
 * VersionCallBack compares the server's integer version with the installed version code. Results
 * go through mHandler, which shows the update dialog or error toasts. Confirming the dialog starts
 * a background thread that downloads update.apk to external storage. That thread checks that the
 * file has this app's package name and signing certificates, then hands it to the system
 * installer. The shared mHandler is the only path back to the UI for every step.
 */
package com.evtemex.bjo2o.act.me;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtemex.bjo2o.R;
import com.evtemex.bjo2o.act.BaseActivity;
import com.evtemex.bjo2o.bean.VersionUpdateBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.tools.DeviceTool;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.view.MyDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

//个人中心设置

@ContentView(R.layout.act_setting)
public class SettingAct extends BaseActivity implements View.OnClickListener {

    /**
     * ViewUtils.inject in setContentView fills these fields, and they are null until it runs, so
     * initView and setListener depend on that call having happened first.
     */
    @ViewInject(R.id.top_back_imgBtn)
    private ImageButton top_back_imgBtn;
    @ViewInject(R.id.top_center_tx)
    private TextView top_center_tx;
    @ViewInject(R.id.setting_msgPush_rl)
    private RelativeLayout setting_msgPush_rl;
    @ViewInject(R.id.setting_msgPush_togBtn)
    private ToggleButton setting_msgPush_togBtn;
    @ViewInject(R.id.setting_adviceFeedback_rl)
    private RelativeLayout setting_adviceFeedback_rl;
    @ViewInject(R.id.setting_versionUpdate_rl)
    private RelativeLayout setting_versionUpdate_rl;
    @ViewInject(R.id.setting_about_rl)
    private RelativeLayout setting_about_rl;
    @ViewInject(R.id.setting_logout_btn)
    private Button setting_logout_btn;


    /**
     * These are the what codes read by mHandler. Only UPDATA_CLIENT carries a payload, the parsed
     * VersionUpdateBean in msg.obj.
     */
    private final int UPDATA_CLIENT = 1;   //提示下载

    /**
     * Posted both when the version request fails and when getFileFromServer throws, so both cases
     * show the same server-update toast.
     */
    private final int GET_UNDATAINFO_ERROR = 2;

    /**
     * Posted from the download thread when the file fails the package and signature check, or when
     * the thread throws.
     */
    private final int DOWN_ERROR = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        // Binds the @ContentView layout and every @ViewInject field in one call.
        ViewUtils.inject(this);

    }

    @Override
    public void initView() {

        top_center_tx.setText("设置");

        // Login state is read when initView runs. The button does not react to a later login or
        // logout while this screen stays open.
        if (UserInfoService.getInstance().isUserLogin()) {
            setting_logout_btn.setVisibility(View.VISIBLE);
        } else {
            setting_logout_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        top_back_imgBtn.setOnClickListener(this);
        setting_logout_btn.setOnClickListener(this);
        setting_adviceFeedback_rl.setOnClickListener(this);
        setting_versionUpdate_rl.setOnClickListener(this);
        setting_about_rl.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.setting_adviceFeedback_rl:
                jump2Act(this, AdviceFeedbackAct.class);
                break;

            case R.id.setting_versionUpdate_rl:
                // Only starts the request. The outcome arrives later in VersionCallBack, not here.
                httpVerUpdate(Constant.VER_UPDATE_TYPE_ANDROID);
                break;
            case R.id.setting_about_rl:
                jump2Act(this, AboutAct.class);
                break;

            case R.id.setting_logout_btn:
                logoutClick();
                break;
            case R.id.top_back_imgBtn:
                finish();
                break;

            default:
                break;

        }

    }

    /**
     * Clears the session through UserInfoService and closes the screen at once, without asking the
     * user to confirm.
     */
    private void logoutClick() {
        UserInfoService.getInstance().userLogout();
        finish();

    }

    //检查版本更新
    void httpVerUpdate(int type) {
        // Returns immediately. VersionCallBack receives either onFailure or onSuccess for this
        // request.
        HttpInterImpl.getInstance().getUpdateVersion(new VersionCallBack(), type);


    }

    //更新回调
    private class VersionCallBack extends RequestCallBack<String> {
        @Override
        public void onFailure(HttpException error, String msg) {
            // Failure is sent through mHandler instead of toasting here, so the message is handled
            // on the main thread, where the handler was created.
            mHandler.sendEmptyMessage(GET_UNDATAINFO_ERROR);
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            // Only a 200 status is handled. Any other status ends the check with no message to the
            // user.
            if (response.statusCode == 200) {

                LogsTool.w("VersionCallBack>>>> " + response.result);
                VersionUpdateBean vuBean = HttpLogicService
                        .getInstance().parseJson(response.result,
                                VersionUpdateBean.class);

                // Example: installed code 12 and server versionumber "13" give 13 > 12, so the
                // dialog is posted. A server value of "12" or lower shows the already-latest
                // toast.
                int myAppVercode = DeviceTool.getVersionCode(SettingAct.this);
                String maxVersion = vuBean.getVersionumber();


                if (maxVersion != null) {
                    try {
                        // The server value must be a plain integer string. A value such as "1.2"
                        // throws NumberFormatException and shows the version-number error toast.
                        int maxVerCode = Integer.parseInt(maxVersion);
                        LogsTool.v("myAppVersion:" + myAppVercode + ">>maxVersion:" + maxVerCode);
                        if (maxVerCode > myAppVercode) {

                            LogsTool.i("版本号不同 ,提示用户升级 ");

                            // The bean travels in msg.obj so the handler can build the dialog's
                            // title, text and download URL from it.
                            Message msg = new Message();
                            msg.what = UPDATA_CLIENT;
                            msg.obj = vuBean;
                            mHandler.sendMessage(msg);

                        } else {
                            LogsTool.i("版本号相同无需升级");
                            showToast("已是最新版本");
                        }
                    } catch (NumberFormatException e) {
                        showCenterToast("获取版本号错误");
                    }
                } else {
                    showCenterToast("版本号请求失败,请重试");
                }
            }
        }
    }

    /**
     * Builds the update prompt with the bean's versioncode in the title and upinfo as the body.
     * Confirm closes the dialog and starts the download; cancel only closes it. It touches views,
     * so it is reached only through mHandler on the main thread.
     */
    public void createSoftVerDialog(Context context, final VersionUpdateBean vuBean) {

        final MyDialog builder;
        final Button submit, cancel;
        TextView title, infoTx;

        View view = getLayoutInflater().inflate(R.layout.dialog_view_soft,
                null);

        submit = (Button) view.findViewById(R.id.dialog_sumit_btn);
        cancel = (Button) view.findViewById(R.id.dialog_cancel_btn);
        title = (TextView) view.findViewById(R.id.dialog_title_tx);
        infoTx = (TextView) view.findViewById(R.id.dialog_info_tx);

        title.setText("发现新版本" + vuBean.getVersioncode());
        infoTx.setText(vuBean.getUpinfo());
        builder = new MyDialog(context, view, R.style.dialog);
        builder.show();

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.cancel(); // 取消dialog
                showCenterToast("更新");

                // The dialog is cancelled before the download starts, so this dialog instance
                // cannot start a second download.
                downLoadCustomApk(vuBean);

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.cancel(); // 取消dialog
                showCenterToast("忽略");
            }
        });
    }


    // 处理版本提示与下载失败的消息
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // msg.obj is set only for UPDATA_CLIENT. The error cases get null here and never read
            // it.
            VersionUpdateBean vuBean = (VersionUpdateBean) msg.obj;

            switch (msg.what) {
                case UPDATA_CLIENT:
                    createSoftVerDialog(SettingAct.this, vuBean);
                    break;

                case GET_UNDATAINFO_ERROR:

                    showCenterToast("获取服务器更新信息失败");
                    break;

                case DOWN_ERROR:
                    showCenterToast("下载新版本失败");
                    break;

            }

        }

    };


    /**
     * 从服务器中下载APK
     */

    protected void downLoadCustomApk(final VersionUpdateBean vuBean) {
        // Network and file work run off the main thread. Errors return only as DOWN_ERROR messages
        // through mHandler.
        new Thread() {
            @Override
            public void run() {

                File file = null;
                try {
                    // Gives null when external storage is not mounted. hasInstalledSignature then
                    // returns false, which leads to DOWN_ERROR.
                    file = getFileFromServer(vuBean.getAppUrl());
                    // Pauses three seconds after the download before the file is inspected. An
                    // InterruptedException here lands in the catch below as DOWN_ERROR.
                    sleep(3000);
                    // Only an archive with this app's package name and identical signing
                    // certificates reaches the installer.
                    if (hasInstalledSignature(file)) {
                        installApk(file);
                    } else {
                        Message msg = new Message();
                        msg.what = DOWN_ERROR;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception in download, wait or install is reported to the user as the
                    // same download-failed toast.
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 从服务器下载APK文件
     */

    public File getFileFromServer(String path) {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            File file = null;
            try {
                // The path is the appUrl taken from the server's version response. Connecting
                // gives up after 10 seconds.
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                is = conn.getInputStream();
                // Always writes to update.apk at the external storage root. Any earlier copy is
                // deleted first so the new bytes start in an empty file.
                file = new File(Environment.getExternalStorageDirectory(),
                        "update.apk");
                if (file.exists()) {
                    file.delete();
                }
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                }
            } catch (Exception e) {
                // The copy failure is reported as GET_UNDATAINFO_ERROR, so the user sees the
                // update-information toast. The caller's own catch sees no exception.
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            } finally {
                // All three streams are closed on both the success and failure paths. An error
                // while closing is only printed.
                try {

                    if (fos != null)
                        fos.close();
                    if (bis != null)
                        bis.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            // Non-null once the File object exists, whether or not the copy finished.
            // hasInstalledSignature then decides whether the archive is usable.
            return file;
        } else {
            return null;
        }

    }

    //校验下载的apk与当前应用包名及签名一致
    private boolean hasInstalledSignature(File file) {
        // A missing file fails at once. An archive that does not parse makes getPackageArchiveInfo
        // return null, which also gives false.
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the Signature arrays element by element in order, so a
            // different count or order fails. An empty archive array is rejected explicitly.
            return archive.signatures != null && installed.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package. If it is not found, the result counts as a
            // mismatch.
            return false;
        }
    }

    //安装apk
    protected void installApk(File file) {
        // Does nothing if the file is gone by the time this runs.
        if (file.exists()) {
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Opens whatever activity handles the APK MIME type for this file URI. This is the
            // system package installer for this type.
            startActivity(intent);
        }
    }
}
