package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Street and city found for a postal code and house number; empty strings when none is known.
 */
public class GetAddressByPostalcodeAndHousenumberResponse   {
  @SerializedName("street")
  private String street = null;

  @SerializedName("city")
  private String city = null;

   /**
   * Get street
   * @return street
  **/
  @ApiModelProperty(value = "")
  public String getStreet() {
    return street;
  }

   /**
   * Get city
   * @return city
  **/
  @ApiModelProperty(value = "")
  public String getCity() {
    return city;
  }
}
