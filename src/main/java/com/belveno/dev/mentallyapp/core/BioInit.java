/*
 * Concrete initializer that keeps the base behaviour and again supplies a fresh BioProcessorImpl
 * on each call.
 */
package com.belveno.dev.mentallyapp.core;

import com.qualavia.mentallylib.BioProcessor;
import com.qualavia.mentallylib.imp.BioProcessorImpl;

public class BioInit extends BaseBioInit {


    @Override
    public BioProcessor newBioProcessor() {
        return new BioProcessorImpl();
    }
}
