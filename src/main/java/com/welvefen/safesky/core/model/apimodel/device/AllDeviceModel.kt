/*
 * Holds one device record as non-null properties, where numeric codes such as bindStatus, category
 * and classification sit beside display-name strings like bindStatusName.
 */
package com.welvefen.safesky.core.model.apimodel.device

data class AllDeviceModel (

    val sn: String,
    val userId: Int,
    val registrationMarks: String,
    val droneName: String,
    val uasId: String,
    val uaType: Int,
    val idType: Int,
    val operatorId: String,
    val bindStatus: Int,
    val category: Int,
    val classification: Int,
    val categoryName: String,
    val classificationName: String,
    val bindStatusName: String,
    val broadcastModeName: String

)
