/*
 * Declares a single callback that is handed a SwipeMenu to act on.
 */
package com.lanledor.yixunapp.ui.widget.swipepulltorefresh;

/**
 * 创建Menu，系统会自动调用
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
