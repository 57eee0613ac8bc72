// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): no ad server reads it.
package com.google.android.gms.ads;

public final class AdRequest {
  private AdRequest() {}

  public static final class Builder {
    public Builder addKeyword(String keyword) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
