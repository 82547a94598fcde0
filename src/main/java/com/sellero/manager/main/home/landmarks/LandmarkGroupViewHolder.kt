/*
 * Binds a landmark group row and writes the group's visibility and expansion flags back to Realm.
 * Both writes run in async transactions that look the group up again by the id saved at bind time,
 * because the bound managed object belongs to the UI thread.
 */
package com.sellero.manager.main.home.landmarks

import android.view.View
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.LandmarkGroup
import io.realm.ParentViewHolder
import io.realm.Realm
import kotlinx.android.synthetic.main.landmark_group_list_item.view.*

class LandmarkGroupViewHolder(itemView: View) : ParentViewHolder<LandmarkGroup, Landmark>(itemView) {
  private var groupId : Long = 0

  fun bind(group: LandmarkGroup) {
    groupId = group.id
    itemView.landmarkGroupLabelTextView.text = group.label
    itemView.landmarkGroupCountTextView.text = group.childList.count().toString()
    itemView.landmarkGroupToggleButton.isChecked = group.isVisible

    itemView.landmarkGroupToggleButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        // Read on the click thread before the transaction starts, since the managed group cannot
        // be read inside the background transaction.
        val isVisible = group.isVisible
        Realm.getDefaultInstance().use { realm ->

          realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm) {
              realm.where(LandmarkGroup::class.java).apply {
                equalTo("id", groupId)
              }.findFirst()?.let {
                // Flips the value read at click time: a group visible at the click is stored as
                // hidden.
                it.isVisible = !isVisible
              }
            }
          })
        }
      }
    })
  }

  override fun onExpansionToggled(expanded: Boolean) {
    Realm.getDefaultInstance().use { realm ->
      realm.executeTransactionAsync(object : Realm.Transaction {
        override fun execute(realm: Realm) {
          realm.where(LandmarkGroup::class.java).apply {
            equalTo("id", groupId)
          }.findFirst()?.let {
            // Writes the opposite of the flag passed in: expanded true stores isExpanded false.
            it.isExpanded = !expanded
          }
        }
      })
    }
  }
}
