package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * A todo of the checklist. deadLineOn is null while its deadline is unknown.
 */
public class Todo   {
  /**
   * Gson reads it from the hyphenated UUID text form; it is the same UUID type that
   * SubmitTodoCompleteRequest.setTodoId takes.
   */
  @SerializedName("id")
  private UUID id = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("subTitle")
  private String subTitle = null;

  @SerializedName("description")
  private String description = null;

  /**
   * Keeps the offset it was parsed with, so two deadlines for the same instant written with
   * different offsets differ under equals while isEqual matches them.
   */
  @SerializedName("deadLineOn")
  private DateTime deadLineOn = null;

  /**
   * Null when the key is absent; unboxing it into an int would then throw NullPointerException.
   */
  @SerializedName("order")
  private Integer order = null;

  /**
   * A Boolean, so if (getCompleted()) throws NullPointerException when the key was missing, while
   * Boolean.TRUE.equals(getCompleted()) treats that as not completed.
   */
  @SerializedName("completed")
  private Boolean completed = null;

  @SerializedName("completedText")
  private String completedText = null;

  @SerializedName("links")
  private List<Link> links = null;

  @SerializedName("sharable")
  private Boolean sharable = null;

  @SerializedName("shareText")
  private String shareText = null;

  @SerializedName("hasNotification")
  private Boolean hasNotification = null;

  @SerializedName("notificationText")
  private String notificationText = null;

  /**
   * Null when the key is absent, so a default has to be chosen before any date arithmetic uses it.
   */
  @SerializedName("numberOfDaysBeforeWarning")
  private Integer numberOfDaysBeforeWarning = null;

   /**
   * Get id
   * @return id
  **/
  @ApiModelProperty(value = "")
  public UUID getId() {
    return id;
  }

  public void setId(UUID id) {
    this.id = id;
  }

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

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

   /**
   * Get description
   * @return description
  **/
  @ApiModelProperty(value = "")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

   /**
   * Get deadLineOn
   * @return deadLineOn
  **/
  @ApiModelProperty(value = "")
  public DateTime getDeadLineOn() {
    return deadLineOn;
  }

  public void setDeadLineOn(DateTime deadLineOn) {
    this.deadLineOn = deadLineOn;
  }

  public void setOrder(Integer order) {
    this.order = order;
  }

   /**
   * Get completed
   * @return completed
  **/
  @ApiModelProperty(value = "")
  public Boolean getCompleted() {
    return completed;
  }

  public void setCompleted(Boolean completed) {
    this.completed = completed;
  }

   /**
   * Get completedText
   * @return completedText
  **/
  @ApiModelProperty(value = "")
  public String getCompletedText() {
    return completedText;
  }

  public void setCompletedText(String completedText) {
    this.completedText = completedText;
  }

   /**
   * Get links
   * @return links
  **/
  @ApiModelProperty(value = "")
  public List<Link> getLinks() {
    return links;
  }

  public void setLinks(List<Link> links) {
    this.links = links;
  }

  public void setSharable(Boolean sharable) {
    this.sharable = sharable;
  }

  public void setShareText(String shareText) {
    this.shareText = shareText;
  }

   /**
   * Get hasNotification
   * @return hasNotification
  **/
  @ApiModelProperty(value = "")
  public Boolean getHasNotification() {
    return hasNotification;
  }

   /**
   * Get notificationText
   * @return notificationText
  **/
  @ApiModelProperty(value = "")
  public String getNotificationText() {
    return notificationText;
  }

   /**
   * Get numberOfDaysBeforeWarning
   * @return numberOfDaysBeforeWarning
  **/
  @ApiModelProperty(value = "")
  public Integer getNumberOfDaysBeforeWarning() {
    return numberOfDaysBeforeWarning;
  }
}
