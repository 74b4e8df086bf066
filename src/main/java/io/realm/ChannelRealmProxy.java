/*
 * Maps a Channel model onto one row of a Realm table. Each getter and setter reads or writes a
 * column of the row held in proxyState, using column indices resolved once into ChannelColumnInfo.
 * Static helpers do four jobs: build the expected schema; create or update managed objects from a
 * JSONObject or a streaming JsonReader; copy unmanaged objects in through copyOrUpdate, copy and
 * update, or write them straight to the table through insert and insertOrUpdate; and copy managed
 * rows back out with createDetachedCopy. A proxy only works after realm$injectObjectContext has
 * pulled realm, row and column info from the thread-local object context. Callers here fill that
 * context with objectContext.set just before construction and clear it in a finally block.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.valsarex.limeAR.Data.Channel;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of Channel: accessors go to a table row instead of Java fields, and the static
 * methods move Channel data between JSON, unmanaged objects and the table. A proxy is bound to
 * exactly one row for its lifetime. columnInfo and proxyState are assigned together in
 * realm$injectObjectContext and never reassigned, because that method returns early once
 * proxyState is set.
 */
public class ChannelRealmProxy extends Channel
    implements RealmObjectProxy, ChannelRealmProxyInterface {

    /**
     * Caches the column index of each of the 23 persisted Channel properties, so accessors never
     * look columns up by name per call. Each long must stay in step with three other places: the
     * names in the schema constructor below, the copy method, and the property list in
     * createExpectedObjectSchemaInfo. A property missing from one of them leaves its index at the
     * default 0.
     */
    static final class ChannelColumnInfo extends ColumnInfo {
        /**
         * Primary key column. Besides the id accessors, the lookups in
         * createOrUpdateUsingJsonObject, copyOrUpdate and insertOrUpdate, and the duplicate check
         * in insert, search this column for an existing row.
         */
        long idIndex;
        long name_ruIndex;
        long addressIndex;
        long livePathIndex;
        long livePathCDNIndex;
        long hrefPathIndex;
        long soundPathIndex;
        long archivePathIndex;
        long withArchiveIndex;
        long isForeingIndex;
        long aspectRatioIndex;
        long packsStringIndex;
        long packs_nameStringIndex;
        long availableIndex;
        long url_imageIndex;
        long favoritesIndex;
        long regionalIndex;
        long promoIndex;
        long categoriesStringIndex;
        long sortIndex;
        /**
         * The only integer column that may hold null, which is why its getter checks isNull before
         * reading.
         */
        long day_archiveIndex;
        long qualityStringIndex;
        long hasEpgIndex;

        /**
         * Copy constructor behind copy(boolean). The base constructor takes the state ColumnInfo
         * itself holds, then copy(src, this) fills the 23 index fields that only this subclass
         * declares.
         */
        ChannelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Resolves every index from the "Channel" object schema of the opened file; super(23)
         * reserves room for exactly the 23 addColumnDetails calls that follow. Each string must
         * match the property name used in createExpectedObjectSchemaInfo and FIELD_NAMES, since
         * that name is the only link between a Java field and its column.
         */
        ChannelColumnInfo(OsSchemaInfo schemaInfo) {
            super(23);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Channel");
            this.idIndex = addColumnDetails("id", objectSchemaInfo);
            this.name_ruIndex = addColumnDetails("name_ru", objectSchemaInfo);
            this.addressIndex = addColumnDetails("address", objectSchemaInfo);
            this.livePathIndex = addColumnDetails("livePath", objectSchemaInfo);
            this.livePathCDNIndex = addColumnDetails("livePathCDN", objectSchemaInfo);
            this.hrefPathIndex = addColumnDetails("hrefPath", objectSchemaInfo);
            this.soundPathIndex = addColumnDetails("soundPath", objectSchemaInfo);
            this.archivePathIndex = addColumnDetails("archivePath", objectSchemaInfo);
            this.withArchiveIndex = addColumnDetails("withArchive", objectSchemaInfo);
            this.isForeingIndex = addColumnDetails("isForeing", objectSchemaInfo);
            this.aspectRatioIndex = addColumnDetails("aspectRatio", objectSchemaInfo);
            this.packsStringIndex = addColumnDetails("packsString", objectSchemaInfo);
            this.packs_nameStringIndex = addColumnDetails("packs_nameString", objectSchemaInfo);
            this.availableIndex = addColumnDetails("available", objectSchemaInfo);
            this.url_imageIndex = addColumnDetails("url_image", objectSchemaInfo);
            this.favoritesIndex = addColumnDetails("favorites", objectSchemaInfo);
            this.regionalIndex = addColumnDetails("regional", objectSchemaInfo);
            this.promoIndex = addColumnDetails("promo", objectSchemaInfo);
            this.categoriesStringIndex = addColumnDetails("categoriesString", objectSchemaInfo);
            this.sortIndex = addColumnDetails("sort", objectSchemaInfo);
            this.day_archiveIndex = addColumnDetails("day_archive", objectSchemaInfo);
            this.qualityStringIndex = addColumnDetails("qualityString", objectSchemaInfo);
            this.hasEpgIndex = addColumnDetails("hasEpg", objectSchemaInfo);
        }

        /**
         * Returns a fresh instance rather than this one, passing the mutable flag to the base
         * constructor. The indices are primitives, so the copy is independent of this object.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ChannelColumnInfo(this, mutable);
        }

        /**
         * Field-by-field transfer between two Channel column infos. Both casts throw
         * ClassCastException if either side is another ColumnInfo subclass, so only instances
         * built by this class may be passed.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ChannelColumnInfo src = (ChannelColumnInfo) rawSrc;
            final ChannelColumnInfo dst = (ChannelColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.name_ruIndex = src.name_ruIndex;
            dst.addressIndex = src.addressIndex;
            dst.livePathIndex = src.livePathIndex;
            dst.livePathCDNIndex = src.livePathCDNIndex;
            dst.hrefPathIndex = src.hrefPathIndex;
            dst.soundPathIndex = src.soundPathIndex;
            dst.archivePathIndex = src.archivePathIndex;
            dst.withArchiveIndex = src.withArchiveIndex;
            dst.isForeingIndex = src.isForeingIndex;
            dst.aspectRatioIndex = src.aspectRatioIndex;
            dst.packsStringIndex = src.packsStringIndex;
            dst.packs_nameStringIndex = src.packs_nameStringIndex;
            dst.availableIndex = src.availableIndex;
            dst.url_imageIndex = src.url_imageIndex;
            dst.favoritesIndex = src.favoritesIndex;
            dst.regionalIndex = src.regionalIndex;
            dst.promoIndex = src.promoIndex;
            dst.categoriesStringIndex = src.categoriesStringIndex;
            dst.sortIndex = src.sortIndex;
            dst.day_archiveIndex = src.day_archiveIndex;
            dst.qualityStringIndex = src.qualityStringIndex;
            dst.hasEpgIndex = src.hasEpgIndex;
        }
    }

    /**
     * Built once when the class loads. It is declared before the static block, so it exists before
     * FIELD_NAMES is filled, and getExpectedObjectSchemaInfo returns this same instance every
     * time.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // Same order as the schema builder and ChannelColumnInfo. Wrapping the list in
        // unmodifiableList means callers of getFieldNames cannot add or remove names; any attempt
        // throws UnsupportedOperationException.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("name_ru");
        fieldNames.add("address");
        fieldNames.add("livePath");
        fieldNames.add("livePathCDN");
        fieldNames.add("hrefPath");
        fieldNames.add("soundPath");
        fieldNames.add("archivePath");
        fieldNames.add("withArchive");
        fieldNames.add("isForeing");
        fieldNames.add("aspectRatio");
        fieldNames.add("packsString");
        fieldNames.add("packs_nameString");
        fieldNames.add("available");
        fieldNames.add("url_image");
        fieldNames.add("favorites");
        fieldNames.add("regional");
        fieldNames.add("promo");
        fieldNames.add("categoriesString");
        fieldNames.add("sort");
        fieldNames.add("day_archive");
        fieldNames.add("qualityString");
        fieldNames.add("hasEpg");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Assigned only in realm$injectObjectContext, from the thread's object context. Every accessor
     * dereferences it, so it must be set before the first accessor call.
     */
    private ChannelColumnInfo columnInfo;
    /**
     * Holds the realm, the row and the construction flags for this proxy. It also marks that
     * injection has happened, since realm$injectObjectContext returns early when it is non-null.
     */
    private ProxyState<Channel> proxyState;

    /**
     * The body dereferences proxyState, which only realm$injectObjectContext assigns, so injection
     * must already have run when this body executes. After setConstructionFinished the setters
     * stop taking their under-construction branch and write straight to the row.
     */
    ChannelRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to what the current thread's RealmObjectContext holds: realm, row, column
     * info, the accept-default flag and the excluded fields. Callers must fill that context with
     * objectContext.set before creating the proxy and clear it afterwards, as
     * createOrUpdateUsingJsonObject and copyOrUpdate do. A second call does nothing because of the
     * null check, so a proxy is never rebound to another row.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // Thread-local lookup: only a context set on the calling thread is seen here.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was set with Channel's column info; another model's info
        // throws ClassCastException here.
        this.columnInfo = (ChannelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Channel>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the row on each call, so the value reflects the row at call time, not a cached copy.
     * Every getter in this class first runs checkIfValid on the owning realm.
     */
    @Override
    public long realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        // getLong on the INTEGER primary key column; id is a long, so nothing is narrowed.
        return proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * The primary key is fixed once the row exists. During construction the call is ignored;
     * afterwards it passes the realm check and then always throws RealmException. A new id must be
     * supplied when the row is created, as copy and the JSON paths do through
     * createObjectInternal, and a different id means a different row.
     */
    @Override
    public void realmSet$id(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Primary Key
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$name_ru() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.name_ruIndex);
    }

    /**
     * Pattern for the nullable string setters. Under construction, the value is written through
     * the Table only if the context accepts default values. The lookups in this class set
     * acceptDefaultValue to false, so construction-time assignments are dropped and an existing
     * row keeps its data when a proxy is bound to it. Outside construction the setter validates
     * the realm and writes through the Row.
     */
    @Override
    public void realmSet$name_ru(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // name_ru is nullable in the schema, so null is stored as a real null, not rejected
            // and not turned into an empty string.
            if (value == null) {
                row.getTable().setNull(columnInfo.name_ruIndex, row.getIndex(), true);
                return;
            }
            // The final true argument here differs from the false passed by every native write in
            // insert and insertOrUpdate.
            row.getTable().setString(columnInfo.name_ruIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.name_ruIndex);
            return;
        }
        // After validation the non-null value replaces whatever the column held.
        proxyState.getRow$realm().setString(columnInfo.name_ruIndex, value);
    }

    @Override
    public String realmGet$address() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.addressIndex);
    }

    /**
     * Same write rules as realmSet$name_ru, on the address column. A JSON null from either import
     * path arrives here as null.
     */
    @Override
    public void realmSet$address(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.addressIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.addressIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.addressIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.addressIndex, value);
    }

    @Override
    public String realmGet$livePath() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.livePathIndex);
    }

    /**
     * A null argument clears the column, while an empty string is stored as an empty string, so
     * readers can tell the two apart.
     */
    @Override
    public void realmSet$livePath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.livePathIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.livePathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.livePathIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.livePathIndex, value);
    }

    @Override
    public String realmGet$livePathCDN() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.livePathCDNIndex);
    }

    /**
     * Setting the same value twice simply rewrites the column; the old value is never read or
     * compared first.
     */
    @Override
    public void realmSet$livePathCDN(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.livePathCDNIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.livePathCDNIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.livePathCDNIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.livePathCDNIndex, value);
    }

    @Override
    public String realmGet$hrefPath() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.hrefPathIndex);
    }

    @Override
    public void realmSet$hrefPath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hrefPathIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.hrefPathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hrefPathIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.hrefPathIndex, value);
    }

    @Override
    public String realmGet$soundPath() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.soundPathIndex);
    }

    @Override
    public void realmSet$soundPath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.soundPathIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.soundPathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.soundPathIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.soundPathIndex, value);
    }

    @Override
    public String realmGet$archivePath() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.archivePathIndex);
    }

    /**
     * Stored independently of withArchive: nothing here ties a non-null archivePath to withArchive
     * being true.
     */
    @Override
    public void realmSet$archivePath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.archivePathIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.archivePathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.archivePathIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.archivePathIndex, value);
    }

    /**
     * Required column, so a plain boolean comes back and there is no null case.
     */
    @Override
    public boolean realmGet$withArchive() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.withArchiveIndex);
    }

    /**
     * Boolean columns are required, so unlike the string setters there is no null branch. A
     * primitive cannot carry null, and both JSON paths reject null before reaching here.
     */
    @Override
    public void realmSet$withArchive(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.withArchiveIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.withArchiveIndex, value);
    }

    @Override
    public boolean realmGet$isForeing() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.isForeingIndex);
    }

    @Override
    public void realmSet$isForeing(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isForeingIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isForeingIndex, value);
    }

    /**
     * Stored in a FLOAT column, so only float precision survives. A value imported from JSON was
     * already narrowed from double when it was set.
     */
    @Override
    public float realmGet$aspectRatio() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getFloat(columnInfo.aspectRatioIndex);
    }

    /**
     * Written as float in both branches. NaN and infinity pass through unchanged because the value
     * is never checked.
     */
    @Override
    public void realmSet$aspectRatio(float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.aspectRatioIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.aspectRatioIndex, value);
    }

    @Override
    public String realmGet$packsString() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.packsStringIndex);
    }

    /**
     * Stored as a single string column; this class never parses or splits its contents.
     */
    @Override
    public void realmSet$packsString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.packsStringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.packsStringIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.packsStringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.packsStringIndex, value);
    }

    @Override
    public String realmGet$packs_nameString() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.packs_nameStringIndex);
    }

    /**
     * Same single-column string storage as packsString, kept separately with its own nullable
     * column.
     */
    @Override
    public void realmSet$packs_nameString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.packs_nameStringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.packs_nameStringIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.packs_nameStringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.packs_nameStringIndex, value);
    }

    /**
     * INTEGER columns hold a long, and the cast keeps only the low 32 bits, so a stored 4294967297
     * reads back as 1. Values written through realmSet$available come from an int and round-trip
     * unchanged.
     */
    @Override
    public int realmGet$available() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.availableIndex);
    }

    /**
     * The int is widened to long for the INTEGER column, so sign is kept: -1 is stored as -1L.
     */
    @Override
    public void realmSet$available(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.availableIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.availableIndex, value);
    }

    @Override
    public String realmGet$url_image() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.url_imageIndex);
    }

    @Override
    public void realmSet$url_image(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.url_imageIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.url_imageIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.url_imageIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.url_imageIndex, value);
    }

    @Override
    public boolean realmGet$favorites() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.favoritesIndex);
    }

    /**
     * Required boolean with the same write path as withArchive. During construction it is honoured
     * only when default values are accepted.
     */
    @Override
    public void realmSet$favorites(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.favoritesIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.favoritesIndex, value);
    }

    /**
     * Same long-to-int narrowing as realmGet$available.
     */
    @Override
    public int realmGet$regional() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.regionalIndex);
    }

    @Override
    public void realmSet$regional(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.regionalIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.regionalIndex, value);
    }

    @Override
    public boolean realmGet$promo() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.promoIndex);
    }

    @Override
    public void realmSet$promo(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.promoIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.promoIndex, value);
    }

    @Override
    public String realmGet$categoriesString() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.categoriesStringIndex);
    }

    @Override
    public void realmSet$categoriesString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.categoriesStringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.categoriesStringIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.categoriesStringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.categoriesStringIndex, value);
    }

    @Override
    public int realmGet$sort() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.sortIndex);
    }

    /**
     * Any int, negative ones included, is stored as given; this class imposes no range or ordering
     * on it.
     */
    @Override
    public void realmSet$sort(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.sortIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.sortIndex, value);
    }

    /**
     * The one nullable numeric column. isNull is checked first, so a null column returns null
     * rather than 0; only a non-null value is read as long and boxed. Example: a stored 30 returns
     * Integer 30, and a null column returns null, never 0.
     */
    @Override
    public Integer realmGet$day_archive() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.day_archiveIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.day_archiveIndex);
    }

    /**
     * Unboxing happens only after the null check, so a null argument clears the column instead of
     * throwing NullPointerException from intValue.
     */
    @Override
    public void realmSet$day_archive(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.day_archiveIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.day_archiveIndex, row.getIndex(), value.intValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.day_archiveIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.day_archiveIndex, value.intValue());
    }

    @Override
    public String realmGet$qualityString() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.qualityStringIndex);
    }

    @Override
    public void realmSet$qualityString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.qualityStringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.qualityStringIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.qualityStringIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.qualityStringIndex, value);
    }

    @Override
    public boolean realmGet$hasEpg() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.hasEpgIndex);
    }

    /**
     * Required boolean, written without a null branch like the other boolean setters.
     */
    @Override
    public void realmSet$hasEpg(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.hasEpgIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.hasEpgIndex, value);
    }

    // Arguments of addPersistedProperty: isPrimaryKey, isIndexed, isRequired.
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Sized for 23 persisted properties, matching the 23 additions below and super(23) in
        // ChannelColumnInfo. The last argument is 0, and no other kind of property is added.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Channel", 23, 0);
        // id is the only property flagged as primary key and indexed, which is what lets
        // findFirstLong and nativeFindFirstInt locate a row by id. It is also required, and both
        // JSON paths demand the key.
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        // The strings and day_archive are not required, so their columns accept null. The
        // booleans, the float and the other ints are required, which matches setters without a
        // null branch and JSON code that throws on null for them.
        builder.addPersistedProperty("name_ru", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("address", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("livePath", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("livePathCDN", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("hrefPath", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("soundPath", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("archivePath", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("withArchive", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isForeing", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("aspectRatio", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("packsString", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("packs_nameString", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("available", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("url_image", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("favorites", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("regional", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("promo", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("categoriesString", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("sort", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("day_archive", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("qualityString", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("hasEpg", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    /**
     * Returns the instance built at class load; every caller gets the same object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new ChannelColumnInfo from the given schema, resolving all 23 indices by
     * name.
     */
    public static ChannelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ChannelColumnInfo(schemaInfo);
    }

    /**
     * Must equal the class name given to the Builder and to getObjectSchemaInfo.
     */
    public static String getSimpleClassName() {
        return "Channel";
    }

    /**
     * Read-only list shared by all callers, in schema order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a managed Channel from a JSONObject. With update true it first looks for a row with
     * the same id and binds a proxy to it. Only keys present in the JSON are written: a missing
     * key leaves the column as it was, so on update the old value stays. A JSON null clears
     * nullable columns and throws IllegalArgumentException for required ones. Keys are applied in
     * a fixed order, so a failure on one leaves the earlier ones already written.
     */
    public static Channel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Nothing is excluded when a new object is created.
        final List<String> excludeFields = Collections.<String> emptyList();
        Channel obj = null;
        if (update) {
            Table table = realm.getTable(Channel.class);
            long pkColumnIndex = ((ChannelColumnInfo) realm.getSchema().getColumnInfo(Channel.class)).idIndex;
            // -1 is the not-found sentinel. It stays -1 when the JSON id is null, because no
            // lookup runs then, so an update with a null id falls through to creating a new
            // object.
            long rowIndex = -1L;
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips the lookup.
            if (!json.isNull("id")) {
                // getLong coerces a number or a numeric string, so "12" and 12 both find the row
                // with id 12.
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != -1L) {
                // The context is set on this thread just before construction, so
                // realm$injectObjectContext binds the new proxy to the found row.
                // acceptDefaultValue is false, so construction-time assignments cannot overwrite
                // stored values. The finally block clears the context even if construction throws,
                // so the next proxy built on this thread does not pick up this row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Channel.class), false, Collections.<String> emptyList());
                    obj = new ChannelRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. has and isNull are checked separately: a
        // missing id key throws, while an explicit null id is passed on as a null primary key.
        if (obj == null) {
            if (!json.has("id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
            if (json.isNull("id")) {
                obj = (ChannelRealmProxy) realm.createObjectInternal(Channel.class, null, true, excludeFields);
            } else {
                // Example: {"id": 12, "promo": true} with update false creates a row with id 12,
                // and then only promo is written below.
                obj = (ChannelRealmProxy) realm.createObjectInternal(Channel.class, json.getLong("id"), true, excludeFields);
            }
        }
        // obj is now a finished managed proxy, so each setter below takes the non-construction
        // branch and writes directly to the row.
        final ChannelRealmProxyInterface objProxy = (ChannelRealmProxyInterface) obj;
        // Pattern for nullable strings: skip if the key is absent, store null for a JSON null,
        // otherwise use getString.
        if (json.has("name_ru")) {
            if (json.isNull("name_ru")) {
                objProxy.realmSet$name_ru(null);
            } else {
                // getString turns a non-string value into text, so a JSON 42 is stored as "42".
                objProxy.realmSet$name_ru(json.getString("name_ru"));
            }
        }
        if (json.has("address")) {
            if (json.isNull("address")) {
                objProxy.realmSet$address(null);
            } else {
                objProxy.realmSet$address(json.getString("address"));
            }
        }
        if (json.has("livePath")) {
            if (json.isNull("livePath")) {
                objProxy.realmSet$livePath(null);
            } else {
                objProxy.realmSet$livePath(json.getString("livePath"));
            }
        }
        if (json.has("livePathCDN")) {
            if (json.isNull("livePathCDN")) {
                objProxy.realmSet$livePathCDN(null);
            } else {
                objProxy.realmSet$livePathCDN(json.getString("livePathCDN"));
            }
        }
        if (json.has("hrefPath")) {
            if (json.isNull("hrefPath")) {
                objProxy.realmSet$hrefPath(null);
            } else {
                objProxy.realmSet$hrefPath(json.getString("hrefPath"));
            }
        }
        if (json.has("soundPath")) {
            if (json.isNull("soundPath")) {
                objProxy.realmSet$soundPath(null);
            } else {
                objProxy.realmSet$soundPath(json.getString("soundPath"));
            }
        }
        if (json.has("archivePath")) {
            if (json.isNull("archivePath")) {
                objProxy.realmSet$archivePath(null);
            } else {
                objProxy.realmSet$archivePath(json.getString("archivePath"));
            }
        }
        // Required columns reject a JSON null with IllegalArgumentException; any columns written
        // earlier in this method are already set on the row when this throws.
        if (json.has("withArchive")) {
            if (json.isNull("withArchive")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'withArchive' to null.");
            }
            // getBoolean accepts true/false or the strings "true"/"false" in any case; other
            // values throw JSONException.
            objProxy.realmSet$withArchive(json.getBoolean("withArchive"));
        }
        if (json.has("isForeing")) {
            if (json.isNull("isForeing")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isForeing' to null.");
            }
            objProxy.realmSet$isForeing(json.getBoolean("isForeing"));
        }
        if (json.has("aspectRatio")) {
            if (json.isNull("aspectRatio")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'aspectRatio' to null.");
            }
            // JSON numbers are read as double and narrowed to float, so 1.7777777777777777 is
            // stored as 1.7777778f.
            objProxy.realmSet$aspectRatio((float) json.getDouble("aspectRatio"));
        }
        if (json.has("packsString")) {
            if (json.isNull("packsString")) {
                objProxy.realmSet$packsString(null);
            } else {
                objProxy.realmSet$packsString(json.getString("packsString"));
            }
        }
        if (json.has("packs_nameString")) {
            if (json.isNull("packs_nameString")) {
                objProxy.realmSet$packs_nameString(null);
            } else {
                objProxy.realmSet$packs_nameString(json.getString("packs_nameString"));
            }
        }
        if (json.has("available")) {
            if (json.isNull("available")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'available' to null.");
            }
            // getInt truncates a number with a fractional part, so 3.9 is stored as 3.
            objProxy.realmSet$available(json.getInt("available"));
        }
        if (json.has("url_image")) {
            if (json.isNull("url_image")) {
                objProxy.realmSet$url_image(null);
            } else {
                objProxy.realmSet$url_image(json.getString("url_image"));
            }
        }
        if (json.has("favorites")) {
            if (json.isNull("favorites")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'favorites' to null.");
            }
            objProxy.realmSet$favorites(json.getBoolean("favorites"));
        }
        if (json.has("regional")) {
            if (json.isNull("regional")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'regional' to null.");
            }
            objProxy.realmSet$regional(json.getInt("regional"));
        }
        if (json.has("promo")) {
            if (json.isNull("promo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'promo' to null.");
            }
            objProxy.realmSet$promo(json.getBoolean("promo"));
        }
        if (json.has("categoriesString")) {
            if (json.isNull("categoriesString")) {
                objProxy.realmSet$categoriesString(null);
            } else {
                objProxy.realmSet$categoriesString(json.getString("categoriesString"));
            }
        }
        if (json.has("sort")) {
            if (json.isNull("sort")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sort' to null.");
            }
            objProxy.realmSet$sort(json.getInt("sort"));
        }
        // Unlike the other integer keys, day_archive accepts a JSON null and clears the column.
        if (json.has("day_archive")) {
            if (json.isNull("day_archive")) {
                objProxy.realmSet$day_archive(null);
            } else {
                // The int from getInt is boxed to Integer for the nullable setter.
                objProxy.realmSet$day_archive(json.getInt("day_archive"));
            }
        }
        if (json.has("qualityString")) {
            if (json.isNull("qualityString")) {
                objProxy.realmSet$qualityString(null);
            } else {
                objProxy.realmSet$qualityString(json.getString("qualityString"));
            }
        }
        if (json.has("hasEpg")) {
            if (json.isNull("hasEpg")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hasEpg' to null.");
            }
            objProxy.realmSet$hasEpg(json.getBoolean("hasEpg"));
        }
        return obj;
    }

    /**
     * Reads one JSON object from a stream into an unmanaged Channel, then copies it into the realm
     * with copyToRealm, so the realm is untouched until the whole object has been read. Keys may
     * come in any order and unknown keys are skipped. A key that appears twice keeps its last
     * value, since each occurrence calls the setter again.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Channel createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain Channel rather than a proxy, so the managed-id restriction in realmSet$id does
        // not apply while reading. The cast below requires Channel to implement
        // ChannelRealmProxyInterface.
        final Channel obj = new Channel();
        final ChannelRealmProxyInterface objProxy = (ChannelRealmProxyInterface) obj;
        // The reader must be positioned at a JSON object; otherwise beginObject throws and nothing
        // is created.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // peek detects a null before it is consumed. The null is skipped and the id is
                // then rejected, because the primary key is required.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    // nextLong also accepts a quoted number or one with a zero fraction, but
                    // throws NumberFormatException for a value such as 1.5.
                    objProxy.realmSet$id((long) reader.nextLong());
                }
                // Set only after a non-null id was read; the check after endObject relies on it.
                jsonHasPrimaryKey = true;
            } else if (name.equals("name_ru")) {
                // For nullable strings a JSON null is consumed with skipValue and the field set to
                // null, so no unread value is left in the reader.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$name_ru((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$name_ru((String) null);
                }
            } else if (name.equals("address")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$address((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$address((String) null);
                }
            } else if (name.equals("livePath")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$livePath((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$livePath((String) null);
                }
            } else if (name.equals("livePathCDN")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$livePathCDN((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$livePathCDN((String) null);
                }
            } else if (name.equals("hrefPath")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$hrefPath((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$hrefPath((String) null);
                }
            } else if (name.equals("soundPath")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$soundPath((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$soundPath((String) null);
                }
            } else if (name.equals("archivePath")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$archivePath((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$archivePath((String) null);
                }
            } else if (name.equals("withArchive")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'withArchive' to null.");
                } else {
                    // nextBoolean needs a JSON true or false token; a quoted "true" makes
                    // JsonReader throw IllegalStateException.
                    objProxy.realmSet$withArchive((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isForeing")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isForeing' to null.");
                } else {
                    objProxy.realmSet$isForeing((boolean) reader.nextBoolean());
                }
            } else if (name.equals("aspectRatio")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'aspectRatio' to null.");
                } else {
                    // nextDouble narrowed to float, with the same rounding as the JSONObject path.
                    objProxy.realmSet$aspectRatio((float) reader.nextDouble());
                }
            } else if (name.equals("packsString")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$packsString((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$packsString((String) null);
                }
            } else if (name.equals("packs_nameString")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$packs_nameString((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$packs_nameString((String) null);
                }
            } else if (name.equals("available")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'available' to null.");
                } else {
                    // nextInt throws NumberFormatException when the number is not exactly an int,
                    // for example 3.5 or 3000000000, whereas JSONObject.getInt truncates.
                    objProxy.realmSet$available((int) reader.nextInt());
                }
            } else if (name.equals("url_image")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$url_image((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$url_image((String) null);
                }
            } else if (name.equals("favorites")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'favorites' to null.");
                } else {
                    objProxy.realmSet$favorites((boolean) reader.nextBoolean());
                }
            } else if (name.equals("regional")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'regional' to null.");
                } else {
                    objProxy.realmSet$regional((int) reader.nextInt());
                }
            } else if (name.equals("promo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'promo' to null.");
                } else {
                    objProxy.realmSet$promo((boolean) reader.nextBoolean());
                }
            } else if (name.equals("categoriesString")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$categoriesString((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$categoriesString((String) null);
                }
            } else if (name.equals("sort")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sort' to null.");
                } else {
                    objProxy.realmSet$sort((int) reader.nextInt());
                }
            } else if (name.equals("day_archive")) {
                if (reader.peek() != JsonToken.NULL) {
                    // day_archive is the one integer key where a JSON null is accepted and stored
                    // as null.
                    objProxy.realmSet$day_archive((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$day_archive((Integer) null);
                }
            } else if (name.equals("qualityString")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$qualityString((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$qualityString((String) null);
                }
            } else if (name.equals("hasEpg")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'hasEpg' to null.");
                } else {
                    objProxy.realmSet$hasEpg((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names are consumed with skipValue, which skips a nested object or array
                // as one value and leaves the reader at the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object is consumed, so even an object without id is read
        // past its closing brace before the exception.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The managed copy returned by copyToRealm is the result, not obj, which stays unmanaged.
        Channel realmObj = realm.copyToRealm(obj);
        return realmObj;
    }

    /**
     * Returns a managed Channel for the given object. A proxy already attached to a realm with the
     * same path is returned unchanged; one from another thread is rejected; one from a realm at a
     * different path is copied like an unmanaged object. With update true and a row whose id
     * matches, update overwrites that row's fields; otherwise copy creates a new row.
     */
    public static Channel copyOrUpdate(Realm realm, Channel object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // The thread check comes before the path check, so an object from another thread is
            // rejected even when both realms use the same file.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        // Fetched early but only used in the update branch, to bind a proxy to the found row.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to the managed object already produced for it in this
        // operation, so a source seen twice yields the same proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Channel) cachedRealmObject;
        }
        Channel realmObject = null;
        // Starts as the caller's flag and is cleared when no row matches; it picks between update
        // and copy at the end.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Channel.class);
            long pkColumnIndex = ((ChannelColumnInfo) realm.getSchema().getColumnInfo(Channel.class)).idIndex;
            // Looks up the source's id; -1 means no row has it, and the call then falls back to
            // copy even though update was requested.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((ChannelRealmProxyInterface) object).realmGet$id());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // Same bind-then-clear sequence as in createOrUpdateUsingJsonObject. The new
                    // proxy is cached before update runs.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Channel.class), false, Collections.<String> emptyList());
                    realmObject = new ChannelRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Example: update true with id 7 stored means update rewrites row 7's fields; update true
        // with id 7 absent, or update false, means copy creates row 7.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row with the source's id and copies every other field through the managed
     * setters. The row is created with acceptDefaultValue false, so values assigned while the
     * proxy is constructed are ignored and only the values copied below reach the row.
     */
    public static Channel copy(Realm realm, Channel newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Channel) cachedRealmObject;
        }
        Channel realmObject = realm.createObjectInternal(Channel.class,
            ((ChannelRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String> emptyList());
        // Cached before the fields are copied, so a repeated reference to newObject in the same
        // operation resolves to this row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ChannelRealmProxyInterface realmObjectSource = (ChannelRealmProxyInterface) newObject;
        ChannelRealmProxyInterface realmObjectCopy = (ChannelRealmProxyInterface) realmObject;

        // id is not copied because the row was created with it, and realmSet$id throws on a
        // finished proxy.
        realmObjectCopy.realmSet$name_ru(realmObjectSource.realmGet$name_ru());
        realmObjectCopy.realmSet$address(realmObjectSource.realmGet$address());
        realmObjectCopy.realmSet$livePath(realmObjectSource.realmGet$livePath());
        realmObjectCopy.realmSet$livePathCDN(realmObjectSource.realmGet$livePathCDN());
        realmObjectCopy.realmSet$hrefPath(realmObjectSource.realmGet$hrefPath());
        realmObjectCopy.realmSet$soundPath(realmObjectSource.realmGet$soundPath());
        realmObjectCopy.realmSet$archivePath(realmObjectSource.realmGet$archivePath());
        realmObjectCopy.realmSet$withArchive(realmObjectSource.realmGet$withArchive());
        realmObjectCopy.realmSet$isForeing(realmObjectSource.realmGet$isForeing());
        realmObjectCopy.realmSet$aspectRatio(realmObjectSource.realmGet$aspectRatio());
        realmObjectCopy.realmSet$packsString(realmObjectSource.realmGet$packsString());
        realmObjectCopy.realmSet$packs_nameString(realmObjectSource.realmGet$packs_nameString());
        realmObjectCopy.realmSet$available(realmObjectSource.realmGet$available());
        realmObjectCopy.realmSet$url_image(realmObjectSource.realmGet$url_image());
        realmObjectCopy.realmSet$favorites(realmObjectSource.realmGet$favorites());
        realmObjectCopy.realmSet$regional(realmObjectSource.realmGet$regional());
        realmObjectCopy.realmSet$promo(realmObjectSource.realmGet$promo());
        realmObjectCopy.realmSet$categoriesString(realmObjectSource.realmGet$categoriesString());
        realmObjectCopy.realmSet$sort(realmObjectSource.realmGet$sort());
        realmObjectCopy.realmSet$day_archive(realmObjectSource.realmGet$day_archive());
        realmObjectCopy.realmSet$qualityString(realmObjectSource.realmGet$qualityString());
        realmObjectCopy.realmSet$hasEpg(realmObjectSource.realmGet$hasEpg());
        return realmObject;
    }

    /**
     * Writes one object as a new row through native table calls and returns its row index, without
     * creating a managed proxy. An object already managed by a realm at the same path is not
     * written again; its current row index is returned. An existing row with the same id makes it
     * throw through throwDuplicatePrimaryKeyException before any row is created.
     */
    public static long insert(Realm realm, Channel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            // Example: a proxy already attached to this realm file returns its row index with no
            // write and no duplicate check.
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Channel.class);
        // The native pointer and column info are fetched once and reused for every column write
        // below.
        long tableNativePtr = table.getNativePtr();
        ChannelColumnInfo columnInfo = (ChannelColumnInfo) realm.getSchema().getColumnInfo(Channel.class);
        long pkColumnIndex = columnInfo.idIndex;
        Object primaryKeyValue = ((ChannelRealmProxyInterface) object).realmGet$id();
        // The id is boxed into primaryKeyValue so the duplicate-key exception can report it. A
        // found row, meaning an index other than -1, aborts here.
        if(primaryKeyValue != null && Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChannelRealmProxyInterface) object).realmGet$id()) != -1L) {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is created with its primary key in one step. The cache then records the object's
        // row index so callers can resolve the same object again.
        long rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((ChannelRealmProxyInterface) object).realmGet$id());
        cache.put(object, rowIndex);
        String realmGet$name_ru = ((ChannelRealmProxyInterface) object).realmGet$name_ru();
        // Null strings are not written, so the new row keeps whatever value row creation gave that
        // column. The final false argument is used on every write in the insert paths.
        if (realmGet$name_ru != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.name_ruIndex, rowIndex, realmGet$name_ru, false);
        }
        String realmGet$address = ((ChannelRealmProxyInterface) object).realmGet$address();
        if (realmGet$address != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressIndex, rowIndex, realmGet$address, false);
        }
        String realmGet$livePath = ((ChannelRealmProxyInterface) object).realmGet$livePath();
        if (realmGet$livePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.livePathIndex, rowIndex, realmGet$livePath, false);
        }
        String realmGet$livePathCDN = ((ChannelRealmProxyInterface) object).realmGet$livePathCDN();
        if (realmGet$livePathCDN != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.livePathCDNIndex, rowIndex, realmGet$livePathCDN, false);
        }
        String realmGet$hrefPath = ((ChannelRealmProxyInterface) object).realmGet$hrefPath();
        if (realmGet$hrefPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hrefPathIndex, rowIndex, realmGet$hrefPath, false);
        }
        String realmGet$soundPath = ((ChannelRealmProxyInterface) object).realmGet$soundPath();
        if (realmGet$soundPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.soundPathIndex, rowIndex, realmGet$soundPath, false);
        }
        String realmGet$archivePath = ((ChannelRealmProxyInterface) object).realmGet$archivePath();
        if (realmGet$archivePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.archivePathIndex, rowIndex, realmGet$archivePath, false);
        }
        // Required primitives are always written with whatever the getter returns, even a 0.0f or
        // false that was never set explicitly.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.withArchiveIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$withArchive(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isForeingIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$isForeing(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.aspectRatioIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$aspectRatio(), false);
        String realmGet$packsString = ((ChannelRealmProxyInterface) object).realmGet$packsString();
        if (realmGet$packsString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.packsStringIndex, rowIndex, realmGet$packsString, false);
        }
        String realmGet$packs_nameString = ((ChannelRealmProxyInterface) object).realmGet$packs_nameString();
        if (realmGet$packs_nameString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.packs_nameStringIndex, rowIndex, realmGet$packs_nameString, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.availableIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$available(), false);
        String realmGet$url_image = ((ChannelRealmProxyInterface) object).realmGet$url_image();
        if (realmGet$url_image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_imageIndex, rowIndex, realmGet$url_image, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.favoritesIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$favorites(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.regionalIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$regional(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.promoIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$promo(), false);
        String realmGet$categoriesString = ((ChannelRealmProxyInterface) object).realmGet$categoriesString();
        if (realmGet$categoriesString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.categoriesStringIndex, rowIndex, realmGet$categoriesString, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.sortIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$sort(), false);
        // day_archive is unboxed only when non-null; a null Integer leaves the column untouched.
        Integer realmGet$day_archive = ((ChannelRealmProxyInterface) object).realmGet$day_archive();
        if (realmGet$day_archive != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.day_archiveIndex, rowIndex, realmGet$day_archive, false);
        }
        String realmGet$qualityString = ((ChannelRealmProxyInterface) object).realmGet$qualityString();
        if (realmGet$qualityString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.qualityStringIndex, rowIndex, realmGet$qualityString, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.hasEpgIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$hasEpg(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, native pointer and column info are resolved once for the
     * whole iterator. Objects already in the cache are skipped, so an instance appearing twice is
     * written once: [a, b, a] creates two rows. A duplicate id throws in the middle of the loop,
     * after rows for the earlier objects have already been created.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Channel.class);
        long tableNativePtr = table.getNativePtr();
        ChannelColumnInfo columnInfo = (ChannelColumnInfo) realm.getSchema().getColumnInfo(Channel.class);
        long pkColumnIndex = columnInfo.idIndex;
        Channel object = null;
        while (objects.hasNext()) {
            // Every element is cast to Channel, so an iterator holding another model type throws
            // ClassCastException.
            object = (Channel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from the same realm path is recorded with its own row index
                    // and not rewritten.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                Object primaryKeyValue = ((ChannelRealmProxyInterface) object).realmGet$id();
                if(primaryKeyValue != null && Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChannelRealmProxyInterface) object).realmGet$id()) != -1L) {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Same creation and caching step as the single-object insert, repeated per
                // element.
                long rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((ChannelRealmProxyInterface) object).realmGet$id());
                cache.put(object, rowIndex);
                String realmGet$name_ru = ((ChannelRealmProxyInterface) object).realmGet$name_ru();
                if (realmGet$name_ru != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.name_ruIndex, rowIndex, realmGet$name_ru, false);
                }
                String realmGet$address = ((ChannelRealmProxyInterface) object).realmGet$address();
                if (realmGet$address != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.addressIndex, rowIndex, realmGet$address, false);
                }
                String realmGet$livePath = ((ChannelRealmProxyInterface) object).realmGet$livePath();
                if (realmGet$livePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.livePathIndex, rowIndex, realmGet$livePath, false);
                }
                String realmGet$livePathCDN = ((ChannelRealmProxyInterface) object).realmGet$livePathCDN();
                if (realmGet$livePathCDN != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.livePathCDNIndex, rowIndex, realmGet$livePathCDN, false);
                }
                String realmGet$hrefPath = ((ChannelRealmProxyInterface) object).realmGet$hrefPath();
                if (realmGet$hrefPath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hrefPathIndex, rowIndex, realmGet$hrefPath, false);
                }
                String realmGet$soundPath = ((ChannelRealmProxyInterface) object).realmGet$soundPath();
                if (realmGet$soundPath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.soundPathIndex, rowIndex, realmGet$soundPath, false);
                }
                String realmGet$archivePath = ((ChannelRealmProxyInterface) object).realmGet$archivePath();
                if (realmGet$archivePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.archivePathIndex, rowIndex, realmGet$archivePath, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.withArchiveIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$withArchive(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isForeingIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$isForeing(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.aspectRatioIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$aspectRatio(), false);
                String realmGet$packsString = ((ChannelRealmProxyInterface) object).realmGet$packsString();
                if (realmGet$packsString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.packsStringIndex, rowIndex, realmGet$packsString, false);
                }
                String realmGet$packs_nameString = ((ChannelRealmProxyInterface) object).realmGet$packs_nameString();
                if (realmGet$packs_nameString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.packs_nameStringIndex, rowIndex, realmGet$packs_nameString, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.availableIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$available(), false);
                String realmGet$url_image = ((ChannelRealmProxyInterface) object).realmGet$url_image();
                if (realmGet$url_image != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.url_imageIndex, rowIndex, realmGet$url_image, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.favoritesIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$favorites(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.regionalIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$regional(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.promoIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$promo(), false);
                String realmGet$categoriesString = ((ChannelRealmProxyInterface) object).realmGet$categoriesString();
                if (realmGet$categoriesString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.categoriesStringIndex, rowIndex, realmGet$categoriesString, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.sortIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$sort(), false);
                Integer realmGet$day_archive = ((ChannelRealmProxyInterface) object).realmGet$day_archive();
                if (realmGet$day_archive != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.day_archiveIndex, rowIndex, realmGet$day_archive, false);
                }
                String realmGet$qualityString = ((ChannelRealmProxyInterface) object).realmGet$qualityString();
                if (realmGet$qualityString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.qualityStringIndex, rowIndex, realmGet$qualityString, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.hasEpgIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$hasEpg(), false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is reused and overwritten instead of
     * causing an error. Every column is written, nulls included through nativeSetNull, so
     * afterwards the row matches the object exactly. Example: an object whose name_ru is null
     * clears a name stored earlier for that id.
     */
    public static long insertOrUpdate(Realm realm, Channel object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Channel.class);
        long tableNativePtr = table.getNativePtr();
        ChannelColumnInfo columnInfo = (ChannelColumnInfo) realm.getSchema().getColumnInfo(Channel.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = -1L;
        Object primaryKeyValue = ((ChannelRealmProxyInterface) object).realmGet$id();
        // Always true for the boxed id, so the lookup by id runs for every object that reaches
        // this point.
        if(primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChannelRealmProxyInterface) object).realmGet$id());
        }
        // A new row with the id is created only when the lookup found none.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((ChannelRealmProxyInterface) object).realmGet$id());
        }
        cache.put(object, rowIndex);
        String realmGet$name_ru = ((ChannelRealmProxyInterface) object).realmGet$name_ru();
        if (realmGet$name_ru != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.name_ruIndex, rowIndex, realmGet$name_ru, false);
        } else {
            // This branch is what sets it apart from insert: insert leaves the column alone on
            // null, while here the old value is cleared.
            Table.nativeSetNull(tableNativePtr, columnInfo.name_ruIndex, rowIndex, false);
        }
        String realmGet$address = ((ChannelRealmProxyInterface) object).realmGet$address();
        if (realmGet$address != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.addressIndex, rowIndex, realmGet$address, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.addressIndex, rowIndex, false);
        }
        String realmGet$livePath = ((ChannelRealmProxyInterface) object).realmGet$livePath();
        if (realmGet$livePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.livePathIndex, rowIndex, realmGet$livePath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.livePathIndex, rowIndex, false);
        }
        String realmGet$livePathCDN = ((ChannelRealmProxyInterface) object).realmGet$livePathCDN();
        if (realmGet$livePathCDN != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.livePathCDNIndex, rowIndex, realmGet$livePathCDN, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.livePathCDNIndex, rowIndex, false);
        }
        String realmGet$hrefPath = ((ChannelRealmProxyInterface) object).realmGet$hrefPath();
        if (realmGet$hrefPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hrefPathIndex, rowIndex, realmGet$hrefPath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hrefPathIndex, rowIndex, false);
        }
        String realmGet$soundPath = ((ChannelRealmProxyInterface) object).realmGet$soundPath();
        if (realmGet$soundPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.soundPathIndex, rowIndex, realmGet$soundPath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.soundPathIndex, rowIndex, false);
        }
        String realmGet$archivePath = ((ChannelRealmProxyInterface) object).realmGet$archivePath();
        if (realmGet$archivePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.archivePathIndex, rowIndex, realmGet$archivePath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.archivePathIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.withArchiveIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$withArchive(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isForeingIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$isForeing(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.aspectRatioIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$aspectRatio(), false);
        String realmGet$packsString = ((ChannelRealmProxyInterface) object).realmGet$packsString();
        if (realmGet$packsString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.packsStringIndex, rowIndex, realmGet$packsString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.packsStringIndex, rowIndex, false);
        }
        String realmGet$packs_nameString = ((ChannelRealmProxyInterface) object).realmGet$packs_nameString();
        if (realmGet$packs_nameString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.packs_nameStringIndex, rowIndex, realmGet$packs_nameString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.packs_nameStringIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.availableIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$available(), false);
        String realmGet$url_image = ((ChannelRealmProxyInterface) object).realmGet$url_image();
        if (realmGet$url_image != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_imageIndex, rowIndex, realmGet$url_image, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.url_imageIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.favoritesIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$favorites(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.regionalIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$regional(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.promoIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$promo(), false);
        String realmGet$categoriesString = ((ChannelRealmProxyInterface) object).realmGet$categoriesString();
        if (realmGet$categoriesString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.categoriesStringIndex, rowIndex, realmGet$categoriesString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.categoriesStringIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.sortIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$sort(), false);
        Integer realmGet$day_archive = ((ChannelRealmProxyInterface) object).realmGet$day_archive();
        if (realmGet$day_archive != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.day_archiveIndex, rowIndex, realmGet$day_archive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.day_archiveIndex, rowIndex, false);
        }
        String realmGet$qualityString = ((ChannelRealmProxyInterface) object).realmGet$qualityString();
        if (realmGet$qualityString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.qualityStringIndex, rowIndex, realmGet$qualityString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.qualityStringIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.hasEpgIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$hasEpg(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same caching and same-realm skip as the bulk insert.
     * Existing ids are overwritten rather than rejected, so duplicates never throw, and two
     * different objects with the same id leave the row holding the later one's values.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Channel.class);
        long tableNativePtr = table.getNativePtr();
        ChannelColumnInfo columnInfo = (ChannelColumnInfo) realm.getSchema().getColumnInfo(Channel.class);
        long pkColumnIndex = columnInfo.idIndex;
        Channel object = null;
        while (objects.hasNext()) {
            object = (Channel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Declared inside the loop, so each object starts from -1 and never reuses the
                // previous object's row.
                long rowIndex = -1L;
                Object primaryKeyValue = ((ChannelRealmProxyInterface) object).realmGet$id();
                if(primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChannelRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((ChannelRealmProxyInterface) object).realmGet$id());
                }
                cache.put(object, rowIndex);
                String realmGet$name_ru = ((ChannelRealmProxyInterface) object).realmGet$name_ru();
                if (realmGet$name_ru != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.name_ruIndex, rowIndex, realmGet$name_ru, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.name_ruIndex, rowIndex, false);
                }
                String realmGet$address = ((ChannelRealmProxyInterface) object).realmGet$address();
                if (realmGet$address != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.addressIndex, rowIndex, realmGet$address, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.addressIndex, rowIndex, false);
                }
                String realmGet$livePath = ((ChannelRealmProxyInterface) object).realmGet$livePath();
                if (realmGet$livePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.livePathIndex, rowIndex, realmGet$livePath, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.livePathIndex, rowIndex, false);
                }
                String realmGet$livePathCDN = ((ChannelRealmProxyInterface) object).realmGet$livePathCDN();
                if (realmGet$livePathCDN != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.livePathCDNIndex, rowIndex, realmGet$livePathCDN, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.livePathCDNIndex, rowIndex, false);
                }
                String realmGet$hrefPath = ((ChannelRealmProxyInterface) object).realmGet$hrefPath();
                if (realmGet$hrefPath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hrefPathIndex, rowIndex, realmGet$hrefPath, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hrefPathIndex, rowIndex, false);
                }
                String realmGet$soundPath = ((ChannelRealmProxyInterface) object).realmGet$soundPath();
                if (realmGet$soundPath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.soundPathIndex, rowIndex, realmGet$soundPath, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.soundPathIndex, rowIndex, false);
                }
                String realmGet$archivePath = ((ChannelRealmProxyInterface) object).realmGet$archivePath();
                if (realmGet$archivePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.archivePathIndex, rowIndex, realmGet$archivePath, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.archivePathIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.withArchiveIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$withArchive(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isForeingIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$isForeing(), false);
                Table.nativeSetFloat(tableNativePtr, columnInfo.aspectRatioIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$aspectRatio(), false);
                String realmGet$packsString = ((ChannelRealmProxyInterface) object).realmGet$packsString();
                if (realmGet$packsString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.packsStringIndex, rowIndex, realmGet$packsString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.packsStringIndex, rowIndex, false);
                }
                String realmGet$packs_nameString = ((ChannelRealmProxyInterface) object).realmGet$packs_nameString();
                if (realmGet$packs_nameString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.packs_nameStringIndex, rowIndex, realmGet$packs_nameString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.packs_nameStringIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.availableIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$available(), false);
                String realmGet$url_image = ((ChannelRealmProxyInterface) object).realmGet$url_image();
                if (realmGet$url_image != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.url_imageIndex, rowIndex, realmGet$url_image, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.url_imageIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.favoritesIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$favorites(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.regionalIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$regional(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.promoIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$promo(), false);
                String realmGet$categoriesString = ((ChannelRealmProxyInterface) object).realmGet$categoriesString();
                if (realmGet$categoriesString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.categoriesStringIndex, rowIndex, realmGet$categoriesString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.categoriesStringIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.sortIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$sort(), false);
                Integer realmGet$day_archive = ((ChannelRealmProxyInterface) object).realmGet$day_archive();
                if (realmGet$day_archive != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.day_archiveIndex, rowIndex, realmGet$day_archive, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.day_archiveIndex, rowIndex, false);
                }
                String realmGet$qualityString = ((ChannelRealmProxyInterface) object).realmGet$qualityString();
                if (realmGet$qualityString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.qualityStringIndex, rowIndex, realmGet$qualityString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.qualityStringIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.hasEpgIndex, rowIndex, ((ChannelRealmProxyInterface) object).realmGet$hasEpg(), false);
            }
        }
    }

    /**
     * Produces an unmanaged Channel with the current values of a managed one. The cache maps each
     * managed object to its copy and the smallest depth at which it was copied. A hit at the same
     * or greater depth returns the cached copy unchanged; a hit at a smaller depth refills that
     * same copy and lowers minDepth. Example: copied first at depth 2 and met again at depth 1,
     * the fields are copied again and minDepth becomes 1.
     */
    public static Channel createDetachedCopy(Channel realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // The result is null beyond maxDepth or for null input; with maxDepth 0, a top-level call
        // at depth 0 still copies.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Channel unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Channel();
            // Registered in the cache before the fields are filled.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.minDepth) {
                return (Channel) cachedObject.object;
            }
            unmanagedObject = (Channel) cachedObject.object;
            // Records that this copy is now reached at a shallower depth, so later hits at depth 1
            // or more return it directly.
            cachedObject.minDepth = currentDepth;
        }
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$id(((ChannelRealmProxyInterface) realmObject).realmGet$id());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$name_ru(((ChannelRealmProxyInterface) realmObject).realmGet$name_ru());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$address(((ChannelRealmProxyInterface) realmObject).realmGet$address());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$livePath(((ChannelRealmProxyInterface) realmObject).realmGet$livePath());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$livePathCDN(((ChannelRealmProxyInterface) realmObject).realmGet$livePathCDN());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$hrefPath(((ChannelRealmProxyInterface) realmObject).realmGet$hrefPath());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$soundPath(((ChannelRealmProxyInterface) realmObject).realmGet$soundPath());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$archivePath(((ChannelRealmProxyInterface) realmObject).realmGet$archivePath());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$withArchive(((ChannelRealmProxyInterface) realmObject).realmGet$withArchive());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$isForeing(((ChannelRealmProxyInterface) realmObject).realmGet$isForeing());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$aspectRatio(((ChannelRealmProxyInterface) realmObject).realmGet$aspectRatio());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$packsString(((ChannelRealmProxyInterface) realmObject).realmGet$packsString());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$packs_nameString(((ChannelRealmProxyInterface) realmObject).realmGet$packs_nameString());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$available(((ChannelRealmProxyInterface) realmObject).realmGet$available());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$url_image(((ChannelRealmProxyInterface) realmObject).realmGet$url_image());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$favorites(((ChannelRealmProxyInterface) realmObject).realmGet$favorites());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$regional(((ChannelRealmProxyInterface) realmObject).realmGet$regional());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$promo(((ChannelRealmProxyInterface) realmObject).realmGet$promo());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$categoriesString(((ChannelRealmProxyInterface) realmObject).realmGet$categoriesString());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$sort(((ChannelRealmProxyInterface) realmObject).realmGet$sort());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$day_archive(((ChannelRealmProxyInterface) realmObject).realmGet$day_archive());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$qualityString(((ChannelRealmProxyInterface) realmObject).realmGet$qualityString());
        ((ChannelRealmProxyInterface) unmanagedObject).realmSet$hasEpg(((ChannelRealmProxyInterface) realmObject).realmGet$hasEpg());
        // All 23 fields, id included, were set, since the target is a plain Channel where setting
        // id is allowed.
        return unmanagedObject;
    }

    /**
     * Overwrites every field of an existing managed Channel with the source's values, in the same
     * order as copy, and returns the target. id is left alone: the target was found by the
     * source's id, so both already share it, and realmSet$id on a finished proxy throws.
     */
    static Channel update(Realm realm, Channel realmObject, Channel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ChannelRealmProxyInterface realmObjectTarget = (ChannelRealmProxyInterface) realmObject;
        ChannelRealmProxyInterface realmObjectSource = (ChannelRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$name_ru(realmObjectSource.realmGet$name_ru());
        realmObjectTarget.realmSet$address(realmObjectSource.realmGet$address());
        realmObjectTarget.realmSet$livePath(realmObjectSource.realmGet$livePath());
        realmObjectTarget.realmSet$livePathCDN(realmObjectSource.realmGet$livePathCDN());
        realmObjectTarget.realmSet$hrefPath(realmObjectSource.realmGet$hrefPath());
        realmObjectTarget.realmSet$soundPath(realmObjectSource.realmGet$soundPath());
        realmObjectTarget.realmSet$archivePath(realmObjectSource.realmGet$archivePath());
        realmObjectTarget.realmSet$withArchive(realmObjectSource.realmGet$withArchive());
        realmObjectTarget.realmSet$isForeing(realmObjectSource.realmGet$isForeing());
        realmObjectTarget.realmSet$aspectRatio(realmObjectSource.realmGet$aspectRatio());
        realmObjectTarget.realmSet$packsString(realmObjectSource.realmGet$packsString());
        realmObjectTarget.realmSet$packs_nameString(realmObjectSource.realmGet$packs_nameString());
        realmObjectTarget.realmSet$available(realmObjectSource.realmGet$available());
        realmObjectTarget.realmSet$url_image(realmObjectSource.realmGet$url_image());
        realmObjectTarget.realmSet$favorites(realmObjectSource.realmGet$favorites());
        realmObjectTarget.realmSet$regional(realmObjectSource.realmGet$regional());
        realmObjectTarget.realmSet$promo(realmObjectSource.realmGet$promo());
        realmObjectTarget.realmSet$categoriesString(realmObjectSource.realmGet$categoriesString());
        realmObjectTarget.realmSet$sort(realmObjectSource.realmGet$sort());
        realmObjectTarget.realmSet$day_archive(realmObjectSource.realmGet$day_archive());
        realmObjectTarget.realmSet$qualityString(realmObjectSource.realmGet$qualityString());
        realmObjectTarget.realmSet$hasEpg(realmObjectSource.realmGet$hasEpg());
        return realmObject;
    }

    /**
     * Builds a debug string such as Channel = proxy[{id:5},{name_ru:null},...,{hasEpg:false}] from
     * the live row. A proxy whose object is no longer valid yields the text Invalid object instead
     * of reaching the getters.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Channel = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name_ru:");
        // Each string getter is called twice, once for the null check and once for the value, so
        // the row is read twice per field.
        stringBuilder.append(realmGet$name_ru() != null ? realmGet$name_ru() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{address:");
        stringBuilder.append(realmGet$address() != null ? realmGet$address() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{livePath:");
        stringBuilder.append(realmGet$livePath() != null ? realmGet$livePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{livePathCDN:");
        stringBuilder.append(realmGet$livePathCDN() != null ? realmGet$livePathCDN() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hrefPath:");
        stringBuilder.append(realmGet$hrefPath() != null ? realmGet$hrefPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{soundPath:");
        stringBuilder.append(realmGet$soundPath() != null ? realmGet$soundPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{archivePath:");
        stringBuilder.append(realmGet$archivePath() != null ? realmGet$archivePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{withArchive:");
        stringBuilder.append(realmGet$withArchive());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isForeing:");
        stringBuilder.append(realmGet$isForeing());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{aspectRatio:");
        stringBuilder.append(realmGet$aspectRatio());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packsString:");
        stringBuilder.append(realmGet$packsString() != null ? realmGet$packsString() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{packs_nameString:");
        stringBuilder.append(realmGet$packs_nameString() != null ? realmGet$packs_nameString() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{available:");
        stringBuilder.append(realmGet$available());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url_image:");
        stringBuilder.append(realmGet$url_image() != null ? realmGet$url_image() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{favorites:");
        stringBuilder.append(realmGet$favorites());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{regional:");
        stringBuilder.append(realmGet$regional());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promo:");
        stringBuilder.append(realmGet$promo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{categoriesString:");
        stringBuilder.append(realmGet$categoriesString() != null ? realmGet$categoriesString() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sort:");
        stringBuilder.append(realmGet$sort());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{day_archive:");
        // day_archive may be null and prints as null the same way; a stored value prints as its
        // decimal number.
        stringBuilder.append(realmGet$day_archive() != null ? realmGet$day_archive() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{qualityString:");
        stringBuilder.append(realmGet$qualityString() != null ? realmGet$qualityString() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasEpg:");
        stringBuilder.append(realmGet$hasEpg());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns null until realm$injectObjectContext has run. The static helpers here only call it
     * after an instanceof RealmObjectProxy check.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the row's identity, not its field values: realm path, table name and row index,
     * combined with the 17/31 scheme. The row index is folded to int by XOR of its high and low
     * halves, so index 5 contributes 5. Two proxies for the same row hash equally, and changing a
     * field does not change the hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equality matches hashCode: same concrete class, same realm path, same table name and same
     * row index. An unmanaged Channel is never equal to a proxy because getClass differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelRealmProxy aChannel = (ChannelRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aChannel.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, but one null path against a
        // non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aChannel.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Objects from the same file and table still differ when their row indices differ.
        if (proxyState.getRow$realm().getIndex() != aChannel.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
