/*
 * Holds one deployed process definition as plain fields with getters and setters, so query results
 * reach callers as typed objects. Nothing is validated or derived: ids, URLs and the deployment
 * time are stored as text exactly as set. The three primitive fields start at 0 and false, so an
 * unset version reads as 0 and an unset flag reads as not suspended.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;

/**
 * A deployed process definition.
 */
public class ProcessDefinitionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String companyCode;
	private String startMode;
	private String processCategory;
	private String key;
	private String description;
	private String resourceUrl;
	private String deploymentId;
	private String diagramResourceUrl;
	/**
	 * Kept as a String, not a Date, so any parsing or comparison of deployment times is left to
	 * callers.
	 */
	private String deployTime;
	/**
	 * A primitive int, so 0 means never set; ProcessDefServiceTest expects deployments of the same
	 * key to count up from 1.
	 */
	private int version;
	/**
	 * A boolean flag despite the name, unlike the String formKey of HistoricTaskInstanceDTO; it
	 * holds no key text.
	 */
	private boolean startFormKey;
	private boolean suspended;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getStartMode() {
		return startMode;
	}

	public void setStartMode(String startMode) {
		this.startMode = startMode;
	}

	public String getProcessCategory() {
		return processCategory;
	}

	public void setProcessCategory(String processCategory) {
		this.processCategory = processCategory;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getDiagramResourceUrl() {
		return diagramResourceUrl;
	}

	public void setDiagramResourceUrl(String diagramResourceUrl) {
		this.diagramResourceUrl = diagramResourceUrl;
	}

	public String getDeployTime() {
		return deployTime;
	}

	public void setDeployTime(String deployTime) {
		this.deployTime = deployTime;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isStartFormKey() {
		return startFormKey;
	}

	public void setStartFormKey(boolean startFormKey) {
		this.startFormKey = startFormKey;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
}
