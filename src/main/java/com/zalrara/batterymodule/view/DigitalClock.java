/*
 * Text clock that formats the current time with a 12- or 24-hour pattern chosen by the system
 * setting, falling back to the other pattern and then to an empty string. While attached it
 * receives time tick, time set and time zone broadcasts through TimeReceiver and system settings
 * changes through SettingsObserver. When the pattern shows seconds, it also starts TickRunnable.
 * updateFormat picks the pattern and detects seconds, and updateText renders the time into the
 * text and content description.
 */
package com.zalrara.batterymodule.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ellaria.launcher.R;

import java.util.Calendar;
import java.util.TimeZone;

@RemoteViews.RemoteView
public class DigitalClock extends TextView {
  private Calendar calendar;
  @ViewDebug.ExportedProperty
  private CharSequence displayFormat;
  @ViewDebug.ExportedProperty
  private boolean showSeconds;
  /**
   * Always equal to displayFormat, because both pickFormat calls for it pass null as the preferred
   * and fallback values.
   */
  private CharSequence contentDescFormat;
  private final ContentObserver settingsObserver;
  private CharSequence format12;
  private CharSequence format24;
  private boolean attached;
  private final BroadcastReceiver timeReceiver;
  final Runnable tickRunnable;
  /**
   * Null means the device's default time zone.
   */
  String timeZoneId;

  public DigitalClock(Context context) {
    super(context);
    // This constructor reads no attributes, so both formats stay null and the display format is
    // the empty string until a setter is called.
    settingsObserver = new SettingsObserver(this, new Handler());
    timeReceiver = new TimeReceiver(this);
    tickRunnable = new TickRunnable(this);
    refreshClock();
  }

  public DigitalClock(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DigitalClock(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    settingsObserver = new SettingsObserver(this, new Handler());
    timeReceiver = new TimeReceiver(this);
    tickRunnable = new TickRunnable(this);
    // Attribute index 0 is the 24-hour format, 1 is the 12-hour format and 2 is the time zone id.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DigitalClock);
    try {
      format24 = typedArray.getText(0);
      format12 = typedArray.getText(1);
      timeZoneId = typedArray.getString(2);
    } finally {
      typedArray.recycle();
    }
    refreshClock();
  }

  private void refreshClock() {
    updateCalendar(timeZoneId);
    updateFormat(false);
  }

  public void updateCalendar(String timeZone) {
    if (timeZone != null) {
      calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
    } else {
      calendar = Calendar.getInstance();
    }
  }

  /**
   * Only the setters pass true; refreshClock passes false, so no ticking is started or stopped
   * there.
   */
  void updateFormat(boolean refresh) {
    if (DateFormat.is24HourFormat(getContext())) {
      // Example: with the 24-hour setting on and only format12 set, format12 is used; with neither
      // set, the result is "".
      displayFormat = pickFormat(format24, format12, "");
      contentDescFormat = pickFormat(null, null, displayFormat);
    } else {
      displayFormat = pickFormat(format12, format24, "");
      contentDescFormat = pickFormat(null, null, displayFormat);
    }
    CharSequence format = displayFormat;
    int step = 0;
    boolean hadSeconds = showSeconds;
    boolean hasSeconds = false;
    // Quoted text is skipped; an unquoted 's' means the format shows seconds.
    if (format != null) {
      int charPosition = 0;
      for (int length = format.length();
           charPosition < length; charPosition += step) {
        int scan;
        char currentChar = format.charAt(charPosition);
        // A doubled quote is a literal quote and is skipped in two steps. Otherwise step grows to
        // cover the opening quote, the quoted text and the closing quote, counting doubled quotes
        // inside; an unterminated quote runs to the end. Trace: "'at' s" skips 4 characters, then
        // the space, then finds s; "'s'" finds no seconds.
        if (currentChar == '\'') {
          if (charPosition + 1 < length && format.charAt(charPosition + 1) == '\'') {
            step = 2;
          } else {
            scan = charPosition + 1;
            step = 1;
            while (scan < length) {
              if (format.charAt(scan) == '\'') {
                step++;
                if (scan + 1 >= length || format.charAt(scan + 1) != '\'') break;
                ++scan;
                continue;
              }
              ++step;
              ++scan;
            }
          }
          continue;
        }
        // Every other unquoted character advances the scan by one.
        scan = 1;
        if (currentChar == 's') {
          hasSeconds = true;
          break;
        }
        step = scan;
      }
    }
    showSeconds = hasSeconds;
    // Acts only when the view is attached and the seconds state changed: losing seconds removes
    // the pending tick, and gaining them starts ticking.
    if (refresh && attached && hadSeconds != showSeconds) {
      if (hadSeconds) {
        getHandler().removeCallbacks(tickRunnable);
      } else {
        tickRunnable.run();
      }
    }
  }

  final void updateText() {
    // The one Calendar is reused, and its time is reset to now on each call.
    calendar.setTimeInMillis(System.currentTimeMillis());
    setText(DateFormat.format(displayFormat, calendar));
    setContentDescription(DateFormat.format(contentDescFormat, calendar));
  }

  private static CharSequence pickFormat(CharSequence preferred, CharSequence fallback, CharSequence defaultFormat) {
    if (preferred == null) {
      if (fallback != null) {
        defaultFormat = fallback;
      }
    } else {
      defaultFormat = preferred;
    }
    return defaultFormat;
  }

  public final void setFormat24Hour(CharSequence format) {
    format24 = format;
    updateFormat(true);
    updateText();
  }

  public final void setFormat12Hour(CharSequence format) {
    format12 = format;
    updateFormat(true);
    updateText();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!attached) {
      attached = true;
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.intent.action.TIME_TICK");
      intentFilter.addAction("android.intent.action.TIME_SET");
      intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
      // Passing the view's handler makes the receiver callbacks run on that handler's thread.
      getContext().registerReceiver(timeReceiver, intentFilter, null, getHandler());
      // Observes every system settings URI, descendants included.
      getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
      // Recomputing the calendar here makes a timeZoneId set after construction take effect.
      updateCalendar(timeZoneId);
      if (showSeconds) {
        tickRunnable.run();
      } else {
        updateText();
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (attached) {
      getContext().unregisterReceiver(timeReceiver);
      getContext().getContentResolver().unregisterContentObserver(settingsObserver);
      // The tick is removed here so it does not keep running after detach.
      getHandler().removeCallbacks(tickRunnable);
      attached = false;
    }
  }
}
