/*
 * Subclass of AccountActivity that looks up the account layout's views into the parent's fields,
 * connects the three tap targets to the parent's handlers and offers a launch builder. onCreate
 * installs its own OnViewChangedNotifier as the static current notifier so init_ can register this
 * activity, restores the previous one after super.onCreate, and then sets the content view. That
 * content change fires onViewChanged, which binds the views and calls the parent's init(), so
 * updateAccountInfo runs with the views present. IntentBuilder_ chooses the launcher in the order
 * support fragment, framework fragment, Activity context, plain context.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountActivity_
    extends AccountActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance only; it dispatches to onViewChanged because init_ registers the
     * activity while it is installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this swap routes it to
        // onViewChangedNotifier_; the returned notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers the notifier and so the view binding and init(); before
        // this line every view field is null.
        setContentView(R.layout.activity_account);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the parent has installed the views, so the lookups in onViewChanged
        // find them.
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

    public static AccountActivity_ .IntentBuilder_ intent(Context context) {
        return new AccountActivity_ .IntentBuilder_(context);
    }

    public static AccountActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AccountActivity_ .IntentBuilder_(fragment);
    }

    public static AccountActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AccountActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null; updateAccountInfo in the parent uses currentEmail
        // and both switches without null checks, so those three must exist in the layout.
        actionBar = ((SimpleActionBar) hasViews.internalFindViewById(R.id.actionBar));
        currentEmail = ((TextView) hasViews.internalFindViewById(R.id.currentEmail));
        useFacebook = ((Switch) hasViews.internalFindViewById(R.id.useFacebook));
        useTwitter = ((Switch) hasViews.internalFindViewById(R.id.useTwitter));
        mainRelativeLay = hasViews.internalFindViewById(R.id.mainRelativeLay);
        itemsContainer = hasViews.internalFindViewById(R.id.itemsContainer);
        box1 = hasViews.internalFindViewById(R.id.box1);
        box2 = hasViews.internalFindViewById(R.id.box2);
        // The three tappable items are kept as locals since only their listeners are needed.
        View view_change_email_item = hasViews.internalFindViewById(R.id.change_email_item);
        View view_change_password_item = hasViews.internalFindViewById(R.id.change_password_item);
        View view_deleteBtn = hasViews.internalFindViewById(R.id.deleteBtn);
        // Handlers are attached only to views that were found in the layout.
        if (view_change_email_item!= null) {
            view_change_email_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountActivity_ .this.changeEmailClicked();
                }

            }
            );
        }
        if (view_change_password_item!= null) {
            view_change_password_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountActivity_ .this.changePasswordClicked();
                }

            }
            );
        }
        if (view_deleteBtn!= null) {
            view_deleteBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountActivity_ .this.deleteAccountClicked();
                }

            }
            );
        }
        // init() is called last, after every field is bound.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AccountActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AccountActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so the
            // result is delivered back to it.
            super(fragment.getActivity(), AccountActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AccountActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes precedence over the framework fragment, which takes
            // precedence over the context; only the fragment field matching the constructor used
            // is ever set.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Plain context path: the activity starts without a result and requestCode
                        // is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
