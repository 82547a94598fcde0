/*
 * A messaging screen implements this to show a preformatted last-update text.
 */
package com.sellero.manager.main.home.messaging;

public interface MessagingView {

  void setLastUpdate(String formattedString);
}
