/*
 * Describes the DraftMessageData entity to ObjectBox by holding its class, cursor factory, ID
 * getter and four property descriptors as static fields. The EntityInfo methods return these
 * shared values. The single INSTANCE is what each Property refers back to.
 */
package app.midetra.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity properties for DraftMessageData. */
public final class DraftMessageDataEntityInfo implements EntityInfo<DraftMessageData> {

  public static final Class<DraftMessageData> entityClass = DraftMessageData.class;

  public static final CursorFactory<DraftMessageData> cursorFactory = new DraftMessageDataCursor.Factory();
  static final DraftMessageDataIdGetter idGetter = new DraftMessageDataIdGetter();

  /**
   * INSTANCE must stay above the Property fields. Static fields initialize in text order, and each
   * Property constructor receives INSTANCE, so moving this line lower would hand them null.
   */
  public static final DraftMessageDataEntityInfo INSTANCE = new DraftMessageDataEntityInfo();

  /**
   * The isId flag marks this as the ID property that getIdProperty returns. Its index pair 0 and 1
   * starts the sequence continued by the other properties: 1/2, 2/3 and 3/4.
   */
  public static final Property<DraftMessageData> internalIdProperty =
      new Property<>(
          INSTANCE,
          0,
          1,
          long.class,
          "internalId",
          /* isId */ true,
          "internalId"
      );

  public static final Property<DraftMessageData> dialogIdProperty =
      new Property<>(INSTANCE, 1, 2, String.class, "dialogId");

  public static final Property<DraftMessageData> bodyProperty =
      new Property<>(INSTANCE, 2, 3, String.class, "body");

  public static final Property<DraftMessageData> replyingUuidProperty =
      new Property<>(INSTANCE, 3, 4, String.class, "replyingUuid");

  /**
   * The unchecked warning is suppressed because Java cannot create a generic array directly.
   * Entries follow the properties' first index, 0 through 3.
   */
  @SuppressWarnings("unchecked")
  public static final Property<DraftMessageData>[] allProperties = new Property[] {
      internalIdProperty,
      dialogIdProperty,
      bodyProperty,
      replyingUuidProperty
  };

  @Override
  public IdGetter<DraftMessageData> getIdGetter() {
    return idGetter;
  }

  @Override
  public Property<DraftMessageData>[] getAllProperties() {
    return allProperties;
  }

  @Override
  public Property<DraftMessageData> getIdProperty() {
    return internalIdProperty;
  }

  @Override
  public Class<DraftMessageData> getEntityClass() {
    return entityClass;
  }

  @Override
  public CursorFactory<DraftMessageData> getCursorFactory() {
    return cursorFactory;
  }

  @Override
  public String getEntityName() {
    return "DraftMessageData";
  }

  @Override
  public int getEntityId() {
    return 16;
  }

  @Override
  public String getDbName() {
    return "DraftMessageData";
  }

  /** Reads the internal ID of a DraftMessageData. */
  static final class DraftMessageDataIdGetter implements IdGetter<DraftMessageData> {
    @Override
    public long getId(DraftMessageData object) {
      // Reads the same internalId field that internalIdProperty describes, so IDs stay consistent
      // with that descriptor.
      return object.getInternalId();
    }
  }
}
