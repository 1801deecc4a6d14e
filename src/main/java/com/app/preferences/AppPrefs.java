/*
 * Keeps one user address as a Gson JSON string under a single key in a named preference store, and
 * passes each change on to registered listeners. Writes go through BasePrefs'
 * setStringKeyValuePrefs, and the matching listener callback (saveAddress, addressUpdate or
 * addressClear) runs only when that write reports success, synchronously and in registration
 * order. getLocationAddress reverses the Gson step and yields null when nothing parseable is
 * stored.
 */
package com.app.preferences;

import android.content.Context;

import com.app.utilies.addressfetching.LocationModelFull;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.preferences.BasePrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: AppPrefs stores the user's address in preferences and notifies listeners
 */
public class AppPrefs extends BasePrefs
{

    static final String Prefsname = "prefs_address";
    static String KEY_USER_ADDRESS = "user_address";
    static String KEY_CART = "cart";

    Context context;

    /**
     * Listeners are kept in registration order and duplicates are allowed, so a listener added
     * twice is called twice per change, and removeAddressListener drops only its first copy.
     */
    List<AddressPrefsListener> addressPrefsListeners;

    public AppPrefs(Context context)
    {
        this.addressPrefsListeners = new ArrayList<>();
        this.context = context;
    }


    public void addAddressListener(AddressPrefsListener addressListener)
    {
        addressPrefsListeners.add(addressListener);
    }

    public void removeAddressListener(AddressPrefsListener addressListener)
    {
        addressPrefsListeners.remove(addressListener);
    }

    public void clearAddressListeners()
    {
        addressPrefsListeners.clear();
    }

    @Override
    public Context getContext()
    {
        return context;
    }


    /**
     * Here we get the address of the user from the local saved data
     *
     * @return userAddress LocationModel
     */
    public LocationModelFull.LocationModel getLocationAddress()
    {
        LocationModelFull.LocationModel userAddress = null;
        try
        {
            String info = getStringKeyValuePrefs(KEY_USER_ADDRESS);

            // The string is parsed only when it passes isValidString; otherwise userAddress stays
            // null and null is returned.
            if (isValidString(info))
            {
                // A stored string that is not valid JSON for LocationModel throws
                // JsonSyntaxException, which is swallowed below so the caller gets null instead of
                // an error.
                userAddress = new Gson().fromJson(info, LocationModelFull.LocationModel.class);
            }
        } catch (JsonSyntaxException e)
        {

        }

        return userAddress;
    }


    public void saveAddressInUser(LocationModelFull.LocationModel userAddress)
    {

        // A null address is ignored: nothing is written and no listener is called.
        if (userAddress == null)
        {
            return;
        }
        String json = new Gson().toJson(userAddress);
        boolean isSaved = setStringKeyValuePrefs(KEY_USER_ADDRESS, json);
        // Listeners are notified only if the write reports success, so they never hear of an
        // address that failed to persist.
        if (isSaved)
        {
            triggerAddressSaved(userAddress);
        }
    }

    private void triggerAddressSaved(LocationModelFull.LocationModel userAddress)
    {
        // Callbacks run on the caller's thread; a listener that adds or removes listeners inside
        // its callback changes the list mid-iteration, and the for-each iterator may throw
        // ConcurrentModificationException.
        for (AddressPrefsListener addressPrefsListener : addressPrefsListeners)
        {
            addressPrefsListener.saveAddress(userAddress);
        }
    }


    /**
     * Writes the same key and the same JSON as saveAddressInUser; the only difference is that
     * listeners receive addressUpdate instead of saveAddress.
     */
    public void updatedAddressInUser(LocationModelFull.LocationModel userAddress)
    {

        if (userAddress == null)
        {
            return;
        }
        String json = new Gson().toJson(userAddress);
        boolean isSaved = setStringKeyValuePrefs(KEY_USER_ADDRESS, json);
        if (isSaved)
        {
            triggerAddressUpdate(userAddress);
        }
    }

    private void triggerAddressUpdate(LocationModelFull.LocationModel userAddress)
    {
        for (AddressPrefsListener addressPrefsListener : addressPrefsListeners)
        {
            addressPrefsListener.addressUpdate(userAddress);
        }
    }


    public void clearAddressInUser()
    {
        // Clearing overwrites the key with an empty string instead of removing it, and listeners
        // get addressClear only when that write succeeds.
        boolean isSaved = setStringKeyValuePrefs(KEY_USER_ADDRESS, "");
        if (isSaved)
        {
            triggerAddressClear();
        }
    }

    private void triggerAddressClear()
    {
        for (AddressPrefsListener addressPrefsListener : addressPrefsListeners)
        {
            addressPrefsListener.addressClear();
        }
    }

    @Override
    public String getPrefsName()
    {
        return Prefsname;
    }

    public interface AddressPrefsListener
    {

        public void saveAddress(LocationModelFull.LocationModel userAddress);

        public void addressUpdate(LocationModelFull.LocationModel userAddress);

        public void addressClear();
    }
}
