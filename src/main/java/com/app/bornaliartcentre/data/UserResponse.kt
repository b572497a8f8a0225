/*
 * Models the reply to sendFCMToken; Gson fills the fields by JSON name and can leave any of them
 * null despite the non-null types.
 */
package com.app.bornaliartcentre.data

data class UserResponse(
    val success: String,
    val message : String,
    val dbqry : String,
    val device_type : String,
    val recv_date : String,
    val user_id : String,
    val last_login : String,
    val device_status : String,
)
