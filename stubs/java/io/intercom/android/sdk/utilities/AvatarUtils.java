// Stand-in for io.intercom.android.sdk.utilities.AvatarUtils (Intercom SDK, not served): round
// avatars of notification icon size.
package io.intercom.android.sdk.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class AvatarUtils {
    private static final int DEFAULT_COLOR = Color.GRAY;

    public static Bitmap getNotificationDefaultBitmap(Context context) {
        return circle(context, DEFAULT_COLOR);
    }

    /** The initials in white on a circle of the given color ("#rrggbb"; gray if unreadable). */
    public static Bitmap getTextBitmap(String initials, String color, Context context) {
        int background = DEFAULT_COLOR;
        try {
            background = Color.parseColor(color);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            // keeps the default color
        }
        Bitmap bitmap = circle(context, background);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(bitmap.getWidth() * 0.4f);
        float y = bitmap.getHeight() / 2f - (text.descent() + text.ascent()) / 2f;
        new Canvas(bitmap).drawText(initials, bitmap.getWidth() / 2f, y, text);
        return bitmap;
    }

    private static Bitmap circle(Context context, int color) {
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }
}
