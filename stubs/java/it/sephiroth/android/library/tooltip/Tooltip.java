// Stand-in for it.sephiroth.android.library.tooltip.Tooltip (android-target-tooltip, not served):
// shows the text in a popup beside the anchor view until touched or timed out.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Tooltip {
    private static final List<Tooltip> shown = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Builder builder;
    private PopupWindow popup;

    private Tooltip(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    public static Tooltip make(Context context, Builder builder) {
        return new Tooltip(context, builder);
    }

    public static boolean remove(Context context, int id) {
        boolean removed = false;
        for (Tooltip t : new ArrayList<>(shown)) {
            if (t.context == context && t.builder.id == id) {
                t.dismiss();
                removed = true;
            }
        }
        return removed;
    }

    public void show() {
        remove(context, builder.id);
        View parent = builder.anchor;
        if (parent == null && context instanceof Activity) {
            parent = ((Activity) context).getWindow().getDecorView();
        }
        if (parent == null) {
            return;
        }
        Context themed = builder.styleId != 0 ? new ContextThemeWrapper(context, builder.styleId) : context;
        View content = LayoutInflater.from(themed).inflate(builder.layoutId, null);
        TextView text = findText(content);
        if (text != null) {
            text.setText(builder.text);
            if (builder.maxWidth > 0) {
                text.setMaxWidth(builder.maxWidth);
            }
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int[] at = new int[2];
        parent.getLocationInWindow(at);
        int x = at[0] + (parent.getWidth() - w) / 2, y = at[1] + (parent.getHeight() - h) / 2;
        if (builder.anchor != null) {
            switch (builder.gravity) {
                case TOP: y = at[1] - h; break;
                case BOTTOM: y = at[1] + parent.getHeight(); break;
                case LEFT: x = at[0] - w; break;
                case RIGHT: x = at[0] + parent.getWidth(); break;
                default: break;
            }
        }
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final long shownAt = SystemClock.uptimeMillis();
        if (builder.closePolicy != null && builder.closePolicy.inside) {
            content.setOnClickListener(v -> {
                if (SystemClock.uptimeMillis() - shownAt >= builder.activateDelay) {
                    dismiss();
                }
            });
        }
        popup.showAtLocation(parent, android.view.Gravity.NO_GRAVITY, x, y);
        shown.add(this);
        if (builder.closeDelay > 0) {
            handler.postDelayed(this::dismiss, builder.closeDelay);
        }
    }

    private void dismiss() {
        if (shown.remove(this)) {
            popup.dismiss();
        }
    }

    private static TextView findText(View view) {
        View text = view.findViewById(android.R.id.text1);
        if (text instanceof TextView) {
            return (TextView) text;
        }
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    public static class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static class ClosePolicy {
        private boolean inside;

        /** Whether a touch inside the tooltip closes it; consuming the touch is not told apart. */
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            inside = close;
            return this;
        }
    }

    public static class Builder {
        private final int id;
        private long activateDelay;
        private int maxWidth;
        private ClosePolicy closePolicy;
        private long closeDelay;
        private View anchor;
        private Gravity gravity = Gravity.CENTER;
        private int styleId;
        private int layoutId;
        private CharSequence text;

        public Builder(int id) {
            this.id = id;
        }

        public Builder activateDelay(long ms) {
            activateDelay = ms;
            return this;
        }

        public Builder maxWidth(int px) {
            maxWidth = px;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long ms) {
            closePolicy = policy;
            closeDelay = ms;
            return this;
        }

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /** The layout holds a TextView (android:id/text1, or the first one) for the text. */
        public Builder withCustomView(int layoutId, boolean replaceBackground) {
            // replaceBackground is ignored and the layout keeps its own look, while the library,
            // given true, puts its tooltip background in place of the layout's.
            this.layoutId = layoutId;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** The popup does not float. */
        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        /** No overlay is drawn over the anchor. */
        public Builder withOverlay(boolean overlay) {
            return this;
        }
    }
}
