/*
 * Wraps a list of TopicModel in the field data, read and replaced through getTopics and setTopics.
 */
package com.lanledor.yixunapp.model;

import java.util.List;

public class TopicBaseInfo{
	private List<TopicModel> data;

	public List<TopicModel> getTopics() {
		return data;
	}

	public void setTopics(List<TopicModel> topics) {
		this.data = topics;
	}

}
