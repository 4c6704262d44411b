/*
 * Callback by which a dialog fragment hands a Bundle of results back.
 */
package com.lanledor.yixunapp.ui.listener;

import android.os.Bundle;

//Dialog Fragment回调传值;
public interface Fragment_Dialog_Listener {

	String TAG = "Dialog_Fragment_Listener";

	void onFragment_Dialog_Listener(Bundle bundle);

}
