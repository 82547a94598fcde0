/*
 * Operations a home screen implements, from navigating to an integer destination to opening a
 * conversation by id.
 */
package com.sellero.manager.main.home;

public interface HomeView {

  void navigate(int destination);

  void showMap();

  void showConversation(String id);

  void sendToLogin();

  void hideKeyboard();

  void showNpsDialog();
}
