/*
 * Parses BPMN XML into a map from element id to BpmnNode and links the nodes into a flow graph.
 * generateLinkedNode reads the stream with external entities and external DTD loading turned off.
 * It then maps the root namespace to the xmlns prefix for XPath and builds one node per child of
 * the process element. Finally it links nodes through each sequence flow's sourceRef and
 * targetRef. User and service tasks also get extension values through their own XPath queries.
 */
package com.huawei.bpm.common.model;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class BpmnNodeParseUtil {
    public static Map generateLinkedNode(InputStream is)throws UnsupportedEncodingException, DocumentException {
        
        SAXReader saxReader = newSecureReader();
        Document doc = saxReader.read(is);
        // Must run before genObjStrucWithXML, whose XPath queries depend on the xmlns prefix
        // defined here.
        addNamespace(saxReader, doc);        
        Map bpmnNodes = genObjStrucWithXML(doc);       
        // Linking waits until every node is in the map, because a flow may name a node that
        // appears later in the XML.
        addRelationshipForNode(bpmnNodes);
        
        return bpmnNodes;
    }

    /**
     * 创建不解析外部实体的SAXReader
     */
    private static SAXReader newSecureReader() {
        SAXReader saxReader = new SAXReader();
        try {
            // With these features off, parsing does not read files or URLs that the document names
            // in entities or a DTD.
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // 解析器不支持该特性时沿用默认设置
            e.printStackTrace();
        }
        return saxReader;
    }

    /**
     * 增加命名空间
     */
    private static void addNamespace(SAXReader saxReader, Document doc) {
        Map map = new HashMap();
        // The root's namespace URI is registered under both keys, and XPath expressions compiled
        // through this document factory resolve prefixes from this map.
        map.put("xmlns", doc.getRootElement().getNamespaceURI());
        map.put("xmlns:activiti", doc.getRootElement().getNamespaceURI());
        saxReader.getDocumentFactory().setXPathNamespaceURIs(map);
    }

    /**
     * 获取bpmID
     */
    public static String getProcesKey(InputStream is)throws DocumentException {
        SAXReader saxReader = newSecureReader();
        Document doc = saxReader.read(is);
        String processKey = doc.getRootElement().element("process").attributeValue("id");
        return processKey;
    }
    
    /**
     * 建立节点之间关系
     */
    private static void addRelationshipForNode(Map bpmnNodes) {
        for (Iterator iter = bpmnNodes.keySet().iterator(); iter.hasNext();) {
            BpmnNode bpmnNode = (BpmnNode) bpmnNodes.get(iter.next());

            // A flow with sourceRef Step1 and targetRef Step2 adds Step2 to Step1's next set and
            // Step1 to Step2's pre set. A second flow between the same pair changes nothing, since
            // sets ignore duplicates.
            if (bpmnNode.getNodeType().equals("SEQUENCEFLOW")) {
                // 在sequenceFlow上找到对应的前一级节点
                BpmnNode preNode =
                    (BpmnNode) bpmnNodes.get(bpmnNode.getAttrs().get("sourceRef"));

                // 在sequenceFlow上找到对应的下一级节点
                BpmnNode nextNode =
                    (BpmnNode) bpmnNodes.get(bpmnNode.getAttrs().get("targetRef"));

                // preNode-> seqFlow-> nextNode
                // 设置preNode节点的nextNode
                preNode.getNextTaskNodes().add(nextNode);
                // 设置nextNode节点的preNode
                nextNode.getPreTaskNodes().add(preNode);
            }
        }
    }

    /**
     * 根据节点defId(如：Step1),返回bpmnNode对象
     */
    public static BpmnNode findNodeByDefId(Map bpmnNodes, String defId) {
        // This is a linear scan by id. For maps built here, each node is stored under its own id,
        // so it finds the same node as a direct get; it returns null when nothing matches.
        for (Iterator iter = bpmnNodes.keySet().iterator(); iter.hasNext();) {
            BpmnNode bpmnNode = (BpmnNode) bpmnNodes.get(iter.next());
            if (bpmnNode.getId().equals(defId)) {
                return bpmnNode;
            }
        }
        return null;
    }

    /**
     * 直接用DOM操作封装BpmnNode对象
     */
    private static Map genObjStrucWithXML(Document doc) {
        Map bpmnNodes = new HashMap();

        // 找到文档中有几个第一级节点
        String xpath = "/xmlns:definitions/xmlns:process/*";
        List subElements = doc.selectNodes(xpath);

        for (Iterator iter = subElements.iterator(); iter.hasNext();) {
            Element element = (Element) iter.next();
            BpmnNode bpmnNode = new BpmnNode();
            // An element with no id gets "" here, so such elements share the key "" in the map.
            bpmnNode.setId(element.attributeValue("id", ""));
            try {
                bpmnNode.setNodeType(element.getName().toUpperCase());
            } catch (IllegalArgumentException e) {
                bpmnNode.setNodeType("OTHER");
            }

            // 额外处理活动节点
            if (bpmnNode.getNodeType().equals("USERTASK")) {
                // 提取节点扩展属性
                extractExtensionElement(doc, bpmnNode);
            }else if (bpmnNode.getNodeType().toUpperCase().equals("SERVICETASK")) {
                // 提取节点扩展属性
                extractAutoNodeExtensionElement(doc, bpmnNode);
            }

            // 设置其他不同属性
            for (Iterator subIter = element.attributeIterator(); subIter.hasNext();) {
                Attribute attr = (Attribute) subIter.next();
                bpmnNode.getAttrs().put(attr.getName(), attr.getValue());
            }
            // If two elements share an id, the later one replaces the earlier node in the map.
            bpmnNodes.put(bpmnNode.getId(), bpmnNode);
        }
        return bpmnNodes;
    }

    /**
     * 提取节点扩展属性
     */
    private static void extractExtensionElement(Document doc, BpmnNode bpmnNode) {
        // Selects the extensionElement entries under the userTask whose id equals this node's id.
        String xpath =
            "//xmlns:userTask[@id='"
                + bpmnNode.getId()
                + "']/xmlns:extensionElements/xmlns:extensionElement";
        List subElements = doc.selectNodes(xpath);
        boolean hasTaskFinishTimeNode = false;
        for (Iterator subIter = subElements.iterator(); subIter.hasNext();) {
            Element extensionElement = (Element) subIter.next();
            // The finish-time entry is matched ignoring case and always stored as 0s, and its text
            // is dropped. An id written as Extensions_Task_Finish_Time is stored under that
            // spelling and still counts as present.
            if (extensionElement.attributeValue("id")
                .equalsIgnoreCase("extensions_task_finish_time")) {
                // 提供默认值：0s
                bpmnNode.getExtensionElements()
                    .put(extensionElement.attributeValue("id"), "0s");
                hasTaskFinishTimeNode = true;
            } else {
                bpmnNode.getExtensionElements().put(extensionElement.attributeValue("id"),
                    extensionElement.getTextTrim());
            }
        }

        // Ensures every user task has an extensions_task_finish_time entry, even when the XML
        // gives none.
        if (!hasTaskFinishTimeNode) {
            // 增加默认节点：extensions_task_finish_time
            bpmnNode.getExtensionElements().put("extensions_task_finish_time", "0s");
        }
    }

    /**
     * Reads each child of the service task's extensionElements and stores it under its name
     * attribute.
     */
    private static void extractAutoNodeExtensionElement(Document doc, BpmnNode bpmnNode) {
        String xpath =
            "//xmlns:serviceTask[@id='"
                + bpmnNode.getId()
                + "']/xmlns:extensionElements/*";
        // Only children that have a string child are stored, with that child's trimmed text as the
        // value; a child whose string text is " a " is stored as "a".
        List subElements = doc.selectNodes(xpath);
        for (Iterator subIter = subElements.iterator(); subIter.hasNext();) {
            Element extensionElement = (Element) subIter.next();
            String key = extensionElement.attributeValue("name");
            if (extensionElement.element("string") != null) {
                String value = extensionElement.element("string").getTextTrim();
                bpmnNode.getExtensionElements().put(key,value);
            }
        }
    }
}
