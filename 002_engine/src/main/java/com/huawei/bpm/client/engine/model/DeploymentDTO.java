/*
 * Plain serialisable bean with a getter and setter per field and no logic of its own.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A deployment the server made of an uploaded process definition file.
 */
public class DeploymentDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String category;
	private String url;
	/**
	 * The Date is stored and returned by reference, so a caller who changes it changes this DTO as
	 * well.
	 */
	private Date deploymentTime;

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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getDeploymentTime() {
		return deploymentTime;
	}

	public void setDeploymentTime(Date deploymentTime) {
		this.deploymentTime = deploymentTime;
	}
}
