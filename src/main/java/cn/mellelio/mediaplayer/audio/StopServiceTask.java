/*
 * Runnable that calls stopSelf on the given MusicPlayerService when it runs.
 */
package cn.mellelio.mediaplayer.audio;

class StopServiceTask implements Runnable {
    final MusicPlayerService  service;

    StopServiceTask(MusicPlayerService  service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
