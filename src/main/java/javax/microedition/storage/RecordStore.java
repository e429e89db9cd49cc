/*
 * Record store type whose whole behaviour is inherited from RecordStoreBase.
 */
package javax.microedition.storage;

public final class RecordStore extends RecordStoreBase {

}
