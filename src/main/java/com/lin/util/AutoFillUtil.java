/*
 * Converts strings to field values for reflection-based filling; all three methods recognise the
 * same eight types, each numeric or boolean primitive with its wrapper plus String.
 */
package com.lin.util;

import java.lang.reflect.Field;

public class AutoFillUtil {

	/**
	 * Parse errors throw NumberFormatException; a Boolean is true only for "true" in any letter
	 * case; any other type gives null.
	 */
	public static Object getValue(Class cl, String value) {
		Object res = value;
		if (cl == Integer.class || cl == int.class) {
			res = new Integer(Integer.parseInt(value));
		} else if (cl == Long.class || cl == long.class) {
			res = new Long(Long.parseLong(value));
		} else if (cl == Byte.class || cl == byte.class) {
			res = new Byte(Byte.parseByte(value));
		} else if (cl == Short.class || cl == short.class) {
			res = new Short(Short.parseShort(value));
		} else if (cl == Float.class || cl == float.class) {
			res = new Float(Float.parseFloat(value));
		} else if (cl == Double.class || cl == double.class) {
			res = new Double(Double.parseDouble(value));
		} else if (cl == Boolean.class || cl == boolean.class) {
			res = new Boolean(Boolean.parseBoolean(value));
		} else if (cl == String.class) {
			res = value;
		} else {
			res = null;
		}
		return res;
	}

	/**
	 * Wrapper types and String also return true, matching the types getValue and setValue can
	 * convert.
	 */
	public static boolean isPrimitiveType(Class cl) {
		if (cl == Integer.class || cl == int.class) {
			return true;
		} else if (cl == Long.class || cl == long.class) {
			return true;
		} else if (cl == Byte.class || cl == byte.class) {
			return true;
		} else if (cl == Short.class || cl == short.class) {
			return true;
		} else if (cl == Float.class || cl == float.class) {
			return true;
		} else if (cl == Double.class || cl == double.class) {
			return true;
		} else if (cl == Boolean.class || cl == boolean.class) {
			return true;
		} else if (cl == String.class) {
			return true;
		}
		return false;
	}

	/**
	 * setAccessible lets private fields be written. For primitive fields, Field.set unboxes the
	 * parsed value; a field of any other type is left untouched, and a null value for a numeric
	 * field throws.
	 */
	public static void setValue(Object obj, Field f, String value) throws IllegalAccessException {
		Class cl = f.getType();
		f.setAccessible(true);
		if (cl == Integer.class || cl == int.class) {
			f.set(obj, Integer.parseInt(value));
		} else if (cl == Long.class || cl == long.class) {
			f.set(obj, Long.parseLong(value));
		} else if (cl == Byte.class || cl == byte.class) {
			f.set(obj, Byte.parseByte(value));
		} else if (cl == Short.class || cl == short.class) {
			f.set(obj, Short.parseShort(value));
		} else if (cl == Float.class || cl == float.class) {
			f.set(obj, Float.parseFloat(value));
		} else if (cl == Double.class || cl == double.class) {
			f.set(obj, Double.parseDouble(value));
		} else if (cl == Boolean.class || cl == boolean.class) {
			f.set(obj, Boolean.parseBoolean(value));
		} else if (cl == String.class) {
			f.set(obj, value);
		}
	}
}
