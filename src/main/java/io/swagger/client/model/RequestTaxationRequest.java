/*
 * Carries the JSON body of a taxation request: a person's name and contact details, their own
 * address, a second address under taxation-prefixed keys, a whole-number price, a Boolean flag and
 * two optional text fields. Every value is a boxed type initialised to null and bound to its JSON
 * key by @SerializedName, so the quoted keys, not the Java names, fix the JSON shape. Each
 * property has a fluent method that returns this and a void setter that writes the same field.
 * equals, hashCode and toString each walk all nineteen fields, so all three must be kept in step
 * when a field is added or removed.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class RequestTaxationRequest   {
  /**
   * The first ten fields describe the person and their address; all are plain Strings and nothing
   * here checks their format, so postal code, phone number and email pass through exactly as set.
   */
  @SerializedName("initials")
  private String initials = null;

  @SerializedName("lastname")
  private String lastname = null;

  @SerializedName("email")
  private String email = null;

  /**
   * gender is an unconstrained String; no enum or check in this class limits which values it
   * takes.
   */
  @SerializedName("gender")
  private String gender = null;

  @SerializedName("phonenumber")
  private String phonenumber = null;

  @SerializedName("postalcode")
  private String postalcode = null;

  /**
   * The house number and its suffix are separate Strings under separate keys, so a number with an
   * addition such as 12 and A is split across housenumber and housenumberSuffix.
   */
  @SerializedName("housenumber")
  private String housenumber = null;

  @SerializedName("housenumberSuffix")
  private String housenumberSuffix = null;

  @SerializedName("city")
  private String city = null;

  @SerializedName("street")
  private String street = null;

  /**
   * The five taxation-prefixed address fields mirror postalcode, housenumber, housenumberSuffix,
   * city and street one for one under their own keys, so the second address can differ from the
   * first.
   */
  @SerializedName("taxationPostalcode")
  private String taxationPostalcode = null;

  @SerializedName("taxationHousenumber")
  private String taxationHousenumber = null;

  @SerializedName("taxationHousenumberSuffix")
  private String taxationHousenumberSuffix = null;

  @SerializedName("taxationCity")
  private String taxationCity = null;

  @SerializedName("taxationStreet")
  private String taxationStreet = null;

  /**
   * Integer holds whole numbers only, so a fractional amount cannot be stored; null means the
   * value was not set.
   */
  @SerializedName("taxationPrice")
  private Integer taxationPrice = null;

  /**
   * Boxed Boolean, so null (not set) stays distinct from false.
   */
  @SerializedName("taxationNHG")
  private Boolean taxationNHG = null;

  @SerializedName("taxationMoneySupplier")
  private String taxationMoneySupplier = null;

  @SerializedName("taxationComment")
  private String taxationComment = null;

  /**
   * Fluent setter that assigns the field and returns this, so a request can be built in one
   * expression, e.g. new RequestTaxationRequest().initials("X").lastname("Y").email("Z").
   */
  public RequestTaxationRequest initials(String initials) {
    this.initials = initials;
    return this;
  }

   /**
   * Get initials
   * @return initials
  **/
  @ApiModelProperty(required = true, value = "")
  public String getInitials() {
    return initials;
  }

  /**
   * Writes the same field as the fluent initials(...) method, so either style may be used to fill
   * the request.
   */
  public void setInitials(String initials) {
    this.initials = initials;
  }

  public RequestTaxationRequest lastname(String lastname) {
    this.lastname = lastname;
    return this;
  }

   /**
   * Get lastname
   * @return lastname
  **/
  @ApiModelProperty(required = true, value = "")
  public String getLastname() {
    return lastname;
  }

  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  public RequestTaxationRequest email(String email) {
    this.email = email;
    return this;
  }

   /**
   * Get email
   * @return email
  **/
  @ApiModelProperty(required = true, value = "")
  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public RequestTaxationRequest gender(String gender) {
    this.gender = gender;
    return this;
  }

   /**
   * Get gender
   * @return gender
  **/
  @ApiModelProperty(required = true, value = "")
  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public RequestTaxationRequest phonenumber(String phonenumber) {
    this.phonenumber = phonenumber;
    return this;
  }

   /**
   * Get phonenumber
   * @return phonenumber
  **/
  @ApiModelProperty(required = true, value = "")
  public String getPhonenumber() {
    return phonenumber;
  }

  public void setPhonenumber(String phonenumber) {
    this.phonenumber = phonenumber;
  }

  public RequestTaxationRequest postalcode(String postalcode) {
    this.postalcode = postalcode;
    return this;
  }

   /**
   * Get postalcode
   * @return postalcode
  **/
  @ApiModelProperty(required = true, value = "")
  public String getPostalcode() {
    return postalcode;
  }

  public void setPostalcode(String postalcode) {
    this.postalcode = postalcode;
  }

  public RequestTaxationRequest housenumber(String housenumber) {
    this.housenumber = housenumber;
    return this;
  }

   /**
   * Get housenumber
   * @return housenumber
  **/
  @ApiModelProperty(required = true, value = "")
  public String getHousenumber() {
    return housenumber;
  }

  public void setHousenumber(String housenumber) {
    this.housenumber = housenumber;
  }

  public RequestTaxationRequest housenumberSuffix(String housenumberSuffix) {
    this.housenumberSuffix = housenumberSuffix;
    return this;
  }

  /**
   * Get housenumberSuffix
   * @return housenumberSuffix
  **/
  @ApiModelProperty(required = true, value = "")
  public String getHousenumberSuffix() {
    return housenumberSuffix;
  }

  public void setHousenumberSuffix(String housenumberSuffix) {
    this.housenumberSuffix = housenumberSuffix;
  }

  public RequestTaxationRequest city(String city) {
    this.city = city;
    return this;
  }

   /**
   * Get city
   * @return city
  **/
  @ApiModelProperty(required = true, value = "")
  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public RequestTaxationRequest street(String street) {
    this.street = street;
    return this;
  }

   /**
   * Get street
   * @return street
  **/
  @ApiModelProperty(required = true, value = "")
  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  /**
   * Sets the postal code of the second address; it is independent of postalcode, and neither value
   * is copied into the other.
   */
  public RequestTaxationRequest taxationPostalcode(String taxationPostalcode) {
    this.taxationPostalcode = taxationPostalcode;
    return this;
  }

   /**
   * Get taxationPostalcode
   * @return taxationPostalcode
  **/
  @ApiModelProperty(required = true, value = "")
  public String getTaxationPostalcode() {
    return taxationPostalcode;
  }

  public void setTaxationPostalcode(String taxationPostalcode) {
    this.taxationPostalcode = taxationPostalcode;
  }

  public RequestTaxationRequest taxationHousenumber(String taxationHousenumber) {
    this.taxationHousenumber = taxationHousenumber;
    return this;
  }

   /**
   * Get taxationHousenumber
   * @return taxationHousenumber
  **/
  @ApiModelProperty(required = true, value = "")
  public String getTaxationHousenumber() {
    return taxationHousenumber;
  }

  public void setTaxationHousenumber(String taxationHousenumber) {
    this.taxationHousenumber = taxationHousenumber;
  }

  public RequestTaxationRequest taxationHousenumberSuffix(String taxationHousenumberSuffix) {
    this.taxationHousenumberSuffix = taxationHousenumberSuffix;
    return this;
  }

   /**
   * Get taxationHousenumberSuffix
   * @return taxationHousenumberSuffix
  **/
  @ApiModelProperty(required = true, value = "")
  public String getTaxationHousenumberSuffix() {
    return taxationHousenumberSuffix;
  }

  public void setTaxationHousenumberSuffix(String taxationHousenumberSuffix) {
    this.taxationHousenumberSuffix = taxationHousenumberSuffix;
  }

  public RequestTaxationRequest taxationCity(String taxationCity) {
    this.taxationCity = taxationCity;
    return this;
  }

   /**
   * Get taxationCity
   * @return taxationCity
  **/
  @ApiModelProperty(required = true, value = "")
  public String getTaxationCity() {
    return taxationCity;
  }

  public void setTaxationCity(String taxationCity) {
    this.taxationCity = taxationCity;
  }

  public RequestTaxationRequest taxationStreet(String taxationStreet) {
    this.taxationStreet = taxationStreet;
    return this;
  }

   /**
   * Get taxationStreet
   * @return taxationStreet
  **/
  @ApiModelProperty(required = true, value = "")
  public String getTaxationStreet() {
    return taxationStreet;
  }

  public void setTaxationStreet(String taxationStreet) {
    this.taxationStreet = taxationStreet;
  }

  /**
   * Accepts any Integer, including null, zero and negative numbers; this class enforces no range.
   */
  public RequestTaxationRequest taxationPrice(Integer taxationPrice) {
    this.taxationPrice = taxationPrice;
    return this;
  }

   /**
   * Get taxationPrice
   * @return taxationPrice
  **/
  @ApiModelProperty(required = true, value = "")
  public Integer getTaxationPrice() {
    return taxationPrice;
  }

  public void setTaxationPrice(Integer taxationPrice) {
    this.taxationPrice = taxationPrice;
  }

  /**
   * Stores the flag as given; null, true and false are all kept and serialized as separate states.
   */
  public RequestTaxationRequest taxationNHG(Boolean taxationNHG) {
    this.taxationNHG = taxationNHG;
    return this;
  }

   /**
   * Get taxationNHG
   * @return taxationNHG
  **/
  @ApiModelProperty(required = true, value = "")
  public Boolean getTaxationNHG() {
    return taxationNHG;
  }

  public void setTaxationNHG(Boolean taxationNHG) {
    this.taxationNHG = taxationNHG;
  }

  public RequestTaxationRequest taxationMoneySupplier(String taxationMoneySupplier) {
    this.taxationMoneySupplier = taxationMoneySupplier;
    return this;
  }

   /**
   * Get taxationMoneySupplier
   * @return taxationMoneySupplier
  **/
  @ApiModelProperty(value = "")
  public String getTaxationMoneySupplier() {
    return taxationMoneySupplier;
  }

  public void setTaxationMoneySupplier(String taxationMoneySupplier) {
    this.taxationMoneySupplier = taxationMoneySupplier;
  }

  public RequestTaxationRequest taxationComment(String taxationComment) {
    this.taxationComment = taxationComment;
    return this;
  }

   /**
   * Get taxationComment
   * @return taxationComment
  **/
  @ApiModelProperty(value = "")
  public String getTaxationComment() {
    return taxationComment;
  }

  public void setTaxationComment(String taxationComment) {
    this.taxationComment = taxationComment;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RequestTaxationRequest requestTaxationRequest = (RequestTaxationRequest) o;
    // Compares the fields in declaration order with Objects.equals, which counts two nulls as
    // equal; && stops at the first mismatch, so requests with different lastname values return
    // false without comparing the remaining fields.
    return Objects.equals(this.initials, requestTaxationRequest.initials) &&
        Objects.equals(this.lastname, requestTaxationRequest.lastname) &&
        Objects.equals(this.email, requestTaxationRequest.email) &&
        Objects.equals(this.gender, requestTaxationRequest.gender) &&
        Objects.equals(this.phonenumber, requestTaxationRequest.phonenumber) &&
        Objects.equals(this.postalcode, requestTaxationRequest.postalcode) &&
        Objects.equals(this.housenumber, requestTaxationRequest.housenumber) &&
        Objects.equals(this.housenumberSuffix, requestTaxationRequest.housenumberSuffix) &&
        Objects.equals(this.city, requestTaxationRequest.city) &&
        Objects.equals(this.street, requestTaxationRequest.street) &&
        Objects.equals(this.taxationPostalcode, requestTaxationRequest.taxationPostalcode) &&
        Objects.equals(this.taxationHousenumber, requestTaxationRequest.taxationHousenumber) &&
        Objects.equals(this.taxationHousenumberSuffix, requestTaxationRequest.taxationHousenumberSuffix) &&
        Objects.equals(this.taxationCity, requestTaxationRequest.taxationCity) &&
        Objects.equals(this.taxationStreet, requestTaxationRequest.taxationStreet) &&
        Objects.equals(this.taxationPrice, requestTaxationRequest.taxationPrice) &&
        Objects.equals(this.taxationNHG, requestTaxationRequest.taxationNHG) &&
        Objects.equals(this.taxationMoneySupplier, requestTaxationRequest.taxationMoneySupplier) &&
        Objects.equals(this.taxationComment, requestTaxationRequest.taxationComment);
  }

  @Override
  public int hashCode() {
    // Hashes the same nineteen fields that equals compares, so equal requests hash alike; each
    // null field contributes 0 to the combined value.
    return Objects.hash(initials, lastname, email, gender, phonenumber, postalcode, housenumber, housenumberSuffix, city, street, taxationPostalcode, taxationHousenumber, taxationHousenumberSuffix, taxationCity, taxationStreet, taxationPrice, taxationNHG, taxationMoneySupplier, taxationComment);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // Builds a multi-line dump with one "name: value" line per field, each indented four spaces
    // inside the braces.
    sb.append("class RequestTaxationRequest {\n");
    
    sb.append("    initials: ").append(toIndentedString(initials)).append("\n");
    sb.append("    lastname: ").append(toIndentedString(lastname)).append("\n");
    sb.append("    email: ").append(toIndentedString(email)).append("\n");
    sb.append("    gender: ").append(toIndentedString(gender)).append("\n");
    sb.append("    phonenumber: ").append(toIndentedString(phonenumber)).append("\n");
    sb.append("    postalcode: ").append(toIndentedString(postalcode)).append("\n");
    sb.append("    housenumber: ").append(toIndentedString(housenumber)).append("\n");
    sb.append("    housenumberSuffix: ").append(toIndentedString(housenumberSuffix)).append("\n");
    sb.append("    city: ").append(toIndentedString(city)).append("\n");
    sb.append("    street: ").append(toIndentedString(street)).append("\n");
    sb.append("    taxationPostalcode: ").append(toIndentedString(taxationPostalcode)).append("\n");
    sb.append("    taxationHousenumber: ").append(toIndentedString(taxationHousenumber)).append("\n");
    sb.append("    taxationHousenumberSuffix: ").append(toIndentedString(taxationHousenumberSuffix)).append("\n");
    sb.append("    taxationCity: ").append(toIndentedString(taxationCity)).append("\n");
    sb.append("    taxationStreet: ").append(toIndentedString(taxationStreet)).append("\n");
    // Integer and Boolean values print through their own toString, e.g. 250000 and true, and a
    // null prints as the word null.
    sb.append("    taxationPrice: ").append(toIndentedString(taxationPrice)).append("\n");
    sb.append("    taxationNHG: ").append(toIndentedString(taxationNHG)).append("\n");
    sb.append("    taxationMoneySupplier: ").append(toIndentedString(taxationMoneySupplier)).append("\n");
    sb.append("    taxationComment: ").append(toIndentedString(taxationComment)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Returns the text null for an unset field, so the dump works on a partly filled request.
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, e.g. "a\nb" becomes "a\n    b", so a
    // multi-line value stays aligned under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
