/*
 * Rebuilds a ParcelResult by reading field headers until the end position from SafeParcelReader.t:
 * field 1 sets the code, field 2 the message, and any other field goes to SafeParcelReader.s.
 * Absent fields leave code 0 and message null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.t(parcel);
        int code = 0;
        String message = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.n(parcel);
            int fieldId = SafeParcelReader.j(header);
            if (fieldId == 1) {
                code = SafeParcelReader.p(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.s(parcel, header);
            } else {
                message = SafeParcelReader.e(parcel, header);
            }
        }
        SafeParcelReader.i(parcel, end);
        return new ParcelResult(code, message);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelResult[i];
    }
}
