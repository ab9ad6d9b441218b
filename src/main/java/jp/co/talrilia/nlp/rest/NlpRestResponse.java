/*
 * Serializable JSON response body; Jackson fills its public text and mode fields from the reply.
 */
package jp.co.talrilia.nlp.rest;

import java.io.Serializable;

/**
 * RESTレスポンス。
 */
public class NlpRestResponse implements Serializable {
	private static final long serialVersionUID = 8004831132731490326L;

	public String text;

	public String mode;

}
