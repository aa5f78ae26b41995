/*
 * Controls a camera over HTTP and a TCP socket through one shared instance. Each command is a set
 * of query parameters added to the camera's "?custom=1" URL and sent through a single OkHttp
 * client. Replies are tag-delimited text, read by LyDataPack, SCResponse or parseParamsValue.
 * connection() probes the camera on a worker thread; once a reply carries a String value,
 * handlerConnection opens the socket and fills the shared SCameraInfo before the caller is called
 * back. Most settings changes stop recording with take(false), send their command, then restart
 * recording with take(true, null), and results reach callers through postRun.
 */
package com.pelvino.xcameracar.camera;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.utils.FileUtils;
import com.pelvino.xcameracar.utils.HttpLogger;
import com.pelvino.xcameracar.utils.MLog;
import com.pelvino.xcameracar.utils.StrUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.xmlpull.v1.XmlPullParser;

/**
 * Registered as the listener of the SocketHelper that handlerConnection creates, so socket reads
 * arrive in onReadData.
 */
public class DriveRecorder implements SocketHelper.SocketListener {
    private static final String TAG = "LYCamera"; //抬头

    /**
     * Shared by every request in this class. It is built once in the constructor, with a 15-second
     * connect timeout and a logging network interceptor.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Single listener slot: addRecordeTimeListener replaces any earlier listener, and release
     * clears it.
     */
    private RecodeTimeListener mRecodeTimeListener;


    /**
     * 拍照
     */
    public static final int CAMERA_MODEL_CAPTURE = 0;
    /**
     * 录制
     */
    public static final int CAMERA_MODEL_RECORD = 1;
    /**
     * 回放
     */
    public static final int CAMERA_MODEL_PLAYBACK = 2;
    /**
     * 定时录像
     */
    public static final int CAMERA_MODEL_RECORD_TIMELAPSE = 3;
    /**
     * 定时拍照
     */
    public static final int CAMERA_MODEL_CAPTURE_TIMELAPSE = 4;


    /**
     * Last mode this object requested or read from the camera. changeCameraModel compares against
     * it to skip a redundant request; handlerConnection copies the camera's reported mode here
     * unless that mode is playback.
     */
    private int mCameraModel;


    /**
     * Set true only when connection()'s probe got a non-empty String value. It is cleared at the
     * start of every connection() call, before the duplicate-call guard.
     */
    private boolean isConnection;
    /**
     * Created by handlerConnection on each successful probe, and released and nulled by release.
     */
    private SocketHelper mSocketHelper;

    public static final int LY_PORT = 3333;
    /**
     * Camera address comes from the system property xcameracar.camera.ip when it is set, otherwise
     * from the fallback; every URL below is built from it once, when the class loads.
     */
    public static final String LY_IP = System.getProperty("xcameracar.camera.ip", "192.168.1.254");
    public static final String URL_VIDEO = "rtsp://" + LY_IP + ":554/xxx.mp4";
    /**
     * Base of every HTTP URL, ending in "/". deleteMediaFile strips this exact prefix from file
     * URIs, so it only converts URIs that start with it.
     */
    public static final String LY_HOST = "http://" + LY_IP + "/";

    /**
     * One instance for the life of this object. handlerConnection fills it, and connection() hands
     * it to its callback on success and on failure alike.
     */
    private SCameraInfo mCameraInfo;

    /**
     * Result codes passed as the first argument of every callback in this class.
     */
    public static int CODE_SUCCESS = 0;
    public static int CODE_ERROR = -10086;
    /**
     * Start of every command URL. getRequestUrl appends "&key=value" pairs to it, e.g. cmd 3012
     * gives LY_HOST + "?custom=1&cmd=3012".
     */
    private static final String HTTP_URL = LY_HOST + "?custom=1";

    private static DriveRecorder instance;

