/*
 * Sends an empty message with what 1 to the given handler every 200 ms until requestStop is called
 * or the thread is interrupted.
 */
package com.garvivan.uplink;

import android.os.Handler;

public class PollingThread extends Thread {
	
	private Handler handler;
	/**
	 * Volatile, so the loop sees another thread's requestStop.
	 */
	private volatile int running;
	
	public PollingThread(Handler handler) {
		this.handler = handler;
		this.running = 1;
	}
	
	public void requestStop() {
		this.running = 0;
	}
	
	public void run() {
		while (running != 0) {
			handler.sendEmptyMessage(1);
			try {
				sleep(200);
			} catch (InterruptedException e) {
				// An interrupt also ends the loop, after the stack trace is printed.
				this.running = 0;
				e.printStackTrace();
			}
		}
	}

}
