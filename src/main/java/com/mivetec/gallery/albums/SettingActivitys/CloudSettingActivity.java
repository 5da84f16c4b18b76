/*
 * Lets the user link or unlink a Google account used for cloud photos. The token and account name
 * are kept in GenericPrefs under "google_account_token" and "google_account_NAME", and
 * refreshAccountLabel reads them, sets signedIn and updates the label. Tapping the login row
 * either opens a sign-out dialog, whose positive action clears both keys, or asks
 * AccountTokenHelper for an account picker when permission is granted. The helper's result comes
 * back through onActivityResult and then onTokenAcquired or onError; a token is stored and the
 * label refreshed.
 */
package com.mivetec.gallery.albums.SettingActivitys;

import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mivetec.gallery.albums.R;

import photos.gallery.AccountTokenHelper;

import androidx.appcompat.app.AppCompatActivity;

import photos.permission.PermissionChecker;

import app.gallery.GenericPrefs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class CloudSettingActivity extends AppCompatActivity implements AccountTokenHelper.AccountResultListener {
    /**
     * Cached copies of the stored prefs; refreshAccountLabel overwrites them on every call, so
     * they are only current right after it runs.
     */
    private String accountToken = "";
    private String accountName = "";
    /**
     * True when the token or the name is non-empty; only refreshAccountLabel sets it.
     */
    private boolean signedIn = false;
    private PermissionChecker permissionHelper;
    public AccountTokenHelper googleSignIn;

    private LinearLayout loginLayout;
    private TextView accountNameView;

    private void refreshAccountLabel() {
        accountToken = (String) GenericPrefs.getPref(CloudSettingActivity.this, String.class, "google_account_token", "");

        accountName = (String) GenericPrefs.getPref(CloudSettingActivity.this, String.class, "google_account_NAME", "");

        // Signed out only when both values are empty: a stored name with an empty token, for
        // example, still counts as signed in and shows "Signed in as" plus the name.
        if (accountToken.equalsIgnoreCase("") && accountName.equalsIgnoreCase("")) {
            signedIn = false;
            accountNameView.setText(CloudSettingActivity.this.getString(R.string.toptoconnect));
        } else {
            signedIn = true;
            accountNameView.setText("Signed in as " + accountName);
        }
    }

    private void setupLoginClick() {
        this.loginLayout = (LinearLayout) findViewById(R.id.login_account_layout);
        this.loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prefs are re-read on each tap so the branch below reflects any sign-in or
                // sign-out since the last refresh.
                refreshAccountLabel();
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(CloudSettingActivity.this);
                builder.content(R.string.googlephotos_dialog_content);
                builder.negativeText(R.string.cancel);
                builder.positiveColor(Color.parseColor("#039BE5"));
                builder.negativeColor(Color.RED);
                // Only the signed-in branch shows the dialog; when signed out the tap goes
                // straight to the account picker or a toast.
                if (signedIn) {
                    builder.positiveText(R.string.signout);
                    builder.show();
                } else {
                    try {
                        // The picker is requested only when PermissionChecker reports permission;
                        // any exception from the check or the request is logged and dropped.
                        if (permissionHelper.hasPermission()) {
                            googleSignIn.requestAccountPicker();
                        } else {
                            Toast.makeText(CloudSettingActivity.this, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d("Account Error", e.getMessage());
                    }

                }
                // Signing out clears the stored account
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Both keys are emptied so refreshAccountLabel sees two empty strings and
                        // switches back to the signed-out label.
                        GenericPrefs.putPref(CloudSettingActivity.this, "google_account_token", "");
                        GenericPrefs.putPref(CloudSettingActivity.this, "google_account_NAME", "");
                        refreshAccountLabel();
                    }
                });
            }
        });
    }

    private Toolbar toolbar;

    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onTokenAcquired(String token, String accountName) {
        // Saving before refreshing matters, because refreshAccountLabel reads the prefs, not these
        // arguments.
        GenericPrefs.putPref(this, "google_account_token", token);
        GenericPrefs.putPref(this, "google_account_NAME", accountName);
        refreshAccountLabel();

    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1298 are handed to the helper; an exception there is
        // reported like any helper error, as a toast.
        if (requestCode == 1298) {
            try {
                googleSignIn.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                onError(e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_cloud_setting);
        setupToolbar();
        permissionHelper = new PermissionChecker(this);
        AccountManager accountManager = (AccountManager) getSystemService("account");
        // The helper reports back through this activity's onTokenAcquired and onError, and must
        // exist before setupLoginClick lets a tap start a sign-in.
        googleSignIn = new AccountTokenHelper(this);
        googleSignIn.setListener(this);
        accountNameView = (TextView) findViewById(R.id.account_name);
        // The label view is looked up first because refreshAccountLabel writes to it.
        refreshAccountLabel();
        setupLoginClick();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes the screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
