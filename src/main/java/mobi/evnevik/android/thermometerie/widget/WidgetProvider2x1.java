/*
 * Drives the 2x1 home-screen thermometer widget. It wires the thermometer and refresh buttons to
 * broadcasts, turns those broadcasts into an app launch or a refresh through
 * ThermometerUpdateService, and repaints the widget from values kept in the app's default shared
 * preferences file. A refresh is timed across two broadcasts: the refresh click stores its start
 * time in preferences, and the later refreshDone broadcast reads it back, computes the elapsed
 * milliseconds, puts them on AppData and reports them through sendData. The static widgetViews
 * object is shared by onUpdate, which builds it with click intents, and onReceive, which fills in
 * the texts and pushes it to every instance.
 */
package mobi.evnevik.android.thermometerie.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.EventReporter;
import mobi.evnevik.android.thermometerie.MainActivity;
import mobi.evnevik.android.thermometerie.R;
import mobi.evnevik.android.thermometerie.bean.AppData;
import mobi.evnevik.android.thermometerie.service.ThermometerUpdateService;
import mobi.evnevik.android.thermometerie.util.ToastHelper;
import mobi.evnevik.android.thermometerie.util.ThermometerUtils;

public class WidgetProvider2x1 extends AppWidgetProvider {

    /**
     * Held statically so successive broadcasts in one process edit the same views object; it is
     * null again after the process restarts, which onReceive checks for.
     */
    private static RemoteViews widgetViews;
    private Toast toast;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * The system creates the receiver anew for each broadcast, so these timing fields do not
     * outlive one call; the start time is carried between broadcasts through preferences instead.
     */
    long refreshStart = 0;
    long refreshEnd;
    long refreshElapsed;
    private AppData appData;

