/*
 * Declares the distributor backend's HTTP endpoints as a Retrofit service interface, with one
 * method per endpoint and paths resolved against the Retrofit instance's base URL. Each POST
 * method is form-url-encoded, so its @Field arguments travel as name=value pairs in the request
 * body. Each GET method sends its arguments as URL query parameters instead. After login, most
 * calls pass the distributor's numeric id together with the login_token string. Results come back
 * in one of three forms: typed models converted from the response, raw ResponseBody, or Gson
 * JsonObject for the warranty routes. No request is sent until the caller runs execute or enqueue
 * on the returned Call.
 */
package com.fendeno.emilocker.distributor.api;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The distributor id goes out under different keys depending on the endpoint (distributor_id,
 * dis_id or id), so a new method must copy the exact key the route expects.
 */
public interface Api {


    /**
     * Takes only the mobile number and no login_token, so it can be called before any session
     * exists.
     */
    @FormUrlEncoded
    @POST("Distributor/mobile_check")
    Call<RegisterDistributorModel> number_check(
            @Field("mobile") String mobile
    );

    /**
     * Sends the mobile number and the new password in a single form, again without a login_token.
     */
    @FormUrlEncoded
    @POST("Distributor/forgot_password")
    Call<RegisterDistributorModel> forgot_password(
            @Field("mobile") String mobile,
            @Field("password") String password
    );

    /**
     * Sends city_id and state_id as ints here, while add_retailer sends them as Strings; form
     * encoding turns both into the same text on the wire.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_register")
    Call<RegisterDistributorModel> register_distributor(
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("email") String email,
            @Field("mobile") String mobile,
            @Field("address") String address,
            @Field("city_id") int city_id,
            @Field("state_id") int state_id,
            @Field("pincode") String pincode,
            @Field("password") String password


    );
    /**
     * Needs the logged-in distributor's id and token in addition to the new retailer's shop,
     * contact, address, GST and password fields.
     */
    @FormUrlEncoded
    @POST("Distributor/add_retailer")
    Call<RegisterDistributorModel> add_retailer(
            @Field("distributor_id") int id,
            @Field("login_token") String login_token,
            @Field("shop_name") String shop_name,
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("mobile") String mobile,
            @Field("email") String email,
            @Field("address") String address,
            @Field("city_id") String city_id,
            @Field("state_id") String state_id,
            @Field("pincode") String pincode,
            @Field("gst_no") String gst_no,
            @Field("password") String password


    );
    /**
     * Returns LoginDistributorModel, which distributor_active also uses. device_name goes along
     * with the credentials.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_login")
    Call<LoginDistributorModel> login_distributor(
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("device_name") String device_name
    );

    /**
     * Sends the current password under "password" and the replacement under "newpassword", with
     * the token last.
     */
    @FormUrlEncoded
    @POST("Distributor/changePassword")
    Call<RegisterDistributorModel> change_password(
            @Field("dis_id") int id,
            @Field("password") String password,
            @Field("newpassword") String newpassword,
            @Field("login_token") String login_token

    );

    /**
     * The image goes as a plain form field, not a multipart part, so the caller must already have
     * it as a string.
     */
    @FormUrlEncoded
    @POST("Distributor/updateProfilePhoto")
    Call<RegisterDistributorModel> update_profile_photo(
            @Field("dis_id") int id,
            @Field("login_token") String login_token,
            @Field("image") String image

    );
    /**
     * amount_key is sent as a String, so the caller formats the key count before the call.
     */
    @FormUrlEncoded
    @POST("Distributor/add_key_retailer")
    Call<RegisterDistributorModel> add_key_retailer(
            @Field("distributor_id") int id,
            @Field("login_token") String login_token,
            @Field("retailer_mobile") String retailer_mobile,
            @Field("retailer_id") String retailer_id,
            @Field("amount_key") String amount_key
    );

    /**
     * Unlike add_key_retailer, identifies the retailer only by id and takes no retailer mobile.
     */
    @FormUrlEncoded
    @POST("Distributor/withdraw_key_retailer")
    Call<RegisterDistributorModel> withdraw_key_retailer(
            @Field("distributor_id") int id,
            @Field("login_token") String login_token,
            @Field("retailer_id") String retailer_id,
            @Field("amount_key") String amount_key
    );

    /**
     * status is passed through as free text; this interface sets no allowed values.
     */
    @FormUrlEncoded
    @POST("Distributor/retailer_status")
    Call<RegisterDistributorModel> retailer_status(
            @Field("distributor_id") int id,
            @Field("login_token") String login_token,
            @Field("retailer_id") String retailer_id,
            @Field("status") String status
    );

