package co.valmera.app.data.model.dynamiccards.Fixed

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.dynamiccards.EmblemModel
import com.google.gson.Gson

/**
 * The fixed card and the cards list's footer: heading, emblem, image and background. Parcelable (as its JSON) so
 * a screen can hand it to DynamicCardsFragment in the arguments.
 */
class FixedModel(
    var heading: String? = null,
    var imageUrl: String? = null,
    var bgColor: String? = null,
    var emblem: EmblemModel? = null
) : Parcelable {

    /**
     * Written as one JSON string, and createFromParcel reads it back with Gson, so a field only
     * survives the parcel if Gson round-trips it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    /**
     * A companion named CREATOR gives Java a static FixedModel.CREATOR field, which is where
     * Parcel looks for the creator.
     */
    companion object CREATOR : Parcelable.Creator<FixedModel> {
        override fun createFromParcel(source: Parcel): FixedModel = Gson().fromJson(source.readString(), FixedModel::class.java)
        override fun newArray(size: Int): Array<FixedModel?> = arrayOfNulls(size)
    }
}
