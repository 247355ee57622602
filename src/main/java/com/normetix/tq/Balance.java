/*
 * Holds a money amount with its currency; the constructor stores the amount as given, while
 * setAmount rounds it.
 */
package com.normetix.tq;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Balance
{
	

	private float amount;
	private String currency;
	
	public Balance(float amount, String currency)
	{
		this.amount = amount;
		this.currency = currency;
	} 

	public float getAmount() {
		return amount;
	}

	// Rounds the amount to two decimals
	public void setAmount(float amount) {
		// US symbols give a '.' separator that Float.parseFloat accepts; 3.456 formats as "3.46"
		// and becomes 3.46f.
		DecimalFormat newFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		this.amount = Float.parseFloat(newFormat.format(amount));
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
}
