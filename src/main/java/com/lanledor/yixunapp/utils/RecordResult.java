/*
 * Reads an editor result Intent through the Bundle stored under RESULT_KEY, exposing the video
 * path and the thumbnail path array.
 */
package com.lanledor.yixunapp.utils;

import android.content.Intent;
import android.os.Bundle;

public class RecordResult {

    private final Bundle _Bundle;

    public RecordResult(Intent result) {
        // getBundleExtra returns null when the key is absent, and both getters then throw
        // NullPointerException.
        _Bundle = result.getBundleExtra(RESULT_KEY);
    }

    public String getPath() {
        return _Bundle.getString(XTRA_PATH);
    }

    public String[] getThumbnail() {
        return _Bundle.getStringArray(XTRA_THUMBNAIL);
    }

    public static final String RESULT_KEY = "qupai.edit.result";

    public static final String XTRA_PATH = "path";

    public static final String XTRA_THUMBNAIL = "thumbnail";


}
