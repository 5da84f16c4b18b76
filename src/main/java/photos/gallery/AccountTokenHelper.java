/*
 * Gets an auth token for a device account through a chain of activity results.
 * requestAccountPicker opens the system account chooser. Its result names an account, which is
 * looked up and passed to requestAuthToken. AuthTokenCallback then either hands the token to the
 * listener or starts the returned sign-in intent. The result of that intent comes back under a
 * second request code and repeats the token request for the same account. The host activity must
 * forward its onActivityResult calls here and set a listener beforehand.
 */
package photos.gallery;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mivetec.gallery.albums.SettingActivitys.CloudSettingActivity;
import com.mivetec.gallery.albums.SlidingDrawer;

public class AccountTokenHelper {

    private static final String TAG = "a";
    private final Activity activity;
    private final AccountManager accountManager;
    private AccountResultListener listener;
    private Account[] accounts;
    /**
     * Set from the chooser result and reused when the sign-in result arrives, so the retry asks
     * for a token for the same account.
     */
    private Account selectedAccount;
    private String authToken;

    public AccountTokenHelper(Activity activity) {
        this.activity = activity;
        accountManager = (AccountManager) activity.getSystemService(Context.ACCOUNT_SERVICE);
        accounts = accountManager.getAccounts();
    }

    public void requestAccountPicker() {
        final String[] accountTypes = {"com.google", "com.google.android.legacyimap"};
        final Intent intent = AccountManager
                .newChooseAccountIntent(null,
                                null,
                                accountTypes,
                        false,
                        null,
                        null,
                        null,
                        null);

        // Request code 1298 is the one onActivityResult matches to read the chosen account name.
        activity.startActivityForResult(intent, 1298);

    }

    public Account findAccountByName(String name) {
        // Reads the device's accounts again so the lookup sees the current list, not the one
        // captured in the constructor.
        accounts = accountManager.getAccounts();

        return findAccountIn(accounts, name);
    }

    private Account findAccountIn(Account[] accounts, String accountName) {

        for (Account account : accounts) {
            // Exact, case-sensitive match where the first hit wins. A null name never matches, so
            // the method returns null rather than throwing.
            if (account.name.equals(accountName)) {
                return account;
            }
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 2298 is the code used when AuthTokenCallback starts a sign-in intent. A successful
            // result retries the token request; any other result code is ignored.
            case 2298:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "onActivityResult - REQUEST_AUTHENTICATE - Selected Account: " + selectedAccount.name);
                    requestAuthToken(selectedAccount);
                }
                break;
            case 1298:
                if (resultCode == Activity.RESULT_OK) {
                    // authAccount is the key AccountManager uses for the account name
                    // (KEY_ACCOUNT_NAME).
                    String accountName = data.getStringExtra("authAccount");
                    selectedAccount = findAccountByName(accountName);
                    if (selectedAccount != null) {
                        requestAuthToken(selectedAccount);
                    } else {
                        String msg = String.format("PICK_ACCOUNT_REQUEST - selected account %s not found",
                                accountName);
                        // Errors go through the listener, so setListener must be called before a
                        // pick result arrives.
                        listener.onError(msg);
                    }
                }
                break;
        }
    }

    private void requestAuthToken(Account account) {
        // The result arrives asynchronously in AuthTokenCallback. The null handler makes
        // AccountManager run that callback on the main thread.
        accountManager.getAuthToken(
                account,
                "lh2",
                null,
                activity,
                new AuthTokenCallback(), null);
    }

    public void setListener(CloudSettingActivity callback) {
        this.listener = callback;
    }

    public void setListener(SlidingDrawer callback) {
        this.listener = callback;
    }

    public interface AccountResultListener {
        void onTokenAcquired(String token, String accountName);

        void onError(String message);
    }

    private class AuthTokenCallback implements AccountManagerCallback<Bundle> {

        /**
         * getResult does not block here because the callback runs after the future completes. It
         * throws on cancellation or on authenticator and I/O failures, and the catch turns those
         * into an onError message.
         */
        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            try {
                Bundle bundle = result.getResult();

                if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                    authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                    String accountName = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
                    listener.onTokenAcquired(authToken, accountName);
                } else if (bundle.containsKey(AccountManager.KEY_INTENT)) {
                    Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
                    // Clears FLAG_ACTIVITY_NEW_TASK because startActivityForResult with that flag
                    // returns a cancelled result at once instead of the real one.
                    intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                    int REQUEST_AUTHENTICATE = 2298;
                    activity.startActivityForResult(intent, REQUEST_AUTHENTICATE);
                } else {
                    listener.onError("OnTokenAcquired - result not KEY_AUTHTOKEN or KEY_INTENT");
                }
            } catch (Exception e) {
                listener.onError(e.toString());
            }
        }
    }
}
