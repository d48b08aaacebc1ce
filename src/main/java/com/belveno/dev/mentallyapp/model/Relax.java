package com.belveno.dev.mentallyapp.model;

import com.j256.ormlite.table.DatabaseTable;
import com.belveno.dev.mentallyapp.interfaces.Synchronizable;

/**
 * Relax session record; the no-arg constructor leaves userId null for the ORM to fill when
 * loading.
 */
@DatabaseTable
public class Relax extends Biofeedback {

    public Relax() {
        super(null);
    }

    public Relax(String userId) {
        super(userId);
    }

    @Override
    public int getType() {
        return Synchronizable.RELAX;
    }
}
