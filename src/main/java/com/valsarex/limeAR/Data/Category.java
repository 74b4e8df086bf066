/*
 * Stores a catalog category as a Realm record with an id, identifier, Russian and English names
 * and a sort value. The getters and the full constructor go through the realmGet$/realmSet$
 * accessors instead of the fields. A Realm proxy subclass that overrides those accessors can
 * therefore serve the database copy. On a plain instance they simply read and write the fields.
 */
package com.valsarex.limeAR.Data;

import io.realm.CategoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Класс с данными каталога
 */

public class Category extends RealmObject implements CategoryRealmProxyInterface {

    /**
     * Realm keeps this id unique among stored Category objects.
     */
    @PrimaryKey
    private int id;
    private String identifier;
    private String name_ru;
    private String name_en;
    private int sort;

    /**
     * Realm builds instances through this public no-argument constructor.
     */
    public Category(){
        // A proxy gets its object context here, before any accessor runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Category(int id, String identifier, String name_ru, String name_en, int sort){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Values are set through the accessors, so a proxy stores them where it keeps data.
        realmSet$id(id);
        realmSet$identifier(identifier);
        realmSet$name_ru(name_ru);
        realmSet$name_en(name_en);
        realmSet$sort(sort);
    }

    public int getId() {
        return realmGet$id();
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public String getName_en() {
        return realmGet$name_en();
    }

    public String getName_ru() {
        return realmGet$name_ru();
    }

    public int getSort() {
        return realmGet$sort();
    }

    /**
     * Each realmGet$/realmSet$ pair reaches one field directly.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public String realmGet$name_en() {
        return name_en;
    }

    @Override
    public String realmGet$name_ru() {
        return name_ru;
    }

    @Override
    public int realmGet$sort() {
        return sort;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$name_en(String name_en) {
        this.name_en = name_en;
    }

    @Override
    public void realmSet$name_ru(String name_ru) {
        this.name_ru = name_ru;
    }

    @Override
    public void realmSet$sort(int sort) {
        this.sort = sort;
    }
}
