/*
 * Declares the client calls for accounts, verification codes, family accounts, messages, version
 * checks, head pictures and devices. Every method takes an xUtils RequestCallBack<String> first,
 * which receives the raw response text. A CustomerRequestCallBack fits every one of these slots
 * because it extends RequestCallBack<String>, and it parses that text with Gson before handing it
 * on.
 */
package com.evtemex.bjo2o.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Map;

public interface HttpInter {

    void postCode(RequestCallBack<String> callBack, String codeJson);

    void postRegister(RequestCallBack<String> callBack, String registJson);

    /**
     * Credentials go in as two separate strings, unlike postCode and postRegister, which take an
     * already prepared JSON string.
     */
    void postLogin(RequestCallBack<String> callBack, String phone_number, String password);

    /**
     * sex is an int code, and this declaration does not fix which values are accepted.
     */
    void putSex(RequestCallBack<String> callBack, int sex);

    void putNick(RequestCallBack<String> callBack, String nickname);

    void putEmail(RequestCallBack<String> callBack, String email);

    /**
     * The new password comes before the old one, and swapping them still compiles because both are
     * Strings.
     */
    void putChangePw(RequestCallBack<String> callBack, String new_password, String old_password);

    void getAccount(RequestCallBack<String> callBack,String mobile,String token);

    void queryUserUnreadMsgCount(RequestCallBack<String> callBack);

    /**
     * Four String parameters in a row are matched only by position: phone number, new password,
     * confirmation, then verification code.
     */
    void putRestPw(RequestCallBack<String> callBack, String phone_number, String new_password, String confirm_password,
                   String verify_code);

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
     * 校验验证码
     *
     * @param callBack
     */
    void getCodeCheck(RequestCallBack<String> callBack, String mobile,
            String code, String zone, String mobileType);

    /**退出登录*/
    public void logOut(RequestCallBack<String> callBack, Map<String, String> data);

    /*家庭账户*/
    void familyAccount2memberAgree(RequestCallBack<String> callBack,
            String familyId, int state);

    /**
     * Cancelling a request and a member exit both name the family first, then the member.
     */
    void familyAccount2cancelRequest(RequestCallBack<String> requestCallBack,
            String familyId, String targetUserId);

    /**
     * Adds a member by phone number alone, whereas the agree, cancel and exit calls name the
     * family by id.
     */
    void familyAccount2AddMember(RequestCallBack<String> requestCallBack,
            String phone);

    void familyAccount2memberExit(RequestCallBack<String> requestCallBack,
            String familyId, String memberId);

    /*消息*/
    void putMsgState(RequestCallBack<String> callBack, String msg_id);

    /*获取版本信息*/
    void getUpdateVersion(RequestCallBack<String> callBack, int type);

    /*my*/
    void my2getMessages(RequestCallBack<String> callBack, int pageIndex, int pageSize);

    //设备服务
    public void upLoadHeadpic(RequestCallBack<String> callBack, String param, String filePath);

    /**
     * Takes no message id, unlike putMsgState, which targets a single message.
     */
    public void clearUnreadMsgCount(RequestCallBack<String> callBack);

    public void getAddList(RequestCallBack<String> callBack);

    /**
     * The channel goes in as an int here; the lookup, delete and update calls below take the
     * device id as a String.
     */
    public void postAddEqumients(RequestCallBack<String> callBack,
            final String udid, final String mold, final String nickName,
            final int enable, final String username, final String password,
            final int channel);

    public void getListEqumients(RequestCallBack<String> callBack);

    public void getOneInfoEqumient(RequestCallBack<String> callBack, String id);

    public void deleteEqumient(RequestCallBack<String> callBack, String id);

    /**
     * The id comes fifth here, after the credentials, rather than right after the callback as in
     * the lookup and delete calls.
     */
    public void putUpdateEqumients(RequestCallBack<String> callBack, String nickName, int enable,
            String username, String password, String id, int channel);
}
