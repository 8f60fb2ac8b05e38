/*
 * Network kinds, each tagged with a distinct power-of-two value: 1, 2, 4, 8.
 */
package com.symeza.lihan.utils;

/**
 * 网络类型
 *
 */
public enum NetType {
	/** 无网络 */
    NET_NONE(0x01), 
    
    /** 移动网络 */
    NET_MOBILE(0x02), 
    
    /** WiFi网络 */
    NET_WIFI(0x04), 
    
    /** 其他网络 */
    NET_OTHER(0x08);

    public int value;

    private NetType(int value) {
        this.value = value;
    }

};
