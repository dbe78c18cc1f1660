/*
 * Forwards adapter data events to a WheelView: onChanged calls invalidateWheel(false) and
 * onInvalidated calls invalidateWheel(true).
 */
package com.norrera.common.control.wheelpicker;

import android.database.DataSetObserver;

class WheelDataObserver extends DataSetObserver {
   final WheelView wheelView;

   WheelDataObserver(WheelView wheelView) {
      this.wheelView = wheelView;
   }

   @Override
   public void onChanged() {
      this.wheelView.invalidateWheel(false);
   }

   @Override
   public void onInvalidated() {
      this.wheelView.invalidateWheel(true);
   }
}
