package com.normetix.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The app's SIP account: the login that tq.Userlogin saves in the Login_pref preferences.
 */
public class SipProfile {

    private String username;

    private SipProfile(String username) {
        this.username = username;
    }

    public String getSipUserName() {
        return username;
    }

    /**
     * Returns the saved login as the only profile, or an empty list when no user name is saved.
     */
    public static ArrayList<SipProfile> getAllProfiles(Context ctx, boolean onlyActive) {
        ArrayList<SipProfile> profiles = new ArrayList<SipProfile>();
        SharedPreferences share = ctx.getSharedPreferences("Login_pref", Context.MODE_PRIVATE);
        String username = share.getString("Username", "");
        if (username.length() > 0) {
            profiles.add(new SipProfile(username));
        }
        return profiles;
    }
}
