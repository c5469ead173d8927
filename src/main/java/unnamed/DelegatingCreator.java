/*
 * Turns a CreatorCallbacks into a Parcelable.ClassLoaderCreator, forwarding each call unchanged,
 * except that the one-argument createFromParcel passes a null class loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A Parcelable.Creator that hands each call to its callbacks. */
final class DelegatingCreator implements Parcelable.ClassLoaderCreator {
	final CreatorCallbacks callbacks;

	DelegatingCreator(CreatorCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return callbacks.createFromParcel(in, null);
	}

	@Override
	public Object createFromParcel(Parcel in, ClassLoader loader) {
		return callbacks.createFromParcel(in, loader);
	}

	@Override
	public Object[] newArray(int size) {
		return callbacks.newArray(size);
	}
}
