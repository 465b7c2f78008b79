/*
 * Converts between Date values and text with SimpleDateFormat in the device's default time zone.
 * localDateFormat parses a string, reformats it, and passes the text through Utility both before
 * and after.
 */
package com.eldator.notifications.helpers

import android.annotation.SuppressLint

import com.eldator.constants.Constants
import com.eldator.utility.Utility

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun getFormattedDateTime(date: Date, format: String): String {
    val sdf = SimpleDateFormat(format)
    return sdf.format(date)
}

/**
 * Throws ParseException when the text does not fit the pattern.
 */
fun convertStringToDate(strDate: String, pattern: String): Date {
    val sdf = SimpleDateFormat(pattern)
    return sdf.parse(strDate)
}

@SuppressLint("SimpleDateFormat")
@Throws(ParseException::class)
fun localDateFormat(date: String): String {
    val dateTime = Utility.getDateAndTimeformat(date)
    val parsedDate = SimpleDateFormat(
        Constants.patternYyyyMmDdHhMm,
        Locale.getDefault()
    ).parse(dateTime)
    // Rewrites to day-month-year on a 12-hour clock, so a parsed 14:05 prints as 02:05 PM in an
    // English locale.
    val outputFormat = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault())
    val outputDate = outputFormat.format(parsedDate)
    return Utility.getDateAndTimeformat(outputDate)
}
