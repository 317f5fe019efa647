/*
 * Signs a delegate in: once both fields are non-empty, it posts them to the login action through
 * the shared Volley queue while a progress dialog shows. If the response's status is true, it
 * stores the token, delegate id, badge, profile image link and the QR and barcode image links in
 * the shared preferences, then opens DeleteMeActivity and finishes. Otherwise it shows the
 * server's msg. Other screens read the stored token to build their requests.
 */
package apps.corbelbiz.sitaeventsapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen: posts the email and password, keeps what the server answers in the shared
 * preferences and opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {

    EditText email, password;
    Button login;
    SharedPreferences pref;
    ProgressDialog pDialog;
    GlobalStuffs globalStuffs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        globalStuffs = new GlobalStuffs();
        // With no active network the error screen is started on top, but the setup below still
        // runs, so this screen stays beneath it.
        if (!globalStuffs.isNetworkConnected(this)) {
            Intent intent = new Intent(this, Error_activity.class);
            startActivity(intent);
        }
        pref = getApplicationContext().getSharedPreferences(globalStuffs.getPrefName(), MODE_PRIVATE);
        pDialog = new ProgressDialog(this);

        email = (EditText) findViewById(R.id.etEmail);
        password = (EditText) findViewById(R.id.etPassword);
        login = (Button) findViewById(R.id.btLogin);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so an empty email is reported even when the password is
                // also empty; text made only of spaces passes.
                if (email.getText().toString().contentEquals("")) {
                    Toast.makeText(LoginActivity.this, "Pls enter your email", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().contentEquals("")) {
                    Toast.makeText(LoginActivity.this, "Pls enter your password", Toast.LENGTH_SHORT).show();
                } else {
                    JSONPost(email.getText().toString(), password.getText().toString());
                }
            }
        });
    }

    public void JSONPost(final String mail, final String pass) {
        pDialog.setMessage("Loading...");
        String url = globalStuffs.getLoginURL();
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before parsing, so it also goes away when the body is not
                // JSON.
                pDialog.hide();
                Log.d("login", "response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each getString below throws JSONException when its key is missing. That
                    // happens before apply, so a partial answer stores nothing and the screen
                    // stays open, leaving only a log entry.
                    if (jsonObject.getBoolean("status")) {
                        pref.edit()
                                .putString(globalStuffs.getPrefToken(), jsonObject.getString("token"))
                                .putString(globalStuffs.getPrefDelegateID(), jsonObject.getString("delegate_id"))
                                .putString(globalStuffs.getPrefBadge(), jsonObject.getString("badge"))
                                .putString(globalStuffs.getPrefDP(), jsonObject.getString("img_link"))
                                .putString("qr_image", jsonObject.getString("qr_image"))
                                .putString("barcode_image", jsonObject.getString("barcode_image"))
                                .apply();
                        Intent intent = new Intent(LoginActivity.this, DeleteMeActivity.class);
                        startActivity(intent);
                        // finish removes the login screen, so pressing back on the next screen
                        // does not return here.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("login", "error>>" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts only hide the dialog and log; the user sees no
                // message.
                pDialog.hide();
                Log.d("login", "error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these when it sends the request and encodes them as the form body
                // of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("email", mail);
                params.put("password", pass);
                return params;
            }
        };
        // A 5 second timeout with zero retries, so a slow server reaches the error listener after
        // one attempt and the login is never posted twice.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "api");
    }
}
