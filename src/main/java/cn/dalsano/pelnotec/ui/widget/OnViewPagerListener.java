package cn.dalsano.pelnotec.ui.widget;

import android.view.View;

/**
 * Page callbacks receive the affected item view together with its position.
 */
public interface OnViewPagerListener {

    void onInitComplete(View view);

    /**
     * ViewPager释放界面的时候调用
     *
     * @param isNext   判断是上拉还是下拉
     * @param position 位置下标
     */
    void onPageRelease(boolean isNext, int position, View view);


    /**
     * ViewPager选中界面的时候调用
     *
     * @param position 当前页
     * @param isBottom 是否到达底部
     */
    void onPageSelected(int position, boolean isBottom, View view);


    /**
     * RecyclerView滑动状态的改变
     *
     * @param state newState
     */
    void onScrollStateChanged(int state);
}
