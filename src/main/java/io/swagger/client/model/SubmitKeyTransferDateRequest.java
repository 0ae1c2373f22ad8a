/*
 * Wraps a single Joda DateTime as a JSON object whose only key is keyTransferDate, bound through
 * @SerializedName. The value starts as null and can be set fluently or through the setter, which
 * both write the one field; equals, hashCode and toString all depend on that field alone.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.joda.time.DateTime;

public class SubmitKeyTransferDateRequest   {
  @SerializedName("keyTransferDate")
  private DateTime keyTransferDate = null;

  /**
   * Fluent setter that returns this for chaining, e.g. new
   * SubmitKeyTransferDateRequest().keyTransferDate(date).
   */
  public SubmitKeyTransferDateRequest keyTransferDate(DateTime keyTransferDate) {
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


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SubmitKeyTransferDateRequest submitKeyTransferDateRequest = (SubmitKeyTransferDateRequest) o;
    // Equal when both dates are null or DateTime.equals holds; Joda's equals also compares
    // chronology and time zone, so the same instant in two zones is not equal.
    return Objects.equals(this.keyTransferDate, submitKeyTransferDateRequest.keyTransferDate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(keyTransferDate);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SubmitKeyTransferDateRequest {\n");
    
    sb.append("    keyTransferDate: ").append(toIndentedString(keyTransferDate)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null date prints as the text null rather than failing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
