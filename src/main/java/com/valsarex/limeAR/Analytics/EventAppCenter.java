/*
 * Collects the properties of one analytics event through a fluent Builder and reports them with
 * the static centerTrack. Callers chain Builder setters, call build(), and pass the result to
 * centerTrack. centerTrack turns each set field into a named entry of one map and sends that map,
 * under the event's subject, to both Yandex AppMetrica and Amplitude. The Boolean fields id_ads
 * and user_agent are switches rather than values: when TRUE, centerTrack looks up the advertising
 * ID or the ExoPlayer user agent itself. The platform and the Android device ID are added to every
 * event.
 */
package com.valsarex.limeAR.Analytics;

import android.provider.Settings;

import com.amplitude.api.Amplitude;
import com.google.android.exoplayer2.util.Util;
import com.valsarex.limeAR.ComponentFiles.AppContext;
import com.valsarex.limeAR.Data.TechData;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventAppCenter {


    private String subject;                //Название события (Что произошло?)
    private String id_channel;             //ID канала
    private String channel_name;           //Имя канала
    /**
     * Read by centerTrack as a switch: TRUE makes it add the advertising ID from TechData, while
     * FALSE or null adds nothing.
     */
    private Boolean id_ads;                //ID_ADS Пользователя, CГУИД (если  есть такой)
    private Boolean id_device;             //ID_Device пользователя
    /**
     * Same switch pattern: TRUE makes centerTrack build and add the ExoPlayer user agent string.
     */
    private Boolean user_agent;
    private String cast_title;             //Название эфира
    private String sdk;
    /**
     * Zero means unset; centerTrack adds its time entry only when this is above zero.
     */
    private long event_time=0;
    private String online_status;          //тип онлайна
    private String source;                 //откуда перешли на событие (Список каналов, поиск, главный экран и тд)
    private String activity_name;
    private String times_of_day;         //время дня (Утро, день, вечер, ночь)
    private String epg;

    private String packageName;          //имя подписки
    private String packagePrice;         //стоимость
    private String packageID;            //id подписик
    private String packageSKU;           //id товара в магазине

    private String adsName;               //название позиции
    private String adsSDK;                //sdk спонсора
    /**
     * Zero means no position; the constructor never stores a negative value, so the field is
     * either 0 or positive.
     */
    private int adsNumber;               //номер позиции
    private String adsAnswer;             //ответ


    /**
     * Copies only the builder values that are set, so unset fields keep Java defaults and
     * centerTrack later skips them. A null builder yields an event with no fields set. The two
     * numeric fields are copied only when positive. For example, time(-5) leaves event_time at 0,
     * so no time entry is sent.
     */
    private EventAppCenter(Builder builder) {
        if (builder != null) {
            if (builder.subject != null) {
                this.subject = builder.subject;
            }
            if (builder.id_channel != null) {
                this.id_channel = builder.id_channel;
            }
            if (builder.id_device != null) {
                this.id_device = builder.id_device;
            }
            if (builder.channel_name != null) {
                this.channel_name = builder.channel_name;
            }
            if (builder.id_ads != null) {
                this.id_ads = builder.id_ads;
            }
            if (builder.cast_title != null) {
                this.cast_title = builder.cast_title;
            }
            if (builder.user_agent != null) {
                this.user_agent = builder.user_agent;
            }
            if (builder.sdk != null) {
                this.sdk = builder.sdk;
            }
            if (builder.event_time > 0) {
                this.event_time = builder.event_time;
            }
            if (builder.online_status != null) {
                this.online_status = builder.online_status;
            }
            if (builder.source != null) {
                this.source = builder.source;
            }
            if (builder.activity_name != null) {
                this.activity_name = builder.activity_name;
            }
            if (builder.times_of_day != null) {
                this.times_of_day = builder.times_of_day;
            }
            if (builder.epg != null) {
                this.epg = builder.epg;
            }
            if (builder.packageName != null) {
                this.packageName = builder.packageName;
            }
            if (builder.packagePrice != null) {
                this.packagePrice = builder.packagePrice;
            }
            if (builder.packageID != null) {
                this.packageID = builder.packageID;
            }
            if (builder.packageSKU != null) {
                this.packageSKU = builder.packageSKU;
            }
            if (builder.adsName != null) {
                this.adsName = builder.adsName;
            }

            if (builder.adsSDK != null) {
                this.adsSDK = builder.adsSDK;
            }
            if (builder.adsNumber > 0) {
                this.adsNumber = builder.adsNumber;
            }
            if (builder.adsAnswer != null) {
                this.adsAnswer = builder.adsAnswer;
            }

        }
    }


    /**
     * Each setter stores one value and returns the same Builder for chaining; calling a setter
     * twice keeps the last value. build() copies the current values into a new event, so one
     * Builder can produce several events.
     */
    public static class Builder {
        private String subject;
        private String id_channel;
        private Boolean id_device;
        private String channel_name;
        private Boolean id_ads;
        private String cast_title;
        private Boolean user_agent;
        private String sdk;
        private long event_time;
        private String online_status;
        private String source;
        private String activity_name;
        private String times_of_day;
        private String epg;
        private String packageName;
        private String packagePrice;
        private String packageID;
        private String packageSKU;


        private String adsName;               //название позиции
        private String adsSDK;                //sdk спонсора
        private int adsNumber;               //номер позиции
        private String adsAnswer;             //ответ

        public Builder subject(String subject) {
            this.subject = subject;

            return this;
        }

        public Builder channelId(String idChannel) {
            this.id_channel = idChannel;

            return this;
        }

        /**
         * Takes a Boolean switch, not an ID value.
         */
        public Builder deviceId(Boolean idDevice) {
            this.id_device = idDevice;
            return this;
        }

        public Builder channelName(String channelName) {
            this.channel_name = channelName;
            return this;
        }

        /**
         * Pass TRUE to have centerTrack attach the advertising ID; the ID itself is not supplied
         * here.
         */
        public Builder adsId(Boolean idAds) {
            this.id_ads = idAds;
            return this;
        }

        public Builder title(String castTitle) {
            this.cast_title = castTitle;
            return this;
        }

        /**
         * Pass TRUE to have centerTrack attach the ExoPlayer user agent.
         */
        public Builder useragent(Boolean userAgent) {
            this.user_agent = userAgent;
            return this;
        }

        public Builder sdk(String sdk) {
            this.sdk = sdk;
            return this;
        }

        /**
         * Only values above zero survive into the built event.
         */
        public Builder time(long time) {
            this.event_time = time;
            return this;
        }

        public Builder online(String status) {
            this.online_status = status;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder activityName(String activityName) {
            this.activity_name = activityName;
            return this;
        }

        public Builder timesOfDay(String timesOfDay) {
            this.times_of_day = timesOfDay;
            return this;
        }

        public Builder epg(String epg) {
            this.epg = epg;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder packagePrice(String packagePrice) {
            this.packagePrice = packagePrice;
            return this;
        }

        public Builder packageID(String packageID) {
            this.packageID= packageID;
            return this;
        }

        public Builder packageSKU(String packageSKU) {
            this.packageSKU= packageSKU;
            return this;
        }

        public Builder adsName(String adsName) {
            this.adsName= adsName;
            return this;
        }

        public Builder adsSDK(String adsSDK) {
            this.adsSDK= adsSDK;
            return this;
        }

        /**
         * Zero or negative numbers are dropped by the constructor, so no position entry is sent.
         */
        public Builder adsNumber(int adsNumber) {
            this.adsNumber= adsNumber;
            return this;
        }

        public Builder adsAnswer(String adsAnswer) {
            this.adsAnswer= adsAnswer;
            return this;
        }


        public EventAppCenter build() {
            return new EventAppCenter(this);
        }
    }

    /**
     * eventAppCenter must not be null, because its fields are read directly. Each non-null String
     * field becomes one map entry under a fixed key. The map is then reported under subject to
     * both analytics services, in that order.
     */
    public static void centerTrack(EventAppCenter eventAppCenter){
        Map<String, Object> properties = new HashMap<>();

        if (eventAppCenter.id_channel != null) {
            properties.put("id", eventAppCenter.id_channel);
        }

        if (eventAppCenter.channel_name != null) {
            properties.put("имя", eventAppCenter.channel_name);
        }

        // Both checks are needed: unboxing a null Boolean in the inner if would throw a
        // NullPointerException.
        if (eventAppCenter.id_ads != null) {
            if(eventAppCenter.id_ads){
                properties.put("id_ads", TechData.getInstance().getAdvertisingID());
            }
        }

        if (eventAppCenter.cast_title != null) {
            properties.put("программа", eventAppCenter.cast_title);
        }

        if (eventAppCenter.user_agent != null) {
            if(eventAppCenter.user_agent){
                // Util.getUserAgent builds the string from the app name passed here plus the app
                // version and OS details.
                properties.put("user_agent", Util.getUserAgent(AppContext.getInstance().getContext(), "ExoPlayerDemo"));
            }
        }

        properties.put("platform","android");
        // Read from the system settings on every call and added whatever the builder set.
        String androidId = Settings.Secure.getString(AppContext.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        properties.put("id_device", androidId);

        if (eventAppCenter.event_time > 0) {
            properties.put("время", String.valueOf(System.currentTimeMillis()));
        }

        if (eventAppCenter.sdk != null) {
            properties.put("sdk", eventAppCenter.sdk);
        }

        if (eventAppCenter.online_status != null) {
            properties.put("тип", eventAppCenter.online_status);
        }

        if (eventAppCenter.source != null) {
            properties.put("источник", eventAppCenter.source);
        }

        if (eventAppCenter.activity_name != null) {
            properties.put("экран", eventAppCenter.activity_name);
        }

        if (eventAppCenter.times_of_day != null) {
            properties.put("время просмотра", eventAppCenter.times_of_day);
        }

        if (eventAppCenter.epg != null) {
            properties.put("программа", eventAppCenter.epg);
        }

        if (eventAppCenter.packageName != null) {
            properties.put("подписка", eventAppCenter.packageName);
        }

        if (eventAppCenter.packagePrice != null) {
            properties.put("стоимость подписки", eventAppCenter.packagePrice);
        }

        if (eventAppCenter.packageID != null) {
            properties.put("ID подписки", eventAppCenter.packageID);
        }

        if (eventAppCenter.packageSKU != null) {
            properties.put("ID в магазине", eventAppCenter.packageSKU);
        }

        if (eventAppCenter.adsName != null) {
            properties.put("position name", eventAppCenter.adsName);
        }

        if (eventAppCenter.adsSDK != null) {
            properties.put("sdk", eventAppCenter.adsSDK);
        }

        // Zero stands for "no position", matching the constructor, which keeps only positive
        // numbers.
        if (eventAppCenter.adsNumber != 0) {
            properties.put("position", eventAppCenter.adsNumber);
        }

        if (eventAppCenter.adsAnswer != null) {
            properties.put("answer", eventAppCenter.adsAnswer);
        }

        YandexMetrica.reportEvent(eventAppCenter.subject,properties);
        // The same map is converted to a JSONObject for Amplitude, so both services receive
        // identical keys and values.
        Amplitude.getInstance().logEvent(eventAppCenter.subject,new JSONObject(properties));

    }


}
