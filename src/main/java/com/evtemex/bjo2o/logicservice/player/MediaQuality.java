/*
 * Lists the three video quality levels, each carrying the Chinese label that getName() returns.
 */
package com.evtemex.bjo2o.logicservice.player;

/**
 * 视频清晰度：高清、标清、流畅，getName() 为按钮上显示的文字。
 */
public enum MediaQuality
{
    HD("高清"), SD("标清"), LOW("流畅");
    
    private final String name;
    
    MediaQuality(String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
        return name;
    }
}
