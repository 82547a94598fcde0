package com.sellero.manager.main.home.map

import android.view.View
import android.widget.RadioGroup
import com.sellero.manager.R

/**
 * Any click on the attached view selects the "none" follow-type radio button.
 */
internal class CheckRadioButtonClickListener(private val radioGroup: RadioGroup) : View.OnClickListener {
  override fun onClick(view: View) {
    radioGroup.check(R.id.follow_none_radio_button)
  }
}
