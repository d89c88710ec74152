/*
 * Stand-in for the phone that hosts the app: runs it under Robolectric against a fresh stub web
 * service (stub.StubServer) and starts screens as the system does, following each screen that the
 * app starts. StartApp and the tests start the app through it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.firebase.messaging.RemoteMessage;
import com.i3t.agranel.StartActivity;
import com.i3t.ecardfid.LoginActivity;
import com.i3t.ecardfid.R;
import com.i3t.ecardfid.messaging.EcardfidFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesMaps.Disponivel.class, PlayServicesMaps.Fragmento.class})
public abstract class AppHost {

    /** The stub that the test talks to; its data shows what the app sent. */
    protected StubServer stub;

    /**
     * Starts a fresh stub on a free port and points the app's setting at it; then installs the
     * phone's Play services stand-ins and starts the app's process (its content providers).
     */
    @Before
    public void startStub() throws Exception {
        stub = StubServer.start(0);
        System.setProperty("ecardfid.server", stub.baseUrl());
        PlayServices.instalar(RuntimeEnvironment.getApplication());
        PlayServicesMaps.instalar();
        installProviders();
    }

    /**
     * Creates the manifest's content providers, as the system does when the app's process starts.
     * Firebase's statics outlive a test: later tests in the JVM keep the first default FirebaseApp and its token.
     */
    private static void installProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo p : providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
    }

    @After
    public void stopStub() {
        stub.stop();
        System.clearProperty("ecardfid.server");
    }

    /** Starts StartActivity and follows it through the splash to the main screen. */
    public static Activity startApp() {
        return pass(next(Robolectric.buildActivity(StartActivity.class).setup().get()), Duration.ofSeconds(2));
    }

    /** Logs the client in from the main screen as a person does; returns the screen that the login opens. */
    public static Activity login(Activity main, String email, String senha) {
        main.findViewById(R.id.fidelidade_button).performClick();
        LoginActivity login = next(main);
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(senha);
        login.logIn(null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Lets the given time pass on the screen, then opens the screen that it started. */
    public static <T extends Activity> T pass(Activity from, Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return next(from);
    }

    /** Opens the screen that the given one started last, with its intent, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, where background work posts its results, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Hands the app's messaging service an FCM data message, as Play services does when FCM delivers
     * one: the data keys (name, value, ...) beside the sender and a message id.
     */
    public static void push(String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId));
        bundle.putString("google.message_id", "0:" + System.nanoTime());
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        Robolectric.buildService(EcardfidFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    /** The popup window that the app showed last, or null. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Hands the screen the text that the scanner read, as zxing's scan screen does for the scan that the screen started last. */
    public static void scan(Activity from, String texto) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", texto));
    }

    /** Waits for the app's message dialog with an OK button (util/ViewUtils) and returns it. */
    public static Dialog mensagem() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_buttonOK) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The device plays every sound that the app asks for (Robolectric's media player knows none by itself). */
    @Before
    public void sons() {
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Lets the app's background work (its AsyncTasks, run one at a time by AsyncTask's serial
     * executor) end and report on the main looper, as it would on the phone, so that no test ends
     * with it in flight and its static state (such as SincronizarPontosAsync.isRunning) spills into
     * the next test.
     */
    @After
    public void terminarTrabalho() throws ReflectiveOperationException {
        Field ativa = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
        ativa.setAccessible(true);
        waitFor(() -> {
            synchronized (AsyncTask.SERIAL_EXECUTOR) {
                try {
                    return ativa.get(AsyncTask.SERIAL_EXECUTOR) == null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
