package com.valbevan.shesaid;

import com.brineria.gameworks_payment_java.ChannelStoreManager;

import java.lang.reflect.Field;

/** Clears the singletons that outlive one test in Robolectric's shared sandbox. */
public class TestSupport {
    public static void resetStatics() throws Exception {
        setStatic(GameExtManager.class, "instance");
        setStatic(GameExtManager.class, "currentActivity");
        setStatic(ChannelStoreManager.class, "instance");
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