    /**
     * Covers only shop, name and contact fields; city, state, pincode, GST number and password
     * stay untouched here.
     */
    @FormUrlEncoded
    @POST("Distributor/edit_retailer")
    Call<RegisterDistributorModel> edit_retailer(
            @Field("distributor_id") int id,
            @Field("login_token") String login_token,
            @Field("retailer_id") String retailer_id,
            @Field("shop_name") String shop_name,
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("mobile") String mobile,
            @Field("email") String email,
            @Field("address") String address

    );
    /**
     * The caller builds the whole field set in the map. Retrofit refuses a map that contains a
     * null key or value, and the raw ResponseBody must be read and closed by the caller.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_device_update")
    Call<ResponseBody> distributor_device_update(
            @FieldMap Map<String, String> params
    );

    /**
     * Returns an unparsed body, so the caller decodes the device list from the raw JSON text.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_devices")
    Call<ResponseBody> distributor_devices(
            @Field("distributor_id") int id,
            @Field("login_token") String login_token,
            @Field("shop_id") String shop_id

    );

    /**
     * Also returns a raw body; the dashboard figures are parsed by the caller.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_dashboard")
    Call<ResponseBody> distributor_dashboard(
            @Field("distributor_id") int distributor_id,
            @Field("login_token") String login_token

    );
    /**
     * Puts login_token before the id and keys the id as "id", unlike most calls here.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_recent_transaction_history")
    Call<LicensesHistoryModel> distributor_recent_transaction_history(
            @Field("login_token") String login_token,
            @Field("id") int id
    );

    /**
     * Keys the distributor as "id" and returns the typed DistributorKeyModel.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_key")
    Call<DistributorKeyModel> distributor_key(
            @Field("id") int id,
            @Field("login_token") String login_token
    );

    /**
     * Sends range together with explicit from and to bounds; all three go as strings.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_retailer_enroll_stats")
    Call<EnrollStatsModel> distributor_retailer_enroll_stats(
            @Field("distributor_id") int distributor_id,
            @Field("login_token") String login_token,
            @Field("range") String range,
            @Field("from") String from,
            @Field("to") String to
    );
    /**
     * Looks a retailer up by mobile number and returns the same model type as
     * distributor_retailers.
     */
    @FormUrlEncoded
    @POST("Distributor/check_retailer")
    Call<InformationRetailerModel> check_retailer(
            @Field("id") int id,
            @Field("login_token") String login_token,
            @Field("retailer_mobile") String retailer_mobile
    );
    @FormUrlEncoded
    @POST("Distributor/distributor_active")
    Call<LoginDistributorModel> distributor_active(
            @Field("id") int id,
            @Field("login_token") String login_token
    );
    /**
     * Returns the same LicensesHistoryModel shape as the recent transaction history call.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_key_transfers")
    Call<LicensesHistoryModel> distributor_key_transfers(
            @Field("login_token") String login_token,
            @Field("id") int id
    );


    @FormUrlEncoded
    @POST("Distributor/distributor_retailers")
    Call<InformationRetailerModel> distributor_retailers(
            @Field("distributor_id") int distributor_id,
            @Field("login_token") String login_token

    );

    /**
     * device_id is an int here, while shop and retailer ids elsewhere are sent as Strings.
     */
    @FormUrlEncoded
    @POST("Distributor/device_refresh")
    Call<RegisterDistributorModel> device_refresh(
            @Field("dis_id") int id,
            @Field("login_token") String login_token,
            @Field("device_id") int device_id
    );

    /**
     * Ends a single session chosen by session_id, which can be taken from the distributor_sessions
     * result.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_logout_session")
    Call<ResponseBody> distributor_logout_session(
            @Field("distributor_id") int id,
            @Field("login_token") String login_token,
            @Field("session_id") int session_id
    );

    /**
     * Passes device_name as well, matching the value sent at login.
     */
    @FormUrlEncoded
    @POST("Distributor/distributor_sessions")
    Call<SessionListModel> distributor_sessions(
            @Field("distributor_id") int id,
            @Field("login_token") String login_token,
            @Field("device_name") String device_name
    );
    /**
     * Sends both FRP values as form fields and returns a raw body for the caller to parse.
     */
    @FormUrlEncoded
    @POST("Distributor/set_frp")
    Call<ResponseBody> set_frp(
            @Field("distributor_id") int id,
            @Field("login_token") String login_token,
            @Field("frp_gaia") String frp_gaia,
            @Field("frp_email") String frp_email
    );

    /**
     * Takes no arguments and no token, and returns the list of states.
     */
    @GET("geo/states")
    Call<List<GeoModel>> geo_states();

    /**
     * The state id goes in the URL, for example geo/cities?state_id=12.
     */
    @GET("geo/cities")
    Call<List<GeoModel>> geo_cities(
            @Query("state_id") int state_id
    );

    /**
     * Needs no token, so it can load before login.
     */
    @GET("banners")
    Call<List<BannerModel>> getBanners();

    /**
     * The token is carried as a query parameter in the URL here, unlike the form-body POSTs.
     */
    @GET("warranty/keys/dist-shops")
    Call<JsonObject> warrantyDistShops(
            @Query("distributor_id") int distributorId,
            @Query("login_token") String loginToken
    );

    /**
     * Allocates count warranty keys of one plan to one shop; unlike the older routes, every id is
     * sent as an int.
     */
    @FormUrlEncoded
    @POST("warranty/keys/dist-allocate")
    Call<JsonObject> warrantyDistAllocate(
            @Field("distributor_id") int distributorId,
            @Field("shop_id") int shopId,
            @Field("plan_id") int planId,
            @Field("count") int count,
            @Field("login_token") String loginToken
    );

    /**
     * Returns a generic JsonObject, so each caller reads fields by name without a typed model.
     */
    @GET("warranty/keys/dist")
    Call<JsonObject> warrantyDistKeys(
            @Query("distributor_id") int distributorId,
            @Query("login_token") String loginToken
    );
}
