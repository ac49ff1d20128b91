package com.velvovik.internal.lastpagead

/**
 * Handles the "last page" house ad shown when no network fills.
 * Only the type is needed by its callers so far.
 */
class LastPageAdHandler
