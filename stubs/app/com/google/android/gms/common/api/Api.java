// Stand-in for Google Play services' Api token: names the service (location, app indexing) that
// GoogleApiClient.Builder.addApi is given. Nothing is looked up by it here.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
