/*
 * Both arguments are cast to UserCavalierEntity, so T must be that type. Passing second before
 * first reverses the natural order.
 */
package com.galleza.soulmatch.user.cavalier

import com.galleza.soulmatch.repository.entity.UserCavalierEntity

// Orders cavaliers by point, highest first.
class PointComparator<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        return compareValues((second as UserCavalierEntity).point, (first as UserCavalierEntity).point)
    }

}
