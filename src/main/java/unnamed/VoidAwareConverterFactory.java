/*
 * Converter factory that picks a converter by target type. Raw i56 bodies go through u58.a and are
 * closed, unless StreamingAnnotation is present. Void and Unit targets close the body and yield
 * null or Unit. Types that u58.h maps to t36 pass through unchanged. Any other type gets null.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.Unit;

/**
 * Supports decoding {@code Void} response bodies: Automatically closes the input stream to prevent
 * resource leaks.
 */
public final class VoidAwareConverterFactory extends t71.a {
    /**
     * A flag indicating that Unit/Kotlin is supported. Not all environments have Unit/Kotlin available
     * so we need to ease the dependency.
     */
    public boolean unitSupported = true;

    @Override
    public t71 c(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            w56 retrofit) {
        // Request side: any type for which u58.h yields t36 or a subclass is handled by
        // IdentityConverter.
        if (t36.class.isAssignableFrom(u58.h(type))) {
            return IdentityConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public t71 d(
            Type type, Annotation[] annotations, w56 retrofit) {
        // Exact type match only, so a subtype of i56 does not select these converters.
        if (type == i56.class) {
            // With StreamingAnnotation found by u58.l, the body is returned still open and the
            // caller owns closing it.
            if (u58.l(annotations, StreamingAnnotation.class)) {
                return StreamingConverter.INSTANCE;
            }
            return ResponseBodyConverter.INSTANCE;
        }
        if (type == Void.class) {
            return VoidConverter.INSTANCE;
        }
        // Once the Unit reference throws NoClassDefFoundError, the flag stays false for this
        // factory and that call falls through to null.
        if (unitSupported) {
            try {
                if (type == Unit.class) {
                    return UnitConverter.INSTANCE;
                }
            } catch (NoClassDefFoundError ignored) {
                unitSupported = false;
            }
        }
        return null;
    }

    /**
     * Each converter's a method casts its Object to the input type, so a value of the wrong type
     * throws ClassCastException.
     */
    public static final class StreamingConverter implements t71 {
        public static final StreamingConverter INSTANCE = new StreamingConverter();

        @Override
        public Object a(Object value) {
            return convert((i56) value);
        }

        public i56 convert(i56 value) {
            return value;
        }
    }

    public static final class ResponseBodyConverter implements t71 {
        public static final ResponseBodyConverter INSTANCE = new ResponseBodyConverter();

        @Override
        public Object a(Object value) {
            return convert((i56) value);
        }

        public i56 convert(i56 value) {
            // The finally block closes the body after u58.a returns or throws, so the returned
            // value is produced before the source closes.
            try {
                return u58.a(value);
            } finally {
                value.close();
            }
        }
    }

    public static final class VoidConverter implements t71 {
        public static final VoidConverter INSTANCE = new VoidConverter();

        @Override
        public Object a(Object value) {
            return convert((i56) value);
        }

        public Void convert(i56 value) {
            // The body is closed and its contents discarded; the result is always null.
            value.close();
            return null;
        }
    }

    public static final class UnitConverter implements t71 {
        public static final UnitConverter INSTANCE = new UnitConverter();

        @Override
        public Object a(Object value) {
            return convert((i56) value);
        }

        public Unit convert(i56 value) {
            // Same as VoidConverter, but the result is Unit.INSTANCE.
            value.close();
            return Unit.INSTANCE;
        }
    }

    public static final class IdentityConverter implements t71 {
        public static final IdentityConverter INSTANCE = new IdentityConverter();

        @Override
        public Object a(Object value) {
            return convert((t36) value);
        }

        public t36 convert(t36 value) {
            return value;
        }
    }

    public static final class ToStringConverter implements t71 {
        public static final ToStringConverter INSTANCE = new ToStringConverter();

        /**
         * Works on any value through toString; a null value throws NullPointerException.
         */
        @Override
        public String a(Object value) {
            return value.toString();
        }
    }
}
