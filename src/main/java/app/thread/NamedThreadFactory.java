/*
 * Thread factory that takes threads from the default factory, wraps each task in a TaskRunner of
 * kind 0, and gives every thread the same fixed name.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(String name) {
        threadName = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // kind 0 resets the thread priority before running the task
        Thread thread = defaultFactory.newThread(new TaskRunner(runnable, 0));
        // Names are not unique, so all threads from one factory share this name.
        thread.setName(threadName);
        return thread;
    }
}
