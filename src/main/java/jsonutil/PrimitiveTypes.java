/*
 * Keeps a fixed, read-only map from each primitive class, void included, to its wrapper class. It
 * answers whether a given Type is one of those primitive classes.
 */
package jsonutil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Collection of method that treat primitive types as well as wrapper types as equivalent.
 */
public final class PrimitiveTypes {
  private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;

  static {
    Map<Class<?>, Class<?>> primitiveToWrapper = new HashMap<>(16);
    Map<Class<?>, Class<?>> wrapperToPrimitive = new HashMap<>(16);

    // Nine pairs are registered, and void.class and Void.class count as a primitive and its
    // wrapper here.
    register(primitiveToWrapper, wrapperToPrimitive, boolean.class, Boolean.class);
    register(primitiveToWrapper, wrapperToPrimitive, byte.class, Byte.class);
    register(primitiveToWrapper, wrapperToPrimitive, char.class, Character.class);
    register(primitiveToWrapper, wrapperToPrimitive, double.class, Double.class);
    register(primitiveToWrapper, wrapperToPrimitive, float.class, Float.class);
    register(primitiveToWrapper, wrapperToPrimitive, int.class, Integer.class);
    register(primitiveToWrapper, wrapperToPrimitive, long.class, Long.class);
    register(primitiveToWrapper, wrapperToPrimitive, short.class, Short.class);
    register(primitiveToWrapper, wrapperToPrimitive, void.class, Void.class);

    // The map is wrapped in a read-only view, so later callers cannot add or remove pairs.
    PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(primitiveToWrapper);
    Collections.unmodifiableMap(wrapperToPrimitive);
  }

  /**
   * Fills both directions of one pair in the maps it is given.
   */
  private static void register(
      Map<Class<?>, Class<?>> primitiveToWrapper,
      Map<Class<?>, Class<?>> wrapperToPrimitive,
      Class<?> primitive,
      Class<?> wrapper) {
    primitiveToWrapper.put(primitive, wrapper);
    wrapperToPrimitive.put(wrapper, primitive);
  }

  /** Returns whether {@code type} is a primitive type. */
  public static boolean isPrimitive(Type type) {
    // Returns true only for a key of the map; for example, int.class is true, but Integer.class,
    // String.class and any generic type are false.
    return PRIMITIVE_TO_WRAPPER.containsKey(type);
  }
}
