package com.galleza.soulmatch

import app.recycler.SMLocation
import com.galleza.soulmatch.base.LocationParam

/**
 * The location sent with a new post: the coordinates, area code and country of the last fix.
 */
fun SMLocation.toLocationParam(): LocationParam = LocationParam().also {
    it.setLatitude(latitude)
    it.setLongitude(longitude)
    it.setAdCode(adCode)
    it.setOriginCountry(originCountry)
}
