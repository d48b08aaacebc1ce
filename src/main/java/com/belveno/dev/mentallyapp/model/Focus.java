/*
 * ORMLite-mapped Biofeedback record with the FOCUS type code; the no-argument constructor passes a
 * null user id and serves ORMLite instantiation.
 */
package com.belveno.dev.mentallyapp.model;

import com.j256.ormlite.table.DatabaseTable;
import com.belveno.dev.mentallyapp.interfaces.Synchronizable;

@DatabaseTable
public class Focus extends Biofeedback {

    public Focus() {
        super(null);
    }

    public Focus(String userId) {
        super(userId);
    }

    @Override
    public int getType() {
        return Synchronizable.FOCUS;
    }
}
