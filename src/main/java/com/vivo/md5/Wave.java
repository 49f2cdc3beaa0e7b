/*
 * Turns lists of values into one encoded string by sorting them, joining them with a leading ':'
 * before each value, and passing the result to a native routine from the library loaded at class
 * initialisation. waveQuery pulls the values out of a query string and feeds waveDecodedList,
 * which URL-decodes each value before joining; waveList joins the values unchanged. Both end by
 * URL-encoding "2|" plus the native long. When the library did not load, waveString returns -1, so
 * the output is the encoding of "2|-1", that is "2%7C-1".
 */
package com.vivo.md5;

import android.content.Context;

import com.vivo.log.Logger;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class Wave {
    /**
     * Set only by the static block: true when System.loadLibrary succeeded.
     */
    public static boolean loaded = false;

    static {
        // Catching Throwable keeps a failed library load from breaking class initialisation; the
        // class stays usable with loaded false.
        try {
            System.loadLibrary("vivo_account_wave");
            loaded = true;
            Logger.info("loadvivo_account_wave", "load success");

        } catch (Throwable e) {
            Logger.error("loadvivo_account_wave", "", e);
            loaded = false;
        }
    }

    private static native long waveStringNet(Context context, String str);

    public static long waveString(Context context, String str) {
        // Without the library, the native method is never called and -1 is returned instead.
        if (!loaded) {
            return -1L;
        }
        return waveStringNet(context, str);
    }

    public static String waveDecodedList(Context context, ArrayList<String> list) {
        String waveString = "";
        // An empty list gives "" without reaching native code. Sorting reorders the caller's list
        // in place.
        if (list.size() > 0) {
            // Sorting makes the result independent of insertion order: ["b","a"] and ["a","b"]
            // both join to ":a:b".
            Collections.sort(list);
            String[] oList = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                oList[i] = list.get(i);
            }
            waveString = waveDecoded(context, oList);
        }
        return waveString;
    }

    public static String waveQuery(Context context, String str) {
        ArrayList list = new ArrayList();
        String query = "";
        // Only the text between the first '?' and any second '?' is used, so "p?x=1&y=2" gives
        // "x=1&y=2".
        if (str.contains("?")) {
            query = str.split("\\?", -1)[1];
        } else {
            query = str;
        }
        String[] kvArray = query.split("&");
        for (int i = 0; i < kvArray.length; i++) {
            // Keys are dropped and only the text after the first '=' is kept: "y=a=b" contributes
            // "a=b" and "=v" contributes "v". "z" and "z=" are skipped, because split drops
            // trailing empty strings and leaves one part.
            String[] parts = kvArray[i].split("=");
            if (parts.length > 1) {
                if (parts[1] == null) {
                    parts[1] = "";
                }
                list.add(kvArray[i].substring(parts[0].length() + 1));
            }
        }
        // The values are still URL-encoded here; waveDecoded decodes them before joining.
        return waveDecodedList(context, list);
    }

    /**
     * Same as waveDecodedList except that the values are joined without URL-decoding.
     */
    public static String waveList(Context context, ArrayList<String> list) {
        String waveString = "";
        if (list.size() > 0) {
            Collections.sort(list);
            String[] oList = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                oList[i] = list.get(i);
            }
            waveString = wave(context, oList);
        }
        return waveString;
    }

    /**
     * Prefixes each value with ':' and decodes it as UTF-8, so ["a%20b","c"] joins to ":a b:c".
     * Any exception, including a bad percent escape, makes the result "".
     */
    private static String waveDecoded(Context context, Object[] objArray) {
        try {
            if (objArray == null) {
                return "";
            }
            String[] strings = toStringArray(objArray);
            StringBuffer stringBuffer = new StringBuffer();
            if (strings != null) {
                for (String str : strings) {
                    String oStr = str;
                    if (oStr == null) {
                        oStr = "";
                    }
                    stringBuffer.append(":").append(URLDecoder.decode(oStr, "utf-8"));
                }

            }

            // A native result of 123 gives "2|123", which is URL-encoded to "2%7C123".
            return URLEncoder.encode("2|" + waveString(context, stringBuffer.toString()), "utf-8");
        } catch (Exception exception) {
            return "";
        }
    }

    private static String wave(Context context, Object[] objArray) {
        try {
            if (objArray == null) {
                return "";
            }
            String[] strings = toStringArray(objArray);
            StringBuffer stringBuffer = new StringBuffer();
            if (strings != null) {
                for (String str : strings) {
                    String oStr = str;
                    if (oStr == null) {
                        oStr = "";
                    }
                    // Values are joined as given, so ["a%20b"] stays ":a%20b".
                    stringBuffer.append(":").append(oStr);
                }
            }
            return URLEncoder.encode("2|" + waveString(context, stringBuffer.toString()), "utf-8");
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Null elements become "", so they still add a ':' separator with nothing after it.
     */
    private static String[] toStringArray(Object[] objArray) {
        String[] array = new String[objArray.length];
        for (int i = 0; i < objArray.length; i++) {
            Object obj = objArray[i];
            if (obj == null) {
                obj = "";
            }
            array[i] = obj.toString();
        }
        return array;
    }
}
