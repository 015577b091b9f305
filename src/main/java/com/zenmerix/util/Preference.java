/*
 * Keeps first-launch, session ID and login flags in a private SharedPreferences file; the
 * constructor opens it and one editor, setters write and commit at once, and getters fall back to
 * defaults for absent keys.
 */
package com.zenmerix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private Context context;

    private static final String PREF_NAME = "coiplpref";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String SESSION_ID = "sessionid";
    private static final String ISLOGGED_IN = "isloggedin";

    public Preference(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // An absent key yields true, so a fresh install counts as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setSessionId(String sessionId) {
        editor.putString(SESSION_ID, sessionId);
        editor.commit();
    }

    public String getSessionId() {
        // Returns null until setSessionId has stored a value.
        return pref.getString(SESSION_ID, null);
    }

    public void setIsloggedIn(boolean isloggedIn) {
        editor.putBoolean(ISLOGGED_IN, isloggedIn);
        editor.commit();
    }

    public boolean getIsLoggedIn() {
        return pref.getBoolean(ISLOGGED_IN, false);
    }
    public  void clear(){
        editor.putBoolean(ISLOGGED_IN,false);
        editor.putBoolean(IS_FIRST_TIME_LAUNCH,false);
        // SharedPreferences performs clear() before the puts at commit regardless of call order,
        // so both flags survive as false and isFirstTimeLaunch then returns false rather than its
        // default true.
        editor.clear();
        editor.commit();
    }
}
