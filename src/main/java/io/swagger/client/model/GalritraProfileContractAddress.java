package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

/**
 * The address of a profile.
 */
public class GalritraProfileContractAddress   {
  @SerializedName("postalCode")
  private String postalCode = null;

  @SerializedName("housenumber")
  private String housenumber = null;

   /**
   * Get postalCode
   * @return postalCode
  **/
  @ApiModelProperty(value = "")
  public String getPostalCode() {
    return postalCode;
  }

   /**
   * Get housenumber
   * @return housenumber
  **/
  @ApiModelProperty(value = "")
  public String getHousenumber() {
    return housenumber;
  }
}
