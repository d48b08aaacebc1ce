// Stand-in for io.intercom.com.squareup.picasso.RequestCreator (Picasso as shaded in the Intercom
// SDK, not served): get() fetches and decodes the image on the calling thread.
package io.intercom.com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RequestCreator {
    private final Picasso picasso;
    private final String path;
    private final List<Transformation> transformations = new ArrayList<>();

    RequestCreator(Picasso picasso, String path) {
        this.picasso = picasso;
        this.path = path;
    }

    /** Shown by view targets while loading; get() has no target. */
    public RequestCreator placeholder(Drawable drawable) {
        return this;
    }

    /** Shown by view targets on failure; get() throws instead. */
    public RequestCreator error(Drawable drawable) {
        return this;
    }

    public RequestCreator transform(Transformation transformation) {
        transformations.add(transformation);
        return this;
    }

    /**
     * Runs on any thread here, while Picasso's get() throws IllegalStateException on the main
     * thread.
     */
    public Bitmap get() throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("No image path");
        }
        Uri uri = Uri.parse(path);
        Bitmap bitmap;
        try (InputStream in = uri.getScheme() != null && uri.getScheme().startsWith("http")
                ? new URL(path).openStream()
                : picasso.context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        for (Transformation t : transformations) {
            bitmap = t.transform(bitmap);
        }
        return bitmap;
    }
}
