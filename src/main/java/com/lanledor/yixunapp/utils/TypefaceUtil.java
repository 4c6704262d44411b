package com.lanledor.yixunapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceUtil {
    private static final HashMap<String, Typeface> sCachedFonts = new HashMap<String, Typeface>();
    private static final String PREFIX_ASSET = "asset:";

    private TypefaceUtil() {
    }

    /**
     * Names starting with "asset:" are loaded from assets, with the name after the prefix as the
     * asset path. They are cached under the full name while the map is locked.
     */
    public static Typeface load(Context context, String fontFamily, int typefaceValue) {
        if (fontFamily != null && fontFamily.startsWith(PREFIX_ASSET)) {
            Typeface typeface;
            synchronized (sCachedFonts) {
                try {
                    if (!sCachedFonts.containsKey(fontFamily)) {
                        typeface = Typeface.createFromAsset(context.getAssets(), fontFamily.substring(PREFIX_ASSET.length()));
                        sCachedFonts.put(fontFamily, typeface);
                        return typeface;
                    }
                } catch (Exception e) {
                    // A failed asset load returns DEFAULT and is not cached, so the next call
                    // tries again.
                    return Typeface.DEFAULT;
                }
                typeface = sCachedFonts.get(fontFamily);
            }
            return typeface;
        } else {
            // Other names, including null, go to Typeface.create with the given style.
            return Typeface.create(fontFamily, typefaceValue);
        }
    }
}
