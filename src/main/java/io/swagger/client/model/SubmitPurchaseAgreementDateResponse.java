package io.swagger.client.model;

/**
 * Answer to SubmitPurchaseAgreementDate; it has no fields.
 */
public class SubmitPurchaseAgreementDateResponse   {
}
