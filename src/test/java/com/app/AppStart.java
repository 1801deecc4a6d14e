package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start command (README): launches the manifest's launcher activity against the server
 * stand-in, allows the location permission it asks for, logs the seeded man in and follows each
 * screen the app opens, printing its texts.
 * Left out of the test run; run it with -Dtest=AppStart.
 */
public class AppStart extends AppTestCase {

    @Test
    public void run() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        while (intent != null) {
            Activity activity = show(intent);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                // Answered as a user tapping Allow.
                System.out.println("   asks for " + String.join(", ", request.requestedPermissions) + ": Allow");
                nextStarted(); // the system's permission dialog
                shadowOf(app()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
                Intent started = shadowOf(app()).getNextStartedService();
                if (started != null) {
                    // The system creates the started service and hands its binder to whoever binds it.
                    AppBaseLocationService service = Robolectric.buildService(AppBaseLocationService.class, started)
                            .create().get();
                    shadowOf(app()).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
                }
                System.out.println("   location service running: "
                        + (started == null ? "no" : started.getComponent().getClassName()));
            }
            if (activity.findViewById(R.id.et_phone) != null) {
                ((EditText) activity.findViewById(R.id.et_phone)).setText(PHONE);
                ((EditText) activity.findViewById(R.id.et_password)).setText(PASSWORD);
                click(activity.findViewById(R.id.tv_login));
                waitUntil(() -> app().getUserModel() != null);
            }
            intent = nextStarted();
        }
    }

    private Activity show(Intent intent) {
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Give the screen's first requests time to be answered.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        System.out.println("== " + activityClass.getName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("   " + text.toString().replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
