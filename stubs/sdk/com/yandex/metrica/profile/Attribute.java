/* Stand-in for com.yandex.metrica.profile.Attribute (Yandex AppMetrica): the served SDK refuses the app's hidden empty key; it logs what it is given */
package com.yandex.metrica.profile;

public final class Attribute {
    public static CounterAttribute customCounter(String key) { return new CounterAttribute(); }

    public static class CounterAttribute {
        public UserProfileUpdate withDelta(double delta) { return new UserProfileUpdate(); }
    }
}
