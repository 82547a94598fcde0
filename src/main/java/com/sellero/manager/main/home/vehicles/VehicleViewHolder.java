/*
 * Abstract holder for vehicle rows, built on Realm's ChildViewHolder, whose subclasses fill a row
 * from a RealmVehicle in bind.
 */
package com.sellero.manager.main.home.vehicles;

import android.view.View;

import com.sellero.manager.data.models.RealmVehicle;

import io.realm.ChildViewHolder;

public abstract class VehicleViewHolder extends ChildViewHolder {

  public VehicleViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void bind(RealmVehicle vehicle);
}
