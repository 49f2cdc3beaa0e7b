/*
 * Static facade over a SecurityInterface built by SecurityFactory. Once init has stored an
 * interface, toSecurityMap, toSecurityUrl and decryptResponse delegate to it; before that, they
 * return their input unchanged. Whether they delegate depends only on mSecurityInterface being
 * non-null. The enable flag is logged here and passed on to SecurityFactory, and setToken likewise
 * passes the token on.
 */
package com.evmerel.account.base.utils;

import android.content.Context;

import com.evmerel.account.base.utils.security.SecurityFactory;
import com.evmerel.account.base.utils.security.SecurityInterface;
import com.vivo.log.Logger;

import java.util.HashMap;

public class SecurityWrap {
    /**
     * Starts true and changes only through setEnable; isEnable reports this local copy, not any
     * state kept inside SecurityFactory.
     */
    private static boolean mEnableSecuritySDK = true;
    private static SecurityInterface mSecurityInterface = null;
    private static String mSecurityKeyToken = "";
    private static final String TAG = "SecurityWrap";

    /**
     * 安全sdk初始化
     */
    public static void init(Context context) {
        Logger.debug(TAG, "init(), mEnableSecuritySDK= " + mEnableSecuritySDK);
        // Each call replaces the stored interface; if the factory returns null, the wrappers
        // return their input unchanged.
        mSecurityInterface = SecurityFactory.createSecurityWrap(context);
    }


    /**
     * 更新Token
     */
    public static void setToken(String token) {
         // The token is kept locally as well as sent to SecurityFactory, but nothing in this class
         // reads the stored copy back.
         mSecurityKeyToken = token;
        SecurityFactory.setToken(mSecurityKeyToken);//安全sdk设置token
    }


    /**
     * 设置安全sdk是否开启
     */
    public static void setEnable(boolean enable) {
        mEnableSecuritySDK = enable;
        SecurityFactory.setEnable(mEnableSecuritySDK);
    }

    /**
     * 返回当前安全sdk是否为开启状态
     */
    public static boolean isEnable() {
        return mEnableSecuritySDK;
    }

    /**
     * 封装函数，是否安全sdk加密，由封装函数处理
     * @return 安全sdk可用返回加密map，否则直接返回原始输入
     */
    public static HashMap<String, String> toSecurityMap(HashMap<String, String> originPostMap) {
        Logger.debug(TAG, "toSecurityMap(),mEnableSecuritySDK=" + mEnableSecuritySDK);
        // Without an interface, the caller's own map object is returned, not a copy, so later
        // changes to it affect what is sent.
        if (mSecurityInterface != null) {
            return mSecurityInterface.toSecurityMap(originPostMap);
        }
        return originPostMap;
    }

    /**
     * 当需要安全sdk加密，则返回加密后的数据
     * 否则，直接返回原始数据
     * @return 安全sdk可用返回加密url，否则直接返回原始输入
     */
    public static String toSecurityUrl(String originUrl) {
        Logger.debug(TAG, "toSecurityUrl(),mEnableSecuritySDK=" + mEnableSecuritySDK);
        if (mSecurityInterface != null) {
            return mSecurityInterface.toSecurityUrl(originUrl);
        }
        return originUrl;
    }

    /**
     * 当返回结果需要安全sdk解密，则返回解密后的内容
     * @return 安全sdk可用返回解密后的内容，否则直接返回原始输入
     */
    public static String decryptResponse(String responseString) {
        Logger.debug(TAG, "decryptResponse(),mEnableSecuritySDK=" + mEnableSecuritySDK);
        if (mSecurityInterface != null) {
            return mSecurityInterface.decryptResponse(responseString);
        }
        return responseString;
    }
}
