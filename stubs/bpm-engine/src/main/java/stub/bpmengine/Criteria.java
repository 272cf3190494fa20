/*
 * Decides whether a task matches a criteria body that a client sends. taskMatches,
 * historicTaskMatches and byKeyMatches combine smaller checks: equalIfSent passes when a key is
 * absent from the body, anyOf passes for a missing or empty list, and conditions are run against
 * task fields or variable values through test. test settles isNull and isNotNull first and fails
 * on other operations when the value is null. It treats % in like as a wildcard and handles the
 * case-insensitive operations by text; everything else compares both sides after typed converts
 * them to the condition's type, with dates cut to whole seconds. An unknown operation or an
 * unreadable date throws Engine.error with status 400.
 */
package stub.bpmengine;

import com.huawei.bpm.common.client.util.ISO8601DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * How the BPM engine stand-in matches what the client asks for: equal-value filters, the
 * conditions ({name, value, operation, type}) of the criteria bodies, and the task, historic task
 * and by-key criteria themselves.
 */
class Criteria
{
    static String text(Object value)
    {
        return value == null || JSONObject.NULL.equals(value) ? null : value.toString();
    }

    /**
     * Each filter equals the JSON's field of that name, or, where the JSON has no such field, the
     * value of the variable of that name.
     */
    static boolean fieldsMatch(JSONObject json, Map<String, String> filters, JSONArray vars)
    {
        for (Map.Entry<String, String> filter : filters.entrySet())
        {
            Object actual = json.has(filter.getKey()) ? json.opt(filter.getKey()) : varValue(vars, filter.getKey());
            if (!filter.getValue().equals(text(actual)))
                return false;
        }
        return true;
    }

    /** The value of the last variable of that name, as the client would read it. */
    static Object varValue(JSONArray vars, String name)
    {
        Object value = null;
        for (int i = 0; vars != null && i < vars.length(); i++)
            if (name.equals(vars.getJSONObject(i).optString("name")))
                value = vars.getJSONObject(i).opt("value");
        return value;
    }

    static Date toDate(Object value)
    {
        if (value instanceof Date)
            return (Date) value;
        String[] patterns = {"EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSSZ"};
        for (String pattern : patterns)
        {
            try
            {
                return new SimpleDateFormat(pattern, Locale.US).parse(value.toString());
            }
            catch (Exception e)
            {
                // the next form
            }
        }
        try
        {
            return new ISO8601DateFormat().parse(value.toString());
        }
        catch (Exception e)
        {
            throw Engine.error(400, "not a date: " + value);
        }
    }

    static Comparable typed(Object value, String type)
    {
        if ("Integer".equals(type))
            return Integer.valueOf(value.toString());
        if ("Long".equals(type))
            return Long.valueOf(value.toString());
        if ("Double".equals(type))
            return Double.valueOf(value.toString());
        if ("Boolean".equals(type))
            return Boolean.valueOf(value.toString());
        if ("Date".equals(type))
            return new Date(toDate(value).getTime() / 1000 * 1000);
        return value.toString();
    }

    /** Whether the actual value passes the condition, compared as the condition's type. */
    static boolean test(Object actual, JSONObject condition)
    {
        String op = condition.optString("operation", "equals");
        actual = JSONObject.NULL.equals(actual) ? null : actual;
        if ("isNull".equals(op))
            return actual == null;
        if ("isNotNull".equals(op))
            return actual != null;
        if (actual == null)
            return false;
        String value = condition.get("value").toString();
        if ("like".equals(op))
        {
            String[] parts = value.split("%", -1);
            StringBuffer regex = new StringBuffer();
            for (int i = 0; i < parts.length; i++)
                regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
            return actual.toString().matches(regex.toString());
        }
        if ("equalsIgnoreCase".equals(op) || "notEqualsIgnoreCase".equals(op))
            return actual.toString().equalsIgnoreCase(value) == "equalsIgnoreCase".equals(op);
        String type = condition.optString("type", "String");
        int r = typed(actual, type).compareTo(typed(value, type));
        if ("equals".equals(op))
            return r == 0;
        if ("notEquals".equals(op))
            return r != 0;
        if ("greaterThan".equals(op))
            return r > 0;
        if ("greaterThanOrEquals".equals(op))
            return r >= 0;
        if ("lessThan".equals(op))
            return r < 0;
        if ("lessThanOrEquals".equals(op))
            return r <= 0;
        throw Engine.error(400, "unknown operation " + op);
    }

