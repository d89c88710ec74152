/*
 * Stand-in for Facebook's Graph API (graph.facebook.com, which this machine can't reach): a
 * Robolectric shadow of GraphRequest.executeAsync, the one Graph call that the app makes. It answers
 * on the main looper, as the SDK does, from the people that a test gives it: GET /{id} with the
 * requested fields, and POST me/feed (which needs publish_actions) kept in that person's feed.
 */
package host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(GraphRequest.class)
public class FakeGraph {

    /** The people that Facebook knows, by id: their profile fields. */
    public static final Map<String, JSONObject> pessoas = new HashMap<>();
    /** The posts made, by the id of the person who made them: the post's parameters. */
    public static final Map<String, List<Bundle>> feeds = new HashMap<>();

    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        GraphResponse response = responder();
        GraphRequest.Callback callback = request.getCallback();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
        }
        return null;
    }

    private GraphResponse responder() {
        AccessToken token = request.getAccessToken();
        String path = request.getGraphPath().replaceAll("^/+|/+$", "");
        try {
            if (token == null || token.isExpired()) {
                return erro(190, "OAuthException", "An active access token must be used");
            }
            if (request.getHttpMethod() == HttpMethod.POST && path.equals("me/feed")) {
                if (!token.getPermissions().contains("publish_actions")) {
                    return erro(200, "OAuthException", "Requires publish_actions permission");
                }
                List<Bundle> feed = feeds.computeIfAbsent(token.getUserId(), k -> new ArrayList<>());
                feed.add(new Bundle(request.getParameters()));
                return resposta(new JSONObject().put("id", token.getUserId() + "_" + feed.size()));
            }
            JSONObject pessoa = pessoas.get(path.equals("me") ? token.getUserId() : path);
            if (request.getHttpMethod() != HttpMethod.GET || pessoa == null) {
                return erro(803, "OAuthException", "Some of the aliases you requested do not exist: " + path);
            }
            JSONObject campos = new JSONObject().put("id", pessoa.getString("id"));
            String pedidos = request.getParameters().getString("fields", "");
            for (String campo : pedidos.split(",")) {
                campo = campo.trim();
                if (pessoa.has(campo)) {
                    campos.put(campo, pessoa.get(campo));
                }
            }
            return resposta(campos);
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private GraphResponse resposta(JSONObject json) throws ReflectiveOperationException {
        Constructor<GraphResponse> c = GraphResponse.class.getDeclaredConstructor(GraphRequest.class,
                java.net.HttpURLConnection.class, String.class, JSONObject.class);
        c.setAccessible(true);
        return c.newInstance(request, null, json.toString(), json);
    }

    private GraphResponse erro(int codigo, String tipo, String mensagem) throws ReflectiveOperationException {
        Constructor<GraphResponse> c = GraphResponse.class.getDeclaredConstructor(GraphRequest.class,
                java.net.HttpURLConnection.class, FacebookRequestError.class);
        c.setAccessible(true);
        return c.newInstance(request, null, new FacebookRequestError(codigo, tipo, mensagem));
    }
}
