/*
 * Parcels the two permission values as two ints, attendance first. createFromParcel reads them
 * back in that same order, so both sides must keep the order.
 */
package co.valmera.app.data.model.batch.list

import android.os.Parcel
import android.os.Parcelable

/**
 * What a co-owner of a batch may do there (AppConstants.CardUserType values).
 */
class BatchCoownerSettings(var attendancePermission: Int = 0, var studentManagementPermission: Int = 0) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(attendancePermission)
        dest.writeInt(studentManagementPermission)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BatchCoownerSettings> {
        /**
         * Kotlin evaluates arguments left to right, so the first readInt fills
         * attendancePermission.
         */
        override fun createFromParcel(source: Parcel) = BatchCoownerSettings(source.readInt(), source.readInt())
        override fun newArray(size: Int) = arrayOfNulls<BatchCoownerSettings>(size)
    }
}
