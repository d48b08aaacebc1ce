/*
 * Sends the app's backend requests, one method per endpoint. Each method checks its required
 * arguments and builds form name-value pairs. It then sends them through the instance's
 * HttpTransport with GET, POST, PATCH or DELETE to baseURL plus a path constant, and parses the
 * reply text with JsonParser into a result class. A null from the transport is passed back as
 * null, so callers must handle null apart from any parsed result. Most calls take the session id
 * as an argument, but history uploads read it from the app preferences inside SyncParameters.
 */
package com.belveno.dev.mentallyapp.network;

import android.text.TextUtils;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.interfaces.Synchronizable;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.model.CANTest;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.model.Meditation;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.model.ReminderSettings;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.model.settings.EmailPreferences;
import com.belveno.dev.mentallyapp.network.result.AccountPremiumResult;
import com.belveno.dev.mentallyapp.network.result.AccountResult;
import com.belveno.dev.mentallyapp.network.result.AudioResult;
import com.belveno.dev.mentallyapp.network.result.AvailableTestsResult;
import com.belveno.dev.mentallyapp.network.result.BiofeedbackSettingsResult;
import com.belveno.dev.mentallyapp.network.result.BreatheResult;
import com.belveno.dev.mentallyapp.network.result.BreatheSettingsResult;
import com.belveno.dev.mentallyapp.network.result.CANResult;
import com.belveno.dev.mentallyapp.network.result.EmailPreferencesResult;
import com.belveno.dev.mentallyapp.network.result.HistoryPostResult;
import com.belveno.dev.mentallyapp.network.result.MeditationResult;
import com.belveno.dev.mentallyapp.network.result.MeditationSettingsResult;
import com.belveno.dev.mentallyapp.network.result.ProfileResult;
import com.belveno.dev.mentallyapp.network.result.RecordsResult;
import com.belveno.dev.mentallyapp.network.result.RelaxFocusResult;
import com.belveno.dev.mentallyapp.network.result.RemindersSettingsResult;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.network.result.SocialLoginResult;
import com.belveno.dev.mentallyapp.network.result.StressResult;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Each instance holds only its transport, so every WebService created gets its own HttpTransport.
 * All paths, parameter names and base URLs are static and shared by all instances.
 */
public class WebService {

    /**
     * Path and field names for reporting spent trial counts; inside this class only
     * postAvailableCounts sends them.
     */
    private static final String SERVICE_UPDATE_TRIAL_COUNTS = "/account/updateTrialCounts";
    private static final String PARAM_RELAX_COUNT = "spentRelaxCount";
    private static final String PARAM_FOCUS_COUNT = "spentFocusCount";
    private static final String PARAM_BREATHING_COUNT = "spentBreathingCount";
    private static final String PARAM_MEDITATION_COUNT = "spentMeditationCount";


    // GENERAL
    public static final String PARAM_ENABLE_DATE ="enableDate";
    /**
     * These general keys are public, unlike the private keys below.
     */
    public static final String SYNCDATE ="syncDate";
    /**
     * The session id key is sent by nearly every method here, either from a caller argument or,
     * for history uploads, from the app preferences.
     */
    public static final String PARAM_SESSION_ID = "sessionId";
    /**
     * TYPE is also used as the field name of each reminder entry's type in
     * updateRemindersSettings.
     */
    public static final String TYPE = "type";
    public static final String ANDROID = "android";
    public static final String DEVICENAME = "device_name ";


    // SERVICES
    private static final String SERVICE_AUTH_LOGIN = "/auth/login";
    /**
     * Each service path starts with a slash and is appended directly to baseURL. One path can
     * serve several verbs, such as /profile/info, which is read with GET and written with POST.
     */
    private static final String SERVICE_AUTH_LOGIN_AND_LINK = "/auth/loginAndLink";
    private static final String SERVICE_AUTH_LOGIN_FB = "/auth/loginFb";
    private static final String SERVICE_AUTH_LOGIN_TW = "/auth/loginTw";
    private static final String SERVICE_AUTH_REGISTER = "/auth/register";
    private static final String SERVICE_AUTH_FORGOT = "/auth/forgot";
    private static final String SERVICE_AUTH_LOGOUT = "/auth/logout";

    private static final String SERVICE_PROFILE_INFO = "/profile/info";

    /**
     * Relax and focus share one request shape picked by SettingsType, while breathing, meditation,
     * reminders and email each have their own methods.
     */
    private static final String SERVICE_SETTINGS_RELAX = "/settings/relax";
    private static final String SERVICE_SETTINGS_FOCUS = "/settings/focus";
    private static final String SERVICE_SETTINGS_BREATHING = "/settings/breathing";
    private static final String SERVICE_SETTINGS_MEDITATION = "/settings/meditation";
    /**
     * Reminders and email settings are read with GET and written with PATCH, while the other
     * settings are written with POST.
     */
    private static final String SERVICE_SETTINGS_REMINDERS = "/settings/allreminders";
    private static final String SERVICE_SETTINGS_EMAIL = "/settings/email";

    /**
     * The history paths are shared by getHistory (GET), postHistoryItem (POST) and
     * deleteHistoryItem (DELETE), and the record type picks the path in each.
     */
    private static final String SERVICE_HISTORY_STRESS = "/history/stress";
    private static final String SERVICE_HISTORY_RELAX = "/history/relax";
    private static final String SERVICE_HISTORY_FOCUS = "/history/focus";
    private static final String SERVICE_HISTORY_BREATHING = "/history/breathing";
    private static final String SERVICE_HISTORY_MEDITATION = "/history/meditation";
    private static final String SERVICE_HISTORY_CAN = "/history/can";

    /**
     * The bare /account path is sent only by deleteAccount, with DELETE.
     */
    private static final String SERVICE_ACCOUNT = "/account";
    private static final String SERVICE_ACCOUNT_INFO = "/account/info";
    /**
     * The premium path is read with GET in getPremiumInfo and written with POST in
     * postPremiumInfo.
     */
    private static final String SERVICE_ACCOUNT_PREMIUM = "/account/premium";
    private static final String SERVICE_ACCOUNT_AVAILABLE_TESTS = "/account/tests";
    private static final String SERVICE_ACCOUNT_EMAIL = "/account/email";
    private static final String SERVICE_ACCOUNT_PASSWORD = "/account/password";

