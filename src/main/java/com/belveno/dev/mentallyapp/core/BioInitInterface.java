/*
 * Contract for creating a bio processor and for turning int values into text or display values.
 */
package com.belveno.dev.mentallyapp.core;

import com.qualavia.mentallylib.BioProcessor;

public interface BioInitInterface {
   BioProcessor newBioProcessor();
   String getStringValue(int value);
    int getIntValue(int value, int ignored);
    int getValueForDisplay(int value, int ignored);
}
