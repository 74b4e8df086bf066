/*
 * Buckets the current hour in the device's default time zone: 6–12 gives "Утро", 13–16 "День",
 * 17–22 "Вечер", and 23–5 "Ночь"; for example, 16:59 gives "День".
 */
package com.valsarex.limeAR.Analytics;

import java.text.SimpleDateFormat;

public class TimesOfDay {

    public static String getTimes(){
        final long time = System.currentTimeMillis();

        final SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        int hour= Integer.parseInt(hourFormat.format(time));
        if(hour>= 6 && hour<=12){
            return"Утро";
        }else if(hour>12 && hour<=16){
            return"День";
        }else if(hour>16 && hour<=22){
            return"Вечер";
        }else {
            return"Ночь";
        }

    }
}
