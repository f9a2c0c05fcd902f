package com.telratra.salon.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.ui.base.BaseApplication;

/**
 * The signed-in account. The account row lives in the database, the bearer token and its end
 * time in the "account" preferences, the user id in SharedPreferenceManager's "userInfo".
 * Sign-in: store the token with saveToken, save the Account in the database and call login.
 * A 401 from the server only sets SharedPreferenceManager.setIfUpdateToken.
 */
public class AccountManager {

    private static final String PREFS = "account";
    private static AccountManager instance;

    /** True while an account with an id and a token is signed in. */
    public boolean isLogin;
    private Account account;

    private AccountManager() {
        account = DbManager.getInstance().getAccount();
        isLogin = account != null && account.getId() != null && !TextUtils.isEmpty(getToken());
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Makes the account current. An account without an id (new Account() on sign-out) leaves
     * nobody signed in.
     */
    public static void login(Account account) {
        AccountManager manager = getInstance();
        manager.account = account;
        manager.isLogin = account != null && account.getId() != null;
    }

    /**
     * Forgets the account and the token.
     */
    public void logout() {
        account = null;
        isLogin = false;
        getPrefs().edit().clear().commit();
    }

    /**
     * Stores the bearer token and its end time (a text new Date(String) can read, e.g.
     * "2017/08/01 10:00:00").
     */
    public static void saveToken(String token, String endTime) {
        getPrefs().edit().putString("token", token).putString("endTime", endTime).commit();
    }

    public static String getToken() {
        return getPrefs().getString("token", null);
    }

    /** "" when no token is stored. */
    public static String getEndTime() {
        return getPrefs().getString("endTime", "");
    }

    /** -1 when nobody has signed in. */
    public static long getUserId() {
        return SharedPreferenceManager.getUserId(BaseApplication.getContext());
    }

    /**
     * True when the stored verification status is 4 (verified doctor).
     */
    public static boolean isAuthorDoctor() {
        return SharedPreferenceManager.getUserAuthInfo(BaseApplication.getContext()).getAuthenticationStatus() == 4;
    }

    private static SharedPreferences getPrefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
