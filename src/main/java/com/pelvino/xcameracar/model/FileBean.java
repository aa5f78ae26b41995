/*
 * A FileBean describes one media file on the camera: its remote path, size, name, timestamps, and
 * download and selection state. It is Parcelable so it can be passed between Android components.
 * setFpath derives the thumbnail URL, and setTime splits a timestamp into a date-only value and a
 * full value. Both timestamps feed the parsing getters and compareTo, which sorts newest first by
 * date. Equality and hashing rest only on the trimmed name.
 */
package com.pelvino.xcameracar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvino.xcameracar.utils.FileUtils;
import com.pelvino.xcameracar.utils.StrUtils;

public class FileBean implements Comparable<FileBean>, Parcelable {
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * This is the in-progress download flag, set by setDownloading and read by getDownloadState.
     * It is separate from isDown.
     */
    private boolean startDwon = false;
    private boolean isDown = false;
    private int type = 0;//0 照片  1 视频

    /**
     * 网络文件路径
     */
    private String fpath;
    /**
     * 网络文件大小
     */
    private String size;
    /**
     * 本地文件路径
     */
    private String path;

    /**
     * 缩略图地址
     */
    private String thumbUrl;


    private String name;// 网络文件名称

    /**
     * Stored and parcelled only. getTimecode does not read this field; it parses time instead.
     */
    private String timecode;
    private String attr;
    private String time;
    private boolean isSelect;

    /**
     * Query string appended to .mp4 and .mov paths by setFpath to form their thumbnail URL.
     */
    public static final String THUMBCMD = "?custom=1&cmd=4001";//缩略图CMD

    private boolean isAmba;//是否是华凌芯片

    private int downProgress = 0;//下载进度,如果这个进度为0表示未开始下载
    private int Progress;//下载小按钮的进度

    /**
     * Returns whatever StrUtils.subTime makes of fullTime. fullTime stays null until setTime
     * receives a non-empty string.
     */
    public String getTimeOfDay() {
        return StrUtils.subTime(fullTime);
    }

    private String fullTime;

    public boolean isAmba() {
        return isAmba;
    }

    public void setAmba(boolean amba) {
        isAmba = amba;
    }

    public int getType() {
        return type;
    }

    public boolean isVideo(){
        return type == TYPE_VIDEO;
    }

    public boolean isImage(){
        return type == TYPE_PHOTO;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setDownloading(boolean downloadState) {
        this.startDwon = downloadState;
    }

    /**
     * 当前这个文件是否处于下载状态中
     */
    public boolean getDownloadState() {
        return startDwon;
    }

    /**
     * 设置当前这个文件的下载值
     *
     * @param Progress
     */
    public void setDownProgress(int Progress) {
        this.downProgress = Progress;
    }

    public int getDownProgress() {
        return downProgress;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getTime() {
        return time;
    }

    /**
     * time must not be null. The full value, with '/' turned into '-', goes to fullTime; only the
     * first space-separated part goes to time. Example: "A/B C" gives fullTime "A-B C" and time
     * "A-B".
     */
    public void setTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            fullTime = time.replace("/", "-");
        }

        // Leading or only-space input gives an empty time. For example, " A B" splits into ["",
        // "A", "B"], so time becomes "". An input of "   " splits into an empty array and takes
        // the else branch, then trims to "".
        String[] times = time.split(" ");
        if (times.length >= 1) {
            this.time = times[0];
        } else {
            this.time = time;
        }
        this.time = this.time.replace("/", "-");
        if (this.time != null) {
            this.time = this.time.trim();
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Trimming matters because name is the sole key for equals and hashCode, so "a " and "a"
        // count as the same file.
        if (name != null) {
            name = name.trim();
        }
        this.name = name;
    }

    public String getFpath() {
        return fpath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * When size is null or not a number, parsing fails, the stack trace is printed, and length 0
     * is formatted instead of throwing.
     */
    public String getFileSize() {
        long length = 0;
        try {
            length = Long.parseLong(this.size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return FileUtils.parseFileSize(length);
    }

    /**
     * fpath must not be null. The extension check ignores case, so "X.MP4" gets thumbUrl
     * "X.MP4?custom=1&cmd=4001", while "X.jpg" uses the path itself as its thumbnail. A later
     * setThumbUrl call overrides either result.
     */
    public void setFpath(String fpath) {
        this.fpath = fpath;
        if (fpath.toLowerCase().endsWith(".mp4") || fpath.toLowerCase().endsWith(".mov")) {
            setThumbUrl(fpath + THUMBCMD);
        } else {
            setThumbUrl(fpath);
        }

    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        if (size != null) {
            size = size.trim();
        }
        this.size = size;
    }

    /**
     * Parses only the date part kept in time, so every file from the same day returns the same
     * value.
     */
    public long getTimecode() {
        return StrUtils.stringToTime(time);
    }

    /**
     * Parses the full date and time kept in fullTime.
     */
    public long getFullTimecode() {
        return StrUtils.stringToTime(fullTime, "yyyy-MM-dd HH:mm:ss");
    }

    public void setTimecode(String timecode) {
        this.timecode = timecode;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    @Override
    public boolean equals(Object obj) {
        FileBean bean = (FileBean) obj;
        if (name != null && bean != null) {
            return name.equals(bean.getName());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // This hashes the same name that equals compares, keeping hash-based collections
        // consistent with equals. A null name hashes to 0.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public int compareTo(FileBean fileBean) {
        if (fileBean.getTimecode() < this.getTimecode()) {
            return -1;
        } else if (fileBean.getTimecode() > this.getTimecode()) {
            return 1;
        }
        return 0;
    }

    public FileBean() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.fpath);
        dest.writeString(this.size);
        dest.writeString(this.timecode);
        dest.writeString(this.attr);
        dest.writeString(this.time);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.startDwon ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDown ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeString(this.thumbUrl);
        dest.writeByte(this.isAmba ? (byte) 1 : (byte) 0);
        dest.writeInt(this.downProgress);
        dest.writeInt(this.Progress);
        dest.writeString(this.path);
        dest.writeString(this.fullTime);
    }

    /**
     * Reads in the same order that writeToParcel writes. Any non-zero byte restores as true.
     */
    protected FileBean(Parcel in) {
        this.name = in.readString();
        this.fpath = in.readString();
        this.size = in.readString();
        this.timecode = in.readString();
        this.attr = in.readString();
        this.time = in.readString();
        this.isSelect = in.readByte() != 0;
        this.startDwon = in.readByte() != 0;
        this.isDown = in.readByte() != 0;
        this.type = in.readInt();
        this.thumbUrl = in.readString();
        this.isAmba = in.readByte() != 0;
        this.downProgress = in.readInt();
        this.Progress = in.readInt();
        this.path = in.readString();
        this.fullTime = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild FileBean objects and arrays from a Parcel.
     */
    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel source) {
            return new FileBean(source);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };
}
