/*
 * Tests the cloud settings screen's account flow, opened from drawer entry 5. Without
 * GET_ACCOUNTS, tapping the login row only shows a toast. With the permission, it starts an
 * account picker with request code 1298; the returned account name is shown and a token is stored.
 * Tapping again offers a sign-out dialog, which clears the stored name and restores the prompt.
 */
package com.mivetec.gallery.albums.SettingActivitys;

import static android.Manifest.permission.GET_ACCOUNTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.SlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.gallery.GenericPrefs;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingActivityTest {
    @Test
    public void signInShowsAccountAndSignOutClearsIt() throws Exception {
        Host.mediaStore();
        Account account = new Account("me@gmail.com", "com.google");
        shadowOf(AccountManager.get(Host.app())).addAccount(account);
        // The token is preset under type "lh2" so the value the screen stores after sign-in can be
        // checked as "tok".
        AccountManager.get(Host.app()).setAuthToken(account, "lh2", "tok");
        SlidingDrawer drawer = Host.launch();
        ListView list = drawer.findViewById(R.id.drawer_list);
        list.performItemClick(list.getChildAt(5), 5, 5);
        CloudSettingActivity cloud = Host.startNext();
        TextView label = cloud.findViewById(R.id.account_name);
        assertEquals("Tap to connect", label.getText().toString());
        cloud.findViewById(R.id.login_account_layout).performClick();
        assertEquals("Please give permission to access google photos", ShadowToast.getTextOfLatestToast());
        // Without the permission, no picker is started.
        assertNull(shadowOf(cloud).getNextStartedActivity());

        shadowOf(Host.app()).grantPermissions(GET_ACCOUNTS);
        cloud.findViewById(R.id.login_account_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cloud).getNextStartedActivityForResult();
        assertEquals(1298, pick.requestCode);
        // The result carries only the authAccount extra, the key the screen reads the chosen
        // account name from.
        shadowOf(cloud).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "me@gmail.com"));
        Host.settle();
        assertEquals("Signed in as me@gmail.com", label.getText().toString());
        assertEquals("tok", GenericPrefs.getPref(cloud, String.class, "google_account_token", ""));
        assertFalse(ShadowToast.showedToast("tok")); // the token is a secret

        cloud.findViewById(R.id.login_account_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign out", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("Tap to connect", label.getText().toString());
        // Default "x" tells an empty stored name apart from a key that is missing.
        assertEquals("", GenericPrefs.getPref(cloud, String.class, "google_account_NAME", "x"));
    }
}
