/*
 * Holds one child element of a BPMN process: its id, upper-cased element name, XML attributes,
 * extension values, and the nodes linked to it by sequence flows. BpmnNodeParseUtil fills these
 * through the getters and links nodes by adding them to preTaskNodes and nextTaskNodes. Getters
 * return the live collections and setters replace them whole, so a change through either is seen
 * by everyone holding the collection.
 */
package com.huawei.bpm.common.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BpmnNode {

    /**
     * 节点id
     */
    private String id;

    /**
     * 节点类型
     */
    private String nodeType;

    /**
     * 节点属性
     */
    private Map attrs = new HashMap();
    
    /**
     * 扩展属性
     */
    private Map extensionElements = new HashMap();

    /**
     * 该节点的前一级相关节点
     */
    private Set preTaskNodes = new HashSet();// 入度

    /**
     * 该节点的下一级相关(->outgoing)节点
     */
    private Set nextTaskNodes = new HashSet();// 出度


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public Map getAttrs() {
        return attrs;
    }

    public void setAttrs(Map attrs) {
        this.attrs = attrs;
    }

    public Map getExtensionElements() {
        return extensionElements;
    }

    public void setExtensionElements(Map extensionElements) {
        this.extensionElements = extensionElements;
    }
    
    /**
     * BpmnNode does not override equals or hashCode, so both sets hold nodes by identity, and the
     * same node is never added twice.
     */
    public Set getPreTaskNodes() {
        return preTaskNodes;
    }

    public void setPreTaskNodes(Set preTaskNodes) {
        this.preTaskNodes = preTaskNodes;
    }

    public Set getNextTaskNodes() {
        return nextTaskNodes;
    }

    public void setNextTaskNodes(Set nextTaskNodes) {
        this.nextTaskNodes = nextTaskNodes;
    }

    /**
     * Linked nodes are printed by id only. Printing them whole would recurse without end, since a
     * node and its neighbour each list the other. The text ends with a line break.
     */
    @Override
    public String toString() {
        return "BpmnNode [id=" + this.id 
                    + ", nodeType=" + this.nodeType
                    + ", attrs=" + this.attrs
                    + ", extensionElements=" + this.extensionElements
                    + ", preTaskNodes=" + buildIdofNodes(this.preTaskNodes)
                    + ", nextTaskNodes=" + buildIdofNodes(this.nextTaskNodes)
                    + "]\r\n";
    }

    /**
     * 提取节点ID
     */
    private String buildIdofNodes(Set nodes) {
        // For linked nodes with ids A and B, the result is "[A, B, ]" in HashSet order, and an
        // empty set gives "[]".
        String result = "[";
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            BpmnNode idOfNode = (BpmnNode) iter.next();
            result += idOfNode.getId() + ", ";
        }
        result +="]";
        return result;
    }
}
