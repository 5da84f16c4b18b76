/*
 * A Volley JSON request that is always sent as GET and carries a given auth token in its
 * Authorization header.
 */
package photos.gallery;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthJsonRequest extends JsonObjectRequest {
    private final String token;

    public AuthJsonRequest(String token, String url, JSONObject body,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, body, listener, errorListener);
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so these two headers are the only ones the request
        // sends.
        Map<String, String> headers = new HashMap<>();
        headers.put("GData-Version", "2");
        headers.put("Authorization", "GoogleLogin auth=" + token);
        return headers;
    }
}
