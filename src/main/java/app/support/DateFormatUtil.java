/*
 * Formats a date as a day, month and year string in the style of the given Language. Each case
 * pairs a Locale with a pattern, and any language not listed falls back to US English.
 */
package app.support;

import config.Language;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateFormatUtil
{

    public static String formatDate(Date date, Language language)
    {
        Locale locale;
        String pattern;

        // A null language throws NullPointerException here, as switching on a null enum does.
        switch (language)
        {
            case es:
                locale = new Locale("es", "ES");
                // "MM" gives the month as two digits, not a name: day 5 of month 3 prints as "5 de
                // 03 de" followed by the year.
                pattern = "d 'de' MM 'de' yyyy";
                break;

            case de:
                locale = Locale.GERMANY;
                pattern = "d. MMMM yyyy";
                break;

            case ru:
                locale = new Locale("ru", "RU");
                pattern = "d.MM.yyyy";
                break;

            case fr:
                locale = Locale.FRANCE;
                pattern = "d/MM/yyyy";
                break;

            case cn:
            // cn and zh share the simplified Chinese locale; tw and jp/ja below use the same
            // pattern with their own locales.
            case zh:
                locale = Locale.SIMPLIFIED_CHINESE;
                pattern = "yyyy年M月d日";
                break;

            case tw:
                locale = Locale.TRADITIONAL_CHINESE;
                pattern = "yyyy年M月d日";
                break;

            case jp:
            case ja:
                locale = Locale.JAPAN;
                pattern = "yyyy年M月d日";
                break;

            default:
                locale = Locale.US;
                pattern = "MMMM d, yyyy";
                break;
        }

        // A new formatter is made on each call, so no formatter state is shared between threads.
        return new SimpleDateFormat(pattern, locale).format(date);
    }
}
