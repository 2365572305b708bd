/*
 * Fills a lookup table once, in the static initializer, from Koin Level ordinal to case number.
 * Any Level not listed keeps 0.
 */
package gg;

import org.koin.core.logger.Level;

/**
 * Maps each Koin Level ordinal to a 1-based switch case.
 */
public abstract class LogLevelMapping {
	public static final int[] $EnumSwitchMapping$0;

	static {
		int[] is = new int[Level.values().length];
		// Catching NoSuchFieldError leaves a slot at 0 when that constant is absent at runtime,
		// instead of failing class initialization.
		try {
			is[Level.DEBUG.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			is[Level.INFO.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			is[Level.WARNING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			is[Level.ERROR.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		$EnumSwitchMapping$0 = is;
	}
}
