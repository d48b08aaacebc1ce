/*
 * Concrete subclass that gives CheckActivity its layout: onCreate runs the empty init_ hook, calls
 * the parent and then sets activity_check. Each setContentView override sends a view-change
 * notice, though the class binds no views. Static intent builders start the screen from a context,
 * a framework fragment or a support fragment.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckActivity_ extends CheckActivity
    implements HasViews
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only for init_ and super.onCreate; the previous notifier is put back before
        // the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_check);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Required by HasViews; findViewById returns null for an id absent from the layout.
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CheckActivity_.IntentBuilder_ intent(Context context) {
        return new CheckActivity_.IntentBuilder_(context);
    }

    public static CheckActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CheckActivity_.IntentBuilder_(fragment);
    }

    public static CheckActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CheckActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Empty because the class has no view listener to register and no window flags to set.
     */
    private void init_(Bundle savedInstanceState) {
    }

    /**
     * At most one fragment field is set, by the constructor used, and that choice decides the
     * start path in startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CheckActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CheckActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CheckActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CheckActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then framework fragment, then an Activity context. A context
            // that is not an Activity starts the screen without a result and ignores requestCode;
            // the support path also drops lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
