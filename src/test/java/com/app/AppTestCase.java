/*
 * Base class for the Robolectric app tests. Before each test a new StubServer starts at the
 * address in the rest.base.url system property, and it stops after the test. Helpers log the
 * seeded user in through the app's own login request, start activities, read texts and click
 * views. waitUntil pumps the main looper so that answers arriving on other threads are delivered
 * before a test asserts on them. Subclasses call login before any screen that needs a saved user.
 */
package com.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.UserModel;
import com.app.model.webrequestmodel.LoginRequestModel;
import com.app.model.webresponsemodel.LoginResponseModel;
import com.app.ui.MyApplication;
import com.obvavo.retrofitwrapper.WebRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against a fresh server stand-in for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * These are the credentials the tests expect to log in successfully; both the login helper and
     * the UI tests type them.
     */
    protected static final String PHONE = "977123456";
    protected static final String PASSWORD = "123456";

    /**
     * startServer replaces this for each test, so seeded data changed by one test does not carry
     * into the next.
     */
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(System.getProperty("rest.base.url"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Answers come on OkHttp's threads and are posted to the main looper: run it until the
     * condition holds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // This is a ten-second deadline; once it passes, the assertTrue below fails the test
        // instead of looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the posted callbacks first, so the condition sees their effects; a
            // condition that already holds returns at once, without a sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep lets network threads make progress before the looper is idled
                // again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Logs the seeded man in through the app's request and saves him as LoginActivity does.
     */
    protected UserModel login() {
        LoginRequestModel requestModel = new LoginRequestModel();
        requestModel.phone = PHONE;
        requestModel.password = PASSWORD;
        AtomicReference<WebRequest> answer = new AtomicReference<>();
        app().getWebRequestHelper().callLogin(requestModel, answer::set);
        waitUntil(() -> answer.get() != null);
        // The answer body is read as a LoginResponseModel, and the saved user is what later
        // screens read through the app's prefs.
        UserModel user = answer.get().getResponsePojo(LoginResponseModel.class).getData();
        app().getUserPrefs().saveLoggedInUser(user);
        return user;
    }

    protected <T extends Activity> T start(Class<T> activityClass, Bundle extras) {
        Intent intent = new Intent(app(), activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup drives the activity through create, start and resume, so its first requests have
        // already been sent when this returns.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        // Each call pops one started intent, so repeated calls walk through the started activities
        // in order.
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(View view) {
        // This fails unless the view had a click listener. The looper is then idled so work posted
        // by the click runs before the caller checks.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Positions of the rows that the adapter reports removed from now on. */
    protected static List<Integer> removals(RecyclerView.Adapter<?> adapter) {
        List<Integer> removed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Only the start position is recorded, so removing a range of several rows adds a
                // single entry.
                removed.add(positionStart);
            }
        });
        return removed;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
