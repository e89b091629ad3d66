/*
 * Runs search tasks on one worker thread with an unbounded queue, so tasks execute one at a time
 * in the order they were submitted. The executor is created with the singleton, and execute
 * creates it again after closeExecutor has discarded it.
 */
package com.cylazo.sec.lookup.dictionary.module;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SearchExecutorServiceModule {
    private static volatile SearchExecutorServiceModule mInstance = null;
    private ExecutorService mExecutor = null;

    private SearchExecutorServiceModule(){
        initExecutor();
    }

    public static SearchExecutorServiceModule getInstance(){
        if(mInstance == null) {
            synchronized (SearchExecutorServiceModule.class) {
                if(mInstance == null) {
                    mInstance = new SearchExecutorServiceModule();
                }
            }
        }
        return mInstance;
    }

    private ThreadPoolExecutor threadPoolExecutor() {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    private void initExecutor() {
        if(mExecutor == null){
            mExecutor = threadPoolExecutor();
        }
    }

    public void closeExecutor() {
        if (mExecutor != null && !mExecutor.isShutdown()) {
            // shutdownNow interrupts the running task and drops the queued ones. Clearing the
            // field lets the next execute build a fresh pool.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    /**
     * A null task is ignored; otherwise the task's Runnable is queued behind any earlier ones.
     */
    public void execute(BaseTask task) {
        if (task == null) {
            return;
        }

        initExecutor();

        try{
            mExecutor.awaitTermination(0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ie){
            ie.printStackTrace();
        }
        mExecutor.execute(task.getRunnable());
    }
}
