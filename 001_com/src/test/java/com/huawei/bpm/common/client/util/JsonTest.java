/*
 * Exercises the depend JSON wrappers together with MapUtil and JsonUtil: reading nested values
 * back, walking and removing keys, writing maps, dates and lists, building query strings, and
 * reading variables by their declared type.
 */
package com.huawei.bpm.common.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.bpm.common.client.model.VariableDTO;

import depend.org.json.JSONArray;
import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The depend.org.json classes, JsonUtil and MapUtil as the client code uses them.
 */
public class JsonTest {

	@Test
	public void parsedTextGivesDependTypesAllTheWayDown() throws JSONException {
		JSONObject json = new JSONObject("{\"a\":{\"b\":[{\"c\":1}]},\"n\":null,\"t\":true}");
		// Nested values come back as depend types, so the casts to the depend JSONArray and
		// JSONObject hold at every level.
		JSONArray b = (JSONArray) json.getJSONObject("a").get("b");
		assertEquals(1, ((JSONObject) b.get(0)).getInt("c"));
		// getLong reads the same number 1 that getInt reads.
		assertEquals(1, b.getJSONObject(0).getLong("c"));
		// A JSON null and a missing key both give null, while true comes back as its text "true"
		// and an object as its JSON text.
		assertNull(json.getStringIgnoreNull("n"));
		assertNull(json.getStringIgnoreNull("missing"));
		assertEquals("true", json.getStringIgnoreNull("t"));
		assertEquals("{\"b\":[{\"c\":1}]}", json.getStringIgnoreNull("a"));
		// Unlike getStringIgnoreNull, get returns the JSON null marker, whose text is "null".
		assertEquals("null", json.get("n").toString());
		assertThrows(JSONException.class, () -> json.getInt("missing"));
		assertThrows(JSONException.class, () -> json.getJSONArray("a"));
		// getString refuses a boolean value instead of turning it into text.
		assertThrows(JSONException.class, () -> json.getString("t"));
		// Text that does not parse becomes a checked JSONException.
		assertThrows(JSONException.class, () -> new JSONObject("not json"));
	}

	/** The consume-and-remove loop of DTOUtil ends, and empties the object inside its parent. */
	@Test
	public void keysAreReadAfreshAndRemovalReachesTheParent() throws JSONException {
		JSONObject json = new JSONObject("{\"e\":{\"x\":1,\"y\":2}}");
		JSONObject executions = json.getJSONObject("e");
		int seen = 0;
		// keys() is called anew on each pass, so removing the key just read never disturbs an
		// iterator that is still in use.
		while (executions.keys().hasNext()) {
			executions.remove((String) executions.keys().next());
			seen++;
		}
		assertEquals(2, seen);
		// getJSONObject returns a view over the nested object, not a copy, so the removals show
		// through the parent.
		assertEquals("{}", json.getJSONObject("e").toString());
	}

	@Test
	public void writesWhatTheCodePutsIn() throws JSONException {
		JSONObject inner = new JSONObject();
		inner.put("k", "v");
		Map map = new LinkedHashMap();
		map.put("skipped", null);
		map.put("when", new Date(0L));
		// The array mixes a depend JSONObject and a plain Map, and both must come out as JSON
		// objects.
		map.put("arr", new JSONArray().put(inner).put(map("name", "x")));
		JSONObject json = new JSONObject(map);
		json.put("inner", inner);
		// A java List that holds a depend JSONObject is written as a JSON array of objects.
		json.put("list", Arrays.asList(inner, "s"));

		JSONObject back = new JSONObject(MapUtil.converMapToString(map));
		assertFalse(back.has("skipped"));
		// A Date has no JSON form of its own, so it is written as its toString text.
		assertEquals(new Date(0L).toString(), back.getString("when"));
		assertEquals("x", ((JSONArray) back.get("arr")).getJSONObject(1).getString("name"));
		back = new JSONObject(json.toString());
		assertEquals("v", back.getJSONObject("inner").getString("k"));
		assertEquals("v", ((JSONArray) back.get("list")).getJSONObject(0).getString("k"));
		json.put("inner", null);
		assertFalse(json.has("inner"));
	}

	@Test
	public void buildsQueryStrings() {
		assertEquals("", MapUtil.toGetParameterString(map()));
		// Values are encoded as UTF-8: the space becomes "+", "&" becomes "%26", and é becomes its
		// two bytes %C3%A9; keys are written as given.
		assertEquals("?a=x+y%26z&b=%C3%A9", MapUtil.toGetParameterString(map("a", "x y&z", "b", "\u00e9")));
	}

	@Test
	public void readsVariablesByTheirType() throws JSONException {
		JSONObject json = new JSONObject("{\"data\":[{\"name\":\"d\",\"type\":\"date\",\"value\":\"1970-01-01T00:00:00Z\"},"
				+ "{\"name\":\"i\",\"type\":\"integer\",\"value\":\"42\"},{\"name\":\"l\",\"type\":\"list\",\"value\":[1,2]},"
				+ "{\"name\":\"s\",\"type\":\"string\",\"value\":\"x\",\"scope\":\"local\"}],\"keys\":[\"a\",1]}");
		// Each entry's value is read by its "type": date text becomes a Date, "integer" text
		// becomes an Integer, and a list stays a depend JSONArray.
		List vars = JsonUtil.getVariableDTO(json, "data");
		assertEquals(new Date(0L), ((VariableDTO) vars.get(0)).getValue());
		assertEquals(Integer.valueOf(42), ((VariableDTO) vars.get(1)).getValue());
		assertEquals(2, ((JSONArray) ((VariableDTO) vars.get(2)).getValue()).length());
		assertEquals("local", ((VariableDTO) vars.get(3)).getScope());
		// Scope falls back to "global" when an entry gives none.
		assertEquals("global", ((VariableDTO) vars.get(2)).getScope());
		// A missing key gives an empty list rather than an error.
		assertTrue(JsonUtil.getVariableDTO(json, "missing").isEmpty());
		// Each element is turned into text, so the number 1 becomes "1".
		assertEquals(Arrays.asList("a", "1"), JsonUtil.getStringList(json, "keys"));
	}

	/**
	 * Builds an insertion-ordered map from alternating keys and values; an odd count fails with an
	 * index error on the last key.
	 */
	private static Map map(Object... kv) {
		Map map = new LinkedHashMap();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}
}
