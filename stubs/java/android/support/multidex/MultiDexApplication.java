// Stand-in for android.support.multidex.MultiDexApplication (support multidex), which no registry here serves:
// the JVM and recent Android load every class without it, so it is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
