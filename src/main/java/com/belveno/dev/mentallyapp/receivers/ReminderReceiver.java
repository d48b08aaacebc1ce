/*
 * Turns alarm broadcasts into reminder notifications. Each of the five actions maps to one
 * exercise activity, icon, message and request code. A notification is posted only when a user is
 * signed in and that exercise is available, and focus, breathing and meditation also require the
 * premium preference. On the boot broadcast the reminder alarms are rebuilt through
 * ReminderManager before any user check. The stored app locale is applied first, so the resource
 * strings below come out in that language.
 */
package com.belveno.dev.mentallyapp.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.activity.BreathingExerciseActivity_;
import com.belveno.dev.mentallyapp.activity.FocusActivity_;
import com.belveno.dev.mentallyapp.activity.MeditationActivity_;
import com.belveno.dev.mentallyapp.activity.RelaxActivity_;
import com.belveno.dev.mentallyapp.activity.StressCheckActivity_;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.ReminderManager;

import java.util.Random;

public class ReminderReceiver extends BroadcastReceiver {
    /**
     * These are the action strings used by the alarms this receiver handles, and each one is
     * compared with the incoming intent's action.
     */
    public static final String ACTION_RELAX = "com.mentallyapp.alarm.relax";
    public static final String ACTION_FOCUS = "com.mentallyapp.alarm.focus";
    public static final String ACTION_BREATHE = "com.mentallyapp.alarm.breathe";
    public static final String ACTION_MEDITATION = "com.mentallyapp.alarm.meditation";
    public static final String ACTION_STRESS = "com.mentallyapp.alarm.stress";
    /**
     * There is one request code per reminder type, passed to PendingIntent so that each type keeps
     * its own pending intent.
     */
    public static final int RELAX_REQUEST = 100;
    public static final int FOCUS_REQUEST = 101;
    public static final int BREATHE_REQUEST = 102;
    public static final int MEDITATION_REQUEST = 103;
    public static final int STRESS_REQUEST = 104;

