package com.calvirio.eng.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.calvirio.eng.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Korean areas and weather.
 *
 * Area codes are the tourism area codes: 1 Seoul, 2 Incheon, 3 Daejeon, 4 Daegu, 5 Gwangju,
 * 6 Busan, 7 Ulsan, 8 Sejong, 31 Gyeonggi-do, 32 Gangwon-do, 33 Chungcheongbuk-do,
 * 34 Chungcheongnam-do, 35 Gyeongsangbuk-do, 36 Gyeongsangnam-do, 37 Jeollabuk-do,
 * 38 Jeollanam-do, 39 Jeju-do. Weather is asked for by the weather-station number of the area's
 * main city (Seoul 108, ...); every conversion to it leaves a station number as it is.
 *
 * Weather codes shown as icons: 1 clear, 2 partly cloudy, 3 mostly cloudy, 4 overcast, 5 rain,
 * 6 rain and snow, 7 snow, 8 showers, 9 thunderstorm.
 */
public class WeatherUtils {

    private static final String[] AREA_CODES = {"1", "2", "3", "4", "5", "6", "7", "8",
            "31", "32", "33", "34", "35", "36", "37", "38", "39"};
    private static final String[] STATION_CODES = {"108", "112", "133", "143", "156", "159", "152", "239",
            "119", "101", "131", "177", "136", "155", "146", "165", "184"};
    private static final int[] AREA_NAMES = {R.string.utils_area_1, R.string.utils_area_2, R.string.utils_area_3,
            R.string.utils_area_4, R.string.utils_area_5, R.string.utils_area_6, R.string.utils_area_7,
            R.string.utils_area_8, R.string.utils_area_31, R.string.utils_area_32, R.string.utils_area_33,
            R.string.utils_area_34, R.string.utils_area_35, R.string.utils_area_36, R.string.utils_area_37,
            R.string.utils_area_38, R.string.utils_area_39};

    /**
     * Region names as they appear in geocoded addresses (Korean, then English), each followed by
     * its area code. Provinces come before cities, so "경기도 광주시" is Gyeonggi-do, not Gwangju.
     */
    private static final String[][] STATES = {
            {"경기", "31"}, {"강원", "32"}, {"충청북도", "33"}, {"충북", "33"}, {"충청남도", "34"}, {"충남", "34"},
            {"경상북도", "35"}, {"경북", "35"}, {"경상남도", "36"}, {"경남", "36"}, {"전라북도", "37"}, {"전북", "37"},
            {"전라남도", "38"}, {"전남", "38"}, {"제주", "39"},
            {"서울", "1"}, {"인천", "2"}, {"대전", "3"}, {"대구", "4"}, {"광주", "5"}, {"부산", "6"}, {"울산", "7"},
            {"세종", "8"},
            {"Gyeonggi", "31"}, {"Gangwon", "32"}, {"Chungcheongbuk", "33"}, {"North Chungcheong", "33"},
            {"Chungcheongnam", "34"}, {"South Chungcheong", "34"}, {"Gyeongsangbuk", "35"},
            {"North Gyeongsang", "35"}, {"Gyeongsangnam", "36"}, {"South Gyeongsang", "36"},
            {"Jeollabuk", "37"}, {"North Jeolla", "37"}, {"Jeonbuk", "37"}, {"Jeollanam", "38"},
            {"South Jeolla", "38"}, {"Jeju", "39"},
            {"Seoul", "1"}, {"Incheon", "2"}, {"Daejeon", "3"}, {"Daegu", "4"}, {"Gwangju", "5"}, {"Busan", "6"},
            {"Ulsan", "7"}, {"Sejong", "8"}};

    public static final List<String> stateNames;

    static {
        String[] names = new String[STATES.length];
        for (int i = 0; i < STATES.length; i++) {
            names[i] = STATES[i][0];
        }
        stateNames = Collections.unmodifiableList(Arrays.asList(names));
    }

    private static final int[] SUBWAY_LINES = {R.drawable.utils_subway_line_1, R.drawable.utils_subway_line_2,
            R.drawable.utils_subway_line_3, R.drawable.utils_subway_line_4, R.drawable.utils_subway_line_5,
            R.drawable.utils_subway_line_6, R.drawable.utils_subway_line_7, R.drawable.utils_subway_line_8,
            R.drawable.utils_subway_line_9};
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /** The area code of a region name from stateNames; "1" (Seoul) when unknown. */
    public static String getStateId(String stateName) {
        if (stateName != null) {
            for (String[] state : STATES) {
                if (state[0].equals(stateName)) {
                    return state[1];
                }
            }
        }
        return "1";
    }

    /** The area code of the first region name found in an address, or null. */
    public static String findStateId(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        for (String[] state : STATES) {
            if (address.contains(state[0])) {
                return state[1];
            }
        }
        return null;
    }

    /** The name of an area given by area code or station number; "" when unknown. */
    public static String getAreaName(Context context, String code) {
        int index = indexOf(code);
        return index < 0 ? "" : context.getString(AREA_NAMES[index]);
    }

    /** The weather station number for an area code (a station number stays as it is). */
    public static String toWeatherAreaCode(String code) {
        int index = indexOf(code);
        return index < 0 ? (code == null ? "" : code.trim()) : STATION_CODES[index];
    }

    public static String toAreaCode(String code) {
        return toWeatherAreaCode(code);
    }

    public static String toAreaParam(String code) {
        return toWeatherAreaCode(code);
    }

    public static String getAreaCode(String code) {
        return toWeatherAreaCode(code);
    }

    public static String getWeatherCode(String code) {
        return toWeatherAreaCode(code);
    }

    /** The icon of a weather code; 0 (no icon) when unknown. */
    public static int getWeatherIcon(String weatherCode) {
        if (weatherCode == null) {
            return 0;
        }
        switch (weatherCode.trim()) {
            case "1":
                return R.drawable.utils_weather_clear;
            case "2":
            case "3":
                return R.drawable.utils_weather_partly_cloudy;
            case "4":
                return R.drawable.utils_weather_cloudy;
            case "5":
            case "6":
            case "8":
            case "9":
                return R.drawable.utils_weather_rain;
            case "7":
                return R.drawable.utils_weather_snow;
            default:
                return 0;
        }
    }

    /** The badge of a subway line ("2", "Line 2", "2호선"); lines without their own get a plain one. */
    public static int getDrawableId(Context context, String line) {
        if (line != null) {
            Matcher m = NUMBER.matcher(line);
            if (m.find()) {
                try {
                    int number = Integer.parseInt(m.group());
                    if (number >= 1 && number <= SUBWAY_LINES.length) {
                        return SUBWAY_LINES[number - 1];
                    }
                } catch (NumberFormatException ignored) {
                    // too long to be a line number
                }
            }
        }
        return R.drawable.utils_subway_line;
    }

    private static int indexOf(String code) {
        if (code == null) {
            return -1;
        }
        String c = code.trim();
        for (int i = 0; i < AREA_CODES.length; i++) {
            if (AREA_CODES[i].equals(c) || STATION_CODES[i].equals(c)) {
                return i;
            }
        }
        return -1;
    }
}
