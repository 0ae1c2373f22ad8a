package io.swagger.client.model;

/**
 * Request body for the user settings; it has no fields.
 */
public class GetUserSettingsRequest   {
}
