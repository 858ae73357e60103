/*
 * Shows a static page titled "成为推广大使" with its layout and action bar, and no further logic.
 */
package com.velletia.activity;

import android.os.Bundle;

import com.velletia.R;
import com.velletia.base.BaseActivity;

public class BecomeVipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_vip);
		initActionBar("成为推广大使");
	}
}
