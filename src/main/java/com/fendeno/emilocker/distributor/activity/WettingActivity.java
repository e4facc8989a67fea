/*
 * Signs a distributor in with mobile, password and the device model. On a 200 answer it writes the
 * session to the default shared preferences under the keys ListScreenActivity reads and
 * LogoutHelper removes, opens MainActivity and finishes itself. Any other answer, or a network
 * failure, shows a toast and leaves the form as it was.
 */
package com.fendeno.emilocker.distributor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.api.LoginDistributorModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.ToastHelper;

/**
 * The sign-in screen. A good sign-in stores what the home screen reads and opens it.
 */
public class WettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wetting);
        EditText mobile = findViewById(R.id.mobile);
        EditText password = findViewById(R.id.password);
        // The mobile number is trimmed, while the password is sent exactly as typed.
        findViewById(R.id.signIn).setOnClickListener(v -> RetrofitClient.getInstance().getApi()
                .login_distributor(mobile.getText().toString().trim(), password.getText().toString(), Build.MODEL)
                .enqueue(new Callback<LoginDistributorModel>() {
                    @Override
                    public void onResponse(Call<LoginDistributorModel> call, Response<LoginDistributorModel> response) {
                        LoginDistributorModel body = response.body();
                        // The null checks come first so that comparing the Integer code with 200
                        // never unboxes a null. A non-2xx HTTP answer also lands here, because
                        // Retrofit then gives a null body.
                        if (body == null || body.getCode() == null || body.getCode() != 200) {
                            // Shows the server's message when it sent one, otherwise a fixed text.
                            ToastHelper.show(WettingActivity.this, body != null && body.getMessage() != null
                                    ? body.getMessage() : "Sign-in failed");
                            return;
                        }
                        // commit() writes before returning, so the values are stored before
                        // MainActivity starts. dis_id is stored as text, and the list screens
                        // parse it to an int.
                        PreferenceManager.getDefaultSharedPreferences(WettingActivity.this).edit()
                                .putString("login_token", body.getLoginToken())
                                .putString("dis_id", body.getId())
                                .putString("dis_name", body.getName())
                                .putString("dis_license", body.getLicense())
                                .commit();
                        startActivity(new Intent(WettingActivity.this, MainActivity.class));
                        // Finishing removes sign-in from the back stack, so Back from home does
                        // not return to it.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<LoginDistributorModel> call, Throwable t) {
                        ToastHelper.show(WettingActivity.this, "Network error");
                    }
                }));
    }
}
