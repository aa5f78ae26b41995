/*
 * Describes a file stored on the device. The constructor parses the date and time out of fixed
 * character positions in the file name and formats the size. compareTo sorts newest first by date
 * string, then by the stored timeCode.
 */
package com.pelvino.xcameracar.model;

import android.text.TextUtils;

import com.pelvino.xcameracar.utils.FileUtils;
import com.pelvino.xcameracar.utils.StrUtils;

import java.io.File;

public class LocalFile implements Comparable<LocalFile> {

    /**
     * The file name must have at least 16 characters, or the substring calls throw
     * StringIndexOutOfBoundsException. Date and time are set before the timeCode is parsed from
     * them.
     */
    public LocalFile(File filePath) {
        this.filePath = filePath.getAbsolutePath();
        this.fileSize = FileUtils.FormetFileSize(filePath.length());
        String fileName = filePath.getName();
        setFileDate(fileName);
        setFileTime(fileName);
        setTimeCode(StrUtils.stringToTime(fileDate + " " + fileTime, "yyyy-MM-dd HH:mm:ss"));
    }

    private String fileSize;
    private String fileTime;
    private String fileDate;
    private String filePath;
    private boolean selected;
    private long timeCode;

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileTime() {
        return fileTime;
    }

    public String getFileDate() {
        return fileDate;
    }

    /**
     * Parses only fileDate. It does not return the timeCode field, which also includes the time of
     * day and is the value compareTo uses.
     */
    public long getTimeCode() {
        return StrUtils.stringToTime(fileDate);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileTime(String fileName) {
        // Characters 10–15 become hh:mm:ss. For example, "YYYYxMMDDxhhmmss" gives "hh:mm:ss".
        this.fileTime = fileName.substring(10, 12) + ":" + fileName.substring(12, 14) + ":" + fileName.substring(14, 16);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFileDate(String date) {
        // Characters 0–3, 5–6 and 7–8 become the date, and characters 4 and 9 are skipped. For
        // example, "YYYYxMMDDx…" gives "YYYY-MM-DD".
        this.fileDate = date.substring(0, 4) + "-" + date.substring(5, 7) + "-" + date.substring(7, 9);
    }

    public void setTimeCode(long timeCode) {
        this.timeCode = timeCode;
    }

    @Override
    public boolean equals(Object obj) {
        LocalFile file = (LocalFile) obj;
        // Files are equal when their absolute path strings match. The argument must be a
        // LocalFile.
        return TextUtils.equals(file.getFilePath(), this.filePath);
    }

    @Override
    public int compareTo(LocalFile file) {
        if (TextUtils.isEmpty(this.fileDate))
            return -1;
        if (TextUtils.isEmpty(file.getFileDate()))
            return 1;
        if (file.getFileDate().compareTo(fileDate) != 0)
            return file.getFileDate().compareTo(fileDate);
        if (file.timeCode < timeCode) {
            return -1;
        } else if (file.timeCode > timeCode) {
            return 1;
        }
        return 0;
    }
}
