/*
 * Callback flags with default answers: a callback overrides only the flags it needs, and the rest
 * answer false. isCancelled and isDestroyed are not stored; they are derived from the isCanceled,
 * isPaused and isDetached hooks.
 */
package com.norrobex.image;

/**
 * Common base of the image and request callbacks.
 */
public interface BaseCallback {

	/**
	 * True when the callback no longer wants its result (its view or screen is gone or paused).
	 * Implementers answer under isCanceled, isPaused or isDetached; any of them counts.
	 */
	default boolean isCancelled() {
		return isCanceled() || isPaused() || isDetached();
	}

	default boolean isCanceled() {
		return false;
	}

	default boolean isDestroyed() {
		// isDestroyed follows isCancelled, so overriding any of isCanceled, isPaused, isDetached
		// or isCancelled also changes it.
		return isCancelled();
	}

	default boolean isPaused() {
		return false;
	}

	default boolean isDetached() {
		return false;
	}

	/** True when failures are not to be shown to the user. */
	default boolean isSilent() {
		return false;
	}

	default boolean isLoginRequired() {
		return false;
	}

	// Further yes/no hooks that the callbacks answer, each false unless a callback says otherwise.

	default boolean isCacheEnabled() {
		return false;
	}

	default boolean isCacheable() {
		return false;
	}

	default boolean isCacheOnly() {
		return false;
	}

	default boolean isCancelable() {
		return false;
	}

	/**
	 * Separate from isCancelable above: the two spellings do not call each other, so a callback
	 * must override the one its caller reads.
	 */
	default boolean isCancellable() {
		return false;
	}

	default boolean shouldShowLoading() {
		return false;
	}

	default boolean shouldRetry() {
		return false;
	}

	default boolean isRefreshing() {
		return false;
	}

	default boolean needsRefresh() {
		return false;
	}

	default boolean hasMoreData() {
		return false;
	}

	default boolean canLoadMore() {
		return false;
	}

	default boolean isLoading() {
		return false;
	}

	default boolean isLoadingMore() {
		return false;
	}

	default boolean isDisabled() {
		return false;
	}

	default boolean isInteractive() {
		return false;
	}

	default boolean isFullscreen() {
		return false;
	}

	default boolean isBusy() {
		return false;
	}
}
