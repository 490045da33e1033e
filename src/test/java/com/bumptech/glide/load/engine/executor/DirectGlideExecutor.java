package com.bumptech.glide.load.engine.executor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/** A Glide executor that loads on the calling thread, so a test sees an image once the main looper idles. */
public final class DirectGlideExecutor {

    /**
     * Tasks run inline inside execute. shutdown does nothing and awaitTermination returns true at
     * once, so tear-down never waits.
     */
    public static GlideExecutor create() {
        return new GlideExecutor(new AbstractExecutorService() {
            @Override public void execute(Runnable command) { command.run(); }
            @Override public void shutdown() { }
            @Override public List<Runnable> shutdownNow() { return Collections.emptyList(); }
            // isShutdown stays false even after shutdown, so later loads are still accepted.
            @Override public boolean isShutdown() { return false; }
            @Override public boolean isTerminated() { return false; }
            @Override public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
        });
    }
}
