/*
 * Thin facade for family-member operations: each working method forwards the caller's callback and
 * arguments to the shared HttpInterImpl instance, so results reach the caller only through that
 * callback. The lazily created singleton holds no other state, and removeMember and
 * showMemberDetail have empty bodies.
 */
package com.evtemex.bjo2o.logicservice.familyaccount;

import com.evtemex.bjo2o.bean.FamilyAccountItem;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

/**
 * Function: 我的家庭-成员管理-业务逻辑服务类
 */
public class FamilyAccountLogicService
{
    private static FamilyAccountLogicService mFamilyAccountLogicService = null;
    
    public static FamilyAccountLogicService getInstance()
    {
        // Lazy creation without synchronization: the first caller creates the instance and every
        // later call returns the same one.
        if (mFamilyAccountLogicService == null)
        {
            mFamilyAccountLogicService = new FamilyAccountLogicService();
        }
        return mFamilyAccountLogicService;
    }
    
    private FamilyAccountLogicService()
    {
        
    }
    
    /**
     * 添加成员之前，先判断该用户是否在本APP中已注册
     * 
     * @param callback
     * @param tel
     */
    public void checkUserState(RequestCallBack callback, String tel)
    {
        // This only starts the lookup by phone number; the answer comes back in the callback, and
        // addMember does not run this check itself.
        HttpInterImpl.getInstance().queryUser8Tel(callback, tel);
    }
    
    /**
     * 添加成员
     * 
     * @param callback
     * @param tel
     */
    public void addMember(RequestCallBack callback, String tel)
    {
        HttpInterImpl.getInstance().familyAccount2AddMember(callback, tel);
    }
    
    public void removeMember()
    {
        
    }
    
    /**
     * 我的家庭-》成员列表
     * 
     * @param callback
     * @return
     */
    public List<FamilyAccountItem> getMyMembers(RequestCallBack callback)
    {
        // The request is asynchronous, so the member list arrives through the callback.
        HttpInterImpl.getInstance().familyAccount2getMembers(callback);
        // The return value is always null, whatever the request returns.
        return null;
    }
    
    public void showMemberDetail()
    {
        
    }
    
    /**
     * 自愿退出家庭
     * 
     * @param callback
     * @param mFamilyId
     * @param id
     */
    public void exit(RequestCallBack<String> callback, String mFamilyId,
            String id)
    {
        HttpInterImpl.getInstance()
                .familyAccount2memberExit(callback, mFamilyId, id);
    }
    
    /**
     * 取消邀请
     * 
     * @param callback
     * @param mFamilyId
     * @param id
     */
    public void cancelRequest(RequestCallBack<String> callback,
            String mFamilyId, String id)
    {
        HttpInterImpl.getInstance()
                .familyAccount2cancelRequest(callback, mFamilyId, id);
        
    }
    
}
