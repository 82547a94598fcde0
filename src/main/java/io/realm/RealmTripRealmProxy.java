/*
 * Backs the RealmTrip model with a row in the "class_RealmTrip" table, reading and writing each
 * field through column indexes held in RealmTripColumnInfo. A proxy takes its realm, row and
 * column info from the thread's BaseRealm.objectContext in realm$injectObjectContext, and every
 * accessor depends on that state. The static helpers move whole object graphs: copyOrUpdate, copy
 * and update build managed proxies from plain objects, insert and insertOrUpdate write rows
 * through native table calls without building proxies, and createDetachedCopy builds plain copies
 * down to a given depth. Each helper threads an identity map keyed by source object through its
 * recursion, so an object reached twice or through a cycle maps to one row or copy.
 */
package io.realm;

import com.sellero.manager.data.models.RealmBounds;
import com.sellero.manager.data.models.RealmDeviceState;
import com.sellero.manager.data.models.RealmPvt;
import com.sellero.manager.data.models.RealmTrip;
import com.sellero.manager.data.models.RealmTripEntity;
import com.sellero.manager.data.models.RealmTripState;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class RealmTripRealmProxy extends RealmTrip
    implements RealmObjectProxy, RealmTripRealmProxyInterface {

  /**
   * Maps each RealmTrip field to its column index in the open schema; the proxy and the static
   * writers reach row cells only through these fields, so they must be filled before any row
   * access.
   */
  static final class RealmTripColumnInfo extends ColumnInfo {
    long idIndex;
    long originIndex;
    long destinationIndex;
    long boundsIndex;
    long entitiesIndex;
    long tripStatesIndex;
    long deviceStatesIndex;
    long pathIndex;
    long startAddressIndex;
    long endAddressIndex;
    long distanceIndex;

    /**
     * Resolves all eleven columns of the "RealmTrip" object schema; super(11) sizes the holder for
     * exactly those entries, and each addColumnDetails call returns the index that the matching
     * field keeps.
     */
    RealmTripColumnInfo(OsSchemaInfo schemaInfo) {
      super(11);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmTrip");
      this.idIndex = addColumnDetails("id", objectSchemaInfo);
      this.originIndex = addColumnDetails("origin", objectSchemaInfo);
      this.destinationIndex = addColumnDetails("destination", objectSchemaInfo);
      this.boundsIndex = addColumnDetails("bounds", objectSchemaInfo);
      this.entitiesIndex = addColumnDetails("entities", objectSchemaInfo);
      this.tripStatesIndex = addColumnDetails("tripStates", objectSchemaInfo);
      this.deviceStatesIndex = addColumnDetails("deviceStates", objectSchemaInfo);
      this.pathIndex = addColumnDetails("path", objectSchemaInfo);
      this.startAddressIndex = addColumnDetails("startAddress", objectSchemaInfo);
      this.endAddressIndex = addColumnDetails("endAddress", objectSchemaInfo);
      this.distanceIndex = addColumnDetails("distance", objectSchemaInfo);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final RealmTripColumnInfo src = (RealmTripColumnInfo) rawSrc;
      final RealmTripColumnInfo dst = (RealmTripColumnInfo) rawDst;
      dst.idIndex = src.idIndex;
      dst.originIndex = src.originIndex;
      dst.destinationIndex = src.destinationIndex;
      dst.boundsIndex = src.boundsIndex;
      dst.entitiesIndex = src.entitiesIndex;
      dst.tripStatesIndex = src.tripStatesIndex;
      dst.deviceStatesIndex = src.deviceStatesIndex;
      dst.pathIndex = src.pathIndex;
      dst.startAddressIndex = src.startAddressIndex;
      dst.endAddressIndex = src.endAddressIndex;
      dst.distanceIndex = src.distanceIndex;
    }
  }

  /**
   * Built once when the class loads; getExpectedObjectSchemaInfo returns this same instance on
   * every call instead of rebuilding the schema.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
  private static final List<String> FIELD_NAMES;
  static {
    // Lists the field names in the same order as the column info and the expected schema, then
    // wraps them unmodifiable so callers cannot add, drop or reorder entries.
    List<String> fieldNames = new ArrayList<String>(11);
    fieldNames.add("id");
    fieldNames.add("origin");
    fieldNames.add("destination");
    fieldNames.add("bounds");
    fieldNames.add("entities");
    fieldNames.add("tripStates");
    fieldNames.add("deviceStates");
    fieldNames.add("path");
    fieldNames.add("startAddress");
    fieldNames.add("endAddress");
    fieldNames.add("distance");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * Assigned only by realm$injectObjectContext; every accessor takes its column indexes from here.
   */
  private RealmTripColumnInfo columnInfo;
  /**
   * Holds the realm, the bound row, the default-value flag and the excluded field names; it stays
   * null until realm$injectObjectContext runs, and every accessor dereferences it.
   */
  private ProxyState<RealmTrip> proxyState;
  /**
   * Lazily built wrappers over this row's native link lists, one per list field, so repeated
   * getter calls return the same RealmList instance rather than a new wrapper each time.
   */
  private RealmList<RealmTripEntity> entitiesRealmList;
  private RealmList<RealmTripState> tripStatesRealmList;
  private RealmList<RealmDeviceState> deviceStatesRealmList;
  private RealmList<RealmPvt> pathRealmList;

  RealmTripRealmProxy() {
    // Ends the construction phase: afterwards the setters skip their under-construction branches
    // and write through the realm validity check instead. proxyState must already be set by
    // realm$injectObjectContext for this call to succeed.
    proxyState.setConstructionFinished();
  }

  @Override
  public void realm$injectObjectContext() {
    if (this.proxyState != null) {
      return;
    }

    // The context is per thread, so these values are whatever was set on this thread just before
    // construction; copyOrUpdate clears it in a finally block once the proxy exists.
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (RealmTripColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<RealmTrip>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    // The default-value flag and excluded names are stored for the setters, which consult them
    // only while the proxy is still under construction.
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  @SuppressWarnings("cast")
  public String realmGet$id() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idIndex);
  }

  public void realmSet$id(String value) {
    // Any id assigned while the proxy is being built, such as by a field initializer, is dropped
    // because the key was already supplied when the row was created.
    if (proxyState.isUnderConstruction()) {
      // default value of the primary key is always ignored.
      return;
    }

    // Primary key field 'id' cannot be changed after object was created.
    proxyState.getRealm$realm().checkIfValid();
    // After construction the id is fixed: the validity check runs first, so a closed realm reports
    // that instead, and otherwise every call ends in this exception.
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @SuppressWarnings("cast")
  public RealmPvt realmGet$origin() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.originIndex)) {
      return null;
    }
    return (RealmPvt) proxyState.getRealm$realm().get(RealmPvt.class, proxyState.getRow$realm().getLink(columnInfo.originIndex), false, Collections.<String>emptyList());
  }

  public void realmSet$origin(RealmPvt value) {
    // During construction the link is written only when defaults are accepted and "origin" is not
    // excluded. An unmanaged value is first copied into the realm so the link can point at a real
    // row, and the write goes through the table with the default flag set.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("origin")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        // copyToRealm returns a managed copy and the link refers to that copy; the caller's own
        // object stays unmanaged.
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm((RealmPvt) value);
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.originIndex);
      } else {
        // checkValidObject runs before the target's row index is read, so an invalid object or one
        // from another realm is refused before any link is written.
        proxyState.checkValidObject(value);
        row.getTable().setLink(columnInfo.originIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
      return;
    }

    // Outside construction unmanaged values are not copied in; checkValidObject decides whether
    // the value may be linked, and null clears the link.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.originIndex);
    } else {
      proxyState.checkValidObject(value);
      proxyState.getRow$realm().setLink(columnInfo.originIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }
  }

  @SuppressWarnings("cast")
  public RealmPvt realmGet$destination() {
    // Same lookup as realmGet$origin, applied to the destination column: an empty link gives null,
    // otherwise a RealmPvt proxy for the linked row.
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.destinationIndex)) {
      return null;
    }
    return (RealmPvt) proxyState.getRealm$realm().get(RealmPvt.class, proxyState.getRow$realm().getLink(columnInfo.destinationIndex), false, Collections.<String>emptyList());
  }

  public void realmSet$destination(RealmPvt value) {
    // Same sequence as the origin setter, applied to the destination column and the "destination"
    // exclusion name, including the copy of an unmanaged value into the realm.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("destination")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm((RealmPvt) value);
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.destinationIndex);
      } else {
        proxyState.checkValidObject(value);
        row.getTable().setLink(columnInfo.destinationIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
      return;
    }

    // Outside construction the value is linked as given after the validity checks; null clears the
    // destination link.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.destinationIndex);
    } else {
      proxyState.checkValidObject(value);
      proxyState.getRow$realm().setLink(columnInfo.destinationIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }
  }

  @SuppressWarnings("cast")
  public RealmBounds realmGet$bounds() {
    // Returns null for an empty bounds link, otherwise a RealmBounds proxy bound to the linked
    // row.
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.boundsIndex)) {
      return null;
    }
    return (RealmBounds) proxyState.getRealm$realm().get(RealmBounds.class, proxyState.getRow$realm().getLink(columnInfo.boundsIndex), false, Collections.<String>emptyList());
  }

  public void realmSet$bounds(RealmBounds value) {
    // Same construction-time handling as the origin setter, for a RealmBounds value and the
    // "bounds" exclusion name.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("bounds")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm((RealmBounds) value);
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.nullifyLink(columnInfo.boundsIndex);
      } else {
        proxyState.checkValidObject(value);
        row.getTable().setLink(columnInfo.boundsIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
      return;
    }

    // Outside construction the bounds object must already be valid in this realm; null clears the
    // link.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.boundsIndex);
    } else {
      proxyState.checkValidObject(value);
      proxyState.getRow$realm().setLink(columnInfo.boundsIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }
  }

  public RealmList<RealmTripEntity> realmGet$entities() {
    // The wrapper is built over the native list once and cached, so later calls, even after
    // realmSet$entities, return the same RealmList reading the row's current list.
    proxyState.getRealm$realm().checkIfValid();
    // use the cached value if available
    if (entitiesRealmList != null) {
      return entitiesRealmList;
    } else {
      OsList osList = proxyState.getRow$realm().getModelList(columnInfo.entitiesIndex);
      entitiesRealmList = new RealmList<RealmTripEntity>(RealmTripEntity.class, osList, proxyState.getRealm$realm());
      return entitiesRealmList;
    }
  }

  public void realmSet$entities(RealmList<RealmTripEntity> value) {
    // During construction an unmanaged list is rebuilt as a new list in which unmanaged items are
    // copied into the realm and managed or null items are kept. Unlike the single-link setters
    // there is no return here, so the rebuilt list continues into the same write path used after
    // construction.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("entities")) {
        return;
      }
      if (value != null && !value.isManaged()) {
        final Realm realm = (Realm) proxyState.getRealm$realm();
        final RealmList<RealmTripEntity> original = value;
        value = new RealmList<RealmTripEntity>();
        for (RealmTripEntity item : original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.copyToRealm(item));
          }
        }
      }
    }

    // The row's native list is written in place rather than replaced; a null value leaves it
    // empty.
    proxyState.getRealm$realm().checkIfValid();
    OsList osList = proxyState.getRow$realm().getModelList(columnInfo.entitiesIndex);
    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
    // the same.
    if (value != null && value.size() == osList.size()) {
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        RealmModel linkedObject = (RealmModel) value.get(i);
        // Each element is validated right before its row index is written, so an invalid or
        // foreign item throws partway and leaves the slots before it already changed.
        proxyState.checkValidObject(linkedObject);
        osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    } else {
      // Clearing happens before the null test, so passing null empties the stored list instead of
      // leaving it as it was.
      osList.removeAll();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        RealmModel linkedObject = (RealmModel) value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  public RealmList<RealmTripState> realmGet$tripStates() {
    // Same lazy caching as realmGet$entities, for the tripStates column and RealmTripState
    // elements.
    proxyState.getRealm$realm().checkIfValid();
    // use the cached value if available
    if (tripStatesRealmList != null) {
      return tripStatesRealmList;
    } else {
      OsList osList = proxyState.getRow$realm().getModelList(columnInfo.tripStatesIndex);
      tripStatesRealmList = new RealmList<RealmTripState>(RealmTripState.class, osList, proxyState.getRealm$realm());
      return tripStatesRealmList;
    }
  }

  public void realmSet$tripStates(RealmList<RealmTripState> value) {
    // Same handling as realmSet$entities: unmanaged items are copied into the realm during
    // construction, then the native list is overwritten slot by slot when sizes match and rebuilt
    // otherwise.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("tripStates")) {
        return;
      }
      if (value != null && !value.isManaged()) {
        final Realm realm = (Realm) proxyState.getRealm$realm();
        final RealmList<RealmTripState> original = value;
        value = new RealmList<RealmTripState>();
        for (RealmTripState item : original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.copyToRealm(item));
          }
        }
      }
    }

    proxyState.getRealm$realm().checkIfValid();
    OsList osList = proxyState.getRow$realm().getModelList(columnInfo.tripStatesIndex);
    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
    // the same.
    if (value != null && value.size() == osList.size()) {
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        RealmModel linkedObject = (RealmModel) value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    } else {
      osList.removeAll();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        RealmModel linkedObject = (RealmModel) value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  public RealmList<RealmDeviceState> realmGet$deviceStates() {
    // Same lazy caching as realmGet$entities, for the deviceStates column and RealmDeviceState
    // elements.
    proxyState.getRealm$realm().checkIfValid();
    // use the cached value if available
    if (deviceStatesRealmList != null) {
      return deviceStatesRealmList;
    } else {
      OsList osList = proxyState.getRow$realm().getModelList(columnInfo.deviceStatesIndex);
      deviceStatesRealmList = new RealmList<RealmDeviceState>(RealmDeviceState.class, osList, proxyState.getRealm$realm());
      return deviceStatesRealmList;
    }
  }

  public void realmSet$deviceStates(RealmList<RealmDeviceState> value) {
    // Same handling as realmSet$entities for the deviceStates list, including the copy of
    // unmanaged items while under construction.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("deviceStates")) {
        return;
      }
      if (value != null && !value.isManaged()) {
        final Realm realm = (Realm) proxyState.getRealm$realm();
        final RealmList<RealmDeviceState> original = value;
        value = new RealmList<RealmDeviceState>();
        for (RealmDeviceState item : original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.copyToRealm(item));
          }
        }
      }
    }

    proxyState.getRealm$realm().checkIfValid();
    OsList osList = proxyState.getRow$realm().getModelList(columnInfo.deviceStatesIndex);
    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
    // the same.
    if (value != null && value.size() == osList.size()) {
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        RealmModel linkedObject = (RealmModel) value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    } else {
      // A size mismatch, or a null value, empties the stored list first; only a non-null value
      // then refills it in source order.
      osList.removeAll();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        RealmModel linkedObject = (RealmModel) value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  public RealmList<RealmPvt> realmGet$path() {
    // Same lazy caching as realmGet$entities, for the path list of RealmPvt rows.
    proxyState.getRealm$realm().checkIfValid();
    // use the cached value if available
    if (pathRealmList != null) {
      return pathRealmList;
    } else {
      OsList osList = proxyState.getRow$realm().getModelList(columnInfo.pathIndex);
      pathRealmList = new RealmList<RealmPvt>(RealmPvt.class, osList, proxyState.getRealm$realm());
      return pathRealmList;
    }
  }

  public void realmSet$path(RealmList<RealmPvt> value) {
    // Same handling as realmSet$entities for the path list; during construction unmanaged RealmPvt
    // items are copied in before their row indexes are written.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("path")) {
        return;
      }
      if (value != null && !value.isManaged()) {
        final Realm realm = (Realm) proxyState.getRealm$realm();
        final RealmList<RealmPvt> original = value;
        value = new RealmList<RealmPvt>();
        for (RealmPvt item : original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.copyToRealm(item));
          }
        }
      }
    }

    proxyState.getRealm$realm().checkIfValid();
    OsList osList = proxyState.getRow$realm().getModelList(columnInfo.pathIndex);
    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
    // the same.
    if (value != null && value.size() == osList.size()) {
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        RealmModel linkedObject = (RealmModel) value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    } else {
      osList.removeAll();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        RealmModel linkedObject = (RealmModel) value.get(i);
        proxyState.checkValidObject(linkedObject);
        osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$startAddress() {
    // Returns the stored string after the realm check, or null when the nullable column holds
    // null.
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.startAddressIndex);
  }

  public void realmSet$startAddress(String value) {
    // During construction the address is written whenever defaults are accepted; no excluded-field
    // check is made for this column. Null becomes a null cell and any other value is stored as the
    // string, both with the default flag.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.startAddressIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.startAddressIndex, row.getIndex(), value, true);
      }
      return;
    }

    // After construction the realm is checked first, then either a null cell or the string is
    // written into the row.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.startAddressIndex);
    } else {
      proxyState.getRow$realm().setString(columnInfo.startAddressIndex, value);
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$endAddress() {
    // Returns the stored end address after the realm check, or null for a null cell.
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.endAddressIndex);
  }

  public void realmSet$endAddress(String value) {
    // Same construction-time handling as realmSet$startAddress, writing the end address column
    // with the default flag.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      if (value == null) {
        row.getTable().setNull(columnInfo.endAddressIndex, row.getIndex(), true);
      } else {
        row.getTable().setString(columnInfo.endAddressIndex, row.getIndex(), value, true);
      }
      return;
    }

    // After construction null is stored as a null cell and any other value as the string.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.endAddressIndex);
    } else {
      proxyState.getRow$realm().setString(columnInfo.endAddressIndex, value);
    }
  }

  @SuppressWarnings("cast")
  public float realmGet$distance() {
    // Reads the float after the realm check; the column is required, so there is no null case.
    proxyState.getRealm$realm().checkIfValid();
    return (float) proxyState.getRow$realm().getFloat(columnInfo.distanceIndex);
  }

  public void realmSet$distance(float value) {
    // Written during construction whenever defaults are accepted; as a primitive it always has a
    // value, so there is no null branch.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = proxyState.getRow$realm();
      row.getTable().setFloat(columnInfo.distanceIndex, row.getIndex(), value, true);
      return;
    }

    // After construction the realm is checked and the float is written directly into the row.
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setFloat(columnInfo.distanceIndex, (float) value);
  }

  /**
   * Describes the eleven persisted properties and no computed ones: id is a required, indexed
   * string primary key, origin, destination and bounds are single links, the four lists link to
   * their element classes, the two addresses are optional strings and distance is a required
   * float.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmTrip", 11, 0);
    builder.addPersistedProperty("id", RealmFieldType.STRING, true, true, true);
    builder.addPersistedLinkProperty("origin", RealmFieldType.OBJECT, "RealmPvt");
    builder.addPersistedLinkProperty("destination", RealmFieldType.OBJECT, "RealmPvt");
    builder.addPersistedLinkProperty("bounds", RealmFieldType.OBJECT, "RealmBounds");
    builder.addPersistedLinkProperty("entities", RealmFieldType.LIST, "RealmTripEntity");
    builder.addPersistedLinkProperty("tripStates", RealmFieldType.LIST, "RealmTripState");
    builder.addPersistedLinkProperty("deviceStates", RealmFieldType.LIST, "RealmDeviceState");
    builder.addPersistedLinkProperty("path", RealmFieldType.LIST, "RealmPvt");
    builder.addPersistedProperty("startAddress", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("endAddress", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("distance", RealmFieldType.FLOAT, false, false, true);
    return builder.build();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    // Returns the schema built once at class load.
    return expectedObjectSchemaInfo;
  }

  public static RealmTripColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    // Creates fresh column info resolved against the given schema.
    return new RealmTripColumnInfo(schemaInfo);
  }

  public static String getTableName() {
    // Name of the backing table: the class name with the "class_" prefix.
    return "class_RealmTrip";
  }

  @SuppressWarnings("cast")
  public static RealmTrip copyOrUpdate(Realm realm, RealmTrip object, boolean update,
      Map<RealmModel,RealmObjectProxy> cache) {
    // A proxy from a realm on another thread is refused; one already in a realm at the same path
    // is returned as is, so no second row is made for it.
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
      if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
        final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other"
              + " threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps source objects to proxies made earlier in the same operation, so a trip
    // reached twice, for example from two parents, yields one proxy.
    RealmObjectProxy cachedObject = cache.get(object);
    if (cachedObject != null) {
      return (RealmTrip) cachedObject;
    }

    RealmTrip realmObject = null;
    boolean canUpdate = update;
    // With update set, the id is looked up in the table; a hit binds a proxy to that row, and a
    // miss clears canUpdate so copy creates the row instead.
    if (canUpdate) {
      Table table = realm.getTable(RealmTrip.class);
      long pkColumnIndex = ((RealmTripColumnInfo) realm.getSchema().getColumnInfo(RealmTrip.class)).idIndex;
      long rowIndex = table.findFirstString(pkColumnIndex, ((RealmTripRealmProxyInterface) object).realmGet$id());
      if (rowIndex != Table.NO_MATCH) {
        try {
          // The proxy reads its realm and row from this thread-local context, so set must come
          // before the constructor and clear must run even if construction throws;
          // acceptDefaultValue is false so field initializers do not overwrite the existing row.
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RealmTrip.class), false, Collections.<String> emptyList());
          realmObject = new io.realm.RealmTripRealmProxy();
          // Cached before update runs so nested references back to this trip resolve to the same
          // proxy instead of recursing again.
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.clear();
        }
      } else {
        canUpdate = false;
      }
    }

    if (canUpdate) {
      // Example: update true and id found means the existing row is overwritten by update; update
      // true with no match, or update false, means copy creates a new row while still passing
      // update on to nested objects.
      return update(realm, realmObject, object, cache);
    } else {
      return copy(realm, object, update, cache);
    }
  }

  public static RealmTrip copy(Realm realm, RealmTrip newObject, boolean update,
      Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedObject = cache.get(newObject);
    if (cachedObject != null) {
      return (RealmTrip) cachedObject;
    }

    // rejecting default values
    RealmTrip realmObject = realm.createObjectInternal(RealmTrip.class, ((RealmTripRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
    // The new proxy is cached before any link is followed, so a cycle leading back to the source
    // object reuses this row instead of creating a second one with the same id.
    cache.put(newObject, (RealmObjectProxy) realmObject);

    RealmTripRealmProxyInterface realmObjectSource = (RealmTripRealmProxyInterface) newObject;
    RealmTripRealmProxyInterface realmObjectCopy = (RealmTripRealmProxyInterface) realmObject;

    // Each single link becomes null, a proxy already in the cache, or the result of the linked
    // class's copyOrUpdate with update passed through.
    RealmPvt originObj = realmObjectSource.realmGet$origin();
    if (originObj == null) {
      realmObjectCopy.realmSet$origin(null);
    } else {
      RealmPvt cacheorigin = (RealmPvt) cache.get(originObj);
      if (cacheorigin != null) {
        realmObjectCopy.realmSet$origin(cacheorigin);
      } else {
        realmObjectCopy.realmSet$origin(RealmPvtRealmProxy.copyOrUpdate(realm, originObj, update, cache));
      }
    }

    RealmPvt destinationObj = realmObjectSource.realmGet$destination();
    if (destinationObj == null) {
      realmObjectCopy.realmSet$destination(null);
    } else {
      RealmPvt cachedestination = (RealmPvt) cache.get(destinationObj);
      if (cachedestination != null) {
        realmObjectCopy.realmSet$destination(cachedestination);
      } else {
        realmObjectCopy.realmSet$destination(RealmPvtRealmProxy.copyOrUpdate(realm, destinationObj, update, cache));
      }
    }

    RealmBounds boundsObj = realmObjectSource.realmGet$bounds();
    if (boundsObj == null) {
      realmObjectCopy.realmSet$bounds(null);
    } else {
      RealmBounds cachebounds = (RealmBounds) cache.get(boundsObj);
      if (cachebounds != null) {
        realmObjectCopy.realmSet$bounds(cachebounds);
      } else {
        realmObjectCopy.realmSet$bounds(RealmBoundsRealmProxy.copyOrUpdate(realm, boundsObj, update, cache));
      }
    }

    // The target list is cleared and refilled in source order; elements already copied in this
    // operation come from the cache and the rest are copied or updated recursively.
    RealmList<RealmTripEntity> entitiesList = realmObjectSource.realmGet$entities();
    if (entitiesList != null) {
      RealmList<RealmTripEntity> entitiesRealmList = realmObjectCopy.realmGet$entities();
      entitiesRealmList.clear();
      for (int i = 0; i < entitiesList.size(); i++) {
        RealmTripEntity item = entitiesList.get(i);
        RealmTripEntity cacheitem = (RealmTripEntity) cache.get(item);
        if (cacheitem != null) {
          entitiesRealmList.add(cacheitem);
        } else {
          entitiesRealmList.add(RealmTripEntityRealmProxy.copyOrUpdate(realm, item, update, cache));
        }
      }
    }

    RealmList<RealmTripState> tripStatesList = realmObjectSource.realmGet$tripStates();
    if (tripStatesList != null) {
      RealmList<RealmTripState> tripStatesRealmList = realmObjectCopy.realmGet$tripStates();
      tripStatesRealmList.clear();
      for (int i = 0; i < tripStatesList.size(); i++) {
        RealmTripState item = tripStatesList.get(i);
        RealmTripState cacheitem = (RealmTripState) cache.get(item);
        if (cacheitem != null) {
          tripStatesRealmList.add(cacheitem);
        } else {
          tripStatesRealmList.add(RealmTripStateRealmProxy.copyOrUpdate(realm, item, update, cache));
        }
      }
    }

    RealmList<RealmDeviceState> deviceStatesList = realmObjectSource.realmGet$deviceStates();
    if (deviceStatesList != null) {
      RealmList<RealmDeviceState> deviceStatesRealmList = realmObjectCopy.realmGet$deviceStates();
      deviceStatesRealmList.clear();
      for (int i = 0; i < deviceStatesList.size(); i++) {
        RealmDeviceState item = deviceStatesList.get(i);
        RealmDeviceState cacheitem = (RealmDeviceState) cache.get(item);
        if (cacheitem != null) {
          deviceStatesRealmList.add(cacheitem);
        } else {
          deviceStatesRealmList.add(RealmDeviceStateRealmProxy.copyOrUpdate(realm, item, update, cache));
        }
      }
    }

    RealmList<RealmPvt> pathList = realmObjectSource.realmGet$path();
    if (pathList != null) {
      RealmList<RealmPvt> pathRealmList = realmObjectCopy.realmGet$path();
      pathRealmList.clear();
      for (int i = 0; i < pathList.size(); i++) {
        RealmPvt item = pathList.get(i);
        RealmPvt cacheitem = (RealmPvt) cache.get(item);
        if (cacheitem != null) {
          pathRealmList.add(cacheitem);
        } else {
          pathRealmList.add(RealmPvtRealmProxy.copyOrUpdate(realm, item, update, cache));
        }
      }
    }

    // Scalar fields are copied last through the setters; the proxy's construction has finished, so
    // they take the normal checked write path.
    realmObjectCopy.realmSet$startAddress(((RealmTripRealmProxyInterface) newObject).realmGet$startAddress());

    realmObjectCopy.realmSet$endAddress(((RealmTripRealmProxyInterface) newObject).realmGet$endAddress());

    realmObjectCopy.realmSet$distance(((RealmTripRealmProxyInterface) newObject).realmGet$distance());

    return realmObject;
  }

  /**
   * Writes a RealmTrip and everything it reaches straight into native tables without building
   * proxies and returns its row index; a row with the same id already present makes it fail.
   */
  public static long insert(Realm realm, RealmTrip object, Map<RealmModel, Long> cache) {
    // An object already managed by a realm at this path is not written again; its existing row
    // index is returned.
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(RealmTrip.class);
    long tableNativePtr = table.getNativePtr();
    RealmTripColumnInfo columnInfo = (RealmTripColumnInfo) realm.getSchema().getColumnInfo(RealmTrip.class);
    long pkColumnIndex = columnInfo.idIndex;
    String primaryKeyValue = ((RealmTripRealmProxyInterface) object).realmGet$id();
    long rowIndex = Table.NO_MATCH;
    // A null id skips the lookup and goes straight to row creation with a null key.
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    // Example: id absent means a new row is created; id present means
    // throwDuplicatePrimaryKeyException throws and nothing below runs.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    } else {
      Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
    }
    // Recorded before children are written so that a child pointing back at this trip finds its
    // row index in the cache instead of inserting it again.
    cache.put(object, rowIndex);

    RealmPvt originObj = ((RealmTripRealmProxyInterface) object).realmGet$origin();
    // Links are written only when present, leaving the new row's link as created otherwise; a
    // child not yet in the cache is inserted first to obtain its row index.
    if (originObj != null) {
      Long cacheorigin = cache.get(originObj);
      if (cacheorigin == null) {
        cacheorigin = RealmPvtRealmProxy.insert(realm, originObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.originIndex, rowIndex, cacheorigin, false);
    }

    RealmPvt destinationObj = ((RealmTripRealmProxyInterface) object).realmGet$destination();
    if (destinationObj != null) {
      Long cachedestination = cache.get(destinationObj);
      if (cachedestination == null) {
        cachedestination = RealmPvtRealmProxy.insert(realm, destinationObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.destinationIndex, rowIndex, cachedestination, false);
    }

    RealmBounds boundsObj = ((RealmTripRealmProxyInterface) object).realmGet$bounds();
    if (boundsObj != null) {
      Long cachebounds = cache.get(boundsObj);
      if (cachebounds == null) {
        cachebounds = RealmBoundsRealmProxy.insert(realm, boundsObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.boundsIndex, rowIndex, cachebounds, false);
    }

    RealmList<RealmTripEntity> entitiesList = ((RealmTripRealmProxyInterface) object).realmGet$entities();
    if (entitiesList != null) {
      // Each list is appended to the new row's native list in source order, inserting uncached
      // elements first so their row indexes exist.
      OsList entitiesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.entitiesIndex);
      for (RealmTripEntity entitiesItem : entitiesList) {
        Long cacheItemIndexentities = cache.get(entitiesItem);
        if (cacheItemIndexentities == null) {
          cacheItemIndexentities = RealmTripEntityRealmProxy.insert(realm, entitiesItem, cache);
        }
        entitiesOsList.addRow(cacheItemIndexentities);
      }
    }

    RealmList<RealmTripState> tripStatesList = ((RealmTripRealmProxyInterface) object).realmGet$tripStates();
    if (tripStatesList != null) {
      OsList tripStatesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.tripStatesIndex);
      for (RealmTripState tripStatesItem : tripStatesList) {
        Long cacheItemIndextripStates = cache.get(tripStatesItem);
        if (cacheItemIndextripStates == null) {
          cacheItemIndextripStates = RealmTripStateRealmProxy.insert(realm, tripStatesItem, cache);
        }
        tripStatesOsList.addRow(cacheItemIndextripStates);
      }
    }

    RealmList<RealmDeviceState> deviceStatesList = ((RealmTripRealmProxyInterface) object).realmGet$deviceStates();
    if (deviceStatesList != null) {
      OsList deviceStatesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.deviceStatesIndex);
      for (RealmDeviceState deviceStatesItem : deviceStatesList) {
        Long cacheItemIndexdeviceStates = cache.get(deviceStatesItem);
        if (cacheItemIndexdeviceStates == null) {
          cacheItemIndexdeviceStates = RealmDeviceStateRealmProxy.insert(realm, deviceStatesItem, cache);
        }
        deviceStatesOsList.addRow(cacheItemIndexdeviceStates);
      }
    }

    RealmList<RealmPvt> pathList = ((RealmTripRealmProxyInterface) object).realmGet$path();
    if (pathList != null) {
      OsList pathOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.pathIndex);
      for (RealmPvt pathItem : pathList) {
        Long cacheItemIndexpath = cache.get(pathItem);
        if (cacheItemIndexpath == null) {
          cacheItemIndexpath = RealmPvtRealmProxy.insert(realm, pathItem, cache);
        }
        pathOsList.addRow(cacheItemIndexpath);
      }
    }

    // Null addresses are skipped, leaving the new row's nullable cells as created; distance, a
    // primitive, is always written.
    String realmGet$startAddress = ((RealmTripRealmProxyInterface) object).realmGet$startAddress();
    if (realmGet$startAddress != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.startAddressIndex, rowIndex, realmGet$startAddress, false);
    }

    String realmGet$endAddress = ((RealmTripRealmProxyInterface) object).realmGet$endAddress();
    if (realmGet$endAddress != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.endAddressIndex, rowIndex, realmGet$endAddress, false);
    }

    Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((RealmTripRealmProxyInterface) object).realmGet$distance(), false);
    return rowIndex;
  }

  /**
   * Inserts many RealmTrip objects with one table and column lookup up front; for each one it
   * follows the same steps as the single-object insert.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.getTable(RealmTrip.class);
    long tableNativePtr = table.getNativePtr();
    RealmTripColumnInfo columnInfo = (RealmTripColumnInfo) realm.getSchema().getColumnInfo(RealmTrip.class);
    long pkColumnIndex = columnInfo.idIndex;
    RealmModel object = null;
    while (objects.hasNext()) {
      // Every element must be a RealmTrip, or this cast throws ClassCastException.
      object = (RealmTrip) objects.next();
      // Objects already in the cache, whether inserted earlier in this batch or as a child of
      // another trip, are skipped.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          // A managed object in this realm is only recorded with its row index so that later links
          // to it resolve without writing it again.
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        String primaryKeyValue = ((RealmTripRealmProxyInterface) object).realmGet$id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
          // A duplicate id aborts the batch at this object; rows already written for earlier
          // objects are not undone by this method.
          Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, rowIndex);

        RealmPvt originObj = ((RealmTripRealmProxyInterface) object).realmGet$origin();
        if (originObj != null) {
          Long cacheorigin = cache.get(originObj);
          if (cacheorigin == null) {
            cacheorigin = RealmPvtRealmProxy.insert(realm, originObj, cache);
          }
          // Writes the link through the Table instance rather than the static native call; both
          // take the column, row, target row and default flag.
          table.setLink(columnInfo.originIndex, rowIndex, cacheorigin, false);
        }

        RealmPvt destinationObj = ((RealmTripRealmProxyInterface) object).realmGet$destination();
        if (destinationObj != null) {
          Long cachedestination = cache.get(destinationObj);
          if (cachedestination == null) {
            cachedestination = RealmPvtRealmProxy.insert(realm, destinationObj, cache);
          }
          table.setLink(columnInfo.destinationIndex, rowIndex, cachedestination, false);
        }

        RealmBounds boundsObj = ((RealmTripRealmProxyInterface) object).realmGet$bounds();
        if (boundsObj != null) {
          Long cachebounds = cache.get(boundsObj);
          if (cachebounds == null) {
            cachebounds = RealmBoundsRealmProxy.insert(realm, boundsObj, cache);
          }
          table.setLink(columnInfo.boundsIndex, rowIndex, cachebounds, false);
        }

        RealmList<RealmTripEntity> entitiesList = ((RealmTripRealmProxyInterface) object).realmGet$entities();
        if (entitiesList != null) {
          OsList entitiesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.entitiesIndex);
          for (RealmTripEntity entitiesItem : entitiesList) {
            Long cacheItemIndexentities = cache.get(entitiesItem);
            if (cacheItemIndexentities == null) {
              cacheItemIndexentities = RealmTripEntityRealmProxy.insert(realm, entitiesItem, cache);
            }
            entitiesOsList.addRow(cacheItemIndexentities);
          }
        }

        RealmList<RealmTripState> tripStatesList = ((RealmTripRealmProxyInterface) object).realmGet$tripStates();
        if (tripStatesList != null) {
          OsList tripStatesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.tripStatesIndex);
          for (RealmTripState tripStatesItem : tripStatesList) {
            Long cacheItemIndextripStates = cache.get(tripStatesItem);
            if (cacheItemIndextripStates == null) {
              cacheItemIndextripStates = RealmTripStateRealmProxy.insert(realm, tripStatesItem, cache);
            }
            tripStatesOsList.addRow(cacheItemIndextripStates);
          }
        }

        RealmList<RealmDeviceState> deviceStatesList = ((RealmTripRealmProxyInterface) object).realmGet$deviceStates();
        if (deviceStatesList != null) {
          OsList deviceStatesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.deviceStatesIndex);
          for (RealmDeviceState deviceStatesItem : deviceStatesList) {
            Long cacheItemIndexdeviceStates = cache.get(deviceStatesItem);
            if (cacheItemIndexdeviceStates == null) {
              cacheItemIndexdeviceStates = RealmDeviceStateRealmProxy.insert(realm, deviceStatesItem, cache);
            }
            deviceStatesOsList.addRow(cacheItemIndexdeviceStates);
          }
        }

        RealmList<RealmPvt> pathList = ((RealmTripRealmProxyInterface) object).realmGet$path();
        if (pathList != null) {
          OsList pathOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.pathIndex);
          for (RealmPvt pathItem : pathList) {
            Long cacheItemIndexpath = cache.get(pathItem);
            if (cacheItemIndexpath == null) {
              cacheItemIndexpath = RealmPvtRealmProxy.insert(realm, pathItem, cache);
            }
            pathOsList.addRow(cacheItemIndexpath);
          }
        }

        String realmGet$startAddress = ((RealmTripRealmProxyInterface) object).realmGet$startAddress();
        if (realmGet$startAddress != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.startAddressIndex, rowIndex, realmGet$startAddress, false);
        }

        String realmGet$endAddress = ((RealmTripRealmProxyInterface) object).realmGet$endAddress();
        if (realmGet$endAddress != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.endAddressIndex, rowIndex, realmGet$endAddress, false);
        }

        // Distance is written for every object, since a primitive has no null to skip.
        Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((RealmTripRealmProxyInterface) object).realmGet$distance(), false);
      }
    }
  }

  /**
   * Like insert, but an existing row with the same id is overwritten instead of raising an error,
   * and every column is written, so nulls and shorter lists replace stored values.
   */
  public static long insertOrUpdate(Realm realm, RealmTrip object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(RealmTrip.class);
    long tableNativePtr = table.getNativePtr();
    RealmTripColumnInfo columnInfo = (RealmTripColumnInfo) realm.getSchema().getColumnInfo(RealmTrip.class);
    long pkColumnIndex = columnInfo.idIndex;
    String primaryKeyValue = ((RealmTripRealmProxyInterface) object).realmGet$id();
    long rowIndex = Table.NO_MATCH;
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    // Only a missing id creates a row; a found row becomes the target and keeps its index.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    }
    cache.put(object, rowIndex);

    RealmPvt originObj = ((RealmTripRealmProxyInterface) object).realmGet$origin();
    if (originObj != null) {
      Long cacheorigin = cache.get(originObj);
      if (cacheorigin == null) {
        cacheorigin = RealmPvtRealmProxy.insertOrUpdate(realm, originObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.originIndex, rowIndex, cacheorigin, false);
    } else {
      // A null link clears whatever link the reused row held, so the row ends up matching the
      // object.
      Table.nativeNullifyLink(tableNativePtr, columnInfo.originIndex, rowIndex);
    }

    RealmPvt destinationObj = ((RealmTripRealmProxyInterface) object).realmGet$destination();
    if (destinationObj != null) {
      Long cachedestination = cache.get(destinationObj);
      if (cachedestination == null) {
        cachedestination = RealmPvtRealmProxy.insertOrUpdate(realm, destinationObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.destinationIndex, rowIndex, cachedestination, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.destinationIndex, rowIndex);
    }

    RealmBounds boundsObj = ((RealmTripRealmProxyInterface) object).realmGet$bounds();
    if (boundsObj != null) {
      Long cachebounds = cache.get(boundsObj);
      if (cachebounds == null) {
        cachebounds = RealmBoundsRealmProxy.insertOrUpdate(realm, boundsObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.boundsIndex, rowIndex, cachebounds, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.boundsIndex, rowIndex);
    }

    // The native list is opened before the source list is read so the two sizes can be compared.
    OsList entitiesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.entitiesIndex);
    RealmList<RealmTripEntity> entitiesList = ((RealmTripRealmProxyInterface) object).realmGet$entities();
    // Example: 4 stored entities and 4 given means each slot is set in place; 2 given means the
    // stored list is emptied and 2 appended; null means the stored list is emptied.
    if (entitiesList != null && entitiesList.size() == entitiesOsList.size()) {
      // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
      // the same.
      int objects = entitiesList.size();
      for (int i = 0; i < objects; i++) {
        RealmTripEntity entitiesItem = entitiesList.get(i);
        Long cacheItementities = cache.get(entitiesItem);
        if (cacheItementities == null) {
          // Children are written with insertOrUpdate as well, so linked objects whose ids already
          // exist are updated rather than refused.
          cacheItementities = RealmTripEntityRealmProxy.insertOrUpdate(realm, entitiesItem, cache);
        }
        entitiesOsList.setRow(i, cacheItementities);
      }
    } else {
      entitiesOsList.removeAll();
      if (entitiesList != null) {
        for (RealmTripEntity entitiesItem : entitiesList) {
          Long cacheItementities = cache.get(entitiesItem);
          if (cacheItementities == null) {
            cacheItementities = RealmTripEntityRealmProxy.insertOrUpdate(realm, entitiesItem, cache);
          }
          entitiesOsList.addRow(cacheItementities);
        }
      }
    }

    // Same size-based reconciliation as the entities list, applied to the tripStates column.
    OsList tripStatesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.tripStatesIndex);
    RealmList<RealmTripState> tripStatesList = ((RealmTripRealmProxyInterface) object).realmGet$tripStates();
    if (tripStatesList != null && tripStatesList.size() == tripStatesOsList.size()) {
      // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
      // the same.
      int objects = tripStatesList.size();
      for (int i = 0; i < objects; i++) {
        RealmTripState tripStatesItem = tripStatesList.get(i);
        Long cacheItementripStates = cache.get(tripStatesItem);
        if (cacheItementripStates == null) {
          cacheItementripStates = RealmTripStateRealmProxy.insertOrUpdate(realm, tripStatesItem, cache);
        }
        tripStatesOsList.setRow(i, cacheItementripStates);
      }
    } else {
      tripStatesOsList.removeAll();
      if (tripStatesList != null) {
        for (RealmTripState tripStatesItem : tripStatesList) {
          Long cacheItementripStates = cache.get(tripStatesItem);
          if (cacheItementripStates == null) {
            cacheItementripStates = RealmTripStateRealmProxy.insertOrUpdate(realm, tripStatesItem, cache);
          }
          tripStatesOsList.addRow(cacheItementripStates);
        }
      }
    }

    // Same reconciliation for deviceStates; uncached elements are written through the device state
    // proxy's insertOrUpdate before their indexes are stored.
    OsList deviceStatesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.deviceStatesIndex);
    RealmList<RealmDeviceState> deviceStatesList = ((RealmTripRealmProxyInterface) object).realmGet$deviceStates();
    if (deviceStatesList != null && deviceStatesList.size() == deviceStatesOsList.size()) {
      // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
      // the same.
      int objects = deviceStatesList.size();
      for (int i = 0; i < objects; i++) {
        RealmDeviceState deviceStatesItem = deviceStatesList.get(i);
        Long cacheItemdeviceStates = cache.get(deviceStatesItem);
        if (cacheItemdeviceStates == null) {
          cacheItemdeviceStates = RealmDeviceStateRealmProxy.insertOrUpdate(realm, deviceStatesItem, cache);
        }
        deviceStatesOsList.setRow(i, cacheItemdeviceStates);
      }
    } else {
      deviceStatesOsList.removeAll();
      if (deviceStatesList != null) {
        for (RealmDeviceState deviceStatesItem : deviceStatesList) {
          Long cacheItemdeviceStates = cache.get(deviceStatesItem);
          if (cacheItemdeviceStates == null) {
            cacheItemdeviceStates = RealmDeviceStateRealmProxy.insertOrUpdate(realm, deviceStatesItem, cache);
          }
          deviceStatesOsList.addRow(cacheItemdeviceStates);
        }
      }
    }

    // Same reconciliation for the path list of RealmPvt rows.
    OsList pathOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.pathIndex);
    RealmList<RealmPvt> pathList = ((RealmTripRealmProxyInterface) object).realmGet$path();
    if (pathList != null && pathList.size() == pathOsList.size()) {
      // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
      // the same.
      int objects = pathList.size();
      for (int i = 0; i < objects; i++) {
        RealmPvt pathItem = pathList.get(i);
        Long cacheItempath = cache.get(pathItem);
        if (cacheItempath == null) {
          cacheItempath = RealmPvtRealmProxy.insertOrUpdate(realm, pathItem, cache);
        }
        pathOsList.setRow(i, cacheItempath);
      }
    } else {
      pathOsList.removeAll();
      if (pathList != null) {
        for (RealmPvt pathItem : pathList) {
          Long cacheItempath = cache.get(pathItem);
          if (cacheItempath == null) {
            cacheItempath = RealmPvtRealmProxy.insertOrUpdate(realm, pathItem, cache);
          }
          pathOsList.addRow(cacheItempath);
        }
      }
    }

    String realmGet$startAddress = ((RealmTripRealmProxyInterface) object).realmGet$startAddress();
    if (realmGet$startAddress != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.startAddressIndex, rowIndex, realmGet$startAddress, false);
    } else {
      // A null address is written as null so a value left from an earlier save is erased.
      Table.nativeSetNull(tableNativePtr, columnInfo.startAddressIndex, rowIndex, false);
    }

    String realmGet$endAddress = ((RealmTripRealmProxyInterface) object).realmGet$endAddress();
    if (realmGet$endAddress != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.endAddressIndex, rowIndex, realmGet$endAddress, false);
    } else {
      // Same for the end address: null overwrites any stored string.
      Table.nativeSetNull(tableNativePtr, columnInfo.endAddressIndex, rowIndex, false);
    }

    // Distance is written unconditionally, as in insert.
    Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((RealmTripRealmProxyInterface) object).realmGet$distance(), false);
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate: one table and column lookup, then for each object not already
   * cached the same row reuse or creation and full overwrite of every column.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.getTable(RealmTrip.class);
    long tableNativePtr = table.getNativePtr();
    RealmTripColumnInfo columnInfo = (RealmTripColumnInfo) realm.getSchema().getColumnInfo(RealmTrip.class);
    long pkColumnIndex = columnInfo.idIndex;
    RealmModel object = null;
    while (objects.hasNext()) {
      object = (RealmTrip) objects.next();
      // An object reached earlier in this batch, directly or as a child, is skipped because the
      // cache already holds its row.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        String primaryKeyValue = ((RealmTripRealmProxyInterface) object).realmGet$id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Unlike batch insert there is no duplicate error: a found row is simply overwritten.
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);

        RealmPvt originObj = ((RealmTripRealmProxyInterface) object).realmGet$origin();
        if (originObj != null) {
          Long cacheorigin = cache.get(originObj);
          if (cacheorigin == null) {
            cacheorigin = RealmPvtRealmProxy.insertOrUpdate(realm, originObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.originIndex, rowIndex, cacheorigin, false);
        } else {
          // Null links clear the stored link on reused rows, as in the single-object version.
          Table.nativeNullifyLink(tableNativePtr, columnInfo.originIndex, rowIndex);
        }

        RealmPvt destinationObj = ((RealmTripRealmProxyInterface) object).realmGet$destination();
        if (destinationObj != null) {
          Long cachedestination = cache.get(destinationObj);
          if (cachedestination == null) {
            cachedestination = RealmPvtRealmProxy.insertOrUpdate(realm, destinationObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.destinationIndex, rowIndex, cachedestination, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.destinationIndex, rowIndex);
        }

        RealmBounds boundsObj = ((RealmTripRealmProxyInterface) object).realmGet$bounds();
        if (boundsObj != null) {
          Long cachebounds = cache.get(boundsObj);
          if (cachebounds == null) {
            cachebounds = RealmBoundsRealmProxy.insertOrUpdate(realm, boundsObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.boundsIndex, rowIndex, cachebounds, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.boundsIndex, rowIndex);
        }

        OsList entitiesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.entitiesIndex);
        RealmList<RealmTripEntity> entitiesList = ((RealmTripRealmProxyInterface) object).realmGet$entities();
        // Lists are reconciled as in the single-object version: same sizes are set slot by slot,
        // anything else is emptied and refilled.
        if (entitiesList != null && entitiesList.size() == entitiesOsList.size()) {
          // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
          // the same.
          int entitiesObjects = entitiesList.size();
          for (int i = 0; i < entitiesObjects; i++) {
            RealmTripEntity entitiesItem = entitiesList.get(i);
            Long cacheItementities = cache.get(entitiesItem);
            if (cacheItementities == null) {
              cacheItementities = RealmTripEntityRealmProxy.insertOrUpdate(realm, entitiesItem, cache);
            }
            entitiesOsList.setRow(i, cacheItementities);
          }
        } else {
          entitiesOsList.removeAll();
          if (entitiesList != null) {
            for (RealmTripEntity entitiesItem : entitiesList) {
              Long cacheItementities = cache.get(entitiesItem);
              if (cacheItementities == null) {
                cacheItementities = RealmTripEntityRealmProxy.insertOrUpdate(realm, entitiesItem, cache);
              }
              entitiesOsList.addRow(cacheItementities);
            }
          }
        }

        OsList tripStatesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.tripStatesIndex);
        RealmList<RealmTripState> tripStatesList = ((RealmTripRealmProxyInterface) object).realmGet$tripStates();
        if (tripStatesList != null && tripStatesList.size() == tripStatesOsList.size()) {
          // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
          // the same.
          int tripStatesObjects = tripStatesList.size();
          for (int i = 0; i < tripStatesObjects; i++) {
            RealmTripState tripStatesItem = tripStatesList.get(i);
            Long cacheItementripStates = cache.get(tripStatesItem);
            if (cacheItementripStates == null) {
              cacheItementripStates = RealmTripStateRealmProxy.insertOrUpdate(realm, tripStatesItem, cache);
            }
            tripStatesOsList.setRow(i, cacheItementripStates);
          }
        } else {
          tripStatesOsList.removeAll();
          if (tripStatesList != null) {
            for (RealmTripState tripStatesItem : tripStatesList) {
              Long cacheItementripStates = cache.get(tripStatesItem);
              if (cacheItementripStates == null) {
                cacheItementripStates = RealmTripStateRealmProxy.insertOrUpdate(realm, tripStatesItem, cache);
              }
              tripStatesOsList.addRow(cacheItementripStates);
            }
          }
        }

        OsList deviceStatesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.deviceStatesIndex);
        RealmList<RealmDeviceState> deviceStatesList = ((RealmTripRealmProxyInterface) object).realmGet$deviceStates();
        if (deviceStatesList != null && deviceStatesList.size() == deviceStatesOsList.size()) {
          // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
          // the same.
          int deviceStatesObjects = deviceStatesList.size();
          for (int i = 0; i < deviceStatesObjects; i++) {
            RealmDeviceState deviceStatesItem = deviceStatesList.get(i);
            Long cacheItemdeviceStates = cache.get(deviceStatesItem);
            if (cacheItemdeviceStates == null) {
              cacheItemdeviceStates = RealmDeviceStateRealmProxy.insertOrUpdate(realm, deviceStatesItem, cache);
            }
            deviceStatesOsList.setRow(i, cacheItemdeviceStates);
          }
        } else {
          deviceStatesOsList.removeAll();
          if (deviceStatesList != null) {
            for (RealmDeviceState deviceStatesItem : deviceStatesList) {
              Long cacheItemdeviceStates = cache.get(deviceStatesItem);
              if (cacheItemdeviceStates == null) {
                cacheItemdeviceStates = RealmDeviceStateRealmProxy.insertOrUpdate(realm, deviceStatesItem, cache);
              }
              deviceStatesOsList.addRow(cacheItemdeviceStates);
            }
          }
        }

        OsList pathOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.pathIndex);
        RealmList<RealmPvt> pathList = ((RealmTripRealmProxyInterface) object).realmGet$path();
        if (pathList != null && pathList.size() == pathOsList.size()) {
          // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target lists are
          // the same.
          int pathObjects = pathList.size();
          for (int i = 0; i < pathObjects; i++) {
            RealmPvt pathItem = pathList.get(i);
            Long cacheItempath = cache.get(pathItem);
            if (cacheItempath == null) {
              cacheItempath = RealmPvtRealmProxy.insertOrUpdate(realm, pathItem, cache);
            }
            pathOsList.setRow(i, cacheItempath);
          }
        } else {
          pathOsList.removeAll();
          if (pathList != null) {
            for (RealmPvt pathItem : pathList) {
              Long cacheItempath = cache.get(pathItem);
              if (cacheItempath == null) {
                cacheItempath = RealmPvtRealmProxy.insertOrUpdate(realm, pathItem, cache);
              }
              pathOsList.addRow(cacheItempath);
            }
          }
        }

        String realmGet$startAddress = ((RealmTripRealmProxyInterface) object).realmGet$startAddress();
        if (realmGet$startAddress != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.startAddressIndex, rowIndex, realmGet$startAddress, false);
        } else {
          // Null addresses overwrite stored strings with null cells for each object in the batch.
          Table.nativeSetNull(tableNativePtr, columnInfo.startAddressIndex, rowIndex, false);
        }

        String realmGet$endAddress = ((RealmTripRealmProxyInterface) object).realmGet$endAddress();
        if (realmGet$endAddress != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.endAddressIndex, rowIndex, realmGet$endAddress, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.endAddressIndex, rowIndex, false);
        }

        // Distance is always written, ending the work for this object before the next one is read.
        Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((RealmTripRealmProxyInterface) object).realmGet$distance(), false);
      }
    }
  }

  /**
   * Builds an unmanaged RealmTrip from a managed one, copying links and lists down to maxDepth
   * levels; the cache, keyed by managed object, keeps one unmanaged copy per object across the
   * whole graph.
   */
  public static RealmTrip createDetachedCopy(RealmTrip realmObject, int currentDepth,
      int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    // Beyond maxDepth, or for a null link, the result is null, which is how linked objects past
    // the limit end up empty.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    RealmTrip unmanagedObject;
    // First visit: a new plain RealmTrip is cached together with the depth at which it was found.
    if (cachedObject == null) {
      unmanagedObject = new RealmTrip();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.minDepth) {
        // Seen before at the same or a shallower depth, the existing copy already has at least as
        // many levels filled, so it is returned untouched.
        return (RealmTrip)cachedObject.object;
      }
      // Seen before only deeper: the same copy is refilled from here, where more levels remain,
      // and its recorded depth is lowered. Example: first met at depth 2 with maxDepth 2, its
      // lists were set null; met again at depth 1, they are now filled.
      unmanagedObject = (RealmTrip)cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    RealmTripRealmProxyInterface unmanagedCopy = (RealmTripRealmProxyInterface) unmanagedObject;
    RealmTripRealmProxyInterface realmSource = (RealmTripRealmProxyInterface) realmObject;
    // Fields are read from the managed source and written into the plain copy; the single links
    // below recurse one level deeper and come back null past maxDepth.
    unmanagedCopy.realmSet$id(realmSource.realmGet$id());

    // Deep copy of origin
    unmanagedCopy.realmSet$origin(RealmPvtRealmProxy.createDetachedCopy(realmSource.realmGet$origin(), currentDepth + 1, maxDepth, cache)
    );

    // Deep copy of destination
    unmanagedCopy.realmSet$destination(RealmPvtRealmProxy.createDetachedCopy(realmSource.realmGet$destination(), currentDepth + 1, maxDepth, cache)
    );

    // Deep copy of bounds
    unmanagedCopy.realmSet$bounds(RealmBoundsRealmProxy.createDetachedCopy(realmSource.realmGet$bounds(), currentDepth + 1, maxDepth, cache)
    );

    // Deep copy of entities
    if (currentDepth == maxDepth) {
      // At the last allowed level the list is set null rather than empty, because its elements
      // would lie one level past maxDepth.
      unmanagedCopy.realmSet$entities(null);
    } else {
      RealmList<RealmTripEntity> managedentitiesList = realmSource.realmGet$entities();
      RealmList<RealmTripEntity> unmanagedentitiesList = new RealmList<RealmTripEntity>();
      // The empty list is attached to the copy before it is filled, so the copy already holds it
      // while the nested calls below run.
      unmanagedCopy.realmSet$entities(unmanagedentitiesList);
      int nextDepth = currentDepth + 1;
      // Example: currentDepth 0 and maxDepth 1 with 3 entities gives 3 copies made at depth 1,
      // whose own lists are null.
      int size = managedentitiesList.size();
      for (int i = 0; i < size; i++) {
        RealmTripEntity item = RealmTripEntityRealmProxy.createDetachedCopy(managedentitiesList.get(i), nextDepth, maxDepth, cache);
        unmanagedentitiesList.add(item);
      }
    }

    // Deep copy of tripStates
    if (currentDepth == maxDepth) {
      // Same depth rule for tripStates: null at the last level, otherwise each state is copied one
      // level deeper.
      unmanagedCopy.realmSet$tripStates(null);
    } else {
      RealmList<RealmTripState> managedtripStatesList = realmSource.realmGet$tripStates();
      RealmList<RealmTripState> unmanagedtripStatesList = new RealmList<RealmTripState>();
      unmanagedCopy.realmSet$tripStates(unmanagedtripStatesList);
      int nextDepth = currentDepth + 1;
      int size = managedtripStatesList.size();
      for (int i = 0; i < size; i++) {
        RealmTripState item = RealmTripStateRealmProxy.createDetachedCopy(managedtripStatesList.get(i), nextDepth, maxDepth, cache);
        unmanagedtripStatesList.add(item);
      }
    }

    // Deep copy of deviceStates
    if (currentDepth == maxDepth) {
      // Same depth rule for deviceStates.
      unmanagedCopy.realmSet$deviceStates(null);
    } else {
      RealmList<RealmDeviceState> manageddeviceStatesList = realmSource.realmGet$deviceStates();
      RealmList<RealmDeviceState> unmanageddeviceStatesList = new RealmList<RealmDeviceState>();
      unmanagedCopy.realmSet$deviceStates(unmanageddeviceStatesList);
      int nextDepth = currentDepth + 1;
      int size = manageddeviceStatesList.size();
      for (int i = 0; i < size; i++) {
        RealmDeviceState item = RealmDeviceStateRealmProxy.createDetachedCopy(manageddeviceStatesList.get(i), nextDepth, maxDepth, cache);
        unmanageddeviceStatesList.add(item);
      }
    }

    // Deep copy of path
    if (currentDepth == maxDepth) {
      // Same depth rule for path; each RealmPvt point is copied through its own proxy one level
      // deeper.
      unmanagedCopy.realmSet$path(null);
    } else {
      RealmList<RealmPvt> managedpathList = realmSource.realmGet$path();
      RealmList<RealmPvt> unmanagedpathList = new RealmList<RealmPvt>();
      unmanagedCopy.realmSet$path(unmanagedpathList);
      int nextDepth = currentDepth + 1;
      int size = managedpathList.size();
      for (int i = 0; i < size; i++) {
        RealmPvt item = RealmPvtRealmProxy.createDetachedCopy(managedpathList.get(i), nextDepth, maxDepth, cache);
        unmanagedpathList.add(item);
      }
    }

    // Scalars are copied at every depth, including the last one.
    unmanagedCopy.realmSet$startAddress(realmSource.realmGet$startAddress());
    unmanagedCopy.realmSet$endAddress(realmSource.realmGet$endAddress());
    unmanagedCopy.realmSet$distance(realmSource.realmGet$distance());

    return unmanagedObject;
  }

  /**
   * Overwrites an existing managed trip with newObject's values, leaving its id untouched; linked
   * objects come from the cache or from copyOrUpdate with update forced to true.
   */
  static RealmTrip update(Realm realm, RealmTrip realmObject, RealmTrip newObject, Map<RealmModel, RealmObjectProxy> cache) {
    RealmTripRealmProxyInterface realmObjectTarget = (RealmTripRealmProxyInterface) realmObject;
    RealmTripRealmProxyInterface realmObjectSource = (RealmTripRealmProxyInterface) newObject;
    // A null link in the source clears the target's link, so the row ends up matching the source.
    RealmPvt originObj = realmObjectSource.realmGet$origin();
    if (originObj == null) {
      realmObjectTarget.realmSet$origin(null);
    } else {
      RealmPvt cacheorigin = (RealmPvt) cache.get(originObj);
      if (cacheorigin != null) {
        realmObjectTarget.realmSet$origin(cacheorigin);
      } else {
        realmObjectTarget.realmSet$origin(RealmPvtRealmProxy.copyOrUpdate(realm, originObj, true, cache));
      }
    }
    RealmPvt destinationObj = realmObjectSource.realmGet$destination();
    if (destinationObj == null) {
      realmObjectTarget.realmSet$destination(null);
    } else {
      RealmPvt cachedestination = (RealmPvt) cache.get(destinationObj);
      if (cachedestination != null) {
        realmObjectTarget.realmSet$destination(cachedestination);
      } else {
        realmObjectTarget.realmSet$destination(RealmPvtRealmProxy.copyOrUpdate(realm, destinationObj, true, cache));
      }
    }
    RealmBounds boundsObj = realmObjectSource.realmGet$bounds();
    if (boundsObj == null) {
      realmObjectTarget.realmSet$bounds(null);
    } else {
      RealmBounds cachebounds = (RealmBounds) cache.get(boundsObj);
      if (cachebounds != null) {
        realmObjectTarget.realmSet$bounds(cachebounds);
      } else {
        realmObjectTarget.realmSet$bounds(RealmBoundsRealmProxy.copyOrUpdate(realm, boundsObj, true, cache));
      }
    }
    RealmList<RealmTripEntity> entitiesList = realmObjectSource.realmGet$entities();
    RealmList<RealmTripEntity> entitiesRealmList = realmObjectTarget.realmGet$entities();
    // Equal sizes are overwritten slot by slot with set; otherwise the target is cleared and
    // refilled, and a null source list leaves it empty. Example: target 5 and source 5 give five
    // set calls; source 3 gives a clear then three adds.
    if (entitiesList != null && entitiesList.size() == entitiesRealmList.size()) {
      int objects = entitiesList.size();
      for (int i = 0; i < objects; i++) {
        RealmTripEntity entitiesItem = entitiesList.get(i);
        RealmTripEntity cacheentities = (RealmTripEntity) cache.get(entitiesItem);
        if (cacheentities != null) {
          entitiesRealmList.set(i, cacheentities);
        } else {
          entitiesRealmList.set(i, RealmTripEntityRealmProxy.copyOrUpdate(realm, entitiesItem, true, cache));
        }
      }
    } else {
      entitiesRealmList.clear();
      if (entitiesList != null) {
        for (int i = 0; i < entitiesList.size(); i++) {
          RealmTripEntity entitiesItem = (RealmTripEntity) entitiesList.get(i);
          RealmTripEntity cacheentities = (RealmTripEntity) cache.get(entitiesItem);
          if (cacheentities != null) {
            entitiesRealmList.add(cacheentities);
          } else {
            entitiesRealmList.add(RealmTripEntityRealmProxy.copyOrUpdate(realm, entitiesItem, true, cache));
          }
        }
      }
    }
    RealmList<RealmTripState> tripStatesList = realmObjectSource.realmGet$tripStates();
    RealmList<RealmTripState> tripStatesRealmList = realmObjectTarget.realmGet$tripStates();
    // Same reconciliation for tripStates, with nested states updated by their own proxy.
    if (tripStatesList != null && tripStatesList.size() == tripStatesRealmList.size()) {
      int objects = tripStatesList.size();
      for (int i = 0; i < objects; i++) {
        RealmTripState tripStatesItem = tripStatesList.get(i);
        RealmTripState cachetripStates = (RealmTripState) cache.get(tripStatesItem);
        if (cachetripStates != null) {
          tripStatesRealmList.set(i, cachetripStates);
        } else {
          tripStatesRealmList.set(i, RealmTripStateRealmProxy.copyOrUpdate(realm, tripStatesItem, true, cache));
        }
      }
    } else {
      tripStatesRealmList.clear();
      if (tripStatesList != null) {
        for (int i = 0; i < tripStatesList.size(); i++) {
          RealmTripState tripStatesItem = (RealmTripState) tripStatesList.get(i);
          RealmTripState cachetripStates = (RealmTripState) cache.get(tripStatesItem);
          if (cachetripStates != null) {
            tripStatesRealmList.add(cachetripStates);
          } else {
            tripStatesRealmList.add(RealmTripStateRealmProxy.copyOrUpdate(realm, tripStatesItem, true, cache));
          }
        }
      }
    }
    RealmList<RealmDeviceState> deviceStatesList = realmObjectSource.realmGet$deviceStates();
    RealmList<RealmDeviceState> deviceStatesRealmList = realmObjectTarget.realmGet$deviceStates();
    // Same reconciliation for deviceStates.
    if (deviceStatesList != null && deviceStatesList.size() == deviceStatesRealmList.size()) {
      int objects = deviceStatesList.size();
      for (int i = 0; i < objects; i++) {
        RealmDeviceState deviceStatesItem = deviceStatesList.get(i);
        RealmDeviceState cachedeviceStates = (RealmDeviceState) cache.get(deviceStatesItem);
        if (cachedeviceStates != null) {
          deviceStatesRealmList.set(i, cachedeviceStates);
        } else {
          deviceStatesRealmList.set(i, RealmDeviceStateRealmProxy.copyOrUpdate(realm, deviceStatesItem, true, cache));
        }
      }
    } else {
      deviceStatesRealmList.clear();
      if (deviceStatesList != null) {
        for (int i = 0; i < deviceStatesList.size(); i++) {
          RealmDeviceState deviceStatesItem = (RealmDeviceState) deviceStatesList.get(i);
          RealmDeviceState cachedeviceStates = (RealmDeviceState) cache.get(deviceStatesItem);
          if (cachedeviceStates != null) {
            deviceStatesRealmList.add(cachedeviceStates);
          } else {
            deviceStatesRealmList.add(RealmDeviceStateRealmProxy.copyOrUpdate(realm, deviceStatesItem, true, cache));
          }
        }
      }
    }
    RealmList<RealmPvt> pathList = realmObjectSource.realmGet$path();
    RealmList<RealmPvt> pathRealmList = realmObjectTarget.realmGet$path();
    // Same reconciliation for path, updating each RealmPvt point through its own proxy.
    if (pathList != null && pathList.size() == pathRealmList.size()) {
      int objects = pathList.size();
      for (int i = 0; i < objects; i++) {
        RealmPvt pathItem = pathList.get(i);
        RealmPvt cachepath = (RealmPvt) cache.get(pathItem);
        if (cachepath != null) {
          pathRealmList.set(i, cachepath);
        } else {
          pathRealmList.set(i, RealmPvtRealmProxy.copyOrUpdate(realm, pathItem, true, cache));
        }
      }
    } else {
      pathRealmList.clear();
      if (pathList != null) {
        for (int i = 0; i < pathList.size(); i++) {
          RealmPvt pathItem = (RealmPvt) pathList.get(i);
          RealmPvt cachepath = (RealmPvt) cache.get(pathItem);
          if (cachepath != null) {
            pathRealmList.add(cachepath);
          } else {
            pathRealmList.add(RealmPvtRealmProxy.copyOrUpdate(realm, pathItem, true, cache));
          }
        }
      }
    }
    // Scalars go through the target's setters, which write null addresses as null cells.
    realmObjectTarget.realmSet$startAddress(realmObjectSource.realmGet$startAddress());
    realmObjectTarget.realmSet$endAddress(realmObjectSource.realmGet$endAddress());
    realmObjectTarget.realmSet$distance(realmObjectSource.realmGet$distance());
    return realmObject;
  }

  @Override
  public String toString() {
    // An object that is no longer valid yields this fixed text instead of any row being read.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("RealmTrip = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{origin:");
    stringBuilder.append(realmGet$origin() != null ? "RealmPvt" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{destination:");
    stringBuilder.append(realmGet$destination() != null ? "RealmPvt" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{bounds:");
    stringBuilder.append(realmGet$bounds() != null ? "RealmBounds" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{entities:");
    stringBuilder.append("RealmList<RealmTripEntity>[").append(realmGet$entities().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{tripStates:");
    stringBuilder.append("RealmList<RealmTripState>[").append(realmGet$tripStates().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{deviceStates:");
    stringBuilder.append("RealmList<RealmDeviceState>[").append(realmGet$deviceStates().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{path:");
    stringBuilder.append("RealmList<RealmPvt>[").append(realmGet$path().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{startAddress:");
    // The getter runs twice, once for the null test and once for the text.
    stringBuilder.append(realmGet$startAddress() != null ? realmGet$startAddress() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{endAddress:");
    stringBuilder.append(realmGet$endAddress() != null ? realmGet$endAddress() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{distance:");
    stringBuilder.append(realmGet$distance());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  @Override
  public int hashCode() {
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // XOR with the value shifted right by 32 folds the long index into an int so its high bits
    // still affect the hash.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // getClass is compared exactly, so a plain RealmTrip or any other subclass is never equal to a
    // proxy.
    if (o == null || RealmTripRealmProxy.class != o.getClass()) return false;

    RealmTripRealmProxy aRealmTrip = (RealmTripRealmProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aRealmTrip.proxyState.getRealm$realm().getPath();
    // Null-tolerant comparison: two null paths count as equal, and a null against a non-null path
    // does not.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aRealmTrip.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (proxyState.getRow$realm().getIndex() != aRealmTrip.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

}