    /**
     * Lazily creates the single instance; the second null check inside the class lock keeps
     * threads that race on first use from each building one.
     */
    public static DriveRecorder getInstance() {
        if (instance == null) {
            synchronized (DriveRecorder.class) {
                if (instance == null) {
                    instance = new DriveRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Milliseconds postRun sleeps before delivering a result, when a delay is requested and
     * isResume is true.
     */
    private static final int REFRESH_VIDEO_TIME = 1000;
    /**
     * Maximum number of version probes connection() sends before giving up.
     */
    private static final int RECONNECTIONCOUNT = 3;

    /**
     * http请求命令封装类
     */
    public static class Command {
        /**
         * Parameters are kept in a TreeMap, so getCommand emits keys sorted by name (cmd, par,
         * str) whatever order the setters ran in. Setting the same key twice keeps only the last
         * value. Each setter returns this so calls chain.
         */
        private TreeMap<String, String> param = new TreeMap<String, String>();

        private String cmd_;
        private String par_;
        private String str_;

        private Command command_;

        public Command() {
        }

        public Command setCmd(int cmd) {
            param.put("cmd", cmd + "");
            return this;
        }

        public Command setCmd(String cmd) {
            param.put("cmd", cmd);
            return this;
        }

        public Command setPar(String par) {
            param.put("par", par);
            return this;
        }

        public Command setStr(String par) {
            param.put("str", par);
            return this;
        }

        /**
         * Prefixes every pair with "&" because HTTP_URL already carries "?custom=1". Values go in
         * as given, without encoding, which is why callers pass user text through Uri.encode
         * first. Example: setCmd(3001).setPar("1") gives "&cmd=3001&par=1".
         */
        public String getCommand() {
            StringBuilder pBd = new StringBuilder();

            // With no parameters the result is "", and getRequestUrl then yields HTTP_URL alone.
            if (param.size() == 0) return "";

            for (Map.Entry entry : param.entrySet()) {
                pBd.append("&" + entry.getKey() + "=" + entry.getValue());
            }

            return pBd.toString();
        }
    }


    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DriveRecorder() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());
        mOkHttpClient = new OkHttpClient
                .Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(interceptor)
                .build();
        mCameraInfo = new SCameraInfo();
    }


    /**
     * Wraps one raw reply and reads fields by taking the text between an opening and a closing tag
     * with SCUtils.subStr. No XML parser is involved, and each getter scans the whole string
     * again.
     */
    public static class LyDataPack {


        private String mData;

        public LyDataPack(String data) {
            createData(data);
        }

        public LyDataPack() {

        }

        /**
         * True for a null or empty mData, which includes a pack made with the no-argument
         * constructor before createData is called.
         */
        public boolean isNull() {
            return TextUtils.isEmpty(mData);
        }


        /**
         * Stores the reply that every getter below reads, and logs it.
         */
        public void createData(String data) {
            TextUtils.replace(data, new String[]{"\\n"}, new String[]{""});
            mData = data;
            MLog.log("createData:" + mData);
        }

        public String getData() {
            return mData;
        }

        /**
         * Tag text is turned into an int by SCUtils.str2Int; getStatus works the same way on the
         * Status tag.
         */
        public int getCmd() {
            return SCUtils.str2Int(SCUtils.subStr(mData, "<Cmd>", "</Cmd>"));
        }

        public int getStatus() {
            return SCUtils.str2Int(SCUtils.subStr(mData, "<Status>", "</Status>"));
        }

        public String getName() {
            return SCUtils.subStr(mData, "<NAME>", "</NAME>");
        }

        public String getFpath() {
            return SCUtils.subStr(mData, "<FPATH>", "</FPATH>");
        }

        public String getValue() {
            return SCUtils.subStr(mData, "<Value>", "</Value>");
        }

        public String getString() {
            return SCUtils.subStr(mData, "<String>", "</String>");
        }

        /**
         * Splits on newline characters and keeps only lines that begin exactly with "<String>", in
         * order; a line with leading whitespace is skipped. Example:
         * "<String>A</String>\n<String>B</String>" gives ["A", "B"]. mData must be non-null,
         * because split is called on it directly.
         */
        public String[] getStrings() {
            String[] strs = mData.split("\\n");
            if (strs == null || strs.length == 0) return null;
            List<String> stringList = new ArrayList<>();
            for (String str : strs) {
                if (str.startsWith("<String>")) {
                    stringList.add(SCUtils.subStr(str, "<String>", "</String>"));
                }
            }

            // With no matching lines the result is an empty array, not null.
            return stringList.toArray(new String[stringList.size()]);
        }
    }


    public static class ResponseDelivery {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

    }


    /**
     * Replaces any earlier listener; passing null stops reports.
     */
    public void addRecordeTimeListener(RecodeTimeListener listener) {
        mRecodeTimeListener = listener;
    }

    /**
     * Parses each socket message and acts only on Cmd 2020, whose Status value is passed to the
     * listener through SCUtils.syncRun. Other commands and empty messages are dropped.
     */
    @Override
    public void onReadData(String data) {
        MLog.log("onReadData:" + data);
        if (TextUtils.isEmpty(data)) return;
        LyDataPack pack = new LyDataPack(data);
        final int status = pack.getStatus();
        //录制时间上报
        if (pack.getCmd() == 2020) {
            // Returning early avoids posting a runnable when no listener is set.
            if (mRecodeTimeListener == null) return;
            SCUtils.syncRun(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because release may null the listener
                    // between posting and running.
                    if (mRecodeTimeListener != null) {
                        mRecodeTimeListener.onRecordeTime(status);
                    }
                }
            });
        }
    }


