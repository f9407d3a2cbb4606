package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for PayPal's payment: holds what the checkout is asked to pay.
 */
public class m implements Serializable
{
	public String currencyCode;
	public String merchant;
	public BigDecimal total;
	public boolean k;
	public String sku;
	public String customId;
	public String memo;
	public k details;

	public void a(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void b(String merchant) {
		this.merchant = merchant;
	}

	public void a(BigDecimal total) {
		this.total = total;
	}

	/** A mark whose role the callers don't tell. */
	public void k() {
		this.k = true;
	}

	public void c(String sku) {
		this.sku = sku;
	}

	public void d(String customId) {
		this.customId = customId;
	}

	public void e(String memo) {
		this.memo = memo;
	}

	public void a(k details) {
		this.details = details;
	}
}
