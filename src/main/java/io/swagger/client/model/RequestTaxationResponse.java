package io.swagger.client.model;

/**
 * Answer to RequestTaxation; it has no fields.
 */
public class RequestTaxationResponse   {
}