    static boolean testAll(JSONArray conditions, JSONArray vars)
    {
        for (int i = 0; conditions != null && i < conditions.length(); i++)
        {
            JSONObject condition = conditions.getJSONObject(i);
            if (!test(varValue(vars, condition.getString("name")), condition))
                return false;
        }
        return true;
    }

    static boolean anyOf(Set<String> have, JSONArray wanted)
    {
        if (wanted == null || wanted.length() == 0)
            return true;
        for (Iterator it = wanted.iterator(); it.hasNext();)
            if (have.contains(String.valueOf(it.next())))
                return true;
        return false;
    }

    static boolean equalIfSent(JSONObject criteria, String key, Object actual)
    {
        return !criteria.has(key) || criteria.get(key).toString().equals(text(actual));
    }

    /** The conditions TaskCriteria and TasksByDefsCriteria send, against the task's own fields. */
    static boolean conditionsMatch(Engine.Task t, JSONObject c)
    {
        Object[] fields = {"name", t.name, "owner", t.owner, "priority", t.priority, "assignee", t.assignee,
            "createTime", t.createTime, "assignTime", t.claimTime, "dueTime", t.dueDate};
        for (int i = 0; i < fields.length; i += 2)
            if (c.has((String) fields[i]) && !test(fields[i + 1], c.getJSONObject((String) fields[i])))
                return false;
        return true;
    }

    /** An open task against a TaskCriteria body. */
    static boolean taskMatches(Engine.Task t, JSONObject c)
    {
        if (!(equalIfSent(c, "taskDefinitionKey", t.exec.node.getId()) && equalIfSent(c, "processInstanceId", t.inst.id)
            && equalIfSent(c, "processDefinitionId", t.inst.def.id) && equalIfSent(c, "processDefinitionName", t.inst.def.name)
            && equalIfSent(c, "processDefinitionKey", t.inst.def.key) && equalIfSent(c, "businessKey", t.inst.businessKey)))
            return false;
        if (!conditionsMatch(t, c) || !anyOf(t.groups, c.optJSONArray("roles")) || !anyOf(t.orgs, c.optJSONArray("orgs")))
            return false;
        // Without an assignee condition, isForceAssigneeNull keeps to the unassigned tasks.
        if (!c.has("assignee") && c.optBoolean("isForceAssigneeNull") && t.assignee != null)
            return false;
        if (c.optBoolean("isActive") && t.inst.suspended)
            return false;
        return testAll(c.optJSONArray("taskVariables"), Engine.taskVars(t));
    }

    /** A task, open or ended, against a HistoricTaskCriteria body. */
    static boolean historicTaskMatches(Engine.Task t, JSONObject c)
    {
        if (!(equalIfSent(c, "processDefinitionId", t.inst.def.id) && equalIfSent(c, "processDefinitionKey", t.inst.def.key)
            && equalIfSent(c, "processInstanceId", t.inst.id) && equalIfSent(c, "taskAssignee", t.assignee)))
            return false;
        if (c.has("finished") && c.getBoolean("finished") != (t.endTime != null))
            return false;
        return anyOf(t.groups, c.optJSONArray("roles")) && testAll(c.optJSONArray("taskVariables"), Engine.values(t.vars))
            && testAll(c.optJSONArray("processVariables"), Engine.values(t.inst.vars));
    }

    /** An open task of one asked key against a TasksByDefsCriteria body. */
    static boolean byKeyMatches(Engine.Task t, String key, JSONObject c)
    {
        int state = c.optInt("state");
        return key.equals(t.exec.node.getId()) && conditionsMatch(t, c) && (state != 1 || !t.inst.suspended)
            && (state != 2 || t.inst.suspended) && testAll(c.optJSONArray("taskVariables"), Engine.taskVars(t));
    }
}
