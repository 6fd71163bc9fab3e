/*
 * Names engine pool threads with a shared counter, so threads read "ILoader-Eng-1",
 * "ILoader-Eng-2" and so on in the order they were created.
 */
package cn.mellelio.loaders;

import java.util.concurrent.ThreadFactory;

class EngineThreadFactory implements ThreadFactory {

    final Engine engine;

    EngineThreadFactory(Engine engine) {
        this.engine = engine;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "ILoader-Eng-" + Engine.threadCount.incrementAndGet());
    }

}
