package ixvelio.app.magiccut.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** Parcelable through Gson: the object goes into the Parcel as one JSON string. */
interface JsonParcel : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }
}

/** The CREATOR of a [JsonParcel] class. */
class JsonCreator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), type)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
}
