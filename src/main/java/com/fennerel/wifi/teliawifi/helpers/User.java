/*
 * Keeps an activation flag, a count of how often the activation prompt was closed, and web login
 * details in the private "User" preferences file. Each change is written synchronously with
 * commit.
 */
package com.fennerel.wifi.teliawifi.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class User {

    private SharedPreferences mPreferences;
    private Context mContext;

    public User(Context mContext) {
        this.mContext = mContext;
        mPreferences = mContext.getSharedPreferences("User",Context.MODE_PRIVATE);
    }

    public boolean isActivated() {
        return mPreferences.getBoolean("activated", false);
    }

    public void setActivated(boolean activated) {
        mPreferences.edit().putBoolean("activated", activated).commit();
        if (!activated) {
            // Reset the close counter so the activation prompt is shown again
            mPreferences.edit().putInt("timesClosed",0).commit();
        }
    }

    public boolean showActivation() {
        // Returns true while the count is 0 to 3, so the prompt keeps showing until it has been
        // closed four times.
        return mPreferences.getInt("timesClosed", 0) <= 3;
    }

    public void closeActivationButton() {
        // The count starts from 0 when nothing has been stored yet.
        int closed = mPreferences.getInt("timesClosed", 0);
        closed++;
        mPreferences.edit().putInt("timesClosed", closed).commit();
    }

    public String getWebUser() {
       return mPreferences.getString("webUser", "");
    }

    public void setWebUser(String userName){
       mPreferences.edit().putString("webUser", userName).commit();
    }

    public String getWebPassword() {
       return mPreferences.getString("webPassword", "");
    }

    public void setWebPassword(String password){
       mPreferences.edit().putString("webPassword", password).commit();
    }
}
