/*
 * A Function0 that returns the fragment given to its constructor on every call, so the fragment
 * itself acts as the producer of its own store owner.
 */
package com.sellero.manager.ui.profile;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentHolder extends Lambda<Fragment> implements Function0<Fragment> {
   public final Fragment fragment;

   public FragmentHolder(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public Fragment invoke() {
      return this.fragment;
   }
}
