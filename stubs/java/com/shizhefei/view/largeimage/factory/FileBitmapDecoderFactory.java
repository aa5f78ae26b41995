// Stand-in for LargeImageView's file source: decodes the whole file.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileBitmapDecoderFactory implements BitmapDecoderFactory {

    private File mFile;

    public FileBitmapDecoderFactory(File file) {
        mFile = file;
    }

    @Override
    public Bitmap decode() {
        // Decodes it whole, unlike the library's region decoding.
        return BitmapFactory.decodeFile(mFile.getAbsolutePath());
    }
}
