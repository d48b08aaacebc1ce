/*
 * Concrete hand-position slide. During onCreate it stores page and isLastFragment from the
 * argument bundle. It inflates the layout or keeps the superclass's root view. On onViewCreated it
 * resolves the six view fields, attaches the start-button click handler, then runs baseInit and
 * initViews. onDestroyView clears the root and all six view fields, so internalFindViewById
 * returns null until the next view is created.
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

public final class HowHoldTutorialFragment_ extends HowHoldTutorialFragment implements HasViews, OnViewChangedListener {

   public final static String IS_LAST_FRAGMENT_ARG = "isLastFragment";
   public final static String PAGE_ARG = "page";
   private View contentView_;
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

   public void onCreate(Bundle savedInstanceState) {
      // Swapping in this instance's notifier makes init_'s registration land on it; the previous
      // static notifier is put back once super.onCreate returns.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   public <T extends View> T internalFindViewById(int id) {
      return this.contentView_ == null?null:this.contentView_.findViewById(id);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
      if(this.contentView_ == null) {
         // The hand-position layout is inflated only when the superclass supplied no view, without
         // attaching it to the container.
         this.contentView_ = inflater.inflate(R.layout.fragment_how_hold_tutorial, container, false);
      }

      return this.contentView_;
   }

   public void onDestroyView() {
      super.onDestroyView();
      this.contentView_ = null;
      this.buttonStart = null;
      this.imageView1 = null;
      this.imageView2 = null;
      this.img2Layout = null;
      this.text1 = null;
      this.text2 = null;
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
      this.buttonStart = (TextView)hasViews.internalFindViewById(R.id.buttonStart);
      this.imageView1 = (ImageView)hasViews.internalFindViewById(R.id.imageView1);
      this.imageView2 = (ImageView)hasViews.internalFindViewById(R.id.imageView2);
      this.img2Layout = hasViews.internalFindViewById(R.id.img2Layout);
      this.text1 = (TextView)hasViews.internalFindViewById(R.id.text1);
      this.text2 = (TextView)hasViews.internalFindViewById(R.id.text2);
      // The listener is attached only when the lookup found buttonStart. Clicks go to
      // buttonStartClicked, which does nothing while no callback is set.
      View view_buttonStart = this.buttonStart;
      if(view_buttonStart != null) {
         view_buttonStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               HowHoldTutorialFragment_.this.buttonStartClicked();
            }
         });
      }

      // initViews must run after every view field is assigned, since it reads page and writes to
      // all of them.
      this.baseInit();
      this.initViews();
   }

   private void injectFragmentArguments_() {
      Bundle args_ = this.getArguments();
      if(args_ != null) {
         // These keys match PAGE_ARG and IS_LAST_FRAGMENT_ARG; absent keys leave the fields
         // untouched.
         if(args_.containsKey("page")) {
            this.page = args_.getInt("page");
         }

         if(args_.containsKey("isLastFragment")) {
            this.isLastFragment = args_.getBoolean("isLastFragment");
         }
      }

   }

   public static class FragmentBuilder_ extends FragmentBuilder<HowHoldTutorialFragment_.FragmentBuilder_, HowHoldTutorialFragment> {

      /**
       * Example: builder().page(1).build() returns an instance whose bundle holds page=1, so
       * initViews shows the second-step slide.
       */
      public HowHoldTutorialFragment build() {
         HowHoldTutorialFragment_ fragment_ = new HowHoldTutorialFragment_();
         fragment_.setArguments(this.args);
         return fragment_;
      }

      public HowHoldTutorialFragment_.FragmentBuilder_ page(int page) {
         this.args.putInt("page", page);
         return this;
      }

      public HowHoldTutorialFragment_.FragmentBuilder_ isLastFragment(boolean isLastFragment) {
         this.args.putBoolean("isLastFragment", isLastFragment);
         return this;
      }
   }
}
