/*
 * Holds the reporting settings (four URL strings and three boolean switches) in a slot-indexed
 * Object array that Builder fills and build() snapshots into a copy. Each getter reads its slot
 * and substitutes a default when the slot was never set: empty string for URLs, false for overseas
 * and Wi-Fi-only, true for report enable. merge overlays only the slots another Config actually
 * set, so a partial config can refine a full one.
 */
package com.vivo.analytics.config;

import com.vivo.analytics.NoPorGuard;

import java.util.Arrays;

@NoPorGuard
public class Config {
    /**
     * Indexed by Builder's slot constants; a null slot means "not set", which both the getters'
     * defaults and merge depend on.
     */
    private final Object[] values;

    @NoPorGuard
    public static class Builder {
        /**
         * Slot indexes shared by the Builder setters and the Config getters; each setting owns its
         * own index below MAX_SIZE.
         */
        private static final int SINGLE_IMD_URL = 0;
        private static final int SINGLE_DELAY_URL = 1;
        private static final int TRACE_IMD_URL = 2;
        private static final int TRACE_DELAY_URL = 3;
        private static final int OVERSEAS = 4;
        private static final int ONLY_WIFI = 5;
        private static final int REPORT_ENABLE = 6;

        private static final int MAX_SIZE = 8;

        private final Object[] values;

        public Builder() {
            values = new Object[MAX_SIZE];
        }

        public Builder setSingleImdUrl(String url) {
            values[SINGLE_IMD_URL] = url;
            return this;
        }

        public Builder setSingleDelayUrl(String url) {
            values[SINGLE_DELAY_URL] = url;
            return this;
        }

        public Builder setTraceImdUrl(String url) {
            values[TRACE_IMD_URL] = url;
            return this;
        }

        public Builder setTraceDelayUrl(String url) {
            values[TRACE_DELAY_URL] = url;
            return this;
        }

        /**
         * The boolean is autoboxed into the slot, so an explicit false is stored as non-null and
         * will override the other side in merge, unlike an unset slot.
         */
        public Builder setAppOverseas(boolean overseas) {
            values[OVERSEAS] = overseas;
            return this;
        }

        // 仅使用Wifi上报
        public Builder setOnlyWifiReport(boolean onlyWifi) {
            values[ONLY_WIFI] = onlyWifi;
            return this;
        }

        public Builder setReportEnable(boolean enable) {
            values[REPORT_ENABLE] = enable;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }

    public static final int NET_NO_LIMIT = 0;
    public static final int NET_WIFI = 1;

    private Config(Builder builder) {
        // Copying the array means later setter calls on the same Builder do not change this
        // Config.
        this.values = Arrays.copyOf(builder.values, builder.values.length);
    }

    public String getSingleImdUrl() {
        Object value = this.values[Builder.SINGLE_IMD_URL];
        return value != null ? (String)value : "";
    }

    public String getSingleDelayUrl() {
        Object value = this.values[Builder.SINGLE_DELAY_URL];
        return value != null ? (String)value : "";
    }

    public String getTraceImdUrl() {
        Object value = this.values[Builder.TRACE_IMD_URL];
        return value != null ? (String)value : "";
    }

    public String getTraceDelayUrl() {
        Object value = this.values[Builder.TRACE_DELAY_URL];
        return value != null ? (String)value : "";
    }

    public boolean isAppOverseas() {
        Object value = this.values[Builder.OVERSEAS];
        return value != null ? (boolean)value : false;
    }

    public boolean isOnlyWifiReport() {
        Object value = this.values[Builder.ONLY_WIFI];
        return value != null ? (boolean)value : false;
    }

    public boolean isReportEnable() {
        Object value = this.values[Builder.REPORT_ENABLE];
        // Unlike the other two switches, reporting defaults to enabled when never set.
        return value != null ? (boolean)value : true;
    }

    /**
     * Copies every non-null slot of the argument over this one and keeps the rest; e.g. if this
     * has overseas=true and the argument only set singleImdUrl, the result keeps overseas=true and
     * takes the new URL. A null argument changes nothing.
     */
    public void merge(Config config) {
        if (config == null) {
            return;
        }

        for (int i = 0; i < config.values.length; i++) {
            if (config.values[i] != null) {
                values[i] = config.values[i];
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Config:");
        sb.append("[").append("singleImdUrl:").append(getSingleImdUrl()).append("]");
        sb.append("[").append("singleDelayUrl:").append(getSingleDelayUrl()).append("]");
        sb.append("[").append("traceImdUrl:").append(getTraceImdUrl()).append("]");
        sb.append("[").append("traceDelayUrl:").append(getTraceDelayUrl()).append("]");
        sb.append("[").append("overseas:").append(isAppOverseas()).append("]");
        sb.append("[").append("reportEnable:").append(isReportEnable()).append("]");
        sb.append("[").append("onlyWifiReport:").append(isOnlyWifiReport()).append("]");

        return sb.toString();
    }


}
