/*
 * Checks three public calls that need no server: parsing a balance reply with SAX into
 * XMLBalanceHandler, reading the SIM's number through SimDetails, and matching numbers against the
 * one TQApi has registered. Each test sets up the state it reads, such as the telephony line
 * number or the registered number, on the Robolectric application context.
 */
package com.normetix.tq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void balanceIsReadAndTruncatedWithoutLosingACent() throws Exception {
        XMLBalanceHandler handler = new XMLBalanceHandler();
        String xml = "<info><cradit>0.53</cradit><currency>EUR</currency></info>";
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        // The amount 0.53 must come through both getBalance and the formatted copy exactly, since
        // the allowed delta is zero.
        assertEquals(0.53f, handler.getBalance().getAmount(), 0f);
        assertEquals("EUR", handler.getBalance().getCurrency());
        assertEquals(0.53f, handler.getBalanceFormatted().getAmount(), 0f);

        // The older handler, on a phone whose decimal separator is a comma
        Locale.setDefault(Locale.GERMANY);
        // The handler from com.normetix.css must still read the dot-written 0.53 exactly.
        com.normetix.css.XMLBalanceHandler older = new com.normetix.css.XMLBalanceHandler();
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), older);
        assertEquals(0.53f, older.getBalance().getAmount(), 0f);
    }

    @Test
    public void simNumberIsThePhonesLineOneNumber() {
        // SimDetails must report the line-one number set on the shadow TelephonyManager unchanged,
        // plus sign included.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+966500000001");
        SimDetails sim = Robolectric.setupService(SimDetails.class);
        assertEquals("+966500000001", sim.getSimNumber());
    }

    @Test
    public void onlyTheRegisteredNumberAuthenticates() {
        // After one number is registered, only that number authenticates and any other fails.
        TQApi.registerNumber(context, "500000001");
        assertTrue(TQApi.authenticateNumber(context, "500000001"));
        assertFalse(TQApi.authenticateNumber(context, "500000002"));
    }
}
