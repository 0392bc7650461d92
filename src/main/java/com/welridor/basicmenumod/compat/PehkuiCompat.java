/*
 * Sets an entity's base size through the Pehkui API, reached only by reflection, so no Pehkui
 * types appear in the code. setBaseScale looks up the BASE scale type and fetches its scale data
 * for the entity. It then calls the current-scale, target-scale and persistence setters through
 * two helpers. Each helper skips a setter that the scale data class does not have. Reflection and
 * linkage failures are caught, and only the first one is reported.
 */
package com.welridor.basicmenumod.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;

public final class PehkuiCompat {
    /**
     * Set on the first caught failure, so only that failure's message is printed and later
     * failures pass silently.
     */
    private static boolean warned;

    private PehkuiCompat() {
    }

    public static void setBaseScale(Entity entity, float scale) {
        try {
            Class<?> scaleTypesClass = Class.forName("virtuoel.pehkui.api.ScaleTypes");
            Field baseField = scaleTypesClass.getField("BASE");
            Object baseScaleType = baseField.get(null);
            Method getScaleData = baseScaleType.getClass().getMethod("getScaleData", Entity.class);
            Object scaleData = getScaleData.invoke(baseScaleType, entity);

            invokeScaleMethod(scaleData, "setScale", scale);
            invokeScaleMethod(scaleData, "setTargetScale", scale);
            invokeBooleanMethod(scaleData, "setPersistence", true);
        } catch (ReflectiveOperationException | LinkageError exception) {
            if (!warned) {
                warned = true;
                System.err.println("[Bleach Revival] Pehkui compatibility failed: " + exception.getMessage());
            }
        }
    }

    /**
     * Returns false when the class has no public method of that name taking a float. An exception
     * thrown inside the invoked setter propagates as a ReflectiveOperationException to
     * setBaseScale's catch.
     */
    private static boolean invokeScaleMethod(Object target, String methodName, float scale) throws ReflectiveOperationException {
        try {
            Method method = target.getClass().getMethod(methodName, float.class);
            method.invoke(target, scale);
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }

    private static void invokeBooleanMethod(Object target, String methodName, boolean value) throws ReflectiveOperationException {
        try {
            Method method = target.getClass().getMethod(methodName, boolean.class);
            method.invoke(target, value);
        } catch (NoSuchMethodException ignored) {
        }
    }
}
