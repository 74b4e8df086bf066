package io.realm;

/** Accessors of {@link com.valsarex.limeAR.Data.Category}'s persisted fields, as Realm's processor generates them. */
public interface CategoryRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int value);
    String realmGet$identifier();
    void realmSet$identifier(String value);
    String realmGet$name_ru();
    void realmSet$name_ru(String value);
    String realmGet$name_en();
    void realmSet$name_en(String value);
    int realmGet$sort();
    void realmSet$sort(int value);
}
