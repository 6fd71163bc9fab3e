/*
 * An image-loader processor that encodes each bitmap as PNG into an in-memory buffer, which is
 * then dropped, and returns the input bitmap unchanged.
 */
package cn.mellelio;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

class PngCompressProcessor implements BitmapProcessor {
    final XPlayerApplication app;
    PngCompressProcessor(XPlayerApplication app) {
        this.app=app;
    }
    @Override
    public Bitmap process(Bitmap bmp) {
        // PNG is lossless, so the quality value of 80 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 80, new ByteArrayOutputStream());
        return bmp;
    }
}
