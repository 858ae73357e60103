/*
 * Shows short text messages as a floating view attached straight to the window manager, reusing a
 * single view for every call. init stores a weak reference to a context, and the first toastText
 * call builds the one ExtendedToast from it, so init must run before any toastText. Each show sets
 * the text and adds the view only if it is not already on screen. It then restarts a 2000 ms timer
 * whose runnable removes the view, so repeated calls extend one display instead of stacking views.
 */
package com.velletia.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velletia.R;

import java.lang.ref.WeakReference;

public class AlertUtil {
	public interface KickedOutCallback{
		void onKickedOut();
	}
	
	private static AlertUtil instance = new AlertUtil();
	private static ExtendedToast toast;
	private static WeakReference<Context> mContext = null;

	public static void init(Context context) {
		// The context is replaced only when none is held or the old one has been
		// garbage-collected; while the first context is alive, later contexts passed here are
		// ignored.
		if (mContext == null || mContext.get() == null) {
			mContext = new WeakReference<Context>(context);
		}
	}
	
	public static void alertNoNetwork(){
		toastText(R.string.no_network_toast);
	}

	public static synchronized void toastText(int resId) {
		// The toast is built once and kept for the life of the process, and synchronized stops two
		// threads from each building one.
		if (toast == null){
			if(mContext.get() != null){
				toast = instance.new ExtendedToast(mContext.get());
			}
		}
		toast.show(resId);
	}
	
	public static synchronized void toastText(CharSequence text){
		if (toast == null) {
			if(mContext.get() != null)
				toast = instance.new ExtendedToast(mContext.get());
		}
		toast.show(text);
	}
	
	private class ExtendedToast {
		private WindowManager mWM;
		private WindowManager.LayoutParams mParams;
		private static final int FLOAT_VIEW_DISPLAY_TIME = 2000;

		private View toastView;
		private TextView mTextView;
		private boolean mIsVisible = false;

		/**
		 * A Handler with no looper argument binds to the thread that constructs the toast, and the
		 * hide runnable later runs on that thread.
		 */
		private Handler mHandler = new Handler();

		private Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				// The flag ensures removeView is attempted only while the view is attached, and
				// any exception from removal is swallowed so the flag is still cleared.
				if (mIsVisible) {
					try{
					mWM.removeView(toastView);
					}
					catch(Exception e){
					}
					mIsVisible = false;
				}
			}
		};

		public ExtendedToast(Context context) {
			mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			mParams = new WindowManager.LayoutParams();
			mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			mParams.gravity = Gravity.BOTTOM;
			mParams.format = PixelFormat.TRANSLUCENT;
			mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			// Margins are fractions of the screen size, so the bottom-anchored view is pushed up
			// by 40% of the screen height.
			mParams.verticalMargin = (float) 0.4;
			mParams.horizontalMargin = (float) 0.4;

			toastView = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
			mTextView = (TextView) toastView.findViewById(R.id.title_text);
		}

		public void show(int resId) {
			mTextView.setText(resId);
			// Adding a view that is already attached would be rejected, so a second call while
			// visible only swaps the text.
			if (!mIsVisible) {
				mWM.addView(toastView, mParams);
			}
			mIsVisible = true;
			// Cancelling the pending hide before posting a new one keeps the view up 2000 ms after
			// the latest call; calls at 0 ms and 1500 ms hide it at 3500 ms.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, FLOAT_VIEW_DISPLAY_TIME);
		}

		public void show(CharSequence text) {
			mTextView.setText(text);
			if (!mIsVisible) {
				mWM.addView(toastView, mParams);
			}
			mIsVisible = true;
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, FLOAT_VIEW_DISPLAY_TIME);
		}
	}	
}
