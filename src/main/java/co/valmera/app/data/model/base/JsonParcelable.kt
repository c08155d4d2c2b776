package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A model that travels in bundles and intents as its JSON form; each subclass names its creator with
 * `companion object { @JvmField val CREATOR = jsonCreator<Type>() }`.
 */
abstract class JsonParcelable : Parcelable {
    override fun describeContents() = 0
    /**
     * The whole object goes as one JSON string, which the creator reads back with Gson.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))
}

inline fun <reified T> jsonCreator() = object : Parcelable.Creator<T> {
    // T is reified so that Gson gets the concrete class to build.
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), T::class.java)
    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
