/*
 * Stand-in for the sign-in screens of Facebook (FacebookActivity) and Google (SignInHubActivity),
 * whose services this machine can't reach: hands the screen that started one the result that the
 * SDK's own screen returns, for a person who signs in.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class SignIn {

    /** A Facebook token of the person, with the permissions that they granted, valid for an hour. */
    public static AccessToken facebookToken(String userId, String... permissoes) {
        return new AccessToken("token-" + userId, FacebookSdk.getApplicationId(), userId, Arrays.asList(permissoes),
                Collections.emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600_000), new Date(), new Date());
    }

    /** The sign-in screen that the activity started last, taken off its list of started screens. */
    private static Intent startedForResult(Activity from, String tela) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        if (!tela.equals(started.getComponent().getClassName())) {
            throw new AssertionError(tela + " was not started");
        }
        return started;
    }

    /** Facebook's login screen, which the activity started, returns the person's token. */
    public static void facebook(Activity from, AccessToken token) {
        Intent started = startedForResult(from, FacebookActivity.class.getName());
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        try {
            Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
            Method create = result.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            create.setAccessible(true);
            Bundle extras = new Bundle();
            extras.putParcelable("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, token));
            shadowOf(from).receiveResult(started, Activity.RESULT_OK, new Intent().putExtras(extras));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Google's sign-in screen, which the activity started, returns the person's account. */
    public static void google(Activity from, String id, String nome, String email) {
        Intent started = startedForResult(from, "com.google.android.gms.auth.api.signin.internal.SignInHubActivity");
        try {
            GoogleSignInAccount conta = GoogleSignInAccount.zaa(new JSONObject().put("id", id).put("displayName", nome)
                    .put("email", email).put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                    .put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray()).toString());
            shadowOf(from).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", conta));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
