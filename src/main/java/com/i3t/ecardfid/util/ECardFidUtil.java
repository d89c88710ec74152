/*
 * Wires the app's menu buttons: each instance holds a Context and a flag, and
 * configureFidelidadeButton or configureMenuButton gives an ImageButton and optional label button
 * an icon, text, tint and one of the prebuilt click listeners. The listeners read login state and
 * settings through PreferencesUtil at click time, then either start an activity or show a message
 * through ViewUtils. Passing the selected_menu_color resource marks the button for the current
 * screen, which is not given a click listener. The static getPointsAsIntegerList is separate: it
 * turns scores into cell codes for the loyalty card grid.
 */
package com.i3t.ecardfid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.i3t.ecardfid.AgendaActivity;
import com.i3t.ecardfid.AgendamentoActivity;
import com.i3t.ecardfid.CalculadoraActivity;
import com.i3t.ecardfid.CardapioActivity;
import com.i3t.ecardfid.CartaoFidelidadeActivity;
import com.i3t.ecardfid.CartaoFidelidadeActivity2;
import com.i3t.ecardfid.CartaoFidelidadeCashBackActivity;
import com.i3t.ecardfid.CodigoPromocionalActivity;
import com.i3t.ecardfid.LocalizarLojasActivity;
import com.i3t.ecardfid.LoginActivity;
import com.i3t.ecardfid.PedidoCardapioActivity;
import com.i3t.ecardfid.PerfilDoClienteActivity;
import com.i3t.ecardfid.PesquisaDeSatisfacaoActivity;
import com.i3t.ecardfid.PreLoginActivity;
import com.i3t.ecardfid.PromocoesActivity;
import com.i3t.ecardfid.R;
import com.i3t.ecardfid.SelecionarLojaCatalogoActivity;
import com.i3t.ecardfid.SobreAEmpresaActicvity;
import com.i3t.ecardfid.db.DAO.ClienteDAO;
import com.i3t.ecardfid.db.DAO.LojaDAO;
import com.i3t.ecardfid.db.DAO.ResgateDAO;
import com.i3t.ecardfid.model.Cliente;
import com.i3t.ecardfid.model.Loja;
import com.i3t.ecardfid.model.Pontuacao;
import com.i3t.ecardfid.model.Resgate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ECardFidUtil {
    /**
     * Read only by the loyalty and satisfaction-survey listeners; when true they finish the
     * calling activity after starting the next one, so it drops off the back stack.
     */
    private boolean finishActivityOnClickButtonMenu = false;
    /**
     * Used to start activities and load data; several listeners cast it to Activity, so it must be
     * an Activity whenever those buttons can be clicked.
     */
    private Context context;

    public ECardFidUtil(Context context){
        this.context = context;
    }

    public ECardFidUtil(Context context, boolean finishActivityOnClickButtonMenu){
        this.context = context;
        this.finishActivityOnClickButtonMenu = finishActivityOnClickButtonMenu;
    }

    /**
     * Loyalty button: a logged-in user goes to the card screen picked by the stored card type,
     * anyone else to a login screen. Like the other listeners it is created in a field initializer
     * before the constructor body runs, but it reads context and the flag only when clicked, so
     * both are set by then.
     */
    private View.OnClickListener fidelidadeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if ( PreferencesUtil.isUserLoogedIn(context) ) {
                int tipoCartao = PreferencesUtil.getTipoCartaoFidelidade(view.getContext());
                // Card type 2 opens CartaoFidelidadeActivity2, type 4 the cash-back screen, and
                // every other value the default card screen.
                if ( tipoCartao == 2 ) {
                    Intent intent = new Intent(context, CartaoFidelidadeActivity2.class);
                    context.startActivity(intent);
                    if(finishActivityOnClickButtonMenu) ((Activity)context).finish();
                } else if(tipoCartao == 4) {
                    Intent intent = new Intent(context, CartaoFidelidadeCashBackActivity.class);
                    context.startActivity(intent);
                    if(finishActivityOnClickButtonMenu) ((Activity)context).finish();
                } else {
                    Intent intent = new Intent(context, CartaoFidelidadeActivity.class);
                    context.startActivity(intent);
                    if(finishActivityOnClickButtonMenu) ((Activity)context).finish();
                }
            } else {
                // Se o usuario usa redes sociais
                if ( PreferencesUtil.usaRedesSociais(context) ){
                    Intent intent = new Intent(context, PreLoginActivity.class);
                    context.startActivity(intent);
                    if(finishActivityOnClickButtonMenu) ((Activity)context).finish();
                // Se eh por e-mail
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    if(finishActivityOnClickButtonMenu) ((Activity)context).finish();
                }
            }
        }
    };

    /**
     * Opens without any login check; the agenda, promotions, catalog, store finder and calculator
     * listeners below behave the same way and never finish the caller.
     */
    private View.OnClickListener sobreNosClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, SobreAEmpresaActicvity.class);
            context.startActivity(intent);
        }
    };

    private View.OnClickListener agendaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, AgendaActivity.class);
            context.startActivity(intent);
        }
    };

    /**
     * Scheduling needs a logged-in user; otherwise a message dialog is shown on the context, cast
     * to Activity, and no screen opens.
     */
    private View.OnClickListener agendamentoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(PreferencesUtil.isUserLoogedIn(context)){
                Intent intent = new Intent(context, AgendamentoActivity.class);
                context.startActivity(intent);
            } else {
                ViewUtils.exibirMensagemOk(R.string.ops, R.string.faca_login_para_ter_acesso_ao_agendamento, (Activity) context);
            }
        }
    };

    /**
     * Orders flow: a logged-out user gets a message, a logged-in user without a phone is asked to
     * complete the profile, and otherwise the store is chosen automatically or through a picker.
     */
    private View.OnClickListener pedidosClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            boolean isUserLoggedIn = PreferencesUtil.isUserLoogedIn(context);

            if (isUserLoggedIn) {
                ClienteDAO clienteDao = new ClienteDAO(context);
                // Loads the local Cliente for the id kept in PreferencesUtil so its phone number
                // can be checked.
                Cliente cliente = clienteDao.getCliente(PreferencesUtil.getIdCLiente(context));

                //VERIFICAR SE O USUARIO TEM TELEFONE CADASTRADO
                if (cliente.getTelefone() == null || cliente.getTelefone().trim().equals("")) {
                    // A phone made only of spaces counts as missing because of trim(). The
                    // callback ignores its operation argument; answering yes opens the profile
                    // screen, no does nothing.
                    ViewUtils.exibirMensagemSimNao(context.getString(R.string.pedido),
                            context.getString(R.string.voce_precisa_cadastrar_o_numero_do_seu_celular_para_usar_o_modulo_de_pedidos),
                            -1, new ViewUtils.DialogSimNaoCallback() {
                                @Override
                                public void dialogSimNaoCallback(boolean isSim, int operation) {
                                    if (isSim) {
                                        Intent intent = new Intent(context, PerfilDoClienteActivity.class);
                                        context.startActivity(intent);
                                    }
                                }
                            }, (Activity) context);

                } else{
                    LojaDAO lojaDAO = new LojaDAO(context);
                    List<Loja> lojas = lojaDAO.getLojas();

                    // With exactly one store its number is saved as the catalog selection and the
                    // order menu opens directly; zero or several stores both lead to the store
                    // picker.
                    if (lojas.size() == 1) {
                        PreferencesUtil.setLojaSelecionadaCatalogo(lojas.get(0).getNumLoja(), context);
                        Intent intent = new Intent(context, PedidoCardapioActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, SelecionarLojaCatalogoActivity.class);
                        context.startActivity(intent);
                    }
                }
            } else {
                ViewUtils.exibirMensagemOk(R.string.ops, R.string.faca_login_para_ter_acesso_ao_modulo_pedidos, (Activity) context);
            }
        }
    };

    private View.OnClickListener promocoesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, PromocoesActivity.class);
            context.startActivity(intent);
        }
    };

    private View.OnClickListener catalogoClickListever = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, CardapioActivity.class);
            context.startActivity(intent);
        }
    };

    /**
     * The referral code screen is only for logged-in users, with the same check and message
     * pattern as scheduling.
     */
    private View.OnClickListener indiqueAmigoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(PreferencesUtil.isUserLoogedIn(context)){
                Intent intent = new Intent(context, CodigoPromocionalActivity.class);
                context.startActivity(intent);
            } else {
                ViewUtils.exibirMensagemOk(R.string.ops, R.string.faca_login_para_ter_acesso_ao_indique_amigo, (Activity) context);
            }
        }
    };

    /**
     * The survey opens without a login check and, like the loyalty button, honors the finish flag.
     */
    private View.OnClickListener pesquisaDeSatisfacaoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, PesquisaDeSatisfacaoActivity.class);
            context.startActivity(intent);
            if(finishActivityOnClickButtonMenu) ((Activity)context).finish();
        }
    };

    /**
     * Profile button: logged-in users see their profile, others go to the social or e-mail login
     * screen as in the loyalty listener, but the caller is never finished here.
     */
    private View.OnClickListener perfilClickListever = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Quando o usuario esta logado
            if ( PreferencesUtil.isUserLoogedIn(context) ) {
                Intent intent = new Intent(context, PerfilDoClienteActivity.class);
                context.startActivity(intent);
            } else {
                // Se o usuario usa redes sociais
                if ( PreferencesUtil.usaRedesSociais(context) ){
                    Intent intent = new Intent(context, PreLoginActivity.class);
                    context.startActivity(intent);
                // Se eh por e-mail
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        }
    };

    private View.OnClickListener localizarLojaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, LocalizarLojasActivity.class);
            context.startActivity(intent);
        }
    };

    private View.OnClickListener calculadoraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, CalculadoraActivity.class);
            context.startActivity(intent);
        }
    };

    /**
     * Sets up the loyalty button. Passing selected_menu_color means this is the current screen, so
     * neither view gets the listener; any other color resource attaches fidelidadeClickListener to
     * both. buttonLabel may be null, the ImageButton may not.
     */
    public void configureFidelidadeButton(ImageButton button, Button buttonLabel, int initialColorResourceId) {
        if(buttonLabel != null){
            // Uppercases the label's current text with the default locale, so the text must
            // already be set before this call.
            buttonLabel.setText(buttonLabel.getText().toString().toUpperCase(Locale.getDefault()));
            if(initialColorResourceId != R.color.selected_menu_color){
                buttonLabel.setOnClickListener(fidelidadeClickListener);
            }
        }
        //**Ajustando icone para cartoes com cash back
        int tipoCartao = PreferencesUtil.getTipoCartaoFidelidade(context);
        // Only card type 4 swaps the icon for a barcode; for other types the existing icon stays.
        if(tipoCartao == 4)
            button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_barcode));

        // The argument is a color resource id, not a color value; it is resolved here and applied
        // as a tint over the icon.
        button.setColorFilter(context.getResources().getColor(initialColorResourceId));
        if(initialColorResourceId != R.color.selected_menu_color){
            button.setOnClickListener(fidelidadeClickListener);
        }
    }

    /**
     * Maps buttonOption 0 to 10 onto a screen: 0 about, 1 agenda, 2 scheduling, 3 orders, 4
     * promotions, 5 products, 6 referral, 7 survey, 8 profile, 9 store finder, 10 calculator. Each
     * case sets label text, icon and the same listener on both views. An option outside 0 to 10
     * changes neither icon nor listener, but the tint and uppercase steps still run.
     */
    public void configureMenuButton(int buttonOption, Button buttonLabel, ImageButton button, int initialColorResourceId) {
        switch (buttonOption){
            case 0:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.sobre_a_empresa);
                    buttonLabel.setOnClickListener(sobreNosClickListener);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info_black));
                button.setOnClickListener(sobreNosClickListener);
                break;
            case 1:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.agenda);
                    buttonLabel.setOnClickListener(agendaClickListener);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_agenda));
                button.setOnClickListener(agendaClickListener);
                break;
            case 2:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.agendamento);
                    buttonLabel.setOnClickListener(agendamentoClickListener);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.agendamento));
                button.setOnClickListener(agendamentoClickListener);
                break;
            case 3:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.pedidos);
                    buttonLabel.setOnClickListener(pedidosClickListener);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_delivery));
                button.setOnClickListener(pedidosClickListener);
                break;
            case 4:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.promocoes);
                    buttonLabel.setOnClickListener(promocoesClickListener);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_promocoes));
                button.setOnClickListener(promocoesClickListener);
                break;
            case 5:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.produtos);
                    buttonLabel.setOnClickListener(catalogoClickListever);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_produto_efid_black));
                button.setOnClickListener(catalogoClickListever);
                break;
            case 6:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.indique_um_amigo);
                    buttonLabel.setOnClickListener(indiqueAmigoClickListener);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indique_um_amigo));
                button.setOnClickListener(indiqueAmigoClickListener);
                break;
            case 7:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.pesquisa_de_satisfacao);
                    buttonLabel.setOnClickListener(pesquisaDeSatisfacaoClickListener);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_satisfacao_black));
                button.setOnClickListener(pesquisaDeSatisfacaoClickListener);
                break;
            case 8:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.perfil);
                    buttonLabel.setOnClickListener(perfilClickListever);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.perfil));
                button.setOnClickListener(perfilClickListever);
                break;
            case 9:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.localizar_lojas);
                    buttonLabel.setOnClickListener(localizarLojaClickListener);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_geolocalization));
                button.setOnClickListener(localizarLojaClickListener);
                break;
            case 10:
                if(buttonLabel != null){
                    buttonLabel.setText(R.string.calculadora);
                    buttonLabel.setOnClickListener(calculadoraClickListener);
                }
                button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_calculator));
                button.setOnClickListener(calculadoraClickListener);
                break;
        }

        // Styling comes after the switch so it applies to every option; the label is uppercased
        // here because the switch has just replaced its text with a resource string.
        button.setColorFilter(context.getResources().getColor(initialColorResourceId));
        if(buttonLabel != null){
            buttonLabel.setText(buttonLabel.getText().toString().toUpperCase(Locale.getDefault()));
            // Clearing listeners must follow the switch, which attaches one for options 0 to 10;
            // with selected_menu_color the current screen's button ends up doing nothing when
            // tapped.
            if(initialColorResourceId == R.color.selected_menu_color){
                buttonLabel.setOnClickListener(null);
            }
        }
        if(initialColorResourceId == R.color.selected_menu_color){
            button.setOnClickListener(null);
        }
    }

    /**
     * Pega uma lista de pontuacoes e converte-a para uma lista inteiros, onde cada item corresponde a um ponto.
     * Os valores na lista sao o suficiente para preencher o grid do cartao.
     * Se o tamanho da lista nao for multiplo de pointsForReward, completa com celulas vazias.
     */
    public static List<Integer> getPointsAsIntegerList(List<Pontuacao> pontuacoes, int pointsForReward, int columns, int rows, Context context) {
        // Cell codes: 1 for a status 0 score, -1 for status -1, 2 for a status 1 score whose
        // resgate has no validation timestamp, 0 for an empty cell. pointsForReward and columns
        // must be positive, since both are used with %, and zero throws ArithmeticException.
        List<Integer> pontuacoesList = new ArrayList<>();
        // Primeiro os resgates pontuados
        for(Pontuacao pontuacao : pontuacoes){
            if(pontuacao.getStatus() == 0){ //se eh resgate pontuado
                pontuacoesList.add(1);
            }
        }
        // Segundo os pontos estornados
        for(Pontuacao pontuacao : pontuacoes){
            if(pontuacao.getStatus() == -1){ //estornados
                pontuacoesList.add(-1);
            }
        }

        //preenche a lista de celula vazia do tamanho do cupom
        while(pontuacoesList.size() % pointsForReward != 0) {
            pontuacoesList.add(0);
        }

        //Colorir celulas de itens pendentes (pontuacoesList de itens nao pontuados)
        ResgateDAO resgateDAO = new ResgateDAO(context);
        for (Pontuacao pontuacao : pontuacoes) {
            Resgate resgate = resgateDAO.getResgateById(PreferencesUtil.getIdCLiente(context), pontuacao.getIdResgate()); //buscando itens nao pontuados de resgates
            if (pontuacao.getStatus() == 1 && resgate != null && resgate.getTimestampValidacao() == null){
                pontuacoesList.add(2);
            }
        }

        //ajustar a quantidade de celulas vazias na ultima linha
        int numberOfEmptySpaces = (columns - pontuacoesList.size() % columns) % columns;
        while(numberOfEmptySpaces > 0) {
            pontuacoesList.add(0);
            numberOfEmptySpaces--;
        }

        //preenche a lista de celula vazia do tamanho do grid
        int gridSize = columns * rows;
        while(pontuacoesList.size() < gridSize) {
            pontuacoesList.add(0);
        }

        //completa a ultima linha com celulas vazias
        while(pontuacoesList.size() % columns != 0) {
            pontuacoesList.add(0);
        }

        return pontuacoesList;
    }
}
