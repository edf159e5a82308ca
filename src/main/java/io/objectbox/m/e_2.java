/*
 * Unbounded thread pool tied to a BoxStore: with zero core threads and a SynchronousQueue, each
 * task is handed straight to an idle thread or a newly created one, and idle threads end after 20
 * seconds. After every task, the store's per-thread resources are closed on the worker thread.
 */
package io.objectbox.m;

import io.objectbox.BoxStore;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class e_2 extends ThreadPoolExecutor {
    private final BoxStore d;

    public e_2(BoxStore boxStore) {
        super(0, Integer.MAX_VALUE, 20, TimeUnit.SECONDS, new SynchronousQueue<>(), new a_2());
        this.d = boxStore;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // afterExecute runs on the worker thread itself, so that thread's store resources are
        // released before it takes another task or exits.
        d.closeThreadResources();
    }

    /** Creates non-daemon threads named "ObjectBox-&lt;pool&gt;-Thread-&lt;n&gt;". */
    static class a_2 implements ThreadFactory {
        /**
         * Shared across factories, numbering each pool; c numbers threads within one pool.
         */
        private static final AtomicInteger d = new AtomicInteger();
        private final String b;
        private final AtomicInteger c = new AtomicInteger();
        private final ThreadGroup a;

        a_2() {
            SecurityManager s = System.getSecurityManager();
            a = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            b = "ObjectBox-" + d.incrementAndGet() + "-Thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            String name = b + c.incrementAndGet();
            Thread t = new Thread(a, r, name);
            // Resets priority and daemon status, which a new thread would otherwise inherit from
            // its creator.
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }
}
