package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for PayPal's invoice item.
 */
public class l implements Serializable
{
	public String sku;
	public String memo;
	public BigDecimal total;
	public BigDecimal price;
	public boolean f;

	public void b(String sku) {
		this.sku = sku;
	}

	public void a(String memo) {
		this.memo = memo;
	}

	public void b(BigDecimal total) {
		this.total = total;
	}

	public void a(BigDecimal price) {
		this.price = price;
	}

	/** A mark whose role the callers don't tell. */
	public void f() {
		this.f = true;
	}
}
