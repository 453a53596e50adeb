/*
 * Static helpers around SimpleDateFormat that parse dates, format them and convert date strings to
 * epoch milliseconds, using the device's default time zone and locale. When input cannot be parsed
 * they fall back to the current time or to -1.
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 获取当前手机时间，根据不同格式的时间字符串，转换成Date对象
 * 
 */
public class DateUtils {
	public static final String TAG = "t";

	/**
	 * 根据不同时间格式的字符串解析得到Date对象
	 */
	public static Date parseDate(String dateStr,String format) {
		// Empty date text or an empty pattern yields the current time rather than null, and so
		// does a parse failure below.
		if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(format)) {
			return new Date();
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date d = null;
		try {
			sdf = createFormat(format);
			d = sdf.parse(dateStr);
		} catch (ParseException e) {
			LogHelper.logException(e,TAG);
			d = new Date();
		}
		return d;
	}

	/**
	 * 获取当前日期，返回字符串
	 */
	public static String formatNow(String dateFormat) {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		return formatter.format(date);
	}

	/**
	 * 获取日期并转换为时间戳
	 */
	public static long nowToTimeStamp(String dateFormat){
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		try {
            // Formatting and then reparsing drops whatever the pattern does not hold; with
            // "yyyy-MM-dd" the result is local midnight of the current day.
            Date d = formatter.parse(formatter.format(date));
            return d.getTime();
        } catch(ParseException ex) {
            LogHelper.logError(TAG, "getNowDateFormat2TimeStamp" + ex.getMessage());
        }

        return -1;
	}

	/**
	 * 将字符串时间转换为时间戳
	 */
	public static long dateStringToTimeStamp(String str, String format){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// An empty string makes parse throw, and the outer catch turns that into -1.
			if (TextUtils.isEmpty(str)) {
				return sdf.parse(str).getTime();
			}
			try {
				createFormat(format).parse(str);
			} catch (ParseException e) {
				return sdf.parse(str).getTime();
			}
			return sdf.parse(str).getTime();
		} catch(Exception ex) {
            LogHelper.logError(TAG,"getDateFormat2TimeStamp" + ex.getMessage());
        }

        // -1 marks any failure, including a malformed pattern, which makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        return -1;
	}

	/**
	 * 根据传入的时间和时间格式，输出对应格式下的时间字符串
	 */
	public static String formatDate(Date date,String format) {
		if (date == null || TextUtils.isEmpty(format)) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 创建时间格式化对象
	 */
	public static SimpleDateFormat createFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	/**
	 * 现在的时间戳
	 */
	public static long nowMillis(){
		Date date = new Date();
		return date.getTime();
	}

	/**
	 * current timezone of phone
	 * @return timezone string
	 */
	public static String getTimeZoneName() {
		TimeZone tz = TimeZone.getDefault();
		// false asks for the standard-time name even while daylight saving time is in effect, in
		// short form such as an abbreviation.
		return tz.getDisplayName(false, TimeZone.SHORT);
	}

}
