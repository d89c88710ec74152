/*
 * Stand-in for Google Play services' map renderer, which can't be had here (nor the Play services
 * that would load it). Play services is reported as available to the app
 * (GoogleApiAvailability.isGooglePlayServicesAvailable answers SUCCESS, as Robolectric's
 * shadows-playservices did; the registry serves none for Robolectric 4.18.1), and
 * MapFragment.getMapAsync is answered on the main looper with a GoogleMap whose map delegate keeps
 * the markers added and the camera's position, and draws nothing. It answers only what
 * LocalizarLojasActivity asks of the map; any other call gets nothing back.
 */
package host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class PlayServicesMaps {

    /** The map that the app got last, or null before any. */
    public static Mapa mapa;

    /** Installs the stand-in on the phone: no map handed out yet. */
    static void instalar() {
        mapa = null;
    }

    /** Play services, as the app asks whether it is there: available. */
    @Implements(GoogleApiAvailability.class)
    public static class Disponivel {

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The map fragment: hands out its map (one for each fragment) on the main looper, as Play services does once it has loaded. */
    @Implements(MapFragment.class)
    public static class Fragmento {

        private Mapa deste;
        private GoogleMap googleMap;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            if (googleMap == null) {
                // The camera updates come from Play services, which MapsInitializer sets up with the map.
                CameraUpdateFactory.zza(delegado(ICameraUpdateFactoryDelegate.class, PlayServicesMaps::camera));
                deste = new Mapa();
                googleMap = new GoogleMap(delegado(IGoogleMapDelegate.class, deste));
            }
            mapa = deste;
            GoogleMap pronto = googleMap;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(pronto));
        }
    }

    /** The map delegate: keeps the markers added and the camera's position, and draws nothing. */
    public static final class Mapa implements InvocationHandler {

        /** The markers added, in order. */
        public final List<MarkerOptions> marcadores = new ArrayList<>();
        /** Where the camera is. */
        public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);

        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object proxy, Method metodo, Object[] args) {
            switch (metodo.getName()) {
                case "addMarker":
                    marcadores.add((MarkerOptions) args[0]);
                    return null;
                case "moveCamera":
                case "animateCamera":
                    camera = ((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) args[0])).apply(camera);
                    return null;
                case "getCameraPosition":
                    return camera;
                case "getUiSettings":
                    return delegado(IUiSettingsDelegate.class, (p, m, a) -> nada(m));
                default:
                    return nada(metodo);
            }
        }
    }

    /** The camera updates that the app makes: each one a change of the camera's position. */
    private static Object camera(Object proxy, Method metodo, Object[] args) {
        switch (metodo.getName()) {
            case "newLatLng": {
                LatLng alvo = (LatLng) args[0];
                return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) c -> new CameraPosition(alvo, c.zoom, c.tilt, c.bearing));
            }
            case "zoomTo": {
                float zoom = (Float) args[0];
                return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) c -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
            }
            default:
                return nada(metodo);
        }
    }

    private static <T> T delegado(Class<T> tipo, InvocationHandler respostas) {
        return tipo.cast(Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[] {tipo}, respostas));
    }

    /** No answer: null, or zero or false for a primitive. */
    private static Object nada(Method metodo) {
        Class<?> tipo = metodo.getReturnType();
        return tipo.isPrimitive() && tipo != void.class ? Array.get(Array.newInstance(tipo, 1), 0) : null;
    }
}
