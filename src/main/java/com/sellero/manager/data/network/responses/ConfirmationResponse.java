/*
 * Wraps a response body whose data field holds a single string.
 */
package com.sellero.manager.data.network.responses;

public final class ConfirmationResponse {
  private String data;

  public final String getData() {
    return data;
  }
}
