/*
 * Operations a trip-history screen implements: a title, a date, a list of trips and enabling the
 * previous and next buttons.
 */
package com.sellero.manager.main.home.map.history;

import java.util.Date;
import java.util.List;

public interface HistoryView {

  void setTitle(String title);

  void setDateView(Date date);

  void updateView(List<? extends DisplayTrip> trips);

  void enablePrevButton(boolean enable);

  void enableNextButton(boolean enable);
}
