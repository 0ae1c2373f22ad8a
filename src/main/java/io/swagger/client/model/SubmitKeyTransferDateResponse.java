package io.swagger.client.model;

/**
 * Answer to SubmitKeyTransferDate; it has no fields.
 */
public class SubmitKeyTransferDateResponse   {
}
