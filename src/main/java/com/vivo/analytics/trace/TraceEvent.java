/*
 * Models a page-trace analytics event that is built with EVENT_TYPE_TRACE and carries a trace
 * type, an optional id, a standard-mode flag and two maps of pass-through parameters. The trace
 * type is fixed in the constructor and decides whether setPierceParams keeps its map: only
 * TYPE_JUMP does, so the type must be right before those parameters are set. Both map getters
 * return a new HashMap copy or null, and toString prints the maps only when DebugLog.LOG_DATA is
 * on.
 */
package com.vivo.analytics.trace;

import util.log.LogUtils;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.DebugLog;
import com.vivo.analytics.core.event.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个页面跳转的事件的抽象。
 */
@NoPorGuard
public final class TraceEvent extends Event {
    /**
     * 一般事件。
     */
    public static final int TYPE_COMMON = 1;

    /**
     * 跳转事件。
     */
    public static final int TYPE_JUMP = TYPE_COMMON << 1;

    /**
     * The value -1 matches neither TYPE_COMMON (1) nor TYPE_JUMP (1 << 1 = 2), so an event with
     * this type reports isJump false and drops any map given to setPierceParams.
     */
    public static final int TYPE_UNKNOW = -1;

    /**
     * 透传参数。
     */
    private Map<String, String> pierceParams;

    /**
     * 提交时透传参数。
     */
    private Map<String, String> commitPierceParams;

    /**
     * 是否中断透传。
     */
    private boolean isInterceptPierce;

    /**
     * 事件的标识。
     */
    private String traceId;

    /**
     * 是否为标准模式。
     */
    private boolean isStandardMode = false;
    
    /**
     * 跳转事件类型。
     */
    private int mTraceType = TYPE_UNKNOW;

    /**
     * 通用构造函数。
     * 
     * @param name 事件名称。
     * @param traceType 跳转事件类型。
     * @param params 参数。
     */
    public TraceEvent(String name, int traceType, Map<String, String> params) {
        super(name, params, EVENT_TYPE_TRACE);
        // Any int is accepted; any value other than TYPE_JUMP makes the event act as a non-jump
        // event in isJump and setPierceParams.
        this.mTraceType = traceType;
    }

    /**
     * 设置的透传参数，仅对跳转事件有效。
     *
     * @param pierceParams 透传参数。
     */
    public void setPierceParams(Map<String, String> pierceParams) {
        // Non-jump events log an error and keep no map. A jump event stores the reference as
        // given, and passing null clears it.
        if (mTraceType == TYPE_JUMP) {
            this.pierceParams = pierceParams;
        } else {
            LogUtils.error("VivoData.TraceEvent", "透传参数只能在跳转事件中使用");
        }
    }

    /**
     * 获取透传的事件参数。
     *
     * @return 透传的事件 key-value 键值对。
     * @see #setPierceParams(Map)
     */
    @Deprecated
    @Nullable
    public Map<String, String> getPierceParams() {
        // Null means no map was kept; otherwise the caller gets a new HashMap, so adding or
        // removing keys does not change the map stored here.
        if (pierceParams == null) {
            return null;
        }
        return new HashMap<>(pierceParams);
    }

    /**
     * 设置是否中断透传。
     *
     * @param interceptPierce 是否中断透传。
     */
    public void setInterceptPierce(boolean interceptPierce) {
        isInterceptPierce = interceptPierce;
    }

    /**
     * 查询是否中断了透传参数。
     *
     * @return 是否中断了透传参数。
     * @see #setInterceptPierce(boolean)
     */
    public boolean isInterceptPierce() {
        return isInterceptPierce;
    }

    /**
     * 设置事件的 id。
     *
     * @param traceId 事件 id。
     */
    public void setTraceId(String traceId) {
        // A null or empty id is ignored, so the field stays null until a non-empty id arrives and
        // cannot be cleared once set.
        if (!TextUtils.isEmpty(traceId)) {
            this.traceId = traceId;
        }
    }

    /**
     * 判断是否是页面信息的跳转事件。
     *
     * @return 如果是页面跳转事件返回 true。
     */
    public boolean isJump() {
        return mTraceType == TYPE_JUMP;
    }

    /**
     * 获取事件的 id。
     *
     * @return 事件的 id。
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 设置提交时透传的参数。
     *
     * @param commitPierceParams 提交时透传参数。
     */
    public void setCommitPierceParams(Map<String, String> commitPierceParams) {
        // Unlike setPierceParams, this keeps the map for every trace type, and null clears it.
        this.commitPierceParams = commitPierceParams;
    }

    /**
     * 获取提交时透传的参数。
     * 
     * @return 提交时透传的参数
     */
    public Map<String, String> getCommitPierceParams() {
        // Same contract as getPierceParams: null when unset, otherwise a new HashMap.
        if (commitPierceParams == null) {
            return null;
        }
        return new HashMap<>(commitPierceParams);
    }

    /**
     * 设置是否为标准模式
     * @param isStandardMode 是否为标准模式
     */
    public void setStandardMode(boolean isStandardMode) {
        this.isStandardMode = isStandardMode;
    }

    /**
     * 查询是否为标准模式。
     * @return 如果是标准模式则返回 true。
     */
    public boolean isStandardMode() {
        return isStandardMode;
    }

    @Override
    public String toString() {
        // Produces, for example,
        // "TraceEvent{<super>[traceId:null][traceType:2][standard:false][pierceParams:-][interceptPierce:false][commitPierceParams:-]}".
        StringBuilder sb = new StringBuilder();
        sb.append("TraceEvent{");
        sb.append(super.toString());
        sb.append("[");
        sb.append("traceId:").append(traceId);
        sb.append("]");
        sb.append("[");
        sb.append("traceType:").append(mTraceType);
        sb.append("]");
        sb.append("[");
        sb.append("standard:").append(isStandardMode);
        sb.append("]");
        sb.append("[");
        // Map contents are printed only when DebugLog.LOG_DATA is true; otherwise "-" is written,
        // so log lines leave out parameter values.
        sb.append("pierceParams:").append(DebugLog.LOG_DATA ? pierceParams : "-");
        sb.append("]");
        sb.append("[");
        sb.append("interceptPierce:").append(isInterceptPierce);
        sb.append("]");
        sb.append("[");
        sb.append("commitPierceParams:").append(DebugLog.LOG_DATA ? commitPierceParams : "-");
        sb.append("]");
        sb.append("}");
        return sb.toString();
    }
}
