/*
 * A Parcelable holder for one firmware download: the remote URL, an MD5 hash, the version, the
 * saved file name including its extension, and the camera model. writeToParcel and the Parcel
 * constructor must move these five strings in the same order.
 */
package com.pelvino.xcameracar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FirmwareDownloadModel implements Parcelable {

    public String remoteUrl;//服务器固件的下载地址
    public String hash;  //md5 校验
    public String version; //固件版本。
    public String fileName; //保存的的文件名称 '包括类型'
    public String cameraModel; //相机型号

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remoteUrl);
        dest.writeString(this.hash);
        dest.writeString(this.version);
        dest.writeString(this.fileName);
        dest.writeString(this.cameraModel);
    }

    public FirmwareDownloadModel() {
    }

    /**
     * Reads the five strings back in exactly the order writeToParcel wrote them.
     */
    protected FirmwareDownloadModel(Parcel in) {
        this.remoteUrl = in.readString();
        this.hash = in.readString();
        this.version = in.readString();
        this.fileName = in.readString();
        this.cameraModel = in.readString();
    }

    /**
     * Android needs this CREATOR to rebuild the model and arrays of it from a Parcel.
     */
    public static final Parcelable.Creator<FirmwareDownloadModel> CREATOR = new Parcelable.Creator<FirmwareDownloadModel>() {
        @Override
        public FirmwareDownloadModel createFromParcel(Parcel source) {
            return new FirmwareDownloadModel(source);
        }

        @Override
        public FirmwareDownloadModel[] newArray(int size) {
            return new FirmwareDownloadModel[size];
        }
    };
}
