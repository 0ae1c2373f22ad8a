package io.swagger.client.model;

/**
 * Request body for the profile of the logged-in account; it has no fields.
 */
public class GalritraProfileContractGetProfileRequest   {
}
