package io.swagger.client.model;

/**
 * Request body for the todos of the logged-in account; it has no fields.
 */
public class GetTodosRequest   {
}
