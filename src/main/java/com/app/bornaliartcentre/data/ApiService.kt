/*
 * Declares one form-encoded POST that sends a member id, device id and app type to the backend and
 * parses the reply as a UserResponse.
 */
package com.app.bornaliartcentre.data

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {
    @FormUrlEncoded
    @POST("webservice/mobileapp.php")
    fun sendFCMToken(
        @Field("user_id") memberId: String,
        @Field("deviceID") deviceId: String,
        @Field("app_type") deviceType: String
    ): Call<UserResponse>
}
