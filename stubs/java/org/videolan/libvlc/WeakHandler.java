// Stand-in for libvlc's WeakHandler: a main-thread Handler that holds its owner weakly.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    /**
     * The owner, or null once it has been collected.
     */
    public T getOwner() {
        return mOwner.get();
    }
}
