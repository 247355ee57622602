/*
 * Static helpers that read bundled XML resources with a pull parser and return plain collections,
 * plus a lookup of the first stored SIP profile. Both country readers walk the events the same
 * way: a start tag sets a flag, text read while a flag is set is kept, and the closing record tag
 * puts the kept name and code into a sorted TreeMap and then resets them. The flags item, country
 * and code are static and shared by both country readers, while the amount reader keeps a local
 * flag. Each reader closes its parser in finally, even when parsing throws.
 */
package com.normetix.css;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.normetix.api.SipProfile;
import com.tama.MusullucellDialer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class TQResourceParser {


	/**
	 * Flags for the element being read, set on its start tag and cleared on its end tag.
	 */
	private static boolean item = false;
	private static boolean country = false;
	private static boolean code = false;

	public static Map<String, String> getCountriesAndCodes(Resources resource) throws XmlPullParserException, IOException{
		Map<String, String> countriesAndCodes = new TreeMap<String, String>();
		int eventType;
		XmlResourceParser xrp = resource.getXml(R.xml.tq_codes_and_countries);
		try {
			// The first next() moves past START_DOCUMENT, so the loop starts on the first real
			// event.
			xrp.next();
			eventType = xrp.getEventType();
			String countryString = null;
			String codeString = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				}
				else if (eventType == XmlPullParser.START_TAG) {
					// Any other tag name changes no flag.
					if (xrp.getName().equals("item")) {
						item = true;
					}
					else if (xrp.getName().equals("country")) {
						country = true;
					}
					else if (xrp.getName().equals("code")) {
						code = true;
					}
				}
				else if (eventType == XmlPullParser.END_TAG) {
					if (xrp.getName().equals("item")) {
						item = false;
						// Keyed by country name, so a later item with the same name overwrites the
						// earlier one, and an item with no code stores a null code.
						countriesAndCodes.put(countryString, codeString);
						countryString = null;
						codeString = null;
					}
					else if (xrp.getName().equals("country")) {
						country = false;
					}
					else if (xrp.getName().equals("code")) {
						code = false;
					}
				}
				else if (eventType == XmlPullParser.TEXT) {
					// country is checked first, so text is kept as a code only while no country
					// tag is open.
					if(country){
						countryString = xrp.getText();
					}
					else if(code){
						codeString = xrp.getText();
					}
				}
				eventType = xrp.next();
			}
		} finally {
			xrp.close();
		}
		return countriesAndCodes;
	}
	
	/**
	 * Returns the first profile from SipProfile.getAllProfiles; a failure there is logged and
	 * rethrown, and an empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	public static SipProfile getSipProfile(Context context)throws Exception{
		Log.i("Resource Parsher", "getSipProfile()");
		ArrayList<SipProfile> sipProfiles = null;
		try {
			sipProfiles = SipProfile.getAllProfiles(context, false);
		}
		catch(Exception e){
			Log.e("getSipProfile","getSipProfile()",e);
			throw e;
		}
		return sipProfiles.get(0);
	}
	
	public static List<String> getTransferAmounts(Resources resource) throws XmlPullParserException, IOException{
		List<String> transferAmount = new ArrayList<String>();
		int eventType;
		XmlResourceParser xrp = resource.getXml(R.xml.tq_transfer_amounts);
		try {
			xrp.next();
			eventType = xrp.getEventType();
			// Local flag, unlike the static flags the country readers share.
			boolean amount = false;
			String amountText= "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				}
				else if (eventType == XmlPullParser.START_TAG) {
					if (xrp.getName().equals("amount")) {
						amount = true;
					}
				}
				else if (eventType == XmlPullParser.END_TAG) {
					if (xrp.getName().equals("amount")) {
						amount = false;
						// Adds the last text kept inside an amount tag, so an amount element with
						// no text adds whatever text was kept before it.
						transferAmount.add(amountText);
						Log.i("amount", "Amount: "+amountText);
					}
				}
				else if (eventType == XmlPullParser.TEXT) {
					if(amount){
						amountText = xrp.getText();
					}
				}
				eventType = xrp.next();
			}
		} finally {
			xrp.close();
		}
		return transferAmount;
	}
	
	/**
	 * Same walk as getCountriesAndCodes, but over moneybook_countries, with each record in a row
	 * tag and its pair in country_name and country_code.
	 */
	public static Map<String, String> getMoneyBookCountriesAndCodes(Resources resource) throws XmlPullParserException, IOException{
		Map<String, String> countriesAndCodes = new TreeMap<String, String>();
		int eventType;
		XmlResourceParser xrp = resource.getXml(R.xml.moneybook_countries);
		try {
			xrp.next();
			eventType = xrp.getEventType();
			String countryString = null;
			String codeString = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				}
				else if (eventType == XmlPullParser.START_TAG) {
					if (xrp.getName().equals("row")) {
						item = true;
					}
					else if (xrp.getName().equals("country_name")) {
						country = true;
					}
					else if (xrp.getName().equals("country_code")) {
						code = true;
					}
				}
				else if (eventType == XmlPullParser.END_TAG) {
					if (xrp.getName().equals("row")) {
						item = false;
						// Keys are names and values are codes, which is how the country spinner
						// looks up a code from the chosen name.
						countriesAndCodes.put(countryString, codeString);
						countryString = null;
						codeString = null;
					}
					else if (xrp.getName().equals("country_name")) {
						country = false;
					}
					else if (xrp.getName().equals("country_code")) {
						code = false;
					}
				}
				else if (eventType == XmlPullParser.TEXT) {
					if(country){
						countryString = xrp.getText();
					}
					else if(code){
						codeString = xrp.getText();
					}
				}
				eventType = xrp.next();
			}
		} finally {
			xrp.close();
		}
		return countriesAndCodes;
	}
}
