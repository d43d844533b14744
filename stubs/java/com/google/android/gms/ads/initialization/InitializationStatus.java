// Stand-in for the ad service: the result of MobileAds.initialize (no adapters here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
