/*
 * Turns epoch milliseconds into display text with Joda-Time patterns. Singleton subclasses each
 * fix a pattern and an optional zone. ElapsedFormatter picks between two duration formats, and
 * RelativeTimeFormatter builds relative text from string resources. Companion helpers compare
 * timestamps by calendar day.
 */
package io.magic.common

import android.content.Context
import android.util.Log
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Months
import org.joda.time.MutableDateTime
import org.joda.time.Weeks
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

sealed class TimeFormatter private constructor(
    pattern: String,
    zone: DateTimeZone? = null
) {
    private val formatter: DateTimeFormatter = DateTimeFormat.forPattern(pattern)
    /**
     * Every format call reuses this object, writing the millis in and then printing it, so it
     * keeps the last value formatted.
     */
    private val time = MutableDateTime()

    init {
        // Without a zone, the time keeps Joda's default zone, so clock patterns show local time
        // while the UTC ones read millis as a duration.
        zone?.let { time.zone = it }
    }

    open fun format(millis: Long): String {
        time.millis = millis
        return time.toString(formatter)
    }

    // 21 Jul 2021, 14:08
    object FullDateFormatter : TimeFormatter("d MMM yyyy, HH:mm")

    // 14:08
    object ShortTimeFormatter : TimeFormatter("HH:mm")

    // 21 Jul
    object DayMonthFormatter : TimeFormatter("d MMM")

    // 8:52, in UTC
    object ShortDurationFormatter : TimeFormatter("m:ss", DateTimeZone.UTC)

    // 01:15:22
    object DurationFormatter : TimeFormatter("HH:mm:ss", DateTimeZone.UTC)

    // automatically choose between DurationFormatter
    // and ShortDurationFormatter, depending on the duration
    // 8:52 or 23:54:02
    object ElapsedFormatter : TimeFormatter("HH:mm:ss", DateTimeZone.UTC) {
        override fun format(millis: Long): String {
            return when {
                // The test holds for 3,600,000 ms or more. For example, 3,599,999 prints 59:59
                // through m:ss, and 3,600,000 prints 01:00:00. A day or more wraps, so 86,400,000
                // prints 00:00:00.
                millis + 1L > 60000L * 60L -> DurationFormatter
                else                    -> ShortDurationFormatter
            }.format(millis)
        }
    }

    // show relative human readable time (6 hours ago, 3 months ago)
    class RelativeTimeFormatter(private val context: Context) : TimeFormatter("d MMM yyyy, HH:mm") {
        override fun format(millis: Long): String {
            // A value of -1 gives an empty string instead of a relative time.
            if (millis == -1L) return ""
            val time = DateTime(millis)
            // Each unit counts whole periods from time to now and reads the clock again. The
            // checks below pick the largest unit that is at least one.
            val months = Months.monthsBetween(time, TimeUtilsKt.getUtcNow()).months
            val weeks = Weeks.weeksBetween(time, TimeUtilsKt.getUtcNow()).weeks
            val days = Days.daysBetween(time, TimeUtilsKt.getUtcNow()).days
            val hours = Hours.hoursBetween(time, TimeUtilsKt.getUtcNow()).hours

            val ago = context.withString(R.string.ago)

            val string: String = when {
                // Seven or more months give a fixed text. A time of 1 Jan read on 10 Feb gives
                // months = 1 and takes the months plural.
                months > 6 -> {
                    context.withString(R.string.longTimeAgo)
                }
                months >= 1 -> {
                    "${context.withQuantity(R.plurals.months, months, months)} $ago"
                }
                weeks >= 1 -> {
                    "${context.withQuantity(R.plurals.weeks, weeks, weeks)} $ago"
                }
                days >= 1 -> {
                    "${context.withQuantity(R.plurals.days, days, days)} $ago"
                }
                hours >= 1 -> {
                    "${context.withQuantity(R.plurals.hours, hours, hours)} $ago"
                }
                else -> {
                    context.withString(R.string.justNow)
                }
            }
            // Trimming removes spaces left at either end of the joined text.
            return string.trim()
        }
    }

    companion object {
        fun isSameDay(
            millisGMT: Long,
            millisOtherGMT: Long
        ): Boolean {
            // Both DateTimes use the default zone, so this compares calendar days in that zone,
            // not in GMT.
            val time = DateTime(millisGMT)
            val timeForWho = DateTime(millisOtherGMT)
            return time.dayOfMonth == timeForWho.dayOfMonth &&
                    time.monthOfYear == timeForWho.monthOfYear &&
                    time.year == timeForWho.year
        }

        fun isToday(
            millisGMT: Long
        ): Boolean {
            // The day bounds come from the zone of getUtcNow's result.
            val startOfDay = TimeUtilsKt.getUtcNow().withTimeAtStartOfDay()
            val endOfDay = startOfDay.plusDays(1)
            val currentDate = DateTime(millisGMT)
            // The start bound is inclusive and the end bound exclusive, so exactly midnight at the
            // end of the day belongs to the next day.
            return currentDate >= startOfDay && currentDate < endOfDay
        }
    }
}
