/*
 * Both records live in one preferences file named "firmware", under two keys. Each key holds a
 * JSON object that maps a model string to a CameraModel or a FirmwareModel. Every change reads the
 * whole map, edits it and writes it back, so a model has at most one entry per key and a newer put
 * replaces it. checkFirmwareUpdate joins the two sources: the offered firmware record, compared
 * with checkUpdate, and the downloaded file that FirmwareDownloadService places at firmwareFile's
 * path.
 */
package com.pelvino.xcameracar.camera.firmware;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvino.xcameracar.model.CameraModel;
import com.pelvino.xcameracar.model.FirmwareInfoModel;
import com.pelvino.xcameracar.model.FirmwareModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per camera model, the connected camera's firmware version and the newest firmware the
 * server offered, as JSON maps keyed by model in SharedPreferences.
 */
public class FirmwareUpdateHelper {
    private static final String KEY_CAMERA = "camera_info";
    private static final String KEY_FIRMWARE = "firmware_info";

    private Context mContext;
    private SharedPreferences mPreferences;
    private Gson mGson = new Gson();

    public FirmwareUpdateHelper(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("firmware", Context.MODE_PRIVATE);
    }

    public void putCameraInfo(String model, String version) {
        Map<String, CameraModel> map = read(KEY_CAMERA, CameraModel.class);
        // A second put for the same model replaces its version but keeps the model's place in the
        // map's order.
        map.put(model, new CameraModel(model, version));
        save(KEY_CAMERA, map);
    }

    public List<CameraModel> getAllCameraInfo() {
        return new ArrayList<>(read(KEY_CAMERA, CameraModel.class).values());
    }

    public String getCameraVersion(String model) {
        CameraModel camera = read(KEY_CAMERA, CameraModel.class).get(model);
        return camera == null ? null : camera.version;
    }

    public void removeCameraInfo(String model) {
        Map<String, CameraModel> map = read(KEY_CAMERA, CameraModel.class);
        map.remove(model);
        save(KEY_CAMERA, map);
    }

    public void putFirmwareInfo(FirmwareModel firmware) {
        Map<String, FirmwareModel> map = read(KEY_FIRMWARE, FirmwareModel.class);
        // Keyed by the offer's firmware_model, so a later offer for the same model replaces the
        // earlier one.
        map.put(firmware.firmware_model, firmware);
        save(KEY_FIRMWARE, map);
    }

    public List<FirmwareModel> getAllFirmwareInfo() {
        return new ArrayList<>(read(KEY_FIRMWARE, FirmwareModel.class).values());
    }

    public void removeFirmwareInfo(String model) {
        Map<String, FirmwareModel> map = read(KEY_FIRMWARE, FirmwareModel.class);
        map.remove(model);
        save(KEY_FIRMWARE, map);
    }

    /**
     * @return how many firmware entries are kept
     */
    public int getFirmwareCount() {
        return read(KEY_FIRMWARE, FirmwareModel.class).size();
    }

    /**
     * A kept firmware of this camera model that is newer than fwVersion and already downloaded,
     * or null.
     */
    public FirmwareInfoModel checkFirmwareUpdate(String cameraVersion, String fwVersion) {
        // The firmware map is looked up by the camera's model string, which must match the
        // firmware_model it was stored under.
        FirmwareModel firmware = read(KEY_FIRMWARE, FirmwareModel.class).get(cameraVersion);
        // Equal versions give no update: current "1.2" against offered "1.2.0" compares 1=1, 2=2,
        // 0=0 and returns null.
        if (firmware == null || !checkUpdate(fwVersion, firmware.getVersion())) return null;
        File file = firmwareFile(mContext, cameraVersion, firmware.getVersion());
        // A newer firmware that is not downloaded yet still gives null.
        if (!file.exists()) return null;
        FirmwareInfoModel info = new FirmwareInfoModel();
        info.fileName = file.getName();
        info.path = file.getPath();
        info.size = file.length();
        info.version = firmware.getVersion();
        info.desc = firmware.getDesc();
        // The stored hash is passed on as the MD5 and is not recomputed from the file.
        info.md5 = firmware.getHash();
        return info;
    }

    /**
     * True when offered is newer than current, comparing the dot-separated parts as numbers
     * (non-digits ignored, missing parts count as 0): "1.0.10" is newer than "1.0.9".
     */
    public static boolean checkUpdate(String current, String offered) {
        // String.valueOf turns a null version into "null", which has no digits and therefore
        // counts as 0.
        String[] cur = String.valueOf(current).split("\\.");
        String[] off = String.valueOf(offered).split("\\.");
        for (int i = 0; i < Math.max(cur.length, off.length); i++) {
            // The first part that differs decides: current "2.1" against offered "2.0.5" compares
            // 2=2, then 0<1, and returns false.
            int diff = Long.compare(part(off, i), part(cur, i));
            if (diff != 0) return diff > 0;
        }
        return false;
    }

    private static long part(String[] parts, int i) {
        // Prefixing "0" keeps a part with no digits from reaching parseLong as "": "v3b" becomes
        // 3, and "" or "rc" becomes 0.
        return i < parts.length ? Long.parseLong("0" + parts[i].replaceAll("\\D", "")) : 0;
    }

    public static boolean firmwareFileExists(Context context, String model, String version) {
        return firmwareFile(context, model, version).exists();
    }

    /**
     * Where a downloaded firmware is kept: files/firmware/model/FW_version.bin.
     */
    static File firmwareFile(Context context, String model, String version) {
        // For example, model M and version 1.2 give files/firmware/M/FW_1.2.bin under the app's
        // files directory.
        return new File(context.getFilesDir(), "firmware/" + model + "/FW_" + version + ".bin");
    }

    private <T> Map<String, T> read(String key, Class<T> cls) {
        // A missing key reads as "{}", so callers always get a map, never null. LinkedHashMap
        // keeps the JSON order, so the lists follow the order in which models were first added.
        return mGson.fromJson(mPreferences.getString(key, "{}"),
                TypeToken.getParameterized(LinkedHashMap.class, String.class, cls).getType());
    }

    private void save(String key, Map<String, ?> map) {
        // apply() updates the in-memory preferences at once and writes to disk later, so an
        // immediate read sees the change.
        mPreferences.edit().putString(key, mGson.toJson(map)).apply();
    }
}
