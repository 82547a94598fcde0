/*
 * Adapts a Boolean callback into setting the drawer binder's alert permission, passing the value
 * through.
 */
package com.sellero.manager.main.home.map

import com.sellero.manager.main.home.map.bottomsheet.DetailDrawerBinder

internal class AlertPermissionListener(private val binder: DetailDrawerBinder) : (Boolean) -> Unit {
  override fun invoke(allowed: Boolean) {
    binder.setAlertPermission(allowed)
  }
}
