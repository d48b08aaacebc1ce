/*
 * Reads health history from Google Fit and uploads it to a remote sync service as form posts.
 * googleFitSyncLog fetches the server's sync record. Its handler then either registers the device
 * through getGooleFitEnableButton, whose handler can rerun the sync log, or calls syncNow. syncNow
 * builds a DataReadRequest per metric, running from that metric's last sync time (or the enable
 * date) up to now, and passes it to readHistoryData. Each successful read goes to printData, which
 * picks the data type, extracts value and date lists, and hands them to a googleFit*Data uploader
 * that posts indexed form fields with the session id to one endpoint.
 */
package com.belveno.dev.mentallyapp.googlefit;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belveno.dev.mentallyapp.OkHttp.AsyncHttpRequest;
import com.belveno.dev.mentallyapp.OkHttp.AsyncResponseHandler;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.network.WebService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

public class GoogleFitData {
    /**
     * Each of these getters joins the Google Fit base URL from WebService with one service path.
     * The sync-log, enable and per-metric upload requests below post to these addresses.
     */
    public static String getDataSyncLog() {
        return WebService.baseURL_GFit + WebService.SERVICE_SYNC_LOG;
    }

    public static String getEnableButton() {
        return WebService.baseURL_GFit + WebService.SERVICE_BUTTON_ENABLE;
    }

    public static String getHeights() {
        return WebService.baseURL_GFit + WebService.SERVICE_HEIGHT;
    }

    public static String getWeights() {
        return WebService.baseURL_GFit + WebService.SERVICE_WEIGHT;
    }

    public static String getBloodPressure() {
        return WebService.baseURL_GFit + WebService.SERVICE_BLOOD_PRESSURE;
    }

    public static String getCalories() {
        return WebService.baseURL_GFit + WebService.SERVICE_CALORIES;
    }

    public static String getGlucose() {
        return WebService.baseURL_GFit + WebService.SERVICE_GLUCOSE;
    }

    public static String getHeartRate() {
        return WebService.baseURL_GFit + WebService.SERVICE_HEART_RATE;
    }

    public static String getSleepAnalysis() {
        return WebService.baseURL_GFit + WebService.SERVICE_SLEEP_ANALYSIS;
    }

    public static String getStepsCount() {
        return WebService.baseURL_GFit + WebService.SERVICE_STEPS_COUNT;
    }

    public static String getDistance() {
        return WebService.baseURL_GFit + WebService.SERVICE_WALKING_DISTANCE;
    }


    //DataSet creating for DataRequest and value is in Millisecond for time
    public DataSet createDataForRequest(DataType dataType, Integer dataSourceType, Float foodValue, Long startTime, Long endTime, TimeUnit timeUnit, Context context) {
        // The source is tagged with this app's package name, the caller's data type and the
        // caller's source type. Every point created from the set below therefore carries that data
        // type.
        DataSource dataSource =
                new DataSource.Builder()
                        .setAppPackageName(context.getPackageName())
                        .setDataType(dataType)
                        .setType(dataSourceType)
                        .build();

        // The set is bound to the source built above, so points made through createDataPoint
        // inherit its type and package.
        DataSet dataSet = DataSet.create(dataSource);
        // A single data point with the given time interval and float value.
        DataPoint dataPoint =
                dataSet
                        .createDataPoint()
                        .setTimeInterval(startTime, endTime, timeUnit)
                        .setFloatValues(foodValue);
        // The point is not part of the set until it is added here, so the returned set holds
        // exactly this one point. Its interval is startTime to endTime in the given timeUnit, and
        // foodValue fills its float field.
        dataSet.add(dataPoint);
        return dataSet;
    }

    /**
     * Records a weight at a single instant: start and end are both startTime in milliseconds, with
     * source type 0 passed through to createDataForRequest.
     */
    public DataSet getWeightDataSet(Float foodValue, Long startTime, Context context) {
        return createDataForRequest(DataType.TYPE_WEIGHT, 0, foodValue, startTime, startTime, TimeUnit.MILLISECONDS, context);
    }

    /**
     * Same single-instant layout as getWeightDataSet, for height. startTime serves as both ends of
     * the interval.
     */
    public DataSet getHeightDataSet(Float foodValue, Long startTime, Context context) {
        return createDataForRequest(DataType.TYPE_HEIGHT, 0, foodValue, startTime, startTime, TimeUnit.MILLISECONDS, context);
    }


