package io.swagger.client.model;

/**
 * Request body for the party descriptions; it has no fields.
 */
public class GetPartyDescriptionsRequest   {
}
