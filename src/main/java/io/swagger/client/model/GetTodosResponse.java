package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * The todos of the logged-in account.
 */
public class GetTodosResponse   {
  @SerializedName("todos")
  private List<Todo> todos = null;

   /**
   * Get todos
   * @return todos
  **/
  @ApiModelProperty(value = "")
  public List<Todo> getTodos() {
    return todos;
  }
}
