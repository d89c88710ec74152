/*
 * Serializable postal address with public fields and two formatters: a three-line full form and a
 * short street-and-number form.
 */
package com.i3t.ecardfid.model;

import java.io.Serializable;

public class Endereco implements Serializable {

    public String cep;

    public String endereco;

    public String numero;

    public String complemento;

    public String bairro;

    public String cidade;

    public String estado;

    public String referencia;

    @Override
    public String toString() {
        // Complement and reference appear only when non-blank after trim. For example, street "Rua
        // A", number "10", district "Centro", city "X", state "SP" and postal code "00000-000",
        // with both extras blank, gives "Rua A, 10 - Centro\nX - SP\n00000-000". A null required
        // field prints as "null".
        String complementoTxt = this.complemento != null && !this.complemento.trim().equals("") ? ", " + this.complemento : "";
        String referenciaTxt = this.referencia != null && !this.referencia.trim().equals("") ? ", " + this.referencia : "";
        return this.endereco + complementoTxt + ", " + this.numero + " - " + this.bairro + "\n" + this.cidade + " - " + this.estado + "\n" + this.cep + referenciaTxt;
    }

    public String toResumedString() {
        return this.endereco + ", " + this.numero;
    }
}
