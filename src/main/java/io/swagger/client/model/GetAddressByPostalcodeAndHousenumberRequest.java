/*
 * Carries the postal code and house number for the address lookup. Gson leaves a field out of the
 * JSON while it is still null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Request body of the address lookup.
 */
public class GetAddressByPostalcodeAndHousenumberRequest   {
  /**
   * This JSON key is all lowercase, unlike the "postalCode" key of a profile address.
   */
  @SerializedName("postalcode")
  private String postalcode = null;

  @SerializedName("housenumber")
  private String housenumber = null;

  public void setPostalcode(String postalcode) {
    this.postalcode = postalcode;
  }

  public void setHousenumber(String housenumber) {
    this.housenumber = housenumber;
  }
}
