/*
 * Subclass of AboutThisAppActivity that binds the layout's views into the parent's fields, wires
 * the next button and offers a builder for launching the screen. During onCreate it installs its
 * own OnViewChangedNotifier as the static current notifier so init_ can register this activity as
 * a listener, then restores the earlier notifier. Each setContentView overload then fires that
 * notifier, which calls onViewChanged to look up the views and finally the parent's init(). The
 * nested IntentBuilder_ decides whether a support fragment, a framework fragment or the context
 * itself launches the activity.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.DotIndicatorView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutThisAppActivity_
    extends AboutThisAppActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance only; it reaches onViewChanged because init_ registers this
     * activity while this notifier is the static current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping first makes the registration in init_ land on this instance's notifier instead
        // of whichever was current; the returned notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content here, after the notifier is restored, triggers onViewChanged, so the
        // view fields and init() are ready only once this line has run.
        setContentView(R.layout.activity_about_this_app);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A window flag is set before any content view is installed; mask and value are equal, so
        // this one bit is switched on and no other flag changes.
        getWindow().setFlags(0x400,0x400);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the parent has installed the layout, so the lookups in onViewChanged
        // can find the new views.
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

    public static AboutThisAppActivity_ .IntentBuilder_ intent(Context context) {
        return new AboutThisAppActivity_ .IntentBuilder_(context);
    }

    public static AboutThisAppActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AboutThisAppActivity_ .IntentBuilder_(fragment);
    }

    public static AboutThisAppActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AboutThisAppActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null when the layout has no view with that id; a cast throws
        // ClassCastException if the id belongs to a view of another type.
        prevButton = ((TextView) hasViews.internalFindViewById(R.id.prevButton));
        nextButton = ((TextView) hasViews.internalFindViewById(R.id.nextButton));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        dots = ((DotIndicatorView) hasViews.internalFindViewById(R.id.dot_indicator));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        // The click handler is attached only if the view exists; init() below still runs either
        // way.
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AboutThisAppActivity_ .this.prevNextClicked(view);
                }

            }
            );
        }
        // init() comes last so it sees every bound field.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutThisAppActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutThisAppActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must already be
            // attached when the builder is made.
            super(fragment.getActivity(), AboutThisAppActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AboutThisAppActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then an Activity context,
            // so the result goes back to whichever of them started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so this branch starts
                        // the activity plainly and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
