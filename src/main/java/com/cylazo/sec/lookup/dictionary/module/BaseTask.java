package com.cylazo.sec.lookup.dictionary.module;

import android.os.Handler;

/**
 * Dictionary APP 내부에서 Background 처리해야할 Task가 필요할 경우<p/>
 * BaseTask를 상속받아서 startTask() 함수 내부에서 동작을 실행한다<p/>
 * BaseTask는 처리된 결과를 적용하기 위한 Handler를 가지고 있음
 * 
 */
public abstract class BaseTask {
	/**
	 * Bound to the Looper of the thread that constructs the task, so posts from startTask() run on
	 * that thread, not the executor thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * This one Runnable is what an executor runs; it calls startTask() on that executor's thread.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			startTask();
		}
	};

	abstract protected void startTask();

	/**
	 * startTask()를 실행하는 Runnable을 반환한다.
	 */
	public Runnable getRunnable() {
		return mRunnable;
	}

	/**
	 * BaseTask를 sub thread에서 작업을 했을 때 View에 접근하기 위한 Handler
	 */
	protected Handler getMyHandler() {
		return mHandler;
	}

	/**
	 * Drops any posts still pending when the task is collected.
	 */
	protected void finalize() throws Throwable {
		if (null != mHandler) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.finalize();
	}
}
