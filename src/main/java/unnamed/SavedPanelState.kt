/*
 * Captures an ip4 entry's key, count, saved state bundle and extras so they can cross a Parcel,
 * and later rebuilds an ip4 from them through instantiate. A snapshot comes either from the entry
 * constructor or from CREATOR reading a Parcel, so writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class SavedPanelState : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    /**
     * Fields are written as string, int, bundle, bundle, and the Parcel constructor reads them in
     * exactly this order; reordering either side misreads every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mKey);
        dest.writeInt(mCount);
        dest.writeBundle(mState);
        dest.writeBundle(mExtras);
    }

    val count: Int
        get() = mCount

    val key: String
        get() = mKey

    // 恢复保存的状态，并以宿主的类加载器读取其中的 Bundle
    fun instantiate(context: Context,
                    destination: rp4,
                    hostLifecycleState: androidx.lifecycle.h.b,
                    viewModel: mp4?): ip4 {
        // apply sets the class loader on the stored mState bundle itself, and a null state stays
        // null and is passed on as is.
        val state = this.mState?.apply { classLoader = context.classLoader }
        return ip4.o.a(context, destination, state, hostLifecycleState, viewModel, mKey,
            mExtras)
    }

    constructor(entry: ip4) {
        mKey = entry.f();
        mCount = entry.e().r();
        mState = entry.c();
        // A fresh Bundle is handed to entry.j, so mExtras is never null for a snapshot built from
        // an entry.
        mExtras = Bundle();
        entry.j(mExtras);
    }

    constructor(inParcel: Parcel) {
        mKey = inParcel.readString()!!;
        mCount = inParcel.readInt();
        mState = inParcel.readBundle(SavedPanelState::class.java.classLoader);
        // The !! throws if the parcel holds no extras bundle, which keeps mExtras non-null on this
        // path too.
        mExtras = inParcel.readBundle(SavedPanelState::class.java.classLoader)!!;
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SavedPanelState> =
            object : Parcelable.Creator<SavedPanelState> {
                override fun createFromParcel(inParcel: Parcel): SavedPanelState {
                    return SavedPanelState(inParcel);
                }

                override fun newArray(size: Int): Array<SavedPanelState?> {
                    return arrayOfNulls(size);
                }
            }
    }

    @JvmField val mKey: String
    @JvmField val mCount: Int
    @JvmField val mState: Bundle?
    @JvmField val mExtras: Bundle
}
