/*
 * Holds the list of parties that Gson builds from the GetPartyDescriptions answer.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * The party descriptions.
 */
public class GetPartyDescriptionsResponse   {
  @SerializedName("parties")
  private List<Party> parties = null;

   /**
   * Get parties
   * @return parties
  **/
  @ApiModelProperty(value = "")
  public List<Party> getParties() {
    // Null when the answer has no "parties" key; the list is returned as Gson built it, not
    // copied.
    return parties;
  }
}
