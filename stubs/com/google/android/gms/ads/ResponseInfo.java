// Stand-in for Google Mobile Ads' ResponseInfo (com.google.android.gms.ads): never made, as no ad loads.
package com.google.android.gms.ads;

public final class ResponseInfo {
  private final String responseId;

  private ResponseInfo(String responseId) {
    this.responseId = responseId;
  }

  public String getResponseId() {
    return responseId;
  }
}
