// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads): a plain placeholder reading 광고; no ad server is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
  private String adUnitId;
  private AdSize adSize = new AdSize(320, 50);
  private AdListener adListener;

  public AdView(Context context) {
    this(context, null);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setText("광고");
    setGravity(Gravity.CENTER);
    setTextColor(Color.DKGRAY);
    setBackgroundColor(Color.LTGRAY);
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public AdSize getAdSize() {
    return adSize;
  }

  /** The placeholder takes the height of the ad it stands for. */
  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
    setMinimumHeight(adSize.getHeightInPixels(getContext()));
  }

  public AdListener getAdListener() {
    return adListener;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /** Null, as no ad is ever loaded. */
  public ResponseInfo getResponseInfo() {
    return null;
  }

  /** There is no ad server, so every request fails with no fill. */
  public void loadAd(AdRequest request) {
    if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(3, "No ad server is reached by this stand-in"));
  }
}
