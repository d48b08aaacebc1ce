// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served): a part that Fabric starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context, boolean debuggable);
}
