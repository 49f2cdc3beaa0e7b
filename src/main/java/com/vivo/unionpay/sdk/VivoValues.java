/*
 * Supplies the localized text for the service security plug-in's install prompt, its
 * permission-denied dialog, a loading message and a storage-permission toast. getString reads the
 * default locale's language code on every call and picks one of eight nested classes. Each of
 * those classes declares the same sixteen public static string fields, and getString reads the
 * field whose name equals the requested key by reflection. The key constants at the top are the
 * only link between callers and those fields, so every key's value and every class's field name
 * must match exactly. A language with no class of its own falls back to English, and a missing
 * field yields an empty string instead of an exception.
 */
package com.vivo.unionpay.sdk;

import com.vivo.unionpay.util.Logger;

import java.util.Locale;

/**
 * Holds only static members; nothing needs an instance. The nested classes are never referenced by
 * field in normal code and are read only through reflection in getString.
 */
public class VivoValues {
    /**
     * These are compared with the result of Locale.getLanguage(), which holds only the language
     * part of the locale, so zh_CN and zh_TW both select string_zh. The comparison is exact and
     * case-sensitive, and a code spelled any other way falls through to English.
     */
    public static final String VIVO_LANGUAGE_ZH = "zh"; // 中文
    public static final String VIVO_LANGUAGE_IN = "in"; // 印尼
    public static final String VIVO_LANGUAGE_TH = "th"; // 泰语
    public static final String VIVO_LANGUAGE_HI = "hi"; // 印地语

    /**
     * These follow the same rule as the codes above. A language only takes effect once it has both
     * a constant and a matching branch in getString; adding a constant alone changes nothing.
     */
    public static final String VIVO_LANGUAGE_MS = "ms"; // 马来语
    public static final String VIVO_LANGUAGE_TL = "tl"; // 他加禄语
    public static final String VIVO_LANGUAGE_VI = "vi"; // 越南语

    /**
     * Lookup keys. Each value is the exact name of a field declared in every nested class below,
     * and getString uses it verbatim with getField. If a value and a field name drift apart, the
     * lookup returns an empty string and logs at debug level instead of failing at compile time.
     */
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_TITLE = "vivo_service_plugin_install_title";
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_MESSAGE = "vivo_service_plugin_install_message";
    public static final String VIVO_SERVICE_PLUGIN_SPECIFIED_VERSION_INSTALL_MESSAGE = "vivo_service_plugin_specified_version_install_message";
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_TIPS = "vivo_service_plugin_install_tips";
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_SURE = "vivo_service_plugin_install_sure";
    /**
     * The value keeps the field's spelling, cancle, character for character. Renaming either side
     * alone breaks the match, and the cancel button text then comes back empty in every language.
     */
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_CANCLE = "vivo_service_plugin_install_cancle";
    public static final String VIVO_SERVICE_PLUGIN_INSTALL_ERROR = "vivo_service_plugin_install_error";

    public static final String VIVO_PERMISSION_DENY_TITLE = "vivo_permission_deny_title";
    /**
     * Resolves to a template with one %s placeholder, which getString leaves untouched. The
     * permission-name keys in this group give labels that fit it. For example, formatting the
     * English template with the Phone label gives "Disabled the use of Phone by ...".
     */
    public static final String VIVO_PERMISSION_DENY_CONTENT = "vivo_permission_deny_content";
    public static final String VIVO_PERMISSION_DENY_OK = "vivo_permission_deny_ok";
    public static final String VIVO_PERMISSION_DENY_CANCEL = "vivo_permission_deny_cancel";
    public static final String VIVO_PERMISSION_WRITE_EXTERNAL_STORAGE = "vivo_permission_write_external_storage";
    public static final String VIVO_COMMON_LOADING_TEXT = "vivo_common_loading_text";

    /**
     * These resolve to short permission names rather than full sentences, which is what makes them
     * usable as the %s argument of the deny-content template.
     */
    public static final String VIVO_PERMISSION_READ_PHONE_STATE = "vivo_permission_read_phone_state";
    public static final String VIVO_PERMISSION_GET_ACCOUNTS = "vivo_permission_get_accounts";
    public static final String VIVO_PERMISSION_ACCESS_STORAGE_TOAST = "vivo_permission_access_storage_toast";

