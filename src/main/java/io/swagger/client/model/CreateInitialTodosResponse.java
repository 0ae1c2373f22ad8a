package io.swagger.client.model;

/**
 * Answer to CreateInitialTodos; it has no fields.
 */
public class CreateInitialTodosResponse   {
}
