package com.vivo.unionpay.embedded.pay.account.common.model;

/**
 * One account as ApkAccountManager keeps it: the vivo account's fields and, for a game, the open
 * id and open token it got for that game.
 */
public class AccountInfo {
    private String mOpenId;
    private String mSk;
    private String mVivoToken;
    private String mEmail;
    private String mPhoneNum;
    private String mCpOpenId;
    private String mOpenToken;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setSk(String sk) {
        mSk = sk;
    }

    public void setVivoToken(String vivoToken) {
        mVivoToken = vivoToken;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public void setCpOpenId(String cpOpenId) {
        mCpOpenId = cpOpenId;
    }

    public void setOpenToken(String openToken) {
        mOpenToken = openToken;
    }
}
