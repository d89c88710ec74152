/*
 * Shows the stores saved in the local database on a Google map and lets the user pick one from a
 * spinner and get a route to it in an external navigation app. onResume loads the stores; if there
 * are none, it offers to download them with GetLojasAsync, and getLojasAsyncCallback builds the
 * map once that succeeds. setUpMap fills the spinner, checks Play Services and waits for the map,
 * then sets markers, the location permission and the camera. Spinner positions index straight into
 * listaLojas, so the list and the adapter must stay in the same order. The map field stays null
 * until the map is ready, and route tracing and camera moves do nothing before then.
 */
package com.i3t.ecardfid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.i3t.ecardfid.assync.AsyncRequestResult;
import com.i3t.ecardfid.assync.GetLojasAsync;
import com.i3t.ecardfid.assync.GetLojasAsyncCallback;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.util.ECardFidUtil;
import com.i3t.ecardfid.util.PreferencesUtil;
import com.i3t.ecardfid.util.ViewUtils;

import java.util.List;

public class LocalizarLojasActivity extends ECardFidFragmentActivity
        implements AdapterView.OnItemSelectedListener, GetLojasAsyncCallback {

    /**
     * Street-level zoom used by both camera moves, in setUpMap and onItemSelected.
     */
    private static final int ZOOM_LEVEL = 17;

    /**
     * Set only in onMapReady; traceRoute and onItemSelected return early while it is null.
     */
    private GoogleMap map;
    /**
     * Reloaded from LojaDAO in onResume and setUpMap; the spinner adapter is built from it in the
     * same order, so a spinner position is an index into this list.
     */
    private List<Loja> listaLojas;
    /**
     * Lets onItemSelected skip the selection the spinner fires by itself after setAdapter, since
     * setUpMap has already centred the camera on that store.
     */
    private boolean first = true;
    /**
     * Lets the location permission be asked for at most once per activity instance, although
     * setUpMap runs again on every resume and after a grant.
     */
    private boolean permissionRequested = false;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.default_page_layout);

        // Inserindo conteudo interno
        LinearLayout contentRoot = (LinearLayout) findViewById(R.id.main_content);
        LayoutInflater inflater = LocalizarLojasActivity.this.getLayoutInflater();
        // With a null parent the inflated root's layout params are dropped and the view gets
        // LinearLayout defaults when it is added.
        contentRoot.addView(inflater.inflate(R.layout.localizar_loja_layout, null));

        // Desabilitando botao de menu
        findViewById(R.id.top_buttons).setVisibility(View.GONE);

        // Desabilitando botoes de menu inferior.
        findViewById(R.id.bottom_buttons).setVisibility(View.GONE);

        TextView labelTitulo = (TextView) findViewById(R.id.LabelConfiguracoesTitle);
        labelTitulo.setText(R.string.store_locations);

        // Botao de voltar
        ImageButton backImageButton = (ImageButton) findViewById(R.id.BackImageButtom);
        backImageButton.setColorFilter(getResources().getColor(R.color.top_menu_text_color));
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalizarLojasActivity.this.onBackPressed();
            }
        });

        // The helper styles the fidelity button and the five configurable menu buttons with the
        // inside-menu colour, using the menu choices stored in preferences.
        ECardFidUtil util = new ECardFidUtil(this, true);
        ImageButton fidelidadeImageButton = (ImageButton) findViewById(R.id.FidelidadeButton);
        util.configureFidelidadeButton(fidelidadeImageButton, null, R.color.inside_menu_color);

        ImageButton menu1Button = (ImageButton) findViewById(R.id.menu1Button);
        util.configureMenuButton(PreferencesUtil.getMenu1(this), null, menu1Button, R.color.inside_menu_color);

        ImageButton menu2Button = (ImageButton) findViewById(R.id.menu2Button);
        util.configureMenuButton(PreferencesUtil.getMenu2(this), null, menu2Button, R.color.inside_menu_color);

        ImageButton menu3Button = (ImageButton) findViewById(R.id.menu3Button);
        util.configureMenuButton(PreferencesUtil.getMenu3(this), null, menu3Button, R.color.inside_menu_color);

        ImageButton menu4Button = (ImageButton) findViewById(R.id.menu4Button);
        util.configureMenuButton(PreferencesUtil.getMenu4(this), null, menu4Button, R.color.inside_menu_color);

        ImageButton buttonMensagens = (ImageButton) findViewById(R.id.BottomButtonMensagens);
        buttonMensagens.setColorFilter(ContextCompat.getColor(this, R.color.selected_menu_color));

        ImageButton menu5Button = (ImageButton) findViewById(R.id.menu5Button);
        util.configureMenuButton(PreferencesUtil.getMenu5(this), null, menu5Button, R.color.inside_menu_color);

        // The settings button opens ConfiguracaoActivity on top of this one, while the start
        // button just finishes this activity.
        ImageButton buttonConfiguracao = (ImageButton) findViewById(R.id.BottomButtonConfiguracao);
        buttonConfiguracao.setColorFilter(getResources().getColor(R.color.inside_menu_color));
        buttonConfiguracao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(LocalizarLojasActivity.this, ConfiguracaoActivity.class);
                LocalizarLojasActivity.this.startActivity(myIntent);
            }
        });

        ImageButton buttonIni = (ImageButton) findViewById(R.id.BottomButtonIni);
        buttonIni.setColorFilter(getResources().getColor(R.color.inside_menu_color));
        buttonIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalizarLojasActivity.this.finish();
            }
        });

        ImageButton buttonAtualizar = (ImageButton) findViewById(R.id.BottomButtonAtualizar);
        // The refresh button only gets the unavailable colour and no click listener here.
        buttonAtualizar.setColorFilter(getResources().getColor(R.color.unavailable_menu_color));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Realizando consulta no banco de dados de lojas
        LojaDAO dao = new LojaDAO(this);
        // The query runs on every resume, so stores downloaded while this activity was paused are
        // picked up.
        this.listaLojas = dao.getLojas();

        if (this.listaLojas.size() <= 0) {
            // The dialog can't be cancelled, so the user has to choose between downloading the
            // stores and leaving the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.need_refresh_stores)
                    .setTitle(R.string.attention)
                    .setCancelable(false)
                    .setPositiveButton(R.string.refresh, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ViewUtils.exibirMensagemAguarde(getString(R.string.wait), getString(R.string.validating), LocalizarLojasActivity.this);
                            Log.d(LocalizarLojasActivity.class.toString(), "Atualização de lojas para exibição dos mapas.");
                            // The activity is passed as the callback, so getLojasAsyncCallback
                            // gets the outcome and removes the wait message shown just above.
                            GetLojasAsync getLojas = new GetLojasAsync(true, 1, LocalizarLojasActivity.this, LocalizarLojasActivity.this);
                            getLojas.execute();
                        }
                    })
                    .setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            LocalizarLojasActivity.this.onBackPressed();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            setUpMap();
        }
    }

    @Override
    public void getLojasAsyncCallback(AsyncRequestResult result, int attemptNumber) {
        // Closes the wait message opened by the refresh button in onResume before any result is
        // handled.
        ViewUtils.removerDialog();

        if (result == AsyncRequestResult.RESULT_CONTRATO_INATIVO) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.fim_de_contrato_msg)
                    .setTitle(R.string.attention);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing PERSIST_USER_LOGIN means the app won't keep the user logged in,
                    // which sends them back to the login flow when the contract is inactive.
                    SharedPreferences preferences = LocalizarLojasActivity.this.getSharedPreferences("SHARED_PREFERENCES_FILE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("PERSIST_USER_LOGIN", false);
                    editor.apply();

                    Intent mIntent = new Intent(LocalizarLojasActivity.this, MainActivity.class);
                    // CLEAR_TOP finishes any activities above an existing MainActivity in the back
                    // stack, and finish() also removes this one.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LocalizarLojasActivity.this.startActivity(mIntent);
                    LocalizarLojasActivity.this.finish();
                }
            });

            builder.create().show();
        } else if (result == AsyncRequestResult.RESULT_OK) {
            // setUpMap reads the stores from the database again instead of using anything from the
            // async result.
            setUpMap();
        } else {
            ViewUtils.exibirMensagemOk(
                    R.string.error,
                    R.string.nao_foi_possivel_acessar_o_servidor_tente_mais_tarde,
                    this);
        }
    }

    public boolean checkLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // Only fine location is checked, since that is the permission setMyLocationEnabled needs.
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    public void requestLocationPermission() {
        // Request code 0 is the value onRequestPermissionsResult tests for.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                0);
    }

    /**
     * Shows the explanation dialog first only when Android says a rationale is due; either way it
     * ends in requestLocationPermission, whose answer comes back in onRequestPermissionsResult.
     */
    private void shouldShowRequestPermissionMessage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // GPS permission before but chose not to tick "Do not ask again"

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.nao_e_possivel_te_localizar_no_mapa_sem_apermissao_de_acesso_a_sua_localizacao)
                    .setTitle(R.string.attention);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirmation, show the permission request
                    requestLocationPermission();
                }
            });

            builder.create().show();
        } else {
            // GPS permission has not been granted yet. request it directly.
            requestLocationPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Check if the only required permission has been granted
        if (requestCode == 0) {
            // Received permission result for location permission.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Location permission has been granted, map can be set up
                setUpMap();
            } else {
                // On a denial the map still works with its markers and only the user's own
                // position is missing; permissionRequested keeps the request from being repeated.
                Toast.makeText(this, R.string.nao_e_possivel_te_localizar_no_mapa_sem_apermissao_de_acesso_a_sua_localizacao, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the whole screen from the database, so it is safe to call again after a resume, a
     * download or a permission grant. Every step after the Play Services check depends on the map
     * being ready.
     */
    private void setUpMap() {
        // Carregando lojas do banco de dados
        // Realizando consulta no banco de dados de lojas
        LojaDAO dao = new LojaDAO(this);
        this.listaLojas = dao.getLojas();

        String[] stringsListaLojas = new String[this.listaLojas.size()];
        for (int i = 0; i < this.listaLojas.size(); i++) {
            // The spinner label is whatever Loja.toString returns, one entry per store at the same
            // index.
            stringsListaLojas[i] = this.listaLojas.get(i).toString();
        }

        // Carregando lista de lojas para exibicao.
        final Spinner spinnerLojas = (Spinner) findViewById(R.id.spinnerListaLojas);
        spinnerLojas.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapterLojas = new ArrayAdapter<>(this, R.layout.spinner_item, stringsListaLojas);
        spinnerLojas.setAdapter(adapterLojas);

        Button buttonTracarRota = (Button) findViewById(R.id.buttonTracarRota) ;
        // The button is enabled here and turned off again in onMapReady or onItemSelected when the
        // selected store has no coordinates.
        buttonTracarRota.setEnabled(true);
        buttonTracarRota.refreshDrawableState();

        buttonTracarRota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                traceRoute(v);
            }
        });

        // Any result other than SUCCESS (missing, outdated or disabled services) hides the store
        // picker and the route button instead of showing the map.
        int resultPlayService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(LocalizarLojasActivity.this);

        if (resultPlayService == ConnectionResult.SUCCESS) {
            MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap != null) {
                        map = googleMap;

                        // Para exibir a localização do usuário e sua posição atual.
                        if (checkLocationPermission()) {
                            //noinspection MissingPermission
                            map.setMyLocationEnabled(true);
                        } else if (!permissionRequested) {
                            permissionRequested = true;
                            shouldShowRequestPermissionMessage();
                        }

                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        map.getUiSettings().setMyLocationButtonEnabled(true);
                        // With gestures off the user can't pan or zoom by hand, so the camera
                        // moves only through the spinner and the my-location button.
                        map.getUiSettings().setAllGesturesEnabled(false);
                        map.getUiSettings().setZoomControlsEnabled(false);

                        addLojasOnMap(listaLojas);


                        if (listaLojas.size() > 0) {
                            // ArrayAdapter returns the position as the item id, so the cast id is
                            // the index into listaLojas; for example, the third entry gives id 2
                            // and listaLojas.get(2).
                            Loja loja = listaLojas.get((int) spinnerLojas.getSelectedItemId());
                            if (loja.getLatitude() != null && loja.getLongitude() != null) {
                                map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(loja.getLatitude(), loja.getLongitude())));
                                map.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
                            } else {
                                buttonTracarRota.setEnabled(false);
                            }
                        }
                    }
                }
            });
        } else {
            // Se o servico de mapa nao estiver disponivel na maquina do usuario,
            // desabilitar a camada do mapa.

            // Ocultando lista de lojas e botao de tracar rota
            spinnerLojas.setVisibility(View.GONE);
            buttonTracarRota.setVisibility(View.GONE);

        }

    }

    /**
     * Does nothing until the map is ready. The route setting picks the app: 0 opens a generic geo
     * URI, 1 opens Google Maps, 2 tries Waze first. Any other value does nothing.
     */
    public void traceRoute(View v) {
        Spinner spinnerLojas = (Spinner)findViewById(R.id.spinnerListaLojas);

        if (map == null || spinnerLojas == null) {
            return;
        }

        Loja selectedLoja = this.listaLojas.get((int)spinnerLojas.getSelectedItemId());

        // Enviando intent para traçar rota conforme a preferencia do usuario
        int tracarRota = PreferencesUtil.getTracarRota(this);
        if (tracarRota == 0) {
            // The store name goes in parentheses as the pin label and is URI-encoded so spaces and
            // accents don't break the query; latitude and longitude come first as the search
            // position.
            String url = "geo:0,0?q=" + selectedLoja.getLatitude() + "," + selectedLoja.getLongitude() + "(" + Uri.encode(selectedLoja.getNomeLoja()) + ")";
            // No package is set, so any installed app that handles geo URIs can open it, and the
            // system may show a chooser.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else if (tracarRota == 2) {
            // Se o waze esta instalado, chama a tela tracar rota do waze, se nao chama o google maps.

            // Tentando chamar waze.
            try {
                // Verificar se a aplicacao esta instalada
                openWaze(selectedLoja.getLatitude(), selectedLoja.getLongitude());
            }
            catch (ActivityNotFoundException ex) {
                // Se nao esta instalada, chamar google maps.
                try {
                    // Verificar se a aplicacao esta instalada
                    openGoogleMaps(selectedLoja.getLatitude(), selectedLoja.getLongitude());
                }
                catch (ActivityNotFoundException ex2) {
                    // Se nao tem nenhum, baixe o waze.
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                    // The Play Store is opened on the Waze page only when neither Waze nor Google
                    // Maps could take the intent.
                    startActivity(intent);
                }

            }
        } else if (tracarRota == 1) {
            // Verificar se a aplicacao esta instalada
            try {
                openGoogleMaps(selectedLoja.getLatitude(), selectedLoja.getLongitude());
            }
            catch (ActivityNotFoundException ex) {
                // When Google Maps is not installed, the user is sent to its Play Store page.
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                startActivity(intent);
            }
        }
    }

    /**
     * The intent is tied to the Google Maps package, so startActivity throws
     * ActivityNotFoundException when that app is missing, and traceRoute catches it to fall back.
     */
    private void openGoogleMaps(double latitudeLoja, double longitudeLoja) {
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitudeLoja + "," + longitudeLoja);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    private void openWaze(double latitudeLoja, double longitudeLoja) {
        // navigate=yes asks Waze to start turn-by-turn navigation to the point instead of only
        // showing it; if no app handles the waze scheme, ActivityNotFoundException goes up to
        // traceRoute.
        Uri uri = Uri.parse("waze://?ll=" + latitudeLoja + "," + longitudeLoja + "&navigate=yes");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void setInfoWindowForMarker () {
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                // Returning null keeps the default info-window frame, so the map calls
                // getInfoContents to fill it.
                return null;
            }

            @SuppressLint("InflateParams")
            @Override
            public View getInfoContents(Marker marker) {

                LayoutInflater inflater = LayoutInflater.from(LocalizarLojasActivity.this);
                View v = inflater.inflate(R.layout.list_addresses, null);

                TextView tv = (TextView) v.findViewById(R.id.mapInfo);

                // The marker title holds HTML built in addLojasOnMap (bold name, line break,
                // address), so it is rendered with Html.fromHtml rather than shown as raw tags.
                tv.setText(Html.fromHtml(marker.getTitle()));

                return v;
            }
        });
    }

    /**
     * Does nothing when the map is not ready yet. Stores missing either coordinate are skipped, so
     * they appear in the spinner but get no marker.
     */
    private void addLojasOnMap(List<Loja> listLojas) {
        if (map != null) {
            for (Loja loja : listLojas) {
                if (loja.getLatitude() == null || loja.getLongitude() == null) {
                    continue;
                }

                map.addMarker(new MarkerOptions().position(new LatLng(loja.getLatitude(), loja.getLongitude()))
                        .title("<b>"+loja.getNomeLoja()+"</b> <br> "+loja.getEndereco()));
            }

            // Depois do array preenchido
            setInfoWindowForMarker();
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the selection from the spinner rather than from position, but both give the same
        // index because the adapter's item id is the position.
        Spinner spinnerLojas = (Spinner)findViewById(R.id.spinnerListaLojas);

        // A primeira selecao (automatica) apenas alterna a flag
        if (spinnerLojas == null || map == null || first) {
            first = !first;
            return;
        }
        Loja loja = this.listaLojas.get((int)spinnerLojas.getSelectedItemId());

        // The route button is disabled when either coordinate is null.
        if (loja.getLatitude() == null || loja.getLongitude() == null) {
            Button buttonTracarRota = (Button) findViewById(R.id.buttonTracarRota) ;
            buttonTracarRota.setEnabled(false);
            buttonTracarRota.refreshDrawableState();
        } else {
            Button buttonTracarRota = (Button) findViewById(R.id.buttonTracarRota) ;
            buttonTracarRota.setEnabled(true);
            buttonTracarRota.refreshDrawableState();

            // The camera is first centred on the store and then zoomed in with an animation to
            // ZOOM_LEVEL.
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(loja.getLatitude(), loja.getLongitude())));
            map.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
        }
    }

    /**
     * Nothing changes here: the button state and the camera stay as the last selection left them.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
