/*
 * Wraps one Boolean as a JSON object whose only key is enableNotifications, bound through
 * @SerializedName. The field starts as null, so an instance that is never set carries neither true
 * nor false; the fluent method and the setter both write that field, and equals, hashCode and
 * toString all read only it.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class SubmitNotificationEnabledRequest   {
  /**
   * Boxed Boolean, so null (not chosen) is kept apart from false.
   */
  @SerializedName("enableNotifications")
  private Boolean enableNotifications = null;

  /**
   * Fluent setter that returns this, e.g. new
   * SubmitNotificationEnabledRequest().enableNotifications(true).
   */
  public SubmitNotificationEnabledRequest enableNotifications(Boolean enableNotifications) {
    this.enableNotifications = enableNotifications;
    return this;
  }

   /**
   * Get enableNotifications
   * @return enableNotifications
  **/
  @ApiModelProperty(value = "")
  public Boolean getEnableNotifications() {
    return enableNotifications;
  }

  public void setEnableNotifications(Boolean enableNotifications) {
    this.enableNotifications = enableNotifications;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SubmitNotificationEnabledRequest submitNotificationEnabledRequest = (SubmitNotificationEnabledRequest) o;
    // Objects.equals makes two unset instances equal, while a null against false is unequal.
    return Objects.equals(this.enableNotifications, submitNotificationEnabledRequest.enableNotifications);
  }

  @Override
  public int hashCode() {
    return Objects.hash(enableNotifications);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SubmitNotificationEnabledRequest {\n");
    
    sb.append("    enableNotifications: ").append(toIndentedString(enableNotifications)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null flag prints as the text null, so toString works before any value is set.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
