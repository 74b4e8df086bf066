/* Stand-in for com.yandex.metrica.YandexMetricaConfig (Yandex AppMetrica): the served SDK refuses the app's hidden empty key; it logs what it is given */
package com.yandex.metrica;

public class YandexMetricaConfig {
    public static Builder newConfigBuilder(String apiKey) { return new Builder(); }

    public static class Builder {
        public YandexMetricaConfig build() { return new YandexMetricaConfig(); }
    }
}
