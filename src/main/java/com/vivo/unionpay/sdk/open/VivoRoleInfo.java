/*
 * Stores a player's server area and role fields as strings and converts them to and from a string
 * map with fixed keys. toMapParams and fromMap use the same five key constants, so a map written
 * by one gives back the same values through the other.
 */
package com.vivo.unionpay.sdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoRoleInfo {
    /**
     * These keys also appear in the map built by VivoPayInfo.toMapParams, which starts from this
     * class's map.
     */
    private static final String PAY_PARAMS_KEY_SERVICE_AREA_ID = "serviceAreaId";
    private static final String PAY_PARAMS_KEY_SERVICE_AREA_NAME = "serviceAreaName";
    private static final String PAY_PARAMS_KEY_ROLE_ID = "roleId";
    private static final String PAY_PARAMS_KEY_ROLE_NAME = "roleName";
    private static final String PAY_PARAMS_KEY_ROLE_GRADE = "roleGrade";

    private String mServiceAreaId;    // 区服ID
    private String mServiceAreaName;    // 区服名称
    private String mRoleId;		// 角色ID
    private String mRoleName;		// 角色名字
    private String mRoleGrade;  //角色等级

    public String getServiceAreaId() {
        return mServiceAreaId;
    }

    public void setServiceAreaId(String mServiceAreaId) {
        this.mServiceAreaId = mServiceAreaId;
    }

    public String getServiceAreaName() {
        return mServiceAreaName;
    }

    public void setServiceAreaName(String mServiceAreaName) {
        this.mServiceAreaName = mServiceAreaName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String mRoleId) {
        this.mRoleId = mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String mRoleName) {
        this.mRoleName = mRoleName;
    }

    public String getRoleGrade() {
        return mRoleGrade;
    }

    public void setRoleGrade(String mRoleGrade) {
        this.mRoleGrade = mRoleGrade;
    }

    @Override
    public String toString() {
        return "VivoRoleInfo{" +
                "mServiceAreaId='" + mServiceAreaId + '\'' +
                ", mServiceAreaName='" + mServiceAreaName + '\'' +
                ", mRoleId='" + mRoleId + '\'' +
                ", mRoleName='" + mRoleName + '\'' +
                ", mRoleGrade='" + mRoleGrade + '\'' +
                '}';
    }


    public Map<String, String> toMapParams() {
        // Builds a new map on each call, with all five keys present even when their fields are
        // null; callers may add entries without changing this object.
        Map<String, String> result = new HashMap<>();
        result.put(PAY_PARAMS_KEY_ROLE_GRADE, mRoleGrade);
        result.put(PAY_PARAMS_KEY_ROLE_ID, mRoleId);
        result.put(PAY_PARAMS_KEY_ROLE_NAME, mRoleName);
        result.put(PAY_PARAMS_KEY_SERVICE_AREA_ID, mServiceAreaId);
        result.put(PAY_PARAMS_KEY_SERVICE_AREA_NAME, mServiceAreaName);
        return result;
    }

    public void fromMap(Map<String, String> params) {
        // A null map changes nothing, but a non-null map overwrites all five fields, so any key it
        // lacks resets that field to null. For example, fromMap with a map holding only roleId "7"
        // sets roleId and leaves roleName and the other three fields null.
        if (null != params) {
            setRoleGrade(params.get(PAY_PARAMS_KEY_ROLE_GRADE));
            setRoleId(params.get(PAY_PARAMS_KEY_ROLE_ID));
            setRoleName(params.get(PAY_PARAMS_KEY_ROLE_NAME));
            setServiceAreaId(params.get(PAY_PARAMS_KEY_SERVICE_AREA_ID));
            setServiceAreaName(params.get(PAY_PARAMS_KEY_SERVICE_AREA_NAME));
        }
    }

}
