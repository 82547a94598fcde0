/*
 * Receives the sign-in redirect URI and passes it on, finishing itself in both cases. The state,
 * oneTimeLogin and clientId query values decide the route. A normal redirect goes unchanged to
 * AuthorizationManagementActivity. The one-time flow fills a fixed JSON template and hands it to
 * MainActivity as an extra.
 */
package com.sellero.manager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import text.StringsKt;
import text.StringsKtSplit;

import intrinsics.Intrinsics;

import net.openid.appauth.AuthorizationManagementActivity;

public final class RedirectUriReceiverActivity extends AppCompatActivity {
    public static final String TAG = "RedirectUriReceiverActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "newIntent");
        Uri stateUri = getIntent().getData();
        String state = stateUri != null ? stateUri.getQueryParameter("state") : null;
        Uri loginUri = getIntent().getData();
        // Stays null when the intent has no data, which the check below treats the same as false.
        Boolean oneTimeLogin = loginUri != null ? Boolean.valueOf(loginUri.getBooleanQueryParameter("oneTimeLogin", false)) : null;
        Uri clientUri = getIntent().getData();
        String clientId;
        if (clientUri == null || (clientId = clientUri.getQueryParameter("clientId")) == null) {
            // Without a URI or a clientId parameter, the literal unknown is what ends up in the
            // JSON.
            clientId = "unknown";
        }
        // A state of five dash-separated parts or the oneTimeLogin flag selects the one-time login flow
        boolean oneTimeState = state != null && StringsKtSplit.split(state, new String[]{"-"}).size() == 5;
        if (!oneTimeState && !Intrinsics.areEqual(oneTimeLogin, Boolean.TRUE)) {
            Uri redirectUri = getIntent().getData();
            Intent intent = new Intent(this, AuthorizationManagementActivity.class);
            intent.setData(redirectUri);
            intent.addFlags(603979776);
            startActivity(intent);
        } else {
            Uri codeUri = getIntent().getData();
            String code = codeUri != null ? codeUri.getQueryParameter("code") : null;
            if (code == null) {
                // A missing code becomes an empty string so its placeholder still gets a value.
                code = "";
            }
            String template = "{\n\t\"request\": {\n\t\t\"configuration\": {\n\t\t\t\"authorizationEndpoint\": \"https://auth.fleettracker.example/oauth2/authorize\",\n\t\t\t\"tokenEndpoint\": \"https://api.fleettracker.example/oidc-proxy/v1/oauth2/token\",\n\t\t\t\"endSessionEndpoint\": \"https://auth.fleettracker.example/oauth2/logout\"\n\t\t},\n\t\t\"clientId\": \"---clientId---\",\n\t\t\"responseType\": \"code\",\n\t\t\"redirectUri\": \"com.fleettracker.manager://openid/login?oneTimeLogin=true&clientId=---clientId---\",\n\t\t\"scope\": \"offline_access\",\n\t\t\"state\": \"---state---\",\n\t\t\"additionalParameters\": {}\n\t},\n\t\"state\": \"---state---\",\n\t\"code\": \"---code---\",\n\t\"additional_parameters\": {\n\t\t\"locale\": \"en_US\",\n\t\t\"userState\": \"AuthenticatedRegistrationNotVerified\"\n\t}\n}";
            // Each placeholder is replaced everywhere it occurs: clientId fills both the clientId
            // field and the redirectUri query, and state fills both state fields. Values are
            // JSON-escaped first so a quote in one stays inside its string literal.
            String response = StringsKt.replace(StringsKt.replace(StringsKt.replace(template, "---state---", escapeJson(state == null ? "" : state)), "---code---", escapeJson(code)), "---clientId---", escapeJson(clientId));
            Log.d(TAG, "Using oneTimeLogin flow");
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("requestCode", 201);
            intent.putExtra("net.openid.appauth.AuthorizationResponse", response);
            startActivity(intent);
        }
        // Runs after either branch, so this activity closes right after starting the next one.
        finish();
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        String quoted = JSONObject.quote(value);
        // JSONObject.quote escapes the value and wraps it in double quotes, and the substring
        // drops those quotes again. For example, a"b becomes "a\"b" and is returned as a\"b.
        return quoted.substring(1, quoted.length() - 1);
    }
}
