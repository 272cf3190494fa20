package stub.bpmengine;

import com.huawei.bpm.common.model.BpmnNode;
import com.huawei.bpm.common.model.BpmnNodeParseUtil;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The state of the BPM engine stand-in, all in memory: deployments, definitions, instances and
 * the walk of their tokens, tasks, jobs, history and task runtime exceptions. It is not an engine:
 * no expressions, no conditions, no persistence.
 */
class Engine
{
    static final List WAIT_TYPES = Arrays.asList("USERTASK", "RECEIVETASK", "SERVICETASK", "INTERMEDIATECATCHEVENT", "CALLACTIVITY");

    static class Deployment
    {
        String id;
        JSONObject json;
        Map<String, byte[]> resources = new LinkedHashMap<String, byte[]>();
    }

    static class Definition
    {
        String id, key, name, description, deploymentId, resourceName, category, startId;
        int version;
        Date deployTime;
        Map attrs = new LinkedHashMap();
        Map nodes;
    }

    static class Instance
    {
        String id, businessKey, starter, deleteReason;
        Definition def;
        boolean suspended;
        Date startTime = new Date(), endTime;
        Execution superExecution;
        Map<String, JSONObject> vars = new LinkedHashMap<String, JSONObject>();
        List<Execution> executions = new ArrayList<Execution>();
        List<Instance> subs = new ArrayList<Instance>();
    }

    static class Execution
    {
        String id;
        Instance inst;
        BpmnNode node;
        JSONObject activity;
        Instance sub;
    }

    static class Task
    {
        String id, name, description, assignee, owner, formKey, deleteReason, reminder;
        int priority;
        Instance inst;
        Execution exec;
        Date createTime = new Date(), claimTime, dueDate, endTime;
        Set<String> groups = new HashSet<String>(), orgs = new HashSet<String>();
        Map<String, JSONObject> vars = new LinkedHashMap<String, JSONObject>();
    }

    Map<String, Deployment> deployments = new LinkedHashMap<String, Deployment>();
    List<Definition> definitions = new ArrayList<Definition>();
    Map<String, Instance> instances = new LinkedHashMap<String, Instance>();
    Map<String, Task> tasks = new LinkedHashMap<String, Task>();
    Map<String, Execution> jobs = new LinkedHashMap<String, Execution>();
    List<JSONObject> activities = new ArrayList<JSONObject>();
    Map<String, JSONObject> exceptions = new LinkedHashMap<String, JSONObject>();
    private int seq;

    String nextId()
    {
        return String.valueOf(++seq);
    }

