/* Stand-in for com.yandex.metrica.profile.UserProfileUpdate (Yandex AppMetrica): the served SDK refuses the app's hidden empty key; it logs what it is given */
package com.yandex.metrica.profile;

public class UserProfileUpdate {
}
