/*
 * Checks how EngineSupportType names value types, how VariableDTO builds typed variables from a
 * map and parses values back by type, and how RequestData puts one variable or several into its
 * JSON.
 */
package com.huawei.bpm.common.client.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.huawei.bpm.common.client.EngineSupportType;
import com.huawei.bpm.common.client.model.request.RequestData;
import com.huawei.bpm.common.exception.BPMException;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class VariableDTOTest {

	@Test
	public void typesValuesAsTheEngineNamesThem() {
		// A Float is named "double", and a Timestamp, being a java.util.Date, is named "date".
		assertEquals("double", EngineSupportType.getTypeFromObject(Float.valueOf(1f)));
		assertEquals("short", EngineSupportType.getTypeFromObject(Short.valueOf((short) 1)));
		assertEquals("list", EngineSupportType.getTypeFromObject(Arrays.asList("a")));
		assertEquals("date", EngineSupportType.getTypeFromObject(new java.sql.Timestamp(0L)));
		// Both null and an unsupported type raise BPMException instead of returning a name.
		assertThrows(BPMException.class, () -> EngineSupportType.getTypeFromObject(null));
		assertThrows(BPMException.class, () -> EngineSupportType.getTypeFromObject(new Object()));
	}

	@Test
	public void buildsVariablesFromAMap() {
		Map map = new LinkedHashMap();
		map.put("count", Integer.valueOf(3));
		// The null-valued entry is dropped, so three entries give two variables and the date ends
		// up at index 1.
		map.put("none", null);
		map.put("when", new Date(0L));
		List list = VariableDTO.getDTOListFromMap(map);
		assertEquals(2, list.size());
		VariableDTO when = (VariableDTO) list.get(1);
		assertEquals("date", when.getType());
		// Dates are written as ISO 8601 text in UTC, so epoch zero gives 1970-01-01T00:00:00Z.
		assertEquals("1970-01-01T00:00:00Z", when.getValue());
		assertEquals("global", when.getScope());
		assertEquals("local", ((VariableDTO) VariableDTO.getLocalDTOListFromMap(map).get(0)).getScope());

		VariableDTO typed = new VariableDTO();
		typed.setType("long");
		// The text is parsed by the DTO's type: "42" as "long" gives 42L, and an unknown type
		// gives null.
		assertEquals(Long.valueOf(42L), VariableDTO.getVariableDTOValue(typed, "42"));
		typed.setType("other");
		assertEquals(null, VariableDTO.getVariableDTOValue(typed, "42"));
	}

	/** A request's one variable is laid flat over the parameters; several all go out as "variables". */
	@Test
	public void requestJsonKeepsEveryVariable() throws Exception {
		RequestData data = new RequestData();
		data.addParamter("name", "param");
		data.addParamter("action", "x");
		data.addVariables((VariableDTO) VariableDTO.getDTOListFromMap(java.util.Collections.singletonMap("a", "1")).get(0));
		depend.org.json.JSONObject json = new depend.org.json.JSONObject(data.getJSON());
		// With a single variable, its "name" overwrites the parameter of the same key, while
		// "action" survives.
		assertEquals("a", json.getString("name"));
		assertEquals("x", json.getString("action"));
		data.addVariables((VariableDTO) VariableDTO.getDTOListFromMap(java.util.Collections.singletonMap("b", Boolean.TRUE)).get(0));
		json = new depend.org.json.JSONObject(data.getJSON());
		// With two variables, both go in order under "variables", and the parameter "name" shows
		// again.
		assertEquals("a", json.getJSONArray("variables").getJSONObject(0).getString("name"));
		assertEquals(true, json.getJSONArray("variables").getJSONObject(1).getBoolean("value"));
		assertEquals("param", json.getString("name"));
		assertEquals("x", json.getString("action"));
	}
}
