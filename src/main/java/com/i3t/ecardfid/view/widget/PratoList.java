package com.i3t.ecardfid.view.widget;

import com.i3t.ecardfid.model.Prato;

import java.util.ArrayList;

/**
 * List of dishes returned by PratoDAO and shown by the dish adapters.
 */
public class PratoList extends ArrayList<Prato> {
}
