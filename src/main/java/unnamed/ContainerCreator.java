/*
 * Rebuilds a ParcelContainer from a Parcel holding a sized block of tagged fields. The block end
 * is read first, then each field header is read and routed by its id until the position reaches
 * that end.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ContainerCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int v = ParcelReader.validateHeader(parcel);
        ContainerResult result = null;
        IBinder containerBinder = null;
        IBinder handshakeBinder = null;
        int versionCode = 1;
        // Fields may arrive in any order. Ids 1 to 4 fill the version, result, container binder
        // and handshake binder, and a repeated id overwrites the earlier value. Unknown ids are
        // skipped, and absent fields keep version 1 or null.
        while (parcel.dataPosition() < v) {
            int field = ParcelReader.readHeader(parcel);
            int key = ParcelReader.getFieldId(field);
            switch (key) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, field);
                    break;
                case 2:
                    result = (ContainerResult)ParcelReader.readParcelable(parcel, field, ContainerResult.CREATOR);
                    break;
                case 3:
                    containerBinder = ParcelReader.readBinder(parcel, field);
                    break;
                case 4:
                    handshakeBinder = ParcelReader.readBinder(parcel, field);
                    break;
                default:
                    ParcelReader.skipField(parcel, field);
            }
        }
        ParcelReader.ensureAtEnd(parcel, v);
        return new ParcelContainer(versionCode, result, containerBinder, handshakeBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelContainer[size];
    }
}
