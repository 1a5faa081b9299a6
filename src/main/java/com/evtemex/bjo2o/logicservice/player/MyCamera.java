/*
 * Extends the TUTK SDK Camera with the name, UID and account it was created from, and prints those
 * three for logs.
 */
package com.evtemex.bjo2o.logicservice.player;

import com.tutk.IOTC.Camera;

/**
 * One camera of the app: the SDK camera plus the name, UID and login it was created with.
 */
public class MyCamera extends Camera
{
    /**
     * These fields are set once in the constructor and are read only by toString.
     */
    private String mName;
    private String mUID;
    private String mAccount;
    
    public MyCamera(String name, String uid, String account, String password)
    {
        mName = name;
        mUID = uid;
        mAccount = account;
    }
    
    @Override
    public String toString()
    {
        // 日志用，不含密码
        return "MyCamera{name=" + mName + ", uid=" + mUID + ", account=" + mAccount + "}";
    }
}