    // SERVICES FOR GOOGLE FIT

    public static String baseURL_GFit = System.getProperty("mentally.backend", "https://dashboard.service.example/");
    /**
     * These Google Fit paths are public. The base URL above them comes from the system property
     * mentally.backend, and System.getProperty returns the fixed default when that property is not
     * set.
     */
    public static String SERVICE_SYNC_LOG = "/service/gfit/log";
    public static String SERVICE_BUTTON_ENABLE = "/service/gfit/log/enable";
    public static String SERVICE_CALORIES = "/service/gfit/calories";
    public static String SERVICE_BLOOD_PRESSURE = "/service/gfit/bloodpresure";
    public static String SERVICE_WEIGHT = "/service/gfit/weight";
    public static String SERVICE_GLUCOSE = "/service/gfit/glucose";
    public static String SERVICE_SLEEP_ANALYSIS = "/service/gfit/sleepanalysis";
    public static String SERVICE_HEIGHT = "/service/gfit/height";
    public static String SERVICE_HEART_RATE = "/service/gfit/heartrate";
    public static String SERVICE_STEPS_COUNT = "/service/gfit/stepscount";
    public static String SERVICE_WALKING_DISTANCE = "/service/gfit/walkingdistance";





    /**
     * These account paths attach or detach a social network for an account that already has a
     * session id. The /auth paths above are different: their social login calls send no session
     * id.
     */
    private static final String SERVICE_ACCOUNT_LOGOUTFB = "/account/logoutFb";
    private static final String SERVICE_ACCOUNT_LOGOUTTW = "/account/logoutTw";
    private static final String SERVICE_ACCOUNT_LOGINFB = "/account/loginFb";
    private static final String SERVICE_ACCOUNT_LOGINTW = "/account/loginTw";

    private static final String SERVICE_GET_TUTORIAL = "/tutorial/get";
    /**
     * The audio path is requested by getAudio with no parameters at all.
     */
    private static final String SERVICE_GET_AUDIO = "/audio/get";

    // PARAMS
    private static final String PARAM_ID = "id";
    /**
     * These values are the form field names put on the wire. Changing one changes the request of
     * every method that uses it.
     */
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_FACEBOOK_ID = "facebookId";
    private static final String PARAM_TW_TOKEN = "twToken";
    private static final String PARAM_FB_TOKEN = "fbToken";
    private static final String PARAM_TWITTER_ID = "twitterId";
    private static final String PARAM_FIRST_NAME = "firstName";
    private static final String PARAM_LAST_NAME = "lastName";
    private static final String PARAM_DATE_BIRTH = "dateBirth";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_PAGE_NUMBER = "pageNumber";
    private static final String PARAM_LAST_UPDATE = "lastUpdate";

    /**
     * PARAM_TOKEN and PARAM_PURCHASE_TOKEN hold the same key, token, so the social calls and
     * postPremiumInfo send their tokens under one field name.
     */
    private static final String PARAM_TOKEN = "token";
    /**
     * The history builders send datetime in whole seconds by dividing the record's millisecond
     * time by 1000.
     */
    private static final String PARAM_DATETIME = "datetime";
    private static final String PARAM_POINTS = "points";
    private static final String PARAM_DURATION = "duration";
    private static final String PARAM_STRESS_START = "stressStart";
    private static final String PARAM_STRESS_END = "stressEnd";
    /**
     * autosaveSession is not a caller argument; updateBiofeedbackSettings always sends it as 1.
     */
    private static final String PARAM_AUTOSAVE_SESSION = "autosaveSession";
    private static final String PARAM_GUIDED_SOUND_ID = "guidedSoundId";
    private static final String PARAM_GUIDED_VOICE_ID = "guidedVoiceId";
    private static final String PARAM_EXERCISE_TIME = "exerciseTime";
    private static final String PARAM_EXERCISE_TARGET = "exerciseTarget";
    private static final String PARAM_BREATHING_RATE = "breathingRate";
    private static final String PARAM_TOTAL = "total";
    /**
     * These keys belong to CAN records. The two ratios are written with Float.toString and rhr
     * with Integer.toString.
     */
    private static final String PARAM_RATIO3015 = "ratio3015";
    private static final String PARAM_RATIOE1 = "ratioEI";
    private static final String PARAM_RHR = "rhr";
    private static final String PARAM_STRESS = "stress";
    private static final String PARAM_COMMENT = "comment";
    private static final String PARAM_EXERCISE_GOAL = "exerciseGoal";
    private static final String PARAM_BEGINNER_INTRO = "beginnerIntro";
    private static final String PARAM_STRESSCHECK_PROMPT = "stressCheckPrompt";
    /**
     * The daily and weekly report flags go out as 1 or 0 from booleans, and weeklyReportDay is
     * sent as the string the preferences hold.
     */
    private static final String PARAM_DAILY_REPORT = "dailyReport";
    private static final String PARAM_WEEKLY_REPORT = "weeklyReport";
    private static final String PARAM_WEEKLY_REPORT_DAY = "weeklyReportDay";
    /**
     * Format templates for indexed form keys; each %s is filled with a decimal index or a field
     * name. With index 0 and PARAM_ID the first gives reminderSettings[0][id]. With indexes 1 and
     * 2 the third gives reminderSettings[1][reminders][2][reminderTime].
     */
    private static final String PARAM_REMINDER_TEMPLATE = "reminderSettings[%s][%s]";
    private static final String PARAM_REMINDER_DAYS_TEMPLATE = "reminderSettings[%s][reminderDays][%s]";
    private static final String PARAM_REMINDER_TIME_TEMPLATE = "reminderSettings[%s][reminders][%s][reminderTime]";
    /**
     * Filled with the position in the report day list, giving reportDays[0], reportDays[1] and so
     * on.
     */
    private static final String PARAM_DAY_TEMPLATE = "reportDays[%s]";

