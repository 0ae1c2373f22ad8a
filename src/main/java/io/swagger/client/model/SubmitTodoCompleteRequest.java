package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.UUID;

/**
 * Request body that marks a todo as completed or not.
 */
public class SubmitTodoCompleteRequest   {
  @SerializedName("todoId")
  private UUID todoId = null;

  @SerializedName("completed")
  private Boolean completed = null;

  public void setTodoId(UUID todoId) {
    this.todoId = todoId;
  }

  public void setCompleted(Boolean completed) {
    this.completed = completed;
  }
}
