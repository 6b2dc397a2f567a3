/*
 * Rebuilds a WorkRequest from a parcel laid out as an object header followed by tagged fields.
 * Each field header is read, and its field ID selects which value it fills. Unknown IDs, including
 * 8, are skipped, so fields may arrive in any order or be absent. Absent fields keep the defaults
 * set before the loop.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

public final class WorkRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // msPerIteration is the object's end position in the parcel; the loop reads fields until
        // dataPosition reaches it.
        int msPerIteration = ParcelReader.validateObjectHeader(parcel);
        WorkSource workSource = new WorkSource();
        RequestOrigin origin = null;
        long secondLong = Long.MAX_VALUE;

        int priority = 0;
        boolean flag = false;
        int extraInt = 0;
        long firstLong = Long.MAX_VALUE;
        int iterationsPerUpdate = 102;
        while (parcel.dataPosition() < msPerIteration) {
            // iterations holds the field header; it yields the ID and is passed to each read so
            // that read consumes that field.
            int iterations = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(iterations)) {
                case 1:
                    firstLong = ParcelReader.readLong(parcel, iterations);
                    break;
                case 2:
                    priority = ParcelReader.readInt(parcel, iterations);
                    break;
                case 3:
                    iterationsPerUpdate = ParcelReader.readInt(parcel, iterations);
                    break;
                case 4:
                    secondLong = ParcelReader.readLong(parcel, iterations);
                    break;
                case 5:
                    flag = ParcelReader.readBoolean(parcel, iterations);
                    break;
                case 6:
                    workSource = (WorkSource) ParcelReader.createParcelable(parcel, iterations, WorkSource.CREATOR);
                    break;
                case 7:
                    extraInt = ParcelReader.readInt(parcel, iterations);
                    break;
                case 9:
                    origin = (RequestOrigin) ParcelReader.createParcelable(parcel, iterations, RequestOrigin.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, iterations);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position before the object is built.
        ParcelReader.ensureAtEnd(parcel, msPerIteration);
        return new WorkRequest(firstLong, priority, iterationsPerUpdate, secondLong, flag, extraInt, workSource, origin);
    }

    @Override
    public final Object[] newArray(int i) {
        return new WorkRequest[i];
    }
}
