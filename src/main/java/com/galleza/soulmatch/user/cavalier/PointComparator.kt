package com.galleza.soulmatch.user.cavalier

import com.galleza.soulmatch.repository.entity.UserCavalierEntity

// Orders cavaliers by point, highest first.
class PointComparator<T> : Comparator<T> {

    /**
     * Arguments are swapped for descending order. Any T that is not UserCavalierEntity throws
     * ClassCastException.
     */
    override fun compare(p0: T, p1: T): Int {
        return compareValues((p1 as UserCavalierEntity).point, (p0 as UserCavalierEntity).point)
    }

}
