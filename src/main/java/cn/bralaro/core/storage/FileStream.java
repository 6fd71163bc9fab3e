package cn.bralaro.core.storage;

import java.io.OutputStream;

/**
 * A file opened for writing by BackgroundTaskManager: its absolute path and the stream that
 * writes it (a plain file stream, or a document stream on an SD card reached through a tree URI).
 */
public class FileStream {
    private final String path;
    private final OutputStream outputStream;

    public FileStream(String path, OutputStream outputStream) {
        this.path = path;
        this.outputStream = outputStream;
    }

    public String getPath() {
        return path;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
