package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for PayPal's checkout screen, a billing service that can't be had here. It answers as
 * an unpaid checkout: cancelled, through the listener its Intent carries.
 */
public class PayPalActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((p) getIntent().getSerializableExtra("listener")).a();
		setResult(RESULT_CANCELED);
		finish();
	}
}
