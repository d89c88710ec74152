/*
 * Converts between a list of AssuntoFaleConosco and its JSON array text with Gson; a null string
 * gives null, and parsed lists come back fixed-size from Arrays.asList.
 */
package com.i3t.ecardfid.util;

import com.google.gson.Gson;
import com.i3t.ecardfid.model.AssuntoFaleConosco;

import java.util.Arrays;
import java.util.List;

public class AssuntosFaleConoscoUtil {

    public static String listToJson(List<AssuntoFaleConosco> assuntoFaleConoscos){
        return new Gson().toJson(assuntoFaleConoscos);
    }

    public static List<AssuntoFaleConosco> jsonToList(String json){
        if(json == null) return null;
        return Arrays.asList(new Gson().fromJson(json,AssuntoFaleConosco[].class));
    }
}
