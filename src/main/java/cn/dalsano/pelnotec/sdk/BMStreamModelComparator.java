/*
 * Orders stream models by ascending user sort type, returning -1, 1 or 0; the raw Comparator casts
 * both arguments, so anything other than BMStreamModel throws ClassCastException.
 */
package cn.dalsano.pelnotec.sdk;

import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;

import java.util.Comparator;

class BMStreamModelComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        BMStreamModel firstModel = (BMStreamModel) first;
        BMStreamModel secondModel = (BMStreamModel) second;
        if (firstModel.getUserSortType() < secondModel.getUserSortType()) {
            return -1;
        }
        if (firstModel.getUserSortType() > secondModel.getUserSortType()) {
            return 1;
        }
        return 0;
    }
}
