/*
 * Builds and shows a modal alert dialog fragment with a title, a message, an OK button and an
 * optional cancel button, where each button can run a callback. Every static factory funnels into
 * the eight-argument newInstance. That method removes any fragment already registered under the
 * shared tag, packs the texts into the argument bundle, and adds the new dialog in one
 * transaction. The overridden setArguments copies that bundle into fields, which onCreateDialog
 * later reads to inflate the layout and choose between a one-button and a two-button AlertDialog.
 */
package com.velletia.loading;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velletia.R;

public class PromptDialog extends DialogFragment {
	/**
	 * One tag shared by every prompt, so showing a new prompt replaces the previous one instead of
	 * stacking on top of it.
	 */
	public static final String FLAG = "dialog_prompt";

	private String title;
	private String content;
	private int contentTextGravity;
	/**
	 * Both button texts are string resource ids. A non-positive cancel id means no negative
	 * button, and a non-positive OK id falls back to R.string.ok.
	 */
	private int okButtonText;
	private int cancelButtonText;
	private TextView contentText;

	/**
	 * The callbacks are set on the instance and are not written into the arguments bundle. When
	 * one is null, its button only dismisses the dialog.
	 */
	private DialogCallback okCallback;
	private DialogCallback cancelCallback;

	public static PromptDialog newInstance(FragmentManager fm, DialogCallback okCallback,
                                           DialogCallback cancelCallback, String title, String content, int okButtonText, int cancelButtonText) {
		return PromptDialog.newInstance(fm, okCallback, cancelCallback, title, content, okButtonText, cancelButtonText, Gravity.CENTER);
	}

	public static PromptDialog newInstance(FragmentManager fm, String title, String content, int okButtonText) {
		// Passing -1 as the cancel text gives an OK-only dialog with no callbacks.
		return newInstance(fm, null, null, title, content, okButtonText, -1, Gravity.CENTER);
	}

	public static PromptDialog newInstance(FragmentManager fm, DialogCallback okCallback, String title,
                                           String content) {
		// Uses the standard ok and cancel strings, so both buttons appear, but cancel only
		// dismisses because its callback is null.
		return newInstance(fm, okCallback, null, title, content, R.string.ok, R.string.cancel, Gravity.CENTER);
	}

	public static void toast(FragmentManager fm, String content) {
		toast(fm, null, content);
	}

	public static PromptDialog toast(FragmentManager fm, String title, String content) {
		// OK-only and without callbacks; the two-argument overload just drops the returned
		// instance.
		return PromptDialog.newInstance(fm, null, null, title, content, R.string.ok, -1, Gravity.CENTER);
	}

	public static PromptDialog alert(FragmentManager fm, DialogCallback okCallback, String title, String content) {
		return PromptDialog.newInstance(fm, okCallback, null, title, content, R.string.ok, -1, Gravity.CENTER);
	}


	public static PromptDialog newInstance(FragmentManager fm, DialogCallback okCallback,
                                           DialogCallback cancelCallback, String title, String content, int okButtonText, int cancelButtonText, int contentTextGravity) {
		// Callers must handle a null return, both here and after a failure below.
		if (fm == null) {
			return null;
		}
		PromptDialog dialog = null;
		try {
			FragmentTransaction ft = fm.beginTransaction();
			Fragment prev = null;
			try {
				// A NullPointerException from the lookup is swallowed and treated as "no previous
				// prompt".
				prev = fm.findFragmentByTag(FLAG);
			} catch (NullPointerException e) {
			}
			if (prev != null) {
				// The removal and the add happen in the same transaction, so the old prompt goes
				// away as the new one appears.
				ft.remove(prev);
			}
			dialog = new PromptDialog();
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("content", content);
			args.putInt("contentTextGravity", contentTextGravity);
			args.putInt("okButtonText", okButtonText);
			args.putInt("cancelButtonText", cancelButtonText);
			// Because setArguments is overridden, this call also fills the fields right away.
			dialog.setArguments(args);

			dialog.setOkCallback(okCallback);
			dialog.setCancelCallback(cancelCallback);


			ft.add(dialog, FLAG);
			// commitAllowingStateLoss lets the dialog be shown even after the activity has saved
			// its state, where commit would throw.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			// Any exception while building or committing yields null, the same result as a missing
			// manager.
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		title = args.getString("title");
		content = args.getString("content");
		// These keys mirror the ones written in newInstance. A missing int key reads as 0, which
		// onCreateDialog treats as the default OK text and as no cancel button.
		contentTextGravity = args.getInt("contentTextGravity");
		okButtonText = args.getInt("okButtonText");
		cancelButtonText = args.getInt("cancelButtonText");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_prompt, null);
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		if (title == null) {
			// A fixed default title is used when the caller passes null.
			titleText.setText("提示˾");
		} else {
			titleText.setText(title);
		}

		contentText = (TextView) v.findViewById(R.id.input_dialog_prompt_content);
		contentText.setText(content);
		contentText.setGravity(contentTextGravity);

		Dialog dialog = null;
		// Example: okButtonText 0 becomes R.string.ok, so the positive button always has a label.
		if (okButtonText <= 0) {
			okButtonText = R.string.ok;
		}
		// Example: toast passes -1, so the else branch builds the OK-only dialog.
		if (cancelButtonText > 0) {
			dialog = new AlertDialog.Builder(getActivity()).setView(v).setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					if (okCallback != null) {
						okCallback.onButtonClicked();
					}
				}
			}).setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					if (cancelCallback != null) {
						cancelCallback.onButtonClicked();
					}
				}
			}).create();
		} else {
			dialog = new AlertDialog.Builder(getActivity()).setView(v).setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					if (okCallback != null) {
						okCallback.onButtonClicked();
					}
				}
			}).create();
		}
		// Together with the key listener below, these settings mean the dialog closes only through
		// its buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 禁用返回键
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Returning true consumes the back key, so it neither cancels the dialog nor
					// reaches the activity.
					return true;
				}
				return false;
			}
		});
		// Removes the window's own title bar, since the inflated layout supplies its own title
		// view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	public interface DialogCallback {
		void onButtonClicked();
	}

	/**
	 * newInstance calls this setter, and a caller can call it again on the returned dialog to
	 * replace the callback.
	 */
	public void setOkCallback(DialogCallback okCallback) {
		this.okCallback = okCallback;
	}

	public void setCancelCallback(DialogCallback cancelCallback) {
		this.cancelCallback = cancelCallback;
	}
}
