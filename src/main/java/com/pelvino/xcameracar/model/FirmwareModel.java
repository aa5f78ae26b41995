/*
 * Holds one firmware release entry: download URL, extension, size, version, hash and per-language
 * upgrade descriptions. getDesc picks the description for the device language and falls back to
 * English.
 */
package com.pelvino.xcameracar.model;

import android.text.TextUtils;

import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.utils.CountryUtils;

import java.util.List;

public class FirmwareModel {
    private String download_url;//下载地址
    private String firmware_postfix;//文件扩展名
    public String firmware_size;//固件大小
    public String firmware_version;//固件版本
    private String hash;//校验
    public String firmware_model;
    public int progress;
    private List<UpgradeDescBean> upgrade_desc;//升级描述
    public boolean isUpdate;

    public String getDownloadUrl() {
        return download_url;
    }

    /**
     * Returns firmware_postfix, which holds the file extension, not a full file name.
     */
    public String getFileName() {
        return firmware_postfix;
    }

    public String getHash() {
        return hash;
    }

    public String getSize() {
        return firmware_size;
    }

    public String getVersion() {
        return firmware_version;
    }

    /**
     * An entry whose lowercased lang equals lang wins and stops the loop. An "en" entry is kept as
     * a fallback, and later "en" entries replace earlier ones. With entries [en, fr], lang "fr"
     * gives fr's text and lang "de" gives en's. Entries with an empty lang are skipped, and lang
     * itself is not lowercased here. With no match and no "en" entry, the result is "".
     */
    public String getDesc() {
        String lang = CountryUtils.getlanguage();
        String desc = "";
        if (upgrade_desc != null && upgrade_desc.size() > 0) {
            for(UpgradeDescBean bean : upgrade_desc) {
                if(TextUtils.isEmpty(bean.lang)) continue;
                if(TextUtils.equals(bean.lang.toLowerCase(),lang)) {
                    desc = bean.firmware_desc;
                    break;
                } else if(TextUtils.equals(bean.lang.toLowerCase(),"en")){
                    desc = bean.firmware_desc;
                }

            }
        }
        if (!TextUtils.isEmpty(desc)) {
            try {
                // Opening paragraph tags are dropped and closing tags become line breaks. For
                // example, "<p>a</p><p>b</p>" becomes "a\r\nb\r\n".
                desc = desc.replace("<p>", "").replace("</p>", "\r\n");
            } catch (Exception ex) {

            }
        }
        return desc;
    }


    /**
     * Always returns the fixed Constant.CAMERA_MODEL and never reads the firmware_model field.
     */
    public String getModelName(){
       return Constant.CAMERA_MODEL;
    }

    public static class UpgradeDescBean {
        private String firmware_desc;
        private String lang;
    }
}
