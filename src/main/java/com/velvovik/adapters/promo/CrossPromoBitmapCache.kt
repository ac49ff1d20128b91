/*
 * Keeps a promo bitmap in memory behind a soft reference on top of the file handling from
 * FileCacheHandler. open returns the held bitmap or decodes it again from the target's file. save
 * fills memory from the downloaded bytes and then delegates, and remove drops the reference before
 * delegating.
 */
package com.velvovik.adapters.promo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.lang.ref.SoftReference

internal class CrossPromoBitmapCache : FileCacheHandler() {

    /**
     * A soft reference lets the system free the bitmap under memory pressure, and open then
     * decodes it from disk again.
     */
    private var bitmapRef = SoftReference<Bitmap?>(null)

    override fun open(target: PromoCache, logger: PromoLogger): Any? {
        var bitmap = bitmapRef.get()
        if (bitmap == null) {
            val file = getFile(target)
            if (file?.exists() == true) {
                val name = file.absolutePath
                try {
                    val options = BitmapFactory.Options()
                    // Decode errors and I/O errors are caught below, so open returns null and
                    // never throws for them.
                    bitmap = file.inputStream().use { inputStream ->
                        BitmapFactory.decodeStream(inputStream, null, options)
                    }
                    if (bitmap != null) {
                        logger.log(target.typeName + " Bitmap load in memory successes " + name)
                        bitmapRef = SoftReference(bitmap)
                    } else {
                        logger.debug(target.typeName + " Bitmap load in memory failed " + name)
                    }
                } catch (t: Throwable) {
                    Log.e("CAS.AI-P", "Catched " + "Create ${target.typeName} bitmap " + name, t)
                }
            }
        }
        return bitmap
    }

    override fun save(target: PromoCache, bs: ByteArray?) {
        // Bytes are decoded into memory only for a ready target; super.save runs in every case.
        if (target.isReady && bs != null)
            try {
                val bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
                if (bitmap != null) bitmapRef = SoftReference(bitmap)
            } catch (t: Throwable) {
                Log.e("CAS.AI-P", "Catched " + "Create ${target.typeName} bitmap", t)
            }
        super.save(target, bs)
    }

    override fun remove(target: PromoCache) {
        bitmapRef = SoftReference<Bitmap?>(null)
        super.remove(target)
    }
}
