/*
 * Holds camera-side firmware file details: name, path, size in bytes, version, description and MD5
 * checksum.
 */
package com.pelvino.xcameracar.model;

import android.text.TextUtils;

public class FirmwareInfoModel {
    public String fileName;//保存的文件名称
    public String path;//文件相机下载地址
    public long size;//文件大小(B)
    public String version;//文件版本
    public String desc;//升级描述
    public String md5;//文件MD5校验码

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getMd5() {
        // A null or empty checksum is returned unchanged. Otherwise it is lowercased, so "AB12"
        // comes back as "ab12" for comparison with lowercase hashes.
        return TextUtils.isEmpty(md5) ? md5 : md5.toLowerCase();
    }


}
