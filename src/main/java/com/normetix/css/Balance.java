package com.normetix.css;

import java.text.DecimalFormat;

public class Balance {
	
	private float amount;
	private String currency;
	
	public Balance(float amount, String currency){
		this.amount = amount;
		this.currency = currency;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		DecimalFormat newFormat = new DecimalFormat("#.##");

		float balAmount = Float.valueOf(newFormat.format(amount));
		this.amount = balAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}


}
