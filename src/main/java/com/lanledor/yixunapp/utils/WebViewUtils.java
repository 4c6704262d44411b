/*
 * Decides how a link clicked in a WebView is handled. Profile links open OthersDetailActivity with
 * the user id, non-http schemes go to an external app, http(s) upload links start the video
 * picker, and anything else loads in the view. The result is true when the link was handled
 * outside the WebView.
 */
package com.lanledor.yixunapp.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lanledor.yixunapp.ui.activitys.OthersDetailActivity;

public class WebViewUtils {

    public static boolean switchActivity(Context mContext, WebView view, String url) {
        boolean flag = true;
        // Checked before the scheme test, so a profile path wins whatever its scheme. For
        // ".../web/getPerson/42?sid=x" the extra "userId" is "42".
        if (url.contains("/web/getPerson/")) {
            Intent itt = new Intent(mContext, OthersDetailActivity.class);
            // the user id sits between the last "/" and "?sid"
            int startIndex = url.lastIndexOf("/"), endIndex = url.lastIndexOf("?sid");
            if (startIndex != -1 && endIndex != -1) {
                String userid = url.substring(startIndex + 1, endIndex);
                itt.putExtra("userId", userid);
                mContext.startActivity(itt);
            } else {
                view.loadUrl(url);
                flag = false;
            }
        } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                mContext.startActivity(it);
            } catch (ActivityNotFoundException e) {
                // no installed app handles this scheme: the link is ignored
            }
        } else if (url.contains("/uploadvideo")) {
            UploadVideoUtils.getInstance().selecteVideo(mContext);
        } else {
            view.loadUrl(url);
            flag = false;
        }
        return flag;
    }

}
