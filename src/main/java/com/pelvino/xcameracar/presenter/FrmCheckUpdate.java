/*
 * Asks the server for the newest firmware of one camera model and version, and passes the answer
 * to an ISObjectPresenterView. Each checkUpdate call sends its own independent request. A non-null
 * response goes to onObjSuccess and a network error goes to onObjFail(-1). A null response is
 * dropped with no callback. release() clears the view, so answers that arrive later are ignored.
 */
package com.pelvino.xcameracar.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.model.FirmwareModel;
import com.pelvino.xcameracar.presenter.impl.ISObjectPresenterView;
import com.pelvino.xcameracar.protocol.NetWorkRequest.SNetListener;
import com.pelvino.xcameracar.protocol.NetWorkRequest.SNetWorkRequest;

import java.util.List;

/**
 * 固件信息提供者，该类只提供固件信息，不做下载
 */
public class FrmCheckUpdate {
    private ISObjectPresenterView<FirmwareModel> mPresenterView;

    private ISObjectPresenterView<List<FirmwareModel>> mPresenterViews;

    public FrmCheckUpdate(ISObjectPresenterView<FirmwareModel> presenterView) {
        mPresenterView = presenterView;
    }

    /**
     * 查询最新版本
     * @param model 机型
     * @param version 版本号
     */
    public void checkUpdate(String model, String version) {
        // The request is tagged with this object. Model and version are joined to an empty string,
        // so null values are sent as the text "null".
        new SNetWorkRequest<FirmwareModel>(new SNetListener<FirmwareModel>() {
            @Override
            public void onResponse(FirmwareModel response) {
                if (mPresenterView != null && response != null) mPresenterView.onObjSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // -1 is the only code passed on, and the VolleyError itself is not forwarded.
                if (mPresenterView != null) mPresenterView.onObjFail(-1);
            }
        }).url(Constant.SERVER + "/api/firmware/download")
            .addParam("model", "" + model)
            .addParam("version", "" + version)
            .setTag(this)
            .send();
    }

    public void release() {
        mPresenterView = null;
    }
}
