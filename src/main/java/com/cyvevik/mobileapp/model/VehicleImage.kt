/*
 * Pairs an Int image with a String imagePath. Neither property has a serialization annotation.
 */
package com.cyvevik.mobileapp.model

data class VehicleImage(
    var image: Int = 0,
    var imagePath: String = ""
)
