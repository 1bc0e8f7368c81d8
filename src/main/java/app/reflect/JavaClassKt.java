package app.reflect;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class JavaClassKt {
    /**
     * Maps a primitive class to its wrapper, for example int to Integer and void to Void.
     * Non-primitive classes are returned as they are. type must be a ClassBasedDeclarationContainer, or
     * the cast throws ClassCastException.
     */
    public static final <T> Class<T> getBoxedJavaClass(KClass<T> type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        Class javaClass = ((kotlin.jvm.internal.ClassBasedDeclarationContainer) type).getJClass();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        // Primitive classes map to their wrapper classes
        switch (javaClass.getName()) {
            case "double":
                javaClass = Double.class;
                break;
            case "int":
                javaClass = Integer.class;
                break;
            case "byte":
                javaClass = Byte.class;
                break;
            case "char":
                javaClass = Character.class;
                break;
            case "long":
                javaClass = Long.class;
                break;
            case "void":
                javaClass = Void.class;
                break;
            case "boolean":
                javaClass = Boolean.class;
                break;
            case "float":
                javaClass = Float.class;
                break;
            case "short":
                javaClass = Short.class;
                break;
            default:
                break;
        }
        return javaClass;
    }

    /**
     * The class is returned unchanged, so primitives stay primitive; int stays int.class.
     */
    public static final <T> Class<T> getRawJavaClass(KClass<T> type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        return (Class<T>) ((kotlin.jvm.internal.ClassBasedDeclarationContainer) type).getJClass();
    }
}
