/*
 * Checks the change-password screen. It covers the local message for each bad input, the server's
 * answer on the current password, and the new password being stored on the server and in the saved
 * user preferences. submit() fills all three fields, taps submit and returns the latest toast.
 * When validation fails, no request is sent, so each call sees only its own message.
 */
package com.app.ui.main.changePassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.R;
import com.app.AppTestCase;

import org.junit.Test;

/** The checks before the request, then the server's answer. */
public class ChangePasswordTest extends AppTestCase {

    /**
     * Set by each test before submit() is called.
     */
    private ChangePasswordActivity activity;

    private String submit(String current, String password, String again) {
        ((EditText) activity.findViewById(R.id.et_current_password)).setText(current);
        ((EditText) activity.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_c_new_password)).setText(again);
        click(activity.findViewById(R.id.tv_submit));
        return lastToast();
    }

    @Test
    public void eachWrongInputGivesItsMessage() {
        login();
        activity = start(ChangePasswordActivity.class, null);
        // A single space counts as an empty current password.
        assertEquals("Please enter current password.", submit(" ", "abcdef", "abcdef"));
        assertEquals("Please enter new password.", submit(PASSWORD, "", "abcdef"));
        assertEquals("Please re-enter new password.", submit(PASSWORD, "abcdef", ""));
        // Lengths 5 and 16 fall just outside 6-15, and a password containing a space gets the same
        // length message.
        for (String bad : new String[]{"abcde", "abcdefghijklmnop", "abc def"}) {
            assertEquals(bad, "Password should be 6-15 characters long", submit(PASSWORD, bad, bad));
        }
        // The mismatch is reported only once both passwords pass the length rule.
        assertEquals("Password is not match", submit(PASSWORD, "abcdef", "abcdeg"));
    }

    @Test
    public void serverChecksCurrentPasswordAndTheNewOneIsSaved() {
        login();
        activity = start(ChangePasswordActivity.class, null);
        submit("wrong1", "newpass1", "newpass1");
        // A wrong current password passes the local checks, and the screen stays open after the
        // server's message.
        waitUntil(() -> "Old password is incorrect".equals(lastToast()));
        assertFalse(activity.isFinishing());

        submit(PASSWORD, "newpass1", "newpass1");
        waitUntil(activity::isFinishing);
        assertEquals("Password changed successfully", lastToast());
        assertEquals("newpass1", server.men.get(1L).get("password").getAsString());
        // The logged_in_user preference holds the user as JSON, and its password field is updated
        // as well.
        assertTrue(app().getUserPrefs().getStringKeyValuePrefs("logged_in_user").contains("\"password\":\"newpass1\""));
    }
}