    /**
     * Reports one event from AppData as it stands at call time: the last widget action code (v1),
     * the three sensor flags (v2 to v4) and the refresh time in milliseconds, or -1 when no
     * refresh was timed (v5).
     */
    private void sendData() {
        Map<String, String> event = new HashMap<String, String>();
        event.put("v1", appData.getWidgetAction());
        event.put("v2", appData.getTemperatureSensorFlag());
        event.put("v3", appData.getHumiditySensorFlag());
        event.put("v4", appData.getPressureSensorFlag());
        event.put("v5", String.valueOf(appData.getRefreshElapsed()));
        EventReporter.getInstance().reportEvent(event);
        Log.e("2x1", "发送数据");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last 2x1 instance is removed, and stops the automatic refresh that
        // onEnabled scheduled.
        ThermometerUtils.stopAutoRefresh(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first 2x1 instance is placed, so automatic refresh is started once rather
        // than once per instance.
        ThermometerUtils.startAutoRefresh(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget actions, so an ACTION_APPWIDGET_UPDATE
        // reaches onUpdate here and rebuilds widgetViews before the text branch below writes into
        // it.
        super.onReceive(context, intent);
        // The cast requires the application class to be AppData; it holds the action code and
        // elapsed time that sendData reads.
        appData = (AppData) context.getApplicationContext();
        toast = ToastHelper.makeBottomToast(context);
        // After a process restart the static views are gone. They are rebuilt with the click
        // intents (onUpdate) and the stored texts (the update branch), so no bare set is pushed.
        boolean restored = widgetViews == null;
        if (restored) {
            widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_provider_2x1);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, WidgetProvider2x1.class)));
        }
        // 接收点击温度计，温度文字的事件
        if (intent.getAction().equals("mobi.evnevik.android.thermometerie.widget.click_2x1")) {
            // Action code recorded for the report; the 4x1 widget records a different code for the
            // same click.
            appData.setWidgetAction("4");
            // Reuses the received intent as the activity intent; NEW_TASK is needed because a
            // receiver context has no task to start an activity in.
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 打开主程序
            context.startActivity(intent);
        }
        // 接收点击刷新图标的事件
        else if (intent.getAction().equals("mobi.evnevik.android.thermometerie.widget.refresh_2x1")) {
            appData.setWidgetAction("1");
            refreshStart = System.currentTimeMillis();

            // Committed synchronously before the service starts, so the flags and start time are
            // written by the time it runs; isShowToast makes the later refreshDone broadcast show
            // its toast.
            prefsEditor = context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences",
                    Context.MODE_PRIVATE).edit();
            prefsEditor.putBoolean("isFormMain", false);
            prefsEditor.putBoolean("isShowToast", true);
            prefsEditor.putString("widgetType", "2x1");
            prefsEditor.putLong("refreshStart", refreshStart);
            prefsEditor.commit();

            Intent serviceIntent = new Intent(context, ThermometerUpdateService.class);
            context.startService(serviceIntent);

            prefs = context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences",
                    Context.MODE_PRIVATE);
            // The flag read is the isPressure key, defaulting to true; when it is false, the
            // refreshing toast is skipped and an untimed event goes out at once.
            boolean hasTemperatureSensor = prefs.getBoolean("isPressure", true);
            if (hasTemperatureSensor) {
                toast.setText(context.getResources().getString(R.string.toast_refreshing));
                toast.show();
            } else {
                // Without a temperature sensor, no refresh is timed here, so the event is sent at once
                // with -1.
                appData.setRefreshElapsed(-1);
                sendData();
            }
        }
        // 接收刷新完毕的事件
        else if (intent.getAction().equals("mobi.evnevik.android.thermometerie.widget.refreshDone_2x1")) {

            prefs = context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences",
                    Context.MODE_PRIVATE);
            // 如果需要，弹出刷新完毕的提示
            boolean isShowToast = prefs.getBoolean("isShowToast", false);
            if (isShowToast) {
                toast.setText(context.getResources().getString(R.string.toast_refreshed));
                toast.show();
            }
            // 计算刷新时间
            long refreshStart = prefs.getLong("refreshStart", System.currentTimeMillis());
            refreshEnd = System.currentTimeMillis();
            refreshElapsed = refreshEnd - refreshStart;
            appData.setRefreshElapsed(refreshElapsed);

            sendData();

        }
        // 接收刷新widget的事件，
        if (restored || intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // Missing values default to N/A for the texts and 26.0 for the number, and 26.0 picks
            // icon 4.
            prefs = context.getSharedPreferences("mobi.evnevik.android.thermometerie_preferences",
                    Context.MODE_PRIVATE);
            String wuduValueStr = prefs.getString("wuduText", "N/A");
            float wuduValue = prefs.getFloat("wuduValue", 26.0F);
            String refreshTime = prefs.getString("refreshDate", "N/A");
            // 设置温度文字，刷新时间
            widgetViews.setTextViewText(R.id.textViewWidgetTemperature, wuduValueStr);
            widgetViews.setTextViewText(R.id.textViewWidgetFreshTime, refreshTime);

            // 设置需要显示的温度计图标
            if (wuduValue >= 40) {
                widgetViews.setImageViewResource(R.id.imageViewWidgetThermometer,
                        R.drawable.thermometer_widget_1);
            } else if (wuduValue >= 37 && wuduValue < 40) {
                widgetViews.setImageViewResource(R.id.imageViewWidgetThermometer,
                        R.drawable.thermometer_widget_2);
            } else if (wuduValue >= 27 && wuduValue < 37) {
                widgetViews.setImageViewResource(R.id.imageViewWidgetThermometer,
                        R.drawable.thermometer_widget_3);
            } else if (wuduValue >= 15 && wuduValue < 27) {
                widgetViews.setImageViewResource(R.id.imageViewWidgetThermometer,
                        R.drawable.thermometer_widget_4);
            } else if (wuduValue >= 5 && wuduValue < 15) {
                widgetViews.setImageViewResource(R.id.imageViewWidgetThermometer,
                        R.drawable.thermometer_widget_5);
            } else if (wuduValue < 5) {
                widgetViews.setImageViewResource(R.id.imageViewWidgetThermometer,
                        R.drawable.thermometer_widget_6);
            }

        }

        // Pushes the shared views to every 2x1 instance after every broadcast handled, including
        // clicks, where the views carry only what earlier calls set on them.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName currentWidget = new ComponentName(context, WidgetProvider2x1.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(currentWidget);
        // 更新widget
        appWidgetManager.updateAppWidget(appWidgetIds, widgetViews);
    }

    // 在onUpdate()中完成对widget的点击事件进行响应设置
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Each pass creates a new views object and assigns it to the static field, so afterwards
        // widgetViews is the one built for the last id; with no ids it stays as it was.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_provider_2x1);
            int appWidgetId = appWidgetIds[i];
            // Action names end in _2x1 so these broadcasts differ from the 4x1 widget's; with
            // request code 0 and flags 0, an existing PendingIntent for the same action is reused.
            Intent intentClick = new Intent("mobi.evnevik.android.thermometerie.widget.click_2x1");
            Intent intentRefresh = new Intent("mobi.evnevik.android.thermometerie.widget.refresh_2x1");
            PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, 0, intentClick, 0);
            PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(context, 0, intentRefresh, 0);

            // The thermometer image and the temperature text both open the app; only the refresh
            // icon starts a refresh.
            widgetViews.setOnClickPendingIntent(R.id.imageViewWidgetThermometer, pendingIntentClick);
            widgetViews.setOnClickPendingIntent(R.id.textViewWidgetTemperature, pendingIntentClick);
            widgetViews.setOnClickPendingIntent(R.id.imageViewWidgetRefresh_2x1, pendingIntentRefresh);

            appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
        }
    }

}
