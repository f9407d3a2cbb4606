package com.paypal.android.MEP;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Stand-in for PayPal's invoice data of a payment: tax, shipping and the items.
 */
public class k implements Serializable
{
	public BigDecimal tax;
	public BigDecimal shipping;
	public ArrayList items;

	public void a(BigDecimal tax) {
		this.tax = tax;
	}

	public void b(BigDecimal shipping) {
		this.shipping = shipping;
	}

	public void a(ArrayList items) {
		this.items = items;
	}
}
