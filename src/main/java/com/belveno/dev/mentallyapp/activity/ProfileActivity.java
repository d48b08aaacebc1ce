/*
 * Profile editor for the current user's first and last name, gender and birth date, which also
 * shows premium status. init fills the form from TheApp's current user, keeping the birth date as
 * epoch milliseconds in the date view's tag, the value that needSave compares and saveData writes.
 * needSave compares the form with a freshly fetched current user; the menu button saves silently
 * after validation, while back asks via a dialog. saveData copies the form into the user, marks it
 * unsynced, updates the database, calls identifyUser and starts a sync.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.CustomSpinnerAdapter;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.SelectDateOfBirthDialog;
import com.belveno.dev.mentallyapp.dialogs.SelectDateOfBirthDialog_;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_profile)
public class ProfileActivity extends BaseMentallyActivity {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById
    protected EditText firstName, lastName;

    @ViewById(R.id.dateBirth)
    protected TextView dateBirth;

    @ViewById(R.id.gender)
    protected Spinner genderSpinner;

    @ViewById(R.id.premiumAccess)
    protected TextView premiumAccess;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;


    private User user;

    /**
     * While true, back with unsaved changes opens the save prompt instead of leaving.
     */
    private boolean showSaveDialog = true;

    /**
     * Maps between spinner positions and gender values, in both directions.
     */
    private CustomSpinnerAdapter adapter;

    @AfterViews
    public void init() {
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.title_actionbar_Profile));
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    // When the form has changes, invalid input stops the menu from opening;
                    // isValidFields has already shown the reason.
                    if (needSave()) {
                        if(!isValidFields()){
                            return;
                        }
                        saveData();
                    }
                    slidingMenu.toggle(true);
                }
            });
        }
        // Parallel arrays: the label at index i belongs to the value at index i.
        final String[] genders = getResources().getStringArray(R.array.gender_items);
        final int[] genderValues = getResources().getIntArray(R.array.gender_values);

        adapter = new CustomSpinnerAdapter(this, genders,
                genderValues);
        adapter.setShowFirst(false);
        genderSpinner.setAdapter(adapter);

        initUserData();

        if(app.getPrefs().isPremium()){
            premiumAccess.setVisibility(View.VISIBLE);
            // app and its prefs come from the base activity.
            long endTime = app.getPrefs().getPremiumEnd();
            // An end time of 0 means the premium access never expires
            if(endTime == 0){
                premiumAccess.setText(getResources().getString(R.string.premium_access_granted));
            }else{
                // The day count is truncated, so an end 2.9 days away shows as 2.
                premiumAccess.setText(getResources().getString(R.string.premium_access_expire_in, calcDayCount(endTime)));
            }
        }else{
            premiumAccess.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Whole days until endTime, measured from now. Example: endTime = now + 259,200,000 ms gives
     * 3; now + 86,399,999 ms gives 0; any past end time also gives 0.
     */
    private int calcDayCount(long endTime){
        long diff =  endTime - Long.valueOf(new Date().getTime());
        if(diff < 0){
            return 0;
        }
        return (int) TimeUnit.MILLISECONDS.toDays(diff);
    }

    @Override
    public void onBackPressed() {
        // Back prompts only when the form differs from the stored user; otherwise it leaves at
        // once.
        if(needSave() && showSaveDialog){
            showSaveDialog(true);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onMenuOpen() {
        super.onMenuOpen();
    }

    private boolean needSave(){
        // Re-reads the current user on every check and replaces the user field, which is the
        // object saveData later writes.
        user = TheApp.getApp().getCurrentUser();
        boolean changed = false;

        // Exact string comparison, so even a changed space counts as an edit.
        if( ! user.getFirstName().equals(firstName.getText().toString())){
            changed = true;
        }

        if(!user.getLastName().equals(lastName.getText().toString())){
            changed = true;
        }

        // Compares gender values, not spinner positions, by converting the selected position
        // through the adapter.
        if(user.getGender() != adapter.getValueByPosition(genderSpinner.getSelectedItemPosition())){
            changed = true;
        }

        // The tag is unboxed, so the comparison is by millisecond value; it holds the date set by
        // fillUserData or the picker.
        if(user.getBirthday().getTime() != (Long) dateBirth.getTag()){
            changed = true;
        }

        return changed;
    }


    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_SETTINGS);
    }

    private void initUserData(){
        user = TheApp.getApp().getCurrentUser();
        fillUserData(user);
    }

    private void fillUserData(User user){
        firstName.setText(user.getFirstName());
        lastName.setText(user.getLastName());

        dateBirth.setText(Constants.DATE_FORMAT.format(user.getBirthday()));
        // The tag is the source of truth for the birth date; the text is only its formatted
        // display.
        dateBirth.setTag(user.getBirthday().getTime());

        setGender(user.getGender());
    }

    private void setGender(int gender){
        // Converts the stored gender value to the spinner position that shows it.
        int pos = adapter.getPositionByValue(gender);
        genderSpinner.setSelection(pos);
    }

    @Click(R.id.dateBirth)
    public void dateBirthClicked(){
        // Null only if no date was ever set; the picker then keeps its own default.
        Long date = (Long) dateBirth.getTag();
        final FragmentManager fr = getFragmentManager();

        SelectDateOfBirthDialog.OnSelectDateListener listener = new SelectDateOfBirthDialog.OnSelectDateListener() {
            @Override
            public void onSelectDate(Date date) {
                dateBirth.setText(Constants.DATE_FORMAT.format(date));
                // Updates text and tag together so needSave and saveData both see the new date.
                dateBirth.setTag(date.getTime());
            }
        };

        SelectDateOfBirthDialog dialog = new SelectDateOfBirthDialog_();

        if(date != null){
           dialog.setDate(date);
        }

        dialog.setListener(listener);
        dialog.show(fr, "dialog");
    }

    /**
     * Validates first; with close true a successful save finishes the screen, otherwise it shows a
     * saved message and stays.
     */
    private void saveProfile(boolean close){


        if(!isValidFields()){
            return;
        }

        saveData();

        if (close){
            finish();
        }else{
            showMsg(getResources().getString(R.string.profile_info_saved));
        }
    }

    private void saveData(){
        // With no user loaded nothing is written or synced.
        if(user != null){
            user.setFirstName(firstName.getText().toString());
            user.setLastName(lastName.getText().toString());
            user.setGender(getSelectedGender());
            user.setBirthday(new Date((Long) dateBirth.getTag()));
            // Flags the record as not synced before the sync request below.
            user.setSynced(false);
            try {
                TheApp.getApp().getDbHelper().updateObject(User.class, user);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            identifyUser(user, null, null);
            SyncManager.getInstance().sync();
        }
    }

    private boolean isValidFields(){
        // TextUtils.isEmpty is true only for an empty string, so a name of spaces passes.
        if(TextUtils.isEmpty(firstName.getText().toString())){
            showMsg(getResources().getString(R.string.firstNameEmpty));
            return false;
        }

        if(TextUtils.isEmpty(lastName.getText().toString())){
            showMsg(getResources().getString(R.string.lastNameEmpty));
            return false;
        }

        if(dateBirth.getTag() == null){
            showMsg(getResources().getString(R.string.birthDateEmpty));
            return false;
        }

        // Only the values 0 and 1 are accepted; a position mapped to any other value in
        // gender_values fails here.
        if(!isSelectedGender()){
            showMsg(getResources().getString(R.string.pleaseSelectGender));
            return false;
        }

        return true;
    }

    private boolean isSelectedGender(){
        int selectedGenderValue = getSelectedGender();
        return (selectedGenderValue == 0 || selectedGenderValue == 1);
    }

    private int getSelectedGender(){
        // Indexes gender_values directly by spinner position, so the array order must match the
        // spinner's entries.
        int[] genderValues = getResources().getIntArray(R.array.gender_values);
        int selectedPosition = genderSpinner.getSelectedItemPosition();

        return genderValues[selectedPosition];
    }

    /**
     * OK runs saveProfile, where failed validation keeps the screen open with a message; cancel
     * finishes without saving only when close is true.
     */
    private void showSaveDialog(final boolean close){
        MsgOkCancelDialogWithTitle_ dialog = new MsgOkCancelDialogWithTitle_();

        dialog.message(getResources().getString(R.string.profile_warning_text))
                .title(getResources().getString(R.string.profile_dialog_title))
                .setOkButtonText(getResources().getString(R.string.profile_dialog_oklbtn))
                .setCancelButtonText(getResources().getString(R.string.profile_dialog_cancellbtn))
                .setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveProfile(close);
                    }
                }).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(close){
                    ProfileActivity.this.finish();
                }
            }
        }).show(getFragmentManager(), "dialog");
    }
}
