/*
 * Fills an object's public fields from a DOM element by reflection. A field annotated with
 * AutoFill follows the annotation's path of child tags, then gathers every direct child whose tag
 * equals its key into an array, recursing through fill for non-primitive element types. Other
 * fields whose type AutoFillUtil treats as primitive take the text of the child with the field's
 * own name.
 */
package com.lin.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 按字段名把XML填充到对象
 */
public class XMLAutoFill {

	public static void fill(Object obj, Element element) throws Exception {
		for (Field f : obj.getClass().getFields()) {
			AutoFill autoFill = f.getAnnotation(AutoFill.class);
			if (autoFill != null) {
				Element parent = element;
				for (String name : autoFill.path()) {
					// Empty path segments are skipped; once parent is null, the remaining names
					// are ignored and the field keeps its value.
					if (parent != null && name.length() > 0) {
						parent = (Element) DOMUtil.getChildNode(parent, name);
					}
				}
				if (parent != null) {
					f.set(obj, fillArray(f.getType().getComponentType(), parent, autoFill.key()));
				}
			} else if (AutoFillUtil.isPrimitiveType(f.getType())
					&& DOMUtil.containsChild(element, f.getName())) {
				AutoFillUtil.setValue(obj, f, DOMUtil.getChildValue(element, f.getName()));
			}
		}
	}

	private static Object fillArray(Class type, Element parent, String key) throws Exception {
		ArrayList<Object> items = new ArrayList<Object>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && ((Element) node).getTagName().equals(key)) {
				if (AutoFillUtil.isPrimitiveType(type)) {
					items.add(AutoFillUtil.getValue(type, DOMUtil.getTextValue(node)));
				} else {
					// The element type needs a public no-argument constructor for this to succeed.
					Object item = type.newInstance();
					fill(item, (Element) node);
					items.add(item);
				}
			}
		}
		// Length matches the number of matching children, so no match gives an empty array rather
		// than null.
		Object array = Array.newInstance(type, items.size());
		for (int i = 0; i < items.size(); i++) {
			Array.set(array, i, items.get(i));
		}
		return array;
	}
}
