/*
 * Main-thread runnable posted by a worker task, carrying the decoded bitmap (possibly null) back
 * to that task's showBitmap.
 */
package cn.mellelio.loaders;

import android.graphics.Bitmap;

class ResultDelivery implements Runnable {
    final BitmapWorkerTask owner;
    final Bitmap result;

    ResultDelivery(BitmapWorkerTask owner, Bitmap result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.showBitmap(result);
    }

}
