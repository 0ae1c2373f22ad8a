package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

/**
 * The profile of the logged-in account. Fields the account never gave are null.
 */
public class GalritraProfileContractGetProfileResponse   {
  @SerializedName("initials")
  private String initials = null;

  @SerializedName("lastName")
  private String lastName = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("gender")
  private String gender = null;

  @SerializedName("mobilePhone")
  private String mobilePhone = null;

  @SerializedName("address")
  private GalritraProfileContractAddress address = null;

   /**
   * Get initials
   * @return initials
  **/
  @ApiModelProperty(value = "")
  public String getInitials() {
    return initials;
  }

   /**
   * Get lastName
   * @return lastName
  **/
  @ApiModelProperty(value = "")
  public String getLastName() {
    return lastName;
  }

   /**
   * Get email
   * @return email
  **/
  @ApiModelProperty(value = "")
  public String getEmail() {
    return email;
  }

   /**
   * Get gender
   * @return gender
  **/
  @ApiModelProperty(value = "")
  public String getGender() {
    return gender;
  }

   /**
   * Get mobilePhone
   * @return mobilePhone
  **/
  @ApiModelProperty(value = "")
  public String getMobilePhone() {
    return mobilePhone;
  }

   /**
   * Get address
   * @return address
  **/
  @ApiModelProperty(value = "")
  public GalritraProfileContractAddress getAddress() {
    return address;
  }
}