    /**
     * Socket connect, disconnect and failure events change no state here, so isConnection reflects
     * only the HTTP probe made by connection().
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onConnectFail() {

    }

    /**
     * Command numbers sent as the cmd query parameter.
     */
    public interface LyCmd {
        public static final int CAPTURE = 1001; //拍照
        public static final int RECORD = 2001; // 录制
        public static final int GET_MODEL = 3016;//相机模式
        public static final int MODE_CHANGE = 3001; //切换模式
        public static final int GET_DISK_SPACE = 3017;//获取磁盘大小
        public static final int RECORD_TIME = 2016; //录制时间
        public static final int GET_BATTERY = 3019;
        public static final int GET_ALLSETTING_VALUE = 3014;
        public static final int FORMATSDCARD = 3010;
        public static final int RESET = 3011;
        public static final int WIFI_NAME = 3003;
        public static final int WIFI_PASSWORD = 3004;
        public static final int SET_TIME = 3006;
        public static final int SET_DATA = 3005;
        /**
         * Same value as WIFI_PASSWORD.
         */
        public static final int SETUP_WIFI = 3004;
        public static final int SETUP_CARNUM = 3034;
        public static final int SHUTDOWN = 3007;

        public static final int GET_CAMERA_MEDIA_FILES = 3015;
        public static final int DELETE_FILE = 4003;
        public static final int GET_VERSION = 3012;
        public static final int SAVE_SETTING = 3021;
        public static final int LIVE_VIEW = 2015;
    }


    /**
     * Starts a background probe that sends GET_VERSION up to RECONNECTIONCOUNT times. On the first
     * reply with a non-empty String value, it runs handlerConnection on the same worker thread, so
     * mCameraInfo is filled before the callback. callback must not be null, since it is called
     * without a check.
     */
    public void connection(final ISCameraCallBack callback) {
        isConnection = false;
        // A second call while a probe is running logs and returns without calling its callback.
        if (_isConnection) {
            Log.e(TAG, "已经在连接了，不要重复发起连接");
            return;
        }

        // Set on the caller's thread before the worker starts, and cleared by the worker after the
        // loop, whatever the outcome, so a later call can probe again.
        _isConnection = true;
        Command getVersion = new Command().setCmd(LyCmd.GET_VERSION);
        final String url = getRequestUrl(getVersion);
        System.out.println(url);
        final Request request = new Request.Builder()
                .url(url)
                .build();
        new Thread(new Runnable() {
            @Override
            public void run() {

                int connectionCount = 0;
                String data = null;
                // A retry happens only when a reply is non-2xx, empty, or has no String value. Any
                // exception, including a connect timeout, ends the loop at once without retrying.
                // Example: two replies without a String value, then one with it, connect on the
                // third attempt.
                while (connectionCount < RECONNECTIONCOUNT) {
                    try {
                        Response response = mOkHttpClient.newCall(request).execute();
                        if (response != null && response.isSuccessful()) {
                            String res = response.body().string();
                            if (!TextUtils.isEmpty(res)) {
                                LyDataPack pack = new LyDataPack(res);
                                String value = pack.getString();
                                MLog.log("CONNECTION:" + res);
                                if (!TextUtils.isEmpty(value)) {
                                    data = value;
                                    // Runs before the break, still inside the try. An exception
                                    // thrown inside handlerConnection also lands in the catch,
                                    // leaving data set, so the outcome still counts as success.
                                    handlerConnection();
                                    break;
                                }
                            }
                        }
                        response.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    connectionCount++;
                }
                _isConnection = false;

                int reCode = CODE_SUCCESS;

                // data is only assigned when a version string was found, so an empty value here
                // means every attempt failed.
                if (TextUtils.isEmpty(data)) {
                    reCode = CODE_ERROR;
                }

                isConnection = reCode == CODE_SUCCESS;

                final int finalReCode = reCode;


                // The callback gets mCameraInfo even with CODE_ERROR, holding whatever an earlier
                // connection stored.
                SCUtils.syncRun(new Runnable() {
                    @Override
                    public void run() {
                        callback.callBack(finalReCode, mCameraInfo);
                    }
                });
            }
        }).start();

    }

    /**
     * Runs on connection()'s worker thread because request() blocks. It opens the socket first,
     * then reads mode, syncs time, and reads recording state, all settings and the version.
     * request() returns null on any failure, so a failed step is skipped and the later steps still
     * run.
     */
    private void handlerConnection() {
        mSocketHelper = new SocketHelper(LY_IP, LY_PORT, 10 * 1000);
        mSocketHelper.addSocketListener(this);
        mSocketHelper.startSocket();

        //查询相机类型
        Command command = new Command().setCmd(LyCmd.GET_MODEL);
        Request request = new Request.Builder().url(getRequestUrl(command)).build();
        String data = request(request);
        if (!TextUtils.isEmpty(data)) {
            LyDataPack pack = new LyDataPack(data);
            int val = pack.getStatus();
            mCameraInfo.setCameraModel(val);
            // A playback mode is stored in mCameraInfo but not in mCameraModel. The switch below
            // therefore compares RECORD against the previously stored mode, which is CAPTURE (0)
            // on first use, so the request is sent.
            if (val != CAMERA_MODEL_PLAYBACK) {
                mCameraModel = val;
            }

            if (val == CAMERA_MODEL_PLAYBACK) {
                changeCameraModel(CAMERA_MODEL_RECORD, null);
            }
        }

        // synchronizeTime starts its own thread and returns at once, so the time may still be
        // setting while the requests below run and after the callback fires.
        synchronizeTime();

        //录制时间
        command = new Command().setCmd(LyCmd.RECORD_TIME);
        request = new Request.Builder().url(getRequestUrl(command)).build();
        data = request(request);
        if (!TextUtils.isEmpty(data)) {
            LyDataPack pack = new LyDataPack(data);
            // Recording state comes from the Value tag; any positive number counts as recording.
            int status = SCUtils.str2Int(pack.getValue());
            mCameraInfo.setRecorde(status > 0);
        }


        //获取相机全部设置值
        command = new Command().setCmd(LyCmd.GET_ALLSETTING_VALUE);
        request = new Request.Builder().url(getRequestUrl(command)).build();
        data = request(request);
        if (!TextUtils.isEmpty(data)) {
            // parseParamsValue returns null when parsing fails, and that null is stored as the
            // settings.
            Map<String, String> map = parseParamsValue(data);
            mCameraInfo.setSettingValue(map);
        }

        //获取相机固件版本号
        command = new Command().setCmd(LyCmd.GET_VERSION);
        request = new Request.Builder().url(getRequestUrl(command)).build();
        data = request(request);
        if (!TextUtils.isEmpty(data)) {
            LyDataPack pack = new LyDataPack(data);
            String[] version = pack.getStrings();
            String v = pack.getString();
            String fw = null;
            // Example: lines "A", "B", "C" give version "A-B" and firmware "C". With a single
            // line, v keeps getString's value and no firmware version is set.
            if (version != null && version.length >= 2) {
                v = version[0] + "-" + version[1];
                if (version.length > 2) {
                    fw = version[2];
                    mCameraInfo.setFwVersion(fw);
                }
            }
            // The whole array is stored as returned, so it may be empty.
            mCameraInfo.setCameraVersions(version);
            mCameraInfo.setCameraVersion(v);
        }
    }


    /**
     * Closes the socket and drops the listener. mCameraInfo, mCameraModel and isConnection are
     * left as they are, and connection() can open a new socket later.
     */
    public void release() {

        if (mSocketHelper != null) {
            mSocketHelper.release();
        }
        mSocketHelper = null;
        mRecodeTimeListener = null;

    }

    /**
     * 改变相机模式
     *
     * @param model 模式
     */
    public void changeCameraModel(final int model, final ISCameraCallBack<SCResponse> callback) {
        // Switches the camera mode. A mode equal to the stored one reports success without any
        // request. Otherwise mCameraModel and mCameraInfo are updated before the request is sent,
        // so a failed request leaves them at the new mode. callback may be null. For any mode
        // except playback, postRun is asked to delay, which sleeps on the calling or OkHttp thread
        // only while isResume is true.
        if (mCameraModel == model) {
            postRun(callback, CODE_SUCCESS, null, model != CAMERA_MODEL_PLAYBACK);
            return;
        }

        mCameraModel = model;
        mCameraInfo.setCameraModel(mCameraModel);
        Command command = new Command().setCmd(LyCmd.MODE_CHANGE).setPar("" + model);
        final String url = getRequestUrl(command);

        Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is posted straight to SCUtils.syncRun, without the delay the success
                // path may add.
                SCUtils.syncRun(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callBack(CODE_ERROR, null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body is not read: any HTTP response, whatever its status or content,
                // counts as success.
                response.close();
                postRun(callback, CODE_SUCCESS, null, model != CAMERA_MODEL_PLAYBACK);
            }
        });


    }

