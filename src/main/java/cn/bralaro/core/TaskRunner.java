package cn.bralaro.core;

import fi.iki.elonen.NanoHTTPD.AsyncRunner;
import fi.iki.elonen.NanoHTTPD.ClientHandler;

/**
 * Runs each client connection of the server: the older one-method runner, handed on to NanoHTTPD
 * 2.3.1's AsyncRunner.
 */
public interface TaskRunner extends AsyncRunner {

    void execute(Runnable runnable);

    @Override
    default void exec(ClientHandler handler) {
        execute(handler);
    }

    @Override
    default void closed(ClientHandler handler) {
    }

    @Override
    default void closeAll() {
    }
}
