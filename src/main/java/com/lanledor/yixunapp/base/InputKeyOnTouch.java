/*
 * Callback that receives a touched key's view, position and text.
 */
package com.lanledor.yixunapp.base;

import android.view.View;

/**
 * 键盘事件
 */
public interface InputKeyOnTouch {
    void onInputKeyTouch(View v, int position, String item);
}
