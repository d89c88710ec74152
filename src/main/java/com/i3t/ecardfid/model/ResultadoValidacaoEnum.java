/*
 * Maps integer codes 0 to 4 to validation outcomes; getResultadoValidacaoEnum scans values()
 * linearly and returns null for any other code, such as 5 or -1.
 */
package com.i3t.ecardfid.model;

public enum ResultadoValidacaoEnum {

    QRCODE_INVALIDO(0),
    SUCESSO(1),
    LOCALIZACAO_INVALIDA(2),
    TEMPO_ENTRE_PONTUACOES_INVALIDO(3),
    LOJA_INVALIDA(4);

    public int codigo;

    ResultadoValidacaoEnum(int codigo) {
        this.codigo = codigo;
    }

    public static ResultadoValidacaoEnum getResultadoValidacaoEnum(int codigo) {

        for(ResultadoValidacaoEnum rve : ResultadoValidacaoEnum.values())
            if(rve.codigo == codigo)
                return rve;

        return null;
    }

}
