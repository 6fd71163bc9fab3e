/*
 * Unit of work taken from the engine queue and run on a worker thread.
 */
package cn.mellelio.loaders;

public interface Task {
    void execute();
}
