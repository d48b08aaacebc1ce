// Stand-in for io.intercom.android.sdk.conversation.lightbox.LightboxActivity (Intercom SDK, not
// served): a full-screen view of one image.
package io.intercom.android.sdk.conversation.lightbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;

import io.intercom.android.sdk.logger.IntercomLogger;
import io.intercom.com.squareup.picasso.Picasso;

public class LightboxActivity extends Activity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        setContentView(imageView);
    }

    /** Loads the image off the main thread and shows it at the given size. */
    public void displayImage(final String imageUrl, final int width, final int height) {
        new Thread(() -> {
            try {
                Bitmap bitmap = Bitmap.createScaledBitmap(Picasso.with(this).load(imageUrl).get(), width, height, true);
                runOnUiThread(() -> imageView.setImageBitmap(bitmap));
            } catch (IOException e) {
                IntercomLogger.ERROR("Failed to load image " + imageUrl);
            }
        }).start();
    }
}
