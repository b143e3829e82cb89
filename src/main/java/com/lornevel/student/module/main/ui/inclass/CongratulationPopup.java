/*
 * Full-screen popup that congratulates the student on a reward. showReward fills in the point
 * count and starts the CongratulationLayout animation, toggle shows or hides the window over the
 * anchor, and close stops the animation before dismissing. Callers set the text with showReward
 * before calling toggle, as CongratulationQueue does. Each dismissal is passed on to whatever
 * PopupListener is set at that moment, if any.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.widgets.congratulateanim.CongratulationLayout;

public class CongratulationPopup extends PopupWindow {

	private Context mContext;
	private View anchorView;

	private TextView integralText;
	private TextView rightCountText;
	private RelativeLayout pointLayout;
	private CongratulationLayout congratulationLayout;
	private ImageView closeView;

	private PopupListener listener;

	public CongratulationPopup(Context context, View anchorView) {
		super(context);
		mContext = context;
		this.anchorView = anchorView;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View readingSealBar = inflater.inflate(R.layout.layout_popup_congratulation, null);

		// An empty click listener makes the root view clickable, so taps on the popup's content
		// are absorbed and do nothing.
		readingSealBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		integralText = (TextView) readingSealBar.findViewById(R.id.tv_integral);
		rightCountText = (TextView) readingSealBar.findViewById(R.id.tv_right_count);
		congratulationLayout = (CongratulationLayout) readingSealBar.findViewById(R.id.congratulationLayout);
		pointLayout = (RelativeLayout) readingSealBar.findViewById(R.id.layout_point);
		closeView = (ImageView) readingSealBar.findViewById(R.id.iv_send_integral_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close();
			}
		});

		setContentView(readingSealBar);

		// Both dimensions match the parent, so the popup covers the whole window it is shown over.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		setFocusable(true);
		// 菜单外其它的地方不可点击
		setOutsideTouchable(false);

		update();

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

		// The listener field is read when the dismissal happens. Because of this,
		// CongratulationQueue.attach can set it to null and stop a replaced popup from triggering
		// anything.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null)
					listener.onDismiss();
			}
		});
	}

	public void setPopupListener(PopupListener l) {
		listener = l;
	}

	public void showReward(int point) {
		// For a point of 3 the first text reads +"3", quotes included, and the second sentence
		// embeds the same 3.
		integralText.setText("+\"" + point + "\"");
		rightCountText.setText("表现不错哦~获得" + point + "枚小红花");

		congratulationLayout.start();
	}
	
	public final void toggle() {
		
		if (isShowing())
			dismiss();
		else {
			// Showing is posted to the anchor's message queue, so showAtLocation runs later on the
			// UI thread, while onShow below fires at once, before the window is visible.
			if (anchorView!= null)
			anchorView.post(new Runnable() {
				@Override
				public void run() {
					showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
				}
			});

			if (listener != null) {
				listener.onShow();
			}
		}
	}

	public void close() {
		if (congratulationLayout != null) {
			congratulationLayout.stop();
		}
		dismiss();
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}

	public interface PopupListener {
		void onShow();
		void onDismiss();
	}
}
