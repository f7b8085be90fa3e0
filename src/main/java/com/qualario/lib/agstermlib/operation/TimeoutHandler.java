/*
 * Thread that gives one sent frame two 10 s windows: after the first it runs the retry action, and
 * after the second the timeout action. Interrupting it during either sleep skips whatever remains
 * and only logs.
 */
package com.qualario.lib.agstermlib.operation;

import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.LogHelper;

public class TimeoutHandler extends Thread {
	private Runnable timeoutRunnable;
	private Runnable retryRunnable;
	private Trama frame;
	private int timeout = 10000;
	
	public TimeoutHandler(Trama frame,
			Runnable retryRunnable, Runnable timeoutRunnable) {
		this.frame = frame;
		this.retryRunnable = retryRunnable;
		this.timeoutRunnable = timeoutRunnable;
	}
	
	@Override
	public void run() {
		// No Runnable target is passed to Thread, so this call does nothing.
		super.run();
		try {
			Thread.sleep(timeout);
			LogHelper.d("timeout (reintento) " + frame.getClass().getName());
			retryRunnable.run();
			Thread.sleep(timeout);
			LogHelper.d("timeout (:() " + frame.getClass().getName());
			timeoutRunnable.run();
			
		} catch (InterruptedException e) {
			LogHelper.d("timeout cancelado " + frame.getClass().getName());
		}
	}
};
