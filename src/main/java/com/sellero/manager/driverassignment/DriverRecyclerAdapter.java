/*
 * Backs a driver picker. The full list stays as given, while a second list holds the rows on
 * screen. filterDrivers rebuilds that second list, and getItemCount and onBindViewHolder read it.
 */
package com.sellero.manager.driverassignment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellero.manager.R;
import com.sellero.manager.data.models.Driver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists drivers by name and hands a tapped driver to the listener. filterDrivers narrows the rows
 * to the names that contain the query, ignoring case; a blank query shows them all.
 */
public class DriverRecyclerAdapter extends RecyclerView.Adapter<DriverRecyclerAdapter.DriverViewHolder> {

  public interface DriverSelectionListener {
    void onDriverSelected(Driver driver);
  }

  /**
   * Held by reference and read on every filter, so later changes to the caller's list show up on
   * the next filterDrivers call.
   */
  private final List<Driver> drivers;
  /**
   * Starts as a copy of all drivers, so every row shows before any filter runs.
   */
  private final List<Driver> shownDrivers;
  private final DriverSelectionListener listener;

  public DriverRecyclerAdapter(List<Driver> drivers, DriverSelectionListener listener) {
    this.drivers = drivers;
    this.shownDrivers = new ArrayList<>(drivers);
    this.listener = listener;
  }

  public void filterDrivers(String query) {
    // Only the blank check trims; a non-blank query keeps its spaces when matched, so " ann" needs
    // a space before "ann" in the name.
    String needle = query.toLowerCase(Locale.getDefault());
    shownDrivers.clear();
    for (Driver driver : drivers) {
      if (needle.trim().isEmpty() || driver.getName().toLowerCase(Locale.getDefault()).contains(needle)) {
        shownDrivers.add(driver);
      }
    }
    // Any row may have changed, so the whole list is rebound.
    notifyDataSetChanged();
  }

  @Override
  public DriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_list_item, parent, false);
    return new DriverViewHolder(view);
  }

  @Override
  public void onBindViewHolder(DriverViewHolder holder, int position) {
    final Driver driver = shownDrivers.get(position);
    holder.nameTextView.setText(driver.getName());
    // The lambda captures this row's driver at bind time, so a recycled row reports the driver it
    // shows now.
    holder.itemView.setOnClickListener(v -> listener.onDriverSelected(driver));
  }

  @Override
  public int getItemCount() {
    return shownDrivers.size();
  }

  static class DriverViewHolder extends RecyclerView.ViewHolder {
    final TextView nameTextView;

    DriverViewHolder(View itemView) {
      super(itemView);
      nameTextView = itemView.findViewById(R.id.driverListItemNameTextView);
    }
  }
}