    /**
     * Returns a {@link DataReadRequest} for height data in the given time range.
     */
    public static DataReadRequest readHeightData(Long startTime, Long endTime) {
        return new DataReadRequest.Builder()
                .read(DataType.TYPE_HEIGHT)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    //read weight data
    public static DataReadRequest readWeightData(Long startTime, Long endTime) {
        return new DataReadRequest.Builder()
                .read(DataType.TYPE_WEIGHT)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    //read  heart rate data
    public static DataReadRequest readHeartRateData(Long startTime, Long endTime) {
        return new DataReadRequest.Builder()
                .read(DataType.TYPE_HEART_RATE_BPM)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    //Read blood pressure data sample
    public static DataReadRequest readBloodPressureData(Long startTime, Long endTime) {
        return new DataReadRequest.Builder()
                .read(HealthDataTypes.TYPE_BLOOD_PRESSURE)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    //Read blood glucose data sample
    public static DataReadRequest readBloodGlucoseData(Long startTime, Long endTime) {
        return new DataReadRequest.Builder()
                .read(HealthDataTypes.TYPE_BLOOD_GLUCOSE)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    //Read steps count data
    public static DataReadRequest readStepCountData(Long startTime, Long endTime) {
        // enableServerQueries lets Google Fit answer from server-side history as well as on-device
        // data. This is the only DataReadRequest builder in this class that sets it.
        return new DataReadRequest.Builder()
                .read(DataType.TYPE_STEP_COUNT_DELTA)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .enableServerQueries()
                .build();
    }

    //read activity segment data
    public static DataReadRequest readActivityData(Long startTime, Long endTime) {
        // Activity segments are what syncNow reads for the sleep-analysis metric. printData turns
        // the points into SleepData entries through sleepAnalysisList.
        return new DataReadRequest.Builder()
                .read(DataType.TYPE_ACTIVITY_SEGMENT)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Builds a session read rather than a data read. It asks for sessions from every app in the
     * interval, with their activity-segment data, and includes server-side history. Its result is
     * a SessionReadResponse, which printData does not take.
     */
    public static SessionReadRequest readsleepData(Long startTime, Long endTime) {
        return new SessionReadRequest.Builder()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .read(DataType.TYPE_ACTIVITY_SEGMENT)
                .readSessionsFromAllApps()
                .enableServerQueries()
                .build();
    }

    //read calories data
    public static DataReadRequest readCaloriesData(Long startTime, Long endTime) {
        return new DataReadRequest.Builder()
                .read(DataType.TYPE_CALORIES_EXPENDED)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    //read Distance data
    public static DataReadRequest readDistanceData(Long startTime, Long endTime) {
        return new DataReadRequest.Builder()
                .read(DataType.TYPE_DISTANCE_DELTA)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Gives the same value as date.getTime(): the calendar is set to the date and read back as
     * epoch milliseconds.
     */
    public static Long startTime_(Date date) {
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(date);
        return startTime.getTimeInMillis();
    }


    /**
     * Returns epoch milliseconds exactly one week before now. The no-argument read methods use it
     * as the start of their default window.
     */
    public static Long startTime() {
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(new Date());
        startTime.add(Calendar.WEEK_OF_YEAR, -1);
        return startTime.getTimeInMillis();
    }

    /**
     * Returns the current time in epoch milliseconds. Every read that syncNow starts uses it as
     * the end of its range.
     */
    public static Long endTime() {
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(new Date());
        return endTime.getTimeInMillis();
    }


    /**
     * Each no-argument variant reads the last seven days up to the moment of the call, pairing
     * startTime() with endTime().
     */
    public static DataReadRequest readHeightData() {
        return readHeightData(startTime(), endTime());
    }

    public static DataReadRequest readWeightData() {
        return readWeightData(startTime(), endTime());
    }

    public static DataReadRequest readHeartRateData() {
        return readHeartRateData(startTime(), endTime());
    }

    public static DataReadRequest readBloodPressureData() {
        return readBloodPressureData(startTime(), endTime());
    }

    public static DataReadRequest readBloodGlucoseData() {
        return readBloodGlucoseData(startTime(), endTime());
    }

    public static DataReadRequest readStepCountData() {
        return readStepCountData(startTime(), endTime());
    }

    public static DataReadRequest readActivityData() {
        return readActivityData(startTime(), endTime());
    }

    public static DataReadRequest readDistanceData() {
        return readDistanceData(startTime(), endTime());
    }

    public static DataReadRequest readCaloriesData() {
        return readCaloriesData(startTime(), endTime());
    }


    /**
     * Finds the data type of the read result and posts its values to the matching service.
     */
    public static void printData(DataReadResponse dataReadResult, Context context) {
        // TYPE stays empty unless some point has one of the nine recognised type names. With an
        // empty response, or only unknown types, nothing is uploaded.
        String TYPE = "";
        if (dataReadResult.getDataSets().size() > 0) {
            // Every point is checked, and each match overwrites TYPE. A response mixing types is
            // therefore handled as the type of the last recognised point; the requests built in
            // this class each read a single type.
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                for (DataPoint dp : dataSet.getDataPoints()) {
                    if (dp.getDataType().getName().equals("com.google.height")) {
                        TYPE = "com.google.height";
                    } else if (dp.getDataType().getName().equals("com.google.weight")) {
                        TYPE = "com.google.weight";
                    } else if (dp.getDataType().getName().equals("com.google.step_count.delta")) {
                        TYPE = "com.google.step_count.delta";
                    } else if (dp.getDataType().getName().equals("com.google.heart_rate.bpm")) {
                        TYPE = "com.google.heart_rate.bpm";
                    } else if (dp.getDataType().getName().equals("com.google.blood_pressure")) {
                        TYPE = "com.google.blood_pressure";

                    } else if (dp.getDataType().getName().equals("com.google.blood_glucose")) {
                        TYPE = "com.google.blood_glucose";

                    } else if (dp.getDataType().getName().equals("com.google.activity.segment")) {
                        TYPE = "com.google.activity.segment";

                    } else if (dp.getDataType().getName().equals("com.google.calories.expended")) {
                        TYPE = "com.google.calories.expended";

                    } else if (dp.getDataType().getName().equals("com.google.distance.delta")) {
                        TYPE = "com.google.distance.delta";

                    }
                }
            }
            // Each branch builds its value list and date list from the same response, so index i
            // in both lists refers to the same data point. Blood pressure and glucose are the
            // exceptions, where values come from named fields.
            if (TYPE.equals("com.google.height")) {

                googleFitHeightData(heightList(dataReadResult), activityDate(dataReadResult), context);

            } else if (TYPE.equals("com.google.weight")) {

                // Weight, steps, heart rate and calories reuse heightList. It collects the text of
                // every field of every point, so it suits any one-field type.
                googleFitWeightData(heightList(dataReadResult), activityDate(dataReadResult), context);
            } else if (TYPE.equals("com.google.step_count.delta")) {

                googleFitStepsData(heightList(dataReadResult), activityDate(dataReadResult), context);
            } else if (TYPE.equals("com.google.heart_rate.bpm")) {

                googleFitHeartRateData(heightList(dataReadResult), activityDate(dataReadResult), context);
            } else if (TYPE.equals("com.google.blood_pressure")) {

                // Systolic and diastolic come from two separate filtered walks over the same
                // response. The uploader joins them to dates only by position.
                googleFitBloodPressureData(systolicList(dataReadResult), diastolicList(dataReadResult), activityDate(dataReadResult), context);

            } else if (TYPE.equals("com.google.blood_glucose")) {

                googleFitGlucoseData(glucoseList(dataReadResult), activityDate(dataReadResult), context);
            } else if (TYPE.equals("com.google.calories.expended")) {

                googleFitCaloriesData(heightList(dataReadResult), activityDate(dataReadResult), context);
            } else if (TYPE.equals("com.google.activity.segment")) {

                // Sleep entries carry their own start and end text, so no date list is built. An
                // empty result sends no request at all.
                final ArrayList<SleepData> strings = sleepAnalysisList(dataReadResult);
                if (strings != null && !strings.isEmpty()) {
                    googleFitSleepAnalysisData(strings, context);
                }
            } else if (TYPE.equals("com.google.distance.delta")) {

                // DistanceList is used here instead of heightList, so the posted values are the
                // scaled numbers rather than the raw field text.
                googleFitDistanceData(DistanceList(dataReadResult), activityDate(dataReadResult), context);
            }
        }
    }


    //Get activity date
    private static ArrayList<String> activityDate(DataReadResponse dataReadResult) {
        String date3 = null;
        // The date text uses the device's default time zone and locale. The uploaders send
        // syncDate as UTC wall-clock text, so the two differ by the device's offset.
        DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm:ss");
        // The list holds one entry per point that parses, in data-set order and then point order,
        // the same order the value lists walk.
        ArrayList<String> date = new ArrayList<>();
        for (DataSet dataSet : dataReadResult.getDataSets()) {
            for (int i = 0; i < dataSet.getDataPoints().size(); i++) {
                // Only each point's end time is used. For an interval type such as step count or
                // distance, the date sent is when the interval ended.
                String date2 = dateFormat.format(dataSet.getDataPoints().get(i).getEndTime(TimeUnit.MILLISECONDS));
                // Re-parsed with the pattern it was formatted with; a failed parse skips the point.
                SimpleDateFormat sourceFormat = new SimpleDateFormat("MMM d, yyyy HH:mm:ss");//this format changeable
                try {
                    Date parsed = sourceFormat.parse(date2);
                    // The final text is yyyy-MM-dd HH:mm:ss, the form parseDate expects when
                    // googleFitStepsData groups entries by day.
                    SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String result = destFormat.format(parsed);
                    System.out.println(result);
                    date3 = result;
                    date.add(date3);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
        return date;
    }


    //Get activity start times
    private static ArrayList<String> activityStartTime(DataReadResponse dataReadResult) {
        String stime = null;
        DateFormat dateFormat = SimpleDateFormat.getTimeInstance();
        ArrayList<String> startTime = new ArrayList<>();
        for (DataSet dataSet : dataReadResult.getDataSets()) {
            for (int i = 0; i < dataSet.getDataPoints().size(); i++) {
                stime = dateFormat.format(dataSet.getDataPoints().get(i).getStartTime(TimeUnit.MILLISECONDS));
                startTime.add(stime);
                Log.e("TAg", stime);
            }
        }
        return startTime;
    }

    /**
     * Formats an epoch time as UTC wall-clock text. parseTimeDefaultToUTC shifts the Date so that
     * formatting it in the local zone prints the UTC clock. At UTC+2, an instant at 14:00:00 local
     * becomes text ending in 12:00:00.
     */
    public static String parseTime(long timestamp) {
        //From Long to Date
        Date date = new Date(timestamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(parseTimeDefaultToUTC(date));

    }

    /**
     * Parses local-zone text and returns a Date shifted the same way, so the Date's local
     * rendering shows the UTC clock of the parsed moment. Text that does not parse yields the
     * current time instead of an exception.
     */
    public static Date parseTime(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return parseTimeDefaultToUTC(simpleDateFormat.parse(timestamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * Formats the instant as GMT text and parses that text back in the default zone, which moves
     * it by the zone offset. With a +02:00 offset, the instant shown locally as 14:00:00 comes
     * back as the instant shown locally as 12:00:00. Seconds are the finest unit kept, so
     * milliseconds are dropped. Any failure returns the current time.
     */
    public static Date parseTimeDefaultToUTC(Date date) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(simpleDateFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Returns the current time as UTC wall-clock text. Every uploader sends this as syncDate, and
     * the enable request sends it as enableDate.
     */
    public static String currentDateUTC() {
        Date date = new Date();
        return parseTime(date.getTime());
    }

    /**
     * Returns the current time as local wall-clock text in the same pattern, with no zone shift.
     * syncNow passes it to getTime only inside log messages.
     */
    public static String currentDateDefault() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(date);
    }


    //post request list for height and weight .....
    private static ArrayList<String> heightList(DataReadResponse dataReadResult) {
        // Entries follow data-set order, then point order, then the type's field order, and
        // String.valueOf renders each Value as text. A type with one field gives exactly one entry
        // per point, which keeps index i in step with activityDate.
        final ArrayList<String> height = new ArrayList<>();
        for (DataSet dataSet : dataReadResult.getDataSets()) {
            for (DataPoint dp : dataSet.getDataPoints()) {
                for (Field field : dp.getDataType().getFields()) {
                    height.add(String.valueOf(dp.getValue(field)));
                }
            }
        }
        return height;
    }

    private static ArrayList<String> DistanceList(DataReadResponse dataReadResult) {
        // Walks data sets, points and fields in the same order as heightList, so each distance
        // stays at the position of its point.
        final ArrayList<String> strings = new ArrayList<>();
        for (DataSet dataSet : dataReadResult.getDataSets()) {
            for (DataPoint dp : dataSet.getDataPoints()) {
                for (Field field : dp.getDataType().getFields()) {
                    // Each field value, in metres, is multiplied by 0.001 to give kilometres. For
                    // example, 12,000 becomes 12.0.
                    Double qrPresent = Double.parseDouble(dp.getValue(field).toString());
                    strings.add(String.valueOf(qrPresent * 0.001));
                }
            }
        }
        return strings;
    }


    //post request list for blood pressure.....
    private static ArrayList<String> systolicList(DataReadResponse dataReadResult) {
        // A point contributes only through its field named blood_pressure_systolic. The other
        // fields of the blood-pressure type are skipped.
        ArrayList<String> strings = new ArrayList<>();
        for (DataSet dataSet : dataReadResult.getDataSets()) {
            for (DataPoint dp : dataSet.getDataPoints()) {
                for (Field field : dp.getDataType().getFields()) {
                    if (field.getName().equals("blood_pressure_systolic")) {
                        strings.add(String.valueOf(dp.getValue(field)));
                    }

                }
            }
        }
        return strings;
    }

    private static ArrayList<String> diastolicList(DataReadResponse dataReadResult) {
        // Mirrors systolicList, keeping only the field named blood_pressure_diastolic so the two
        // lists line up point by point.
        ArrayList<String> strings = new ArrayList<>();
        for (DataSet dataSet : dataReadResult.getDataSets()) {
            for (DataPoint dp : dataSet.getDataPoints()) {
                for (Field field : dp.getDataType().getFields()) {
                    if (field.getName().equals("blood_pressure_diastolic")) {
                        strings.add(String.valueOf(dp.getValue(field)));
                    }

                }
            }
        }
        return strings;
    }

    private static ArrayList<String> glucoseList(DataReadResponse dataReadResult) {
        // Keeps only the field named blood_glucose_level; the other fields of each glucose point
        // add nothing.
        ArrayList<String> strings = new ArrayList<>();
        for (DataSet dataSet : dataReadResult.getDataSets()) {
            for (DataPoint dp : dataSet.getDataPoints()) {
                for (Field field : dp.getDataType().getFields()) {
                    if (field.getName().equals("blood_glucose_level")) {
                        strings.add(String.valueOf(dp.getValue(field)));
                    }
                }
            }
        }
        return strings;
    }

    //log the status of a sleep session read

    private static void sleepAnalysisList(SessionReadResponse dataReadResult) {
        Log.e("sleepData", dataReadResult.getStatus().toString());
    }


    private static void dumpDataSet(DataSet dataSet) {

        DateFormat dateFormat = SimpleDateFormat.getTimeInstance();

        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.i("sleep", "Data point:");
            Log.i("sleep", "\tType: " + dp.getDataType().getName());
            Log.i("sleep", "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("sleep", "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));

            for (Field field : dp.getDataType().getFields()) {
                if (dp.getOriginalDataSource().getAppPackageName().toString().contains("sleep")) {
                    if (field.getName().contains("duration")) {
                        int value = dp.getValue(field).asInt();
                        float result = (float) (Math.round(value * 2.778 * 1e-07 * 10.0) / 10.0);
                        Log.i("sleep", "\tField: " + "Sleep duration in h " + result);
                    }
                }
                Log.i("sleep", "\tField: " + field.getName() + " Value: " + dp.getValue(field));
            }
        }
    }

    //post request list for sleep analysis .....
    private static ArrayList<SleepData> sleepAnalysisList(DataReadResponse dataReadResult) {
        // convertTimeToDate parses the start and end text back with the same pattern.
        DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm:ss"); // gives date along with time

        ArrayList<SleepData> sleepData = new ArrayList<>();
        sleepData.clear();
        for (DataSet dataSet : dataReadResult.getDataSets()) {
            for (DataPoint dp : dataSet.getDataPoints()) {
                // The body runs once per field of the point. Each candidate entry combines the
                // point's start and end with that field's value.
                for (Field field : dp.getDataType().getFields()) {

                    Value val = dp.getValue(field);

                    // Start and end are formatted in the default zone and locale.
                    // convertTimeToDate uses the same defaults when it reads them back, so month
                    // names round-trip on the same device.
                    String start = dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS));
                    String end = dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS));
                    Date eStartDate = new Date(TimeUnit.MINUTES.toMillis(dp.getEndTime(TimeUnit.MILLISECONDS)));
                    // The difference is the full end time minus start time, in whole minutes.
                    String diffTime = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(dp.getEndTime(TimeUnit.MILLISECONDS) - dp.getStartTime(TimeUnit.MILLISECONDS)));
                    Log.e("sleepAnalysisList", val.toString() + " " + start + end);
                    Log.e("sleepAnalysisList", dp.getEndTime(TimeUnit.MILLISECONDS) + " " + dp.getStartTime(TimeUnit.MILLISECONDS));
                    Log.e("sleepAnalysisList", SimpleDateFormat.getTimeInstance().format(dp.getStartTime(TimeUnit.MILLISECONDS)) + "/" + SimpleDateFormat.getTimeInstance().format(dp.getEndTime(TimeUnit.MILLISECONDS)));
                    Log.e("sleepAnalysisList diffTime", diffTime);
                    Log.e("sleepAnalysisList value", val.toString());
                    // Segments whose duration rounds to zero minutes are left out.
                    if (!diffTime.equals("0")) {
                        // Values are compared as text. 72, 110 and 111 become "asleep", 109, 112
                        // and 3 become "in_bed", and any other value adds nothing. For a 95,000 ms
                        // segment with value 109, diffTime is "1", because the minutes truncate,
                        // and one in_bed entry is added; a 59,999 ms segment gives "0" and is
                        // dropped.
                        if (val.toString().equals("72")) {
                            final SleepData sleepData1 = setSleepData("asleep", start, end, diffTime);
                            sleepData.add(sleepData1);
                        } else if (val.toString().equals("110")) {
                            final SleepData sleepData1 = setSleepData("asleep", start, end, diffTime);
                            sleepData.add(sleepData1);
                        } else if (val.toString().equals("109")) {
                            final SleepData sleepData1 = setSleepData("in_bed", start, end, diffTime);
                            sleepData.add(sleepData1);
                        } else if (val.toString().equals("112")) {
                            final SleepData sleepData1 = setSleepData("in_bed", start, end, diffTime);
                            sleepData.add(sleepData1);
                        } else if (val.toString().equals("3")) {
                            final SleepData sleepData1 = setSleepData("in_bed", start, end, diffTime);
                            sleepData.add(sleepData1);
                        } else if (val.toString().equals("111")) {
                            final SleepData sleepData1 = setSleepData("asleep", start, end, diffTime);
                            sleepData.add(sleepData1);
                        }
                    }
                }
            }
        }
        return sleepData;
    }

    /**
     * Holds one sleep entry ready to post. status is asleep or in_bed, startDate and endDate are
     * yyyy-MM-dd HH:mm:ss text or null, and totalTime is the length in whole minutes as text.
     */
    public static class SleepData {
        String totalTime;
        String startDate;
        String endDate;
        String status;
    }


    /**
     * Copies status and minutes as given and converts both times from the MMM d, yyyy HH:mm:ss
     * text to the posted pattern. A time that fails to convert leaves its field null.
     */
    public static SleepData setSleepData(String status, String startDate, String endDate, String totalTime) {
        SleepData data = new SleepData();
        data.status = status;
        data.startDate = convertTimeToDate(startDate);
        data.endDate = convertTimeToDate(endDate);
        data.totalTime = totalTime;
        return data;
    }

    public static String convertTimeToDate(String date2) {
        // Expects the same "MMM d, yyyy HH:mm:ss" text that sleepAnalysisList formats. It returns null if the text does not parse.
        SimpleDateFormat sourceFormat = new SimpleDateFormat("MMM d, yyyy HH:mm:ss");
        String result = null;
        try {
            Date parsed = sourceFormat.parse(date2);
            SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            result = destFormat.format(parsed);
            System.out.println(result);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    //read data form google fit...
    public static Task<DataReadResponse> readHistoryData(GoogleSignInAccount account, Context context, DataReadRequest readRequest) {
        // Invoke the History API to fetch the data with the query
        return Fitness.getHistoryClient(context, account)
                .readData(readRequest)
                .addOnSuccessListener(
                        dataReadResponse -> {
                            // Uploading happens inside this success callback. syncNow's calls
                            // therefore return before any data is posted, and the replies of its
                            // reads can arrive and be posted in any order.
                            printData(dataReadResponse, context);
                        })
                .addOnFailureListener(
                        e -> Log.e("TAG", "There was a problem reading the data.", e));
    }


    /**
     * Reads UTC text into epoch milliseconds, the unit the read ranges above take directly. Text
     * that does not parse gives 0, so the read built from it starts at the epoch.
     */
    public static long convertUTCtoDefault(String dateUTC) {
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        destFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        long timeInMilliseconds = 0;
        try {
            Date date = destFormat.parse(dateUTC);

            destFormat.setTimeZone(TimeZone.getDefault());
            timeInMilliseconds = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    /**
     * Parses local text to epoch milliseconds, or 0 on failure, and passes that through
     * parseTimeUTCtoDefault. syncNow uses the result only in log messages.
     */
    public static long getTime(String date) {

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            Date mDate = sf.parse(date);
            millis = mDate.getTime();

            System.out.println("Date in milli :: " + millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parseTimeUTCtoDefault(millis).getTime();
    }


    /**
     * Formats and parses with one formatter in the default zone, so the instant is not shifted.
     * The round trip through the locale's default pattern drops whatever that pattern does not
     * print. Any failure returns the current time.
     */
    public static Date parseTimeUTCtoDefault(long timestamp) {
        try {
            Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            gmtCalendar.setTimeInMillis(timestamp);
            Date date = gmtCalendar.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
            simpleDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
            return simpleDateFormat.parse(simpleDateFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
            return new Date();
        }
    }


    /**
     * First step of a sync: it posts the session id and lets SyncLogHandler choose between
     * enabling the device and reading data.
     */
    public static void googleFitSyncLog(Context context) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());

        AsyncHttpRequest.newRequestPost(formBody.build(), getDataSyncLog()).enqueue(new SyncLogHandler(context));
    }

    /**
     * Registers the device with the current UTC time as enableDate. When syncAfterEnable is set,
     * the handler calls googleFitSyncLog again after the server replies, so a sync follows the
     * enable.
     */
    public static void getGooleFitEnableButton(Context context, boolean syncAfterEnable) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());
        Log.e("CurrentDate", currentDateUTC());
        formBody.add("enableDate", currentDateUTC());
        formBody.add("type", "android");
        formBody.add("device_name ", Build.MODEL);

        AsyncHttpRequest.newRequestPost(formBody.build(), getEnableButton())
                .enqueue(new GooleFitEnableHandler(context, syncAfterEnable));
    }

    /**
     * Nothing is read when body.data is null. Each metric sits in its own try block, so an
     * exception in one, such as trim on a null field, still lets the remaining metrics run.
     */
    public static void syncNow(DataSyncLogModel body, Context context) {
        Log.e("syncNow", "syncNow");
        if (body.data != null) {

            try {
                // Each metric picks its start the same way: its own sync time, unless that text
                // equals the all-zero date string, in which case enableddate is used. Either is
                // read as UTC, and every range ends at the current time.
                if (!body.data.height.trim().equals("0000-00-00 00:00:00")) {
                    // The account passed to every read is the one GoogleSignIn reports as last
                    // signed in on this device.
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readHeightData(convertUTCtoDefault(body.data.height), endTime()));
                    Log.e("tag", new Date(getTime(body.data.height)).toString() + new Date(getTime(currentDateDefault())).toString());

                } else {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readHeightData(convertUTCtoDefault(body.data.enableddate), endTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!body.data.weight.trim().equals("0000-00-00 00:00:00")) {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readWeightData(convertUTCtoDefault(body.data.weight), endTime()));

                    Log.e("weight", new Date(convertUTCtoDefault(body.data.weight)).toString() + new Date(getTime(currentDateDefault())).toString());
                } else {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readWeightData(convertUTCtoDefault(body.data.enableddate), endTime()));
                    Log.e("weight", new Date(getTime(body.data.enableddate)).toString() + " " + new Date(getTime(currentDateDefault())).toString());


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!body.data.calories.trim().equals("0000-00-00 00:00:00")) {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readCaloriesData(convertUTCtoDefault(body.data.calories), endTime()));

                    Log.e("calories", "" + (getTime(body.data.calories) + getTime(currentDateDefault())));
                } else {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readCaloriesData(convertUTCtoDefault(body.data.enableddate), endTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!body.data.stepscount.trim().equals("0000-00-00 00:00:00")) {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readStepCountData(convertUTCtoDefault(body.data.stepscount), endTime()));
                    Log.e("stepscount", "" + (getTime(body.data.stepscount) + getTime(currentDateDefault())));
                } else {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readStepCountData(convertUTCtoDefault(body.data.enableddate), endTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!body.data.heartrate.trim().equals("0000-00-00 00:00:00")) {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readHeartRateData(convertUTCtoDefault(body.data.heartrate), endTime()));
                    Log.e("heartrate", "" + (getTime(body.data.heartrate) + getTime(currentDateDefault())));

                } else {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readHeartRateData(convertUTCtoDefault(body.data.enableddate), endTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!body.data.sleepanalysis.trim().equals("0000-00-00 00:00:00")) {
                    // The sleep-analysis metric reads activity segments with a data read, not
                    // readsleepData's session read. printData routes these segments to
                    // sleepAnalysisList.
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readActivityData(convertUTCtoDefault(body.data.sleepanalysis), endTime()));
                    Log.e("sleepanalysis", "" + (getTime(body.data.sleepanalysis) + getTime(currentDateDefault())));
                } else {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readActivityData(convertUTCtoDefault(body.data.enableddate), endTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!body.data.bloodpressure.trim().equals("0000-00-00 00:00:00")) {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readBloodPressureData(convertUTCtoDefault(body.data.bloodpressure), endTime()));
                    Log.e("bloodpressure", "" + (getTime(body.data.bloodpressure) + getTime(currentDateDefault())));
                } else {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readBloodPressureData(convertUTCtoDefault(body.data.enableddate), endTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!body.data.glucose.trim().equals("0000-00-00 00:00:00")) {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readBloodGlucoseData(convertUTCtoDefault(body.data.glucose), endTime()));
                    Log.e("glucose", "" + (getTime(body.data.glucose) + getTime(currentDateDefault())));
                } else {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readBloodGlucoseData(convertUTCtoDefault(body.data.enableddate), endTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!body.data.walkingdistance.trim().equals("0000-00-00 00:00:00")) {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readDistanceData(convertUTCtoDefault(body.data.walkingdistance), endTime()));
                    Log.e("walkingdistance", "" + (getTime(body.data.walkingdistance) + getTime(currentDateDefault())));
                } else {
                    readHistoryData(GoogleSignIn.getLastSignedInAccount(context), context, readDistanceData(convertUTCtoDefault(body.data.enableddate), endTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts each value as data[i][height] and each date as data[i][activityDate], so index i ties
     * a value to its date. Null or empty lists still send the request, carrying only the session
     * id and syncDate.
     */
    public static void googleFitHeightData(ArrayList<String> height, ArrayList<String> activityDate, Context context) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());
        formBody.add("syncDate", currentDateUTC());

        if (height != null) {
            for (int i = 0; i < height.size(); i++) {
                try {
                    // Each add has its own catch, so one failing entry does not stop the rest of
                    // the loop.
                    formBody.add("data[" + i + "][height]", height.get(i));
                    Log.e("data[" + i + "][height]", height.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (activityDate != null) {
            for (int i = 0; i < activityDate.size(); i++) {
                try {
                    formBody.add("data[" + i + "][activityDate]", activityDate.get(i));
                    Log.e("data[" + i + "][activityDate]", activityDate.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // heightDataHandler only logs the reply; nothing here waits on it.
        AsyncHttpRequest.newRequestPost(formBody.build(), getHeights()).enqueue(new GoogleFitData.heightDataHandler(context));
    }


    /**
     * Reformats text from one pattern to another in the default locale. Text that does not parse
     * yields an empty string.
     */
    public static String parseDate(String time, String input, String output) {
        SimpleDateFormat ipFormat = new SimpleDateFormat(input, Locale.getDefault());
        try {
            Date date = ipFormat.parse(time);
            SimpleDateFormat opFormat = new SimpleDateFormat(output, Locale.getDefault());
            return opFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean matchSyncDate(String date1, String date2) {
        return true;
    }

    /**
     * Keeps only the day part of yyyy-MM-dd HH:mm:ss text. googleFitStepsData uses it as its
     * grouping key, so every unparsable date falls under the empty key.
     */
    public static String parseDate(String time) {
        return parseDate(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
    }


    /**
     * Uses the same form layout as the height upload, with values under data[i][weight], and posts
     * to the weight endpoint.
     */
    public static void googleFitWeightData(ArrayList<String> weight, ArrayList<String> activityDate, Context context) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());
        formBody.add("syncDate", currentDateUTC());

        if (weight != null) {
            for (int i = 0; i < weight.size(); i++) {
                try {
                    formBody.add("data[" + i + "][weight]", weight.get(i));
                    Log.e("data[" + i + "][weight]", weight.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (activityDate != null) {
            for (int i = 0; i < activityDate.size(); i++) {
                try {
                    formBody.add("data[" + i + "][activityDate]", activityDate.get(i));
                    Log.e("data[" + i + "][activityDate]", activityDate.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        AsyncHttpRequest.newRequestPost(formBody.build(), getWeights()).enqueue(new weightDataHandler(context));
    }


    /**
     * Systolic, diastolic and date lists are written in three passes under data[i][systolic],
     * data[i][diastolic] and data[i][activityDate]. The three lists must be in the same point
     * order for entry i to describe one reading.
     */
    public static void googleFitBloodPressureData(ArrayList<String> systolic, ArrayList<String> diastolic, ArrayList<String> activityDate, Context context) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());
        formBody.add("syncDate", currentDateUTC());

        if (systolic != null) {
            for (int i = 0; i < systolic.size(); i++) {
                try {
                    formBody.add("data[" + i + "][systolic]", systolic.get(i));
                    Log.e("data[" + i + "][systolic]", systolic.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (diastolic != null) {
            for (int i = 0; i < diastolic.size(); i++) {
                try {
                    formBody.add("data[" + i + "][diastolic]", diastolic.get(i));
                    Log.e("data[" + i + "][diastolic]", diastolic.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (activityDate != null) {
            for (int i = 0; i < activityDate.size(); i++) {
                try {
                    formBody.add("data[" + i + "][activityDate]", activityDate.get(i));
                    Log.e("data[" + i + "][activityDate]", activityDate.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        AsyncHttpRequest.newRequestPost(formBody.build(), getBloodPressure())
                .enqueue(new BloodPressureDataHandler(context));
    }


    /**
     * Calorie values come from heightList, so data[i][calories] holds each point's field text next
     * to data[i][activityDate].
     */
    public static void googleFitCaloriesData(ArrayList<String> calories, ArrayList<String> activityDate, Context context) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());
        formBody.add("syncDate", currentDateUTC());

        if (calories != null) {
            for (int i = 0; i < calories.size(); i++) {
                try {
                    formBody.add("data[" + i + "][calories]", calories.get(i));
                    Log.e("data[" + i + "][calories]", calories.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (activityDate != null) {
            for (int i = 0; i < activityDate.size(); i++) {
                try {
                    formBody.add("data[" + i + "][activityDate]", activityDate.get(i));
                    Log.e("data[" + i + "][activityDate]", activityDate.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        AsyncHttpRequest.newRequestPost(formBody.build(), getCalories()).enqueue(new CaloriesDataHandler(context));
    }

    /**
     * The calories parameter carries the kilometre values from DistanceList. They are sent under
     * data[i][walkingDistance] with the matching dates.
     */
    public static void googleFitDistanceData(ArrayList<String> calories, ArrayList<String> activityDate, Context context) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());
        formBody.add("syncDate", currentDateUTC());

        if (calories != null) {
            for (int i = 0; i < calories.size(); i++) {
                try {
                    formBody.add("data[" + i + "][walkingDistance]", calories.get(i));
                    Log.e("data[" + i + "][walkingDistance]", calories.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (activityDate != null) {
            for (int i = 0; i < activityDate.size(); i++) {
                try {
                    formBody.add("data[" + i + "][activityDate]", activityDate.get(i));
                    Log.e("data[" + i + "][activityDate]", activityDate.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        AsyncHttpRequest.newRequestPost(formBody.build(), getDistance()).enqueue(new DistanceDataHandler(context));
    }

    /**
     * The calories parameter carries glucose levels from glucoseList. They are sent as
     * data[i][glucose] and paired with dates by index.
     */
    public static void googleFitGlucoseData(ArrayList<String> calories, ArrayList<String> activityDate, Context context) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());
        formBody.add("syncDate", currentDateUTC());

        if (calories != null) {
            for (int i = 0; i < calories.size(); i++) {
                try {
                    formBody.add("data[" + i + "][glucose]", calories.get(i));
                    Log.e("data[" + i + "][glucose]", calories.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (activityDate != null) {
            for (int i = 0; i < activityDate.size(); i++) {
                try {
                    formBody.add("data[" + i + "][activityDate]", activityDate.get(i));
                    Log.e("data[" + i + "][activityDate]", activityDate.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        AsyncHttpRequest.newRequestPost(formBody.build(), getGlucose()).enqueue(new GlucoseDataHandler(context));
    }

    /**
     * The calories parameter carries heart-rate text from heightList. It is sent as
     * data[i][heartrate], with dates at the same index.
     */
    public static void googleFitHeartRateData(ArrayList<String> calories, ArrayList<String> activityDate, Context context) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());
        formBody.add("syncDate", currentDateUTC());

        if (calories != null) {
            for (int i = 0; i < calories.size(); i++) {
                try {
                    formBody.add("data[" + i + "][heartrate]", calories.get(i));
                    Log.e("data[" + i + "][heartrate]", calories.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (activityDate != null) {
            for (int i = 0; i < activityDate.size(); i++) {
                try {
                    formBody.add("data[" + i + "][activityDate]", activityDate.get(i));
                    Log.e("data[" + i + "][activityDate]", activityDate.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        AsyncHttpRequest.newRequestPost(formBody.build(), getHeartRate()).enqueue(new HeartRateDataHandler(context));
    }

    /**
     * printData calls this only with a non-empty list. Each entry fills four keys at one index, so
     * no separate date list is needed, and the minutes go under total_time.
     */
    public static void googleFitSleepAnalysisData(ArrayList<SleepData> sleepData1, Context context) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());
        formBody.add("syncDate", currentDateUTC());
        Log.e("sessionId", currentDateUTC());

        if (sleepData1 != null) {
            for (int i = 0; i < sleepData1.size(); i++) {
                // The four adds share one try, so an exception part way through leaves that entry
                // with only its earlier keys.
                try {
                    formBody.add("data[" + i + "][sleepType]", sleepData1.get(i).status);
                    formBody.add("data[" + i + "][total_time]", sleepData1.get(i).totalTime);
                    formBody.add("data[" + i + "][startTime]", sleepData1.get(i).startDate);
                    formBody.add("data[" + i + "][endTime]", sleepData1.get(i).endDate);
                    Log.e("data[" + i + "][endTime]", sleepData1.get(i).endDate);
                    Log.e("data[" + i + "][total_time]", sleepData1.get(i).totalTime);
                    Log.e("data[" + i + "][sleepType]", sleepData1.get(i).status);
                    Log.e("data[" + i + "][startTime]", sleepData1.get(i).startDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        AsyncHttpRequest.newRequestPost(formBody.build(), getSleepAnalysis())
                .enqueue(new SleepAnalysisDataHandler(context));
    }


    static public void googleFitStepsData(ArrayList<String> stepscount, ArrayList<String> activityDate, Context context) {
        final FormBody.Builder formBody = AsyncHttpRequest.newRequestFormBody(context);
        formBody.add("sessionId", TheApp.getApp().getPrefs().getSessionId());
        formBody.add("syncDate", currentDateUTC());
        Log.e("steps", new Gson().toJson(stepscount));
        Log.e("steps_date", new Gson().toJson(activityDate));
        // Both lists are required. If either is null, the request still goes out with no data
        // entries.
        if (stepscount != null && activityDate != null) {

            // Sum the steps of each calendar day
            HashMap<String, StepData> hashMapSteps = new HashMap<>();
            // Groups steps by calendar day. For each entry i, the inner loop adds every entry
            // whose day matches, so each day's total is computed once per entry of that day and
            // stored under the same key. With 100 steps at 08:00 and 250 at 20:00 on one day, both
            // passes give 350, and the map ends with one 350 entry.
            for (int i = 0; i < activityDate.size(); i++) {
                int steps = 0;
                for (int j = 0; j < activityDate.size(); j++) {
                    if (parseDate(activityDate.get(i)).equals(parseDate(activityDate.get(j)))) {
                        // Each step value must be integer text, and stepscount must be at least as
                        // long as activityDate, since j indexes both lists.
                        int c = Integer.parseInt(stepscount.get(j));
                        steps += c;
                    }
                }
                StepData stepData = new StepData();
                // The date kept for a day comes from the last entry of that day in list order. It
                // is the full timestamp, not the day key.
                stepData.date = activityDate.get(i);
                stepData.step = String.valueOf(steps);
                hashMapSteps.put(parseDate(activityDate.get(i)), stepData);
            }

            int i = 0;
            // Indices are renumbered from 0 in HashMap iteration order, which need not follow date
            // order.
            for (Map.Entry<String, StepData> set : hashMapSteps.entrySet()) {
                StepData stepData = set.getValue();
                formBody.add("data[" + i + "][steps]", stepData.step);
                formBody.add("data[" + i + "][activityDate]", stepData.date);
                Log.e("data[" + i + "][steps]", stepData.step);
                Log.e("data[" + i + "][activityDate]", stepData.date);
                i++;
            }

        }

        // The steps request is posted even when no day totals were added.
        AsyncHttpRequest.newRequestPost(formBody.build(), getStepsCount()).enqueue(new StepsDataHandler(context));
    }


    /**
     * Holds one day's total for posting: step is the summed count as text, and date is the
     * timestamp of one entry from that day.
     */
    public static class StepData {
        String step;
        String date;
    }

    public static class HeightData {
        String height;
        String date;
    }

    public static class WeightData {
        String weight;
        String date;
    }


    /**
     * Handles the sync-log reply by parsing it into DataSyncLogModel and deciding whether to
     * enable first or to start the reads.
     */
    private static class SyncLogHandler extends AsyncResponseHandler {
        /**
         * Kept so the follow-up requests started from onSuccess can build their forms and Fit
         * clients.
         */
        Context context;

        public SyncLogHandler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onSuccess(String response) {
            try {
                Log.e("post dataSync res-->   ", " " + response);
                Gson gson = new Gson();
                DataSyncLogModel body = gson.fromJson(response, new TypeToken<DataSyncLogModel>() {
                }.getType());
                // A null body does nothing. A missing data object or an all-zero enableddate both
                // lead to an enable request with syncAfterEnable true, which fetches the sync log
                // again once it completes. Any other enableddate starts syncNow.
                if (body != null) {
                    if (body.data != null) {
                        if (body.data.enableddate.trim().equals("0000-00-00 00:00:00")) {
                            getGooleFitEnableButton(context, true);
                        } else {
                            syncNow(body, context);
                        }
                    } else {
                        getGooleFitEnableButton(context, true);
                    }
                }

            } catch (Exception e) {
                // A null enableddate throws on trim and ends up here, so neither the enable nor
                // the sync runs.
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            // Failures are only logged; no retry is scheduled.
            Log.e("", "onFailure# " + error_msg);
        }
    }

    /**
     * Carries syncAfterEnable from getGooleFitEnableButton so that a successful enable can chain
     * back into googleFitSyncLog.
     */
    private static class GooleFitEnableHandler extends AsyncResponseHandler {
        Context context;
        boolean syncAfterEnable;

        public GooleFitEnableHandler(Context context, boolean syncAfterEnable) {
            super(context);
            this.context = context;
            this.syncAfterEnable = syncAfterEnable;
        }

        @Override
        public void onSuccess(String response) {
            Log.e("post dataSync res-->   ", " " + response);
            Gson gson = new Gson();
            // The parsed body is not read afterwards. Only reaching onSuccess matters for the
            // chaining below.
            DataSyncLogEnableModel body = gson.fromJson(response, new TypeToken<DataSyncLogEnableModel>() {
            }.getType());

            if (syncAfterEnable) {
                googleFitSyncLog(context);
            }
        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            // On failure the flag is ignored and no sync follows.
            Log.e("post dataSync res-->   ", " " + error_msg);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Per-metric upload handlers follow this pattern: they parse the reply as ResponseData and
     * keep nothing from it. Parse errors are caught and printed, and transport failures are logged
     * under the metric's name.
     */
    private static class heightDataHandler extends AsyncResponseHandler {

        public heightDataHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String response) {
            try {
                Log.e("post height res--> ", " " + response);
                Gson gson = new Gson();
                ResponseData body = gson.fromJson(response, new TypeToken<ResponseData>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            Log.e("height", "onFailure# " + error_msg);
        }
    }

    /**
     * Same pattern as heightDataHandler, for replies from the weight endpoint.
     */
    private static class weightDataHandler extends AsyncResponseHandler {

        public weightDataHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String response) {
            try {
                Log.e("post weight res--> ", " " + response);
                Gson gson = new Gson();
                ResponseData body = gson.fromJson(response, new TypeToken<ResponseData>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            Log.e("weight", "onFailure# " + error_msg);
        }
    }

    /**
     * Same pattern as heightDataHandler, for replies from the blood-pressure endpoint.
     */
    private static class BloodPressureDataHandler extends AsyncResponseHandler {

        public BloodPressureDataHandler(Context context) {
            super(context);
        }


        @Override
        public void onSuccess(String response) {
            try {
                Log.e("post BloodPressure res-->", " " + response);
                Gson gson = new Gson();
                ResponseData body = gson.fromJson(response, new TypeToken<ResponseData>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            Log.e("BloodPressure", "onFailure# " + error_msg);
        }

    }

    /**
     * Same pattern as heightDataHandler, for replies from the calories endpoint.
     */
    private static class CaloriesDataHandler extends AsyncResponseHandler {

        public CaloriesDataHandler(Context context) {
            super(context);
        }


        @Override
        public void onSuccess(String response) {
            try {
                Log.e("post Calories res--> ", " " + response);
                Gson gson = new Gson();
                ResponseData body = gson.fromJson(response, new TypeToken<ResponseData>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            Log.e("Calories", "onFailure# " + error_msg);
        }

    }

    /**
     * Same pattern as heightDataHandler, for replies from the walking-distance endpoint.
     */
    private static class DistanceDataHandler extends AsyncResponseHandler {

        public DistanceDataHandler(Context context) {
            super(context);
        }


        @Override
        public void onSuccess(String response) {
            try {
                Log.e("post Distance res--> ", " " + response);
                Gson gson = new Gson();
                ResponseData body = gson.fromJson(response, new TypeToken<ResponseData>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            Log.e("googleFitDistanceData", "onFailure# " + error_msg);
        }

    }

    /**
     * Same pattern as heightDataHandler, for replies from the glucose endpoint.
     */
    private static class GlucoseDataHandler extends AsyncResponseHandler {

        public GlucoseDataHandler(Context context) {
            super(context);
        }


        @Override
        public void onSuccess(String response) {
            try {
                Log.e("post Glucose res--> ", " " + response);
                Gson gson = new Gson();
                ResponseData body = gson.fromJson(response, new TypeToken<ResponseData>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            Log.e("Glucose", "onFailure# " + error_msg);
        }

    }

    /**
     * Same pattern as heightDataHandler, for replies from the heart-rate endpoint.
     */
    private static class HeartRateDataHandler extends AsyncResponseHandler {

        public HeartRateDataHandler(Context context) {
            super(context);
        }


        @Override
        public void onSuccess(String response) {
            try {
                Log.e("post HeartRate res--> ", " " + response);
                Gson gson = new Gson();
                ResponseData body = gson.fromJson(response, new TypeToken<ResponseData>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            Log.e("HeartRate", "onFailure# " + error_msg);
        }

    }

    /**
     * Same pattern as heightDataHandler, for replies from the sleep-analysis endpoint.
     */
    private static class SleepAnalysisDataHandler extends AsyncResponseHandler {

        public SleepAnalysisDataHandler(Context context) {
            super(context);
        }


        @Override
        public void onSuccess(String response) {
            try {
                Log.e("post SleepAnalysis res--> ", " " + response);
                Gson gson = new Gson();
                ResponseData body = gson.fromJson(response, new TypeToken<ResponseData>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            Log.e("SleepAnalysis", "onFailure# " + error_msg);
        }

    }

    /**
     * Same pattern as heightDataHandler, for replies from the steps endpoint. It ends the chain
     * that googleFitStepsData starts.
     */
    private static class StepsDataHandler extends AsyncResponseHandler {
        public StepsDataHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onSuccess(String response) {
            try {
                Log.e("post stepscount res--> ", " " + response);
                Gson gson = new Gson();
                ResponseData body = gson.fromJson(response, new TypeToken<ResponseData>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable bodyData, String error_msg) {
            Log.e("steps count", "onFailure# " + error_msg);
        }
    }
}
