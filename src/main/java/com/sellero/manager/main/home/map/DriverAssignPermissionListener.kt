/*
 * Adapts a Boolean callback into setting the drawer binder's driver-assign permission, passing the
 * value through.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.main.home.map.bottomsheet.DetailDrawerBinder

internal class DriverAssignPermissionListener(private val binder: DetailDrawerBinder) : (Boolean) -> Unit {
  override fun invoke(allowed: Boolean) {
    binder.setDriverAssignPermission(allowed)
  }
}
