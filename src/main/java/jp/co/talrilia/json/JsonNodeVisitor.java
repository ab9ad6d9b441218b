/*
 * Walks a Jackson tree depth first, building a path for each node, and calls accept once for each
 * node that is neither an object nor an array. Objects and arrays only recurse, so an empty one
 * produces no call. accept is the hook that subclasses override; the default version builds a
 * description line and logs it at debug level. parse(JsonNode) starts the walk with path and name
 * both set to root and arrayIndex set to -1.
 */
package jp.co.talrilia.json;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * JSONのノードの情報を表す基本クラス<br>
 *
 */
public class JsonNodeVisitor extends BsLoggableObject {
    /**
	 * コンストラクタ
	 */
	public JsonNodeVisitor() {
	}

	/**
     * @param jsonNode
     * @param path
     * @param arrayIndex
     * @param name
     * @param parentName
     * @param jsonNodeParent
     * @throws Exception
     */
    public void parse(JsonNode jsonNode, String path, int arrayIndex, String name, String parentName, JsonNode jsonNodeParent) throws Exception {
	// Worked example for {"a":[{"b":1}]}: field a gets path root.a, name a and parentName root.
	// Element 0 gets root.a[0], arrayIndex 0, and name still a. Field b then gets root.a[0].b,
	// arrayIndex 0, name b and parentName a, and accept receives the value 1 with the element
	// object as its parent.
	if (jsonNode.isObject()) {
	    Iterator<String> iter = jsonNode.fieldNames();

	    while (iter.hasNext()) {
		String fieldName = iter.next();
		JsonNode jsonNodeChild = jsonNode.get(fieldName);
		// 構造体の時はarrayIndex変化なし
		parse(jsonNodeChild, path + "." + fieldName, arrayIndex, fieldName, name, jsonNode);
	    }

	    return;
	}

	if (jsonNode.isArray()) {
	    Iterator<JsonNode> iter = jsonNode.elements();
	    int index2 = 0;

	    while (iter.hasNext()) {
		JsonNode jsonNodeChild = iter.next();
		// arrayの時はarrayの要素でpathが変化
		parse(jsonNodeChild, path + String.format("[%s]", index2), index2, name, parentName, jsonNode);
		index2++;
	    }

	    return;
	}

	// Value Nodeの場合
	accept(jsonNode, path, arrayIndex, name, parentName, jsonNodeParent);
    }

    /**
     * @param jsonNode
     * @throws Exception
     */
    public void parse(JsonNode jsonNode) throws Exception {
	parse(jsonNode, JacksonUtil.NodeName.root.name(), -1, JacksonUtil.NodeName.root.name(), null, null);
    }

    /**
     * 実際の処理<br>
     *
     * @param jsonNode
     * @param path
     * @param arrayIndex
     * @param name
     * @param parentName
     * @param jsonNodeParent
     * @throws Exception
     */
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

	getLogger().debug(str);
    }
}
