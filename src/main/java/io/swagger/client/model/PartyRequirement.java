/*
 * Holds one requirement of a party, filled by Gson from a party's "requirements" array or through
 * the setters.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Something a party needs from the buyer.
 */
public class PartyRequirement   {
  /**
   * Gson matches these fields by the annotated key, so renaming a field keeps the JSON format as
   * long as the annotation stays.
   */
  @SerializedName("title")
  private String title = null;

  @SerializedName("description")
  private String description = null;

   /**
   * Get title
   * @return title
  **/
  @ApiModelProperty(value = "")
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
