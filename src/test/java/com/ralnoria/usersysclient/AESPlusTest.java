package com.ralnoria.usersysclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESPlusTest {
    @Test
    public void passwordSealedWithTheKeyOpensWithIt() throws Exception {
        String sealed = AESPlus.encrypt("session-key", "secret pass");
        assertNotEquals("secret pass", sealed);
        assertEquals("secret pass", AESPlus.decrypt("session-key", sealed));
    }
}
