// Stand-in for Google Play services' InitializationStatus: what MobileAds.initialize reports; it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
