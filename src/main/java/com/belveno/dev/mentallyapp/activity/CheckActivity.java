/*
 * Declares an empty AppCompat screen whose only content is the activity_check layout named on the
 * class.
 */
package com.belveno.dev.mentallyapp.activity;

import android.support.v7.app.AppCompatActivity;

import com.qualavia.mentally.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_check)
public class CheckActivity extends AppCompatActivity {

}
