// Stand-in for Play services' CollectionUtils (play-services-basement): a one-item list.
package com.google.android.gms.common.util

object CollectionUtils {
    fun <T> listOf(item: T): List<T> = java.util.Collections.singletonList(item)
}
