/*
 * Stand-in for Google Play services on the phone that hosts the app. firebase-iid gets its token
 * from Play services (which asks Google's servers for it); this machine has neither, so this
 * stand-in answers firebase-iid's token requests with a token of its own, as Play services does.
 * It presents itself as a Play services 11.x, whose token requests come as broadcasts
 * (com.google.iid.TOKEN_REQUEST) and are answered through the request's Messenger.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.UUID;

final class PlayServices {

    static final String PACOTE = "com.google.android.gms";
    static final String TOKEN_REQUEST = "com.google.iid.TOKEN_REQUEST";

    /** Installs the stand-in on the phone: the package, with the permission firebase-iid checks, and its receiver. */
    static void instalar(Context app) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = PACOTE;
        gms.versionCode = 11910000;
        gms.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(gms);
        ActivityInfo receptor = new ActivityInfo();
        receptor.packageName = PACOTE;
        receptor.name = PACOTE + ".iid.InstanceIdReceiver";
        receptor.applicationInfo = gms.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receptor);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(PACOTE, receptor.name), new IntentFilter(TOKEN_REQUEST));
        // It has no advertising-id service: a bind to it fails at once, as with that service missing.
        shadowOf((Application) app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent pedido) {
                responder(pedido);
            }
        }, new IntentFilter(TOKEN_REQUEST));
    }

    /** Answers a token request: registration_id is the request's kid ("|ID|n|") followed by a new token. */
    private static void responder(Intent pedido) {
        Message resposta = Message.obtain();
        resposta.obj = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", pedido.getStringExtra("kid") + UUID.randomUUID());
        try {
            ((Messenger) pedido.getParcelableExtra("google.messenger")).send(resposta);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
