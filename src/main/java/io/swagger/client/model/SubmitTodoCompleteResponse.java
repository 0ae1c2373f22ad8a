package io.swagger.client.model;

/**
 * Answer to SubmitTodoComplete; it has no fields.
 */
public class SubmitTodoCompleteResponse   {
}
