package com.cn.zalrefen.wheel;

public  interface OnWheelClickedListener {
    /**
     * 监听点击Item
     * @param wheel the wheel view
     * @param itemIndex the item index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
