// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): callbacks of an ad's loading.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdImpression() {}

  public void onAdFailedToLoad(LoadAdError error) {}

  public void onAdLoaded() {}
}
