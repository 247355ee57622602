package com.normetix.css;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a Balance from the cradit and currency elements, starting at 0.0 USD.
 */
public class XMLBalanceHandler  extends DefaultHandler{

	private static boolean info = false;
	private static boolean cradit = false;
	private static boolean currency = false;
	Balance balance = new Balance(0.0f, "USD");

	public Balance getBalance() {
		return balance;
	}
	
	// Truncates the amount to two decimals
	public Balance getBalanceFormatted() {
		float unformattedDouble = balance.getAmount();
		float unformattedDoubleTimesAHundred = unformattedDouble * 100;
		// The int cast drops the fraction toward zero. For example, 12.349 becomes 1234.9, then
		// 1234, then 12.34. The stored balance itself is overwritten.
		int unformattedIntTimesAHundred = (int) unformattedDoubleTimesAHundred;
		float formattedDouble = (unformattedIntTimesAHundred/100f);
		balance.setAmount(formattedDouble);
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
				balance.setAmount(Float.parseFloat(new String(ch,start, length)));
			}
			if(currency){
				balance.setCurrency(new String(ch, start, length));
			}
		 }
		catch(Exception e){
			System.out.println(""+e);
		}
	}
}
