/*
 * Singleton that shows queued reward points one at a time in an attached CongratulationPopup.
 * enqueue only stores a value, and showNext displays the head and schedules message 1 to close it
 * after 6000 ms. When the popup is dismissed, that close is cancelled and message 0 calls showNext
 * after 500 ms, so the queue drains until it is empty. attach must run before showNext.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public class CongratulationQueue {

	static CongratulationQueue instance;
	CongratulationPopup popup;
	Queue<Integer> pendingQueue = new LinkedList<>();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				popup.close();
			} else {
				showNext();
			}
		}
	};

	private CongratulationQueue() {
	}

	public static CongratulationQueue getInstance() {
		if (instance == null) {
			instance = new CongratulationQueue();
		}
		return instance;
	}

	public void attach(CongratulationPopup popup) {

		// The old popup loses its listener before close, so its dismissal schedules nothing.
		if (this.popup != null) {
			handler.removeCallbacksAndMessages(null);
			this.popup.setPopupListener(null);
			this.popup.close();
		}

		this.popup = popup;

		this.popup.setPopupListener(new CongratulationPopup.PopupListener() {
			@Override
			public void onShow() {

			}

			@Override
			public void onDismiss() {
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});
	}

	public void enqueue(int point) {
		pendingQueue.add(point);
	}

	public void showNext() {
		if (pendingQueue.isEmpty() || popup.isShowing())
			return;

		Integer point = pendingQueue.remove();

		popup.showReward(point);
		popup.toggle();

		handler.sendEmptyMessageDelayed(1, 6000);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		instance = null;
	}

}
