/*
 * Rebuilds a SavedResult from a parcel written as a header followed by numbered fields: a list of
 * ParcelItem under field 1 and an int under field 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The header gives the end position, and fields are read up to it. Unknown field ids are
        // skipped, and absent fields stay null and 0.
        int validateHeader = ParcelReader.readHeader(parcel);
        int i = 0;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < validateHeader) {
            int readHeader = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelReader.skipField(parcel, readHeader);
                } else {
                    i = ParcelReader.readInt(parcel, readHeader);
                }
            } else {
                arrayList = ParcelReader.readParcelableList(parcel, readHeader, ParcelItem.CREATOR);
            }
        }
        ParcelReader.finishHeader(parcel, validateHeader);
        return new SavedResult(arrayList, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SavedResult[i];
    }
}
