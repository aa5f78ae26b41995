package com.pelvino.xcameracar.camera;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.protocol.NetWorkRequest.SNetListener;
import com.pelvino.xcameracar.protocol.NetWorkRequest.SNetWorkRequest;
import com.pelvino.xcameracar.utils.MLog;

/**
 * Fetches the camera model's settings table from the vendor's server and keeps the last one received
 * for the settings screen. A failed request changes nothing.
 */
public class CameraParamPresenter {
    private static final String PREFS = "camera_params";
    private static final String KEY_PARAMS = "params";

    private Context mContext;

    public CameraParamPresenter(Context context) {
        mContext = context.getApplicationContext();
    }

    public void checkParams() {
        new SNetWorkRequest<Param[]>(new SNetListener<Param[]>() {
            @Override
            public void onResponse(Param[] response) {
                if (response != null) {
                    getPrefs(mContext).edit().putString(KEY_PARAMS, new Gson().toJson(response)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.log("camera params: " + error);
            }
        }).url(Constant.SERVER + "/api/camera/params")
            .addParam("model", Constant.CAMERA_MODEL)
            .setTag(this)
            .send();
    }

    /**
     * The kept settings table; empty until one was received.
     */
    public static Param[] getParams(Context context) {
        String json = getPrefs(context).getString(KEY_PARAMS, null);
        return json == null ? new Param[0] : new Gson().fromJson(json, Param[].class);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One setting: its command number, its name and the names of its values, by value index.
     */
    public static class Param {
        public String cmd;
        public String name;
        public String[] values;
    }
}
