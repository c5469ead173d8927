package unnamed;

import android.os.Parcelable;

final class CreatorFactory {
	
	/**
	 * Returns a Parcelable.Creator that delegates to the given callbacks.
	 * @param delegate Callbacks to delegate to.
	 */
	static Parcelable.Creator newCreator(CreatorCallbacks delegate) {
		// Each call returns a new creator wrapping the given callbacks.
		return new DelegatingCreator(delegate);
	}
	
}
