/*
 * Checks two things: UserPrefs listeners hear each save, update and clear while they are
 * registered, and a new UserPrefs instance reads back the saved user.
 */
package com.app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.app.AppTestCase;
import com.app.model.UserModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The saved user: listeners hear of each change, and it outlives the prefs instance. */
public class PrefsTest extends AppTestCase {

    @Test
    public void listenersAreToldAndTheUserSurvivesARestart() {
        List<UserModel> told = new ArrayList<>();
        UserPrefs.UserPrefsListener listener = told::add;
        app().getUserPrefs().addListener(listener);
        UserModel user = login();
        user.setOnduty("N");
        app().getUserPrefs().updateLoggedInUser(user);

        // A new instance reads the stored data instead of the app's own instance.
        UserModel restored = new UserPrefs(app()).getLoggedInUser();
        assertEquals(user.getToken(), restored.getToken());
        assertFalse(restored.isOnDuty());

        app().getUserPrefs().clearLoggedInUser();
        app().getUserPrefs().removeListener(listener);
        app().getUserPrefs().saveLoggedInUser(user);
        // The three calls are login's save, the update and the clear, which passes null; the save
        // after removeListener adds nothing.
        assertEquals(3, told.size());
        assertFalse(told.get(1).isOnDuty());
        assertNull(told.get(2));
    }
}
