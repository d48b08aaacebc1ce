/*
 * Concrete subclass of EnterPasswordDialog that is actually instantiated. It inflates
 * dialog_enter_password when the parent returns no view, binds the password and message fields and
 * both buttons after the view is created, then runs init. View references are cleared in
 * onDestroyView, and a nested builder creates instances with arguments.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnterPasswordDialog_
  extends EnterPasswordDialog
  implements HasViews, OnViewChangedListener
{

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier around super.onCreate so the registration in init_
    // attaches to it, then restores the previous notifier so later registrations go elsewhere.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, since lookups go through
    // contentView_.
    return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // attachToRoot is false; the fragment framework attaches the returned view itself.
      contentView_ = inflater.inflate(R.layout.dialog_enter_password, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the destroyed view hierarchy; a later onViewCreated rebinds fresh references.
    contentView_ = null;
    password = null;
    message = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super so the view exists, then triggers onViewChanged to bind fields and clicks.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  public void onViewChanged(HasViews hasViews) {
    password = ((EditText) hasViews.internalFindViewById(R.id.password));
    message = ((TextView) hasViews.internalFindViewById(R.id.message));
    View view_cancelButton = hasViews.internalFindViewById(R.id.cancelButton);
    View view_okButton = hasViews.internalFindViewById(R.id.okButton);
    // A layout without a button simply gets no listener for it.
    if (view_cancelButton!= null) {
      view_cancelButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          EnterPasswordDialog_.this.cancelClicked();
        }
      }
      );
    }
    if (view_okButton!= null) {
      view_okButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          EnterPasswordDialog_.this.okClicked();
        }
      }
      );
    }
    // Called last so message and password are bound before init writes the prompt.
    init();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, EnterPasswordDialog>
  {


    @Override
    public EnterPasswordDialog build() {
      // Arguments collected by the builder are set on the new instance before it is returned.
      EnterPasswordDialog_ fragment_ = new EnterPasswordDialog_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
