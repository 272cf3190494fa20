package stub.bpmengine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain in-memory stand-in for the BPM engine server, which is a whole engine and can't be had
 * here. It answers the REST calls of the client in 002_engine (shared/bpm-rest-contract.md) from
 * what was sent to it; it is not an engine: no expressions, no conditions, no persistence. It
 * serves at its root on the loopback address; the port 0 picks a free one.
 */
public class EngineServer implements HttpHandler
{
    /**
     * Every diagram endpoint answers with this same blank 1×1 PNG and only checks that the
     * definition or instance exists. It draws nothing of the process, unlike an engine's diagram,
     * which shows the process's nodes and flows.
     */
    private static final byte[] PNG = blankPng();

    private final Engine engine = new Engine();

    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new EngineServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("BPM engine stand-in serving at http://localhost:" + server.getAddress().getPort());
    }

    private static byte[] blankPng()
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", out);
            return out.toByteArray();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String text)
    {
        try
        {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static String decode(String text)
    {
        try
        {
            return URLDecoder.decode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** One call: its method, path, query and body. */
    static class Call
    {
        String method, path;
        Map<String, String> query = new LinkedHashMap<String, String>();
        byte[] raw;
        HttpExchange exchange;
        String[] groups;

        boolean is(String method, String pathPattern)
        {
            Matcher m = Pattern.compile(pathPattern).matcher(path);
            if (!this.method.equals(method) || !m.matches())
                return false;
            groups = new String[m.groupCount() + 1];
            for (int i = 1; i <= m.groupCount(); i++)
                groups[i] = m.group(i) == null ? null : decode(m.group(i));
            return true;
        }

        JSONObject body()
        {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            return text.length() == 0 ? new JSONObject() : new JSONObject(text);
        }
    }

    /** A reply: its status and body (JSON, bytes, or none). */
    static class Reply
    {
        int status;
        Object body;

        Reply(int status, Object body)
        {
            this.status = status;
            this.body = body;
        }
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        Reply reply;
        try
        {
            Call call = new Call();
            call.exchange = exchange;
            call.method = exchange.getRequestMethod();
            call.path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&"))
                if (pair.length() > 0)
                    call.query.put(decode(pair.split("=", 2)[0]), pair.contains("=") ? decode(pair.split("=", 2)[1]) : "");
            call.raw = exchange.getRequestBody().readAllBytes();
            synchronized (engine)
            {
                reply = route(call);
            }
        }
        catch (HttpError e)
        {
            reply = new Reply(e.status, Engine.obj("errorMessage", e.getMessage()));
        }
        catch (RuntimeException e)
        {
            reply = new Reply(400, Engine.obj("errorMessage", String.valueOf(e)));
        }
        byte[] bytes = reply.body == null ? null
            : reply.body instanceof byte[] ? (byte[]) reply.body : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.body == PNG ? "image/png"
            : reply.body instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes == null ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        if (bytes != null)
            out.write(bytes);
        out.close();
    }

    static Reply ok(Object body)
    {
        return new Reply(200, body);
    }

    /** The query less its paging and sorting: the equal-value filters. */
    static Map<String, String> filters(Map<String, String> query)
    {
        Map<String, String> filters = new LinkedHashMap<String, String>(query);
        filters.keySet().removeAll(Arrays.asList("start", "size", "sort", "order"));
        return filters;
    }

    /** Sorted (default createTime, desc) and paged: {data, total, start, size}. */
    static JSONObject page(List<JSONObject> items, Map<String, String> query)
    {
        final String sort = query.containsKey("sort") ? query.get("sort") : "createTime";
        boolean desc = !"asc".equalsIgnoreCase(query.get("order"));
        List<JSONObject> list = new ArrayList<JSONObject>(items);
        if (desc)
            Collections.reverse(list);
        Comparator<JSONObject> bySort = new Comparator<JSONObject>()
        {
            public int compare(JSONObject a, JSONObject b)
            {
                Object x = a.opt(sort), y = b.opt(sort);
                String sx = Criteria.text(x), sy = Criteria.text(y);
                if (sx == null || sy == null)
                    return sx == null ? (sy == null ? 0 : -1) : 1;
                if (x instanceof Number && y instanceof Number)
                    return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                return sx.compareTo(sy);
            }
        };
        Collections.sort(list, desc ? Collections.reverseOrder(bySort) : bySort);
        int start = query.containsKey("start") ? Integer.parseInt(query.get("start")) : 0;
        int size = query.containsKey("size") ? Integer.parseInt(query.get("size")) : list.size();
        List<JSONObject> data = list.subList(Math.min(start, list.size()), Math.min(start + size, list.size()));
        return Engine.obj("data", new JSONArray(data), "total", list.size(), "start", start, "size", size);
    }

    /** The paging and sorting of a criteria body: start and size from its page, sort and order from its data. */
    static Map<String, String> pageOf(JSONObject body)
    {
        Map<String, String> query = new HashMap<String, String>();
        JSONObject page = body.optJSONObject("page"), data = body.optJSONObject("data");
        for (String key : new String[] {"start", "size"})
            if (page != null && page.has(key))
                query.put(key, page.get(key).toString());
        for (String key : new String[] {"sort", "order"})
            if (data != null && data.has(key))
                query.put(key, data.get(key).toString());
        return query;
    }

    List<Engine.Task> openTasks()
    {
        List<Engine.Task> list = new ArrayList<Engine.Task>();
        for (Engine.Task t : engine.tasks.values())
            if (t.endTime == null)
                list.add(t);
        return list;
    }

    List<JSONObject> taskList(Map<String, String> filters)
    {
        Map<String, String> rest = new LinkedHashMap<String, String>(filters);
        String group = rest.remove("candidateGroup");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Engine.Task t : openTasks())
        {
            JSONObject json = engine.taskJSON(t);
            if ((group == null || t.groups.contains(group)) && Criteria.fieldsMatch(json, rest, Engine.taskVars(t)))
                list.add(json);
        }
        return list;
    }

    List<JSONObject> instanceList(Map<String, String> fields, Map<String, String> vars)
    {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Engine.Instance inst : engine.instances.values())
        {
            JSONObject json = engine.instanceJSON(inst);
            if (inst.endTime == null && Criteria.fieldsMatch(json, fields, null)
                && Criteria.fieldsMatch(new JSONObject(), vars, Engine.values(inst.vars)))
                list.add(json);
        }
        return list;
    }

    List<Engine.Task> matching(JSONObject criteria, boolean unassignedOnly)
    {
        List<Engine.Task> list = new ArrayList<Engine.Task>();
        for (Engine.Task t : openTasks())
            if (Criteria.taskMatches(t, criteria) && !(unassignedOnly && t.assignee != null))
                list.add(t);
        return list;
    }

    /** Sorts and pages the tasks, and hands the first of them to the user. */
    JSONArray assign(List<Engine.Task> candidates, Map<String, String> query, String user)
    {
        List<JSONObject> jsons = new ArrayList<JSONObject>();
        for (Engine.Task t : candidates)
            jsons.add(engine.taskJSON(t));
        JSONArray assigned = new JSONArray();
        for (Object json : page(jsons, query).getJSONArray("data"))
        {
            Engine.Task t = engine.task(((JSONObject) json).getString("id"));
            t.assignee = user;
            t.claimTime = new Date();
            assigned.put(engine.taskJSON(t));
        }
        return assigned;
    }

    Engine.Instance running(String id)
    {
        Engine.Instance inst = engine.instance(id);
        if (inst.endTime != null)
            throw Engine.error(404, "process instance " + id + " has ended");
        return inst;
    }

    /** A variable with its type read off a plain JSON value. */
    static JSONObject variable(String name, Object value)
    {
        String type = value instanceof Boolean ? "boolean" : value instanceof Integer ? "integer" : value instanceof Long ? "long"
            : value instanceof Number ? "double" : value instanceof JSONArray ? "list" : "string";
        return Engine.obj("name", name, "type", type, "value", value, "scope", "global");
    }

    Reply taskAction(Engine.Task t, JSONObject body)
    {
        String action = body.optString("action");
        String user = Criteria.text(body.opt("assignee"));
        if ("claim".equals(action))
        {
            if (t.assignee != null && !t.assignee.equals(user))
                throw Engine.error(409, "task " + t.id + " is held by " + t.assignee);
            t.assignee = user;
            t.claimTime = new Date();
        }
        else if ("release".equals(action))
        {
            t.assignee = null;
            t.claimTime = null;
        }
        else if ("delegate".equals(action))
        {
            t.owner = t.assignee;
            t.assignee = user;
        }
        else if ("reassign".equals(action))
            t.assignee = user;
        else if ("complete".equals(action))
            engine.completeTask(t, body.optJSONArray("variables"), null);
        else
            throw Engine.error(400, "unknown action " + action);
        return ok(new JSONObject());
    }

    Reply route(Call c) throws IOException
    {
        Map<String, String> q = c.query;
        // ---- repository
        if (c.is("GET", "/repository/process-definitions"))
        {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Engine.Definition def : engine.definitions)
                list.add(engine.definitionJSON(def));
            list.removeIf(json -> !Criteria.fieldsMatch(json, filters(q), null));
            return ok(page(list, q));
        }
        if (c.is("POST", "/repository/deployments"))
        {
            String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(c.raw, StandardCharsets.ISO_8859_1);
            int headStart = text.indexOf(boundary), headEnd = text.indexOf("\r\n\r\n", headStart);
            int end = text.indexOf("\r\n" + boundary, headEnd);
            if (headStart < 0 || headEnd < 0 || end < 0)
                throw Engine.error(400, "no file part");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(headStart, headEnd));
            String fileName = name.find() ? decode(name.group(1)) : "process.bpmn";
            try
            {
                return new Reply(201, engine.deploy(fileName, Arrays.copyOfRange(c.raw, headEnd + 4, end), q).json);
            }
            catch (HttpError e)
            {
                throw e;
            }
            catch (Exception e)
            {
                throw Engine.error(400, "cannot deploy " + fileName + ": " + e);
            }
        }
        if (c.is("GET", "/repository/deployments/([^/]+)/(resources|resourcedata)/([^/]+)"))
        {
            Engine.Deployment d = engine.deployments.get(c.groups[1]);
            if (d == null || !d.resources.containsKey(c.groups[3]))
                throw Engine.error(404, "no resource " + c.groups[3] + " in deployment " + c.groups[1]);
            if ("resourcedata".equals(c.groups[2]))
                return ok(d.resources.get(c.groups[3]));
            String url = "/repository/deployments/" + d.id + "/resource";
            return ok(Engine.obj("id", c.groups[3], "url", url + "s/" + encode(c.groups[3]), "contentUrl", url + "data/" + encode(c.groups[3])));
        }
        if (c.is("GET", "/process-definition/([^/]+)/diagram"))
        {
            engine.definition(c.groups[1]);
            return ok(PNG);
        }
        // ---- process instances
        if (c.is("POST", "/runtime/process-instances"))
        {
            JSONObject body = c.body();
            Engine.Definition def = body.has("processDefinitionId") ? engine.definition(body.getString("processDefinitionId"))
                : engine.latest(body.optString("processDefinitionKey"));
            if (def == null)
                throw Engine.error(404, "no process definition with key " + body.optString("processDefinitionKey"));
            Engine.Instance inst = engine.start(def, Criteria.text(body.opt("businessKey")), Criteria.text(body.opt("procInstStarter")),
                body.optJSONArray("variables"), null);
            return new Reply(201, engine.instanceJSON(inst));
        }
        if (c.is("GET", "/runtime/process-instances"))
        {
            Map<String, String> fields = new LinkedHashMap<String, String>(), vars = filters(q);
            for (String key : new String[] {"id", "processDefinitionKey", "processDefinitionId", "businessKey", "suspended"})
                if (vars.containsKey(key))
                    fields.put(key, vars.remove(key));
            return ok(page(instanceList(fields, vars), q));
        }
        if (c.is("POST", "/query/process-instances"))
        {
            JSONObject body = c.body();
            Map<String, String> fields = new LinkedHashMap<String, String>(), vars = new LinkedHashMap<String, String>();
            String[][] keys = {{"processInstanceId", "id"}, {"processDefinitionKey", "processDefinitionKey"},
                {"processDefinitionId", "processDefinitionId"}, {"processBusinessKey", "businessKey"}, {"suspended", "suspended"}};
            for (String[] key : keys)
                if (body.has(key[0]))
                    fields.put(key[1], body.get(key[0]).toString());
            JSONArray list = body.optJSONArray("variables");
            for (int i = 0; list != null && i < list.length(); i++)
                vars.put(list.getJSONObject(i).getString("name"), list.getJSONObject(i).get("value").toString());
            return ok(page(instanceList(fields, vars), q));
        }
        if (c.is("PUT", "/runtime/process-instances/([^/]+)"))
        {
            Engine.Instance inst = running(c.groups[1]);
            String action = c.body().optString("action");
            if (!"suspend".equals(action) && !"activate".equals(action))
                throw Engine.error(400, "unknown action " + action);
            inst.suspended = "suspend".equals(action);
            return ok(engine.instanceJSON(inst));
        }
        if (c.is("DELETE", "/runtime/process-instances/([^/]+)"))
        {
            engine.delete(running(c.groups[1]), "deleted");
            return new Reply(204, null);
        }
        if (c.is("GET", "/runtime/process-instances/([^/]+)/diagram(/his)?"))
        {
            engine.instance(c.groups[1]);
            return ok(PNG);
        }
        if (c.is("GET", "/runtime/process-instances/([^/]+)/variables"))
            return ok(Engine.values(engine.instance(c.groups[1]).vars));
        if (c.is("PUT", "/runtime/process-instances/([^/]+)/variables/([^/]+)"))
        {
            JSONObject var = c.body();
            running(c.groups[1]).vars.put(c.groups[2], var);
            return ok(var);
        }
        if (c.is("GET", "/runtime/executions"))
        {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Engine.Instance inst : engine.instances.values())
                if (inst.endTime == null)
                    for (JSONObject json : engine.executionsJSON(inst))
                        if (Criteria.fieldsMatch(json, filters(q), null))
                            list.add(json);
            return ok(page(list, q));
        }
        if (c.is("POST", "/process-instance/([^/]+)/signal"))
        {
            Engine.Instance inst = running(c.groups[1]);
            JSONObject body = c.body();
            String activityId = body.optString("activityId");
            for (Engine.Execution e : inst.executions)
                if (e.node.getId().equals(activityId) && "RECEIVETASK".equals(e.node.getNodeType()))
                {
                    for (String key : body.keySet())
                        if (!"activityId".equals(key))
                            inst.vars.put(key, variable(key, body.get(key)));
                    engine.moveOn(e, null);
                    return ok(Engine.obj("success", "true"));
                }
            return ok(Engine.obj("success", "false"));
        }
        if (c.is("GET", "/process-link/all/([^/]+)"))
            return ok(engine.runtimeTree(engine.instance(c.groups[1])));
        if (c.is("GET", "/process-link/([^/]+)"))
            return ok(engine.processLink(engine.instance(c.groups[1])));
        // ---- history
        if (c.is("GET", "/history/historic-task-instances"))
        {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Engine.Task t : engine.tasks.values())
                list.add(engine.historicTaskJSON(t));
            list.removeIf(json -> !Criteria.fieldsMatch(json, filters(q), null));
            return ok(page(list, q));
        }
        if (c.is("GET", "/history/historic-activity-instances"))
        {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject activity : engine.activities)
                if (Criteria.fieldsMatch(activity, filters(q), null))
                    list.add(activity);
            return ok(page(list, q));
        }
        if (c.is("POST", "/history/historic-process/([^/]+)/diagram"))
        {
            engine.definition(c.groups[1]);
            return ok(PNG);
        }
        // ---- tasks
        if (c.is("GET", "/runtime/tasks(/assignees)?"))
            return ok(page(taskList(filters(q)), q));
        if (c.is("POST", "/query/tasks"))
        {
            JSONObject body = c.body();
            Map<String, String> filters = new LinkedHashMap<String, String>();
            for (String key : body.keySet())
                filters.put(key, body.get(key).toString());
            return ok(page(taskList(filters), q));
        }
        if (c.is("GET", "/runtime/tasks/([^/]+)"))
            return ok(engine.taskJSON(engine.task(c.groups[1])));
        if (c.is("POST", "/runtime/tasks/backup/([^/]+)/([^/]+)"))
        {
            engine.completeTask(engine.task(c.groups[1]), c.body().optJSONArray("variables"), c.groups[2]);
            return ok(new JSONObject());
        }
        if (c.is("POST", "/runtime/tasks/([^/]+)"))
        {
            try
            {
                return taskAction(engine.task(c.groups[1]), c.body());
            }
            catch (HttpError e)
            {
                String id = engine.nextId();
                engine.exceptions.put(id, Engine.obj("id", id, "taskId", c.groups[1], "cmdType", c.body().optString("action"),
                    "exceptionMsg", e.getMessage(), "exceptionData", new String(c.raw, StandardCharsets.UTF_8),
                    "exception", e.kind(), "createdDate", new Date(), "dealState", "0"));
                throw e;
            }
        }
        if (c.is("PUT", "/runtime/tasks/([^/]+)"))
        {
            Engine.Task t = engine.task(c.groups[1]);
            JSONObject var = c.body();
            t.vars.put(var.getString("name"), var);
            return ok(engine.taskJSON(t));
        }
        if (c.is("GET", "/runtime/tasks/([^/]+)/variables"))
            return ok(Engine.taskVars(engine.task(c.groups[1])));
        if (c.is("PUT", "/runtime/tasks/([^/]+)/variables/([^/]+)"))
        {
            Engine.Task t = engine.task(c.groups[1]);
            JSONObject var = c.body();
            ("local".equals(var.optString("scope")) ? t.vars : t.inst.vars).put(c.groups[2], var);
            return ok(var);
        }
        if (c.is("POST", "/runtime/tasks/([^/]+)/identitylinks"))
        {
            JSONObject body = c.body();
            engine.task(c.groups[1]).groups.add(body.getString("group"));
            return new Reply(201, body);
        }
        if (c.is("POST", "/identity/([^/]+)/org"))
        {
            Engine.Task t = engine.task(c.groups[1]);
            for (Object org : c.body().getJSONArray("orgs"))
                t.orgs.add(org.toString());
            return ok(new JSONObject());
        }
        if (c.is("POST", "/tasks/query"))
        {
            JSONObject body = c.body();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Engine.Task t : matching(body.getJSONObject("data"), false))
                list.add(engine.taskJSON(t));
            return ok(page(list, pageOf(body)));
        }
        if (c.is("POST", "/tasks/query_count"))
            return ok(Engine.obj("count", matching(c.body().getJSONObject("data"), false).size()));
        if (c.is("POST", "/tasks/query_historic_count"))
        {
            JSONObject criteria = c.body().getJSONObject("data");
            int count = 0;
            for (Engine.Task t : engine.tasks.values())
                if (Criteria.historicTaskMatches(t, criteria))
                    count++;
            return ok(Engine.obj("count", count));
        }
        if (c.is("POST", "/tasks/queryTaskList"))
        {
            JSONObject body = c.body(), criteria = body.getJSONObject("data"), result = new JSONObject();
            for (Object key : criteria.getJSONArray("taskDefinitionKeys"))
            {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Engine.Task t : openTasks())
                    if (Criteria.byKeyMatches(t, key.toString(), criteria))
                        list.add(engine.taskJSON(t));
                result.put(key.toString(), page(list, pageOf(body)));
            }
            return ok(result);
        }
        if (c.is("PUT", "/tasks/assign"))
        {
            JSONObject body = c.body();
            Map<String, String> query = pageOf(body);
            query.put("size", body.get("size").toString());
            return ok(Engine.obj("data", assign(matching(body.getJSONObject("data"), true), query, body.getString("user"))));
        }
        if (c.is("POST", "/tasks/assign"))
        {
            JSONObject body = c.body();
            List<Engine.Task> candidates = new ArrayList<Engine.Task>();
            for (Engine.Task t : openTasks())
                if (t.assignee == null && Criteria.equalIfSent(body, "taskDefId", t.exec.node.getId())
                    && Criteria.equalIfSent(body, "processDefId", t.inst.def.id) && Criteria.anyOf(t.groups, body.optJSONArray("groups"))
                    && Criteria.anyOf(t.orgs, body.optJSONArray("orgs")))
                    candidates.add(t);
            Map<String, String> query = new HashMap<String, String>();
            query.put("size", String.valueOf(body.optInt("pageSize")));
            if (body.has("sort"))
                query.put("sort", body.getString("sort"));
            if (body.has("orderBy"))
                query.put("order", body.getString("orderBy"));
            return ok(Engine.obj("data", assign(candidates, query, body.getString("userId"))));
        }
        if (c.is("POST", "/task-complete-batch"))
        {
            List<Engine.Task> batch = matching(c.body().getJSONObject("data"), false);
            for (Engine.Task t : batch)
                if (t.endTime == null)
                    engine.completeTask(t, null, null);
            return ok(Engine.obj("count", batch.size()));
        }
        if (c.is("GET", "/task-instances-remind"))
        {
            boolean succeed = false;
            for (Engine.Task t : openTasks())
                if ((!q.containsKey("processInstanceId") || q.get("processInstanceId").equals(t.inst.id))
                    && (!q.containsKey("businessKey") || q.get("businessKey").equals(t.inst.businessKey)))
                {
                    t.reminder = q.get("reminder") + ": " + q.get("content");
                    succeed = true;
                }
            return ok(Engine.obj("succeed", succeed));
        }
        if (c.is("GET", "/query/task/runtime/exception"))
        {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject record : engine.exceptions.values())
                if (Criteria.fieldsMatch(record, filters(q), null))
                    list.add(record);
            return ok(page(list, q));
        }
        if (c.is("PUT", "/management/task/runtime/exception/([^/]+)"))
        {
            JSONObject record = engine.exceptions.get(c.groups[1]);
            if (record == null)
                throw Engine.error(404, "no task runtime exception " + c.groups[1]);
            return ok(record.put("dealState", c.body().getString("dealState")));
        }
        // ---- jobs
        if (c.is("GET", "/management/jobs"))
        {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Iterator<Map.Entry<String, Engine.Execution>> it = engine.jobs.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry<String, Engine.Execution> job = it.next();
                JSONObject json = engine.jobJSON(job.getKey(), job.getValue());
                if (Criteria.fieldsMatch(json, filters(q), null))
                    list.add(json);
            }
            return ok(page(list, q));
        }
        if (c.is("POST", "/management/jobs/([^/]+)"))
        {
            if (!"execute".equals(c.body().optString("action")))
                throw Engine.error(400, "unknown action " + c.body().optString("action"));
            Engine.Execution e = engine.jobs.remove(c.groups[1]);
            if (e == null)
                throw Engine.error(404, "no job " + c.groups[1]);
            engine.moveOn(e, null);
            return new Reply(204, null);
        }
        throw Engine.error(404, "no such resource: " + c.method + " " + c.path);
    }
}
