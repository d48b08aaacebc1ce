/*
 * Lets a ToggleButton take a font named in XML: init reads a font file name from the attribute set
 * declared for TypefaceEditText and loads fonts/<name> from the app assets. A static cache of 12
 * typefaces keyed by name is shared by every instance of this class, so toggles using the same
 * font load it once.
 */
package com.belveno.dev.mentallyapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.qualavia.mentally.R;

public class TypefaceToggleButton extends ToggleButton {
    private Context context;
    private AttributeSet attrs;
    private static LruCache<String, Typeface> sTypeFaceCache =
            new LruCache<String, Typeface>(12);

    /**
     * Without attributes init is skipped; setAssetFromString is then the only way to set a font.
     */
    public TypefaceToggleButton(Context context) {
        super(context);
        this.context = context;
    }

    public TypefaceToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;

        init();
    }

    public TypefaceToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.attrs = attrs;

        init();
    }

    private void init() {
        TypedArray arr = context.getTheme().
                obtainStyledAttributes(attrs, R.styleable.TypefaceEditText,
                        0, 0);

        try {
            // first attribute of the styleable: the font asset name
            String typefaceAssetPath = arr.getString(0);

            // The layout preview and an absent or empty name both return early, leaving the
            // default font.
            if (isInEditMode() || TextUtils.isEmpty(typefaceAssetPath)) {
                return;
            }

            Typeface typeface = null;

            typeface = sTypeFaceCache.get(typefaceAssetPath);

            if (typeface == null) {
                typeface =
                        Typeface.createFromAsset(context.getAssets(),
                                String.format("fonts/%s", typefaceAssetPath));

                // Cached under the name as written in XML, not the full asset path.
                sTypeFaceCache.put(typefaceAssetPath, typeface);
            }

            setTypeface(typeface);
        } finally {
            arr.recycle();
        }
    }

    /**
     * Each call loads fonts/<str> afresh, ignoring the cache; Light.ttf maps to fonts/Light.ttf.
     */
    public void setAssetFromString(String str) {
        Typeface typeface = null;

        typeface =
                Typeface.createFromAsset(context.getAssets(),
                        String.format("fonts/%s", str));
        setTypeface(typeface);
    }
}
