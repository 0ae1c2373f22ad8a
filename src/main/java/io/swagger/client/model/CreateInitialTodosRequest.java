package io.swagger.client.model;

/**
 * Request body that gives the logged-in account its todos; it has no fields.
 */
public class CreateInitialTodosRequest   {
}
