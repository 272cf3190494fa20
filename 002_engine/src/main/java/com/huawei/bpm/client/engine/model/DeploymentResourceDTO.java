package com.huawei.bpm.client.engine.model;

import java.io.Serializable;

/**
 * A deployed resource and where its content is fetched from.
 */
public class DeploymentResourceDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String contentUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
