// Stand-in for io.intercom.com.squareup.picasso.Transformation (Picasso as shaded in the Intercom
// SDK, not served).
package io.intercom.com.squareup.picasso;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);

    String key();
}
