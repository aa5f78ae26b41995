// Stand-in for LargeImageView: a PhotoView showing the whole image, zoomable between the hook's limits.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

import uk.co.senab.photoview.PhotoView;

public class LargeImageView extends PhotoView {

    private CriticalScaleValueHook mHook;

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
        mHook = hook;
    }

    /**
     * Shows the factory's image fitted to the view; with a hook, zoom stays between its limits.
     */
    public void setImage(BitmapDecoderFactory factory) {
        Bitmap bitmap = factory.decode();
        setImageBitmap(bitmap);
        if (mHook != null && bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float fitScale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
            float min = mHook.getMinScale(this, width, height, fitScale);
            float max = mHook.getMaxScale(this, width, height, fitScale);
            setScaleLevels(min, (min + max) / 2, max);
        }
    }

    public interface CriticalScaleValueHook {
        float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float imageScale);

        float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float imageScale);
    }
}