    static String format(Date date, String pattern)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(date);
    }

    /** A JSON object of key, value pairs; null values stay as JSON null, dates as task-time text. */
    static String time(Date date)
    {
        return format(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    static JSONObject obj(Object... kv)
    {
        JSONObject json = new JSONObject();
        for (int i = 0; i < kv.length; i += 2)
        {
            Object value = kv[i + 1];
            json.put((String) kv[i], value == null ? JSONObject.NULL
                : value instanceof Date ? time((Date) value) : value);
        }
        return json;
    }

    static HttpError error(int status, String message)
    {
        return new HttpError(status, message);
    }

    // ---- repository

    Deployment deploy(String fileName, byte[] content, Map<String, String> params) throws Exception
    {
        Document doc = new SAXReader().read(new ByteArrayInputStream(content));
        List processes = new ArrayList();
        for (Iterator it = doc.getRootElement().elementIterator("process"); it.hasNext();)
            processes.add(it.next());
        if (processes.isEmpty())
            throw error(400, "no process in " + fileName);
        Map nodes = BpmnNodeParseUtil.generateLinkedNode(new ByteArrayInputStream(content));

        Deployment d = new Deployment();
        d.id = nextId();
        Date now = new Date();
        d.json = new JSONObject(params);
        d.json.put("id", d.id).put("name", fileName).put("url", "/repository/deployments/" + d.id)
            .put("deploymentTime", format(now, "yyyy-MM-dd'T'HH:mm:ssz"));
        d.resources.put(fileName, content);
        deployments.put(d.id, d);
        for (Iterator it = processes.iterator(); it.hasNext();)
        {
            Element process = (Element) it.next();
            Definition def = new Definition();
            def.key = process.attributeValue("id");
            Definition previous = latest(def.key);
            def.version = previous == null ? 1 : previous.version + 1;
            def.id = def.key + ":" + def.version + ":" + d.id;
            def.name = process.attributeValue("name");
            def.description = process.elementTextTrim("documentation");
            for (Iterator a = process.attributeIterator(); a.hasNext();)
            {
                org.dom4j.Attribute attr = (org.dom4j.Attribute) a.next();
                def.attrs.put(attr.getName(), attr.getValue());
            }
            def.deploymentId = d.id;
            def.resourceName = fileName;
            def.category = params.get("category");
            def.deployTime = now;
            def.nodes = nodes;
            Element start = process.element("startEvent");
            def.startId = start == null ? null : start.attributeValue("id");
            definitions.add(def);
        }
        return d;
    }

    Definition latest(String key)
    {
        Definition found = null;
        for (Definition def : definitions)
            if (def.key.equals(key) && (found == null || def.version > found.version))
                found = def;
        return found;
    }

    Definition definition(String id)
    {
        for (Definition def : definitions)
            if (def.id.equals(id))
                return def;
        throw error(404, "no process definition " + id);
    }

    JSONObject definitionJSON(Definition def)
    {
        return obj("id", def.id, "name", def.name, "key", def.key, "description", def.description, "version", def.version,
            "deploymentId", def.deploymentId, "category", def.category,
            "resource", "/repository/deployments/" + def.deploymentId + "/resources/" + EngineServer.encode(def.resourceName),
            "diagramResource", null, "deployTime", def.deployTime, "suspended", false, "startFormDefined", false,
            "companyCode", def.attrs.get("companyCode"), "startMode", def.attrs.get("startMode"),
            "processCategory", def.attrs.containsKey("processCategory") ? def.attrs.get("processCategory") : def.category);
    }

    // ---- the walk

    Instance start(Definition def, String businessKey, String starter, JSONArray vars, Execution superExecution)
    {
        Instance inst = new Instance();
        inst.id = nextId();
        inst.def = def;
        inst.businessKey = businessKey;
        inst.starter = starter;
        inst.superExecution = superExecution;
        putVars(inst.vars, vars);
        instances.put(inst.id, inst);
        if (superExecution != null)
            superExecution.inst.subs.add(inst);
        BpmnNode start = BpmnNodeParseUtil.findNodeByDefId(def.nodes, def.startId);
        if (start == null)
            throw error(400, "no start event in " + def.id);
        arrive(inst, start);
        checkEnd(inst);
        return inst;
    }

    static void putVars(Map<String, JSONObject> target, JSONArray vars)
    {
        for (int i = 0; vars != null && i < vars.length(); i++)
        {
            JSONObject var = vars.getJSONObject(i);
            target.put(var.getString("name"), var);
        }
    }

    void arrive(Instance inst, BpmnNode node)
    {
        String type = node.getNodeType();
        JSONObject activity = obj("id", nextId(), "activityId", node.getId(), "activityType", type, "processInstanceId", inst.id,
            "processDefinitionId", inst.def.id, "startTime", new Date(), "endTime", null);
        activities.add(activity);
        // Every node outside WAIT_TYPES, gateways included, passes the token along all its
        // outgoing flows at once. A BPMN parallel gateway join waits for a token from each
        // incoming flow, but here each arriving token goes on alone, so two branches that meet at
        // a join run the nodes after the join twice.
        if (!WAIT_TYPES.contains(type))
        {
            activity.put("endTime", time(new Date()));
            if (!"ENDEVENT".equals(type))
                leave(inst, node);
            return;
        }
        Execution e = new Execution();
        e.id = nextId();
        e.inst = inst;
        e.node = node;
        e.activity = activity;
        inst.executions.add(e);
        if ("USERTASK".equals(type))
            createTask(e);
        else if ("SERVICETASK".equals(type) || "INTERMEDIATECATCHEVENT".equals(type))
            jobs.put(nextId(), e);
        else if ("CALLACTIVITY".equals(type))
        {
            Definition called = latest((String) node.getAttrs().get("calledElement"));
            if (called == null)
                throw error(400, "no process definition with key " + node.getAttrs().get("calledElement"));
            e.sub = start(called, inst.businessKey, inst.starter, null, e);
        }
    }

    void leave(Instance inst, BpmnNode node)
    {
        List<BpmnNode> next = new ArrayList<BpmnNode>(node.getNextTaskNodes());
        Collections.sort(next, new Comparator<BpmnNode>()
        {
            public int compare(BpmnNode a, BpmnNode b)
            {
                return a.getId().compareTo(b.getId());
            }
        });
        // A BPMN exclusive gateway takes the first outgoing flow whose condition holds. Here the
        // next nodes are sorted by their own ids and only the first is kept, whatever the
        // conditions say. For example, targets "b" and "a" always go to "a".
        if ("EXCLUSIVEGATEWAY".equals(node.getNodeType()) && next.size() > 1)
            next = next.subList(0, 1);
        for (BpmnNode n : next)
            arrive(inst, n);
    }

    /** The waiting token moves on: along its node's flows, or to the node given. */
    void moveOn(Execution e, BpmnNode to)
    {
        e.inst.executions.remove(e);
        e.activity.put("endTime", time(new Date()));
        if (to == null)
            leave(e.inst, e.node);
        else
            arrive(e.inst, to);
        checkEnd(e.inst);
    }

    void checkEnd(Instance inst)
    {
        if (inst.endTime == null && inst.executions.isEmpty())
        {
            inst.endTime = new Date();
            if (inst.superExecution != null && inst.superExecution.inst.endTime == null)
                moveOn(inst.superExecution, null);
        }
    }

    void createTask(Execution e)
    {
        Map attrs = e.node.getAttrs();
        Task t = new Task();
        t.id = nextId();
        t.inst = e.inst;
        t.exec = e;
        t.name = attrs.containsKey("name") ? (String) attrs.get("name") : e.node.getId();
        t.formKey = (String) attrs.get("formKey");
        String priority = (String) attrs.get("priority");
        t.priority = priority != null && priority.matches("-?[0-9]+") ? Integer.parseInt(priority) : 50;
        String groups = (String) attrs.get("candidateGroups");
        if (groups != null)
            for (String group : groups.split(","))
                if (group.trim().length() > 0)
                    t.groups.add(group.trim());
        String assignee = (String) attrs.get("assignee");
        if (assignee != null && assignee.length() > 0 && assignee.indexOf("${") < 0)
            t.assignee = assignee;
        tasks.put(t.id, t);
    }

    void completeTask(Task t, JSONArray vars, String toKey)
    {
        BpmnNode to = null;
        if (toKey != null)
        {
            to = BpmnNodeParseUtil.findNodeByDefId(t.inst.def.nodes, toKey);
            if (to == null)
                throw error(400, "no node " + toKey + " in " + t.inst.def.id);
        }
        putVars(t.inst.vars, vars);
        t.endTime = new Date();
        t.deleteReason = "completed";
        moveOn(t.exec, to);
    }

    void delete(Instance inst, String reason)
    {
        if (inst.endTime != null)
            return;
        for (Instance sub : inst.subs)
            delete(sub, reason);
        for (Task t : tasks.values())
            if (t.inst == inst && t.endTime == null)
            {
                t.endTime = new Date();
                t.deleteReason = reason;
            }
        jobs.values().removeAll(inst.executions);
        inst.executions.clear();
        inst.endTime = new Date();
        inst.deleteReason = reason;
    }

    Instance instance(String id)
    {
        Instance inst = instances.get(id);
        if (inst == null)
            throw error(404, "no process instance " + id);
        return inst;
    }

    Task task(String id)
    {
        Task t = tasks.get(id);
        if (t == null || t.endTime != null)
            throw error(404, "no task " + id);
        return t;
    }

    // ---- JSON views

    static JSONArray values(Map<String, JSONObject> vars)
    {
        return new JSONArray(vars.values());
    }

    JSONObject instanceJSON(Instance inst)
    {
        return obj("id", inst.id, "url", "/runtime/process-instances/" + inst.id, "businessKey", inst.businessKey,
            "processDefinitionId", inst.def.id, "processDefinitionKey", inst.def.key, "suspended", inst.suspended,
            "ended", inst.endTime != null, "variables", values(inst.vars));
    }

    /** The instance's variables, then the task's own, so that the task's own value of a name comes last. */
    static JSONArray taskVars(Task t)
    {
        JSONArray vars = values(t.inst.vars);
        for (JSONObject var : t.vars.values())
            vars.put(var);
        return vars;
    }

    JSONObject taskJSON(Task t)
    {
        return obj("id", t.id, "url", "/runtime/tasks/" + t.id, "name", t.name, "description", t.description,
            "taskDefinitionKey", t.exec.node.getId(), "processInstanceId", t.inst.id, "processDefinitionId", t.inst.def.id,
            "businessKey", t.inst.businessKey, "assignee", t.assignee, "owner", t.owner, "parentTaskId", null,
            "priority", t.priority, "suspended", t.inst.suspended, "createTime", t.createTime, "claimTime", t.claimTime,
            "dueDate", t.dueDate, "executionId", t.exec.id, "variables", taskVars(t));
    }

    JSONObject historicTaskJSON(Task t)
    {
        return obj("id", t.id, "url", "/history/historic-task-instances/" + t.id, "name", t.name, "assignee", t.assignee,
            "owner", t.owner, "description", t.description, "taskDefinitionKey", t.exec.node.getId(),
            "processInstanceId", t.inst.id, "processInstanceUrl", "/runtime/process-instances/" + t.inst.id,
            "processDefinitionId", t.inst.def.id, "processDefinitionUrl", "/repository/process-definitions/" + t.inst.def.id,
            "executionId", t.exec.id, "parentTaskId", null, "formKey", t.formKey, "deleteReason", t.deleteReason,
            "priority", t.priority, "startTime", t.createTime, "claimTime", t.claimTime, "dueDate", t.dueDate,
            "endTime", t.endTime, "durationInMillis", t.endTime == null ? null : t.endTime.getTime() - t.createTime.getTime(),
            "workTimeInMillis", t.endTime == null || t.claimTime == null ? null : t.endTime.getTime() - t.claimTime.getTime(),
            "variables", taskVars(t));
    }

    JSONObject executionJSON(Instance inst, String id, String activityId, String parentId)
    {
        return obj("id", id, "url", "/runtime/executions/" + id, "activityId", activityId, "processInstanceId", inst.id,
            "parentId", parentId, "parentUrl", parentId == null ? null : "/runtime/executions/" + parentId,
            "processInstanceUrl", "/runtime/process-instances/" + inst.id, "suspended", inst.suspended);
    }

    /** The instance's own execution, then one a waiting token. */
    List<JSONObject> executionsJSON(Instance inst)
    {
        List<JSONObject> list = new ArrayList<JSONObject>();
        list.add(executionJSON(inst, inst.id, null, null));
        for (Execution e : inst.executions)
            list.add(executionJSON(inst, e.id, e.node.getId(), inst.id));
        return list;
    }

    JSONObject jobJSON(String id, Execution e)
    {
        return obj("id", id, "url", "/management/jobs/" + id, "processInstanceId", e.inst.id,
            "processInstanceUrl", "/runtime/process-instances/" + e.inst.id, "processDefinitionId", e.inst.def.id,
            "processDefinitionUrl", "/repository/process-definitions/" + e.inst.def.id, "executionId", e.id,
            "executionUrl", "/runtime/executions/" + e.id, "retries", 3, "exceptionMessage", null,
            "dueDate", e.activity.get("startTime"));
    }

    JSONObject linkJSON(Instance inst, String executionId, String activityId, String parentId)
    {
        return obj("processInstanceId", inst.id, "processDefinitionId", inst.def.id, "businessKey", inst.businessKey,
            "executionId", executionId, "activityId", activityId, "parentId", parentId,
            "superExecutionId", executionId.equals(inst.id) && inst.superExecution != null ? inst.superExecution.id : null);
    }

    /** The instance's link with its executions, and the first running sub-instance's link. */
    JSONObject processLink(Instance inst)
    {
        JSONObject link = linkJSON(inst, inst.id, null, null);
        JSONObject executions = new JSONObject();
        for (Execution e : inst.executions)
        {
            executions.put(e.id, linkJSON(inst, e.id, e.node.getId(), inst.id));
            if (e.sub != null && e.sub.endTime == null && !link.has("subProcessInstance"))
                link.put("subProcessInstance", processLink(e.sub));
        }
        return link.put("executions", executions);
    }

    JSONObject runtimeTree(Instance inst)
    {
        JSONArray taskIds = new JSONArray(), taskDefKeys = new JSONArray(), subs = new JSONArray();
        for (Task t : tasks.values())
            if (t.inst == inst && t.endTime == null)
            {
                taskIds.put(t.id);
                taskDefKeys.put(t.exec.node.getId());
            }
        for (Instance sub : inst.subs)
            subs.put(runtimeTree(sub));
        return obj("procInstId", inst.id, "procDef", inst.def.id, "procName", inst.def.name, "businessKey", inst.businessKey,
            "startTime", inst.startTime, "endTime", inst.endTime, "taskIds", taskIds, "taskDefKeys", taskDefKeys,
            "subProcessEntities", subs);
    }
}
