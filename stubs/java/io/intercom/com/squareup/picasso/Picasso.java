// Stand-in for io.intercom.com.squareup.picasso.Picasso (Picasso as shaded in the Intercom SDK,
// not served): loads an image by url.
package io.intercom.com.squareup.picasso;

import android.content.Context;

public class Picasso {
    private static Picasso singleton;
    final Context context;

    private Picasso(Context context) {
        this.context = context;
    }

    public static synchronized Picasso with(Context context) {
        if (singleton == null) {
            singleton = new Picasso(context.getApplicationContext());
        }
        return singleton;
    }

    public RequestCreator load(String path) {
        return new RequestCreator(this, path);
    }
}
