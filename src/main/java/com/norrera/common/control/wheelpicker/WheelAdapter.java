/*
 * Supplies a wheel picker with views by index and an empty view, the item count, and registration
 * of DataSetObserver instances for data changes.
 */
package com.norrera.common.control.wheelpicker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter {
   View getEmptyView(View convertView, ViewGroup parent);

   View getItemView(int index, View convertView, ViewGroup parent);

   int getItemCount();

   void registerDataSetObserver(DataSetObserver observer);

   void unregisterDataSetObserver(DataSetObserver observer);
}
