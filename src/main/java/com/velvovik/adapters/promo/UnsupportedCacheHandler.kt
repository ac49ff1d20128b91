/*
 * Storage for type 8 entries: every fetch fails with state -1 and "Format not supported", there is
 * no file or content, and validate reports "Not supported".
 */
package com.velvovik.adapters.promo

import java.io.File

internal class UnsupportedCacheHandler : PromoStorage {

    override fun getFile(target: PromoCache): File? = null

    override fun open(target: PromoCache, logger: PromoLogger): Any? = null

    override fun fetch(target: PromoCache, logger: PromoLogger) {
        target.finishLoad(-1, "Format not supported", null)
    }

    override fun save(target: PromoCache, bytes: ByteArray?) {
    }

    override fun validate(target: PromoCache): String? = "Not supported"

    override fun remove(target: PromoCache) {
    }
}
