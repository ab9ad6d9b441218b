/*
 * Serializable JSON request body; Jackson writes its public text and mode fields.
 */
package jp.co.talrilia.nlp.rest;

import java.io.Serializable;

/**
 * RESTリクエスト。
 */
public class NlpRestRequest implements Serializable {
	private static final long serialVersionUID = 6735543497160821950L;

	public String text;

	public String mode;

}
