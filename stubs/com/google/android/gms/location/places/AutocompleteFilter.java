// Stand-in for the Play services class com.google.android.gms.location.places.AutocompleteFilter
// (the old Places API): Play services is absent under Robolectric and places is not served.
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    private AutocompleteFilter() {
    }

    public static final class Builder {

        public Builder setCountry(String country) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
