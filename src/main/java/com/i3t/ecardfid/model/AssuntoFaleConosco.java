/*
 * Plain holder pairing a numeric id with a subject description.
 */
package com.i3t.ecardfid.model;

public class AssuntoFaleConosco {

    public int id;
    public String descAssunto;
}
