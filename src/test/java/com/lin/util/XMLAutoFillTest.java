/*
 * Checks that DOMUtil fills NesConfig, Game and KeyConfig fields from XML, both from a string and
 * from bytes. Repeated child elements become arrays, and text is turned into each field's type.
 */
package com.lin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lin.inter.Game;
import com.lin.inter.KeyConfig;
import com.lin.inter.NesConfig;

import org.junit.Test;

public class XMLAutoFillTest {
	@Test
	public void fillsGamesAndTheirKeyConfigs() throws Exception {
		NesConfig config = new NesConfig();
		// The size 4294967296 is 2^32, one past the int range, so the expected value is a long.
		DOMUtil.parseFromString("<config><game><id>7</id><point>5</point><size>4294967296</size><name>魂斗罗</name>"
				+ "<key><input>A</input><display>跳</display><verticalOffset>10</verticalOffset><position>1</position></key>"
				+ "<key><input>B</input><horizontalOffset>-4</horizontalOffset><position>2</position></key></game>"
				+ "<game><id>8</id><name>超级玛丽</name><playTime>99</playTime></game></config>", config);
		assertEquals(2, config.games.length);
		Game contra = config.games[0];
		assertArrayEquals(new Object[] { "7", 5, 4294967296L, "魂斗罗" },
				new Object[] { contra.id, contra.point, contra.size, contra.name });
		assertEquals(2, contra.keyConfigs.length);
		KeyConfig jump = contra.keyConfigs[0], shoot = contra.keyConfigs[1];
		assertArrayEquals(new Object[] { "A", "跳", 10, 1, "B", -4, 2 }, new Object[] { jump.input, jump.display,
				jump.verticalOffset, jump.position, shoot.input, shoot.horizontalOffset, shoot.position });
		// The second game has no key elements, so the expected keyConfigs array is empty rather
		// than null; playTime 99 is expected as a long.
		assertArrayEquals(new Object[] { "8", "超级玛丽", 99L, 0 }, new Object[] { config.games[1].id,
				config.games[1].name, config.games[1].playTime, config.games[1].keyConfigs.length });
	}

	@Test
	public void keepsFieldsWithoutElementsAndRejectsBadNumbers() throws Exception {
		KeyConfig key = new KeyConfig();
		// Setting position first shows that an element missing from the XML leaves its field
		// unchanged.
		key.position = KeyConfig.RIGHT_DOWN;
		DOMUtil.parseFromString("<key><input>A</input></key>", key);
		assertEquals("A", key.input);
		assertEquals(KeyConfig.RIGHT_DOWN, key.position);

		byte[] bad = "<key><position>left</position></key>".getBytes("UTF-8");
		// The test expects the byte parse to return without throwing on "left", while the string
		// parse of the same XML throws NumberFormatException.
		DOMUtil.parseFromBytes(bad, key);
		try {
			DOMUtil.parseFromString(new String(bad, "UTF-8"), key);
			throw new AssertionError("no exception");
		} catch (NumberFormatException expected) {
		}
		// Neither failed number parse changes position.
		assertEquals(KeyConfig.RIGHT_DOWN, key.position);
	}
}
