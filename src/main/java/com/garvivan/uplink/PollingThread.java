package com.garvivan.uplink;

import android.os.Handler;

/**
 * Posts message 1 to the handler about every 200 ms until stopped or interrupted.
 */
public class PollingThread extends Thread {
	
	private Handler handler;
	/**
	 * This flag is not volatile, so another thread calling requestStop may not be seen at once.
	 */
	private int running;
	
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
				this.running = 0;
				e.printStackTrace();
			}
		}
	}

}
