/*
 * Lets the user pick a delivery address and returns the choice to the calling activity as a
 * result. onCreate fills each option from the stored client, the last order saved in preferences,
 * an optional ENDERECO extra and the device location. getLocation reads a last known fix, checks
 * it against store 1's delivery range, and reverse geocodes it into endereco, enderecoObj and the
 * coordinate fields. The edit button sends enderecoObj to CorrigirEnderecoActivity, and
 * onActivityResult rebuilds endereco from the corrected object. Continuar maps the checked
 * option's label to an address and coordinates and finishes with RESULT_OK; Cancelar finishes with
 * RESULT_CANCELED.
 */
package com.i3t.ecardfid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Endereco;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pedido;
import com.i3t.ecardfid.util.PermissionUtil;
import com.i3t.ecardfid.util.PreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelecaoEnderecoEntregaActivity extends ECardFidActivity {

    RadioButton enderecoCadastradoRadioButton;
    RadioButton minhaLocalizacaoRadioButton;

    RadioButton enderecoUltimoPedidoRadioButton;
    RadioButton outroEnderecoRadioButton;
    RadioGroup selecaoEnderecoEntregaRadioGroup;

    TextView enderecoCadastradoTextView;
    TextView minhaLocalizacaoTextView;
    TextView enderecoUltimoPedidoTextView;

    RadioButton localizacaoPedidoRepetidoRadioButton;
    TextView localizacaoPedidoRepetidoTextView;
    LinearLayout localizacaoPedidoRepetidoLinaerLayout;

    ImageButton editAddressButton;

    private LocationManager locationManager;
    /**
     * Every listener made by getLocationListener is added here so onDestroy can unregister it.
     * getLocation can add two per call (network and GPS), and it runs again after a permission
     * grant.
     */
    private final List<LocationListener> locationListeners = new ArrayList<>();
    /**
     * Latest fix, taken from the last known location in getLocation and overwritten by each
     * listener update. The listeners change only this field, not the coordinates, endereco or the
     * shown text.
     */
    private Location location;
    /**
     * Coordinates returned with the result. 0 in both means no coordinates, which Continuar sets
     * for every option except current location and last order.
     */
    private double latitude = 0d, longitude = 0d;

    /**
     * Full address string sent back as ENDERECO. It is written by reverse geocoding, a corrected
     * address and the Continuar switch, so "Minha localização" sends the current location's.
     */
    private String endereco;
    /**
     * Structured form of the current-location address. It is null until geocoding finds a result
     * or a correction comes back, and the edit button passes it to CorrigirEnderecoActivity.
     */
    private Endereco enderecoObj;

    /**
     * Request code for CorrigirEnderecoActivity, matched in onActivityResult.
     */
    final private int ENDERECO_CORRIGIDO = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selecao_endereco_entrega_layout);
        // Touching outside the window does not close the screen, so it ends through Continuar,
        // Cancelar or the back key.
        setFinishOnTouchOutside(false);

        final int idCliente = PreferencesUtil.getIdCLiente(this);
        final ClienteDAO clienteDAO = new ClienteDAO(this);
        // Final because the Continuar listener reads cliente.endereco when the registered address
        // is chosen.
        final Cliente cliente = clienteDAO.getCliente(idCliente);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        localizacaoPedidoRepetidoRadioButton = (RadioButton) findViewById(R.id.localizacaoPedidoRepetidoRadioButton);
        localizacaoPedidoRepetidoLinaerLayout = (LinearLayout) findViewById(R.id.localizacaoPedidoRepetidoLinaerLayout);
        localizacaoPedidoRepetidoTextView = (TextView) findViewById(R.id.localizacaoPedidoRepetidoTextView);

        // An ENDERECO extra means an order is being repeated. Its address gets its own option,
        // which is shown and checked by default.
        if (getIntent().hasExtra("ENDERECO")) {
            localizacaoPedidoRepetidoRadioButton.setVisibility(View.VISIBLE);
            localizacaoPedidoRepetidoLinaerLayout.setVisibility(View.VISIBLE);
            localizacaoPedidoRepetidoRadioButton.setChecked(true);

            // Only the text before the first "-" is displayed. For "Rua A, 10 - Bairro Cidade - UF
            // 12345-678" the label reads "Rua A, 10". Continuar reads the full string again.
            String[] parts = getIntent().getStringExtra("ENDERECO").split("-");

            localizacaoPedidoRepetidoTextView.setText(parts[0].trim());
        }
        else {
            localizacaoPedidoRepetidoRadioButton.setVisibility(View.GONE);
            localizacaoPedidoRepetidoLinaerLayout.setVisibility(View.GONE);
        }

        minhaLocalizacaoTextView = (TextView) findViewById(R.id.minhaLocalizacaoTextView);
        minhaLocalizacaoRadioButton = (RadioButton) findViewById(R.id.minhaLocalizacaoRadioButton);

        editAddressButton = (ImageButton) findViewById(R.id.editAddressButton);

        // Opens the correction screen with the geocoded address. The edited Endereco comes back in
        // onActivityResult under request code 33.
        editAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SelecaoEnderecoEntregaActivity.this,CorrigirEnderecoActivity.class);
                intent.putExtra("ENDERECO",enderecoObj);

                startActivityForResult(intent,ENDERECO_CORRIGIDO);
            }
        });

        // Must run after the current-location views and editAddressButton are looked up, because
        // getLocation hides, disables or relabels them.
        getLocation();

        enderecoCadastradoTextView = (TextView) findViewById(R.id.enderecoCadastradoTextView);
        enderecoCadastradoRadioButton = (RadioButton) findViewById(R.id.enderecoCadastradoRadioButton);
        // Without a valid registered address the option is disabled, so Continuar never reads
        // cliente.endereco for it.
        if(!cliente.hasValidAddress()){
            enderecoCadastradoRadioButton.setEnabled(false);
            enderecoCadastradoTextView.setText("Endereço não cadastrado");
        } else {
            enderecoCadastradoRadioButton.setEnabled(true);
            enderecoCadastradoTextView.setText(cliente.endereco.toResumedString());
        }

        enderecoUltimoPedidoTextView = (TextView) findViewById(R.id.enderecoUltimoPedidoTextView);
        enderecoUltimoPedidoRadioButton = (RadioButton) findViewById(R.id.enderecoUltimoPedidoRadioButton);
        // A null last-order address disables its option. Otherwise only the part before the first
        // hyphen is shown, as for the repeated order.
        if (PreferencesUtil.getEnderecoUltimoPedido(this) == null) {
            enderecoUltimoPedidoTextView.setText("Nenhum pedido foi feito ainda.");
            enderecoUltimoPedidoRadioButton.setEnabled(false);
        }
        else {
            String[] parts = PreferencesUtil.getEnderecoUltimoPedido(this).split("-");

            enderecoUltimoPedidoTextView.setText(parts[0].trim());
            enderecoUltimoPedidoRadioButton.setEnabled(true);
        }

        outroEnderecoRadioButton = (RadioButton) findViewById(R.id.outroEnderecoRadioButton);

        selecaoEnderecoEntregaRadioGroup = (RadioGroup) findViewById(R.id.selecaoEnderecoEntregaRadioGroup);

        Button buttonContinuar = (Button) findViewById(R.id.buttonContinuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int radioButtonId = selecaoEnderecoEntregaRadioGroup.getCheckedRadioButtonId();
                View radioButton = selecaoEnderecoEntregaRadioGroup.findViewById(radioButtonId);
                int idx = selecaoEnderecoEntregaRadioGroup.indexOfChild(radioButton);

                // getCheckedRadioButtonId gives -1 when nothing is checked; findViewById then
                // returns null and indexOfChild gives -1. A checked button that is not a direct
                // child of the group also gives -1.
                if(idx == -1) {
                    Toast.makeText(SelecaoEnderecoEntregaActivity.this, "Por favor, selecione o endereço de entrega.", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Looked up on the activity by the checked id; its label decides the branch
                    // below.
                    RadioButton rbDelivery = (RadioButton) findViewById(radioButtonId);
                    String opcaoSelecionada = rbDelivery.getText().toString();

                    // Options are told apart by their label text, so these literals must match the
                    // layout labels exactly. A label that matches no case falls to default.
                    switch (opcaoSelecionada) {
                        case "Endereço cadastrado":
                            // The full toString form is returned, while the option itself
                            // displayed toResumedString.
                            endereco = cliente.endereco.toString();
                            latitude = 0d;
                            longitude = 0d;
                            break;
                        case "Endereço do último pedido":
                            endereco = PreferencesUtil.getEnderecoUltimoPedido(SelecaoEnderecoEntregaActivity.this);
                            // Last-order coordinates come from preferences, so this option returns
                            // stored coordinates alongside the saved address.
                            latitude = PreferencesUtil.getLatitudeUltimoPedido(SelecaoEnderecoEntregaActivity.this);
                            longitude = PreferencesUtil.getLongitudeUltimoPedido(SelecaoEnderecoEntregaActivity.this);
                            break;
                        case "Retirar na loja":
                            endereco = "Retirar na loja";
                            latitude = 0d;
                            longitude = 0d;
                            break;
                        // The current location's address and coordinates, as read in getLocation.
                        case "Minha localização":
                            break;
                        case "Localização do pedido repetido":
                            // The full repeated-order string is returned, not the shortened label;
                            // coordinates are zeroed.
                            endereco = getIntent().getStringExtra("ENDERECO");
                            latitude = 0d;
                            longitude = 0d;
                            break;
                        // Covers the other address, which the caller asks for next.
                        default:
                            // endereco is not reset here and keeps whatever geocoding or a
                            // correction last wrote, or null if neither ran.
                            latitude = 0d;
                            longitude = 0d;
                            break;
                    }

                    Intent result = new Intent();

                    // The caller gets the chosen label under this key, spelled as shown, together
                    // with the address and coordinates.
                    result.putExtra("OPCAO_ENEDRECO_ENTREGA", opcaoSelecionada);
                    result.putExtra("ENDERECO", endereco);
                    result.putExtra("LATITUDE_ENDERECO", latitude);
                    result.putExtra("LONGITUDE_ENDERECO", longitude);

                    setResult(RESULT_OK, result);

                    finish();
                }
            }
        });

        Button buttonCancelar = (Button) findViewById(R.id.buttonCancelar);
        buttonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty intent with RESULT_CANCELED: no address or coordinates are returned.
                Intent result = new Intent();
                setResult(RESULT_CANCELED, result);
                finish();
            }
        });
    }

    /**
     * Makes a listener that stores each fix in location and unregisters itself after its fifth
     * update, then records it in locationListeners so onDestroy can remove it. Each call makes a
     * new listener with its own counter.
     */
    public LocationListener getLocationListener() {
        LocationListener listener = new LocationListener() {

            int cont = 0;

            @Override
            public void onLocationChanged(Location locat) {
                location = locat;
                cont++;
                // removeUpdates runs only with permission; without it the listener stays
                // registered past its fifth update.
                if (cont == 5 && PermissionUtil.checkLocationPermission(SelecaoEnderecoEntregaActivity.this)) {
                    locationManager.removeUpdates(this);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

        };
        locationListeners.add(listener);
        return listener;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {

        // Only request code 0 is handled. A grant reruns getLocation; a denial or a cancelled
        // request hides the current-location option.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getLocation();
                } else {
                    minhaLocalizacaoRadioButton.setVisibility(View.GONE);
                    minhaLocalizacaoTextView.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    private void getLocation() {
        try {
            // getting GPS status
            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            // getting network status
            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider enabled, the current-location option is hidden and no updates
            // are requested.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Log.d("LocationManager","no network provider is enabled");
                minhaLocalizacaoRadioButton.setVisibility(View.GONE);
                minhaLocalizacaoTextView.setVisibility(View.GONE);
            } else {

                minhaLocalizacaoRadioButton.setVisibility(View.VISIBLE);
                minhaLocalizacaoTextView.setVisibility(View.VISIBLE);

                if (isNetworkEnabled) {
                    if (PermissionUtil.checkLocationPermission(this)) {
                        // Asks for updates at most every 3 ms and after a move of at least 5 m.
                        // The listener only refreshes location, so the shown address comes from
                        // the last known fix read below.
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                3,
                                5, getLocationListener());
                        Log.d("Network", "Network Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if(location != null) {

                                Pedido p = new Pedido();
                                p.setLatitude(location.getLatitude());
                                p.setLongitude(location.getLongitude());

                                // The fix's coordinates are stored before the range check, so they
                                // are kept even when the option is then disabled.
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();

                                LojaDAO lDAO = new LojaDAO(this);
                                Loja l = lDAO.getLoja(1);

                                // Range is checked against the store with id 1. Any result from
                                // distanciaValida other than 1 disables the option and the edit
                                // button and shows the out-of-area text.
                                if(p.distanciaValida(l.getLatitude(),l.getLongitude(),l.getDistanciaMaximaPedido()) != 1){
                                    minhaLocalizacaoRadioButton.setEnabled(false);
                                    editAddressButton.setEnabled(false);

                                    minhaLocalizacaoTextView.setText(getString(R.string.fora_da_area_de_entrega));
                                }
                                else {
                                    // Only an in-range fix is reverse geocoded, which also fills
                                    // endereco and enderecoObj.
                                    String enderecoParcial = getAddressPartialFromCoordinates(location.getLatitude(),location.getLongitude());
                                    minhaLocalizacaoTextView.setText(enderecoParcial);
                                }
                            }
                            else {
                                minhaLocalizacaoRadioButton.setEnabled(false);
                                editAddressButton.setEnabled(false);

                                minhaLocalizacaoTextView.setText(getString(R.string.nao_foi_possivel_detectar_sua_localizacao));
                            }
                        } else {
                            minhaLocalizacaoRadioButton.setVisibility(View.GONE);
                            minhaLocalizacaoTextView.setVisibility(View.GONE);
                        }
                    } else {
                        // Without permission no updates are requested here; a grant under request
                        // code 0 reruns this method.
                        PermissionUtil.shouldShowRequestLocationPermissionMessage(this);
                    }
                }

                if (isGPSEnabled) {
                    // GPS is tried only when the network branch left no fix: the network provider
                    // is off, lacks permission, or had no last known location. For example, a
                    // network fix found means GPS is skipped; a null network fix means the GPS
                    // last fix is used.
                    if (location == null) {
                        if (PermissionUtil.checkLocationPermission(this)) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    3,
                                    5, getLocationListener());
                            Log.d("GPS", "GPS Enabled");
                            if (locationManager != null) {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                if (location != null) {

                                    Pedido p = new Pedido();
                                    p.setLatitude(location.getLatitude());
                                    p.setLongitude(location.getLongitude());

                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();

                                    LojaDAO lDAO = new LojaDAO(this);
                                    Loja l = lDAO.getLoja(1);

                                    if(p.distanciaValida(l.getLatitude(),l.getLongitude(),l.getDistanciaMaximaPedido()) != 1){
                                        minhaLocalizacaoRadioButton.setEnabled(false);
                                        editAddressButton.setEnabled(false);

                                        minhaLocalizacaoTextView.setText(getString(R.string.fora_da_area_de_entrega));
                                    }
                                    else {
                                        String enderecoParcial = getAddressPartialFromCoordinates(location.getLatitude(),location.getLongitude());
                                        minhaLocalizacaoTextView.setText(enderecoParcial);
                                    }
                                }
                                else {
                                    minhaLocalizacaoRadioButton.setEnabled(false);
                                    editAddressButton.setEnabled(false);

                                    minhaLocalizacaoTextView.setText(getString(R.string.nao_foi_possivel_detectar_sua_localizacao));
                                }
                            } else {
                                minhaLocalizacaoRadioButton.setVisibility(View.GONE);
                                minhaLocalizacaoTextView.setVisibility(View.GONE);
                            }
                        } else {
                            PermissionUtil.shouldShowRequestLocationPermissionMessage(this);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception from the location or store lookups is logged, and the views stay as
            // far as they were set. The tag is the other activity's class name.
            Log.e(CartaoFidelidadeActivity.class.toString(), "ERRO AO RECUPERAR LOCALIZAÇÃO");
            ex.printStackTrace();
        }
    }

    /**
     * Returns "street, number". When the geocoder finds nothing or throws IOException, the
     * current-location option is disabled and the "could not detect" text is returned.
     * endereco and enderecoObj change only when a result exists.
     */
    private String getAddressPartialFromCoordinates(double latitude, double longitude){
        // Starts empty so that an empty result or an IOException is caught by the isEmpty check
        // below.
        String enderecoParcial = "";

        Geocoder geocoder = new Geocoder(this);
        try {
            // These parameters shadow the latitude and longitude fields, which this method leaves
            // unchanged; at most one result is asked for.
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            if (list.size() > 0) {
                Address address = list.get(0);

                enderecoParcial = address.getThoroughfare() + ", " + address.getSubThoroughfare();
                // Laid out as street, number - district city - state postal code, the same pattern
                // onActivityResult builds from a corrected address.
                endereco = address.getThoroughfare() + ", " + address.getSubThoroughfare() + " - " + address.getSubLocality() + " " + address.getSubAdminArea() + " - " + address.getAdminArea() + " " + address.getPostalCode();

                enderecoObj = new Endereco();
                enderecoObj.endereco = address.getThoroughfare();
                enderecoObj.numero = address.getSubThoroughfare();
                enderecoObj.bairro = address.getSubLocality();
                enderecoObj.cidade = address.getSubAdminArea();
                enderecoObj.estado = address.getAdminArea();
                enderecoObj.cep = address.getPostalCode();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (enderecoParcial.isEmpty()) {
            minhaLocalizacaoRadioButton.setEnabled(false);
            editAddressButton.setEnabled(false);
            enderecoParcial = getString(R.string.nao_foi_possivel_detectar_sua_localizacao);
        }

        return enderecoParcial;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_CANCELED is handled. A cancelled correction leaves
        // endereco and enderecoObj as they were.
        if(resultCode != RESULT_CANCELED) {
            if (requestCode == ENDERECO_CORRIGIDO) {
                enderecoObj = (Endereco) data.getSerializableExtra("ENDERECO_CORRIGIDO");

                // Each optional part is added only when it is non-blank after trimming, prefixed
                // by ", ". For example, complemento " Apto 2 " becomes ", Apto 2" and a blank one
                // adds nothing. The reference goes at the very end, after the postal code.
                String strComplemento = (enderecoObj.complemento.trim().equals("")) ? "" : ", " + enderecoObj.complemento.trim();
                String strReferencia = (enderecoObj.referencia.trim().equals("")) ? "" : ", " + enderecoObj.referencia.trim();

                endereco = enderecoObj.endereco + ", " + enderecoObj.numero + strComplemento + " - " +
                        enderecoObj.bairro + " " + enderecoObj.cidade + " - " +
                        enderecoObj.estado + " " + enderecoObj.cep + strReferencia;

                // Only the current-location label changes; latitude and longitude stay those of
                // the geocoded fix.
                minhaLocalizacaoTextView.setText(enderecoObj.endereco + ", " + enderecoObj.numero);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed only while location permission is still granted; the list is
        // cleared either way.
        if (PermissionUtil.checkLocationPermission(this)) {
            for (LocationListener listener : locationListeners) {
                locationManager.removeUpdates(listener);
            }
        }
        locationListeners.clear();
        super.onDestroy();
    }
}
