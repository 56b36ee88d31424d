/*
 * Schedules a wake-up broadcast at a random minute within the configured daily hour window and,
 * when the broadcast arrives, posts a RefreshAdTask to the background handler. The context
 * constructor is for scheduling and cancelling; the no-argument one lets the system create the
 * receiver, and then context stays null, so only onReceive can be used.
 */
package com.zalrara.pluto.refresh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.preload.HandlerManager;

import java.util.Calendar;
import java.util.Random;

public class AlarmScheduler extends BroadcastReceiver {
  private Context context;

  public AlarmScheduler() {
  }

  public AlarmScheduler(Context context) {
    this.context = context;
  }

  private static int randomBelow(int n) {
    return new Random().nextInt(n);
  }

  public final void scheduleDailyAlarm() {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent(context, AlarmScheduler.class);
    // Request code 1 and the same target class let cancelAlarm build a matching PendingIntent, and
    // setting the alarm again with it replaces the pending one.
    PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent,
                                                           PendingIntent.FLAG_UPDATE_CURRENT);
    Calendar now = Calendar.getInstance();
    int startHour = AdConfig.getPlutoAdStartHour();
    int endHour = AdConfig.getPlutoAdEndHour();
    // The hour is drawn from [startHour, endHour); e.g. 9 and 12 give 9, 10 or 11. If the end is
    // not after the start, the end hour is used as it is.
    int hour = endHour > startHour ? randomBelow(endHour - startHour) + startHour : endHour;
    int minute = randomBelow(60);
    int nowHour = now.get(Calendar.HOUR_OF_DAY);
    int nowMinute = now.get(Calendar.MINUTE);
    // A time that has already passed today moves to tomorrow; e.g. at 14:30 a drawn 10:05 fires
    // tomorrow at 10:05.
    if (hour < nowHour || (hour == nowHour && minute < nowMinute)) {
      now.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) + 1);
    }
    now.set(Calendar.HOUR_OF_DAY, hour);
    now.set(Calendar.MINUTE, minute);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.MILLISECOND, 0);
    // A one-shot alarm; another call is needed to schedule the next day.
    alarmManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pi);
  }

  public final void cancelAlarm() {
    Intent intent = new Intent(context, AlarmScheduler.class);
    PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent,
                                                           PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    manager.cancel(pi);
  }

  public void onReceive(Context wakefulContext, Intent intent) {
    HandlerManager.getBackHandler().post(new RefreshAdTask());
  }
}
