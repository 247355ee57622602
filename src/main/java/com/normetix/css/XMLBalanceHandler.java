package com.normetix.css;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a Balance from the cradit and currency elements, starting at 0.0 USD.
 */
public class XMLBalanceHandler  extends DefaultHandler{

	private boolean info = false;
	private boolean cradit = false;
	private boolean currency = false;
	// The element's text so far: a parser may hand it over in more than one piece
	private StringBuilder text = new StringBuilder();
	Balance balance = new Balance(0.0f, "USD");

	public Balance getBalance() {
		return balance;
	}
	
	// Truncates the amount to two decimals
	public Balance getBalanceFormatted() {
		float unformattedAmount = balance.getAmount();
		// Dropping the fraction toward zero goes through the decimal text, so 0.29 stays 0.29 and
		// 12.349 becomes 12.34. The stored balance itself is overwritten.
		float formattedAmount = new BigDecimal(Float.toString(unformattedAmount)).setScale(2, RoundingMode.DOWN).floatValue();
		balance.setAmount(formattedAmount);
		return balance;
	}


	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		text.setLength(0);
		if (qName.equals("info")) {
			info = true;
		}
		if (qName.equals("cradit")) {
			cradit = true;
		}
		if (qName.equals("currency")) {
			currency = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals("info")) {
			info = false;
		}
		if (qName.equals("cradit")) {
			cradit = false;
		}
		if (qName.equals("currency")) {
			currency = false;
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		try{
			if(cradit){
				// Text that fails to parse is printed, and the previous amount is kept.
				balance.setAmount(Float.parseFloat(text.append(ch, start, length).toString()));
			}
			if(currency){
				balance.setCurrency(text.append(ch, start, length).toString());
			}
		 }
		catch(Exception e){
			System.out.println(""+e);
		}
	}
}
