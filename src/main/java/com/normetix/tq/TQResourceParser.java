/*
 * Reads packaged XML resources into Java collections and fetches the first stored SIP profile.
 * Both country readers walk their document with a pull parser: an opening tag raises a flag, text
 * seen while the flag is up is kept, and the closing record tag stores the name-to-code pair in a
 * sorted TreeMap. The two readers share the static item, country and code flags, which keep their
 * values between calls. The transfer-amount reader follows the same pattern with a local flag and
 * returns the amounts in document order. Each parser is closed in a finally block, whether parsing
 * ends normally or throws.
 */
package com.normetix.tq;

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

/**
 * Has only static members, so callers use it without creating instances.
 */
public abstract class TQResourceParser {
    
    /**
     * Shared by getCountriesAndCodes and getMoneyBookCountriesAndCodes, which both set and clear
     * them.
     */
    private static boolean item=false;
    private static boolean country=false;
    private static boolean code=false;
    
    public static Map<String, String> getCountriesAndCodes(Resources resources) throws XmlPullParserException, IOException{
        
        Map<String,String> countriesAndCodes = new TreeMap<String, String>();
        
        XmlResourceParser xrp = resources.getXml(R.xml.tq_codes_and_countries);
        try {
            // The first next() moves off the start of the document to the first real event, so the
            // START_DOCUMENT branch below does nothing.
            xrp.next();
            int eventType = xrp.getEventType();
        
            String countryString=null;
            String codeString=null;
        
            while (eventType != XmlPullParser.END_DOCUMENT) {
            
                if(eventType == XmlPullParser.START_DOCUMENT) {

                } else if(eventType == XmlPullParser.START_TAG) {
                
                    if(xrp.getName().equals("item")){
                        item=true;
                  
                    }else if(xrp.getName().equals("country")){
                        country=true;
                    
                    }else if(xrp.getName().equals("code")){
                    
                        code=true;
                    }
                
                } else if(eventType == XmlPullParser.END_TAG) {
                
                    if(xrp.getName().equals("item")){
                
                        item=false;
                        // A closing item tag stores whatever text was last seen. A missing code
                        // stores null as the value, and a repeated country name replaces the
                        // earlier code. A missing country name gives a null key, which a TreeMap
                        // with natural ordering rejects with NullPointerException.
                        countriesAndCodes.put(countryString,codeString);
                        // Resetting both strings keeps one item's values from carrying into the
                        // next.
                        countryString=null;
                        codeString=null;
                    
                    }else if(xrp.getName().equals("country")){
                        country=false;
                    
                    }else if(xrp.getName().equals("code")){
                    
                        code=false;
                    }
                
                } else if(eventType == XmlPullParser.TEXT) {
                
                    // Text is kept only while a country or code tag is open; each closing tag
                    // drops its flag, so whitespace between tags is not captured.
                    if(country==true){
                        countryString=xrp.getText();
                    }else if(code==true){
                    
                        codeString=xrp.getText();
                    }
                }
                eventType = xrp.next();
            
            }
        } finally {
            xrp.close();
        }
        return countriesAndCodes;
    }
    
    public static SipProfile getSipProfile(Context context)throws Exception{
        
        Log.i("Resource Parsher", "getSipProfile()");
        ArrayList<SipProfile> sipProfiles = null;
        try {
            
            sipProfiles = SipProfile.getAllProfiles(context, false);
            
        } catch (Exception e) {
            
            Log.e("getSipProfile", "getSipProfile()", e);
            // Logs with the stack trace and rethrows, so the caller still receives the original
            // exception.
            throw e;
        }
        // Returns the first profile in the list; an empty list throws IndexOutOfBoundsException to
        // the caller.
        return sipProfiles.get(0);
    }
    
    public static List<String> getTransferAmounts(Resources resource)
            throws XmlPullParserException, IOException {

        List<String> transferAmount = new ArrayList<String>();

        XmlResourceParser xrp = resource.getXml(R.xml.tq_transfer_amounts);
        try {
            xrp.next();
            int eventType = xrp.getEventType();

            boolean amount = false;
            // amountText is not cleared after each add, so an amount element with no text adds the
            // previous amount's text again, or "" if it is the first.
            String amountText = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                } else if (eventType == XmlPullParser.START_TAG) {

                    if (xrp.getName().equals("amount")) {
                        amount = true;
                    }

                } else if (eventType == XmlPullParser.END_TAG) {

                    if (xrp.getName().equals("amount")) {

                        amount = false;
                        // Amounts stay strings, kept in the order they appear, with duplicates
                        // kept.
                        transferAmount.add(amountText);
                        Log.i("amount", "Amount: " + amountText);
                    }
                } else if (eventType == XmlPullParser.TEXT) {

                    if (amount) {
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
     * Same walk as getCountriesAndCodes, applied to the payment country list, whose records are
     * row elements holding country_name and country_code; it updates the same static flags.
     */
    public static Map<String, String> getMoneyBookCountriesAndCodes(Resources resources)
            throws XmlPullParserException, IOException {

        Map<String, String> countriesAndCodes = new TreeMap<String, String>();

        XmlResourceParser xrp = resources.getXml(R.xml.moneybook_countries);
        try {
            xrp.next();
            int eventType = xrp.getEventType();

            String countryString = null;
            String codeString = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.START_TAG) {

                    if (xrp.getName().equals("row")) {
                        item = true;

                    } else if (xrp.getName().equals("country_name")) {
                        country = true;

                    } else if (xrp.getName().equals("country_code")) {

                        code = true;
                    }

                } else if (eventType == XmlPullParser.END_TAG) {

                    if (xrp.getName().equals("row")) {

                        item = false;
                        // The same rules apply here: a later duplicate name wins, a missing code
                        // stores null, and a missing name gives a null key that the TreeMap
                        // rejects.
                        countriesAndCodes.put(countryString, codeString);
                        countryString = null;
                        codeString = null;

                    } else if (xrp.getName().equals("country_name")) {
                        country = false;

                    } else if (xrp.getName().equals("country_code")) {

                        code = false;
                    }

                } else if (eventType == XmlPullParser.TEXT) {

                    if (country == true) {
                        countryString = xrp.getText();
                    } else if (code == true) {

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
