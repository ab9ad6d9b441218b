/*
 * Collects the same description line that the base accept would log for each value node into a
 * StringBuilder, so toStringBuilder returns the values of the whole tree as one text.
 * toStringBuilder starts a new builder before each walk, so repeated calls do not accumulate.
 */
package jp.co.talrilia.json;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * String用
 *
 */
class JsonNodeVisitorForString extends JsonNodeVisitor {
    StringBuilder sb;

    /**
     *
     * @param jsonNode
     * @return
     * @throws Exception
     */
    public StringBuilder toStringBuilder(JsonNode jsonNode) throws Exception {
	sb = new StringBuilder();

	parse(jsonNode);

	return sb;
    }

    /**
     *
     * @see jp.co.talrilia.json.JsonNodeVisitor#accept(com.fasterxml.jackson.databind.JsonNode, java.lang.String, int, java.lang.String, java.lang.String, com.fasterxml.jackson.databind.JsonNode)
     */
    @Override
    protected void accept(JsonNode jsonNode, String path, int arrayIndex, String name, String parentName, JsonNode jsonNodeParent) throws Exception {
	String str = new StringBuilder("path=")
		.append(path)
		.append(" arrayIndex=")
		.append(arrayIndex)
		.append(" text=")
		.append(jsonNode.asText())
		.append(" name=")
		.append(name)
		.append(" parentName=")
		.append(parentName)
		.append(" parentText=")
		.append(jsonNodeParent.asText())
		.toString();

	// Entries are appended back to back, with no separator between them.
	sb.append(str);
    }
}
