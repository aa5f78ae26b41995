/*
 * Wraps a connectivity broadcast receiver behind a single listener. listener() registers the
 * receiver and unListener() removes it, so the two calls must be paired on the same context.
 */
package com.pelvino.xcameracar.protocol.NetWorkRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pelvino.xcameracar.utils.NetUtils;

/**
 * Reports connectivity changes: 1 when a network is up, 0 when there is none.
 */
public class NetWorkConnHelper {

    public interface OnNetWorkConnListener {
        void onNetWorkConnListener(int status);
    }

    private OnNetWorkConnListener mListener;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The status comes from NetUtils at the moment of the broadcast, not from the intent's
            // extras.
            if (mListener != null) mListener.onNetWorkConnListener(NetUtils.isNetworkAvailable(context) ? 1 : 0);
        }
    };

    public void listener(Context context, OnNetWorkConnListener listener) {
        mListener = listener;
        context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unListener(Context context) {
        mListener = null;
        // Calling this without a prior listener() call makes unregisterReceiver throw
        // IllegalArgumentException.
        context.unregisterReceiver(mReceiver);
    }
}