    /**
     * Resolves a key to text in the current default language. The language is read afresh on each
     * call and nothing is cached, so a locale change applies to the next lookup. For example,
     * under a Thai locale getString(VIVO_SERVICE_PLUGIN_INSTALL_SURE) reads
     * string_th.vivo_service_plugin_install_sure. Under German ("de") no branch matches, so
     * string_en is used and the result is Install.
     */
    public static String getString(String name) {

        // Stays the result when a lookup throws one of the caught exceptions, so an unknown key
        // yields an empty string, never null.
        String str = "";
        // Only the language subtag is used; country and variant play no part in choosing the
        // texts.
        String language = Locale.getDefault().getLanguage();

        try {
            // The branches compare whole codes and at most one can match, so their order does not
            // change the outcome. Only the chosen class is searched, and a key present in English
            // but absent from that class is not retried in English.
            if (language.equals(VIVO_LANGUAGE_ZH)) {
                // getField finds only public fields, matched by exact name. get(null) is valid
                // because the field is static, and toString on a String returns the same text.
                str = string_zh.class.getField(name).get(null).toString();
            } else if (language.equals(VIVO_LANGUAGE_IN)) {
                str = string_in.class.getField(name).get(null).toString();
            } else if (language.equals(VIVO_LANGUAGE_TH)) {
                str = string_th.class.getField(name).get(null).toString();
            } else if (language.equals(VIVO_LANGUAGE_HI)) {
                str = string_hi.class.getField(name).get(null).toString();
            } else if (language.equals(VIVO_LANGUAGE_MS)) {
                str = string_ms.class.getField(name).get(null).toString();
            } else if (language.equals(VIVO_LANGUAGE_TL)) {
                str = string_tl.class.getField(name).get(null).toString();
            } else if (language.equals(VIVO_LANGUAGE_VI)) {
                str = string_vi.class.getField(name).get(null).toString();
            } else {
                // The fallback for every language without its own branch, so string_en is the set
                // most locales see.
                str = string_en.class.getField(name).get(null).toString();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Logs the exception's class and message under the VivoValues tag, then falls through
            // to return the empty default.
            Logger.d("VivoValues", "getString e = " + e.getClass() + ", " + e.getMessage());
        }

        return str;
    }


    /**
     * Chinese texts. The fields must stay public and static, since getField ignores non-public
     * fields and get(null) needs a static field.
     */
    public static class string_zh {
        public static String vivo_service_plugin_install_title = "安装";
        public static String vivo_service_plugin_install_message =
                "安装\"服务安全插件\"，操作更便捷，支付更安全";
        public static String vivo_service_plugin_specified_version_install_message =
                "您尚未安装\"服务安全插件v1.3.1\"，安装后可用于完成支付，并保障您的支付安全";

        public static String vivo_service_plugin_install_tips = "温馨提示：本次安装不耗费流量，耗时3-5秒";
        public static String vivo_service_plugin_install_sure = "安装";
        public static String vivo_service_plugin_install_cancle = "取消";

        public static String vivo_service_plugin_install_error = "内部错误";

        public static String vivo_permission_deny_title = "权限请求";
        /**
         * The %s is filled only when a caller formats this template; a template with more or fewer
         * placeholders would need a matching argument count.
         */
        public static String vivo_permission_deny_content = "已禁止\"服务安全插件\"使用%s。可在\"设置\">\"更多设置\">\"应用程序\"中开启权限";

        public static String vivo_permission_deny_ok = "设置";
        public static String vivo_permission_deny_cancel = "取消";

        public static String vivo_permission_write_external_storage = "外部存储";
        public static String vivo_permission_read_phone_state = "手机";
        public static String vivo_permission_get_accounts = "联系人";

        public static String vivo_common_loading_text = "正在处理，请稍候";
        public static String vivo_permission_access_storage_toast = "需要存储权限，请去设置里面设置";
    }

    /**
     * English texts and the fallback set for every unmatched language. A key missing here would
     * come back empty for all of those locales.
     */
    public static class string_en {
        public static String vivo_service_plugin_install_title = "Installation";
        public static String vivo_service_plugin_install_message =
                "Install the \"service security plug-in\" for easier operations and more secure payment";
        /**
         * Adjacent literals are joined at compile time with no separator. The space before the
         * closing quote of the first part is what keeps the two sentences from running together.
         */
        public static String vivo_service_plugin_specified_version_install_message =
                "You have not installed the \"services security plug-in v1.3.1\". "
                        + "After it is installed, you may use it for completing payments and ensuring your payment security";

        public static String vivo_service_plugin_install_tips =
                "Note: This installation will take 3-5 seconds and does not consume data traffic";
        public static String vivo_service_plugin_install_sure = "Install";
        public static String vivo_service_plugin_install_cancle = "Cancel";
        public static String vivo_service_plugin_install_error = "Internal error ";

        public static String vivo_permission_deny_title = "Authority request";
        /**
         * Exactly one %s, matching the other languages. For example, with the Storage label the
         * text begins "Disabled the use of Storage by".
         */
        public static String vivo_permission_deny_content =
                "Disabled the use of %s by \"services security plug-in\". You can enable the permission"
                        + " in \"Settings\" > \"More Settings\" > \"Apps\"";

        public static String vivo_permission_deny_ok = "Settings";
        public static String vivo_permission_deny_cancel = "Cancel";

        public static String vivo_permission_write_external_storage = "Storage";
        public static String vivo_permission_read_phone_state = "Phone";
        public static String vivo_permission_get_accounts = "Contacts";

        public static String vivo_common_loading_text = "Processing. Please wait";

        public static String vivo_permission_access_storage_toast = "Storage permissions are required. Please configure them in Settings";
    }

    /**
     * Indonesian texts, used only when the language code is exactly "in".
     */
    public static class string_in {
        public static String vivo_service_plugin_install_title = "Pasang";
        public static String vivo_service_plugin_install_message =
                "Pasang \"plug-in keamanan layanan\" untuk pengoperasian yang lebih mudah dan pembayaran yang lebih aman";
        public static String vivo_service_plugin_specified_version_install_message =
                "Anda belum memasang \"plug-in keamanan layanan v1.3.1\". "
                        +
                        "Setelah terpasang, Anda dapat menggunakannya untuk menyelesaikan pembayaran " +
                        "dan memastikan keamanan pembayaran Anda";

        /**
         * Unicode escapes are turned into characters when the source is compiled, so the runtime
         * string holds those characters and not backslash sequences.
         */
        public static String vivo_service_plugin_install_tips =
                "Catatan: Instalasi ini akan memerlukan waktu 3\u20135\u00a0detik dan tidak mengonsumsi lalu lintas data";
        public static String vivo_service_plugin_install_sure = "Pasang";
        public static String vivo_service_plugin_install_cancle = "Batal";
        public static String vivo_service_plugin_install_error = "Kesalahan internal";

        public static String vivo_permission_deny_title = "Permintaan otorisasi";
        /**
         * The join adds no space of its own. The trailing space inside the first literal separates
         * the sentences, and the %s placeholder keeps its position inside the first sentence.
         */
        public static String vivo_permission_deny_content =
                "Penonaktifan penggunaan %s oleh \"plug-in keamanan layanan\". "
                        +
                        "Anda dapat mengaktifkan izin tersebut di dalam \"Pengaturan\" > \"Pengaturan Lainnya\" > \"Aplikasi\"";

        public static String vivo_permission_deny_ok = "Pengaturan";
        public static String vivo_permission_deny_cancel = "Batal";

        public static String vivo_permission_write_external_storage = "Penyimpanan";
        public static String vivo_permission_read_phone_state = "Telepon";
        public static String vivo_permission_get_accounts = "kontak";

        public static String vivo_common_loading_text = "Memproses, harap tunggu";

        public static String vivo_permission_access_storage_toast = "Diperlukan izin penyimpanan. Harap perbarui pengaturan";
    }

    /**
     * Thai texts, used only when the language code is exactly "th".
     */
    public static class string_th {
        public static String vivo_service_plugin_install_title = "ติดตั้ง";
        public static String vivo_service_plugin_install_message =
                "ติดตั้งปลั๊กอินความปลอดภัยในการให้บริการเพื่อการดำเนินการที่ง่ายยิ่งขึ้นและการชำระเงินที่ปลอดภัยมากยิ่งขึ้น";
        public static String vivo_service_plugin_specified_version_install_message =
                "คุณยังไม่ได้ติดตั้ง \"ปลั๊กอินการรักษาความปลอดภัยบริการ v1.3.1\""
                        + " หลังจากติดตั้งแล้ว คุณสามารถใช้ปลั๊กอินเพื่อดำเนินการชำระเงินให้เสร็จสิ้น"
                        + "และเพิ่มความปลอดภัยในการชำระเงินของคุณ";

        /**
         * The two literals meet without any space, so the joined text runs straight from the first
         * part into the second.
         */
        public static String vivo_service_plugin_install_tips = "หมายเหตุ: การติดตั้ง"
                + "จะใช้เวลา 3 - 5 วินาทีและไม่ใช้ข้อมูล";
        public static String vivo_service_plugin_install_sure = "ติดตั้ง";
        public static String vivo_service_plugin_install_cancle = "ยกเลิก";
        public static String vivo_service_plugin_install_error = "ข้อผิดพลาดภายใน";

        public static String vivo_permission_deny_title = "คำขออนุญาต";
        /**
         * The first literal ends with a space, so the second sentence of this template starts
         * cleanly after the joined text; the single %s stays in the first part.
         */
        public static String vivo_permission_deny_content =
                "ปิดใช้งานการใช้ %s โดย \"ปลั๊กอินรักษาความปลอดภัยบริการ\" แล้ว "
                        + "คุณสามารถเปิดใช้งานสิทธิ์อนุญาตได้ใน \"ตั้งค่า\" > \"ตั้งค่าเพิ่มเติม\" > \"แอป\"";

        public static String vivo_permission_deny_ok = "การตั้งค่า";
        public static String vivo_permission_deny_cancel = "ยกเลิก";

        public static String vivo_permission_write_external_storage = "ที่เก็บข้อมูล";
        public static String vivo_permission_read_phone_state = "โทรศัพท์";
        public static String vivo_permission_get_accounts = "รายชื่อผู้ติดต่อ";

        public static String vivo_common_loading_text = "กำลังดำเนินการ โปรดรอสักครู่";

        public static String vivo_permission_access_storage_toast = "จำเป็นต้องขอสิทธิ์อนุญาตในการจัดเก็บข้อมูล โปรดอัปเดตการตั้งค่า";
    }

    /**
     * Hindi texts. Some words mix literal script with Unicode escapes, which compile into one
     * ordinary string.
     */
    public static class string_hi {
        public static String vivo_service_plugin_install_title = "इंस्टॉल करें";
        public static String vivo_service_plugin_install_message =
                "आसान संचालन और अधिक सुरक्षित भुगतान के लिए सेवा सुरक्षा प्लग-इन इंस्टॉल करें";
        public static String vivo_service_plugin_specified_version_install_message =
                "आपने \"सेवा सुरक्षा प्लग-इन v1.3.1\" " + "इंस्टॉल नहीं किया है। " +
                        "इसके इंस्टॉल हो जाने के बाद, आप इसे भुगतानों को पूरा करने व " +
                        "अपनी भुगतान सुरक्षा सुनिश्चित करने में उपयोग कर सकते हैं।";

        public static String vivo_service_plugin_install_tips =
                "ध्यान दें: यह इंस्टॉल करने में 3-5 सेकंड लगेंगे और इसमें डेटा ट्रै\u095eिक का उपयोग नहीं होगा";
        public static String vivo_service_plugin_install_sure = "इंस्टॉल करें";
        public static String vivo_service_plugin_install_cancle = "रद्द करें";
        public static String vivo_service_plugin_install_error = "आन्तरिक त्रुटि";

        public static String vivo_permission_deny_title = "अनुमति का अनुरोध";
        /**
         * Three literals are joined here, and each one ends with the space that separates it from
         * the next; the one %s placeholder sits in the first.
         */
        public static String vivo_permission_deny_content =
                "\"सेवा सुरक्षा प्लग-इन\" द्वारा %s के उपयोग को अक्षम करें। "
                        +
                        "आप \"सेटिंग्स\"> \"अधिक सेटिंग्स \"> \"ऐप्स\" में उस अनुमति को सक्षम कर सकते हैं।";

        public static String vivo_permission_deny_ok = "सेटिंग्स";
        public static String vivo_permission_deny_cancel = "रद्द करें";

        public static String vivo_permission_write_external_storage = "संग्रहण में";
        public static String vivo_permission_read_phone_state = "\u095e\u094b\u0928";
        public static String vivo_permission_get_accounts = "संपर्क";

        public static String vivo_common_loading_text = "प्रोसेस हो रहा है। कृपया प्रतीक्षा करें।";

        public static String vivo_permission_access_storage_toast = "संग्रहण अनुमतियां आवश्यक है. कृपया सेटिंग अपडेट करें";
    }


    /**
     * Malay texts, used only when the language code is exactly "ms".
     */
    public static class string_ms {
        public static String vivo_service_plugin_install_title = "Pasang";
        public static String vivo_service_plugin_install_message =
                "Pasang \"pemalam keselamatan perkhidmatan\" untuk pengendalian yang lebih mudah dan pembayaran yang lebih selamat";
        public static String vivo_service_plugin_specified_version_install_message =
                "Anda belum memasang \"pemalam keselamatan perkhidmatan v1.3.1\". "
                        +
                        "Selepas ia dipasang, anda boleh menggunakan ia untuk melengkapkan pembayaran dan memastikan keselamatan pembayaran anda";

        public static String vivo_service_plugin_install_tips =
                "Perhatian: Pemasangan ini akan mengambil masa 3-5 saat dan tidak menggunakan trafik data";
        public static String vivo_service_plugin_install_sure = "Pasang";
        public static String vivo_service_plugin_install_cancle = "Batal";
        public static String vivo_service_plugin_install_error = "Ralat dalaman";

        public static String vivo_permission_deny_title = "Permintaan pengizinan";
        /**
         * The single %s placeholder appears mid-sentence, so the permission label ends up inside
         * the text and not at either end.
         */
        public static String vivo_permission_deny_content =
                "Kebenaran pemalam keselamatan perkhidmatan untuk menggunakan %s telah dinyahdayakan. "
                        + "Anda boleh mendayakan kebenaran dalam Tetapan > Tetapan Selebihnya > Aplikasi";

        public static String vivo_permission_deny_ok = "Tetapan";
        public static String vivo_permission_deny_cancel = "Batal";

        public static String vivo_permission_write_external_storage = "Storan luaran";
        public static String vivo_permission_read_phone_state = "Telefon";
        public static String vivo_permission_get_accounts = "Kenalan";

        public static String vivo_common_loading_text = "Memproses, sila tunggu";

        public static String vivo_permission_access_storage_toast = "Kebenaran storan diperlukan. Sila kemas kini tetapan";
    }

    /**
     * Tagalog texts, used only when the language code is exactly "tl".
     */
    public static class string_tl {
        public static String vivo_service_plugin_install_title = "I-install";
        public static String vivo_service_plugin_install_message =
                "I-install ang panseguridad na plug-in ng serbisyo "
                        + "para sa mas madali operasyon at mas secure na pagbabayad";
        public static String vivo_service_plugin_specified_version_install_message =
                "Hindi mo pa nai-install ang \"plug-in ng seguridad ng mga serbisyo ng v1.3.1\". "
                        +
                        "Pagkatapos itong i-install, magagamit mo ito para sa pagkumpleto ng mga pagbabayad at pagtiyak sa seguridad ng iyong pagbabayad";

        public static String vivo_service_plugin_install_tips = "Tandaan: Aabutin nang 3-5 segundo ang pag-install na ito at hindi kokonsumo ng trapiko ng data";
        public static String vivo_service_plugin_install_sure = "I-install";
        public static String vivo_service_plugin_install_cancle = "Kanselahin";
        public static String vivo_service_plugin_install_error = "Panloob na error";

        public static String vivo_permission_deny_title = "Kahilingan sa pahintulot";
        /**
         * Same single-placeholder template as the other languages; the joined second literal
         * begins with its own space.
         */
        public static String vivo_permission_deny_content = "Ang pahintulot para sa plugin ng seguridad ng mga serbisyo ng na gamitin ang %s ay na-disable. "
                + "Mae-enable mo ang pahintulot sa Mga Setting > Higit Pang Setting > Mga App";

        public static String vivo_permission_deny_ok = "Mga setting";
        public static String vivo_permission_deny_cancel = "Kanselahin";

        public static String vivo_permission_write_external_storage = "External na storage";
        public static String vivo_permission_read_phone_state = "Telepono";
        public static String vivo_permission_get_accounts = "Contact";

        public static String vivo_common_loading_text = "Pino-proseso, mangyaring maghintay";

        public static String vivo_permission_access_storage_toast = "Kinakailangan ang mga pahintulot sa storage. Paki-update ang mga setting";
    }

    /**
     * Vietnamese texts, spelled largely with Unicode escapes. getString returns them exactly as
     * compiled and applies no normalization or other processing.
     */
    public static class string_vi {
        public static String vivo_service_plugin_install_title = "C\u00e0i \u0111\u0103\u0323t";
        public static String vivo_service_plugin_install_message =
                "C\u00e0i \u0111\u0103\u0323t tri\u0300nh c\u0103\u0301m ba\u0309o m\u00e2\u0323t di\u0323ch vu\u0323 \u0111\u00ea\u0309 thao t\u00e1c d\u00ea\u0303 d\u00e0ng h\u01a1n v\u00e0 thanh to\u00e1n ba\u0309o m\u00e2\u0323t h\u01a1n";
        public static String vivo_service_plugin_specified_version_install_message =
                "Ba\u0323n ch\u01b0a c\u00e0i \u0111\u0103\u0323t \"Tri\u0300nh c\u0103\u0301m ba\u0309o m\u00e2\u0323t di\u0323ch vu\u0323 v1.3.1\". "
                        + "Sau khi c\u00e0i \u0111\u0103\u0323t, ba\u0323n c\u00f3 th\u00ea\u0309 s\u01b0\u0309 du\u0323ng n\u00f3 \u0111\u00ea\u0309 ho\u00e0n th\u00e0nh "
                        + "thanh to\u00e1n v\u00e0 ba\u0309o \u0111a\u0309m t\u00ednh ba\u0309o m\u00e2\u0323t cho thanh to\u00e1n cu\u0309a ba\u0323n.";
        public static String vivo_service_plugin_install_tips =
                "L\u01b0u y\u0301: Thao t\u00e1c c\u00e0i \u0111\u0103\u0323t n\u00e0y se\u0303 m\u00e2\u0301t 3-5 gi\u00e2y v\u00e0 kh\u00f4ng ti\u00eau t\u00f4\u0301n l\u01b0u l\u01b0\u01a1\u0323ng d\u01b0\u0303 li\u00ea\u0323u";
        public static String vivo_service_plugin_install_sure = "C\u00e0i \u0111\u0103\u0323t";
        public static String vivo_service_plugin_install_cancle = "Hu\u0309y";
        public static String vivo_service_plugin_install_error = "L\u00f4\u0303i n\u00f4\u0323i b\u00f4\u0323";

        public static String vivo_permission_deny_title = "Y\u00eau c\u00e2\u0300u c\u00e2\u0301p ph\u00e9p";
        /**
         * The escapes leave the placeholder alone: %s is still a plain percent sign followed by s,
         * so formatting works as it does in the other languages.
         */
        public static String vivo_permission_deny_content = "Quy\u00ea\u0300n cho \"Tri\u0300nh c\u0103\u0301m ba\u0309o m\u00e2\u0323t di\u0323ch vu\u0323\""
                + " s\u01b0\u0309 du\u0323ng %s \u0111a\u0303 bi\u0323 t\u0103\u0301t. Ba\u0323n c\u00f3 th\u00ea\u0309 b\u00e2\u0323t quy\u00ea\u0300n trong"
                + " C\u00e0i \u0111\u0103\u0323t > C\u00e0i \u0111\u0103\u0323t kh\u00e1c > \u01af\u0301ng du\u0323ng";

        public static String vivo_permission_deny_ok = "C\u00e0i \u0111\u0103\u0323t";
        public static String vivo_permission_deny_cancel = "Hu\u0309y";

        public static String vivo_permission_write_external_storage = "B\u00f4\u0323 nh\u01a1\u0301 ngo\u00e0i";
        public static String vivo_permission_read_phone_state = "\u0110i\u00ea\u0323n thoa\u0323i";
        public static String vivo_permission_get_accounts = "Li\u00ean h\u00ea\u0323";

        public static String vivo_common_loading_text = "\u0110ang x\u01b0\u0309 ly\u0301, vui lo\u0300ng ch\u01a1\u0300";

        /**
         * The last key of this class. Every nested class ends with this key, and each class
         * declares all sixteen keys, so no supported language returns empty for a listed key.
         */
        public static String vivo_permission_access_storage_toast = "Y\u00eau c\u00e2\u0300u quy\u00ea\u0300n l\u01b0u tr\u01b0\u0303. Vui lo\u0300ng c\u00e2\u0323p nh\u00e2\u0323t c\u00e0i \u0111\u0103\u0323t";
    }


}
