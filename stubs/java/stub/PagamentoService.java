// Stand-in for the app's unavailable web service, for runs and tests:
// the payment scripts pagamento_pagseguro.php (PagamentoPagSeguroWebService / WEB_SERVICE_PAGSEGURO)
// and Paypal/member/payment.php (PagamentoPayPalWebService / WEB_SERVICE_PAYPAL, which sends no type).
// PagSeguro and PayPal are billing services: here a transaction is made in the stub's data, with a
// checkout address on the stub's own base URL, and it stays unpaid (status 1, awaiting payment).
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;

class PagamentoService {

    static void registrar(StubServer s) {
        s.registrar("pagamento_pagseguro.php", "criarTransacao", (form, dados) -> criarTransacao(form, dados, s.baseUrl(), false));
        s.registrar("payment.php", "", (form, dados) -> criarTransacao(form, dados, s.baseUrl(), true));
    }

    /**
     * Makes an unpaid transaction of valor + taxaEntrega for the client of the order (form field
     * pedido): from the form (PagSeguro) or inside the order (PayPal), with idCliente and
     * numEstabelecimento. The app's own enviarPedido then links it to the order. Reply: sucesso
     * and urlCheckoutPagseguro / urlCheckoutPayPal; for an unknown client, an order without items
     * or no value, sucesso false with erroCode 2 (transaction not made) and erroMsg.
     */
    static JsonObject criarTransacao(Map<String, String> form, Dados dados, String baseUrl, boolean payPal) {
        JsonObject pedido = JsonParser.parseString(form.get("pedido")).getAsJsonObject();
        int numEstabelecimento = payPal ? pedido.get("numEstabelecimento").getAsInt() : Integer.parseInt(form.get("numEstabelecimento"));
        int idCliente = payPal ? pedido.get("idCliente").getAsInt() : Integer.parseInt(form.get("idCliente"));
        Dados.Estabelecimento e = dados.estabelecimento(numEstabelecimento);
        double valor = Double.parseDouble(form.get("valor")) + Double.parseDouble(form.get("taxaEntrega"));
        JsonObject resp = PedidosService.sucesso(false);
        if (e == null || e.cliente("idCliente", String.valueOf(idCliente)) == null || pedido.getAsJsonArray("itens").size() == 0 || valor <= 0) {
            resp.addProperty("erroCode", 2);
            resp.addProperty("erroMsg", "Não foi possível criar a transação.");
            return resp;
        }
        int id = e.transacoes.size() + 1;
        String codigo = UUID.randomUUID().toString().toUpperCase();
        String agora = ServiceGeral.agora();
        JsonObject t = new JsonObject();
        t.addProperty("idTransacao", id);
        t.addProperty("numEstabelecimento", numEstabelecimento);
        t.addProperty("numLoja", 0);
        t.addProperty("idCliente", idCliente);
        t.addProperty("valor", valor);
        t.addProperty("status", 1);
        t.addProperty("timestampTransacao", agora);
        t.addProperty("timestampAtualizacaoStatus", agora);
        if (payPal) {
            t.addProperty("payPalPaymentId", "PAYID-" + codigo);
        } else {
            t.addProperty("codigoReferenciaPagseguro", "REF" + id);
            t.addProperty("codigoTransacaoPagseguro", codigo);
            t.addProperty("dataTransacaoPagSeguro", agora);
        }
        e.transacoes.add(t);
        resp.addProperty("sucesso", true);
        resp.addProperty(payPal ? "urlCheckoutPayPal" : "urlCheckoutPagseguro", baseUrl + "/checkout/" + (payPal ? "paypal/" : "pagseguro/") + codigo);
        return resp;
    }
}
