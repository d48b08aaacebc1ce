/*
 * Concrete meditation slide that connects the shared single-image layout and the fragment
 * arguments to inherited fields. onCreate registers it with its own notifier and loads page and
 * isLastFragment from the bundle. After the view exists, onViewCreated notifies, and onViewChanged
 * binds buttonStart, image and text before baseInit and initViews run. onDestroyView nulls those
 * references and the root.
 */
package com.belveno.dev.mentallyapp.fragments.tutorials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeditationTutorialFragment_ extends MeditationTutorialFragment implements HasViews, OnViewChangedListener {

   public final static String IS_LAST_FRAGMENT_ARG = "isLastFragment";
   public final static String PAGE_ARG = "page";
   private View contentView_;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public void onCreate(Bundle savedInstanceState) {
      // The static notifier is replaced only for the duration of init_ and super.onCreate, then
      // restored, so the listener registers on onViewChangedNotifier_.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public <T extends View> T internalFindViewById(int id) {
      return this.contentView_ == null?null:this.contentView_.findViewById(id);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Falls back to inflating the shared tutorial layout, without attaching it, when the
      // superclass returns no view.
      this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      if(this.contentView_ == null) {
         this.contentView_ = inflater.inflate(R.layout.fragment_mb_tutorial, container, false);
      }

      return this.contentView_;
   }

   public void onDestroyView() {
      super.onDestroyView();
      this.contentView_ = null;
      this.buttonStart = null;
      this.image = null;
      this.text = null;
   }

   private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.injectFragmentArguments_();
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   public static FragmentBuilder_ builder() {
      return new FragmentBuilder_();
   }

   public void onViewChanged(HasViews hasViews) {
      // Views are resolved first because initViews writes to image and text right after.
      this.buttonStart = (TextView)hasViews.internalFindViewById(R.id.buttonStart);
      this.image = (ImageView)hasViews.internalFindViewById(R.id.image);
      this.text = (TextView)hasViews.internalFindViewById(R.id.text);
      this.baseInit();
      this.initViews();
   }

   private void injectFragmentArguments_() {
      Bundle args_ = this.getArguments();
      // A null bundle or a missing key leaves the current field values in place.
      if(args_ != null) {
         if(args_.containsKey("page")) {
            this.page = args_.getInt("page");
         }

         if(args_.containsKey("isLastFragment")) {
            this.isLastFragment = args_.getBoolean("isLastFragment");
         }
      }

   }

   public static class FragmentBuilder_ extends FragmentBuilder<MeditationTutorialFragment_.FragmentBuilder_, MeditationTutorialFragment> {

      /**
       * Arguments set through page and isLastFragment travel in the bundle, and onCreate reads
       * them back into the fragment's fields.
       */
      public MeditationTutorialFragment build() {
         MeditationTutorialFragment_ fragment_ = new MeditationTutorialFragment_();
         fragment_.setArguments(this.args);
         return fragment_;
      }

      public MeditationTutorialFragment_.FragmentBuilder_ page(int page) {
         this.args.putInt("page", page);
         return this;
      }

      public MeditationTutorialFragment_.FragmentBuilder_ isLastFragment(boolean isLastFragment) {
         this.args.putBoolean("isLastFragment", isLastFragment);
         return this;
      }
   }
}
