package com.i3t.ecardfid;

/**
 * Placeholder for the promotional code ("indique um amigo") screen, opened from the menu by
 * ECardFidUtil, until its own issue lands.
 */
public class CodigoPromocionalActivity extends ECardFidActivity {
}
