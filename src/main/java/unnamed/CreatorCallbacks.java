/*
 * Receives the calls a DelegatingCreator forwards; loader arrives null from the one-argument
 * createFromParcel.
 */
package unnamed;

import android.os.Parcel;

/** What a Parcelable.Creator made by CreatorFactory does. */
interface CreatorCallbacks {
	Object createFromParcel(Parcel in, ClassLoader loader);

	Object[] newArray(int size);
}
