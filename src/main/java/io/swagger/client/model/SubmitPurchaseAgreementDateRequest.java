/*
 * Wraps a single Joda DateTime as a JSON object whose only key is purchaseAgreementDate, bound
 * through @SerializedName. The value starts as null; the fluent method and the setter both write
 * that field, and equals, hashCode and toString all depend on it alone.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.joda.time.DateTime;

public class SubmitPurchaseAgreementDateRequest   {
  @SerializedName("purchaseAgreementDate")
  private DateTime purchaseAgreementDate = null;

  /**
   * Fluent setter that returns this for chaining, e.g. new
   * SubmitPurchaseAgreementDateRequest().purchaseAgreementDate(date).
   */
  public SubmitPurchaseAgreementDateRequest purchaseAgreementDate(DateTime purchaseAgreementDate) {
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

  public void setPurchaseAgreementDate(DateTime purchaseAgreementDate) {
    this.purchaseAgreementDate = purchaseAgreementDate;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SubmitPurchaseAgreementDateRequest submitPurchaseAgreementDateRequest = (SubmitPurchaseAgreementDateRequest) o;
    // Equal when both dates are null or DateTime.equals holds, which also compares chronology and
    // time zone, so one instant expressed in two zones is not equal.
    return Objects.equals(this.purchaseAgreementDate, submitPurchaseAgreementDateRequest.purchaseAgreementDate);
  }

  @Override
  public int hashCode() {
    // Hashes the single date field, with null giving a fixed value, so equal instances hash alike.
    return Objects.hash(purchaseAgreementDate);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SubmitPurchaseAgreementDateRequest {\n");
    
    sb.append("    purchaseAgreementDate: ").append(toIndentedString(purchaseAgreementDate)).append("\n");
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