    /**
     * recordId carries a history record's server id, both on upload and on delete.
     */
    private static final String PARAM_RECORD_ID = "recordId";

    private static final String PARAM_NEW_PASSWORD = "newPassword";
    private static final String PARAM_OLD_PASSWORD = "oldPassword";
    private static final String PARAM_NEW_EMAIL = "newEmail";

    /**
     * These purchase fields are sent by postPremiumInfo, which does not check any of them with
     * required.
     */
    private static final String PARAM_PRODUCT_ID = "productId";
    private static final String PARAM_PURCHASE_TOKEN = "token";
    private static final String PARAM_PACKAGE_NAME = "packageName";


    private static final int TUTORIAL_BREATHE = 1;
    private static final int TUTORIAL_E1 = 2;
    private static final int TUTORIAL_FOCUS = 3;
    private static final int TUTORIAL_3015 = 4;
    private static final int TUTORIAL_RELAX = 5;
    private static final int TUTORIAL_STRESS = 6;
    private static final int TUTORIAL_MEDITATION = 7;

    /**
     * The one transport behind every request this instance makes. It is assigned only in the
     * constructor.
     */
    private HttpTransport transport;

    /**
     * Computed once, when the class is initialised, from UrlAPI. Every path sent by the methods in
     * this class is appended to it.
     */
    public static final String baseURL = new UrlAPI().getUrl();

    /**
     * Public integer codes from 0 to 12, one name each; the methods in this class return results
     * without reading them.
     */
    public static final int CODE_SUCCESSFULL = 0;
    public static final int CODE_GET_PARAM_MISSED = 1;
    public static final int CODE_POST_PARAM_MISSED = 2;
    public static final int CODE_WRONG_SESSION_ID = 3;
    public static final int CODE_WRONG_EMAILPASSWORD = 4;
    public static final int CODE_WRONG_TOKEN = 5;
    public static final int CODE_WRONG_OLD_PASSWORD = 6;
    public static final int CODE_WRONG_PASSWORD = 7;
    public static final int CODE_WRONG_EMAIL = 8;
    public static final int CODE_EMAIL_ALREADY_REGISTERED = 9;
    public static final int CODE_FB_ALREADY_REGISTERED = 10;
    public static final int CODE_TW_ALREADY_REGISTERED = 11;
    public static final int CODE_WRONG_RECORD_ID = 12;

    /**
     * Builds the transport with a null argument, so each instance starts with its own separate
     * transport.
     */
    public WebService() {
        transport = new HttpTransport(null);
    }

    /**
     * Treats null and empty strings alike through TextUtils.isEmpty and throws an unchecked
     * RuntimeException before any request is built. String arguments bind to this overload at
     * compile time.
     */
    private void required(String param) {
        if (TextUtils.isEmpty(param))
            throw new RuntimeException("Required parameter");
    }

    /**
     * This overload rejects only null, and it receives the Integer, Long, List and model
     * arguments. A primitive argument such as gender or the long dateBirth is boxed and also binds
     * here.
     */
    private void required(Object param) {
        if (param == null)
            throw new RuntimeException("Required parameter");
    }

    /**
     * Posts email and password to the login path; an empty email or password throws before
     * anything is sent.
     */
    public SimpleResult authLogin(String email, String password) {
        required(email);
        required(password);
        NetworkResult response = transport.post(baseURL + SERVICE_AUTH_LOGIN,
                new BasicNameValuePair(PARAM_EMAIL, email),
                new BasicNameValuePair(PARAM_PASSWORD, password));
        // Every method in this class uses this pattern. A null from the transport means no
        // response and is returned as null. Otherwise the reply text from readStream goes to
        // JsonParser.unmarshalSafe with the expected result class.
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * Logs in with email and password and links a Facebook id in the same request; all four
     * arguments must be non-empty. The token goes out under the plain token key, not fbToken.
     */
    public SimpleResult authLoginAndLink(String email, String password, String facebookId, String token) {
        required(email);
        required(password);
        required(facebookId);
        required(token);
        NetworkResult response = transport.post(baseURL + SERVICE_AUTH_LOGIN_AND_LINK,
                new BasicNameValuePair(WebService.PARAM_EMAIL, email),
                new BasicNameValuePair(PARAM_PASSWORD, password),
                new BasicNameValuePair(WebService.PARAM_FACEBOOK_ID, facebookId),
                new BasicNameValuePair(PARAM_TOKEN, token));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * The email is optional: it is added only when it is non-null, so the form has two or three
     * fields. An empty but non-null email is still sent.
     */
    public SocialLoginResult authLoginFB(String facebookId, String token, String email) {
        required(facebookId);
        required(token);
        // A list is used here, not a fixed argument list, because the number of fields depends on
        // the email.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add((new BasicNameValuePair(PARAM_FACEBOOK_ID, facebookId)));
        params.add((new BasicNameValuePair(PARAM_TOKEN, token)));
        if(email != null) {
            params.add((new BasicNameValuePair(PARAM_EMAIL, email)));
        }
        NetworkResult response = transport.post(baseURL + SERVICE_AUTH_LOGIN_FB,
                (BasicNameValuePair[]) params.toArray(new BasicNameValuePair[params.size()]));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SocialLoginResult.class);
    }

    /**
     * Twitter login sends only the id and the token, with no optional email, unlike authLoginFB.
     */
    public SocialLoginResult authLoginTW(String twitterId, String token) {
        required(twitterId);
        required(token);
        NetworkResult response = transport.post(baseURL + SERVICE_AUTH_LOGIN_TW,
                new BasicNameValuePair(PARAM_TWITTER_ID, twitterId),
                new BasicNameValuePair(PARAM_TOKEN, token));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SocialLoginResult.class);
    }