    /**
     * Both managers are fetched again on every onReceive, and these fields only carry them into
     * notify.
     */
    private AlarmManager am;
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The locale must be set before any getString call, or the notification text would use the
        // device language instead.
        if (LocaleHelper.getLanguage(context)!=null){
            Log.e("NotificationLocale",LocaleHelper.getLanguage(context));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(context),context);
        }
        am = TheApp.getApp().getAlarmManager();
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is shared by whichever branch fires, and notify fills in the icon, texts and
        // intent. The sound is the system default notification tone.
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // This runs before the user check, so alarms are restored after a reboot even when nobody
        // is signed in.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            ReminderManager.setAlarms(am);
        }

        User currentUser = TheApp.getApp().getCurrentUser();
        // Without a signed-in user no reminder is posted, whatever the action.
        if (currentUser == null) {
            return;
        }

        // Relax reminders need only availability, not premium.
        if (intent.getAction().equals(ACTION_RELAX) && currentUser.isRelaxAvailable()) {
            Intent i = RelaxActivity_.intent(context).get();

            // English uses the resource text, while Hebrew ("iw", the older language code) and
            // Chinese use hard-coded texts.
            if (LocaleHelper.getLanguage(context)!=null){
                if (LocaleHelper.getLanguage(context).equals("en")){
                    notify(context, builder,
                            R.drawable.menu_icon_relax,
                            context.getResources().getString(R.string.notification_title),
                            context.getResources().getString(R.string.notification_relax),
                            RELAX_REQUEST, i);
                }else if (LocaleHelper.getLanguage(context).equals("iw")){
                    notify(context, builder,
                            R.drawable.menu_icon_relax,
                            context.getResources().getString(R.string.notification_title),
                            "הגיע הזמן לתרגול הורדת סטרס מותאמת באופן אישי",
                            RELAX_REQUEST, i);
                }else if (LocaleHelper.getLanguage(context).equals("zh")){
                    notify(context, builder,
                            R.drawable.menu_icon_relax,
                            context.getResources().getString(R.string.notification_title),
                            "做交互式放松训练的时间到了",
                            RELAX_REQUEST, i);
                }

            }else {
                // With no stored language, the resource text is used.
                notify(context, builder,
                        R.drawable.menu_icon_relax,
                        context.getResources().getString(R.string.notification_title),
                        context.getResources().getString(R.string.notification_relax),
                        RELAX_REQUEST, i);
            }


        }

        // Focus reminders also require the premium flag from the app preferences.
        if (intent.getAction().equals(ACTION_FOCUS) && currentUser.isFocusAvailable()
                && TheApp.getApp().getPrefs().isPremium()) {
            Intent i = FocusActivity_.intent(context).get();

            if (LocaleHelper.getLanguage(context)!=null){
                if (LocaleHelper.getLanguage(context).equals("en")){
                    notify(context, builder,
                            R.drawable.menu_icon_focus,
                            context.getResources().getString(R.string.notification_title),
                            context.getResources().getString(R.string.notification_focus),
                            FOCUS_REQUEST, i);
                }else if (LocaleHelper.getLanguage(context).equals("iw")){
                    notify(context, builder,
                            R.drawable.menu_icon_focus,
                            context.getResources().getString(R.string.notification_title),
                            "הגיע הזמן לתרגולהעלאת פוקוס מותאם באופן אישי",
                            FOCUS_REQUEST, i);
                }else if (LocaleHelper.getLanguage(context).equals("zh")){
                    notify(context, builder,
                            R.drawable.menu_icon_focus,
                            context.getResources().getString(R.string.notification_title),
                            "做交互式注意力训练的时间到了",
                            FOCUS_REQUEST, i);
                }
            }else {
                notify(context, builder,
                        R.drawable.menu_icon_focus,
                        context.getResources().getString(R.string.notification_title),
                        context.getResources().getString(R.string.notification_focus),
                        FOCUS_REQUEST, i);
            }
        }

        if (intent.getAction().equals(ACTION_BREATHE) && currentUser.isBreathingAvailable() &&
                TheApp.getApp().getPrefs().isPremium()) {
            Log.d("ReminderReceiver", "ACTION BREATHE");
            // This is built as a plain explicit intent rather than through the generated intent
            // builder used for relax and focus.
            Intent i = new Intent(context, BreathingExerciseActivity_.class);
            if (LocaleHelper.getLanguage(context)!=null){
            notify(context, builder,
                    R.drawable.menu_icon_breathing_exercises,
                    context.getResources().getString(R.string.notification_title),
                    context.getResources().getString(R.string.notification_breathe),
                    BREATHE_REQUEST, i);
        }
        }

        if (intent.getAction().equals(ACTION_MEDITATION) && currentUser.isMeditationAvailable()
                && TheApp.getApp().getPrefs().isPremium()) {
            // Meditation reminders need availability and premium, and they use the resource text
            // whatever the language.
            Intent i = new Intent(context, MeditationActivity_.class);

            notify(context, builder,
                    R.drawable.menu_icon_meditation,
                    context.getResources().getString(R.string.notification_title),
                    context.getResources().getString(R.string.notification_meditation),
                    MEDITATION_REQUEST, i);
        }

        // Stress-check reminders need only availability, like relax.
        if (intent.getAction().equals(ACTION_STRESS) && currentUser.isStressCheckAvailable()) {
            Intent i = new Intent(context, StressCheckActivity_.class);

            notify(context, builder,
                    R.drawable.menu_icon_stress_check,
                    context.getResources().getString(R.string.notification_title),
                    context.getResources().getString(R.string.notification_stress),
                    STRESS_REQUEST, i);
        }

    }

    /**
     * Posts one notification for the given type. The builder is changed in place, so it holds the
     * values from the most recent call.
     */
    private void notify(Context context, Notification.Builder builder, int icon, String title,
                        String text, int code, Intent i) {
        // With auto-cancel set, the notification is dismissed when the user taps it.
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        // A random notification id keeps each posted reminder separate, since a fixed id would
        // replace the previous one; two equal draws would still replace each other.
        Random r = new Random();
        int rand = r.nextInt();
        // The per-type request code plus FLAG_UPDATE_CURRENT means a new reminder of the same type
        // updates the existing pending intent instead of creating a second one, and different
        // types never share one.
        builder.setContentIntent(PendingIntent.getActivity(context, code, i,
                PendingIntent.FLAG_UPDATE_CURRENT));
        // build() exists from API 16 (Jelly Bean) onward, so older releases need the deprecated
        // getNotification() instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nm.notify(rand, builder.build());
        } else {
            nm.notify(rand, builder.getNotification());
        }
    }
}
