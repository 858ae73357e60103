/*
 * Gives fragments the same progress-HUD helpers as the base activities. Instead of owning a HUD,
 * each call fetches one with ZProgressHUD.getInstance and the host activity, so the fragment must
 * be attached when these run.
 */
package com.velletia.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velletia.loading.ZProgressHUD;

public class BaseFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void showZpDialog(String status, int imageType) {
		ZProgressHUD.getInstance(getActivity()).setCancelable(false);
		ZProgressHUD.getInstance(getActivity()).setMessage(status);
		ZProgressHUD.getInstance(getActivity()).setSpinnerType(imageType);
		ZProgressHUD.getInstance(getActivity()).show();
	}

	public void showZpDialog() {
		ZProgressHUD.getInstance(getActivity()).setCancelable(false);
		ZProgressHUD.getInstance(getActivity()).show();
	}

	public void hideZpDialog() {
		ZProgressHUD.getInstance(getActivity()).dismiss();
	}

	/**
	 * true dismisses with the success style and false with the failure style, both showing text.
	 */
	public void hideDialogWithStatus(boolean scuess, String text){
		if (scuess){
			ZProgressHUD.getInstance(getActivity()).dismissWithSuccess(text);
		}else {
			ZProgressHUD.getInstance(getActivity()).dismissWithFailure(text);
		}
	}
}
