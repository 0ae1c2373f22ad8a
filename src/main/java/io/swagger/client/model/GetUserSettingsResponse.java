/*
 * Holds a user's settings as read from a JSON response: two Joda DateTime values, two Boolean
 * flags and a UUID, each bound to its JSON key by Gson's @SerializedName. Every field starts as
 * null, so a key absent from the payload leaves null rather than false or some default date. Each
 * property can be written through a fluent method that returns this or through a void setter, and
 * both write the same field. equals, hashCode and toString each read all five fields, so a field
 * added later must be added to all three.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;
import java.util.UUID;

import org.joda.time.DateTime;

public class GetUserSettingsResponse   {
  @SerializedName("purchaseAgreementDate")
  private DateTime purchaseAgreementDate = null;

  @SerializedName("keyTransferDate")
  private DateTime keyTransferDate = null;

  /**
   * Boxed Boolean rather than boolean, so three states survive: true, false, and null for a value
   * that was never set.
   */
  @SerializedName("allowNotifications")
  private Boolean allowNotifications = null;

  @SerializedName("leadGeneratorId")
  private UUID leadGeneratorId = null;

  @SerializedName("leadGeneratorSkipped")
  private Boolean leadGeneratorSkipped = null;

  /**
   * Fluent setter that assigns the field and returns this, so calls chain, e.g. new
   * GetUserSettingsResponse().allowNotifications(true).leadGeneratorSkipped(false).
   */
  public GetUserSettingsResponse purchaseAgreementDate(DateTime purchaseAgreementDate) {
    this.purchaseAgreementDate = purchaseAgreementDate;
    return this;
  }

   /**
   * Get purchaseAgreementDate
   * @return purchaseAgreementDate
  **/
  @ApiModelProperty(value = "")
  public DateTime getPurchaseAgreementDate() {
    return purchaseAgreementDate;
  }

  /**
   * Writes the same field as the fluent purchaseAgreementDate(...) method; null is stored as
   * given.
   */
  public void setPurchaseAgreementDate(DateTime purchaseAgreementDate) {
    this.purchaseAgreementDate = purchaseAgreementDate;
  }

  public GetUserSettingsResponse keyTransferDate(DateTime keyTransferDate) {
    this.keyTransferDate = keyTransferDate;
    return this;
  }

   /**
   * Get keyTransferDate
   * @return keyTransferDate
  **/
  @ApiModelProperty(value = "")
  public DateTime getKeyTransferDate() {
    return keyTransferDate;
  }

  public void setKeyTransferDate(DateTime keyTransferDate) {
    this.keyTransferDate = keyTransferDate;
  }

  public GetUserSettingsResponse allowNotifications(Boolean allowNotifications) {
    this.allowNotifications = allowNotifications;
    return this;
  }

   /**
   * Get allowNotifications
   * @return allowNotifications
  **/
  @ApiModelProperty(value = "")
  public Boolean getAllowNotifications() {
    return allowNotifications;
  }

  public void setAllowNotifications(Boolean allowNotifications) {
    this.allowNotifications = allowNotifications;
  }

  public GetUserSettingsResponse leadGeneratorId(UUID leadGeneratorId) {
    this.leadGeneratorId = leadGeneratorId;
    return this;
  }

   /**
   * Get leadGeneratorId
   * @return leadGeneratorId
  **/
  @ApiModelProperty(value = "")
  public UUID getLeadGeneratorId() {
    return leadGeneratorId;
  }

  public void setLeadGeneratorId(UUID leadGeneratorId) {
    this.leadGeneratorId = leadGeneratorId;
  }

  public GetUserSettingsResponse leadGeneratorSkipped(Boolean leadGeneratorSkipped) {
    this.leadGeneratorSkipped = leadGeneratorSkipped;
    return this;
  }

   /**
   * Get leadGeneratorSkipped
   * @return leadGeneratorSkipped
  **/
  @ApiModelProperty(value = "")
  public Boolean getLeadGeneratorSkipped() {
    return leadGeneratorSkipped;
  }

  public void setLeadGeneratorSkipped(Boolean leadGeneratorSkipped) {
    this.leadGeneratorSkipped = leadGeneratorSkipped;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetUserSettingsResponse getUserSettingsResponse = (GetUserSettingsResponse) o;
    // Objects.equals treats two nulls as equal and a null against a value as unequal, so two
    // freshly created instances compare equal.
    return Objects.equals(this.purchaseAgreementDate, getUserSettingsResponse.purchaseAgreementDate) &&
        Objects.equals(this.keyTransferDate, getUserSettingsResponse.keyTransferDate) &&
        Objects.equals(this.allowNotifications, getUserSettingsResponse.allowNotifications) &&
        Objects.equals(this.leadGeneratorId, getUserSettingsResponse.leadGeneratorId) &&
        Objects.equals(this.leadGeneratorSkipped, getUserSettingsResponse.leadGeneratorSkipped);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields equals compares, so equal objects hash alike; a null field
    // contributes 0 to the combined hash.
    return Objects.hash(purchaseAgreementDate, keyTransferDate, allowNotifications, leadGeneratorId, leadGeneratorSkipped);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // Builds a multi-line dump with one "name: value" line per field, each indented four spaces
    // inside the braces.
    sb.append("class GetUserSettingsResponse {\n");
    
    sb.append("    purchaseAgreementDate: ").append(toIndentedString(purchaseAgreementDate)).append("\n");
    sb.append("    keyTransferDate: ").append(toIndentedString(keyTransferDate)).append("\n");
    sb.append("    allowNotifications: ").append(toIndentedString(allowNotifications)).append("\n");
    sb.append("    leadGeneratorId: ").append(toIndentedString(leadGeneratorId)).append("\n");
    sb.append("    leadGeneratorSkipped: ").append(toIndentedString(leadGeneratorSkipped)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the text null instead of failing on a toString call.
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four more spaces, e.g. "a\nb" becomes "a\n    b", so a
    // nested value's lines sit under its field label.
    return o.toString().replace("\n", "\n    ");
  }
}