    /**
     * par "1" starts recording and "0" stops it. With a null callback the reply is closed unread.
     */
    public void take(final boolean record, final ISCameraCallBack<SCResponse> callback) {
        // This is the building block used to pause and resume recording around settings changes.
        // Any HTTP response, including a non-2xx one, is reported as CODE_SUCCESS with the body
        // wrapped in SCResponse, so callers must check its state code themselves.
        Command command = new Command().setCmd(LyCmd.RECORD).setPar(record ? "1" : "0");
        String url = getRequestUrl(command);
        System.out.println(url);
        Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback == null) return;
                postRun(callback, CODE_ERROR, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null) {
                    response.close();
                    return;
                }
                SCResponse sCameraResponse = new SCResponse(response.body().string());
                postRun(callback, CODE_SUCCESS, sCameraResponse);
            }
        });
    }


    /**
     * 格式化SD卡
     */
    public void formatCameraSDCard(final ISCameraCallBack<SCResponse> callback) {
        // Stops recording, sends FORMATSDCARD with par "1", then issues take(true, null) on both
        // outcomes before reporting. The restart is not waited for. Success needs a reply whose
        // state code is 0, and the callback object is always null. If stopping fails, the format
        // command is never sent.
        final Command command = new Command()
                .setCmd(LyCmd.FORMATSDCARD)
                .setPar("1");
        take(false, new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int code, SCResponse object) {
                if (code == CODE_SUCCESS) {
                    Request request = new Request.Builder().url(getRequestUrl(command)).build();
                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            take(true, null);
                            postRun(callback, CODE_ERROR, null);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            take(true, null);
                            SCResponse sCameraResponse = new SCResponse(response.body().string());
                            postRun(callback, sCameraResponse.getStateCode() == 0 ? CODE_SUCCESS : CODE_ERROR, null);
                        }
                    });
                } else {
                    postRun(callback, CODE_ERROR, null);
                }
            }
        });
    }

    /**
     * 重置相机
     */
    public void reSetCamera(final ISCameraCallBack<SCResponse> callback) {
        // Same stop, send and restart sequence as formatCameraSDCard, with RESET as the command.
        final Command command = new Command()
                .setCmd(LyCmd.RESET)
                .setPar("1");
        take(false, new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int code, SCResponse object) {
                if (code == CODE_SUCCESS) {
                    Request request = new Request.Builder().url(getRequestUrl(command)).build();
                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            take(true, null);
                            postRun(callback, CODE_ERROR, null);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            take(true, null);
                            SCResponse sCameraResponse = new SCResponse(response.body().string());
                            postRun(callback, sCameraResponse.getStateCode() == 0 ? CODE_SUCCESS : CODE_ERROR, null);
                        }
                    });
                } else {
                    postRun(callback, CODE_ERROR, null);
                }
            }
        });
    }


    /**
     * Blocking request on its own thread, sending cmd 2017 rather than LyCmd.CAPTURE. Only a 2xx
     * reply with state code 0 gives CODE_SUCCESS. Every other outcome, including an IOException,
     * falls through to CODE_ERROR, and the result object is always null.
     */
    public void capture(final ISCameraCallBack<SCResponse> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Command command = new Command().setCmd(2017);
                    String url = getRequestUrl(command);
                    Request request = new Request.Builder().url(url).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        SCResponse sCameraResponse = new SCResponse(response.body().string());
                        if (sCameraResponse.getStateCode() == 0) {
                            postRun(callback, CODE_SUCCESS, null);
                            return;
                        }
                    }
                    // Reached only when the reply was not 2xx or its state code was non-zero.
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                postRun(callback, CODE_ERROR, null);
            }
        }).start();
    }


    /**
     * PUTs the firmware file to the camera as FW_version.bin, then has the camera apply it (3013).
     * CODE_SUCCESS carries the camera's 3013 reply.
     */
    public void upgradeFirmware(final String path, final String version, final ISCameraCallBack<SCResponse> callback) {
        // Runs both requests blocking on its own thread. Example: version "1.2" uploads to LY_HOST
        // + "FW_1.2.bin". The apply request is sent only when the upload reply is 2xx with state
        // code 0. A non-2xx apply reply, any earlier failure or an IOException falls through to
        // CODE_ERROR with null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // RequestBody.create with a null media type sends the file without a
                    // Content-Type.
                    Request request = new Request.Builder().url(LY_HOST + "FW_" + version + ".bin")
                            .put(RequestBody.create(null, new File(path))).build();
                    Response response = mOkHttpClient.newCall(request).execute();
                    if (response.isSuccessful() && new SCResponse(response.body().string()).getStateCode() == 0) {
                        request = new Request.Builder().url(getRequestUrl(new Command().setCmd(3013))).build();
                        response = mOkHttpClient.newCall(request).execute();
                        if (response.isSuccessful()) {
                            postRun(callback, CODE_SUCCESS, new SCResponse(response.body().string()));
                            return;
                        }
                    }
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                postRun(callback, CODE_ERROR, null);
            }
        }).start();
    }

    /**
     * Returns the stored mode without asking the camera.
     */
    public int getCameraModel() {
        return mCameraModel;
    }

    /**
     * Sends any prepared command. Any HTTP response gives CODE_SUCCESS with the body wrapped in
     * SCResponse, and a network failure gives CODE_ERROR. With a null callback the reply is closed
     * unread.
     */
    public void sendCommand(Command command, final ISCameraCallBack<SCResponse> callback) {
        final String url = getRequestUrl(command);
        Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SCUtils.syncRun(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callBack(CODE_ERROR, null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null) {
                    response.close();
                    return;
                }
                final SCResponse sCameraResponse = new SCResponse(response.body().string());
                SCUtils.syncRun(new Runnable() {
                    @Override
                    public void run() {
                        callback.callBack(CODE_SUCCESS, sCameraResponse);
                    }
                });

            }
        });
    }

    /**
     * Blocking helper used by handlerConnection. It returns the body of a 2xx reply and null for
     * any other status or any exception. Because it blocks, Android would reject a call made on
     * the main thread.
     */
    private String request(Request request) {
        String res = null;
        Response response;
        try {
            response = mOkHttpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                res = response.body().string();
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Lists the PHOTO folder for mediaType 3 and the MOVIE folder otherwise, then filters by name.
     * Type 1 keeps .mov/.mp4 names without "eve", type 2 keeps those containing "eve", and type 3
     * keeps .jpg. Any other type yields an empty list. A null listing gives CODE_ERROR, while an
     * empty one gives CODE_SUCCESS with an empty list.
     */
    public void getCameraMediaFile(final String localPath, final int mediaType, final ISCameraCallBack<List<FileBean>> callBack) {
        LYCameraFileList fileList = new LYCameraFileList();
        String dir = "";
        if (mediaType == 3) {
            dir = "PHOTO";
        } else {
            dir = "MOVIE";
        }
        fileList.getFileList(dir, new LYCameraFileList.OnFileListCallBack() {

            @Override
            public void onFileListCallBack(List<FileBean> fileBeanList) {
                List<FileBean> fileList = new ArrayList<>();
                if (fileBeanList != null && fileBeanList.size() > 0) {
                    for (FileBean bean : fileBeanList) {
                        // The type is set on every bean, including ones that are filtered out:
                        // TYPE_PHOTO for photos, TYPE_VIDEO otherwise.
                        bean.setType(mediaType == 3 ? FileBean.TYPE_PHOTO : FileBean.TYPE_VIDEO);
                        // Lowercasing makes both the extension and the "eve" checks
                        // case-insensitive; e.g. "clip_EVE_01.MP4" passes the type 2 filter.
                        String fileName = bean.getName().toLowerCase();
                        if (mediaType == 1 && (fileName.endsWith(".mov") || fileName.endsWith(".mp4")) && !fileName.contains("eve")) {
                            fileList.add(bean);
                        } else if (mediaType == 2 && (fileName.endsWith(".mov") || fileName.endsWith(".mp4")) && fileName.contains("eve")) {
                            fileList.add(bean);
                        } else if (mediaType == 3 && fileName.endsWith(".jpg")) {
                            fileList.add(bean);
                        }
                        String file = "";
                        // localPath is used only for video types; the download flag is set on
                        // every bean whose local file exists, including beans the filter dropped.
                        if (mediaType == 1 || mediaType == 2) {
                            file = StrUtils.replaceMOV(localPath + "/" + bean.getName());
                        } else {
                            file = "";
                        }
                        if (FileUtils.fileExists(file)) {
                            bean.setDown(true);
                        }
                    }
                }
                if (fileBeanList != null) {
                    postRun(callBack, CODE_SUCCESS, fileList);
                } else {
                    postRun(callBack, CODE_ERROR, null);
                }
            }
        });
    }


    /**
     * Gates the sleep in postRun; it starts false.
     */
    private boolean isResume;

    /**
     * The sleep happens on the calling thread, such as an OkHttp callback or worker thread, before
     * the result is posted. A null callBack delivers nothing, but the sleep still runs, which
     * setting() uses as a pure delay.
     */
    private void postRun(final ISCameraCallBack callBack, final int code, final Object obj, boolean isDelay) {
        if (isDelay && isResume) {
            SystemClock.sleep(REFRESH_VIDEO_TIME);
        }
        SCUtils.syncRun(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.callBack(code, obj);
                }
            }
        });
    }

    /**
     * Same delivery without any delay.
     */
    private void postRun(final ISCameraCallBack callBack, final int code, final Object obj) {
        postRun(callBack, code, obj, false);
    }

    /**
     * CODE_SUCCESS carries the settings read from a non-empty body. A network failure, an error
     * status or an empty reply gives CODE_ERROR with null.
     */
    public void getPreferences(final ISCameraCallBack<Map<String, String>> callback) {

        // The reply goes through parseResponseString, which yields null for a non-2xx status. If
        // the body is non-empty but its XML fails to parse, parseParamsValue returns null and the
        // callback gets CODE_SUCCESS with a null map.
        Command command = new Command().setCmd(LyCmd.GET_ALLSETTING_VALUE);
        final String url = getRequestUrl(command);
        final Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.log("请求相机默认设置失败" + e.getMessage());
                postRun(callback, CODE_ERROR, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String preferences = parseResponseString(response);
                if (!TextUtils.isEmpty(preferences)) {
                    MLog.log("设置：" + preferences);
                    Map<String, String> map = parseParamsValue(preferences);
                    postRun(callback, CODE_SUCCESS, map);
                } else {
                    postRun(callback, CODE_ERROR, null);
                }
            }
        });
    }

    /**
     * Stops recording, sends cmd/par, restarts recording, then reports CODE_SUCCESS for any HTTP
     * response, with the reply wrapped. After a state code of 0 it sleeps 2 seconds, then calls
     * postRun with no callback for the optional one-second delay. Both sleeps block the OkHttp
     * thread after the caller has already been notified.
     */
    public void setting(final String cmd, final String par, final ISCameraCallBack<SCResponse> callback) {
        Command command = new Command()
                .setCmd(cmd)
                .setPar(par);
        final String url = getRequestUrl(command);

        take(false, new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int code, SCResponse object) {
                if (code == CODE_SUCCESS) {
                    Request request = new Request.Builder().url(url).build();
                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            take(true, null);
                            postRun(callback, CODE_ERROR, null);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            take(true, null);
                            SCResponse sCameraResponse = new SCResponse(response.body().string());
                            postRun(callback, CODE_SUCCESS, sCameraResponse);
                            if (sCameraResponse.getStateCode() == 0) {
                                SystemClock.sleep(2000);
                            }

                            postRun(null, CODE_SUCCESS, null, true);
                        }
                    });
                } else {
                    // Called directly rather than through postRun, and without a null check, so
                    // callback must be non-null when stopping recording fails.
                    callback.callBack(CODE_ERROR, null);
                }
            }
        });

    }

    /**
     * 设置wifi
     *
     * @param ssid     新的热点
     * @param password 新的密码
     */
    public void setCameraWifi(final String ssid, final String password, final ISCameraCallBack<SCResponse> callBack) {
        // After recording stops, a worker thread sends the URL-encoded name, then the password,
        // then SAVE_SETTING, each only after a 2xx reply with state code 0 from the step before.
        // take(true, null) and CODE_SUCCESS happen only when the save reply is 2xx. Any earlier
        // failure reports CODE_ERROR without a restart call.
        take(false, new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int code, SCResponse object) {
                if (code == CODE_SUCCESS) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Command command = new Command()
                                        .setCmd(LyCmd.WIFI_NAME)
                                        .setStr(Uri.encode(ssid));
                                String url = getRequestUrl(command);
                                Request request = new Request.Builder().url(url).build();
                                Response response = mOkHttpClient.newCall(request).execute();
                                if (response.isSuccessful()) {
                                    SystemClock.sleep(500);
                                    SCResponse sCameraResponse = new SCResponse(response.body().string());
                                    if (sCameraResponse.getStateCode() == 0) {
                                        command = new Command()
                                                .setCmd(LyCmd.WIFI_PASSWORD)
                                                .setStr(Uri.encode(password));
                                        url = getRequestUrl(command);
                                        request = new Request.Builder().url(url).build();
                                        response = mOkHttpClient.newCall(request).execute();
                                        if (response.isSuccessful()) {
                                            sCameraResponse = new SCResponse(response.body().string());
                                            if (sCameraResponse.getStateCode() == 0) {
                                                command = new Command().setCmd(LyCmd.SAVE_SETTING);
                                                url = getRequestUrl(command);
                                                request = new Request.Builder().url(url).build();
                                                response = mOkHttpClient.newCall(request).execute();
                                                if (response.isSuccessful()) {
                                                    take(true, null);
                                                    sCameraResponse = new SCResponse(response.body().string());
                                                    postRun(callBack, CODE_SUCCESS, sCameraResponse);
                                                    return;
                                                }

                                            }
                                        }
                                    }
                                }
                                response.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            postRun(callBack, CODE_ERROR, null);
                        }
                    }).start();
                } else {
                    postRun(callBack, CODE_ERROR, null);
                }
            }
        });
    }

    /**
     * 同步相机时间
     */
    public void synchronizeTime() {
        // Reads the phone's current local time on the caller's thread and splits
        // "yyyy-MM-dd_HH:mm:ss" at "_" into date and time. A worker then sends SET_DATA and, only
        // after a 2xx reply with state code 0, SET_TIME. No result is reported, and failures are
        // only printed.
        String[] times = StrUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd_HH:mm:ss").split("_");
        final String date = times[0];
        final String time = times[1];

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Command command1 = new Command()
                            .setCmd(LyCmd.SET_DATA)
                            .setStr(date);
                    String urlDate = getRequestUrl(command1);
                    Request requestDate = new Request.Builder().url(urlDate).build();
                    Response response = mOkHttpClient.newCall(requestDate).execute();
                    if (response.isSuccessful()) {
                        SCResponse sCameraResponse = new SCResponse(response.body().string());
                        if (sCameraResponse.getStateCode() == 0) {
                            Command command2 = new Command().setCmd(LyCmd.SET_TIME)
                                    .setStr(time);
                            String url2 = getRequestUrl(command2);
                            Request request2 = new Request.Builder().url(url2).build();
                            mOkHttpClient.newCall(request2).execute().close();
                        }
                    }
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 设置车牌号
     *
     * @param number 车牌号数字
     */
    public void setCarNum(final String number, final ISCameraCallBack<SCResponse> callBack) {
        // Same pattern as setCameraWifi, with one step: the URL-encoded number under SETUP_CARNUM,
        // then SAVE_SETTING. Recording restarts and CODE_SUCCESS is sent only when the save reply
        // is 2xx.
        take(false, new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int code, SCResponse object) {
                if (code == CODE_SUCCESS) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Command position = new Command().setCmd(LyCmd.SETUP_CARNUM)
                                    .setStr(Uri.encode(number));
                            String url = getRequestUrl(position);
                            try {
                                Request request = new Request.Builder().url(url).build();
                                Response response = mOkHttpClient.newCall(request).execute();
                                if (response.isSuccessful()) {
                                    SCResponse sCameraResponse = new SCResponse(response.body().string());
                                    if (sCameraResponse.getStateCode() == 0) {
                                        Command command = new Command().setCmd(LyCmd.SAVE_SETTING);
                                        url = getRequestUrl(command);
                                        request = new Request.Builder().url(url).build();
                                        response = mOkHttpClient.newCall(request).execute();
                                        if (response.isSuccessful()) {
                                            take(true, null);
                                            sCameraResponse = new SCResponse(response.body().string());
                                            postRun(callBack, CODE_SUCCESS, sCameraResponse);
                                            return;
                                        }
                                    }
                                }
                                response.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            postRun(callBack, CODE_ERROR, null);
                        }
                    }).start();
                } else {
                    postRun(callBack, CODE_ERROR, null);
                }
            }
        });
    }

    /**
     * 删除文件
     *
     * @param uri http://192.168.1.254/PHOTO/F/pelvino.jpg
     */
    public void deleteMediaFile(String uri, final ISCameraCallBack<Integer> callBack) {
        // An empty uri returns without calling callBack. The camera path is made by swapping the
        // LY_HOST prefix for "A:\" and every "/" for "\", e.g. LY_HOST + "PHOTO/F/x.jpg" becomes
        // "A:\PHOTO\F\x.jpg". Any HTTP response gives CODE_SUCCESS carrying the camera's state
        // code as the Integer.
        if (TextUtils.isEmpty(uri)) return;
        uri = uri.replace(LY_HOST, "A:\\").replace("/", "\\");
        String utf8_path = StrUtils.getUTF8String(uri);
        Command command = new Command().setCmd(LyCmd.DELETE_FILE).setStr(utf8_path);
        mOkHttpClient.newCall(new Request.Builder().url(getRequestUrl(command)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postRun(callBack, CODE_ERROR, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SCResponse sCameraResponse = new SCResponse(response.body().string());
                postRun(callBack, CODE_SUCCESS, sCameraResponse.getStateCode());
            }
        });
    }

    /**
     * Blocking form of the same delete. It returns true only for a 2xx reply whose SCResponse
     * reports success, and false for empty input, any other status or an IOException.
     */
    public boolean deleteMediaFile(String uri) {
        if (TextUtils.isEmpty(uri)) return false;
        uri = uri.replace(LY_HOST, "A:\\").replace("/", "\\");
        String utf8_path = StrUtils.getUTF8String(uri);
        Command command = new Command().setCmd(LyCmd.DELETE_FILE).setStr(utf8_path);
        try {
            Response response = mOkHttpClient.newCall(new Request.Builder().url(getRequestUrl(command)).build()).execute();
            if (response.isSuccessful()) {
                return new SCResponse(response.body().string()).isSuccess();
            }
            response.close();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null for a null or non-2xx response, or when reading the body fails. Closes the response.
     */
    private String parseResponseString(Response response) {
        if (response != null && response.isSuccessful()) {
            try {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when no body was returned, so the response is closed just on the null
        // paths.
        if (response != null) response.close();
        return null;
    }


    /**
     * @return 返回请求相机URL
     */
    private String getRequestUrl(Command command) {
        // A null command gives the bare HTTP_URL.
        return command != null ? HTTP_URL + command.getCommand() : HTTP_URL;
    }

    /**
     * Walks the XML and pairs each Status with the most recent Cmd text, so a reply must list Cmd
     * before its Status. An empty Status becomes "0", e.g. "<Cmd>5</Cmd><Status></Status>" gives
     * {"5"="0"}. A Status before any Cmd is stored under "", and a repeated Cmd keeps its last
     * Status. Any parse error returns null.
     */
    public Map<String, String> parseParamsValue(String result) {
        if (TextUtils.isEmpty(result)) return null;
        Map<String, String> parmasMap = null;
        String cmd = "";
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(result.getBytes()), "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the parser's first event, so the map exists before any
                        // tag is handled.
                        parmasMap = new HashMap<String, String>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("Cmd")) {
                            cmd = parser.nextText();
                        } else if (parser.getName().equals("Status")) {
                            String status = parser.nextText();
                            if (TextUtils.isEmpty(status)) {
                                status = "0";
                            }
                            parmasMap.put(cmd, status);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return parmasMap;
    }


    /**
     * Duplicate-call guard for connection(): set on the caller's thread and cleared by the probe's
     * worker thread.
     */
    private boolean _isConnection;
}