    /**
     * Registers a new account. The names, email and password must be non-empty, while dateBirth
     * and gender are primitives checked through the Object overload. Each social id is optional;
     * when present, its token is added beside it, whatever the token's value.
     */
    public SimpleResult authRegister(String firstName, String lastName, String email,
                                     String password, long dateBirth, int gender, String facebookId,
                                     String fbToken, String twitterId, String twToken) {

        required(firstName);
        required(lastName);
        required(email);
        required(password);
        required(dateBirth);
        required(gender);

        // The field count varies from six, with no social ids, to ten, with both Facebook and
        // Twitter pairs.
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(PARAM_FIRST_NAME, firstName));
        params.add(new BasicNameValuePair(PARAM_LAST_NAME, lastName));
        params.add(new BasicNameValuePair(PARAM_EMAIL, email));
        params.add(new BasicNameValuePair(PARAM_PASSWORD, password));
        // The birth date goes out as the decimal text of the long, in whatever unit the caller
        // passes.
        params.add(new BasicNameValuePair(PARAM_DATE_BIRTH, Long.toString(dateBirth)));
        params.add(new BasicNameValuePair(PARAM_GENDER, Integer.toString(gender)));
        // The Facebook and Twitter blocks are independent, so one registration can carry neither,
        // one or both pairs.
        if (facebookId != null) {
            params.add(new BasicNameValuePair(PARAM_FACEBOOK_ID, facebookId));
            params.add(new BasicNameValuePair(PARAM_FB_TOKEN, fbToken));
        }
        if (twitterId != null) {
            params.add(new BasicNameValuePair(PARAM_TWITTER_ID, twitterId));
            params.add(new BasicNameValuePair(PARAM_TW_TOKEN, twToken));
        }
        NetworkResult response = transport.post(baseURL + SERVICE_AUTH_REGISTER,
                params.toArray(new BasicNameValuePair[params.size()]));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * A null session id is not an error here: no request is made, and null comes back, the same
     * value as a missing response. An empty, non-null id is still sent.
     */
    public SimpleResult authLogout(String sessionId) {
        SimpleResult res = null;
        if (sessionId != null) {
            NetworkResult response = transport.post(baseURL + SERVICE_AUTH_LOGOUT,
                    new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
            if (response == null)
                return null;
            res = JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
        }
        return res;
    }


    /**
     * Posts only the email to the forgot path.
     */
    public SimpleResult authForgot(String email) {
        required(email);
        NetworkResult response = transport.post(baseURL + SERVICE_AUTH_FORGOT,
                new BasicNameValuePair(PARAM_EMAIL, email));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * Reads the profile with GET, sending only the session id.
     */
    public ProfileResult profileGetInfo(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.get(baseURL + SERVICE_PROFILE_INFO,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        ProfileResult res = JsonParser.unmarshalSafe(response.readStream(), ProfileResult.class);
        return res;
    }

    /**
     * Reads relax or focus settings. The SettingsType picks the path, and both types parse into
     * BiofeedbackSettingsResult.
     */
    public BiofeedbackSettingsResult getBiofeedbackSettings(Constants.SettingsType actType, String sessionId) {
        required(sessionId);
        String url = baseURL;
        switch (actType) {
            case SETTINGS_RELAX:
                url += SERVICE_SETTINGS_RELAX;
                break;
            case SETTINGS_FOCUS:
                url += SERVICE_SETTINGS_FOCUS;
                break;
        }
        NetworkResult response = transport.get(url,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        BiofeedbackSettingsResult res = JsonParser.unmarshalSafe(response.readStream(), BiofeedbackSettingsResult.class);
        return res;
    }

    /**
     * Writes relax or focus settings with POST. Each Integer must be non-null, since each one is
     * turned into text with toString; the required checks throw first with their own message.
     */
    public SimpleResult updateBiofeedbackSettings(Constants.SettingsType actType, String sessionId,
                                                  Integer guidedSoundId, Integer guidedVoiceId,
                                                  Integer exerciseTime, Integer exerciseTarget, Integer breathingRate) {
        required(sessionId);
        required(guidedSoundId);
        required(guidedVoiceId);
        required(exerciseTime);
        required(exerciseTarget);
        required(breathingRate);
        String url = baseURL;
        switch (actType) {
            case SETTINGS_RELAX:
                url += SERVICE_SETTINGS_RELAX;
                break;
            case SETTINGS_FOCUS:
                url += SERVICE_SETTINGS_FOCUS;
                break;
        }
        // autosaveSession is fixed at 1 here and sits between the session id and the caller's
        // values.
        NetworkResult response = transport.post(url,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId),
                new BasicNameValuePair(PARAM_AUTOSAVE_SESSION, "1"),
                new BasicNameValuePair(PARAM_GUIDED_SOUND_ID, guidedSoundId.toString()),
                new BasicNameValuePair(PARAM_GUIDED_VOICE_ID, guidedVoiceId.toString()),
                new BasicNameValuePair(PARAM_EXERCISE_TIME, exerciseTime.toString()),
                new BasicNameValuePair(PARAM_EXERCISE_TARGET, exerciseTarget.toString()),
                new BasicNameValuePair(PARAM_BREATHING_RATE, breathingRate.toString()));
        if (response == null)
            return null;
        SimpleResult res = JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
        return res;
    }

    /**
     * Breathing settings have their own path and result class instead of going through
     * getBiofeedbackSettings.
     */
    public BreatheSettingsResult getBreatheSettings(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.get(baseURL + SERVICE_SETTINGS_BREATHING,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        BreatheSettingsResult res = JsonParser.unmarshalSafe(response.readStream(), BreatheSettingsResult.class);
        return res;
    }

    /**
     * Meditation settings likewise have their own path and MeditationSettingsResult.
     */
    public MeditationSettingsResult getMeditationSettings(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.get(baseURL + SERVICE_SETTINGS_MEDITATION,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        MeditationSettingsResult res = JsonParser.unmarshalSafe(response.readStream(), MeditationSettingsResult.class);
        return res;
    }

    /**
     * Breathing settings carry exerciseGoal and beginnerIntro instead of exercise time, target and
     * rate. toString on the String session id returns the same string.
     */
    public SimpleResult updateBreatheSettings(String sessionId, Integer guidedSoundId,
                                              Integer guidedVoiceId, Integer exerciseGoal, Integer beginnerIntro) {
        required(sessionId);
        required(guidedSoundId);
        required(guidedVoiceId);
        required(exerciseGoal);
        required(beginnerIntro);
        NetworkResult response = transport.post(baseURL + SERVICE_SETTINGS_BREATHING,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId.toString()),
                new BasicNameValuePair(PARAM_GUIDED_SOUND_ID, guidedSoundId.toString()),
                new BasicNameValuePair(PARAM_GUIDED_VOICE_ID, guidedVoiceId.toString()),
                new BasicNameValuePair(PARAM_EXERCISE_GOAL, exerciseGoal.toString()),
                new BasicNameValuePair(PARAM_BEGINNER_INTRO, beginnerIntro.toString()));
        if (response == null)
            return null;
        SimpleResult res = JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
        return res;
    }

    /**
     * The meditation settings fields are the breathing ones without beginnerIntro.
     */
    public SimpleResult updateMeditationSettings(String sessionId, Integer guidedSoundId,
                                                 Integer guidedVoiceId, Integer exerciseGoal) {
        required(sessionId);
        required(guidedSoundId);
        required(guidedVoiceId);
        required(exerciseGoal);
        NetworkResult response = transport.post(baseURL + SERVICE_SETTINGS_MEDITATION,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId.toString()),
                new BasicNameValuePair(PARAM_GUIDED_SOUND_ID, guidedSoundId.toString()),
                new BasicNameValuePair(PARAM_GUIDED_VOICE_ID, guidedVoiceId.toString()),
                new BasicNameValuePair(PARAM_EXERCISE_GOAL, exerciseGoal.toString()));
        if (response == null)
            return null;
        SimpleResult res = JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
        return res;
    }

    /**
     * Reads every reminder setting in one GET from /settings/allreminders.
     */
    public RemindersSettingsResult getRemindersSettings(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.get(baseURL + SERVICE_SETTINGS_REMINDERS,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        RemindersSettingsResult res = JsonParser.unmarshalSafe(response.readStream(), RemindersSettingsResult.class);
        return res;
    }

    public EmailPreferencesResult getEmailPreferences(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.get(baseURL + SERVICE_SETTINGS_EMAIL,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        EmailPreferencesResult res = JsonParser.unmarshalSafe(response.readStream(), EmailPreferencesResult.class);
        return res;
    }

    /**
     * Flattens the reminder list into indexed form keys and sends them in one PATCH. A null list
     * throws; an empty list sends only the session id. For each entry i it adds id, remindMe, type
     * and schedule, then one key per reminder day and one per reminder time.
     */
    public SimpleResult updateRemindersSettings(String sessionId, List<ReminderSettings> reminderSettings) {
        required(sessionId);
        required(reminderSettings);
        // The session id goes first, before any indexed keys.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        // Example: entry 0 with id 7, remindMe true, two days and one time yields
        // reminderSettings[0][id]=7 and reminderSettings[0][remindMe]=1. It then adds the type and
        // schedule keys, reminderSettings[0][reminderDays][0] and [1], and
        // reminderSettings[0][reminders][0][reminderTime].
        for (int i = 0; i < reminderSettings.size(); i++) {
            String index = Integer.toString(i);
            ReminderSettings settings = reminderSettings.get(i);
            params.add(new BasicNameValuePair(String.format(PARAM_REMINDER_TEMPLATE, index, PARAM_ID),
                    Integer.toString(settings.getId())));
            params.add(new BasicNameValuePair(String.format(PARAM_REMINDER_TEMPLATE, index,
                    "remindMe"), Integer.toString(settings.isRemindMe() ? 1 : 0)));
            params.add(new BasicNameValuePair(String.format(PARAM_REMINDER_TEMPLATE, index, TYPE),
                    Integer.toString(settings.getType())));
            params.add(new BasicNameValuePair(String.format(PARAM_REMINDER_TEMPLATE, index,
                    "schedule"), Integer.toString(settings.getSchedule())));
            // Days and times each use their own counter from 0, so their positions restart for
            // every entry.
            for (int j = 0; j < settings.getReminderDays().size(); j++) {
                String jStr = Integer.toString(j);
                String reminderDay = settings.getReminderDays().get(j);
                params.add(new BasicNameValuePair(String.format(PARAM_REMINDER_DAYS_TEMPLATE, index, jStr), reminderDay));
            }
            for (int j = 0; j < settings.getReminders().size(); j++) {
                String jStr = Integer.toString(j);
                // Only the time of each reminder object is sent; no other field of that object
                // goes into the form.
                String reminder = settings.getReminders().get(j).getReminderTime();
                params.add(new BasicNameValuePair(String.format(PARAM_REMINDER_TIME_TEMPLATE, index,
                        jStr), reminder));
            }
        }
        // Sent as PATCH to the same path that getRemindersSettings reads with GET.
        NetworkResult response = transport.patch(baseURL + SERVICE_SETTINGS_REMINDERS,
                params.toArray(new BasicNameValuePair[params.size()]));
        if (response == null)
            return null;
        SimpleResult res = JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
        return res;
    }

    /**
     * Sends email preferences in one PATCH: the daily and weekly flags as 1 or 0, the weekly day,
     * then each report day under reportDays[i]. With three report days the form gets reportDays[0]
     * through reportDays[2] after the four fixed fields. A null preferences object throws.
     */
    public SimpleResult updateEmailSettings(String sessionId, EmailPreferences emailPreferences) {
        required(sessionId);
        required(emailPreferences);
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        params.add(new BasicNameValuePair(PARAM_DAILY_REPORT, emailPreferences.isDailyReport() ? "1" : "0"));
        params.add(new BasicNameValuePair(PARAM_WEEKLY_REPORT, emailPreferences.isWeeklyReport() ? "1" : "0"));
        params.add(new BasicNameValuePair(PARAM_WEEKLY_REPORT_DAY, emailPreferences.getWeeklyReportDay()));
        for (int i = 0; i < emailPreferences.getReportDays().size(); i++) {
            String reminderDay = emailPreferences.getReportDays().get(i);
            params.add(new BasicNameValuePair(String.format(PARAM_DAY_TEMPLATE, Integer.toString(i)), reminderDay));
        }
        NetworkResult response = transport.patch(baseURL + SERVICE_SETTINGS_EMAIL,
                params.toArray(new BasicNameValuePair[params.size()]));
        if (response == null)
            return null;
        SimpleResult res = JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
        return res;
    }

    /**
     * Updates the profile with POST to the same path that profileGetInfo reads. dateBirth is a
     * Long and must be non-null, since Long.toString unboxes it.
     */
    public SimpleResult profileUpdateInfo(String sessionId, String firstName, String lastName, Long dateBirth, int gender) {
        required(sessionId);
        required(firstName);
        required(lastName);
        required(dateBirth);
        required(gender);
        NetworkResult response = transport.post(baseURL + SERVICE_PROFILE_INFO,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId),
                new BasicNameValuePair(PARAM_FIRST_NAME, firstName),
                new BasicNameValuePair(PARAM_LAST_NAME, lastName),
                new BasicNameValuePair(PARAM_DATE_BIRTH, Long.toString(dateBirth)),
                new BasicNameValuePair(PARAM_GENDER, Integer.toString(gender)));
        if (response == null)
            return null;
        SimpleResult res = JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
        return res;
    }

    /**
     * Reads history records of one type. The session id and lastUpdate are required, and
     * pageNumber is optional. The same type picks both the path and the class the reply is parsed
     * into, and the result is returned as RecordsResult.
     */
    public RecordsResult getHistory(Constants.HistoryType histType, String sessionId, Integer pageNumber, Integer lastUpdate) {
        required(sessionId);
        required(lastUpdate);
        String url = baseURL;
        switch (histType) {
            case STRESS:
                url += SERVICE_HISTORY_STRESS;
                break;
            case RELAX:
                url += SERVICE_HISTORY_RELAX;
                break;
            case FOCUS:
                url += SERVICE_HISTORY_FOCUS;
                break;
            case BREATHE:
                url += SERVICE_HISTORY_BREATHING;
                break;
            case MEDITATION:
                url += SERVICE_HISTORY_MEDITATION;
                break;
            case CAN:
                url += SERVICE_HISTORY_CAN;
                break;
        }
        // A list is used because the page number field is present or absent.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        params.add(new BasicNameValuePair(PARAM_LAST_UPDATE, lastUpdate.toString()));
        // A null pageNumber leaves the field out altogether instead of sending an empty value.
        if (pageNumber != null)
            params.add(new BasicNameValuePair(PARAM_PAGE_NUMBER, pageNumber.toString()));
        NetworkResult response = transport.get(url,
                params.toArray(new BasicNameValuePair[params.size()]));
        if (response == null)
            return null;
        // The reply is parsed with the class that matches the path chosen above; relax and focus
        // both parse into RelaxFocusResult.
        switch (histType) {
            case STRESS:
                return JsonParser.unmarshalSafe(response.readStream(), StressResult.class);
            case RELAX:
                return JsonParser.unmarshalSafe(response.readStream(), RelaxFocusResult.class);
            case FOCUS:
                return JsonParser.unmarshalSafe(response.readStream(), RelaxFocusResult.class);
            case BREATHE:
                return JsonParser.unmarshalSafe(response.readStream(), BreatheResult.class);
            case MEDITATION:
                return JsonParser.unmarshalSafe(response.readStream(), MeditationResult.class);
            case CAN:
                return JsonParser.unmarshalSafe(response.readStream(), CANResult.class);
            default:
                return null;
        }
    }

    /**
     * Uploads one local record to the history path for its integer type code; an unknown code
     * returns null before any request. The form comes from SyncParameters, which switches on the
     * same code.
     */
    public HistoryPostResult postHistoryItem(Synchronizable App) {
        required(App);
        String url = baseURL;
        // record type codes: 0 stress, 1 relax, 2 focus, 3 breathing, 4 meditation, 5 CAN
        switch (App.getType()) {
            case 0:
                url += SERVICE_HISTORY_STRESS;
                break;
            case 1:
                url += SERVICE_HISTORY_RELAX;
                break;
            case 2:
                url += SERVICE_HISTORY_FOCUS;
                break;
            case 3:
                url += SERVICE_HISTORY_BREATHING;
                break;
            case 4:
                url += SERVICE_HISTORY_MEDITATION;
                break;
            case 5:
                url += SERVICE_HISTORY_CAN;
                break;
            default:
                return null;
        }
        // A new SyncParameters is made for each call. As an inner class it is tied to this
        // WebService instance, and it reads the session id from the app preferences rather than
        // from an argument.
        NetworkResult response = transport.post(url, new SyncParameters().getParams(App));
        if (response == null)
            return null;
        HistoryPostResult res = JsonParser.unmarshalSafe(response.readStream(), HistoryPostResult.class);
        return res;
    }

    /**
     * Builds the POST form for one history record. Each builder casts the record to the model
     * class its type code names, so getType must match the record's real class or the cast throws
     * ClassCastException. Every builder starts with the session id, the server record id and the
     * datetime in seconds.
     */
    public class SyncParameters {
        /**
         * Returns null for a code outside 0 to 5, though postHistoryItem has already returned for
         * such codes before calling this.
         */
        public BasicNameValuePair[] getParams(Synchronizable App) {
            switch (App.getType()) {
                case 0:
                    return getStressParams(App);
                case 1:
                    return getRelaxParams(App);
                case 2:
                    return getFocusParams(App);
                case 3:
                    return getBreatheParams(App);
                case 4:
                    return getMeditationParams(App);
                case 5:
                    return getCanParams(App);
                default:
                    return null;
            }
        }

        /**
         * The stress form adds the stress value and the comment text. The datetime is sent in
         * whole seconds: a date of 1500000000123 ms becomes 1500000000, with integer division
         * dropping the rest.
         */
        private BasicNameValuePair[] getStressParams(Synchronizable App) {
            Stress record = (Stress) App;
            return new BasicNameValuePair[]{
                    new BasicNameValuePair(PARAM_SESSION_ID, TheApp.getApp().getPrefs().getSessionId()),
                    new BasicNameValuePair(PARAM_RECORD_ID, Integer.toString(record.getServerId())),
                    new BasicNameValuePair(PARAM_DATETIME, Long.toString(record.getDate().getTime() / 1000)),
                    new BasicNameValuePair(PARAM_STRESS, Integer.toString(record.getStress())),
                    new BasicNameValuePair(PARAM_COMMENT, record.getComment())
            };

        }

        /**
         * The relax form adds points, duration and the stress values at start and end, all as
         * decimal text.
         */
        private BasicNameValuePair[] getRelaxParams(Synchronizable App) {
            Relax record = (Relax) App;
            return new BasicNameValuePair[]{
                    new BasicNameValuePair(PARAM_SESSION_ID, TheApp.getApp().getPrefs().getSessionId()),
                    new BasicNameValuePair(PARAM_RECORD_ID, Integer.toString(record.getServerId())),
                    new BasicNameValuePair(PARAM_DATETIME, Long.toString(record.getDate().getTime() / 1000)),
                    new BasicNameValuePair(PARAM_POINTS, Integer.toString(record.getPoints())),
                    new BasicNameValuePair(PARAM_DURATION, Integer.toString(record.getDuration())),
                    new BasicNameValuePair(PARAM_STRESS_START, Integer.toString(record.getStressStart())),
                    new BasicNameValuePair(PARAM_STRESS_END, Integer.toString(record.getStressEnd())),
            };
        }

        /**
         * The focus form has the same fields as the relax form; only the cast class differs.
         */
        private BasicNameValuePair[] getFocusParams(Synchronizable App) {
            Focus record = (Focus) App;
            return new BasicNameValuePair[]{
                    new BasicNameValuePair(PARAM_SESSION_ID, TheApp.getApp().getPrefs().getSessionId()),
                    new BasicNameValuePair(PARAM_RECORD_ID, Integer.toString(record.getServerId())),
                    new BasicNameValuePair(PARAM_DATETIME, Long.toString(record.getDate().getTime() / 1000)),
                    new BasicNameValuePair(PARAM_POINTS, Integer.toString(record.getPoints())),
                    new BasicNameValuePair(PARAM_DURATION, Integer.toString(record.getDuration())),
                    new BasicNameValuePair(PARAM_STRESS_START, Integer.toString(record.getStressStart())),
                    new BasicNameValuePair(PARAM_STRESS_END, Integer.toString(record.getStressEnd())),
            };
        }

        /**
         * The breathing form sends the record's total time under the key total.
         */
        private BasicNameValuePair[] getBreatheParams(Synchronizable App) {
            Breathing record = (Breathing) App;
            return new BasicNameValuePair[]{
                    new BasicNameValuePair(PARAM_SESSION_ID, TheApp.getApp().getPrefs().getSessionId()),
                    new BasicNameValuePair(PARAM_RECORD_ID, Integer.toString(record.getServerId())),
                    new BasicNameValuePair(PARAM_DATETIME, Long.toString(record.getDate().getTime() / 1000)),
                    new BasicNameValuePair(PARAM_TOTAL, Integer.toString(record.getTotalTime())),
            };
        }

        /**
         * The meditation form matches the breathing form field for field, with a Meditation cast.
         */
        private BasicNameValuePair[] getMeditationParams(Synchronizable App) {
            Meditation record = (Meditation) App;
            return new BasicNameValuePair[]{
                    new BasicNameValuePair(PARAM_SESSION_ID, TheApp.getApp().getPrefs().getSessionId()),
                    new BasicNameValuePair(PARAM_RECORD_ID, Integer.toString(record.getServerId())),
                    new BasicNameValuePair(PARAM_DATETIME, Long.toString(record.getDate().getTime() / 1000)),
                    new BasicNameValuePair(PARAM_TOTAL, Integer.toString(record.getTotalTime())),
            };
        }

        /**
         * The CAN form sends the two ratios with Float.toString, so 1.25f becomes 1.25, and sends
         * rhr as an integer.
         */
        private BasicNameValuePair[] getCanParams(Synchronizable App) {
            CANTest record = (CANTest) App;
            return new BasicNameValuePair[]{
                    new BasicNameValuePair(PARAM_SESSION_ID, TheApp.getApp().getPrefs().getSessionId()),
                    new BasicNameValuePair(PARAM_RECORD_ID, Integer.toString(record.getServerId())),
                    new BasicNameValuePair(PARAM_DATETIME, Long.toString(record.getDate().getTime() / 1000)),
                    new BasicNameValuePair(PARAM_RATIO3015, Float.toString(record.getRatio3015())),
                    new BasicNameValuePair(PARAM_RATIOE1, Float.toString(record.getRatioE1())),
                    new BasicNameValuePair(PARAM_RHR, Integer.toString(record.getRhr()))
            };
        }
    }

    /**
     * Deletes one history record by server id, using the same type-to-path mapping as
     * postHistoryItem. Unlike the upload, it takes the session id from the caller. An unknown type
     * code returns null without a request.
     */
    public SimpleResult deleteHistoryItem(Synchronizable App, String sessionId) {
        required(sessionId);
        required(App);
        String url = baseURL;
        switch (App.getType()) {
            case 0:
                url += SERVICE_HISTORY_STRESS;
                break;
            case 1:
                url += SERVICE_HISTORY_RELAX;
                break;
            case 2:
                url += SERVICE_HISTORY_FOCUS;
                break;
            case 3:
                url += SERVICE_HISTORY_BREATHING;
                break;
            case 4:
                url += SERVICE_HISTORY_MEDITATION;
                break;
            case 5:
                url += SERVICE_HISTORY_CAN;
                break;
            default:
                return null;
        }
        // Only the session id and the server record id are sent; none of the record's other fields
        // are.
        NetworkResult response = transport.delete(url,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId),
                new BasicNameValuePair(PARAM_RECORD_ID, Integer.toString(App.getServerId())));
        if (response == null)
            return null;
        SimpleResult res = JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
        return res;
    }

    /**
     * Reads account details with GET, sending only the session id.
     */
    public AccountResult getAccountInfo(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.get(baseURL + SERVICE_ACCOUNT_INFO,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), AccountResult.class);
    }

    /**
     * Reads premium state from the path that postPremiumInfo writes.
     */
    public AccountPremiumResult getPremiumInfo(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.get(baseURL + SERVICE_ACCOUNT_PREMIUM,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), AccountPremiumResult.class);
    }

    /**
     * Posts purchase data. Only the session id is checked; the package name, product id and token
     * go into the form as given.
     */
    public AccountPremiumResult postPremiumInfo(String sessionId, String packageName, String productId, String token) {
        required(sessionId);
        NetworkResult response = transport.post(baseURL + SERVICE_ACCOUNT_PREMIUM,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId),
                new BasicNameValuePair(PARAM_PACKAGE_NAME, packageName),
                new BasicNameValuePair(PARAM_PRODUCT_ID, productId),
                new BasicNameValuePair(PARAM_PURCHASE_TOKEN, token));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), AccountPremiumResult.class);
    }

    /**
     * Reports the spent counts of four activities as decimal text; zero and negative values are
     * sent as they are. The reply parses into AccountPremiumResult, the same class the premium
     * calls use.
     */
    public AccountPremiumResult postAvailableCounts(String sessionId, int relaxCount, int focusCount,
                                                    int breathingCount, int meditationCount) {
        required(sessionId);
        NetworkResult response = transport.post(baseURL + SERVICE_UPDATE_TRIAL_COUNTS,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId),
                new BasicNameValuePair(PARAM_RELAX_COUNT, Integer.toString(relaxCount)),
                new BasicNameValuePair(PARAM_FOCUS_COUNT, Integer.toString(focusCount)),
                new BasicNameValuePair(PARAM_BREATHING_COUNT, Integer.toString(breathingCount)),
                new BasicNameValuePair(PARAM_MEDITATION_COUNT, Integer.toString(meditationCount)));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), AccountPremiumResult.class);
    }

    /**
     * Reads the available tests and parses them into AvailableTestsResult.
     */
    public AvailableTestsResult getAccountTests(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.get(baseURL + SERVICE_ACCOUNT_AVAILABLE_TESTS,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), AvailableTestsResult.class);
    }

    /**
     * Sends the same GET as getAccountTests but returns the raw reply text for the caller to
     * parse; null still means no response.
     */
    public String getAccountTestsNew(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.get(baseURL + SERVICE_ACCOUNT_AVAILABLE_TESTS,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        return response.readStream();
    }

    /**
     * Deletes the account with DELETE on the bare /account path, sending only the session id.
     */
    public SimpleResult deleteAccount(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.delete(baseURL + SERVICE_ACCOUNT,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * Changes the email: the current password goes with the new address, and all three values must
     * be non-empty.
     */
    public SimpleResult changeEmail(String sessionId, String password, String newEmail) {
        required(sessionId);
        required(password);
        required(newEmail);
        NetworkResult response = transport.post(baseURL + SERVICE_ACCOUNT_EMAIL,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId),
                new BasicNameValuePair(PARAM_PASSWORD, password),
                new BasicNameValuePair(PARAM_NEW_EMAIL, newEmail));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * Changes the password; the old and the new password must both be non-empty.
     */
    public SimpleResult changePassword(String sessionId, String oldPassword, String newPassword) {
        required(sessionId);
        required(oldPassword);
        required(newPassword);
        NetworkResult response = transport.post(baseURL + SERVICE_ACCOUNT_PASSWORD,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId),
                new BasicNameValuePair(PARAM_OLD_PASSWORD, oldPassword),
                new BasicNameValuePair(PARAM_NEW_PASSWORD, newPassword));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * Attaches a Facebook id to the session's account through the account path. This call sends a
     * session id, while authLoginFB does not.
     */
    public SimpleResult attachFbToAccount(String sessionId, String facebookId, String token) {
        required(sessionId);
        required(facebookId);
        required(token);
        NetworkResult response = transport.post(baseURL + SERVICE_ACCOUNT_LOGINFB,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId),
                new BasicNameValuePair(PARAM_FACEBOOK_ID, facebookId),
                new BasicNameValuePair(PARAM_TOKEN, token));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * The Twitter counterpart of attachFbToAccount: same fields, with twitterId in place of
     * facebookId.
     */
    public SimpleResult attachTwToAccount(String sessionId, String twitterId, String token) {
        required(sessionId);
        required(twitterId);
        required(token);
        NetworkResult response = transport.post(baseURL + SERVICE_ACCOUNT_LOGINTW,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId),
                new BasicNameValuePair(PARAM_TWITTER_ID, twitterId),
                new BasicNameValuePair(PARAM_TOKEN, token));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * Detaches Facebook; only the session id is sent.
     */
    public SimpleResult detachFbFromAccount(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.post(baseURL + SERVICE_ACCOUNT_LOGOUTFB,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * Detaches Twitter; only the session id is sent.
     */
    public SimpleResult detachTwFromAccount(String sessionId) {
        required(sessionId);
        NetworkResult response = transport.post(baseURL + SERVICE_ACCOUNT_LOGOUTTW,
                new BasicNameValuePair(PARAM_SESSION_ID, sessionId));
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), SimpleResult.class);
    }

    /**
     * Fetches audio data with a GET that carries no parameters and no session id.
     */
    public AudioResult getAudio() {
        NetworkResult response = transport.get(baseURL + SERVICE_GET_AUDIO);
        if (response == null)
            return null;
        return JsonParser.unmarshalSafe(response.readStream(), AudioResult.class);
    }
}
