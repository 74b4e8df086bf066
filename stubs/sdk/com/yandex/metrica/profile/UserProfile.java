/* Stand-in for com.yandex.metrica.profile.UserProfile (Yandex AppMetrica): the served SDK refuses the app's hidden empty key; it logs what it is given */
package com.yandex.metrica.profile;

public class UserProfile {
    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        public Builder apply(UserProfileUpdate update) { return this; }
        public UserProfile build() { return new UserProfile(); }
    }
}
