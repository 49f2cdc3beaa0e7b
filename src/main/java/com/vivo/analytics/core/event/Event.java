/*
 * Base type for analytics events: the constructor fixes a process-unique id, creation time,
 * trimmed event id, type and a private copy of the parameters, while package-level setters attach
 * origin, user and network details afterwards. Parameters are exposed either as a defensive copy
 * or, to subclasses, as the internal map, and isParamsIllegal checks their encoded size against a
 * fixed byte limit. A concurrent tag map carries extra per-event data keyed by string.
 */
package com.vivo.analytics.core.event;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.DebugLog;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@NoPorGuard
public abstract class Event {
    public static final int EVENT_TYPE_TRACE = 101;
    public static final int EVENT_TYPE_SINGLE = 102;
    public static final int EVENT_TYPE_MONITOR = 103;// 监控事件
    public static final int EVENT_TYPE_WARN = 104;// 告警信息

    public static final int EVENT_TYPE_UN_KNOW = -1;// 未知上报事件类型

    public static final int ORIGIN_TYPE_IMMEDIATE = 10;// 报上类型立即上报
    public static final int ORIGIN_TYPE_DELAY = 11;// 报上类型延迟上报

    public static final int UPLOAD_TYPE_IMMEDIATE = 1;// 上报方式立即上报
    public static final int UPLOAD_TYPE_DELAY = 0;// 上报方式延迟上报

    /**
     * Upper bound in bytes for the summed key and value encodings checked by isParamsIllegal.
     */
    public static final int LIMIT_PARAMS_LENGTH = 20000;

    /**
     * Shared by all events so ids keep increasing from 1 across threads without locking.
     */
    private static AtomicInteger sIdGenerator = new AtomicInteger(1);

    private final int id;
    private final String eventId;
    private final int eventType;
    private final long createTime;
    private int originType;
    private String userId;
    private String netType;
    private String netName;
    private Map<String, String> params;

    private Map<String, Object> tags;


    protected Event(String eventId, Map<String, String> params, int eventType) {
        tags = new ConcurrentHashMap<>(4);
        id = sIdGenerator.getAndIncrement();
        this.createTime = System.currentTimeMillis();
        // eventId must be non-null, since trim() is called on it; surrounding whitespace is
        // dropped.
        this.eventId  = eventId.trim();
        this.eventType = eventType;
        assignmentParams(params);
    }

    public int getId() {
        return id;
    }

    void setOriginType(int originType) {
        this.originType = originType;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setNetType(String netType) {
        this.netType = netType;
    }

    void setNetName(String netName) {
        this.netName = netName;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public int getOriginType() {
        return originType;
    }

    public String getUserId() {
        return userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNetType() {
        return netType;
    }

    public String getNetName() {
        return netName;
    }

    /**
     * Returns the live map without copying; when no params were given it is
     * Collections.emptyMap(), which rejects writes.
     */
    protected Map<String, String> getParamsInternal() {
        return params;
    }

    public Map<String, String> getParams() {
        return new HashMap<>(params);
    }

    /**
     * A null or empty input becomes the shared empty map; otherwise the entries are copied so
     * later changes to the caller's map do not reach the event.
     */
    private void assignmentParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            this.params = Collections.emptyMap();
        } else {
            this.params = new HashMap<>(params);
        }
    }


    /**
     * Sums the default-charset byte lengths of every non-empty key and value; e.g. 100 entries of
     * a 10-byte key and a 190-byte value total exactly 20000 and pass, while one more byte makes
     * it return true.
     */
    public boolean isParamsIllegal() {
        int length = 0;
        if(params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if(!TextUtils.isEmpty(key)) {
                    length += key.getBytes(Charset.defaultCharset()).length;
                }
                if(!TextUtils.isEmpty(value)) {
                    length += value.getBytes(Charset.defaultCharset()).length;
                }
            }
        }

        return length > LIMIT_PARAMS_LENGTH;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so both must be non-null here.
     */
    void setTag (String key, Object value) {
        tags.put(key, value);
    }

    @Nullable
    Object getTag(String key) {
        return tags.get(key);
    }

    void removeTag(String key) {
        tags.remove(key);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append("id:").append(id).append("]");
        sb.append("[").append("eventId:").append(eventId).append("]");
        sb.append("[").append("originType:").append(originType).append("]");
        sb.append("[").append("createTime:").append(createTime).append("]");
        // Parameters are printed only when verbose logging is on, otherwise replaced by a dash.
        sb.append("[").append("params:").append(DebugLog.verbose ? params : "-").append("]");

        return sb.toString();
    }
}
