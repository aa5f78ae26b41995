// Stand-in for the VLC video view: draws no video, but reports playing after playByNet and stopped after stop.
package org.videolan.integrate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    private IStateLisenter mStateLisenter;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIStateLisenter(IStateLisenter lisenter) {
        mStateLisenter = lisenter;
    }

    public void playByNet(String url) {
        if (mStateLisenter != null) mStateLisenter.onPlaying();
    }

    public void stop() {
        if (mStateLisenter != null) mStateLisenter.onStop();
    }

    public interface IStateLisenter {
        void onPlaying();

        void onStop();

        void onBufferReady();

        void onError();
    }
}
