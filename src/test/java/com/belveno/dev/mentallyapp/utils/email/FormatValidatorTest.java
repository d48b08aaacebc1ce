/*
 * Checks FormatValidator.getVariants: a mistyped common mail domain yields exactly one corrected
 * address, while a correct domain, an unknown domain or text without an @ yields an empty list.
 */
package com.belveno.dev.mentallyapp.utils.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class FormatValidatorTest {

    @Test
    public void suggestsTheMeantAddressForAMistypedDomain() {
        FormatValidator validator = new FormatValidator();
        assertEquals(Arrays.asList("ann@gmail.com"), validator.getVariants("ann@gmial.com"));
        assertEquals(Arrays.asList("ann@hotmail.com"), validator.getVariants("ann@hotmal.com"));
        assertTrue(validator.getVariants("ann@gmail.com").isEmpty());
        assertTrue(validator.getVariants("ann@example.org").isEmpty());
        assertTrue(validator.getVariants("no-at-sign").isEmpty());
    }
}
