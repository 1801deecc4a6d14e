/*
 * Application subclass acting as a process-wide hub: it holds the current OrderModel and the
 * Places autocomplete filter and bounds, and it sends the stored notification token to the server.
 * When a web response reaching onWebRequestResponse carries HTTP 401, it clears the logged-in user
 * and restarts at LoginActivity on a fresh task. At startup it starts the location service when
 * Google Play services report SUCCESS and location permission is granted, and callers can also
 * bind to that service through startLocationService.
 */
package com.app.ui;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.app.appbase.AppBaseApplication;
import com.app.appbase.AppBaseLocationService;
import com.app.appbase.AppBaseResponseModel;
import com.app.model.OrderModel;
import com.app.model.webrequestmodel.UpdateDeviceTokenRequestModel;
import com.app.ui.login.LoginActivity;
import com.app.utilies.addressfetching.LocationModelFull;
import com.fcm.NotificationPrefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.permissions.PermissionHelperNew;
import com.utilities.Utils;

import java.net.HttpURLConnection;

public class MyApplication extends AppBaseApplication
{

    /**
     * Current order shared between screens through getOrderModel and setOrderModel; it lives only
     * in memory and is lost when the process ends.
     */
    private OrderModel OrderModel;
    /**
     * This field and autoCompleteBound are both set by setAutocompleteFilter from one address, and
     * stay null until then or when the address lacks a country or coordinates.
     */
    private AutocompleteFilter autocompleteFilter;
    private LatLngBounds autoCompleteBound;


    /**
     * Casts the base class's static instance, so it is valid only once that field holds this
     * application object.
     */
    public static MyApplication getInstance()
    {
        return ((MyApplication) instance);
    }

    public void unAuthorizedResponse(AppBaseResponseModel responseModel)
    {
        // The session is cleared before navigating, so the login screen starts with no logged-in
        // user.
        getUserPrefs().clearLoggedInUser();
        moveToLoginActivity(responseModel);
    }

    public void moveToLoginActivity(AppBaseResponseModel responseModel)
    {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        if (responseModel != null)
        {
            Bundle bundle = new Bundle();
            // The response is passed as Gson JSON under the key unAuth; when it is null, no extras
            // are added.
            bundle.putString("unAuth", new Gson().toJson(responseModel));
            intent.putExtras(bundle);
        }
        // NEW_TASK is required to start an activity from the application context, and together
        // with CLEAR_TASK it wipes the existing back stack so Back cannot return to earlier
        // screens.
        intent
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    public OrderModel getOrderModel()
    {
        return OrderModel;
    }


    public void setOrderModel(OrderModel OrderModel)
    {
        this.OrderModel = OrderModel;
    }


    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // Base handling runs first; a 401 then forces logout with a null model, so LoginActivity
        // receives no unAuth extra.
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
        {
            unAuthorizedResponse(null);


        }
    }

    public void updateDeviceTokenToServer()
    {
        String token = NotificationPrefs.getInstance(this).getNotificationToken();
        // A null or whitespace-only token is skipped, so no update request is sent before a token
        // exists.
        if (token != null && token.trim().length() > 0)
        {
            UpdateDeviceTokenRequestModel requestModel = new UpdateDeviceTokenRequestModel();
            requestModel.device_token = token;
            getWebRequestHelper().updateDeviceToken(requestModel, this);
        }
    }

    public void showOtp(String otp)
    {
        // Null or blank codes show nothing; any other value appears as a short toast.
        if (otp != null && otp.trim().length() > 0)
        {
            Toast.makeText(this, otp, Toast.LENGTH_SHORT).show();
        }
    }


    public void printLog(String tag, String message)
    {
        // Logs at error level, and only in debug builds; a null tag or message is dropped instead
        // of being passed to Log.
        if (isDebugBuild() && tag != null && message != null)
        {
            Log.e(tag, message);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Passing null starts the service without binding to it.
        startLocationService(null);
    }



    /**
     * Does nothing when the Play services status is not SUCCESS or location permission is missing.
     * If the service is not running, a null connection starts it and a non-null one binds with
     * BIND_AUTO_CREATE, which also creates it. If it is already running, only a non-null
     * connection causes a bind; null does nothing.
     */
    public void startLocationService(final ServiceConnection serviceConnection)
    {

        int googlServiceAvailability = Utils.getGooglePlayServicesAvailableStatus(this);
        if (googlServiceAvailability != ConnectionResult.SUCCESS)
        {
            return;
        }
        if (PermissionHelperNew.hasLocationPermission(this))
        {
            Intent serviceIntent = new Intent(this, AppBaseLocationService.class);
            if (!AppBaseLocationService.isRunning(this))
            {
                // startService can throw IllegalStateException when the app may not start
                // services, for example from the background on newer Android; the exception is
                // swallowed and the service is left stopped.
                try
                {
                    if (serviceConnection == null)
                    {
                        startService(serviceIntent);
                    }
                    else
                    {
                        this.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                    }
                } catch (IllegalStateException e)
                {

                }
            }
            else if (serviceConnection != null)
            {
                bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            }
        }
    }

    public void stopLocationService()
    {
        // Stopping a service that is not running has no effect; IllegalStateException is swallowed
        // as in startLocationService.
        try
        {
            Intent serviceIntent = new Intent(this, AppBaseLocationService.class);
            stopService(serviceIntent);
        } catch (IllegalStateException e)
        {

        }
    }

    private void setAutoCompleteBound(LocationModelFull.LocationModel address)
    {
        // Bounds are built around the address with the argument 50.0; an address that is null or
        // has no LatLng clears the bound.
        if (address != null && address.getLatLng() != null)
        {
            autoCompleteBound = address.getBoundArround(50.0);
        }
        else
        {
            autoCompleteBound = null;
        }
    }

    public AutocompleteFilter getAutocompleteFilter()
    {
        return autocompleteFilter;
    }

    public LatLngBounds getAutoCompleteBound()
    {
        return autoCompleteBound;
    }

    /**
     * address must not be null: setAutoCompleteBound tolerates null, but getCountry is called on
     * it directly. A null or blank country clears the filter, so autocomplete is not limited to a
     * country.
     */
    public void setAutocompleteFilter(LocationModelFull.LocationModel address)
    {
        setAutoCompleteBound(address);
        String countryName = address.getCountry();
        if (countryName != null && !countryName.trim().isEmpty())
        {
            AutocompleteFilter.Builder builder = new AutocompleteFilter.Builder();
            builder.setCountry(countryName);
            autocompleteFilter = builder.build();
        }
        else
        {
            autocompleteFilter = null;
        }
    }
}
