package com.evtemex.bjo2o.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Map;

/**
 * Every call hands its response body to the callback as a raw String; wrap the callback in
 * CustomerRequestCallBack to have it parsed with Gson.
 */
public interface HttpInter {

    void postCode(RequestCallBack<String> callBack, String phone_number);

    void postRegister(RequestCallBack<String> callBack, String phone);

    void postLogin(RequestCallBack<String> callBack, String phone_number, String password);

    void putSex(RequestCallBack<String> callBack, int sex);

    void putNick(RequestCallBack<String> callBack, String nickname);

    void putEmail(RequestCallBack<String> callBack, String email);

    void putChangePw(RequestCallBack<String> callBack, String oot_password, String new_password);

    void getAccount(RequestCallBack<String> callBack,String sid,String phoneNumber);

    void queryUserUnreadMsgCount(RequestCallBack<String> callBack);

    /**
     * Both new_password and confirm_password are passed through as given; nothing in this
     * signature requires them to match.
     */
    void putRestPw(RequestCallBack<String> callBack, String phone_number, String verify_code, String new_password,
                   String confirm_password);

    void familyAccount2getMembers(RequestCallBack<String> callBack);

    /**
     * 到后台管理员查询是否存在该用户
     *
     * @param callBack
     *
     * @param phoneNum
     */
    void queryUser8Tel(RequestCallBack<String> callBack, String phoneNum);



    /*搜索周边的设备接口*/

    /**
     * 查询能搜索到的设备
     *
     * @param callBack
     */
    void getCodeCheck(RequestCallBack<String> callBack, String macPlus,
            String zigBee, String wifi, String sign);

    /**退出登录*/
    public void logOut(RequestCallBack<String> callBack, Map<String, String> data);

    /*家庭账户*/
    void familyAccount2memberAgree(RequestCallBack<String> callBack,
            String isInMemberConfig, int agree);

    /**
     * Cancelling a request and a member exit both identify the member by memberId together with
     * phone.
     */
    void familyAccount2cancelRequest(RequestCallBack<String> requestCallBack,
            String memberId, String phone);

    void familyAccount2AddMember(RequestCallBack<String> requestCallBack,
            String phone);

    void familyAccount2memberExit(RequestCallBack<String> requestCallBack,
            String memberId, String phone);

    /*消息*/
    void putMsgState(RequestCallBack<String> callBack, String msg_id);

    /*获取版本信息*/
    void getUpdateVersion(RequestCallBack<String> callBack, int compileInt);

    /*my*/
    void my2getMessages(RequestCallBack<String> callBack, int offset, int count);

    //设备服务
    public void upLoadHeadpic(RequestCallBack<String> callBack, String image, String name);

    /**
     * Counterpart of queryUserUnreadMsgCount; neither call takes a user argument.
     */
    public void clearUnreadMsgCount(RequestCallBack<String> callBack);

    public void getAddList(RequestCallBack<String> callBack);

    /**
     * The imei goes in as an int here, but the lookup, delete and update calls below take it as a
     * String.
     */
    public void postAddEqumients(RequestCallBack<String> callBack,
            final String name, final String mac, final String description,
            final int type, final String sn, final String location,
            final int imei);

    public void getListEqumients(RequestCallBack<String> callBack);

    public void getOneInfoEqumient(RequestCallBack<String> callBack, String imei);

    public void deleteEqumient(RequestCallBack<String> callBack, String imei);

    public void putUpdateEqumients(RequestCallBack<String> callBack, String imei, int type,
            String mac, String name, String description, int iswifi);
}
