/*
 * Defines what a pull-down stretching header offers its owner: state changes using the four codes
 * below, tip and last-update text, visibility of its arrow, progress bar and last-update parts,
 * and animation control.
 */
package com.zennetra.meiliao.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 实现下拉伸缩效果的布局
 */
public interface IPullDownElastic {

    /**
     * 释放更新
     */
    final int RELEASE_To_REFRESH = 0;

    /**
     * 下拉更新
     */
    final int PULL_To_REFRESH = 1;

    /**
     * 正在更新
     */
    final int REFRESHING = 2;

    /**
     * 更新完成
     */
    final int DONE = 3;

    /**
     * state is expected to be one of the four constants above.
     */
    void changeElasticState(int state , boolean back);

    View getElasticLayout();

    void setTips(String tips);

    void setLastUpdateText(String text);

    void startAnimation(Animation animation);

    void clearAnimation();

    int getElasticHeight();

    void showArrow(int visibility);

    void showProgressBar(int visibility);

    void showLastUpdate(int visibility);

}
