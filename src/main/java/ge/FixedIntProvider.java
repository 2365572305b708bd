/*
 * Supplies one fixed int as the local value and always 0 as the remote value, ignoring the
 * context, key and flag.
 */
package ge;

import android.content.Context;

import modules.ValueProvider;

public final class FixedIntProvider implements ValueProvider {
	public final int value;

	public FixedIntProvider(int value) {
		this.value = value;
	}

	@Override
	public int getLocalValue(Context context, String str) {
		return value;
	}

	@Override
	public int getRemoteValue(Context context, String str, boolean z) {
		return 0;
	}

	/**
	 * The name argument is discarded; only the value is stored.
	 */
	public FixedIntProvider(String name, int value) {
		this.value = value;
	}
}
